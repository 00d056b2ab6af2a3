// Stand-in for the shuabao ad SDK: StreamAdListener, the result of loading a stream (feed) ad
// (main thread).
package com.shuabao.ad.e;

import com.shuabao.ad.sdk.StreamAdData;

public interface StreamAdListener {
    void onAdLoadFail(int code, String msg);

    void onAdLoaded(StreamAdData data);
}
