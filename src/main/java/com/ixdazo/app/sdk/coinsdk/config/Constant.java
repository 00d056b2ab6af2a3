package com.ixdazo.app.sdk.coinsdk.config;

import android.content.Context;

/**
 * Fixed addresses of the rewards server that are not built inside APIRequest.
 */
public class Constant {
    private static final String INVITE_URL = "http://rewards.example/open/api/invite/url";

    /**
     * GET endpoint answering {"url": ...}, the landing page that invite QR codes point at
     * (APIRequest.getInviteUrl).
     */
    public static String getInviteURL(Context context) {
        return INVITE_URL;
    }
}
