/*
 * Keeps one lazily created ReportUtils per process. The first context passed to getInstance is the
 * one stored, and later calls return that instance and ignore their argument.
 */
package com.ixdazo.app.sdk.coinsdk.Utils;

import android.content.Context;
import android.os.Bundle;

public class ReportUtils {
    private final static String TAG = "ReportUtils" ;
    private static ReportUtils sInstance ;

    /**
     * Set once by the private constructor from the context of the first getInstance call.
     */
    private Context mContext ;

    private ReportUtils(Context context) {
        mContext = context ;
    }

    /**
     * MUST CALL THIS FUNCTION BEFORE USING
     * @param context ApplicationContext
     * @return ReportUtils
     */
    public static ReportUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ReportUtils(context) ;
        }
        return sInstance ;
    }

    public void reportEvent(String id) {
        Bundle bundle = new Bundle();
        bundle.putInt("times", 1);
    }

    public void reportEvent(String id, Bundle bundle) {
    }

}
