/*
 * Shows a coin-reward dialog that embeds an express ad, runs a short countdown, and then lets the
 * user claim a task reward, either plainly or, in the double flow, by watching a reward ad. The
 * constructor builds everything through initui, which loads the express ad, sets title, background
 * and message by type, starts timeclose and wires the double button. timeclose updates the button
 * label and close icon every second, and when it finishes it attaches the claim listeners. Claims
 * go through finishTask, which reports the task on a worker thread at multiple 1 or 2, and the
 * shared mClaimed flag keeps overlapping taps from claiming twice. Express, reward and full-screen
 * ad events are each reported through Report.send, under names chosen by flowType.
 */
package com.ixdazo.app.sdk.coinsdk.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ixdazo.app.sdk.coinsdk.Bean.Task;
import com.ixdazo.app.sdk.coinsdk.Exception.SDKErrorException;
import com.ixdazo.app.sdk.coinsdk.Listener.ADListener;
import com.ixdazo.app.sdk.coinsdk.Listener.FailListener;
import com.ixdazo.app.sdk.coinsdk.Listener.TaskListener;
import com.ixdazo.app.sdk.coinsdk.R;
import com.ixdazo.app.sdk.coinsdk.Utils.LOG;
import com.ixdazo.app.sdk.coinsdk.Utils.NavigationBarUtils;
import com.ixdazo.app.sdk.coinsdk.Utils.UiUtils;
import com.ixdazo.app.sdk.coinsdk.api.CoinVSDK;
import com.ixdazo.app.sdk.coinsdk.config.Failure;
import com.ixdazo.app.sdk.coinsdk.manager.BigWinAD;
import com.ixdazo.app.sdk.coinsdk.manager.Report;
import com.ixdazo.app.sdk.coinsdk.thread.ThreadPool;

import java.util.HashMap;
import java.util.Map;

public class AdDialog extends Dialog {
    private static final String TAG = AdDialog.class.getSimpleName();
    /**
     * Title icon per dialog type, read as mTitleIcons[type], so type must be 0 or 1.
     */
    private int[] mTitleIcons = {R.mipmap.coin_a0, R.mipmap.coin_a1};
    /**
     * Indexed by `type` like `mTitleIcons`, and the two arrays must stay the same length.
     */
    private int[] mBackground = {R.drawable.dialog_title_12dp_radius_red, R.drawable.dialog_title_12dp_radius_blue};
    /**
     * Close-button icon per remaining countdown second: index 3, 2 and 1 are shown during the
     * ticks and index 0 once the timer finishes, so the array needs at least four entries.
     */
    int[] mClose = {R.mipmap.coin_close, R.mipmap.coin_s1, R.mipmap.coin_s2, R.mipmap.coin_s3};

    /**
     * Kept as an Activity rather than a plain Context because one button path calls finish() on it
     * once the dialog is dismissed.
     */
    Activity mContext;
    /**
     * Chooses the game claim endpoint in finishTask and the game button labels, and makes claims
     * close the dialog directly instead of loading a full-screen ad.
     */
    boolean mIsGame;
    /**
     * Set by the first tap that claims: the double button's reward ad, or the claim at 1 of the
     * close or plain button. Later taps do nothing until the reward ad fails or closes.
     */
    boolean mClaimed;

    /**
     * Task must not be null, since its fields are read here, and type must be 0 or 1 for the array
     * lookups in initui. Touches outside are ignored and onKeyDown blocks back, so the user can
     * leave the dialog through its buttons and the ad callbacks.
     */
    public AdDialog(@NonNull Activity context, int type, Spanned msg, boolean isDouble, Task task, boolean isGame, int flowType) {
        super(context);
        mContext = context;
        mIsGame = isGame;
        setContentView(R.layout.dialog_coin);
        // An empty BitmapDrawable draws nothing, so the window background becomes transparent and
        // only the layout's own backgrounds show.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setCanceledOnTouchOutside(false);
        LOG.D("AdDialog", "task.multiple" + task.multiple);
        // The ternary binds after the ||, so the double flow is kept only when the task has no id
        // or its multiple is at least 2. For example, a task with an id and multiple 1 passes
        // false whatever isDouble was, while multiple 2 passes isDouble through unchanged.
        initui(type, msg, task.task == null || task.multiple >= 2 ? isDouble : false, task, flowType);
    }

    /**
     * Hides the status and navigation bars with sticky immersive flags, so a swipe shows the bars
     * only briefly. The layout flags let the content lay out as if the bars were absent, which
     * keeps it from jumping when they reappear.
     */
    private void fullScreenImmersive(View view) {
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists only from API 19, so older devices keep the
        // default system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                    View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            view.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Reports the task as completed with the given multiple: 1 for a plain claim and 2 after a
     * reward ad. Callers don't wait for the result. They move on to dismissing or showing other
     * dialogs right away, and a failure appears later as a separate Failure dialog.
     */
    public void finishTask(Task task, int multiple) {
        // A task with a null or empty id is never reported. The dialog flows still dismiss as if
        // it had been claimed.
        if (task.task != null && !task.task.equals("")) {
            // The SDK calls run off the UI thread so that any blocking work in them can't stall
            // the dialog.
            ThreadPool.runOnWorker(new Runnable() {
                @Override
                public void run() {
                    try {

                        // The game and non-game flows use different SDK methods, with the same
                        // arguments and the same failure handling.
                        if (mIsGame) {
                            CoinVSDK.getInstance().finshGameTask(task, multiple, new TaskListener() {
                                @Override
                                public void onFailure(String failMsg) {
                                    // The failure dialog's cancel callback does nothing, so a
                                    // failed claim is only shown and never retried here.
                                    Failure.Show(mContext, failMsg, new FailListener() {
                                        @Override
                                        public void cancal(String type) {

                                        }
                                    });
                                }

                                @Override
                                public void onSuccess() {

                                }
                            });
                        } else {
                            CoinVSDK.getInstance().finshTask(task, multiple, new TaskListener() {
                                @Override
                                public void onFailure(String failMsg) {
                                    Failure.Show(mContext, failMsg, new FailListener() {
                                        @Override
                                        public void cancal(String type) {

                                        }
                                    });
                                }

                                @Override
                                public void onSuccess() {

                                }
                            });
                        }
                    } catch (SDKErrorException e) {
                        // An SDKErrorException thrown by getInstance or the call is only printed,
                        // so the claim is silently lost and no Failure dialog appears.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Sets up all of the dialog content in a fixed order: express ad, title and background by
     * type, message, countdown, then the double button. type indexes mTitleIcons and mBackground,
     * and flowType picks the report names and button labels.
     */
    public void initui(int type, Spanned msg, boolean isDouble, Task task, int flowType) {

        ViewGroup bigWinContainer = (ViewGroup) findViewById(R.id.native_container);
        ViewGroup rgbcontainer = (ViewGroup) findViewById(R.id.rgb_container);
        // The express ad is sized 30 narrower than the screen width that getScreenWidthDp returns,
        // with a fixed height of 285.
        BigWinAD expressAd = new BigWinAD(mContext,
                "YOUR_EXPRESS_AD_ID", UiUtils.getScreenWidthDp(mContext) - 30f, 285);
        expressAd.setADListener(new ADListener() {
            @Override
            public void onLoadSuss() {
                // The listener may be called off the main thread, so the container is shown and
                // its colorful background applied on the UI thread.
                ThreadPool.runOnUi(() -> {
                    rgbcontainer.setVisibility(View.VISIBLE);
                    UiUtils.colorfulBg(rgbcontainer);
                });
            }

            @Override
            public void onAdShow() {
                // One map is shared by both reports. The first report gets action and type, then
                // place is added, so the card-show report also carries place.
                Map<String, Object> extra = new HashMap<>();
                extra.put("action", "show");
                extra.put("type", type);
                // flowType 1 and 8 report under the same names. flowType 0 sends only the
                // card-show event, and any other value reports nothing.
                switch (flowType) {
                    case -1:
                        Report.send(mContext, "express_ad_checkin", extra);
                        extra.put("place", "checkin");
                        Report.send(mContext, "COINAD_ad_card_show", extra);
                        break;
                    case 1:
                        Report.send(mContext, "express_ad_dzp", extra);
                        extra.put("place", "dzp");
                        Report.send(mContext, "COINAD_ad_card_show", extra);
                        break;
                    case 2:
                        Report.send(mContext, "express_ad_wb", extra);
                        extra.put("place", "wb");
                        Report.send(mContext, "COINAD_ad_card_show", extra);
                        break;
                    case 3:
                        Report.send(mContext, "express_ad_ggl", extra);
                        extra.put("place", "ggl");
                        Report.send(mContext, "COINAD_ad_card_show", extra);
                        break;
                    case 4:
                        Report.send(mContext, "express_ad_wwj", extra);
                        extra.put("place", "wwj");
                        Report.send(mContext, "COINAD_ad_card_show", extra);
                        break;
                    case 5:
                        Report.send(mContext, "express_ad_zjd", extra);
                        extra.put("place", "zjd");
                        Report.send(mContext, "COINAD_ad_card_show", extra);
                        break;
                    case 8:
                        Report.send(mContext, "express_ad_dzp", extra);
                        extra.put("place", "dzp");
                        Report.send(mContext, "COINAD_ad_card_show", extra);
                        break;
                    case 11:
                        Report.send(mContext, "express_ad_new_task", extra);
                        extra.put("place", "new");
                        Report.send(mContext, "COINAD_ad_card_show", extra);
                        break;
                    case 12:
                        Report.send(mContext, "express_ad_daily_task", extra);
                        extra.put("place", "daily");
                        Report.send(mContext, "COINAD_ad_card_show", extra);
                        break;
                    case 15:
                        Report.send(mContext, "express_ad_news_task", extra);
                        extra.put("place", "news");
                        Report.send(mContext, "COINAD_ad_card_show", extra);
                        break;
                    case 0:
                        extra.put("place", "watchvideo");
                        Report.send(mContext, "COINAD_ad_card_show", extra);
                        break;
                }
            }

            @Override
            public void onShowFailed(String error) {
                // Failure reports carry no type, and flowType 0, 8 and 15 send nothing on failure.
                Map<String, Object> extra = new HashMap<>();
                extra.put("action", "fail");
                switch (flowType) {
                    case -1:
                        Report.send(mContext, "express_ad_checkin", extra);
                        break;
                    case 1:
                        Report.send(mContext, "express_ad_dzp", extra);
                        break;
                    case 2:
                        Report.send(mContext, "express_ad_wb", extra);
                        break;
                    case 3:
                        Report.send(mContext, "express_ad_ggl", extra);
                        break;
                    case 4:
                        Report.send(mContext, "express_ad_wwj", extra);
                        break;
                    case 5:
                        Report.send(mContext, "express_ad_zjd", extra);
                        break;
                    case 11:
                        Report.send(mContext, "express_ad_new_task", extra);
                        break;
                    case 12:
                        Report.send(mContext, "express_ad_daily_task", extra);
                        break;
                }
            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onAdClick() {
                // Clicks are reported for flowType 15 but not for 0 or 8.
                Map<String, Object> extra = new HashMap<>();
                extra.put("action", "click");
                extra.put("type", type);
                switch (flowType) {
                    case -1:
                        Report.send(mContext, "express_ad_checkin", extra);
                        break;
                    case 1:
                        Report.send(mContext, "express_ad_dzp", extra);
                        break;
                    case 2:
                        Report.send(mContext, "express_ad_wb", extra);
                        break;
                    case 3:
                        Report.send(mContext, "express_ad_ggl", extra);
                        break;
                    case 4:
                        Report.send(mContext, "express_ad_wwj", extra);
                        break;
                    case 5:
                        Report.send(mContext, "express_ad_zjd", extra);
                        break;
                    case 11:
                        Report.send(mContext, "express_ad_new_task", extra);
                        break;
                    case 12:
                        Report.send(mContext, "express_ad_daily_task", extra);
                        break;
                    case 15:
                        Report.send(mContext, "express_ad_news_task", extra);
                        break;
                }
            }

            @Override
            public void onReward() {
                // Reward reports use the same event names as show and click, told apart by the
                // action field. flowType 0, 8 and 15 send nothing.
                Map<String, Object> extra = new HashMap<>();
                extra.put("action", "reward");
                extra.put("type", type);
                switch (flowType) {
                    case -1:
                        Report.send(mContext, "express_ad_checkin", extra);
                        break;
                    case 1:
                        Report.send(mContext, "express_ad_dzp", extra);
                        break;
                    case 2:
                        Report.send(mContext, "express_ad_wb", extra);
                        break;
                    case 3:
                        Report.send(mContext, "express_ad_ggl", extra);
                        break;
                    case 4:
                        Report.send(mContext, "express_ad_wwj", extra);
                        break;
                    case 5:
                        Report.send(mContext, "express_ad_zjd", extra);
                        break;
                    case 11:
                        Report.send(mContext, "express_ad_new_task", extra);
                        break;
                    case 12:
                        Report.send(mContext, "express_ad_daily_task", extra);
                        break;
                }
            }
        });
        // fill is called before show, so the ad request is issued before the ad is handed the
        // container to render into.
        expressAd.fill();
        expressAd.show(bigWinContainer);

        // `mTitleIcons[type]` and `mBackground[type]` throw for a type other than 0 or 1.
        findViewById(R.id.title_icon).setBackground(mContext.getResources().getDrawable(mTitleIcons[type]));

        // The same type index picks the dialog background, so a type of 2 or more throws here too.
        findViewById(R.id.dialog_background).setBackground(mContext.getResources().getDrawable(mBackground[type]));

        ((TextView) findViewById(R.id.text_Coin)).setText(msg);

        // Only the check-in flow (flowType -1) shows the extra tip line. In every other flow the
        // tip keeps its layout visibility.
        if (flowType == -1) {
            ((TextView) findViewById(R.id.text_Coin_tip)).setText("签到成功");
            findViewById(R.id.text_Coin_tip).setVisibility(View.VISIBLE);
        }

        // The timer starts before the double button is wired. In the non-double flow the button
        // gets no click listener until the timer's onFinish, so taps during the countdown do
        // nothing.
        timeclose(isDouble, task, type, flowType);

        // In the double flow the button is live at once, and the timer leaves its label alone.
        // A tap sends a click event, shows a toast and loads a reward ad, unless a claim is
        // already under way.
        if (isDouble) {
            findViewById(R.id.double_button).setOnClickListener(view -> {
                if (mClaimed) {
                    return;
                }
                // Set before the toast and the ad load so that a second tap during loading returns
                // at once. It is cleared only when the reward ad fails to show or is closed.
                mClaimed = true;
                // Only check-in and the game flows 2 to 5 report a double click. Other flows still
                // load the reward ad.
                switch (flowType) {
                    case -1:
                        Report.send(mContext, "home_checkin_double_click");
                        break;
                    case 2:
                        Report.send(mContext, "game_wb_double_click");
                        break;
                    case 3:
                        Report.send(mContext, "game_ggl_double_click");
                        break;
                    case 4:
                        Report.send(mContext, "game_wwj_double_click");
                        break;
                    case 5:
                        Report.send(mContext, "game_zjd_double_click");
                        break;

                }
                // The toast is posted to the UI thread and uses the application context, so it
                // doesn't depend on the dialog's window.
                ThreadPool.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext.getApplicationContext(), "金币正在火急火燎的赶来中～", Toast.LENGTH_SHORT).show();
                    }
                });
                // A fresh reward ad and listener are created on each accepted tap. The mClaimed
                // guard is what keeps two from loading at once.
                BigWinAD rewardAD = new BigWinAD(mContext, "YOUR_REWARD_AD_ID", UiUtils.getScreenWidthDp(mContext));

                rewardAD.setADListener(new ADListener() {
                    @Override
                    public void onLoadSuss() {
                    }

                    @Override
                    public void onAdShow() {
                        Map<String, Object> extra = new HashMap<>();
                        extra.put("action", "show");
                        extra.put("type", type);
                        switch (flowType) {
                            case -1:
                                Report.send(mContext, "reward_ad_checkin", extra);
                                break;
                            case 2:
                                Report.send(mContext, "reward_ad_wb_double_coin", extra);
                                break;
                            case 3:
                                Report.send(mContext, "reward_ad_ggl_double_coin", extra);
                                break;
                            case 4:
                                Report.send(mContext, "reward_ad_wwj_double_coin", extra);
                                break;
                            case 5:
                                Report.send(mContext, "reward_ad_zjd_double_coin", extra);
                                break;
                        }
                        // The second switch adds place to the same map after the first report has
                        // been sent. It also covers flowType 0, 11, 12 and 15, which the first
                        // switch skips.
                        switch (flowType) {
                            case -1:
                                extra.put("place", "checkin");
                                Report.send(mContext, "COINAD_ad_reward_show", extra);
                                break;
                            case 0:
                                extra.put("place", "watchvideo");
                                Report.send(mContext, "COINAD_ad_reward_show", extra);
                                break;
                            case 2:
                                extra.put("place", "wb");
                                Report.send(mContext, "COINAD_ad_reward_show", extra);
                                break;
                            case 3:
                                extra.put("place", "ggl");
                                Report.send(mContext, "COINAD_ad_reward_show", extra);
                                break;
                            case 4:
                                extra.put("place", "wwj");
                                Report.send(mContext, "COINAD_ad_reward_show", extra);
                                break;
                            case 5:
                                extra.put("place", "zjd");
                                Report.send(mContext, "COINAD_ad_reward_show", extra);
                                break;
                            case 11:
                                extra.put("place", "new");
                                Report.send(mContext, "COINAD_ad_reward_show", extra);
                                break;
                            case 12:
                                extra.put("place", "daily");
                                Report.send(mContext, "COINAD_ad_reward_show", extra);
                                break;
                            case 15:
                                extra.put("place", "news");
                                Report.send(mContext, "COINAD_ad_reward_show", extra);
                                break;
                        }
                    }

                    @Override
                    public void onShowFailed(String error) {
                        Map<String, Object> extra = new HashMap<>();
                        extra.put("action", "fail");
                        switch (flowType) {
                            case -1:
                                Report.send(mContext, "reward_ad_checkin", extra);
                                break;
                            case 2:
                                Report.send(mContext, "reward_ad_wb_double_coin", extra);
                                break;
                            case 3:
                                Report.send(mContext, "reward_ad_ggl_double_coin", extra);
                                break;
                            case 4:
                                Report.send(mContext, "reward_ad_wwj_double_coin", extra);
                                break;
                            case 5:
                                Report.send(mContext, "reward_ad_zjd_double_coin", extra);
                                break;
                        }
                        // Resetting mClaimed on the UI thread lets the user tap double again, or
                        // close, after a failed load.
                        ThreadPool.runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                mClaimed = false;
                                Toast.makeText(mContext.getApplicationContext(), "广告加载失败，稍后再尝试。", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onAdClose() {
                        // After a reward this dialog is gone; closed before it, the buttons work again.
                        mClaimed = false;
                    }

                    @Override
                    public void onAdClick() {
                        Map<String, Object> extra = new HashMap<>();
                        extra.put("action", "click");
                        extra.put("type", type);
                        switch (flowType) {
                            case -1:
                                Report.send(mContext, "reward_ad_checkin", extra);
                                break;
                            case 2:
                                Report.send(mContext, "reward_ad_wb_double_coin", extra);
                                break;
                            case 3:
                                Report.send(mContext, "reward_ad_ggl_double_coin", extra);
                                break;
                            case 4:
                                Report.send(mContext, "reward_ad_wwj_double_coin", extra);
                                break;
                            case 5:
                                Report.send(mContext, "reward_ad_zjd_double_coin", extra);
                                break;
                        }
                    }

                    @Override
                    public void onReward() {
                        Map<String, Object> extra = new HashMap<>();
                        extra.put("action", "reward");
                        extra.put("type", type);
                        // A finished reward ad claims the task at multiple 2.
                        finishTask(task, 2);
                        // flowType 15 always opens the success dialog with true and 1. Other flows
                        // pass mIsGame and 0.
                        if (flowType == 15) {
                            new SussDialog(mContext, task, true, 1, flowType).show();
                        } else {
                            new SussDialog(mContext, task, mIsGame, 0, flowType).show();
                        }
                        // The dialog is dismissed right after the success dialog is shown, so
                        // mClaimed is never cleared on this path.
                        dismiss();
                        switch (flowType) {
                            case -1:
                                Report.send(mContext, "reward_ad_checkin", extra);
                                break;
                            case 2:
                                Report.send(mContext, "reward_ad_wb_double_coin", extra);
                                break;
                            case 3:
                                Report.send(mContext, "reward_ad_ggl_double_coin", extra);
                                break;
                            case 4:
                                Report.send(mContext, "reward_ad_wwj_double_coin", extra);
                                break;
                            case 5:
                                Report.send(mContext, "reward_ad_zjd_double_coin", extra);
                                break;
                        }
                    }
                });
                rewardAD.fill();
                // Unlike the express ad, the reward ad is shown without a container.
                rewardAD.show(null);
            });
        } else {
            // These initial "(3s)" labels repeat the ones onTick builds, so the text is right
            // before the first tick. Any label change has to be made both here and in timeclose.
            if (type == 0) {
                if (mIsGame) {
                    if (flowType != 1) {
                        ((TextView) findViewById(R.id.double_button)).setText("继续游戏" + "(3s)");
                    } else {
                        ((TextView) findViewById(R.id.double_button)).setText("继续抽奖" + "(3s)");
                    }
                } else {
                    if (flowType == 8) {
                        ((TextView) findViewById(R.id.double_button)).setText("去抽奖" + "(3s)");
                    } else {
                        ((TextView) findViewById(R.id.double_button)).setText(mContext.getResources().getString(R.string.next) + "(3s)");
                    }
                }
            } else {
                ((TextView) findViewById(R.id.double_button)).setText("去任务中心" + "(3s)");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning false without calling super skips the Dialog back-key handling that would
            // cancel the dialog, so back does nothing.
            case KeyEvent.KEYCODE_BACK:
                // 屏蔽返回键
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onStart() {
        // Window attributes are applied in onStart, after the content view exists. Zero decor
        // padding plus MATCH_PARENT width makes the dialog span the full screen width, and
        // WRAP_CONTENT height keeps it as tall as its content.
        super.onStart();
        Window dialogWindow = this.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(params);
    }

    @Override
    public void show() {
        try {
            // A navigation bar height of 0 or less takes the plain show path, and any positive
            // height takes the immersive path.
            if (NavigationBarUtils.getNavigationBarHeight(mContext) <= 0) {
                //全面屏，
                super.show();
            } else {
                // 有虚拟导航栏：先以不可聚焦方式显示，再切换为沉浸式
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                // The window is non-focusable while it is first shown, so adding it doesn't make
                // the hidden system bars reappear before the immersive flags are set.
                super.show();
                fullScreenImmersive(getWindow().getDecorView());
                // The flag is cleared after the immersive flags are set, so the dialog can take
                // focus and key events again, including the blocked back key.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        } catch (Exception e) {
            // Any exception from showing, such as the window manager refusing the window because
            // the activity is gone, is only printed, and the dialog does not appear.
            e.printStackTrace();
        }

    }

    /**
     * Runs a countdown of a little over three seconds that updates the button label and close
     * icon. When it ends, it fixes the final labels and installs the claim listeners. The
     * listeners capture isDouble, task, type and flowType as passed in from initui.
     */
    public void timeclose(boolean isDouble, Task task, int type, int flowType) {
        // The extra 600 ms keeps the truncated seconds at 3, 2 and 1 even when a tick arrives
        // late. For example, a tick with 2590 ms left still shows 2, whereas a 3000 ms timer could
        // show 1 there.
        CountDownTimer skip_timer = new CountDownTimer(3600, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates: 3600 gives 3, 1990 gives 1, and anything under 1000
                // gives 0.
                long skip_time = millisUntilFinished / 1000;
                // A tick with less than a second left would show "0s", so it is skipped and
                // onFinish sets the final state. This also keeps the icon index at 1 or more here.
                if (skip_time == 0) {
                    return;
                }
                // In the double flow the label is left alone and only the close icon counts down.
                if (!isDouble) {
                    if (type == 0) {
                        if (!mIsGame) {
                            if (flowType == 8) {
                                ((TextView) findViewById(R.id.double_button)).setText("去抽奖" + "(" + skip_time + "s)");
                            } else {
                                ((TextView) findViewById(R.id.double_button)).setText(mContext.getResources().getString(R.string.next) + "(" + skip_time + "s)");
                            }
                        } else {
                            if (flowType != 1) {
                                ((TextView) findViewById(R.id.double_button)).setText("继续游戏" + "(" + skip_time + "s)");
                            } else {
                                ((TextView) findViewById(R.id.double_button)).setText("继续抽奖" + "(" + skip_time + "s)");
                            }
                        }
                    } else {
                        ((TextView) findViewById(R.id.double_button)).setText("去任务中心" + "(" + skip_time + "s)");
                    }
                }

                // The remaining seconds index mClose directly, so skip_time is always 1 to 3 at
                // this point.
                findViewById(R.id.close_btn).setBackground(mContext.getResources().getDrawable(mClose[(int) skip_time]));
            }

            @Override
            public void onFinish() {

                // Only the non-double flow gets the final plain labels and a click listener on the
                // double button. In the double flow that button keeps the listener set in initui.
                if (!isDouble) {//非双倍
                    if (type == 0) {
                        if (!mIsGame) {
                            if (flowType == 8) {
                                ((TextView) findViewById(R.id.double_button)).setText("去抽奖");
                            } else {
                                ((TextView) findViewById(R.id.double_button)).setText(mContext.getResources().getString(R.string.next));
                            }
                        } else {
                            if (flowType != 1) {
                                ((TextView) findViewById(R.id.double_button)).setText("继续游戏");
                            } else {
                                ((TextView) findViewById(R.id.double_button)).setText("继续抽奖");
                            }
                        }
                    } else {
                        ((TextView) findViewById(R.id.double_button)).setText("去任务中心");
                    }
                    findViewById(R.id.double_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mClaimed) {
                                return;
                            }
                            mClaimed = true;
                            // Type 0 claims at multiple 1. Any other type skips the claim,
                            // dismisses the dialog and finishes the host activity.
                            if (type == 0) {
                                finishTask(task, 1);
                                if (mIsGame) {
                                    // cancel, unlike dismiss, also runs any cancel listener set on
                                    // the dialog. The close button below uses dismiss for the same
                                    // cases.
                                    AdDialog.this.cancel();
                                } else {
                                    switch (flowType) {
                                        // Draw (8), check-in (-1) and flowType 15 close right
                                        // away. Every other non-game flow shows a full-screen ad
                                        // first, and the dialog stays up until that ad closes or
                                        // fails.
                                        case 8:
                                        case -1:
                                        case 15:
                                            AdDialog.this.cancel();
                                            break;
                                        default:
                                            BigWinAD fullScreenAd = new BigWinAD(mContext, "YOUR_FULLSCREEN_AD_ID", UiUtils.getScreenWidthDp(mContext));
                                            fullScreenAd.setADListener(createFullScreenAdListener(flowType));
                                            fullScreenAd.fill();
                                            fullScreenAd.show(null);
                                            break;
                                    }
                                }
                            } else {
                                AdDialog.this.dismiss();
                                mContext.finish();
                            }
                        }
                    });
                }

                // The close button gets its final icon and, only now, its click listener, so it
                // can't be used during the countdown.
                findViewById(R.id.close_btn).setBackground(mContext.getResources().getDrawable(mClose[0]));
                findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing claims the task at multiple 1, whatever the type and even in the
                        // double flow, unless a claim is already under way; in the ad flows the
                        // dialog stays up under the full-screen ad it loads.
                        if (mClaimed) {
                            return;
                        }
                        mClaimed = true;
                        finishTask(task, 1);
                        if (mIsGame) {
                            AdDialog.this.dismiss();
                        } else {
                            switch (flowType) {
                                case 8:
                                case -1:
                                case 15:
                                    AdDialog.this.dismiss();
                                    break;
                                default:
                                    BigWinAD fullScreenAd = new BigWinAD(mContext, "YOUR_FULLSCREEN_AD_ID", UiUtils.getScreenWidthDp(mContext));
                                    fullScreenAd.setADListener(createFullScreenAdListener(flowType));
                                    fullScreenAd.fill();
                                    fullScreenAd.show(null);
                                    break;
                            }
                        }
                    }
                });


            }
        }.start();
    }

    // 全屏广告的上报监听，关闭或展示失败时关闭弹窗
    private ADListener createFullScreenAdListener(int flowType) {
        // Reports full-screen ad events by flowType. The dialog is dismissed when the ad closes or
        // fails to show, which ends the claim flows that wait under the ad.
        return new ADListener() {
            @Override
            public void onAdClick() {
                Map<String, Object> extra = new HashMap<>();
                extra.put("action", "click");
                switch (flowType) {
                    case -1:
                        Report.send(mContext, "full_ad_checkin", extra);
                        break;
                    case 11:
                        Report.send(mContext, "full_ad_newtask", extra);
                        break;
                    case 12:
                        Report.send(mContext, "full_ad_dailytask", extra);
                        break;
                }
            }

            @Override
            public void onAdClose() {
                Map<String, Object> extra = new HashMap<>();
                extra.put("action", "reward");
                switch (flowType) {
                    case -1:
                        Report.send(mContext, "full_ad_checkin", extra);
                        break;
                    case 11:
                        Report.send(mContext, "full_ad_newtask", extra);
                        break;
                    case 12:
                        Report.send(mContext, "full_ad_dailytask", extra);
                        break;
                }
                // The dialog is dismissed on close whatever flowType is, even for flows that send
                // no report.
                AdDialog.this.dismiss();
            }

            @Override
            public void onAdShow() {
                Map<String, Object> extra = new HashMap<>();
                extra.put("action", "show");
                // Show reports cover check-in, the game flows 2 to 5 and flowTypes 11 and 12. The
                // shared map gains place only before the second report.
                switch (flowType) {
                    case -1:
                        Report.send(mContext, "full_ad_checkin", extra);
                        extra.put("place", "checkin");
                        Report.send(mContext, "COINAD_ad_fullscreen_show", extra);
                        break;
                    case 2:
                        Report.send(mContext, "full_ad_wb_red_packet", extra);
                        extra.put("place", "wb");
                        Report.send(mContext, "COINAD_ad_fullscreen_show", extra);
                        break;
                    case 3:
                        Report.send(mContext, "full_ad_ggl_red_packet", extra);
                        extra.put("place", "ggl");
                        Report.send(mContext, "COINAD_ad_fullscreen_show", extra);
                        break;
                    case 4:
                        Report.send(mContext, "full_ad_wwj_red_packet", extra);
                        extra.put("place", "wwj");
                        Report.send(mContext, "COINAD_ad_fullscreen_show", extra);
                        break;
                    case 5:
                        Report.send(mContext, "full_ad_zjd_red_packet", extra);
                        extra.put("place", "zjd");
                        Report.send(mContext, "COINAD_ad_fullscreen_show", extra);
                        break;
                    case 11:
                        Report.send(mContext, "full_ad_newtask", extra);
                        extra.put("place", "new");
                        Report.send(mContext, "COINAD_ad_fullscreen_show", extra);
                        break;
                    case 12:
                        Report.send(mContext, "full_ad_dailytask", extra);
                        extra.put("place", "daily");
                        Report.send(mContext, "COINAD_ad_fullscreen_show", extra);
                        break;
                }
            }

            @Override
            public void onShowFailed(String error) {
                Map<String, Object> extra = new HashMap<>();
                extra.put("action", "fail");
                switch (flowType) {
                    case -1:
                        Report.send(mContext, "full_ad_checkin", extra);
                        break;
                    case 11:
                        Report.send(mContext, "full_ad_newtask", extra);
                        break;
                    case 12:
                        Report.send(mContext, "full_ad_dailytask", extra);
                        break;
                }
                // A failed full-screen ad still dismisses the dialog, so a claimed task never
                // leaves the user stuck behind it.
                AdDialog.this.dismiss();
            }

            @Override
            public void onLoadSuss() {
            }

            // Full-screen ads grant nothing extra. The claim at multiple 1 was already made before
            // the ad was loaded.
            @Override
            public void onReward() {
            }
        };
    }
}
