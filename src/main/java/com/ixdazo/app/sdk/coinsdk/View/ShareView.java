/*
 * Renders a shareable invite card as a bitmap. init inflates the card layout and swaps in the
 * title image and background from the SDK config when either is set. setInfo fills the name and
 * invite code immediately. It then builds the share URL on a worker thread, because that call can
 * throw SDKErrorException. Back on the UI thread it renders the URL as a QR code and loads the
 * saved user icon. createImage lays the card out at a fixed size and draws it into a bitmap, so it
 * should be called after setInfo's listener fires, or the QR code will be missing.
 */
package com.ixdazo.app.sdk.coinsdk.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixdazo.app.sdk.coinsdk.Bean.User;
import com.ixdazo.app.sdk.coinsdk.Exception.SDKErrorException;
import com.ixdazo.app.sdk.coinsdk.Listener.FailListener;
import com.ixdazo.app.sdk.coinsdk.R;
import com.ixdazo.app.sdk.coinsdk.Utils.LOG;
import com.ixdazo.app.sdk.coinsdk.api.CoinVSDK;
import com.ixdazo.app.sdk.coinsdk.thread.ThreadPool;

import net.glxn.qrgen.android.QRCode;

import java.io.File;

public class ShareView extends FrameLayout {


    private RelativeLayout mBackground;
    private Context mContext;
    private TextView mName;
    private TextView mShareCode;
    private ImageView mUserIcon;

    private ImageView mQRCode;

    private ImageView mTitle;

    /**
     * These are pixel sizes for the exported image, not dp, so the output is the same on every
     * screen density.
     */
    private final int IMAGE_WIDTH = 720;
    private final int IMAGE_HEIGHT = 1280;

    public ShareView(@NonNull Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    /**
     * BitmapFactory.decodeFile returns null when the file is absent or cannot be decoded, so
     * callers must null-check the result.
     */
    private Bitmap getUserIcon(){
      return   BitmapFactory.decodeFile(mContext.getFilesDir().getAbsolutePath()+ File.separator+"user_icon");
    }

    private void init() {
        View v =
                View.inflate(getContext(), R.layout.fragment_coinshare, this);
        mName = v.findViewById(R.id.share_name);
        mShareCode = v.findViewById(R.id.share_code);
        mUserIcon = v.findViewById(R.id.share_icon);
        mQRCode = v.findViewById(R.id.share_QR_code);
        mTitle = v.findViewById(R.id.share_title);
        mBackground = v.findViewById(R.id.share_background);
        // Both config images are optional; when one is null, the drawable from the inflated layout
        // stays in place.
        if(CoinVSDK.getInstance().getCoinSDKConfig().getInviteTitle()!=null){
            mTitle.setImageDrawable(CoinVSDK.getInstance().getCoinSDKConfig().getInviteTitle());
        }
        if(CoinVSDK.getInstance().getCoinSDKConfig().getInviteBackground()!=null){
            mBackground.setBackground(CoinVSDK.getInstance().getCoinSDKConfig().getInviteBackground());
        }

    }

    /**
     * The view is measured and laid out by hand at exactly 720x1280 before drawing, so it works
     * even when it was never attached to a window.
     */
    public Bitmap createImage() {
        int widthSpec = MeasureSpec.makeMeasureSpec(IMAGE_WIDTH, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(IMAGE_HEIGHT, MeasureSpec.EXACTLY);
        measure(widthSpec, heightSpec);
        layout(0, 0, IMAGE_WIDTH, IMAGE_HEIGHT);
        Bitmap bitmap = Bitmap.createBitmap(IMAGE_WIDTH, IMAGE_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        return bitmap;
    }

    public void setInfo(User user, FailListener listener) {
        mName.setText(user.name);
        mShareCode.setText("我的邀请码:" + user.invite);

        // The URL lookup runs off the UI thread, and every view update and listener call is posted
        // back to the UI thread.
        ThreadPool.runOnWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    // The invite code is appended as the sharecode query parameter without URL
                    // encoding.
                    String url = CoinVSDK.getInstance().getUpdateUrl()+"?sharecode="+user.invite;
                    LOG.D("aaaaaaa",url);

                    ThreadPool.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            // The QR bitmap is generated on the UI thread, and so is the icon file
                            // decode below.
                            Bitmap bitmap = QRCode.from(url).bitmap();
                            mQRCode.setImageBitmap(bitmap);
                            Bitmap icon = getUserIcon();
                            if(icon!=null){
                                mUserIcon.setImageBitmap(icon);
                            }
                            // The listener is called only after both images are set. If the
                            // share URL cannot be had, it is called with the error code instead.
                            listener.cancal("");
                        }
                    });
                }catch (SDKErrorException e){
                    e.printStackTrace();
                    // On failure the QR and icon views are left untouched, and the exception
                    // message goes to the same listener method that success calls with an empty
                    // string.
                    ThreadPool.runOnUi(() -> listener.cancal(e.getMessage()));
                }
            }
        });

    }


}
