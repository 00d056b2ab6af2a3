/*
 * Shares skin packages as zip archives with a remote service. A download first asks the service,
 * on a background thread, for the archive URL that belongs to a share code. It then fetches that
 * URL asynchronously through DownloadCallback, which saves the zip and calls back into unzipSkin
 * to check and extract it. An upload zips the given files into one archive and posts it as a
 * multipart form, expecting a share code in the reply. Both flows report to the ShareCallback kept
 * in a field, so starting a new operation redirects the later events of one still running.
 */
package com.zendeto.best.player.game.manager;

import android.text.TextUtils;

import com.zendeto.best.player.game.utils.LOG;
import com.zendeto.best.player.game.utils.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载和上传zip皮肤包
 */

public class SkinShareManager {

    private static final String HOST = "http://skin.share.api.example";
    private static final String DOWNLOAD_URL = HOST + "/open/api/share/skin/pull";
    private static final String UPLOAD_URL = HOST + "/open/api/share/skin/push";
    private static final String ZIPFILENAME = "fruits.zip";
    /**
     * DownloadCallback reads this at each event, so it must be set before any request starts;
     * every downloadSkin or uploadSkin call replaces it.
     */
    ShareCallback mCallback;
    /**
     * Static, so every new SkinShareManager overwrites the directory used by all instances and by
     * DownloadCallback.
     */
    static String sPATH;
    private static String sZIPFILE;


    public SkinShareManager(String path) {
        sPATH = path;
        // Plain string concatenation: the archive lands inside the directory only if path ends
        // with a separator, for example "/a/skins/" gives "/a/skins/fruits.zip".
        sZIPFILE = sPATH + ZIPFILENAME;
    }

    private String getSkinURL(String code) {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(
                DOWNLOAD_URL + "?code=" + code
        ).build();
        try {
            // execute blocks until the reply arrives, so this method must run off the Android main
            // thread, as it does in downloadSkin.
            Response response = okHttpClient.newCall(request).execute();
            String str = response.body().string();
            if (TextUtils.isEmpty(str)) {
                if (mCallback != null) {
                    mCallback.onError("Get code url error.");
                }
                return null;
            }
            JSONObject jsonObject = new JSONObject(str);
            JSONObject data = jsonObject.optJSONObject("data");
            // Null is returned after onError for an empty body or a failure, and an empty string
            // when data is missing or has no url; downloadSkin treats both as having no URL.
            if (data == null) {
                return "";
            }
            return data.optString("url");
        } catch (IOException e) {
            e.printStackTrace();
            if (mCallback != null) {
                mCallback.onError("Get code url error.");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (mCallback != null) {
                mCallback.onError("Get code url error, json parse error.");
            }
        }
        return null;
    }

    final void ensureDir(String saveDir) {
        File downloadFile = new File(saveDir);
        if (!downloadFile.exists()) {
            // mkdir creates only the last path level, so a missing parent leaves the directory
            // absent and the later file write fails.
            downloadFile.mkdir();
        }
    }

    final void unzipSkin(File file, String code) {
        if (!file.exists()) {
            if (mCallback != null) {
                mCallback.onError("Unzip file failure, file is not exists.");
            }
            return;
        }
        try {
            // Extraction is refused before anything is written if any entry name would resolve
            // outside the skin directory.
            if (!entriesStayInside(file, sPATH)) {
                if (mCallback != null) {
                    mCallback.onError("Unzip file failure.");
                }
                return;
            }
            if (mCallback != null) {
                // onFinish receives whatever ZipUtils.unZipFile returns, passed along as the skin
                // list; without a callback the archive is still checked but not extracted.
                mCallback.onFinish(code, ZipUtils.unZipFile(file, sPATH));
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (mCallback != null) {
                mCallback.onError("Unzip file failure.");
            }
        }
    }

    private static boolean entriesStayInside(File zip, String dir) throws IOException {
        String basePath = new File(dir).getCanonicalPath();
        // The trailing separator makes the prefix test exact: with base "/a/skins/", the entry
        // "../x" resolves to "/a/x" and is rejected, and "../skins2/y" resolving to "/a/skins2/y"
        // is not mistaken for a child.
        String base = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                // getCanonicalPath resolves ".." segments and symlinks, so the comparison uses the
                // real location each entry would be written to.
                String target = new File(basePath, entries.nextElement().getName()).getCanonicalPath();
                if (!target.equals(basePath) && !target.startsWith(base)) {
                    return false;
                }
            }
        } finally {
            // Closed in finally so that an early false return or an exception does not leave the
            // archive open.
            zipFile.close();
        }
        return true;
    }

    private void upLoadFile() {
        File file = new File(sZIPFILE);
        if (!file.exists()) {
            if (mCallback != null) {
                mCallback.onError("Zip file is not exists.");

            }
            return;
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30000, TimeUnit.MILLISECONDS)//设置连接超时时间
                .readTimeout(30000, TimeUnit.MILLISECONDS)//设置读取超时时间
                .writeTimeout(30000, TimeUnit.MILLISECONDS)//设置写入超时时间
                .build();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/zip"), file);
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("skin", file.getName(), requestBody)
                .build();
        Request request = new Request.Builder()
                .url(UPLOAD_URL)
                .post(body)
                .build();
        // enqueue returns at once; the callbacks below run later on an OkHttp worker thread, not
        // on the caller's thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (mCallback != null) {
                    mCallback.onError("Upload file failure.");
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String str = response.body().string();
                if (TextUtils.isEmpty(str)) {
                    if (mCallback != null) {
                        mCallback.onError("Upload file failure.");

                    }
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    LOG.D("aaa", jsonObject.toString());
                    // Success means msg equals OK in any letter case; the new share code comes
                    // from data.code, and the skin list is empty for uploads.
                    if (jsonObject.optString("msg").equalsIgnoreCase("OK")) {
                        if (mCallback != null) {
                            mCallback.onFinish(jsonObject.optJSONObject("data").optString("code"),
                                    new ArrayList<String>());

                        }
                    } else if (mCallback != null) {
                        mCallback.onError("Upload file failure.");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mCallback != null) {
                        mCallback.onError("Upload file failure.");
                    }
                }
            }
        });
    }

    /**
     * @param code     皮肤code
     * @param callback 回调
     */
    public void downloadSkin(String code, final ShareCallback callback) {
        mCallback = callback;
        if (TextUtils.isEmpty(code)) {
            if (mCallback != null) {
                mCallback.onError("Code is null.");
            }
            return;
        }
        if (mCallback != null) {
            mCallback.onStart();
        }
        // The URL lookup blocks, so it runs on a new thread; the download itself is then enqueued
        // and finishes in DownloadCallback.
        new Thread(() -> {
            String url = getSkinURL(code);
            LOG.D("aaa", "URL: " + url);
            if (TextUtils.isEmpty(url)) {
                if (mCallback != null) {
                    mCallback.onError("Skin Url is null.");
                }
                return;
            }
            Request request = new Request.Builder().url(url).build();
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30000, TimeUnit.MILLISECONDS)//设置连接超时时间
                    .readTimeout(30000, TimeUnit.MILLISECONDS)//设置读取超时时间
                    .writeTimeout(30000, TimeUnit.MILLISECONDS)//设置写入超时时间
                    .build();

            Call call = client.newCall(request);
            call.enqueue(new DownloadCallback(this, code));
        }).start();
    }


    /**
     * 文件上传
     *
     * @param files    皮肤包文件
     * @param callback 回调
     */
    public void uploadSkin(ArrayList<File> files, final ShareCallback callback) {
        mCallback = callback;
        final File zipFile = new File(sZIPFILE);
        if (zipFile.exists()) {
            // Deletes any archive left at this path from an earlier run before the new one is
            // built.
            zipFile.delete();
        }
        try {
            if (mCallback != null) {
                mCallback.onStart();
            }
            ZipUtils.zipFiles(files, zipFile);
            // Runs only if zipping did not throw; upload results then arrive asynchronously.
            upLoadFile();
        } catch (IOException e) {
            if (mCallback != null) {
                mCallback.onError("Zip Error.");
            }
            e.printStackTrace();
        }
    }

    /**
     * Events can arrive on the caller's thread or on background worker threads, so implementations
     * that update UI must switch to the main thread.
     */
    public interface ShareCallback {
        void onStart();


        void onFinish(String code, ArrayList<String> skinList);

        void onProgress(int progress);

        void onError(String message);
    }

}
