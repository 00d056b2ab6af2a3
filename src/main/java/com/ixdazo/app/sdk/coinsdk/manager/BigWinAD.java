/*
 * Runs a single ad through six states: IDLE, LOADING, READY and SHOWN, with FAILED and DESTROYED
 * as side exits. Changes made by fill, show and the load callbacks all run in tasks posted to the
 * main handler, so they never interleave. A show that arrives while idle or loading is kept in
 * mShowPending, and onAdLoaded carries it out. live() blocks each listener call once the state is
 * DESTROYED.
 */
package com.ixdazo.app.sdk.coinsdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.ixdazo.app.sdk.coinsdk.Listener.ADListener;
import com.ixdazo.app.sdk.coinsdk.Utils.LOG;

import c.b.a.a.AdManager;
import c.b.a.a.AdRequest;
import c.b.a.a.AdShowListener;
import c.b.a.a.ExpressAdLoadListener;
import c.b.a.a.j;

/**
 * One ad of a slot, loaded and shown through AdManager. show(null) plays it full screen (reward,
 * full-screen and interstitial slots); show(container) puts it into the container (splash, banner
 * and card slots). show may come before the load ends: the ad then shows once loaded, or
 * onShowFailed is called. Each ad shows once. Every listener call comes on the main thread, and
 * none after destroy().
 */
public class BigWinAD {

    private static final String TAG = "BigWinAD";
    /**
     * FAILED lets load() run again, so fill() after a failed load retries; SHOWN and DESTROYED end
     * the ad for good.
     */
    private static final int IDLE = 0, LOADING = 1, READY = 2, FAILED = 3, SHOWN = 4, DESTROYED = 5;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final Context mContext;
    private final String mAdId;
    private final float mWidthDp;
    private final float mHeightDp;
    private ADListener mListener;
    private int mState = IDLE;
    private boolean mShowPending;
    private ViewGroup mContainer;
    /**
     * Non-null only for a native show; present() then takes the render path instead of the
     * container.
     */
    private j mRender;

    public BigWinAD(Context context, String adId, float widthDp) {
        // A height of 0 goes into the ad request as it is.
        this(context, adId, widthDp, 0);
    }

    public BigWinAD(Context context, String adId, float widthDp, float heightDp) {
        mContext = context;
        mAdId = adId;
        mWidthDp = widthDp;
        mHeightDp = heightDp;
    }

    /**
     * Replaces the listener; calls still to come go to the new one.
     */
    public void setADListener(ADListener listener) {
        mListener = listener;
    }

    public void fill() {
        // Posting keeps load() on the main thread whichever thread calls fill(); load() ignores
        // the call unless the ad is idle or failed.
        sMainHandler.post(this::load);
    }

    public void show(ViewGroup container) {
        show(container, null);
    }

    /**
     * Shows the ad as a native ad that the caller renders through render.
     */
    public void show(ViewGroup container, j render) {
        sMainHandler.post(() -> {
            mContainer = container;
            mRender = render;
            if (mState == READY) {
                present();
            } else if (mState == IDLE || mState == LOADING) {
                // Remembered so that onAdLoaded presents as soon as the ad arrives; load() does
                // nothing when a load is already running.
                mShowPending = true;
                load();
            } else if (mState == FAILED || mState == SHOWN) {
                // A failed ad is not reloaded here; fill() must be called to retry. In the
                // DESTROYED state nothing is reported at all.
                ADListener l = live();
                if (l != null) l.onShowFailed(mState == SHOWN ? "ad already shown" : "no ad");
            }
        });
    }

    /**
     * True when the ad is loaded and not yet shown.
     */
    public boolean cache() {
        return mState == READY;
    }

    public void destroy() {
        // DESTROYED makes live() return null, and the LOADING checks in the load callbacks drop a
        // late answer.
        mState = DESTROYED;
        mShowPending = false;
        mContainer = null;
        mRender = null;
    }

    private void load() {
        if (mState != IDLE && mState != FAILED) return;
        mState = LOADING;
        LOG.D(TAG, "fill " + mAdId);
        // The sizes are truncated to whole dp, e.g. 360.7 becomes 360.
        AdRequest request = new AdRequest.Builder().e(mAdId).d((int) mWidthDp).c((int) mHeightDp).b(1).a();
        AdManager.b().loadAd(activity(), request, new ExpressAdLoadListener() {
            @Override
            public void onError(String msg) {
                // Drops an answer that arrives after destroy().
                if (mState != LOADING) return;
                LOG.D(TAG, "load failed " + mAdId + ": " + msg);
                mState = FAILED;
                mShowPending = false;
                ADListener l = live();
                if (l != null) l.onShowFailed(msg);
            }

            @Override
            public void onAdLoaded(String adId) {
                if (mState != LOADING) return;
                mState = READY;
                ADListener l = live();
                if (l != null) l.onLoadSuss();
                // The state is checked again because the listener may have called destroy() inside
                // onLoadSuss.
                if (mShowPending && mState == READY) present();
            }
        });
    }

    private void present() {
        mShowPending = false;
        // SHOWN is set before the show call, so a second show() reports "ad already shown" instead
        // of showing twice.
        mState = SHOWN;
        LOG.D(TAG, "show " + mAdId);
        AdShowListener listener = new AdShowListener() {
            @Override
            public void onAdShow() {
                ADListener l = live();
                if (l != null) l.onAdShow();
            }

            @Override
            public void onAdClick() {
                ADListener l = live();
                if (l != null) l.onAdClick();
            }

            @Override
            public void onReward() {
                ADListener l = live();
                if (l != null) l.onReward();
            }

            @Override
            public void onAdClose() {
                ADListener l = live();
                if (l != null) l.onAdClose();
            }

            @Override
            public void onError(String msg) {
                ADListener l = live();
                if (l != null) l.onShowFailed(msg);
            }
        };
        if (mRender != null) {
            AdManager.b().showNativeAd(mAdId, mRender, listener);
        } else {
            AdManager.b().showAd(activity(), mContainer, mAdId, listener);
        }
    }

    private ADListener live() {
        return mState == DESTROYED ? null : mListener;
    }

    private Activity activity() {
        Context context = mContext;
        // Unwraps wrapper contexts until an Activity turns up; an application context yields null.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
