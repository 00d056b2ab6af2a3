/*
 * Shows a retry dialog from R.layout.dialog_coin with a fixed message, a BigWinAD card in the
 * native container, and a countdown after which both buttons just dismiss it. The constructor
 * calls initui, which sets up the card ad and text and starts the timer, so the countdown runs
 * from construction. Unlike the other two dialogs, it takes no task, reports nothing and shows no
 * full-screen ad.
 */
package com.ixdazo.app.sdk.coinsdk.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixdazo.app.sdk.coinsdk.Listener.ADListener;
import com.ixdazo.app.sdk.coinsdk.R;
import com.ixdazo.app.sdk.coinsdk.Utils.NavigationBarUtils;
import com.ixdazo.app.sdk.coinsdk.Utils.UiUtils;
import com.ixdazo.app.sdk.coinsdk.manager.BigWinAD;
import com.ixdazo.app.sdk.coinsdk.thread.ThreadPool;

public class TryDialog extends Dialog {

    private static final String TAG = TryDialog.class.getSimpleName();
    private Activity mContext;
    /**
     * Close button images indexed by whole seconds left; index 0 is also the image onFinish sets.
     */
    private int[] mClose = {R.mipmap.coin_close, R.mipmap.coin_s1, R.mipmap.coin_s2, R.mipmap.coin_s3};


    /**
     * setContentView must run before initui, which finds its views in that layout; touches outside
     * do not cancel.
     */
    public TryDialog(@NonNull Activity context) {
        super(context);
        mContext = context;
        setContentView(R.layout.dialog_coin);
        // A BitmapDrawable with no bitmap draws nothing, replacing the window's default
        // background.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setCanceledOnTouchOutside(false);
        initui();
    }

    /**
     * Hides the status and navigation bars with sticky immersive mode, only on API 19 and later.
     */
    private void fullScreenImmersive(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Called from the constructor; the timer starts before show.
     */
    public void initui() {

        final ViewGroup container = findViewById(R.id.native_container);
        final ViewGroup rgbcontainer = findViewById(R.id.rgb_container);
        // The card ad gets the screen width in dp less 30 and 285, for example 330 on a 360 dp
        // screen.
        BigWinAD cardAd = new BigWinAD(mContext, "6051001928-1224491880", UiUtils.getScreenWidthDp(mContext) - 30, 285);
        cardAd.setADListener(new ADListener() {
            @Override
            public void onLoadSuss() {
                // Android views may only be changed on the main thread, so the change goes through
                // ThreadPool.runOnUi.
                ThreadPool.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        rgbcontainer.setVisibility(View.VISIBLE);
                        UiUtils.colorfulBg(rgbcontainer);
                    }
                });

            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onReward() {

            }

            @Override
            public void onShowFailed(String message) {

            }
        });
        cardAd.fill();
        // fill comes before show, as with every BigWinAD in these dialogs.
        cardAd.show(container);
        ((TextView) findViewById(R.id.text_Coin)).setText("差一点哦，再试一次。");
        timeclose();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for back skips Dialog's handling, so back does not cancel the dialog.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://点击返回键
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = this.getWindow();
        // Zero padding and MATCH_PARENT width let the content span the screen width.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // 设置宽度全屏
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    public void show() {
        // With a navigation bar, the immersive flags are applied while the window is unfocusable,
        // then focus is restored.
        int navHeight = NavigationBarUtils.getNavigationBarHeight(getContext());
        if (navHeight <= 0) {
            super.show();
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            super.show();
            fullScreenImmersive(getWindow().getDecorView());
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }


    public void timeclose() {
        CountDownTimer countDownTimer = new CountDownTimer(3600, 1000) {
            // There is no zero check here. A tick with under 1000 ms left shows (0s) and picks
            // mClose[0], which is the image onFinish sets anyway.
            public void onTick(long millisUntilFinished) {
                ((TextView) findViewById(R.id.double_button)).setText("继续游戏" + "(" + millisUntilFinished / 1000 + "s" + ")");
                findViewById(R.id.close_btn).setBackground(mContext.getResources().getDrawable(mClose[(int) (millisUntilFinished / 1000)]));
            }

            public void onFinish() {
                findViewById(R.id.close_btn).setBackground(mContext.getResources().getDrawable(mClose[0]));
                ((TextView) findViewById(R.id.double_button)).setText("继续游戏");
                // Both listeners only dismiss, and they are attached only once the countdown ends.
                findViewById(R.id.double_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
                findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });

            }

        };
        countDownTimer.start();
    }


}
