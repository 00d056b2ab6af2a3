// Stand-in for the Baidu content union SDK: NativeCPUManager, the content feed. It serves the
// items of the data file baidu/news.json (on the class path) a page at a time: loadAd(page, ...)
// hands page `page` (1-based, setPageSize items) to the listener on the main thread, or onNoAd
// past the last item. A click on an item opens it in AppActivity.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Each loadAd posts its work to the main thread. The data file is read and parsed once, and the
 * result in sItems is shared by every instance. Pages are then sliced from it: with the default
 * size 10, page 2 takes items 10 to 19, or fewer at the end of the data. Unlike the Baidu SDK,
 * which fetches the chosen channel from its servers and mixes in ads when showAd is set, this stub
 * only logs channelId and ignores showAd, and the request options it stores are never used.
 */
public class NativeCPUManager {

    private static final String TAG = "NativeCPUManager";
    private static final String DATA = "/baidu/news.json";
    private static final int ERROR_APPSID = 1001;
    private static final int ERROR_DATA = 1002;
    private static final int ERROR_NO_MORE = 1003;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static JSONArray sItems;

    public interface CPUAdListener {
        void onAdLoaded(List<IBasicCPUData> list);

        void onAdError(String msg, int code);

        void onNoAd(String msg, int code);

        void onVideoDownloadFailed();

        void onVideoDownloadSuccess();

        void onAdClick();

        void onAdStatusChanged(String status);
    }

    private final Context mContext;
    private final String mAppSid;
    private final CPUAdListener mListener;
    private CPUAdRequest mRequest;
    private int mTimeoutMillis = 10000;
    private int mPageSize = 10;

    public NativeCPUManager(Context context, String appsid, CPUAdListener listener) {
        mContext = context;
        mAppSid = appsid;
        mListener = listener;
    }

    public void setRequestParameter(CPUAdRequest request) {
        mRequest = request;
    }

    /** Kept: the data file answers at once. */
    public void setRequestTimeoutMillis(int millis) {
        mTimeoutMillis = millis;
    }

    /** 1 to 20 items a page; other values keep the current size. */
    public void setPageSize(int size) {
        if (size > 0 && size <= 20) mPageSize = size;
    }

    public void loadAd(int page, int channelId, boolean showAd) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(mAppSid)) {
                mListener.onAdError("appsid is empty", ERROR_APPSID);
                return;
            }
            JSONArray items;
            try {
                items = items();
            } catch (IOException | JSONException e) {
                mListener.onAdError("feed data: " + e, ERROR_DATA);
                return;
            }
            int from = (page - 1) * mPageSize;
            if (page < 1 || from >= items.length()) {
                mListener.onNoAd("no more content", ERROR_NO_MORE);
                return;
            }
            List<IBasicCPUData> list = new ArrayList<>();
            for (int i = from; i < Math.min(from + mPageSize, items.length()); i++) {
                list.add(new Item(items.optJSONObject(i)));
            }
            Log.d(TAG, "channel " + channelId + " page " + page + ": " + list.size() + " items");
            mListener.onAdLoaded(list);
        });
    }

    private static synchronized JSONArray items() throws IOException, JSONException {
        if (sItems == null) {
            InputStream in = NativeCPUManager.class.getResourceAsStream(DATA);
            if (in == null) throw new IOException(DATA + " not found");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            try {
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            } finally {
                in.close();
            }
            sItems = new JSONArray(out.toString("UTF-8"));
        }
        return sItems;
    }

    private class Item implements IBasicCPUData {
        private final JSONObject mData;

        Item(JSONObject data) {
            mData = data;
        }

        public String getType() {
            return mData.optString("type", "news");
        }

        public String getTitle() {
            return mData.optString("title");
        }

        public String getUpdateTime() {
            return mData.optString("updateTime");
        }

        public String getAuthor() {
            return mData.optString("author");
        }

        public List<String> getImageUrls() {
            return urls("imageUrls");
        }

        public List<String> getSmallImageUrls() {
            return urls("smallImageUrls");
        }

        public String getThumbUrl() {
            return mData.optString("thumbUrl");
        }

        public void onImpression(View view) {
            Log.d(TAG, "impression: " + getTitle());
        }

        public void handleClick(View view, Object... extras) {
            if ("ad".equals(getType())) mListener.onAdClick();
            Context context = view != null ? view.getContext() : mContext;
            Intent intent = new Intent(context, AppActivity.class)
                    .putExtra(AppActivity.EXTRA_URL, mData.optString("url"))
                    .putExtra(AppActivity.EXTRA_TITLE, getTitle());
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        private List<String> urls(String key) {
            List<String> list = new ArrayList<>();
            JSONArray array = mData.optJSONArray(key);
            for (int i = 0; array != null && i < array.length(); i++) list.add(array.optString(i));
            return list;
        }
    }
}
