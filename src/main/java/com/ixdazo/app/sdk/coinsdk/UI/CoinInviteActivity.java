/*
 * Shows the user's invite code, lets them copy it, and shares a rendered invite image through the
 * system share chooser. init reads the user from the CoinVSDK singleton, fills the views and
 * starts ShareView. In ShareView's callback the image is drawn, written by saveImage into the
 * external cache, and its file Uri is kept in mImageUri. The invite button sends users without
 * hasWX to WXActivity, and otherwise shares that Uri once it exists.
 */
package com.ixdazo.app.sdk.coinsdk.UI;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdazo.app.sdk.coinsdk.Bean.User;
import com.ixdazo.app.sdk.coinsdk.Listener.FailListener;
import com.ixdazo.app.sdk.coinsdk.R;
import com.ixdazo.app.sdk.coinsdk.View.CoinBaseActivity;
import com.ixdazo.app.sdk.coinsdk.View.ShareView;
import com.ixdazo.app.sdk.coinsdk.api.CoinVSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CoinInviteActivity extends CoinBaseActivity {
    private TextView inviteCode;
    private User mUser;
    private Uri mImageUri;

    private void init() {
        mUser = CoinVSDK.getInstance().getUser();
        SpannableString sc = new SpannableString(getResources().getString(R.string.invite_tip));
        // Colors characters 9 to 12 of invite_tip, with end 13 exclusive; if that string is
        // shorter than 13 characters, setSpan throws IndexOutOfBoundsException.
        sc.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorFFEA605B)), 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) findViewById(R.id.invite_tip)).setText(sc);
        // The layout's own icon stays unless the SDK config supplies an invite icon.
        if (CoinVSDK.getInstance().getCoinSDKConfig().getInviteIcon() != null)
            ((ImageView) findViewById(R.id.invite_tip_icon)).setImageDrawable(CoinVSDK.getInstance().getCoinSDKConfig().getInviteIcon());
        inviteCode = findViewById(R.id.invite_code);
        inviteCode.setText(mUser.invite);
        final ShareView shareView = new ShareView(this);
        // The share image is only rendered and saved inside this callback. Until then mImageUri is
        // null and the share button shows a wait message.
        shareView.setInfo(this.mUser, new FailListener() {
            @Override
            public void cancal(String icon) {
                Bitmap bitmap = shareView.createImage();
                mImageUri = saveImage(bitmap);
            }
        });
        findViewById(R.id.invite_back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.invite_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the text now shown in inviteCode, which is mUser.invite, under a null
                // label.
                cmb.setPrimaryClip(ClipData.newPlainText(null, inviteCode.getText()));
                Toast.makeText(getApplicationContext(), "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(R.id.invite_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When hasWX is false, this opens WXActivity instead of sharing.
                if (!mUser.hasWX) {
                    startActivity(new Intent(CoinInviteActivity.this, WXActivity.class));
                } else {
                    // mImageUri is null until saveImage has returned.
                    if (mImageUri == null || mImageUri.equals("")) {
                        Toast.makeText(getApplicationContext(), "图片正在生成中，请稍后点击", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, mImageUri);
                    shareIntent.setType("image/*");
                    startActivity(Intent.createChooser(shareIntent, "分享到"));
                }
            }
        });

    }

    //进行图片的保存。将大图在分享时保存到一个path里.作用是可以从path里读取到，进行分享
    private Uri saveImage(Bitmap bitmap) {
        // The file name is fixed, so each save replaces the last image; any old file is deleted
        // before the new one is written.
        File imageFile = new File(getApplicationContext().getExternalCacheDir() + File.separator + "shareImage.png");
        if (imageFile.exists()) {
            imageFile.delete();
        }
        // A failed write returns null, so no missing or partial file is shared.
        try {
            FileOutputStream fos = new FileOutputStream(imageFile);
            // Writes the bitmap as PNG at quality 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        //进行转换，将file文件 转成Uri
        return Uri.fromFile(imageFile);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_right_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_invite);
        // init runs after setContentView because it looks up views in that layout.
        init();
    }
}
