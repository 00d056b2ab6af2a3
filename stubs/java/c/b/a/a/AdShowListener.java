// Stand-in for the ad SDK behind the obfuscated package c.b.a.a: the listener of AdManager.showAd
// (called on the main thread). Order: onAdShow, onReward (full-screen ads, when the countdown
// ends), onAdClose; onAdClick on a tap on the ad; onError instead of all of them.
package c.b.a.a;

public interface AdShowListener {
    void onAdShow();

    void onAdClick();

    void onReward();

    void onAdClose();

    void onError(String msg);
}
