/*
 * Handles callbacks for the splash ad that the activity builds on resume, working directly on the
 * activity's mSplashAD and mSplashAdLayout fields. A load reveals the container and shows the ad
 * in it, and a show records the impression. A failure or a close destroys the ad, clears the
 * field, and empties and hides the container, so the next resume starts from a fresh ad.
 */
package com.unity3d.player;

import android.view.View;

import com.zendeto.best.player.game.api.UnityRequest;
import com.zendeto.best.player.game.listener.ADListener;
import com.zendeto.best.player.game.manager.Report;
import com.zendeto.best.player.game.utils.LOG;

class SplashAdListener implements ADListener
{
    final UnityPlayerActivity activity;
    SplashAdListener(UnityPlayerActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onLoadSuss()
    {
        // The container must be made visible first, because showResumeSplash hid it (GONE) before
        // creating this ad.
        activity.mSplashAdLayout.setVisibility(View.VISIBLE);
        activity.mSplashAD.show(activity.mSplashAdLayout);
    }

    @Override
    public void onReward()
    {

    }

    @Override
    public void onAdShow()
    {
        LOG.D(activity.TAG, "splash onAdShow");

        UnityRequest.setPerActiveAdView();
        Report.send(activity, "nx_ad_splash_show");
    }

    @Override
    public void onShowFailed(String msg)
    {
        if(activity.mSplashAD!=null){
            activity.mSplashAD.destroy();
        }
        activity.mSplashAD = null;
        activity.mSplashAdLayout.setVisibility(View.GONE);
        activity.mSplashAdLayout.removeAllViews();
    }

    @Override
    public void onAdClick()
    {
    }

    @Override
    public void onAdClose()
    {
        if (activity.mSplashAD != null)
        {
            activity.mSplashAD.destroy();
        }
        activity.mSplashAD = null;

        activity.mSplashAdLayout.removeAllViews();
        activity.mSplashAdLayout.setVisibility(View.GONE);
    }
}
