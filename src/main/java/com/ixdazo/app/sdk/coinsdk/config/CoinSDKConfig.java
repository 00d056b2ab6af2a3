package com.ixdazo.app.sdk.coinsdk.config;

import android.graphics.drawable.Drawable;

/**
 * What the host app hands to CoinSDK.init: WeChat app id, channel code and sign secret of the
 * rewards server, support QQ, the lock-screen default and the invite card's drawables (null keeps
 * the layout's own).
 */
public class CoinSDKConfig {
    private String mWXID;
    private String mChannel;
    private String mSecret;
    private String mQQ;
    private boolean mScreenLock;
    private Drawable mInviteIcon;
    private Drawable mInviteTitle;
    private Drawable mInviteBackground;

    public CoinSDKConfig(String wxId, String channel, String secret, String qq, boolean screenLock) {
        mWXID = wxId;
        mChannel = channel;
        mSecret = secret;
        mQQ = qq;
        mScreenLock = screenLock;
    }

    public String getWXID() {
        return mWXID;
    }

    public String getChannel() {
        return mChannel;
    }

    public String getSecret() {
        return mSecret;
    }

    public String getQQ() {
        return mQQ;
    }

    public boolean ismScreenLock() {
        return mScreenLock;
    }

    public Drawable getInviteIcon() {
        return mInviteIcon;
    }

    public Drawable getInviteTitle() {
        return mInviteTitle;
    }

    public Drawable getInviteBackground() {
        return mInviteBackground;
    }

    public void setInviteDrawables(Drawable icon, Drawable title, Drawable background) {
        mInviteIcon = icon;
        mInviteTitle = title;
        mInviteBackground = background;
    }
}
