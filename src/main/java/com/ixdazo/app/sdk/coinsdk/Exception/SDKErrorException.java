/*
 * Checked exception thrown by SDK calls such as getTaskInfo and randomTaskStart; each constructor
 * only passes its message and cause on to Exception.
 */
package com.ixdazo.app.sdk.coinsdk.Exception;

/**
 * SDK level Exception
 */

public class SDKErrorException extends Exception {
    public SDKErrorException(String message) {
        super(message);
    }

    public SDKErrorException(String message, Throwable cause) {
        super(message, cause);
    }

    public SDKErrorException(Throwable cause) {
        super(cause);
    }

}
