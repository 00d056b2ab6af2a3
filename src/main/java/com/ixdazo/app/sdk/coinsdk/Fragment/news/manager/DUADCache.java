/*
 * Keeps one shared cache of ad items fetched through the ad SDK's NativeCPUManager, plus the
 * latest page-1 content list. Construction calls fillCache, which calls loadNewAd only when the ad
 * cache is empty and backs off after repeated errors. The SDK listener then stamps each "ad"-typed
 * item and stores it through addCacheData. getCacheData hands out and removes the first entry
 * younger than CACHE_MINUTES; when none is left it clears the list and requests another page.
 * addCacheData, clearCache and getCacheData lock on the mADCache list, while the SDK callbacks and
 * callers share the remaining counters and timestamps.
 */
package com.ixdazo.app.sdk.coinsdk.Fragment.news.manager;

import android.content.Context;

import com.baidu.mobads.sdk.api.CPUAdRequest;
import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.baidu.mobads.sdk.api.NativeCPUManager;
import com.ixdazo.app.sdk.coinsdk.Fragment.news.bean.DUADData;
import com.ixdazo.app.sdk.coinsdk.Utils.LOG;
import com.ixdazo.app.sdk.coinsdk.thread.ThreadPool;

import java.util.ArrayList;
import java.util.List;

public class DUADCache {

    private static final String TAG = DUADCache.class.getSimpleName();

    /**
     * getCacheData skips entries older than this: 20 * 60 * 1000 = 1,200,000 ms.
     */
    public static final int CACHE_MINUTES = 20;    //广告缓存时间（单位：分钟）

    /**
     * Set in the constructor and passed to every NativeCPUManager created by loadNewAd.
     */
    private static String SID = "";

    private List<DUADData> mADCache = new ArrayList<>();
    private List<IBasicCPUData> mContentCache = new ArrayList<>();
    private int mCacheRequestCounter = 0;
    /**
     * Time of the last onAdError or onNoAd. It starts at 0, so the first time-based back-off
     * checks pass at once.
     */
    private long mLastErrorTime = 0;
    /**
     * True from the start of a request until its callback. While it is set, getCacheData starts no
     * new request.
     */
    private boolean isCaching = false;
    /**
     * Start time of the latest loadNewAd request. It drives page advancing and the hourly content
     * refresh.
     */
    private long mLastRequestTime = 0;
    /**
     * Count of consecutive failures, reset to 0 by any successful load. At 10, fillCache switches
     * to a 3-minute wait.
     */
    private int mErrorCount = 0;
    /**
     * Page requested next. getCacheData keeps it within 1 to 10.
     */
    private int mLastPage = 1;
    /**
     * When mContentCache was last replaced. Page-1 results replace it only after 10 minutes.
     */
    private long mContentCacheTime = 0;

    private static DUADCache sInstance = null;

    private Context mContext;

    /**
     * Keeps only the application context, because the instance outlives any single screen, then
     * starts filling the cache at once.
     */
    private DUADCache(Context context) {
        mContext = context.getApplicationContext();
        SID = "YOUR_BAIDU_APP_SID";
        fillCache();
    }

    /**
     * The instance is created lazily on the first call. Later calls ignore their context argument.
     */
    public static DUADCache getInstance(Context context) {
        if (sInstance == null)
            sInstance = new DUADCache(context);
        return sInstance;
    }

    /**
     * Does nothing while ads remain cached. Otherwise it marks a request in flight and asks the
     * SDK for one page of 20 items with a 10-second timeout. Results arrive later through the
     * listener below.
     */
    private void loadNewAd(final int page) {
        if (getCacheCount() > 0)
            return;
        mLastRequestTime = System.currentTimeMillis();
        isCaching = true;
        NativeCPUManager cpuManager = new NativeCPUManager(mContext, SID, new NativeCPUManager.CPUAdListener() {

            @Override
            public void onAdLoaded(List<IBasicCPUData> list) {
                LOG.D(TAG, "CPU DATA CACHE LOAD SUCCESS, PAGE IS " + page);
                mCacheRequestCounter++;
                if (list != null && list.size() > 0) {
                    // Only page 1 replaces the content list, and only if the current list is at
                    // least 600,000 ms old. Because mContentCacheTime starts at 0, the first
                    // page-1 result always qualifies.
                    if (System.currentTimeMillis() - mContentCacheTime >= 10 * 60 * 1000 && page == 1) {
                        mContentCache.clear();
                        mContentCache = list;
                        mContentCacheTime = System.currentTimeMillis();
                    }
                    for (int i = 0; i < list.size(); i++) {
                        IBasicCPUData data = list.get(i);
                        // Only items whose type is "ad" go into the ad cache, each stamped with
                        // its arrival time.
                        if ("ad".equals(data.getType())) {
                            LOG.D(TAG, "我获得一个广告");
                            DUADData duData = new DUADData();
                            duData.setData(data);
                            duData.setCacheTime(System.currentTimeMillis());
                            getInstance(mContext).addCacheData(duData);
                        }
                    }
                }
                // Clearing isCaching lets getCacheData start the next request. A success also ends
                // the error streak.
                isCaching = false;
                mErrorCount = 0;
            }

            @Override
            public void onAdError(String msg, int code) {
                LOG.E(TAG, "CPU DATA LOAD ERROR: " + code + ",s:" + msg);
                // A failure records its time so fillCache and getCacheData back off, and it
                // extends the error streak.
                mLastErrorTime = System.currentTimeMillis();
                isCaching = false;
                mErrorCount++;
            }

            @Override
            public void onNoAd(String msg, int code) {
                LOG.E(TAG, "NO DATA");
                mLastErrorTime = System.currentTimeMillis();
                mErrorCount++;
                isCaching = false;
            }

            @Override
            public void onVideoDownloadFailed() {

            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onAdClick() {
                LOG.D(TAG, "CPU DATA CLICK");
            }

            @Override
            public void onAdStatusChanged(String s) {

            }
        });
        // 请求广告，加载广告数据，当广告数据返回后，自动调用
        CPUAdRequest cpuAdRequest = new CPUAdRequest.Builder().setDownloadAppConfirmPolicy(1).build();
        cpuManager.setRequestParameter(cpuAdRequest);
        cpuManager.setRequestTimeoutMillis(10000);
        cpuManager.setPageSize(20);
        // 1022：内容频道 ID
        cpuManager.loadAd(page, 1022, true);
    }

    /**
     * Drops null wrappers and wrappers without an SDK item, so getCacheData can call
     * getData().getTitle() without a null check.
     */
    public void addCacheData(DUADData data) {
        synchronized (mADCache) {
            if (data != null && data.getData() != null)
                mADCache.add(data);
        }
    }

    public void clearCache() {
        synchronized (mADCache) {
            mADCache.clear();
        }
    }

    /**
     * Before 10 consecutive failures, any call with an empty cache requests mLastPage. After that,
     * a retry happens only once 180,000 ms have passed since the last failure.
     */
    public void fillCache() {
        if (getCacheCount() > 0)
            return;
        //最多尝试10次，10次后，三分钟再尝试
        if (mErrorCount < 10)
            loadNewAd(mLastPage);
        else {
            if (System.currentTimeMillis() - mLastErrorTime > 3 * 60 * 1000)
                loadNewAd(mLastPage);
        }
    }

    public int getCacheCount() {
        if (mADCache == null)
            return 0;
        else
            return mADCache.size();
    }

    /**
     * Returns and removes the first entry younger than CACHE_MINUTES, or returns null.
     */
    public synchronized DUADData getCacheData() {
        DUADData cacheData = null;
        synchronized (mADCache) {
            if (mADCache != null && mADCache.size() > 0) {
                for (DUADData data : mADCache) {
                    LOG.D(TAG, "Cache time: " + (System.currentTimeMillis() - data.getCacheTime()));
                    if (System.currentTimeMillis() - data.getCacheTime() < CACHE_MINUTES * 60 * 1000) {
                        cacheData = data;
                        break;
                    }
                }
            }
            // When no fresh entry exists, the list is cleared, dropping expired items. A reload
            // starts only if none is running and the last failure is over 5 minutes old.
            if (cacheData == null) {
                LOG.D(TAG, "CPU AD Cache Data is NULL, Start Caching");
                mADCache.clear();
                LOG.D(TAG, "Caching: " + isCaching + "              " + (System.currentTimeMillis() - mLastErrorTime > 5 * 60 * 1000));
                if (!isCaching && System.currentTimeMillis() - mLastErrorTime > 5 * 60 * 1000) {
                    LOG.D(TAG, "REQUEST NEW CACHE");
                    // Example: with mLastPage at 3 and a request 2 minutes ago, page 4 is
                    // requested. At page 10, or after more than 5 minutes, it returns to page 1.
                    if (mLastPage < 10 && System.currentTimeMillis() - mLastRequestTime < 5 * 60 * 1000)
                        mLastPage++;
                    else
                        mLastPage = 1;
                    loadNewAd(mLastPage);
                }
            } else {
                LOG.D(TAG, "CACHE DATA: " + cacheData.getData().getTitle());
                // Removing the returned entry means each cached ad is handed out at most once.
                mADCache.remove(cacheData);
            }
        }
        return cacheData;
    }

    /**
     * Returns the current content list immediately. If the last request started over an hour ago,
     * a page-1 reload is posted to a worker after 5 seconds; loadNewAd skips it if ads are still
     * cached.
     */
    public synchronized List<IBasicCPUData> getContentCacheData() {

        if (System.currentTimeMillis() - mLastRequestTime > 60 * 60 * 1000) {
            ThreadPool.postOnWorkerDelayed(new Runnable() {
                @Override
                public void run() {
                    loadNewAd(1);
                }
            }, 5000);
        }

        return mContentCache;
    }

    /**
     * Replaces the content list from outside and restarts its 10-minute freshness window.
     */
    public void setContentCache(List<IBasicCPUData> list) {
        synchronized (mContentCache) {
            mContentCache = list;
            mContentCacheTime = System.currentTimeMillis();
        }
    }

}
