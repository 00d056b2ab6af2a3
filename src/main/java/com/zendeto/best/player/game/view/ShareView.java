/*
 * Builds an off-screen share poster from an inflated layout. One of three setInfo overloads fills
 * it with a screenshot or fruit images, a score or a share code, and a QR code of the remote share
 * URL. createImage then lays the view out at 1080x1920 and renders it to a bitmap, and saveImage
 * writes that bitmap as a PNG into a share folder under the external cache. The views must be
 * filled before createImage is called, because rendering captures whatever they hold at that
 * moment. Each fruit image comes from a stored file path when one is set, and otherwise from the
 * bundled PicRes table chosen by the res_fruit preference.
 */
package com.zendeto.best.player.game.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zendeto.best.player.game.R;
import com.zendeto.best.player.game.api.UnityRequest;
import com.zendeto.best.player.game.manager.RemoteManager;
import com.zendeto.best.player.game.manager.SharedPreferencesUtil;
import com.zendeto.best.player.game.utils.BitmapUtils;
import com.zendeto.best.player.game.utils.PicRes;

import net.glxn.qrgen.android.QRCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareView extends FrameLayout {

    /**
     * Fixed output size in pixels, used both for the exact measure specs and for the bitmap in
     * createImage.
     */
    public static final int IMAGE_WIDTH = 1080;
    public static final int IMAGE_HEIGHT = 1920;
    private Context mContext;

    private View mLayout;
    private ImageView image0;
    private RelativeLayout mBackground;
    private TextView scoreText;
    private ImageView QRCodeView;
    private ImageView image_bg;

    /**
     * Deletes a file, or a folder after recursively deleting its contents. Returns false if the
     * path does not exist, and otherwise the result of the final delete; the results of the nested
     * deletes are ignored.
     */
    public static boolean deleteFile(File dirFile) {
        if (!dirFile.exists()) {
            return false;
        }
        if (dirFile.isFile()) {
            return dirFile.delete();
        } else {
            for (File file : dirFile.listFiles()) {
                deleteFile(file);
            }
        }
        return dirFile.delete();
    }

    public ShareView(@NonNull Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    /**
     * Decodes the file USER_ICON from the app's internal files directory; BitmapFactory returns
     * null when the file is absent or cannot be decoded.
     */
    private Bitmap getBitmap() {
        return BitmapFactory.decodeFile(mContext.getFilesDir().getAbsolutePath() + File.separator + "USER_ICON");
    }

    private void init() {
        // Inflates the layout with this view as its parent, so mLayout is this ShareView itself
        // and every later lookup searches the inflated children.
        mLayout = inflate(getContext(), R.layout.fragment_coinshare, this);
        scoreText = mLayout.findViewById(R.id.score);
        image0 = mLayout.findViewById(R.id.image0);
        mBackground = mLayout.findViewById(R.id.background);
        QRCodeView = mLayout.findViewById(R.id.qrcode);
        image_bg = mLayout.findViewById(R.id.image_bg);
    }

    public Bitmap createImage() {
        // The view is never attached to a window, so it must be measured and laid out by hand at
        // the exact poster size before it can draw.
        int widthSpec = MeasureSpec.makeMeasureSpec(IMAGE_WIDTH, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(IMAGE_HEIGHT, MeasureSpec.EXACTLY);
        measure(widthSpec, heightSpec);
        layout(0, 0, IMAGE_WIDTH, IMAGE_HEIGHT);
        // ARGB_8888 uses 4 bytes per pixel, so each poster takes 1080*1920*4 = 8,294,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(IMAGE_WIDTH, IMAGE_HEIGHT,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        return bitmap;
    }

    public String saveImage(Bitmap bitmap) {
        // Removes the whole share folder first, so only the newest image is kept; the folder is
        // then recreated.
        deleteFile(new File(mContext.getApplicationContext().getExternalCacheDir().getAbsolutePath() + File.separator + "share"));
        File cacheDir = new File(mContext.getApplicationContext().getExternalCacheDir().getAbsolutePath() + File.separator + "share");
        if(!cacheDir.exists()){
            cacheDir.mkdirs();
        }
        // Names the file after the current time in milliseconds.
        File imageFile = new File(cacheDir, System.currentTimeMillis() + ".png");
        try (FileOutputStream fos = new FileOutputStream(imageFile)) {
            // PNG is lossless, so the quality value 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();

        } catch (IOException e) {
            e.printStackTrace();
            // On a write error, the stack trace is printed and null is returned.
            return null;
        }

        // Returns a plain file path, not a content URI, or null when the image was not written.
        return Uri.decode(imageFile.getAbsolutePath());
    }

    public void setInfo(int fruit, int[] fruitId) {
        // The background is the screenshot whose path UnityRequest.setScreenshot returns, scaled
        // in cover-crop mode to 609x1083.
        Bitmap bgBitmap = BitmapFactory.decodeFile(UnityRequest.setScreenshot());
        bgBitmap = BitmapUtils.zoomBitmap(bgBitmap, true, 609, 1083, BitmapUtils.MODE_COVER_CROP);
        image_bg.setImageBitmap(bgBitmap);
        int fruitIndex = (int) SharedPreferencesUtil.getParam(mContext, "res_fruit", 0);
        // A stored path other than the default "0" points to a custom image file for this fruit
        // index; with "0", the bundled drawable at PicRes.Res[fruitIndex][fruit] is used instead.
        String fruitPath = (String) SharedPreferencesUtil.getParam(mContext, "fruit_" + fruit, "0");
        if (fruitPath.equals("0")) {
            image0.setImageDrawable(mContext.getDrawable(PicRes.Res[fruitIndex][fruit]));
        } else {
            image0.setImageBitmap(BitmapFactory.decodeFile(fruitPath));
        }
        // This variant's QR code encodes the plain share URL.
        setQRCodeView(RemoteManager.getInstance(mContext).getShareUrl());
    }

    public void setQRCodeView(String url) {
        // Renders the URL as a QR code bitmap using the QRGen library defaults.
        Bitmap bitmap = QRCode.from(url).bitmap();
        QRCodeView.setImageBitmap(bitmap);
    }

    public void setInfo(int score) {

        // Score variant: switches to the main share background and shows the grid of eleven fruit
        // views.
        mBackground.setBackground(mContext.getDrawable(R.mipmap.main_share_background));
        mLayout.findViewById(R.id.main_fruit_layout).setVisibility(VISIBLE);
        scoreText.setText("我的最高分数：" + score + "分");
        // Eleven view ids, indexed 0 to 10, that line up with the fruit_<i> preferences and with
        // the second index of PicRes.Res.
        int[] fruitId = new int[]{R.id.image_0, R.id.image_1, R.id.image_2, R.id.image_3, R.id.image_4,
                R.id.image_5, R.id.image_6, R.id.image_7, R.id.image_8, R.id.image_9, R.id.image_10};
        int fruitIndex = (int) SharedPreferencesUtil.getParam(mContext, "res_fruit", 0);

        for (int i = 0; i < fruitId.length; i++) {
            String fruitPath = (String) SharedPreferencesUtil.getParam(mContext, "fruit_" + i, "0");
            if (fruitPath.equals("0")) {
                ((ImageView) mLayout.findViewById(fruitId[i])).setImageDrawable(mContext.getDrawable(PicRes.Res[fruitIndex][i]));
            } else {
                ((ImageView) mLayout.findViewById(fruitId[i])).setImageBitmap(BitmapFactory.decodeFile(fruitPath));
            }
        }
        // Hides the single-fruit image and the screenshot area that the fruit-and-screenshot
        // variant uses.
        image0.setVisibility(View.GONE);
        findViewById(R.id.image_bg_layout).setVisibility(View.GONE);
        setQRCodeView(RemoteManager.getInstance(mContext).getShareUrl());
    }

    public void setInfo(String shareCode) {
        // Share-code variant: fills the fruit grid the same way as the score variant, but into the
        // fruit_0 to fruit_10 views of the share layout.
        mBackground.setBackground(mContext.getDrawable(R.mipmap.res_share_background));
        mLayout.findViewById(R.id.share_layout).setVisibility(VISIBLE);
        int[] fruitId = new int[]{R.id.fruit_0, R.id.fruit_1, R.id.fruit_2, R.id.fruit_3, R.id.fruit_4, R.id.fruit_5, R.id.fruit_6,
                R.id.fruit_7, R.id.fruit_8, R.id.fruit_9, R.id.fruit_10};
        int fruitIndex = (int) SharedPreferencesUtil.getParam(mContext, "res_fruit", 0);
        for (int i = 0; i < fruitId.length; i++) {
            String fruitPath = (String) SharedPreferencesUtil.getParam(mContext, "fruit_" + i, "0");
            if (fruitPath.equals("0")) {
                ((ImageView) mLayout.findViewById(fruitId[i])).setImageDrawable(mContext.getDrawable(PicRes.Res[fruitIndex][i]));
            } else {
                ((ImageView) mLayout.findViewById(fruitId[i])).setImageBitmap(BitmapFactory.decodeFile(fruitPath));
            }
        }
        image0.setVisibility(View.GONE);
        findViewById(R.id.image_bg_layout).setVisibility(View.GONE);
        // Appends the channel and the share code as query parameters; for example, code ABC gives
        // <url>?um_chnnl=share&code=ABC. The code is also written into the code TextView.
        setQRCodeView(RemoteManager.getInstance(mContext).getShareUrl() + "?um_chnnl=share&code=" + shareCode);
        ((TextView) mLayout.findViewById(R.id.code)).setText(shareCode);
    }

}
