/*
 * Receives the HTTP response for a skin download, streams its body into a fixed zip file inside
 * the manager's shared directory and reports percentage progress while copying. It then hands the
 * finished file to the manager for checking and unpacking under the requested code. A failure of
 * the call itself, or any exception while reading or writing, is reported through the manager's
 * current callback with the same error message.
 */
package com.zendeto.best.player.game.manager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class DownloadCallback implements Callback {
    final SkinShareManager manager;
    final String code;

    DownloadCallback(SkinShareManager manager, String code) {
        this.manager = manager;
        this.code = code;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (manager.mCallback != null) {
            manager.mCallback.onError("Download file failure.");
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        // Creates the target directory before the file stream is opened in it, because
        // FileOutputStream does not create missing directories and would throw instead.
        manager.ensureDir(SkinShareManager.sPATH);
        try {
            is = response.body().byteStream();
            long total = response.body().contentLength();

            File file = new File(SkinShareManager.sPATH, "fruits.zip");
            fos = new FileOutputStream(file);
            long sum = 0;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // Percentage of bytes written so far, for example 1024 of 4096 bytes gives 25.
                int progress = (int) (sum * 1.0f / total * 100);
                if (manager.mCallback != null) {
                    manager.mCallback.onProgress(progress);
                }
            }
            fos.flush();
            // Runs after flush so the unzip step reads the complete archive; the streams
            // themselves are closed later in finally.
            manager.unzipSkin(file, code);
        } catch (Exception e) {
            e.printStackTrace();
            if (manager.mCallback != null) {
                manager.mCallback.onError("Download file failure.");
            }
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
            }
        }
    }
}
