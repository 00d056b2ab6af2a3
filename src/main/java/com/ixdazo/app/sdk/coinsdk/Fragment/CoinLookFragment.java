/*
 * Runs a timed coin reward: a task from CoinVSDK sets how far a circular progress bar must fill,
 * the bar advances only while ticksLeft is kept positive by swipeUp or swipeDown, and once it is
 * full the coin pulses and a tap claims the reward through an AdDialog. initTask fetches the task
 * on a worker thread, resets the counters and starts one 100 ms Timer per view, whose ticks post
 * view updates to the UI thread. Closing the dialog calls initTask again to start a new round.
 * These fields are shared between worker, timer and UI threads.
 */
package com.ixdazo.app.sdk.coinsdk.Fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.ixdazo.app.sdk.coinsdk.Bean.Task;
import com.ixdazo.app.sdk.coinsdk.Dialog.AdDialog;
import com.ixdazo.app.sdk.coinsdk.Exception.SDKErrorException;
import com.ixdazo.app.sdk.coinsdk.Fragment.news.NXCpuAD;
import com.ixdazo.app.sdk.coinsdk.Listener.FailListener;
import com.ixdazo.app.sdk.coinsdk.Listener.RandomListener;
import com.ixdazo.app.sdk.coinsdk.R;
import com.ixdazo.app.sdk.coinsdk.Utils.LOG;
import com.ixdazo.app.sdk.coinsdk.View.CircleProgressView;
import com.ixdazo.app.sdk.coinsdk.api.CoinVSDK;
import com.ixdazo.app.sdk.coinsdk.config.Failure;
import com.ixdazo.app.sdk.coinsdk.manager.ActivityMonitor;
import com.ixdazo.app.sdk.coinsdk.manager.CoinPreferencesManager;
import com.ixdazo.app.sdk.coinsdk.manager.Report;
import com.ixdazo.app.sdk.coinsdk.thread.ThreadPool;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class CoinLookFragment extends Fragment {
    ValueAnimator coinAnimator;//金币缩放动画
    /**
     * Ticks still allowed to do work: each 100 ms tick decrements it and does anything only while
     * the result is 0 or more, so setting it to 50 gives 50 working ticks, about 5 seconds.
     */
    int ticksLeft;
    /**
     * Current progress value; it climbs by one per working tick until it reaches clearance / 100,
     * and initTask resets it to 0.
     */
    int step;
    Context mContext;
    View mView;
    CircleProgressView mCircleProgressView;
    /**
     * Task from the latest successful getTaskInfo call, read by the timer ticks and the tap
     * handler.
     */
    Task mTask;
    /**
     * Repeating 100 ms timer created in initTask; onDestroyView cancels it.
     */
    private Timer mTimer;
    /**
     * Blocks repeated taps from opening more than one dialog. It turns true again when the dialog
     * is dismissed or the random-amount request fails.
     */
    boolean canTap;
    private String previousActivity;
    private String lastActivity;
    /**
     * Child fragment shown in the coin_look_fragment container; it is reloaded whenever the page
     * becomes visible while resumed.
     */
    private NXCpuAD cpuAD;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_look, container, false);
        canTap = true;
        hasTimer = false;
        cpuAD = new NXCpuAD();
        setAnimator();
        // commitNow attaches the child at once, so cpuAD is in place before the view is returned.
        getChildFragmentManager().beginTransaction().replace(R.id.coin_look_fragment, cpuAD).commitNow();
        mCircleProgressView = mView.findViewById(R.id.circleProgress);
        // Each view creation registers a listener; it feeds previousActivity and lastActivity,
        // which onResume and setUserVisibleHint check.
        ActivityMonitor.getInstance().registOnChangedListener(new ActivityNameListener());
        return mView;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView makes a new view and animator and resets hasTimer, so the next resume
        // starts a new timer.
        if (mTimer != null) mTimer.cancel();
        coinAnimator.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CoinLookFragment");
    }

    public void initTask() {
        ThreadPool.runOnWorker(() -> {
            try {
                mTask = CoinVSDK.getInstance().getTaskInfo("H9TFA2BWW9QKHERO");
                if (mTask != null) {
                    // A task with time 0 or less hides the coin area and returns before the
                    // counters are reset or a timer is made.
                    if (mTask.time <= 0) {
                        ThreadPool.runOnUi(() -> mView.findViewById(R.id.look_task).setVisibility(View.GONE));
                        return;
                    }
                }
                // Also reached when mTask is null; the area is shown, but the UI step below then
                // returns without making a timer.
                ThreadPool.runOnUi(() -> mView.findViewById(R.id.look_task).setVisibility(View.VISIBLE));
            } catch (SDKErrorException sde) {
                sde.printStackTrace();
                Failure.Show(mContext, sde.getMessage(), s -> {
                    // Failure codes 108 and 109 hide the area; other codes leave its visibility as
                    // it was.
                    if (s.equals("109") || s.equals("108")) {
                        ThreadPool.runOnUi(() -> mView.findViewById(R.id.look_task).setVisibility(View.GONE));
                    }
                });
            }
            // Starting at 1 lets exactly one tick run: it decrements to 0 and works, while the
            // next tick reaches -1 and does nothing until a swipe raises the count.
            ticksLeft = 1;
            step = 0;
            // Only one Timer is created per view. Later calls reuse it with the reset ticksLeft and
            // step.
            if (!hasTimer) {
                ThreadPool.runOnUi(() -> {
                    // Without a usable task, hasTimer stays false, so a later initTask can try
                    // again to create the timer.
                    if (mTask == null || mTask.task.equals(""))
                        return;
                    // The bar's maximum is clearance / 100; with a clearance of 3000 the maximum
                    // is 30, so 30 working ticks, about 3 seconds, fill it.
                    mCircleProgressView.setMaxValue((mTask.clearance / 100));
                    mTimer = new Timer();
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer's own thread; all view work is posted to the UI
                            // thread.
                            ticksLeft--;
                            if (ticksLeft >= 0) {
                                // While progress is below the maximum, the coin stops pulsing and
                                // an empty click listener replaces any earlier one, so a tap does
                                // nothing.
                                if (step < (mTask.clearance / 100)) {
                                    ThreadPool.runOnUi(() -> {
                                        if (coinAnimator.isRunning())
                                            coinAnimator.cancel();
                                        mCircleProgressView.setCurrentValue(step++);
                                        mView.findViewById(R.id.look_task).setOnClickListener(v -> {

                                        });
                                    });

                                } else {
                                    if (ticksLeft < -500)
                                        ticksLeft = -5;
                                    // Progress is full: start the pulse if it is not already
                                    // running and make the coin claim the reward on tap. This runs
                                    // only on a tick where ticksLeft is still 0 or more.
                                    ThreadPool.runOnUi(() -> {
                                        if (!coinAnimator.isRunning())
                                            coinAnimator.start();
                                        mView.findViewById(R.id.look_task).setOnClickListener(v -> {
                                            LOG.D("aaaaaaa","被点了");
                                            if (canTap) {
                                                canTap = false;
                                                //金币转动点击量
                                                Report.send(mContext,"kk_coin_click");
                                                finishDayTask(mTask);
                                            }
                                        });
                                    });
                                }

                            }
                        }
                    }, 0, 100);//延迟0ms后执行
                    // Set only after the timer is scheduled; onCreateView clears it for the next
                    // view.
                    hasTimer = true;
                });
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * True once this view's timer exists; it is read on the worker thread in initTask and set on
     * the UI thread.
     */
    private boolean hasTimer;


    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            // previousActivity holds the activity resumed before the latest one. While that is the
            // ad SDK's AppActivity, initTask is skipped, so step and ticksLeft are not reset.
            if(previousActivity == null || !previousActivity.equals("com.baidu.mobads.sdk.api.AppActivity"))
                initTask();
            MobclickAgent.onPageStart("CoinLookFragment");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LOG.D("aaaaaaaa","look,setUserVisibleHint:"+isVisibleToUser+",isResumed:"+isResumed());
        // Becoming visible while resumed restarts the round under the same activity check as
        // onResume and reloads the child fragment; any other change, including becoming visible
        // before resume, ends the analytics page.
        if (isVisibleToUser && isResumed()) {
            if(previousActivity == null || !previousActivity.equals("com.baidu.mobads.sdk.api.AppActivity"))
                initTask();
            MobclickAgent.onPageStart("CoinLookFragment");
            cpuAD.reload();
        } else {
            MobclickAgent.onPageEnd("CoinLookFragment");
        }
    }

    /**
     * Type 0 tasks show the reward dialog with the task's amount straight away; other types first
     * request a random amount, and startRandomTask shows the dialog once it arrives.
     */
    final void finishDayTask(Task task) {
        if (task.type == 0) {
            // The dialog is shown only while an attached, unfinished activity exists.
            if (getActivity() == null || getActivity().isFinishing()) return;
            AdDialog dialog = new AdDialog(getActivity(), 0, Html.fromHtml(String.format(mContext.getResources().getString(R.string.ad_dialog_coin), String.valueOf(task.amount))), true, task, false, 15);
            dialog.show();
            // Dismissing re-enables taps, records the look via setLook, reports success and calls
            // initTask, which resets step and ticksLeft so the existing timer starts a new round.
            dialog.setOnDismissListener(di -> {
                canTap = true;
                CoinPreferencesManager.getInstance().setLook();
                Report.send(mContext,"kk_coin_success");
                initTask();
            });
        } else {
            // startRandomTask posts to the worker pool again, so the request runs two hops away
            // from the UI thread.
            ThreadPool.runOnWorker(new Runnable() {
                @Override
                public void run() {
                    startRandomTask(task);
                }
            });
        }
    }

    /**
     * Shows the same dialog, with the same dismiss handling, as the type 0 branch of
     * finishDayTask, once startRandomTask has set the amount; only the order of the report and
     * initTask differs.
     */
    final void finishTask(Task task) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        AdDialog dialog = new AdDialog(getActivity(), 0, Html.fromHtml(String.format(mContext.getResources().getString(R.string.ad_dialog_coin), String.valueOf(task.amount))), true, task, false, 15);
        dialog.show();
        dialog.setOnDismissListener(di -> {
            canTap = true;
            CoinPreferencesManager.getInstance().setLook();
            initTask();
            Report.send(mContext,"kk_coin_success");
        });
    }

    private void setAnimator() {

        // Twelve key values over 2000 ms give eleven linear segments of about 182 ms: the first
        // six pulse the coin twice (shrink to 0.6, grow to 1.2, back to 1.0) in about 1.09 s, and
        // the last five hold 1.0 for about 0.91 s before the cycle repeats.
        coinAnimator = ValueAnimator.ofFloat(1.0f, 0.6f, 1.2f, 1.0f, 0.6f, 1.2f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        coinAnimator.setDuration(2000);
        coinAnimator.addUpdateListener(animation -> {
            float currentValue = (float) animation.getAnimatedValue();
            // Both scales get the same value, so the coin grows and shrinks evenly.
            mView.findViewById(R.id.look_coin).setScaleX(currentValue);
            mView.findViewById(R.id.look_coin).setScaleY(currentValue);
        });
        coinAnimator.setInterpolator(new LinearInterpolator());
        // The timer cancels the animation again once progress is counting.
        coinAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    public float startX, startY;

    public interface MyOnTouchListener {
        boolean onTouch(MotionEvent event);

    }

    public float offSetX, offSetY;

    private void startRandomTask(Task task) {
        ThreadPool.runOnWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    // The result arrives through the listener, and both callbacks post their work
                    // to the UI thread.
                    CoinVSDK.getInstance().randomTaskStart(task, new RandomListener() {
                        @Override
                        public void onFailure(String msg) {
                            ThreadPool.runOnUi(new Runnable() {
                                @Override
                                public void run() {
                                    // No dialog follows to turn canTap back on, so the next tap may try again.
                                    canTap = true;
                                    if(mContext == null) return;
                                    Toast.makeText(mContext.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onSuccess(long num) {
                            ThreadPool.runOnUi(new Runnable() {
                                @Override
                                public void run() {
                                    if(mContext == null) return;
                                    // The random amount overwrites task.amount, so the dialog in
                                    // finishTask shows the number returned.
                                    task.amount = num;
                                    finishTask(task);
                                }
                            });

                        }
                    });
                } catch (SDKErrorException sde) {
                    sde.printStackTrace();
                    // A thrown error frees canTap as onFailure does, but shows no toast; the
                    // message goes to Failure.Show, whose callback does nothing.
                    canTap = true;
                    Failure.Show(mContext, sde.getMessage(), new FailListener() {
                        @Override
                        public void cancal(String message) {


                        }
                    });
                }
            }
        });
    }

    public void swipeUp(){
        // Grants 50 more working ticks, about 5 seconds, in which progress can advance or, once it
        // is full, the coin can be activated.
        ticksLeft = 50;
    }
    public void swipeDown(){
        // Has the same effect as swipeUp; the direction makes no difference.
        ticksLeft = 50;
    }

    /**
     * Receives activity changes from ActivityMonitor; only resume events are used.
     */
    private class ActivityNameListener implements ActivityMonitor.NXActivityOnChangedListener{

        @Override
        public void onResumeChanged(String activityName) {
            LOG.D("aaaaaaaasd", activityName);
            // Keeps the last two resumed activity names: lastActivity is the latest and
            // previousActivity the one before it.
            previousActivity = lastActivity;
            lastActivity = activityName;
        }

        @Override
        public void onPauseChanged(String activityName) {

        }
    }
}
