/*
 * Pairs one ad item from the ad SDK with the time it was cached, so DUADCache can skip entries by
 * age.
 */
package com.ixdazo.app.sdk.coinsdk.Fragment.news.bean;

import com.baidu.mobads.sdk.api.IBasicCPUData;

public class DUADData {

    /**
     * Milliseconds from System.currentTimeMillis, set when the item enters the cache.
     */
    private long cacheTime;
    private IBasicCPUData data;

    public long getCacheTime() {
        return cacheTime;
    }

    public IBasicCPUData getData() {
        return data;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setData(IBasicCPUData data) {
        this.data = data;
    }

}
