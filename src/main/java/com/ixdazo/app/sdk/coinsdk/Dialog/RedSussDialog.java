/*
 * Builds a dialog from R.layout.dialog_coin that shows the task's coin amount, loads a BigWinAD
 * card into the native container and runs a short countdown before its buttons work. The
 * constructor stores the game flag and place type. It then calls initui, which wires the card ad,
 * sets the amount text and starts timeclose. The countdown steps the close button through the
 * mClose images, and click listeners are attached only when it finishes. Outside game mode, either
 * button leads to a full-screen BigWinAD. The close path waits for that ad to close or fail before
 * it dismisses.
 */
package com.ixdazo.app.sdk.coinsdk.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixdazo.app.sdk.coinsdk.Bean.Task;
import com.ixdazo.app.sdk.coinsdk.Listener.ADListener;
import com.ixdazo.app.sdk.coinsdk.R;
import com.ixdazo.app.sdk.coinsdk.Utils.NavigationBarUtils;
import com.ixdazo.app.sdk.coinsdk.Utils.UiUtils;
import com.ixdazo.app.sdk.coinsdk.manager.BigWinAD;
import com.ixdazo.app.sdk.coinsdk.manager.Report;
import com.ixdazo.app.sdk.coinsdk.thread.ThreadPool;

import java.util.HashMap;
import java.util.Map;

public class RedSussDialog extends Dialog {
    private Activity mContext;
    private static final String TAG = RedSussDialog.class.getSimpleName();
    /**
     * Close button images indexed by whole seconds left. Index 0 is the final image, and 1 to 3
     * match the values timeclose can produce from its 3600 ms length.
     */
    private int[] mClose = {R.mipmap.coin_close, R.mipmap.coin_s1, R.mipmap.coin_s2, R.mipmap.coin_s3};
    /**
     * When true, the buttons only dismiss; when false, they also bring up a full-screen ad.
     */
    private boolean mIsGame;
    /**
     * Picks the place tag sent with the card-show report; only 2, 3, 4 and 5 produce a report.
     */
    private int placeType;

    /**
     * setContentView must run before initui, because initui finds its views in that layout.
     * Touches outside do not cancel, and onKeyDown below blocks the back key as well.
     */
    public RedSussDialog(@NonNull Activity context, Task task, boolean isgame, int type) {
        super(context);
        mContext = context;
        setContentView(R.layout.dialog_coin);
        // A BitmapDrawable with no bitmap draws nothing, so it replaces the window's default
        // background and only the layout's own drawing shows.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setCanceledOnTouchOutside(false);
        mIsGame = isgame;
        placeType = type;
        initui(task);

    }


    /**
     * Hides the status and navigation bars and lays content out behind them; with the sticky
     * immersive flag, a swipe shows the bars only briefly. The flags are applied only on API 19
     * and later, where they exist.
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
     * Called once from the constructor, so the countdown starts when the dialog is built, not when
     * show is called.
     */
    public void initui(Task task) {
        final ViewGroup container = findViewById(R.id.native_container);
        final ViewGroup rgbcontainer = findViewById(R.id.rgb_container);
        BigWinAD cardAd = new BigWinAD(mContext, "6051001928-1224491880", UiUtils.getScreenWidthDp(mContext));
        cardAd.setADListener(new ADListener() {
            @Override
            public void onLoadSuss() {
                // Android views may only be changed on the main thread, so the container's change
                // is handed to ThreadPool.runOnUi.
                ThreadPool.runOnUi(() -> {
                    rgbcontainer.setVisibility(View.VISIBLE);
                    UiUtils.colorfulBg(rgbcontainer);
                });
            }

            @Override
            public void onReward() {

            }

            @Override
            public void onAdShow() {
                // Each handled placeType sends COINAD_ad_card_show with action show and its place
                // tag; any other value sends nothing.
                Map<String, String> reportData = new HashMap<>();
                reportData.put("action", "show");
                switch (placeType){
                    case 4:
                        reportData.put("place", "wwj");
                        Report.send(mContext, "COINAD_ad_card_show", reportData);
                        break;
                    case 2:
                        reportData.put("place", "wb");
                        Report.send(mContext, "COINAD_ad_card_show", reportData);
                        break;
                    case 3:
                        reportData.put("place", "ggl");
                        Report.send(mContext, "COINAD_ad_card_show", reportData);
                        break;
                    case 5:
                        reportData.put("place", "zjd");
                        Report.send(mContext, "COINAD_ad_card_show", reportData);
                        break;
                }
            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdClose() {
            }

            @Override
            public void onShowFailed(String message) {
                
            }
        });
        // fill runs before show, the order every BigWinAD in these dialogs follows.
        cardAd.fill();
        cardAd.show(container);
        ((TextView) findViewById(R.id.text_Coin)).setText(Html.fromHtml(String.format(mContext.getResources().getString(R.string.ad_dialog_coin), String.valueOf(task.amount))));
        // The amount text above puts task.amount into the ad_dialog_coin format string and reads
        // the result as HTML.
        timeclose();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for the back key skips Dialog's own handling, so back does not cancel
        // the dialog; other keys still reach the base class.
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
        // Zero decor padding plus MATCH_PARENT width lets the content span the full screen width,
        // while the height follows the content.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // 设置宽度全屏
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    public void show() {
        // When a navigation bar exists, the window is shown unfocusable, the immersive flags are
        // set on its decor view, and only then is focus allowed again.
        int navHeight = NavigationBarUtils.getNavigationBarHeight(getContext());
        // A height of zero or less counts as no navigation bar, and the dialog is shown without
        // the immersive steps.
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
        // The first tick comes with about 3600 ms left and later ones about 1000 ms apart, so
        // integer division gives 3, 2, 1. A tick with under 1000 ms left gives 0 and is skipped,
        // leaving the 1 display until onFinish.
        CountDownTimer countDownTimer = new CountDownTimer(3600, 1000) {
            public void onTick(long millisUntilFinished) {
                long time = millisUntilFinished / 1000;
                if (time == 0) {
                    return;
                }
                ((TextView) findViewById(R.id.double_button)).setText("继续任务" + "(" + time + "s" + ")");
                // time is 1 to 3 here, and the timer length has to stay under 4000 ms for
                // mClose[time] to fit the four-entry array.
                findViewById(R.id.close_btn).setBackground(mContext.getResources().getDrawable(mClose[(int) time]));
            }

            public void onFinish() {
                // The buttons get click handlers from this code only here, once the countdown has
                // ended.
                findViewById(R.id.close_btn).setBackground(mContext.getResources().getDrawable(mClose[0]));
                ((TextView) findViewById(R.id.double_button)).setText("继续任务");
                findViewById(R.id.double_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is dismissed before the full-screen ad is shown, and this ad
                        // gets no listener.
                        dismiss();
                        if (!mIsGame) {
                            BigWinAD fullScreenFlowAD = new BigWinAD(mContext, "6041001925-903742124", UiUtils.getScreenWidthDp(mContext));
                            fullScreenFlowAD.fill();
                            fullScreenFlowAD.show(null);
                        }
                    }
                });
                // In non-game mode, the close button keeps the dialog open until the full-screen
                // ad reports a close or a show failure. In game mode it dismisses at once.
                findViewById(R.id.close_btn).setOnClickListener(view -> {
                    if (!mIsGame) {
                        BigWinAD fullScreenFlowAD = new BigWinAD(mContext, "6041001925-903742124", UiUtils.getScreenWidthDp(mContext));
                        fullScreenFlowAD.setADListener(new ADListener() {
                            @Override
                            public void onLoadSuss() {

                            }

                            @Override
                            public void onReward() {

                            }

                            @Override
                            public void onAdShow() {

                            }

                            @Override
                            public void onAdClick() {

                            }

                            @Override
                            public void onAdClose() {
                                dismiss();
                            }

                            @Override
                            public void onShowFailed(String message) {
                                dismiss();
                            }
                        });
                        fullScreenFlowAD.fill();
                        fullScreenFlowAD.show(null);
                    } else {
                        dismiss();
                    }
                });
            }

        };
        countDownTimer.start();
    }


}
