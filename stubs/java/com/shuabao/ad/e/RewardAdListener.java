// Stand-in for the shuabao ad SDK: RewardAdListener, the events of one reward video (main thread).
// Order: onADLoad, onADShow, onVideoComplete and onReward when the video has played, onADClose;
// onADClick on a tap on the ad; onError instead of all of them.
package com.shuabao.ad.e;

public interface RewardAdListener {
    void onError(int code, String msg);

    void onADLoad();

    void onADShow();

    void onADClose();

    void onADClick();

    void onVideoComplete();

    void onAdSkip();

    void onReward();
}
