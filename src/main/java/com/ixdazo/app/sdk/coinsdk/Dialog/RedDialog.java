/*
 * Shows a red-packet dialog that states a task's coin amount and offers two buttons, each of which
 * plays an ad. The close button plays a full-screen ad and the red button plays a reward ad; both
 * build a BigWinAD, attach a listener that reports each ad event under a name chosen by
 * packetSource, then call fill and show. The shared mPlaying flag keeps a second tap from starting
 * another ad while one is under way. When the full-screen ad closes or the reward ad grants its
 * reward, the dialog dismisses itself and finishTask completes the task on a worker thread, then
 * shows either RedSussDialog or a failure message on the UI thread. show() and onStart() handle
 * the window layout and hide the navigation bar where the device has one.
 */
package com.ixdazo.app.sdk.coinsdk.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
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
import com.ixdazo.app.sdk.coinsdk.Utils.NavigationBarUtils;
import com.ixdazo.app.sdk.coinsdk.Utils.UiUtils;
import com.ixdazo.app.sdk.coinsdk.api.CoinVSDK;
import com.ixdazo.app.sdk.coinsdk.config.Failure;
import com.ixdazo.app.sdk.coinsdk.manager.BigWinAD;
import com.ixdazo.app.sdk.coinsdk.manager.Report;
import com.ixdazo.app.sdk.coinsdk.thread.ThreadPool;

import java.util.HashMap;
import java.util.Map;

/**
 * Dialog that cannot be cancelled by an outside touch or the back key, so the only ways out are
 * the ad paths below.
 */
public class RedDialog extends Dialog {

    private static final String TAG = RedDialog.class.getSimpleName();

    /**
     * Activity that owns the dialog; it supplies resources, starts the ads, receives reports and
     * hosts the follow-up dialogs shown after this one is dismissed.
     */
    Activity mContext;
    /**
     * Chooses finshGameTask over finshTask in finishTask and is passed on unchanged to
     * RedSussDialog.
     */
    boolean mIsGame;
    // 2 = wb, 3 = ggl, 4 = wwj, 5 = zjd
    int packetSource;
    /**
     * Set while an ad started by either button is under way, so further taps play no second ad.
     */
    boolean mPlaying;

    /**
     * The content view is set before any findViewById call, because the lookups below would find
     * nothing without it. The task is kept by the listeners and later handed to finishTask.
     */
    public RedDialog(@NonNull final Activity context, final Task task, boolean isGame, int source) {
        super(context);
        mContext = context;
        setContentView(R.layout.dialog_red);
        // A BitmapDrawable with no bitmap draws nothing, so the default window background is
        // replaced by an empty one and only the layout's own background shows.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setCanceledOnTouchOutside(false);
        this.mIsGame = isGame;
        packetSource = source;
        // task.amount is turned into text and placed into the string resource's format slot; with
        // an amount of 100, "100" is substituted there. Html.fromHtml then renders any markup in
        // the resource as styled text.
        String desc = String.format(mContext.getResources().getString(R.string.coin_welcome_description), String.valueOf(task.amount));
        TextView descriView = (TextView) findViewById(R.id.welcome_description);
        descriView.setText(Html.fromHtml(desc));
        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that arrives while an ad is under way is ignored, so no second BigWinAD is
                // created.
                if (mPlaying) {
                    return;
                }
                mPlaying = true;
                // This toast appears at once on a tap, before the ad has loaded.
                Toast.makeText(mContext.getApplicationContext(), "金币正在火急火燎的赶来中～", Toast.LENGTH_SHORT).show();
                // The ad is given the screen width in dp. A new ad object is created on each tap
                // that plays.
                BigWinAD ad = new BigWinAD(mContext, "YOUR_FULLSCREEN_AD_SLOT_ID", UiUtils.getScreenWidthDp(mContext));
                // Every event is reported only for sources 2 to 5; any other packetSource skips
                // the report, but the rest of each callback still runs.
                ad.setADListener(new ADListener() {
                    @Override
                    public void onLoadSuss() {

                    }

                    @Override
                    public void onShowFailed(String msg) {
                        // A failed full-screen ad is reported with action "fail", then a toast is
                        // shown and the dialog is closed without finishing the task.
                        Map<String, String> properties = new HashMap<>();
                        properties.put("action", "fail");
                        
                        switch (packetSource){
                            case 2:
                                Report.send(mContext, "full_ad_wb_red_packet", properties);
                                break;
                            case 3:
                                Report.send(mContext, "full_ad_ggl_red_packet", properties);
                                break;
                            case 4:
                                Report.send(mContext, "full_ad_wwj_red_packet", properties);
                                break;
                            case 5:
                                Report.send(mContext, "full_ad_zjd_red_packet", properties);
                                break;
                        }
                        // The toast and dismiss are posted through ThreadPool.runOnUi, while
                        // onAdClose below calls dismiss directly.
                        ThreadPool.runOnUi(() -> {
                            Toast.makeText(mContext.getApplicationContext(), "视频加载失败，请稍后尝试。", Toast.LENGTH_SHORT).show();
                            dismiss();
                        });

                    }

                    @Override
                    public void onAdShow() {

                        // The same map is sent twice, and "place" is added only after the first
                        // send. For source 3, "full_ad_ggl_red_packet" is sent with action=show,
                        // and then "COINAD_ad_fullscreen_show" is sent with action=show and
                        // place=ggl.
                        Map<String, String> properties = new HashMap<>();
                        properties.put("action", "show");

                        switch (packetSource){
                            case 2:
                                Report.send(mContext, "full_ad_wb_red_packet", properties);
                                properties.put("place", "wb");
                                Report.send(mContext, "COINAD_ad_fullscreen_show", properties);
                                break;
                            case 3:
                                Report.send(mContext, "full_ad_ggl_red_packet", properties);
                                properties.put("place", "ggl");
                                Report.send(mContext, "COINAD_ad_fullscreen_show", properties);
                                break;
                            case 4:
                                Report.send(mContext, "full_ad_wwj_red_packet", properties);
                                properties.put("place", "wwj");
                                Report.send(mContext, "COINAD_ad_fullscreen_show", properties);
                                break;
                            case 5:
                                Report.send(mContext, "full_ad_zjd_red_packet", properties);
                                properties.put("place", "zjd");
                                Report.send(mContext, "COINAD_ad_fullscreen_show", properties);
                                break;
                        }
                    }

                    @Override
                    public void onAdClose() {

                        // For the full-screen ad, closing it counts as the reward: action "reward"
                        // is reported and the task is finished with a multiple of 1. mPlaying is
                        // left set because the dialog is dismissed here.
                        Map<String, String> properties = new HashMap<>();
                        properties.put("action", "reward");
                        switch (packetSource){
                            case 2:
                                Report.send(mContext, "full_ad_wb_red_packet", properties);
                                break;
                            case 3:
                                Report.send(mContext, "full_ad_ggl_red_packet", properties);
                                break;
                            case 4:
                                Report.send(mContext, "full_ad_wwj_red_packet", properties);
                                break;
                            case 5:
                                Report.send(mContext, "full_ad_zjd_red_packet", properties);
                                break;
                        }

                        // Dismissing first means that RedSussDialog or the failure message from
                        // finishTask appears over the Activity rather than over this dialog.
                        dismiss();
                        finishTask(task, 1);
                    }

                    @Override
                    public void onAdClick() {
                        // Clicks are only reported; the ad and the dialog keep their state.
                        Map<String, String> properties = new HashMap<>();
                        properties.put("action", "click");
                        switch (packetSource){
                            case 2:
                                Report.send(mContext, "full_ad_wb_red_packet", properties);
                                break;
                            case 3:
                                Report.send(mContext, "full_ad_ggl_red_packet", properties);
                                break;
                            case 4:
                                Report.send(mContext, "full_ad_wwj_red_packet", properties);
                                break;
                            case 5:
                                Report.send(mContext, "full_ad_zjd_red_packet", properties);
                                break;
                        }
                    }

                    @Override
                    public void onReward() {

                    }
                });
                // The listener is attached before fill, so every event from loading and showing
                // reaches it.
                ad.fill();
                ad.show(null);
            }
        });
        // Follows the same pattern as the close button, with a reward slot, event names prefixed
        // "reward_ad_", and "COINAD_ad_reward_show" as the show event.
        findViewById(R.id.red_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlaying) {
                    return;
                }
                mPlaying = true;
                Toast.makeText(mContext.getApplicationContext(), "金币正在火急火燎的赶来中～", Toast.LENGTH_SHORT).show();
                BigWinAD ad = new BigWinAD(mContext, "YOUR_REWARD_AD_SLOT_ID", UiUtils.getScreenWidthDp(mContext));
                ad.setADListener(new ADListener(){
                    @Override
                    public void onLoadSuss() {

                    }

                    @Override
                    public void onShowFailed(String msg) {

                        // As with the full-screen ad, a failure reports "fail", shows a toast and
                        // closes the dialog, and the task stays unfinished.
                        Map<String, String> properties = new HashMap<>();
                        properties.put("action", "fail");
                        
                        switch (packetSource){
                            case 2:
                                Report.send(mContext, "reward_ad_wb_red_packet", properties);
                                break;
                            case 3:
                                Report.send(mContext, "reward_ad_ggl_red_packet", properties);
                                break;
                            case 4:
                                Report.send(mContext, "reward_ad_wwj_red_packet", properties);
                                break;
                            case 5:
                                Report.send(mContext, "reward_ad_zjd_red_packet", properties);
                                break;
                        }

                        ThreadPool.runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext.getApplicationContext(), "视频加载失败，请稍后尝试。", Toast.LENGTH_SHORT).show();
                                dismiss();
                            }
                        });
                    }

                    @Override
                    public void onAdShow() {
                        // For source 5, "reward_ad_zjd_red_packet" is sent with action=show, and
                        // then "COINAD_ad_reward_show" is sent with the same map plus place=zjd.
                        Map<String, String> properties = new HashMap<>();
                        properties.put("action", "show");

                        switch (packetSource){
                            case 2:
                                Report.send(mContext, "reward_ad_wb_red_packet", properties);
                                properties.put("place", "wb");
                                Report.send(mContext, "COINAD_ad_reward_show", properties);
                                break;
                            case 3:
                                Report.send(mContext, "reward_ad_ggl_red_packet", properties);
                                properties.put("place", "ggl");
                                Report.send(mContext, "COINAD_ad_reward_show", properties);
                                break;
                            case 4:
                                Report.send(mContext, "reward_ad_wwj_red_packet", properties);
                                properties.put("place", "wwj");
                                Report.send(mContext, "COINAD_ad_reward_show", properties);
                                break;
                            case 5:
                                Report.send(mContext, "reward_ad_zjd_red_packet", properties);
                                properties.put("place", "zjd");
                                Report.send(mContext, "COINAD_ad_reward_show", properties);
                                break;
                        }
                    }

                    @Override
                    public void onAdClose() {
                        // After a reward this dialog is gone; closed before it, a tap plays again.
                        mPlaying = false;
                    }

                    @Override
                    public void onAdClick() {
                        Map<String, String> properties = new HashMap<>();
                        properties.put("action", "click");
                        switch (packetSource){
                            case 2:
                                Report.send(mContext, "reward_ad_wb_red_packet", properties);
                                break;
                            case 3:
                                Report.send(mContext, "reward_ad_ggl_red_packet", properties);
                                break;
                            case 4:
                                Report.send(mContext, "reward_ad_wwj_red_packet", properties);
                                break;
                            case 5:
                                Report.send(mContext, "reward_ad_zjd_red_packet", properties);
                                break;
                        }
                    }

                    // For the reward ad, only onReward completes the task. Closing the ad without
                    // a reward leaves this dialog showing and the task unfinished.
                    @Override
                    public void onReward() {
                        // The reward is reported first; then the dialog is dismissed and the task
                        // is finished with a multiple of 1, as on the full-screen path.
                        Map<String, String> properties = new HashMap<>();
                        properties.put("action", "reward");
                        switch (packetSource){
                            case 2:
                                Report.send(mContext, "reward_ad_wb_red_packet", properties);
                                break;
                            case 3:
                                Report.send(mContext, "reward_ad_ggl_red_packet", properties);
                                break;
                            case 4:
                                Report.send(mContext, "reward_ad_wwj_red_packet", properties);
                                break;
                            case 5:
                                Report.send(mContext, "reward_ad_zjd_red_packet", properties);
                                break;
                        }

                        dismiss();
                        finishTask(task, 1);
                    }
                });
                // fill is called before show, as on the close button; show receives null here.
                ad.fill();
                ad.show(null);
            }
        });

    }

    /**
     * Completes the task with the server-side SDK. It does nothing when task.task is null or
     * empty, and in that case no success or failure dialog is ever shown. Both callers pass a
     * multiple of 1, and it goes unchanged to CoinVSDK.
     */
    private void finishTask(final Task task, final int multiple) {
        if (task.task == null || task.task.equals("")) {
            return;
        }
        // The SDK call runs on a worker thread, and each of its callbacks hops back to the UI
        // thread before showing any dialog.
        ThreadPool.runOnWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    // Non-game tasks go to finshTask and game tasks go to finshGameTask. Both
                    // branches share the same success and failure handling.
                    if (!mIsGame) {
                        CoinVSDK.getInstance().finshTask(task, multiple, new TaskListener() {
                            @Override
                            public void onFailure(final String msg) {
                                // On failure, the SDK's message is shown through Failure.Show with
                                // a cancel listener that does nothing, so no retry or further step
                                // follows.
                                ThreadPool.runOnUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        Failure.Show(mContext, msg, new FailListener() {
                                            @Override
                                            public void cancal(String msg) {
                                            }
                                        });
                                    }
                                });
                            }

                            @Override
                            public void onSuccess() {
                                ThreadPool.runOnUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On success, a new RedSussDialog gets the same task, game
                                        // flag and source, so its own reports and follow-up can
                                        // use them.
                                        new RedSussDialog(mContext, task, mIsGame, packetSource).show();
                                    }
                                });
                            }
                        });
                    } else {
                        CoinVSDK.getInstance().finshGameTask(task, multiple, new TaskListener() {
                            @Override
                            public void onSuccess() {
                                ThreadPool.runOnUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        new RedSussDialog(mContext, task, mIsGame, packetSource).show();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(final String msg) {
                                ThreadPool.runOnUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        Failure.Show(mContext, msg, new FailListener() {
                                            @Override
                                            public void cancal(String msg) {
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }


                } catch (SDKErrorException e) {
                    // This dialog is already gone, so the failure is shown on the Activity.
                    e.printStackTrace();
                    // Failure.Show is called here directly on the worker thread, not through
                    // ThreadPool.runOnUi as in the listener callbacks above.
                    Failure.Show(mContext, e.getMessage(), new FailListener() {
                        @Override
                        public void cancal(String msg) {
                        }
                    });
                }
            }
        });
    }

    /**
     * Hides the status bar and navigation bar with sticky immersive mode, while laying content out
     * as if they were hidden so the layout stays stable. The flags are applied only on KitKat or
     * later, since sticky immersive mode starts at that API level.
     */
    private void fullScreenImmersive(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            view.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Handles the back key so the dialog cannot be closed with it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super keeps the Dialog's own back handling from
        // starting, so back never cancels the dialog. Every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs each time the dialog starts, after the window exists.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Window win = this.getWindow();
        // Zeroing the decor view's padding removes the window's default inset, so the MATCH_PARENT
        // width below really spans the screen.
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The width fills the screen and the height follows the content of the layout.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
    }

    /**
     * Devices that report a navigation bar height of zero or less get a plain show; all others
     * take the immersive path.
     */
    @Override
    public void show() {
        if (NavigationBarUtils.getNavigationBarHeight(getContext()) <= 0) {
            super.show();
        } else {
            // keep the window unfocusable while showing so the navigation bar stays hidden
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            super.show();
            // The immersive flags are applied once the decor view has been shown.
            // FLAG_NOT_FOCUSABLE is then cleared so the dialog takes focus and input again.
            fullScreenImmersive(getWindow().getDecorView());
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

}
