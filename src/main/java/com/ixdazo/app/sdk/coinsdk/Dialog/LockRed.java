/*
 * Shows a reward packet dialog in one of two states, unopened or opened, chosen by isopen, and
 * init() draws whichever state is current. In the unopened state a repeating pulse scales the open
 * button while a worker thread fetches the task and its random amount, then wires the open button
 * to play a rewarded ad. A reward calls finishTask(), which reports the task on a worker thread
 * and, on success, re-runs init() on the UI thread. The opened state shows the amount, the coin
 * balance converted to money and a withdrawal threshold, and its "again" button repeats the ad
 * flow. The field task and the flags isopen and mPlaying are shared between click handlers, worker
 * runnables and ad callbacks; the back key skips the default handling, so the close and go-main
 * buttons dismiss the dialog.
 */
package com.ixdazo.app.sdk.coinsdk.Dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ixdazo.app.sdk.coinsdk.Bean.Commodity;
import com.ixdazo.app.sdk.coinsdk.Bean.Task;
import com.ixdazo.app.sdk.coinsdk.Exception.SDKErrorException;
import com.ixdazo.app.sdk.coinsdk.Listener.ADListener;
import com.ixdazo.app.sdk.coinsdk.Listener.FailListener;
import com.ixdazo.app.sdk.coinsdk.Listener.RandomListener;
import com.ixdazo.app.sdk.coinsdk.Listener.TaskListener;
import com.ixdazo.app.sdk.coinsdk.R;
import com.ixdazo.app.sdk.coinsdk.Utils.LOG;
import com.ixdazo.app.sdk.coinsdk.Utils.UiUtils;
import com.ixdazo.app.sdk.coinsdk.api.CoinVSDK;
import com.ixdazo.app.sdk.coinsdk.config.Failure;
import com.ixdazo.app.sdk.coinsdk.manager.BigWinAD;
import com.ixdazo.app.sdk.coinsdk.manager.Report;
import com.ixdazo.app.sdk.coinsdk.thread.ThreadPool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LockRed extends Dialog {
    private Activity mContext;
    private LockRedListener lockRedListener;
    /**
     * Reassigned by each worker fetch in init(). Its amount is filled in by the random-start
     * callback and read by the click handlers and the opened view, so it can be null until the
     * first fetch completes.
     */
    private Task task;
    /**
     * Chooses which branch init() draws; false from construction, set true on the first
     * open-button tap and never cleared in this class.
     */
    private boolean isopen;
    /**
     * Set while an ad started by the open or "again" button is under way, so further taps play no
     * second ad.
     */
    private boolean mPlaying;
    /**
     * Stays empty until an opened-state render finds a commodity with stock, so the commodity list
     * is fetched again on each render until one is found.
     */
    private String withdrawThreshold = "";

    /**
     * Callbacks to the owner: close receives the task's remaining time, or -1 if it could not be
     * read, and goMain runs just before the dialog dismisses itself.
     */
    public interface LockRedListener {
        void close(int time);

        void goMain();
    }

    public LockRed(@NonNull Activity context, LockRedListener lockRedListener) {
        super(context);
        this.mContext = context;
        this.lockRedListener = lockRedListener;

        setContentView(R.layout.view_lock_red);
        getWindow().setWindowAnimations(R.style.LockRedStyle);
        // A BitmapDrawable with no bitmap draws nothing, so the window's default background is
        // replaced by an empty one.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setCanceledOnTouchOutside(false);
        isopen = false;
        // Must run before init(), which reads coinAnimator.isRunning() and would hit a null
        // animator otherwise.
        setAnimator();
        init();

        Report.send(mContext, "Home_redpack_click");

        findViewById(R.id.red_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // If the worker fetch has not set task yet, reading task.time throws and the
                    // catch below reports -1 instead.
                    lockRedListener.close(task.time);
                } catch (Exception e) {
                    lockRedListener.close(-1);
                }

                // The pulse of the unopened packet repeats forever; it must not outlive the dialog.
                coinAnimator.cancel();
                LockRed.this.dismiss();
            }
        });
    }

    /**
     * Called from an ad reward callback. It hands the current task to the SDK with 1 on a worker
     * thread; on success init() re-runs on the UI thread and, since isopen was set before the ad,
     * draws the opened state.
     */
    private void finishTask() {
        ThreadPool.runOnWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    LOG.D("LOCKRED","finishtask");
                    CoinVSDK.getInstance().finshTask(task, 1, new TaskListener() {
                        @Override
                        public void onFailure(String msg) {
                            Failure.Show(mContext, msg, new FailListener() {
                                @Override
                                public void cancal(String msg) {

                                }
                            });
                        }

                        @Override
                        public void onSuccess() {
                            LOG.D("LOCKRED","finishtask onSuccess");
                            ThreadPool.runOnUi(new Runnable() {
                                @Override
                                public void run() {
                                    LockRed.this.init();
                                }
                            });
                        }
                    });
                } catch (SDKErrorException e) {
                    // Shown like a failed finish; the dialog keeps its current state.
                    e.printStackTrace();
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
     * Draws the state chosen by isopen and starts the worker fetches that fill in task and the
     * texts; it runs from the constructor and again after each successful finishTask().
     */
    private void init() {
        LOG.D("LOCKRED","init");
        if (!isopen) {
            findViewById(R.id.no_open).setVisibility(View.VISIBLE);
            findViewById(R.id.open).setVisibility(View.GONE);
            // The guard keeps a repeated call from restarting a pulse that is already running.
            if (!coinAnimator.isRunning()) {
                coinAnimator.start();
            }

            ThreadPool.runOnWorker(new Runnable() {
                @Override
                public void run() {
                    try {
                        task = CoinVSDK.getInstance().getTaskInfo("RLO5ZXBZPNKDQR2N");
                        // The amount is written by this callback; the check below reads only
                        // task.time, so it does not wait for the amount.
                        CoinVSDK.getInstance().randomTaskStart(task, new RandomListener() {
                            @Override
                            public void onSuccess(long res) {
                                task.amount = res;
                            }

                            @Override
                            public void onFailure(String msg) {

                            }
                        });
                        // The open button gets a click listener only when the task has time left;
                        // otherwise taps on it do nothing.
                        if (task != null && task.time > 0) {
                            ThreadPool.runOnUi(new Runnable() {
                                @Override
                                public void run() {
                                    findViewById(R.id.open_btn).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            LOG.D("aaaaaaaaaaaa", "button\u88ab\u70b9\u51fb\uff0c" + task.taskName + ",task.amount:" + task.amount);
                                            // A negative amount leads to a short toast instead of
                                            // an ad.
                                            if (task.amount >= 0) {
                                                // mPlaying stops a second tap from starting a second
                                                // ad while one is under way.
                                                if (mPlaying) {
                                                    return;
                                                }
                                                mPlaying = true;
                                                // Set before the ad plays so that the init() run by
                                                // finishTask() after a reward draws the opened
                                                // state.
                                                isopen = true;
                                                BigWinAD ad = new BigWinAD(mContext, "6071001926-930838383", UiUtils.getScreenWidthDp(mContext));
                                                ad.setADListener(new ADListener() {
                                                    @Override
                                                    public void onReward() {
                                                        LockRed.this.finishTask();
                                                        Report.send(mContext, "Home_redpack_success");
                                                    }

                                                    @Override
                                                    public void onAdShow() {

                                                    }

                                                    @Override
                                                    public void onAdClose() {
                                                        // Cleared on close or on a failed show, so a later
                                                        // tap can start a new ad.
                                                        mPlaying = false;
                                                    }

                                                    @Override
                                                    public void onAdClick() {

                                                    }

                                                    @Override
                                                    public void onLoadSuss() {

                                                    }

                                                    @Override
                                                    public void onShowFailed(String msg) {
                                                        mPlaying = false;
                                                    }
                                                });

                                                // fill() then show(null) runs the ad; the listener
                                                // above must be set before this so its reward
                                                // callback is in place.
                                                ad.fill();
                                                ad.show(null);
                                            } else {
                                                ThreadPool.runOnUi(() -> Toast.makeText(mContext.getApplicationContext(), "\u7ea2\u5305\u6b63\u5728\u8d76\u6765\u4e2d", Toast.LENGTH_SHORT).show());
                                            }
                                        }
                                    });
                                }
                            });

                        }
                    } catch (SDKErrorException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // The pulse repeats forever, so the opened state has to stop it here.
            if (coinAnimator.isRunning()) {
                coinAnimator.cancel();
            }
            findViewById(R.id.no_open).setVisibility(View.GONE);
            findViewById(R.id.open).setVisibility(View.VISIBLE);

            findViewById(R.id.go_main).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lockRedListener.goMain();
                    LockRed.this.dismiss();
                }
            });

            // For example an amount of 50 is shown as "+50"; a null task or negative amount leaves
            // the text unchanged.
            if (task != null && task.amount >= 0) {
                ((TextView) findViewById(R.id.lock_red_task_coin)).setText("+" + task.amount);
            }

            ThreadPool.runOnWorker(new Runnable() {
                @Override
                public void run() {
                    // Read on the worker thread; the result is passed to the UI thread through the
                    // runnable below.
                    long coin = CoinVSDK.getInstance().getUser().coin;
                    if (withdrawThreshold.equals("")) {
                        try {
                            // The first commodity that still has stock sets the withdrawal threshold shown to the user
                            List<Commodity> commodities = CoinVSDK.getInstance().getCommodityInfo();
                            for (int i = 0; i < commodities.size(); i++) {
                                // A commodity has stock when restricted minus finished is above
                                // zero, e.g. 10 restricted and 10 finished gives 0 and is skipped.
                                if ((commodities.get(i).restricted - commodities.get(i).finished) > 0) {
                                    LOG.D("aaaaaaaaaalock", commodities.get(i).toString());
                                    // cash is divided by 100 and a whole result drops its
                                    // decimals: 500 gives "5", while 150 gives "1.5".
                                    if (commodities.get(i).cash/100.0 == (int) (commodities.get(i).cash/100.0)) {
                                        withdrawThreshold = String.valueOf((int) (commodities.get(i).cash/100.0));
                                        break;
                                    } else {
                                        withdrawThreshold = commodities.get(i).cash/100.0 + "";
                                        break;
                                    }
                                }
                            }
                        } catch (SDKErrorException e) {
                            e.printStackTrace();
                        }
                    }
                    String money = "0";
                    // Balances under 100 keep "0" and skip the exchange-rate call.
                    if (coin >= 100) {
                        try {
                            // The balance is divided by the rate, cut to an int, then divided by
                            // 100.0: coin 12345 at rate 10 gives 1234 and then "12.34".
                            money = (int) (coin / CoinVSDK.getInstance().getExchangeRate()) / 100.0 + "";
                        } catch (SDKErrorException e) {
                            e.printStackTrace();
                        }
                    }
                    // Copies taken here so the UI runnable shows the values computed on this pass.
                    String finalThreshold = withdrawThreshold;
                    LOG.D("aaaaaaaaaalock", withdrawThreshold);
                    String finalMoney = money;
                    ThreadPool.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            ((TextView) findViewById(R.id.text_tip)).setText("\u4f59\u989d\u6ee1" + finalThreshold + "\u5143\u5373\u53ef\u63d0\u73b0\n\u5378\u8f7d\u4f59\u989d\u6e05\u96f6");
                            ((TextView) findViewById(R.id.lock_red_coin)).setText("\u5f53\u524d\u4f59\u989d: " + coin + "\u2248" + finalMoney + "\u5143");
                        }
                    });
                }
            });

            ThreadPool.runOnWorker(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Fetches the task again so the "again" button reflects the time left
                        // after the finish.
                        task = CoinVSDK.getInstance().getTaskInfo("RLO5ZXBZPNKDQR2N");
                        CoinVSDK.getInstance().randomTaskStart(task, new RandomListener() {
                            @Override
                            public void onSuccess(long res) {
                                task.amount = res;
                            }

                            @Override
                            public void onFailure(String msg) {

                            }
                        });

                        ThreadPool.runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                if (task != null) {
                                    // With no time left the button is disabled and greyed; a
                                    // disabled view receives no clicks, so the listener below only
                                    // fires while time remains.
                                    if (task.time <= 0) {
                                        findViewById(R.id.again).setEnabled(false);
                                        ((TextView) findViewById(R.id.again)).setTextColor(mContext.getResources().getColor(R.color.colorFFF5F5F5));
                                    } else {
                                        findViewById(R.id.again).setEnabled(true);
                                        ((TextView) findViewById(R.id.again)).setTextColor(mContext.getResources().getColor(R.color.colorBlack));
                                    }
                                }

                                findViewById(R.id.again).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("type", 1);
                                        // Reported on every tap, before the amount and mPlaying
                                        // checks below.
                                        Report.send(getContext(), "lockscreen_redpack_onemore", map);

                                        // Same ad flow as the open button, except that isopen is
                                        // already true and is left alone.
                                        if (task.amount >= 0) {
                                            if (mPlaying) {
                                                return;
                                            }
                                            mPlaying = true;
                                            BigWinAD ad = new BigWinAD(mContext, "6071001926-930838383", UiUtils.getScreenWidthDp(mContext));
                                            ad.setADListener(new ADListener() {
                                                @Override
                                                public void onReward() {
                                                    LockRed.this.finishTask();
                                                    Report.send(mContext, "Home_redpack_success");
                                                }

                                                @Override
                                                public void onAdShow() {

                                                }

                                                @Override
                                                public void onAdClose() {
                                                    mPlaying = false;
                                                }

                                                @Override
                                                public void onAdClick() {

                                                }

                                                @Override
                                                public void onLoadSuss() {

                                                }

                                                @Override
                                                public void onShowFailed(String msg) {
                                                    mPlaying = false;
                                                }
                                            });

                                            ad.fill();
                                            ad.show(null);
                                        } else {
                                            ThreadPool.runOnUi(() -> Toast.makeText(mContext.getApplicationContext(), "\u7ea2\u5305\u6b63\u5728\u8d76\u6765\u4e2d", Toast.LENGTH_SHORT).show());
                                        }
                                    }
                                });
                            }
                        });
                    } catch (
                            SDKErrorException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Created by setAnimator() in the constructor before init() first reads it.
     */
    private ValueAnimator coinAnimator;

    private void setAnimator() {
        // Two dips and overshoots, then holds at 1.0: 15 values give 14 linear segments of about
        // 179 ms over 2500 ms, so the pulse takes about 1071 ms and the rest is a still pause of
        // about 1429 ms.
        coinAnimator = ValueAnimator.ofFloat(1.0f, 0.6f, 1.2f, 1.0f, 0.6f, 1.2f, 1.0f, 1.0f, 1.0f,
                1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        coinAnimator.setDuration(2500);
        coinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float currentValue = (Float) valueAnimator.getAnimatedValue();
                // The same value goes to both axes so the button scales evenly around its pivot.
                findViewById(R.id.open_btn).setScaleX(currentValue);
                findViewById(R.id.open_btn).setScaleY(currentValue);
            }
        });
        coinAnimator.setInterpolator(new LinearInterpolator());
        // The animation repeats forever, so it must be cancelled in the opened branch of init()
        // and on close.
        coinAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is not passed to Dialog's default handling, so it does not cancel the
        // dialog; other keys go to the superclass as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
