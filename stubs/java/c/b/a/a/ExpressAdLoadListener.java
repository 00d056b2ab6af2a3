// Stand-in for the ad SDK behind the obfuscated package c.b.a.a: ExpressAdLoadListener, the
// result of AdManager.loadAd (called on the main thread).
package c.b.a.a;

public interface ExpressAdLoadListener {
    void onError(String msg);

    /** The slot id whose ads are now ready. */
    void onAdLoaded(String adId);
}
