/*
 * Shows a success dialog from R.layout.dialog_coin with a tip label, double the task's amount, a
 * BigWinAD card in the native container, and a countdown before its buttons respond. The
 * constructor stores the game flag, label type and ad type. It then calls initui, which sets up
 * the card ad, the text and the timer. When the card ad shows, adType decides which report events
 * go out. After the countdown, either button dismisses the dialog and, outside game mode, shows a
 * full-screen BigWinAD.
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

public class SussDialog extends Dialog {
    private Activity mContext;
    private static final String TAG = SussDialog.class.getSimpleName();
    /**
     * Close button images indexed by whole seconds left. Index 0 is the final image, and 1 to 3
     * match the values the 3600 ms countdown can produce.
     */
    private int[] mClose = {R.mipmap.coin_close, R.mipmap.coin_s1, R.mipmap.coin_s2, R.mipmap.coin_s3};
    /**
     * When true, the buttons only dismiss; when false, they also show a full-screen ad after
     * dismissing.
     */
    private boolean mIsGame;
    /**
     * Selects the button wording during and after the countdown.
     */
    private int labelType;
    /**
     * Selects the report events sent when the card ad shows, and is also sent as the type value.
     */
    private int adType;

    /**
     * setContentView must come before initui, which finds its views in that layout. Touches
     * outside do not cancel.
     */
    public SussDialog(@NonNull Activity context, Task task, boolean isgame, int type,int adtype) {
        super(context);
        mContext = context;
        setContentView(R.layout.dialog_coin);
        // A BitmapDrawable with no bitmap draws nothing, so the window's default background is
        // replaced and only the layout shows.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setCanceledOnTouchOutside(false);
        mIsGame = isgame;
        labelType = type;
        adType = adtype;
        initui(task);
    }


    /**
     * Hides the status and navigation bars and lays content out behind them; the sticky flag lets
     * a swipe show the bars briefly. Applied only on API 19 and later, where these flags exist.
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
     * Runs from the constructor, so the countdown starts at construction, before show.
     */
    public void initui(Task task) {
        final ViewGroup container = findViewById(R.id.native_container);
        final ViewGroup rgbcontainer = findViewById(R.id.rgb_container);
        // Unlike the first dialog's card ad, this one takes two numbers: the screen width in dp
        // less 30 and 285. A 360 dp screen gives 330 for the first.
        BigWinAD cardAd = new BigWinAD(mContext, "6051001928-1224491880", UiUtils.getScreenWidthDp(mContext)-30,285);
        cardAd.setADListener(new ADListener() {
            @Override
            public void onReward() {

            }

            @Override
            public void onAdShow() {
                // The raw Map type lets the Integer adType sit beside the String values. One map
                // is reused for both sends in a case, with place added between them.
                Map reportData = new HashMap<>();
                reportData.put("action", "show");
                reportData.put("type",adType);
                // Each case sends its own express_ad_ event and then COINAD_ad_card_show. For
                // example, adType 12 sends express_ad_daily_task, then COINAD_ad_card_show with
                // place daily. Any adType without a case sends nothing.
                switch(adType){
                    case -1:
                        Report.send(mContext, "express_ad_checkin", reportData);
                        reportData.put("place", "checkin");
                        Report.send(mContext, "COINAD_ad_card_show", reportData);
                        break;
                    case 11:
                        Report.send(mContext, "express_ad_new_task", reportData);
                        reportData.put("place", "new");
                        Report.send(mContext, "COINAD_ad_card_show", reportData);
                        break;
                    case 15:
                        Report.send(mContext, "express_ad_news_task", reportData);
                        reportData.put("place", "news");
                        Report.send(mContext, "COINAD_ad_card_show", reportData);
                        break;
                    case 5:
                        Report.send(mContext, "express_ad_zjd", reportData);
                        reportData.put("place", "zjd");
                        Report.send(mContext, "COINAD_ad_card_show", reportData);
                        break;
                    case 4:
                        Report.send(mContext, "express_ad_wwj", reportData);
                        reportData.put("place", "wwj");
                        Report.send(mContext, "COINAD_ad_card_show", reportData);
                        break;
                    case 12:
                        Report.send(mContext, "express_ad_daily_task", reportData);
                        reportData.put("place", "daily");
                        Report.send(mContext, "COINAD_ad_card_show", reportData);
                        break;
                    case 1:
                        Report.send(mContext, "express_ad_dzp", reportData);
                        reportData.put("place", "dzp");
                        Report.send(mContext, "COINAD_ad_card_show", reportData);
                        break;
                    case 2:
                        Report.send(mContext, "express_ad_wb", reportData);
                        reportData.put("place", "wb");
                        Report.send(mContext, "COINAD_ad_card_show", reportData);
                        break;
                    case 3:
                        Report.send(mContext, "express_ad_ggl", reportData);
                        reportData.put("place", "ggl");
                        Report.send(mContext, "COINAD_ad_card_show", reportData);
                        break;
                }

            }

            @Override
            public void onLoadSuss() {
                // Android views may only be changed on the main thread, so the container's change
                // goes through ThreadPool.runOnUi.
                ThreadPool.runOnUi(() -> {
                    rgbcontainer.setVisibility(View.VISIBLE);
                    UiUtils.colorfulBg(rgbcontainer);
                });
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
        // fill comes before show, the same order as every BigWinAD in these dialogs.
        cardAd.fill();
        cardAd.show(container);
        ((TextView) findViewById(R.id.text_Coin_tip)).setText("翻倍成功");
        // The tip view is given its text and made visible here; the other dialogs leave it
        // untouched.
        findViewById(R.id.text_Coin_tip).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.text_Coin)).setText(Html.fromHtml(String.format(mContext.getResources().getString(R.string.suss_ad_dialog_coin), String.valueOf(task.amount * 2))));
        // The amount line above shows task.amount * 2 through the suss_ad_dialog_coin format, read
        // as HTML, so an amount of 50 displays as 100.
        timeclose();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for the back key skips Dialog's own handling, so back does not cancel
        // the dialog; other keys go to the base class.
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
        // Zero decor padding and MATCH_PARENT width let the content span the screen width, with
        // the height following the content.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // 设置宽度全屏
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    public void show() {
        // With a navigation bar, the window is shown unfocusable, the immersive flags are set on
        // its decor view, and then focus is allowed again.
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
        // Ticks arrive with about 3600, 2600 and 1600 ms left, giving 3, 2 and 1 seconds. A tick
        // under 1000 ms gives 0 and returns early, so the display stays at 1 until onFinish.
        CountDownTimer countDownTimer = new CountDownTimer(3600, 1000) {
            public void onTick(long millisUntilFinished) {
                long time = millisUntilFinished / 1000;
                if (time == 0) {
                    return;
                }
                // labelType 1 gets the coin wording and every other value the task wording.
                // onFinish applies the same split.
                if (labelType != 1) {
                    ((TextView) findViewById(R.id.double_button)).setText("继续任务" + "(" + time + "s" + ")");
                } else {
                    ((TextView) findViewById(R.id.double_button)).setText("继续赚金币" + "(" + time + "s" + ")");
                }
                // time is 1 to 3 here, which keeps mClose[time] inside the four images; the timer
                // must stay under 4000 ms for that to hold.
                findViewById(R.id.close_btn).setBackground(mContext.getResources().getDrawable(mClose[(int) time]));
            }

            public void onFinish() {
                // Click listeners are attached by this code only here, after the countdown, and
                // the wording uses the same labelType split as onTick.
                findViewById(R.id.close_btn).setBackground(mContext.getResources().getDrawable(mClose[0]));
                if (labelType != 1) {
                    ((TextView) findViewById(R.id.double_button)).setText("继续任务");
                } else {
                    ((TextView) findViewById(R.id.double_button)).setText("继续赚金币");
                }
                findViewById(R.id.double_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is dismissed first; the full-screen ad that follows in
                        // non-game mode has no listener.
                        dismiss();
                        if (!mIsGame) {
                            BigWinAD fullScreenFlowAD = new BigWinAD(mContext, "6041001925-903742124", UiUtils.getScreenWidthDp(mContext));
                            fullScreenFlowAD.fill();
                            fullScreenFlowAD.show(null);
                        }
                    }
                });
                // This close button dismisses at once and shows the full-screen ad without waiting
                // for it, the same as the other button.
                findViewById(R.id.close_btn).setOnClickListener(view -> {
                    dismiss();
                    if (!mIsGame) {
                        BigWinAD fullScreenFlowAD = new BigWinAD(mContext, "6041001925-903742124", UiUtils.getScreenWidthDp(mContext));
                        fullScreenFlowAD.fill();
                        fullScreenFlowAD.show(null);
                    }
                });
            }

        };
        countDownTimer.start();
    }


}
