/*
 * Callbacks for a file download: integer progress updates, the finished File, or the Exception
 * that stopped it.
 */
package com.ixdazo.app.sdk.coinsdk.Listener;

import java.io.File;

public interface OnDownloadListener {
    /**
     * 下载成功
     */
    void onDownloadSuccess(File file);
    /**
     * @param progress
     * 下载进度
     */
    void onDownloading(int progress);
    /**
     * 下载失败
     */
    void onDownloadFailed(Exception e);
}
