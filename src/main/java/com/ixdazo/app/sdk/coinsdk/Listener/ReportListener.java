package com.ixdazo.app.sdk.coinsdk.Listener;

import java.util.List;

/**
 * Callback delivering an untyped List on success, or an error string.
 */
public interface ReportListener {
    void onSuccess(List reportList);
    void onFailure(String error);
}
