/*
 * A dialog shown over a motion fragment that, by its mode, either asks the user to speed up or
 * collect coins or reports success, with a banner ad shown inside it. Building it starts a
 * three-second countdown that keeps both buttons inert; onFinish sets mClickable and unlocks them.
 * In modes 0 and 1 the main button plays a reward ad. On reward, mode 0 speeds up the fragment's
 * task and opens a mode 3 dialog; mode 1 finishes the task through the SDK on a worker thread and
 * opens a mode 2 dialog if that succeeds. In mode 2 the main button hands control to the
 * fragment's btnClick, and in mode 3 it resumes the fragment's timer. mClickable, mPaused and the
 * fragment's getBool flag are the state the two buttons share.
 */
package com.ixdazo.app.sdk.coinsdk.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdazo.app.sdk.coinsdk.Bean.Task;
import com.ixdazo.app.sdk.coinsdk.Exception.SDKErrorException;
import com.ixdazo.app.sdk.coinsdk.Fragment.MotionFragment;
import com.ixdazo.app.sdk.coinsdk.Listener.ADListener;
import com.ixdazo.app.sdk.coinsdk.Listener.TaskListener;
import com.ixdazo.app.sdk.coinsdk.R;
import com.ixdazo.app.sdk.coinsdk.Utils.NavigationBarUtils;
import com.ixdazo.app.sdk.coinsdk.Utils.UiUtils;
import com.ixdazo.app.sdk.coinsdk.api.CoinVSDK;
import com.ixdazo.app.sdk.coinsdk.config.Config;
import com.ixdazo.app.sdk.coinsdk.manager.BigWinAD;
import com.ixdazo.app.sdk.coinsdk.manager.CoinPreferencesManager;
import com.ixdazo.app.sdk.coinsdk.manager.Report;
import com.ixdazo.app.sdk.coinsdk.thread.ThreadPool;

import java.util.HashMap;
import java.util.Map;

/**
 * Touching outside does not cancel the dialog (see the constructor), nor does the back key (see
 * onKeyDown), so it closes through its own buttons or a reward callback.
 */
public class MotionDialog extends Dialog {
    /**
     * Host activity, used for resources, reports, both ads, UI-thread posting and the follow-up
     * dialogs.
     */
    Activity mContext = null;
    /**
     * The same fragment passed to the constructor; both buttons set its getBool flag.
     */
    MotionFragment motion = null;
    /**
     * Base label of the main button, chosen per mode; the countdown appends the seconds left to it
     * and onFinish puts it back alone.
     */
    String motionBtn = "";
    boolean mClickable;
    /**
     * Set once mode 0 has paused the fragment's timer for its ad; closing the dialog resumes it.
     */
    boolean mPaused;
    /**
     * Index 0 is the close icon shown after the countdown; indexes 1 to 3 are picked by the
     * seconds left in onTick.
     */
    private int[] mClose = {R.mipmap.coin_close, R.mipmap.coin_s1, R.mipmap.coin_s2, R.mipmap.coin_s3};

    /**
     * All UI, the banner ad and the countdown are set up here, so the countdown starts when the
     * dialog is constructed, not when show() is called.
     */
    public MotionDialog(final Activity context, final MotionFragment motionFragment, int motionType, final Task mTask) {
        super(context);
        Log.d("TAG", "MotionDialog: 创建弹窗" + this.mContext);
        mContext = context;
        motion = motionFragment;
        setContentView(R.layout.dialog_coin);
        // A BitmapDrawable with no bitmap draws nothing, so the window's default dialog background
        // is replaced by an empty one and only the layout's own background shows.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setCanceledOnTouchOutside(false);
        initQuick(motionFragment, motionType, mTask);
    }

    /**
     * 调整系统窗口显示
     */
    private void fullScreenImmersive(View v) {
        // The sticky immersive flag needs API 19, so older devices keep their system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lays the content out under the status and navigation bars and hides both; with the
            // sticky flag a swipe shows them only for a while.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            v.setSystemUiVisibility(uiOptions);
        }
    }

    // motionType: 0 speed up, 1 coin get, 2 coin get success, 3 speed up success
    private void initQuick(final MotionFragment motionFragment, final int motionType, final Task mTask) {
        // The buttons check this flag; it stays false until the countdown's onFinish runs, and
        // while a reward ad started by the main button is under way.
        mClickable = false;
        // The banner goes into native_container, while rgb_container stays as the layout left it
        // until the banner has loaded.
        final ViewGroup nativeAdContainer = findViewById(R.id.native_container);
        final ViewGroup rgbcontainer = findViewById(R.id.rgb_container);
        // The banner is sized to the screen width in dp less 30, by 285; for a 360 dp wide screen
        // that is 330 by 285.
        BigWinAD bannerAd = new BigWinAD(mContext, "YOUR_BANNER_AD_ID", UiUtils.getScreenWidthDp(mContext) - 30.0F, 285.0F);
        bannerAd.setADListener(new ADListener() {
            @Override
            public void onLoadSuss() {
                // The visibility change and colourful background are posted to the UI thread,
                // since the callback's thread is not assumed to be it.
                ThreadPool.runOnUi(() -> {
                    rgbcontainer.setVisibility(View.VISIBLE);
                    UiUtils.colorfulBg(rgbcontainer);
                });
            }

            @Override
            public void onAdShow() {
                Map<String, String> param = new HashMap<>();
                param.put("action", "show");
                // Only modes 0 to 2 have a banner report; a mode 3 dialog sends no show, click or
                // failure event.
                switch (motionType) {
                    case 0:
                        Report.send(mContext, "banner_ad_sport_speedupdialog", param);
                        break;
                    case 1:
                        Report.send(mContext, "banner_ad_sport_coinget", param);
                        break;
                    case 2:
                        Report.send(mContext, "banner_ad_sport_coingetsuccess", param);
                        break;
                }
            }

            @Override
            public void onAdClick() {
                Map<String, String> param = new HashMap<>();
                param.put("action", "click");
                switch (motionType) {
                    case 0:
                        Report.send(mContext, "banner_ad_sport_speedupdialog", param);
                        break;
                    case 1:
                        Report.send(mContext, "banner_ad_sport_coinget", param);
                        break;
                    case 2:
                        Report.send(mContext, "banner_ad_sport_coingetsuccess", param);
                        break;
                }
            }

            @Override
            public void onAdClose() {
            }

            @Override
            public void onReward() {

            }

            @Override
            public void onShowFailed(String s) {
                Map<String, String> param = new HashMap<>();
                param.put("action", "failed");
                switch (motionType) {
                    case 0:
                        Report.send(mContext, "banner_ad_sport_speedupdialog", param);
                        break;
                    case 1:
                        Report.send(mContext, "banner_ad_sport_coinget", param);
                        break;
                    case 2:
                        Report.send(mContext, "banner_ad_sport_coingetsuccess", param);
                        break;
                }
            }
        });
        // The ad is filled before it is shown into the container.
        bannerAd.fill();
        bannerAd.show(nativeAdContainer);
        Spanned text;
        // Sets the message and main-button label per mode. Mode 2 reports its show with task id
        // and coin amount, modes 1 and 0 with the task id only, and mode 3 sends nothing.
        switch (motionType) {
            case 2:
                // The map declared in case 2 is in scope for the whole switch, so cases 1 and 0
                // only assign a new map to it.
                Map<String, String> param = new HashMap<>();
                param.put("id", mTask.task + "");
                param.put("coin", mTask.amount + "");
                Report.send(mContext, "dialog_getcoin_success_show", param);
                // The amount is put into the resource's format string and the result parsed as
                // HTML, so the string can style the number; for amount 50 the placeholder becomes
                // "50".
                text = Html.fromHtml(String.format(mContext.getResources().getString(R.string.motion_coin_success), String.valueOf(mTask.amount)));
                ((TextView) findViewById(R.id.text_Coin)).setText(text);
                motionBtn = mContext.getResources().getString(R.string.motion_success_btn);
                ((TextView) findViewById(R.id.double_button)).setText(motionBtn);
                break;
            case 1:
                param = new HashMap<>();
                param.put("id", mTask.task + "");
                Report.send(mContext, "dialog_getcoin_show", param);
                text = Html.fromHtml(String.format(mContext.getResources().getString(R.string.motion_coin_get), String.valueOf(mTask.amount)));
                ((TextView) findViewById(R.id.text_Coin)).setText(text);
                motionBtn = mContext.getResources().getString(R.string.motion_get_btn);
                ((TextView) findViewById(R.id.double_button)).setText(motionBtn);
                break;
            case 3:
                ((TextView) findViewById(R.id.text_Coin)).setText(R.string.motion_quick_success);
                motionBtn = mContext.getResources().getString(R.string.motion_quick_btn_success);
                ((TextView) findViewById(R.id.double_button)).setText(motionBtn);
                break;
            case 0:
                param = new HashMap<>();
                param.put("id", mTask.task + "");
                Report.send(mContext, "dialog_speedup_show", param);
                ((TextView) findViewById(R.id.text_Coin)).setText(R.string.motion_quick_text);

                motionBtn = mContext.getResources().getString(R.string.motion_quick_btn);
                ((TextView) findViewById(R.id.double_button)).setText(motionBtn);
                break;
        }
        // Runs for 3000 ms with a tick about every 1000 ms, so the label counts down before
        // onFinish unlocks the buttons.
        CountDownTimer countDownTimer = new CountDownTimer(3000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time up to whole seconds: 2999 ms gives 2 + 1 = 3 and 999
                // ms gives 0 + 1 = 1, while exactly 3000 ms gives 3 + 1 = 4.
                int seconds = (int) (millisUntilFinished / 1000 + 1);
                // mClose has four entries, so a count of 4 falls to the else branch and is shown
                // as 3 with icon 3, keeping the index in range.
                if (seconds < mClose.length) {
                    ((TextView) findViewById(R.id.double_button)).setText(motionBtn + "(" + seconds + ")");
                    findViewById(R.id.close_btn).setBackground(mContext.getResources().getDrawable(mClose[seconds]));
                } else {
                    ((TextView) findViewById(R.id.double_button)).setText(motionBtn + "(" + 3 + ")");
                    findViewById(R.id.close_btn).setBackground(mContext.getResources().getDrawable(mClose[3]));
                }
            }

            @Override
            public void onFinish() {
                // From here both buttons act; before this, taps are ignored except for the getBool
                // flag.
                mClickable = true;
                ((TextView) findViewById(R.id.double_button)).setText(motionBtn);
                // Icon 0 is the plain close icon, replacing the last countdown icon.
                findViewById(R.id.close_btn).setBackground(mContext.getResources().getDrawable(mClose[0]));
            }
        };
        countDownTimer.start();
        // The main button reports its click, then runs its mode's action, but only once mClickable
        // is true.
        findViewById(R.id.double_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is set before the mClickable check, so clicks during the countdown also set
                // it.
                motion.getBool = true;
                if (Config.DEBUG) {
                    Log.d("TAG", "onClick: 11");
                }
                if (mClickable) {
                    // Only modes 0 and 1 report a button click; mode 1 also sends the coin amount.
                    switch (motionType) {
                        case 0:
                            Map<String, String> param = new HashMap<>();
                            param.put("id", mTask.task + "");
                            Report.send(mContext, "dialog_speedup_btn_click", param);
                            break;
                        case 1:
                            param = new HashMap<>();
                            param.put("id", mTask.task + "");
                            param.put("coin", mTask.amount + "");
                            Report.send(mContext, "dialog_getcoin_btn_click", param);
                            break;
                        case 2:
                            break;
                        case 3:
                            break;
                    }

                    // Modes 0 and 1 share the reward-ad path, with only mode 0 pausing the timer
                    // first, while modes 2 and 3 act at once.
                    switch (motionType) {
                        case 0:
                        case 1:
                            switch (motionType) {
                                case 0:
                                    // Mode 0 pauses the fragment's timer with false before the
                                    // reward ad is shown. Mode 3 later calls it with true when its
                                    // dialog closes, and so does this dialog's close button if the
                                    // ad failed or closed before its reward.
                                    motionFragment.pauseTimer(false);
                                    // Marks that this dialog paused the timer, so its close button
                                    // knows to resume it if the ad ends without a reward.
                                    mPaused = true;
                                    break;
                                case 1:
                                    break;
                            }

                            // Locks both buttons while the reward ad runs, so further taps cannot
                            // start another ad or close the dialog under it; onAdClose and
                            // onShowFailed unlock them.
                            mClickable = false;
                            // Unlike the banner, the reward ad is built with only a width and is
                            // shown without a container.
                            BigWinAD rewardAd = new BigWinAD(mContext, "YOUR_REWARD_AD_ID", UiUtils.getScreenWidthDp(mContext));
                            rewardAd.setADListener(new ADListener() {
                                @Override
                                public void onLoadSuss() {
                                }

                                @Override
                                public void onAdShow() {
                                    Map<String, String> param = new HashMap<>();
                                    param.put("action", "show");
                                    // Reward-ad reports exist only for modes 0 and 1, the only
                                    // modes that reach this listener.
                                    switch (motionType) {
                                        case 0:
                                            Report.send(mContext, "reward_ad_sport_speedup", param);
                                            break;
                                        case 1:
                                            Report.send(mContext, "reward_ad_sport_coinget", param);
                                            break;
                                        case 2:
                                            break;
                                        case 3:
                                            break;
                                    }
                                }

                                @Override
                                public void onAdClick() {
                                    Map<String, String> param = new HashMap<>();
                                    param.put("action", "click");
                                    switch (motionType) {
                                        case 0:
                                            Report.send(mContext, "reward_ad_sport_speedup", param);
                                            break;
                                        case 1:
                                            Report.send(mContext, "reward_ad_sport_coinget", param);
                                            break;
                                        case 2:
                                            break;
                                        case 3:
                                            break;
                                    }
                                }

                                @Override
                                public void onAdClose() {
                                    // After a reward this dialog is gone; closed before it, the
                                    // buttons work again.
                                    mClickable = true;
                                }

                                @Override
                                public void onReward() {
                                    // The reward is handed out per mode; modes 2 and 3 never
                                    // create this ad, so their cases do nothing.
                                    switch (motionType) {
                                        case 0:
                                            // Mode 0 first applies the speed-up in the fragment,
                                            // then stores the time, then swaps this dialog for a
                                            // mode 3 one.
                                            motionFragment.quickTask();
                                            // elapsedRealtime counts from device boot, so the
                                            // stored time is only comparable to other readings
                                            // taken before the next reboot.
                                            long now = SystemClock.elapsedRealtime();
                                            CoinPreferencesManager.getInstance().setMotionQuickTime(now);//设置快速赚钱时间
                                            ThreadPool.runOnUi(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // This dialog goes away through dismiss, not its
                                                    // close button, so it does not resume the timer it
                                                    // paused; the mode 3 dialog opened next does that
                                                    // when closed.
                                                    dismiss();
                                                    MotionDialog motionDialog = new MotionDialog(mContext, motionFragment, 3, mTask);
                                                    motionDialog.show();
                                                }
                                            });
                                            break;
                                        case 1:
                                            // Without a task id nothing is sent to the SDK and the
                                            // dialog simply dismisses below, with no success
                                            // dialog.
                                            if (mTask.task != null && !mTask.task.equals("")) {
                                                // The SDK call runs on a worker thread; its listener
                                                // callbacks post any UI work back to the UI thread.
                                                ThreadPool.runOnWorker(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            // The task is finished with the value 1; on success
                                                            // the fragment refreshes its list and a mode 2
                                                            // dialog shows the credited amount.
                                                            CoinVSDK.getInstance().finshTask(mTask, 1, new TaskListener() {
                                                                @Override
                                                                public void onSuccess() {
                                                                    motionFragment.motionGetList();
                                                                    mContext.runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            MotionDialog motionDialog = new MotionDialog(mContext, motionFragment, 2, mTask);
                                                                            motionDialog.show();
                                                                        }
                                                                    });
                                                                }

                                                                @Override
                                                                public void onFailure(String errorMsg) {
                                                                    ThreadPool.runOnUi(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            Toast.makeText(mContext, mContext.getResources().getString(R.string.motion_exception), Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    });
                                                                }
                                                            });
                                                        } catch (SDKErrorException e) {
                                                            // Told as a failed finish.
                                                            e.printStackTrace();
                                                            ThreadPool.runOnUi(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.motion_exception), Toast.LENGTH_SHORT).show();
                                                                }
                                                            });
                                                        }
                                                    }
                                                });
                                            }
                                            // Runs right after the worker is queued, so this
                                            // dialog is gone before the SDK answers and any mode 2
                                            // dialog stands on its own.
                                            dismiss();
                                            break;
                                        case 2:
                                            break;
                                        case 3:
                                            break;
                                    }
                                }

                                @Override
                                public void onShowFailed(String s) {
                                    // A failed show unlocks the buttons again, so the user can
                                    // retry the ad or close the dialog; in mode 0 the timer stays
                                    // paused until then.
                                    mClickable = true;
                                    Map<String, String> param = new HashMap<>();
                                    param.put("action", "failed");
                                    switch (motionType) {
                                        case 0:
                                            Report.send(mContext, "reward_ad_sport_speedup", param);
                                            break;
                                        case 1:
                                            Report.send(mContext, "reward_ad_sport_coinget", param);
                                            break;
                                        case 2:
                                            break;
                                        case 3:
                                            break;
                                    }
                                }
                            });
                            rewardAd.fill();
                            // Passing null gives the reward ad no container, unlike the banner's
                            // native_container.
                            rewardAd.show(null);
                            break;
                        case 2:
                            // Mode 2 closes first, then lets the fragment run its own button
                            // action.
                            dismiss();
                            motionFragment.btnClick();
                            break;
                        case 3:
                            // Mode 3 follows a mode 0 reward, so it resumes the timer that mode 0
                            // paused before showing its ad.
                            motionFragment.pauseTimer(true);
                            dismiss();
                            break;
                    }
                }
            }
        });
        // The close button resumes the timer if needed, sets the fragment's flag and dismisses.
        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button, like the main button, does nothing until the countdown ends
                // or while the main button's ad is under way.
                if (mClickable) {
                    // The timer is resumed in mode 3, or in mode 0 when this dialog paused it and
                    // the ad closed or failed before any reward; modes 1 and 2 never paused it.
                    if (motionType == 3 || mPaused) {
                        motionFragment.pauseTimer(true);
                    }
                    // Unlike the main button, the close button sets getBool only when mClickable
                    // is true.
                    motion.getBool = true;
                    if (Config.DEBUG) {
                        Log.d("TAG", "onClick: 22");
                    }
                    dismiss();
                }
            }
        });


    }

    /**
     * 点击返回键失效
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is answered with false and never reaches super, so Dialog does not begin tracking
        // it and its key-up does not cancel; other keys get the default handling.
        switch (keyCode) {
            //点返回键弹窗依然存在
            case KeyEvent.KEYCODE_BACK:
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reapplied each time the dialog starts: clearing the decor view's padding and using full
     * width makes the dialog span the screen, with height taken from the content.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The decor view's default padding would otherwise leave margins at the sides even with a
        // full-width layout.
        window.getDecorView().setPadding(0, 0, 0, 0);
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    @Override
    public void show() {
        // With no navigation bar (height 0 or less), the dialog is shown normally with no
        // immersive flags.
        int navigationBarHeight = NavigationBarUtils.getNavigationBarHeight(getContext());
        if (navigationBarHeight <= 0) {
            super.show();
        } else {
            // Not focusable while showing, so the new window taking focus does not bring back the
            // system bars before the immersive flags are set.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            super.show();
            // The flags go on the dialog's own decor view, so the dialog's window stays full
            // screen, not just the activity behind it.
            fullScreenImmersive(getWindow().getDecorView());
            // Focus is given back after showing, so the buttons and the key handling in onKeyDown
            // work.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }
}
