/*
 * Runs a prize-wheel game with four milestone boxes inside a host Activity. Whenever the fragment
 * becomes visible, initui loads the wheel task and the box task on a worker thread, fills the
 * progress bar and boxes, and init wires the start button. A tap starts the looping spin and
 * requests a draw, and the loop then hands off to a slowing spin that stops on the prize's angle.
 * An occasional fullscreen ad may come next, then the prize dialog, whose dismissal reloads
 * everything. Boxes unlock at each quarter of the spins used and are claimed through a rewarded
 * ad. One flag, mBusy, is shared by the spin and the box claim, so only one of them runs at a
 * time.
 */
package com.ixdazo.app.sdk.coinsdk.Fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixdazo.app.sdk.coinsdk.Bean.Game;
import com.ixdazo.app.sdk.coinsdk.Bean.Task;
import com.ixdazo.app.sdk.coinsdk.Dialog.AdDialog;
import com.ixdazo.app.sdk.coinsdk.Dialog.GameGuideDialog;
import com.ixdazo.app.sdk.coinsdk.Dialog.GameTipDialog;
import com.ixdazo.app.sdk.coinsdk.Exception.SDKErrorException;
import com.ixdazo.app.sdk.coinsdk.Listener.ADListener;
import com.ixdazo.app.sdk.coinsdk.Listener.FailListener;
import com.ixdazo.app.sdk.coinsdk.Listener.RandomGameListener;
import com.ixdazo.app.sdk.coinsdk.Listener.RandomListener;
import com.ixdazo.app.sdk.coinsdk.R;
import com.ixdazo.app.sdk.coinsdk.Utils.LOG;
import com.ixdazo.app.sdk.coinsdk.Utils.UiUtils;
import com.ixdazo.app.sdk.coinsdk.View.ProgressBar;
import com.ixdazo.app.sdk.coinsdk.api.CoinVSDK;
import com.ixdazo.app.sdk.coinsdk.config.Failure;
import com.ixdazo.app.sdk.coinsdk.config.GameConfig;
import com.ixdazo.app.sdk.coinsdk.manager.BigWinAD;
import com.ixdazo.app.sdk.coinsdk.manager.CoinPreferencesManager;
import com.ixdazo.app.sdk.coinsdk.manager.Report;
import com.ixdazo.app.sdk.coinsdk.thread.ThreadPool;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host must be an Activity, because mContext is cast to Activity to finish it and to build
 * dialogs.
 */
public class TurntableFragment extends Fragment {

    /**
     * Set in onAttach and read from listeners and worker callbacks for toasts, reports and
     * dialogs.
     */
    private Context mContext;
    private View mView;
    /**
     * mAnimator is the loop that runs while a draw is pending, and mStopAnimator is the slowing
     * spin to the prize; initui cancels both before it resets the wheel.
     */
    private ValueAnimator mAnimator, mStopAnimator;
    /**
     * The draw from the latest randomGameStart; it is null from the start of a spin until
     * onSuccess sets it, and stays null if the request fails.
     */
    private Game mGame;
    /**
     * True while a guide dialog opened from the start button is showing or loading.
     */
    private boolean mGuideOpen;
    /**
     * True from a spin tap or box claim until its result is shown or it fails; the spin loop and
     * claimBoxReward both read it.
     */
    private boolean mBusy;

    /**
     * Both are reloaded by initui. mTask.time is the number of spins left and mTask.maxTime the
     * total, while mGameTask.maxTime minus mGameTask.time is the number of boxes already claimed.
     */
    private Task mTask, mGameTask;

    /**
     * Task code passed to getGameTaskInfo in initui to load the wheel task.
     */
    private String mTaskCode = "XS96LAL872";

    /**
     * Read from the "back" argument; when false, the back image is hidden.
     */
    private boolean hasback = true;

    private int lightNum;
    /**
     * The two light frames the AnimationDrawable in onCreateView switches between.
     */
    private int[] mLight = {R.mipmap.coin_light2, R.mipmap.coin_light1};

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for later use on worker-thread callbacks, where getActivity may already be null.
        this.mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Defaults to true when the argument is absent, so a fragment built without
            // newInstance still shows the back button.
            hasback = bundle.getBoolean("back", true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_turnable, container, false);
        // A newly created view starts idle, so a flag left set by an earlier view cannot block the
        // first spin.
        mBusy = false;
        //闪屏遮盖view
        mView.findViewById(R.id.splash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The splash stays visible while the tasks load, and taps on it only show a
                // loading toast.
                Toast.makeText(mContext.getApplicationContext(), "游戏正在加载中～", Toast.LENGTH_SHORT).show();
            }
        });
        // Closes the whole host Activity, not just this fragment.
        mView.findViewById(R.id.game1_back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) mContext).finish();
            }
        });


        // A newly created view starts with no guide dialog recorded as open.
        mGuideOpen = false;

        // Two frames of 500 ms with setOneShot(false) make the light flash back and forth once a
        // second, endlessly.
        AnimationDrawable mAnimation = new AnimationDrawable();
        mAnimation.addFrame(getActivity().getResources().getDrawable(mLight[1]), 500);
        mAnimation.addFrame(getActivity().getResources().getDrawable(mLight[0]), 500);
        mAnimation.setOneShot(false);
        ImageView mImageView = mView.findViewById(R.id.light);
        mImageView.setImageDrawable(mAnimation);
        mAnimation.start();
        // Builds the four box animators into vAnim; this has to happen here, before initui's
        // setBoxes calls start or pause on them.
        setAnimator();
        if (!hasback) {
            mView.findViewById(R.id.game1_back_image).setVisibility(View.GONE);
        }

        // The tip dialog needs an Activity, which is why mContext is cast.
        mView.findViewById(R.id.game1_tip_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new GameTipDialog((Activity) mContext).show();
            }
        });
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The boxes' endless wobble ends with the view; onCreateView makes new animators.
        for (ValueAnimator anim : vAnim) {
            anim.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Umeng page timing; onPageEnd here pairs with onPageStart in onResume under the same page
        // name.
        MobclickAgent.onPageEnd("TurntableFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TurntableFragment");
        LOG.D("aaaaaaaa", "" + isHidden());
        // A fragment hidden with hide() skips the reload; setUserVisibleHint handles the pager
        // case instead.
        if (!isHidden()) {
            initui();
            init();
            Report.send(mContext, "game_dzp_show");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads only once the fragment is resumed, so mView exists; before that, onResume does
        // the reload.
        if (isVisibleToUser && isResumed()) {
            initui();
            init();
            Report.send(mContext, "game_dzp_show");
        }
    }

    //初始化 游戏数据
    private void initui() {

        // The wheel is put back to 0 degrees, the angle at which both mAnimator and the stop spin
        // begin.
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
        if (mStopAnimator != null && mStopAnimator.isRunning()) {
            mStopAnimator.cancel();
        }
        mView.findViewById(R.id.turntable).setRotation(0);


        // The splash covers the wheel until the worker below has both tasks.
        showSplash();
        // The task requests run on a worker thread; UI changes are posted back with runOnUi.
        ThreadPool.runOnWorker(new Runnable() {
            @Override
            public void run() {
                try {


                    //获取任务数据
                    mTask = CoinVSDK.getInstance().getGameTaskInfo(mTaskCode);
                    // mTask holds the wheel spins and mGameTask holds the box rewards. The
                    // progress labels below mark quarters of mTask.maxTime, matching the box
                    // thresholds in setBoxes. If either fetch throws, hideSplash and setBoxes are
                    // skipped and the splash stays visible.
                    mGameTask = CoinVSDK.getInstance().getTaskInfo("VZ2PBOBX");

                    ((ProgressBar) mView.findViewById(R.id.progressBar)).setNum(new String[]{" 0", " " + mTask.maxTime / 4, " " + mTask.maxTime / 2, " " + mTask.maxTime / 4 * 3, " " + mTask.maxTime});
                    // hideSplash only posts to the UI thread, so it is safe to call from this
                    // worker.
                    hideSplash();
                    // The remaining-spin count goes on screen, and if none are left the guide
                    // dialog opens without waiting for a tap.
                    ThreadPool.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                ((TextView) mView.findViewById(R.id.game1_time_text)).setText("" + mTask.time);
                            }
                            if (mTask.time <= 0) {
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    ThreadPool.runOnWorker(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // The task list is fetched on another worker, and
                                                // only the dialog is shown on the UI thread.
                                                List tasks = CoinVSDK.getInstance().getGameTaskInfo();
                                                ThreadPool.runOnUi(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The Activity may have closed while the list
                                                        // loaded, so it is checked again before the dialog
                                                        // is built.
                                                        if (getActivity() == null || getActivity().isFinishing()) {
                                                            return;
                                                        }
                                                        GameGuideDialog dialog = new GameGuideDialog(getActivity(), tasks, 1);
                                                        dialog.show();

                                                    }
                                                });


                                            } catch (SDKErrorException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }

                            }
                        }
                    });

                    // The boxes are redrawn after both tasks are loaded, whether or not any spins
                    // are left.
                    setBoxes();

                } catch (SDKErrorException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    //转盘初始化
    private void init() {


        // Builds a new loop animator for this view each time init runs.
        initSpinAnimator(mView.findViewById(R.id.turntable));
        mView.findViewById(R.id.turntable_start_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With no task or no spins left, a tap opens the guide dialog instead of
                        // spinning. mGuideOpen keeps repeated taps from stacking dialogs until that
                        // one is dismissed.
                        if (mTask.task == null || mTask.time <= 0) {
                            if (!mGuideOpen) {
                                mGuideOpen = true;
                                if (getActivity() != null && !getActivity().isFinishing()) {

                                    ThreadPool.runOnWorker(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                List tasks = CoinVSDK.getInstance().getGameTaskInfo();

                                                ThreadPool.runOnUi(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (getActivity() == null || getActivity().isFinishing()) {
                                                            return;
                                                        }
                                                        GameGuideDialog dialog = new GameGuideDialog(getActivity(), tasks, 1);
                                                        dialog.show();
                                                        // The listener is attached after show(), and the
                                                        // dismiss clears mGuideOpen so a later tap can open
                                                        // the guide again.
                                                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                            @Override
                                                            public void onDismiss(DialogInterface dialog) {
                                                                mGuideOpen = false;
                                                            }
                                                        });
                                                    }
                                                });
                                            } catch (SDKErrorException e) {
                                                e.printStackTrace();
                                                // A failed fetch clears the flag on the UI thread,
                                                // so the next tap tries again.
                                                ThreadPool.runOnUi(() -> mGuideOpen = false);
                                            }
                                        }
                                    });


                                }
                            }
                        } else {
                            //开始游戏
                            mView.findViewById(R.id.turntable_start_btn).setEnabled(false);
                            //开始启动动画
                            mAnimator.start();

                            // The loop is already turning when the draw is requested, so the wheel
                            // moves while the network call runs; the button stays disabled until
                            // the prize dialog is dismissed.
                            randomGameStart();
                        }
                    }
                }
        );
    }

    /**
     * The flag is stored under "back", the key onCreate reads into hasback.
     */
    public static TurntableFragment newInstance(boolean back) {
        TurntableFragment fragment = new TurntableFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("back", back);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void randomGameStart() {
        // Setting this ends the spinning loop at the end of its current pass. It also makes
        // claimBoxReward refuse box rewards until showPrize or showBoxReward clears it. The
        // previous spin's draw is dropped, so the loop's end waits for this spin's own.
        mBusy = true;
        mGame = null;
        // The draw request runs off the UI thread; the loop's end listener reads its result
        // through mGame.
        ThreadPool.runOnWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    // onFailure hops to the UI thread to show the error dialog. onSuccess only
                    // sets fields, which the loop reads when its current pass ends.
                    CoinVSDK.getInstance().randomGameTaskStart(mTask, new RandomGameListener() {
                        @Override
                        public void onFailure(String errorMessage) {
                            ThreadPool.runOnUi(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                        Failure.Show(getActivity(), errorMessage, new FailListener() {
                                            @Override
                                            public void cancal(String action) {
                                                // When the failure dialog reports action "10205",
                                                // onResume is called directly, which reloads the
                                                // tasks and rewires the wheel.
                                                if (action.equals("10205")) {
                                                    onResume();
                                                }
                                            }
                                        });
                                    }

                                }
                            });


                        }

                        @Override
                        public void onSuccess(Game game) {
                            // When a pass ends with mBusy set, the loop reads this value to choose
                            // between the prize spin and the network toast.
                            mGame = game;

                            // The result dialog in showPrize receives mTask, so the prize amount
                            // and multiple are copied onto it here.
                            mTask.amount = game.amount;
                            mTask.multiple = game.multiple;
                        }
                    });
                } catch (SDKErrorException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 转盘动画
     */
    private void initSpinAnimator(View circle) {
        // This loops while the result is pending. Values 0 to 4 over 2000 ms linear give four full
        // turns in 2 s. The end angle of 1440 is a multiple of 360, so each restart and the
        // hand-off to spinToPrize start from the same visual position.
        mAnimator = ValueAnimator.ofFloat(0, 4);
        // For example, halfway through a pass the value is 2, which places the wheel at 720
        // degrees.
        mAnimator.setDuration(2000);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rotate =
                        (float) animation.getAnimatedValue() * 360;
                circle.setRotation(rotate);

            }
        });
        // Only the end callback does any work; the start, cancel and repeat callbacks are empty.
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            // The loop is checked only at the end of each 2 s pass, so a spin always shows at
            // least one full pass. While mBusy is false it restarts. Once randomGameStart has set
            // mBusy, it uses the mGame from the callback if there is one, and otherwise shows a
            // network toast and re-enables the start button and the boxes.
            @Override
            public void onAnimationEnd(Animator animator) {
                //请求回调之后再继续执行，否则循环执行
                if (!mBusy) {
                    // A new pass starts at value 0, that is 0 degrees, which matches the 1440
                    // degrees where the last pass ended.
                    mAnimator.start();
                } else {
                    // The end callback posts to the UI thread before it reads mGame and touches
                    // views.
                    ThreadPool.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                if (mGame != null) {
                                    // The prize spin makes two turns over 1500 ms, decelerating to
                                    // the prize.
                                    spinToPrize(mView.findViewById(R.id.turntable), 2, 1500, mGame);
                                } else {
                                    Toast.makeText(mContext.getApplicationContext(), "当前网络出现异常", Toast.LENGTH_SHORT).show();
                                    mView.findViewById(R.id.turntable_start_btn).setEnabled(true);
                                    // Clearing mBusy here lets the next tap spin and lets boxes be
                                    // claimed again.
                                    mBusy = false;
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

    }

    /**
     * Each position in GameConfig.GAME1_CODE maps to the angle at the same position in mRota, so
     * the two arrays must stay in the same order.
     */
    private void spinToPrize(View turntable, int circle, int duration, Game game) {
        //查找奖品在转盘上的位置
        int prizeIndex = -1;
        // A linear search for the first code equal to the drawn game's code.
        for (int x = 0; x < GameConfig.GAME1_CODE.length; x++) {
            if (game.code.equals(GameConfig.GAME1_CODE[x])) {
                prizeIndex = x;
                break;
            }
        }
        // A code that is not on the wheel shows a toast and returns with no stop animation.
        if (prizeIndex == -1) {
            ThreadPool.runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        Toast.makeText(mContext.getApplicationContext(), "暂无奖品可拿", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return;
        }


        // A final copy of the index, for use inside the update listener.
        int index = prizeIndex;
        // The start button stays disabled for the whole spin. mAnimator and the box reward both
        // share the busy flag mBusy, which showPrize clears.
        mStopAnimator = ValueAnimator.ofFloat(0, circle); //属性动画
        //设置动画时间，减速停止
        mStopAnimator.setDuration(duration);
        // Decelerate makes the spin slow as it nears the prize angle.
        mStopAnimator.setInterpolator(new DecelerateInterpolator());
        mStopAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                //每次生成新的旋转角度
                float rotate =
                        (float) animator.getAnimatedValue() * (360 + mRota[index] / circle);
                // Because the stop spin starts at 0 degrees, it picks up where the loop's full
                // turns left the wheel.
                turntable.setRotation(rotate);

            }
        });
        // As in the loop, only the end callback does any work here.
        mStopAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //转盘静止打开金额弹出框
                if (getUserVisibleHint()) {

                    Report.send(mContext, "game_dzp_play");
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        // Spins with time 1, 4, 7 and so on play a fullscreen ad first. Both
                        // closing the ad and failing to show it lead to showPrize, so the prize
                        // dialog always follows.
                        if (mTask.time % 3 == 1) {

                            // A fullscreen ad sized to the screen width in dp.
                            BigWinAD ad = new BigWinAD(getActivity(), "YOUR_FULLSCREEN_AD_ID", UiUtils.getScreenWidthDp(mContext));
                            ad.setADListener(new ADListener() {
                                @Override
                                public void onLoadSuss() {

                                }

                                @Override
                                public void onShowFailed(String error) {
                                    // Every ad event is reported under "full_ad_dzp", and the
                                    // action parameter names the event.
                                    Map<String, String> params = new HashMap<>();
                                    params.put("action", "fail");
                                    Report.send(mContext, "full_ad_dzp", params);
                                    // The failure toast and showPrize run on the UI thread.
                                    ThreadPool.runOnUi(() -> {
                                        Toast.makeText(mContext.getApplicationContext(), "视频加载失败，请稍后尝试。", Toast.LENGTH_SHORT).show();
                                        showPrize();
                                    });

                                }

                                @Override
                                public void onAdShow() {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("action", "show");
                                    Report.send(mContext, "full_ad_dzp", params);
                                    // The same map is reused, so this second report carries both
                                    // "action" and "place".
                                    params.put("place", "dzp");
                                    Report.send(mContext, "COINAD_ad_fullscreen_show", params);
                                }

                                @Override
                                public void onAdClose() {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("action", "reward");
                                    Report.send(mContext, "full_ad_dzp", params);
                                    // Closing the ad moves on to the prize dialog.
                                    showPrize();
                                }

                                @Override
                                public void onAdClick() {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("action", "click");
                                    Report.send(mContext, "full_ad_dzp", params);
                                }

                                @Override
                                public void onReward() {

                                }
                            });
                            // fill is called before show.
                            ad.fill();
                            ad.show(null);
                        } else {
                            showPrize();
                        }
                    }
                } else {
                    // The button is re-enabled here, but mBusy is left as it was.
                    mView.findViewById(R.id.turntable_start_btn).setEnabled(true);
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mStopAnimator.start();
    }

    /**
     * The dialog opens after 500 ms. Clearing mBusy here lets the next spin loop and box rewards
     * run again.
     */
    private void showPrize() {
        // The Activity is checked before the dialog is scheduled; the delayed runnable does not
        // check it again.
        if (getActivity() != null && !getActivity().isFinishing()) {

            //展示
            ThreadPool.postOnUiDelayed(new Runnable() {
                @Override
                public void run() {
                    mBusy = false;
                    // The text shows mGame.amount, and mTask carries the amount and multiple
                    // copied over in onSuccess.
                    AdDialog dialog = new AdDialog((Activity) mContext, 0,
                            Html.fromHtml(String.format(getResources()
                                    .getString(R.string.ad_dialog_coin), String.valueOf(mGame.amount))), true, mTask, true, 1);
                    Report.send(mContext, "game_dzp_dialog_show");
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Dismissing the dialog reloads both tasks, so the spin count, boxes
                            // and progress catch up with the finished spin.
                            initui();
                            mView.findViewById(R.id.turntable_start_btn).setEnabled(true);
                        }
                    });
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Android's Dialog.cancel also dismisses, so the dismiss listener
                            // reloads and re-enables the button. One second later this runnable
                            // disables it again and starts another spin.
                            ThreadPool.postOnUiDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // With no spins left, nothing starts, and the button stays
                                    // enabled from the dismiss listener.
                                    if (mTask.task == null || mTask.time <= 0) {
                                    } else {

                                        //开始游戏
                                        mView.findViewById(R.id.turntable_start_btn).setEnabled(false);
                                        //开始启动动画
                                        mAnimator.start();

                                        randomGameStart();

                                    }
                                }
                            }, 1000);
                        }
                    });
                    dialog.show();
                }
            }, 500);
        }

    }

    //********************************************************************************
    //每日来福乐盒子获取
    private ValueAnimator boxAnimator1;
    /**
     * Each box field stays null, since setAnimator writes only into vAnim.
     */
    private ValueAnimator boxAnimator2;
    private ValueAnimator boxAnimator3;
    private ValueAnimator boxAnimator4;
    /**
     * The array holds the null values of the four fields at construction time. setAnimator fills
     * the array slots, not the fields, so only vAnim is ever usable. setAnimator must run in
     * onCreateView before any setBoxes call.
     */
    private ValueAnimator[] vAnim = {boxAnimator1, boxAnimator2, boxAnimator3, boxAnimator4};

    /**
     * The view ids of the four boxes, in the same order as vAnim; index i is box i + 1.
     */
    private int[] box = {R.id.box_1, R.id.box_2, R.id.box_3, R.id.box_4};

    /**
     * The multiply and divide are both int operations, done before the result becomes a double.
     * For example, n 1 and maxTime 3 give 100 / 3 = 33. A maxTime of 0 throws ArithmeticException.
     */
    private double playedPercent(int n) {
        return (n * 100) / (mTask.maxTime);

    }

    /**
     * Redraws all four boxes from the spins used and the boxes claimed, then sets the progress
     * bar; the views are touched only on the UI thread.
     */
    void setBoxes() {
        ThreadPool.runOnUi(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && !getActivity().isFinishing()) {

                    // Every wobble is paused before the boxes are redrawn; a paused box keeps
                    // whatever scale it was at.
                    for (int i = 0; i < vAnim.length; i++) {
                        if (vAnim[i].isRunning()) {
                            vAnim[i].pause();
                        }
                    }
                    // Every box first becomes the locked image with a click listener that does
                    // nothing, replacing any claim listener from an earlier redraw.
                    mView.findViewById(R.id.box_1).setBackground(getActivity().getResources().getDrawable(R.mipmap.coin_box_2));
                    mView.findViewById(R.id.box_1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                    mView.findViewById(R.id.box_2).setBackground(getActivity().getResources().getDrawable(R.mipmap.coin_box_2));
                    mView.findViewById(R.id.box_2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                    mView.findViewById(R.id.box_3).setBackground(getActivity().getResources().getDrawable(R.mipmap.coin_box_2));
                    mView.findViewById(R.id.box_3).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                    mView.findViewById(R.id.box_4).setBackground(getActivity().getResources().getDrawable(R.mipmap.coin_box_2));
                    mView.findViewById(R.id.box_4).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });

                    // Spins used is maxTime − time. For maxTime 10 and time 4 that is 6, which
                    // passes the thresholds 2, 5 and 6 but not 10, so boxes one to three unlock.
                    if (mTask.maxTime - mTask.time >= mTask.maxTime / 4) {
                        vAnim[0].start();
                        mView.findViewById(R.id.box_1).setBackground(getActivity().getResources().getDrawable(R.mipmap.coin_box_0));
                        mView.findViewById(R.id.box_1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Each unlocked box starts the same claim; which box was tapped
                                // does not change the request.
                                claimBoxReward();
                            }
                        });

                    }

                    if (mTask.maxTime - mTask.time >= mTask.maxTime / 2) {
                        vAnim[1].start();
                        mView.findViewById(R.id.box_2).setBackground(getActivity().getResources().getDrawable(R.mipmap.coin_box_0));
                        mView.findViewById(R.id.box_2).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                claimBoxReward();
                            }
                        });
                    }
                    if (mTask.maxTime - mTask.time >= mTask.maxTime / 4 * 3) {
                        vAnim[2].start();
                        mView.findViewById(R.id.box_3).setBackground(getActivity().getResources().getDrawable(R.mipmap.coin_box_0));
                        mView.findViewById(R.id.box_3).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                claimBoxReward();
                            }
                        });
                    }


                    // The last box unlocks only when every spin has been used, which means time is
                    // 0 or below.
                    if (mTask.maxTime - mTask.time >= mTask.maxTime) {
                        vAnim[3].start();
                        mView.findViewById(R.id.box_4).setBackground(getActivity().getResources().getDrawable(R.mipmap.coin_box_0));
                        mView.findViewById(R.id.box_4).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                claimBoxReward();
                            }
                        });
                    }

                    //重置领取完成的
                    for (int i = 0; i < mGameTask.maxTime - mGameTask.time; i++) {
                        if (vAnim[i].isRunning()) {
                            vAnim[i].pause();
                        }
                        mView.findViewById(box[i]).setBackground(getActivity().getResources().getDrawable(R.mipmap.coin_box_1));
                        mView.findViewById(box[i]).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                    }

                    // The bar takes the spins used as a whole percentage, so 6 of 10 gives 60.
                    double progress = playedPercent(mTask.maxTime - mTask.time);
                    ((ProgressBar) mView.findViewById(R.id.progressBar)).setProgress((int) progress);

                }
            }
        });

    }

    //========================================================================================================
    //盒子奖励领取，观看激励广告
    private void claimBoxReward() {
        // The tap is reported even when a claim is already running.
        Report.send(mContext, "game_dzp_reward_click");
        // mBusy is shared with the spin, so a box cannot be claimed while a spin result is
        // pending, and a second tap while the ad is loading only repeats the toast.
        if (!mBusy) {
            mBusy = true;
            Toast.makeText(mContext.getApplicationContext(), "金币正在火急火燎的赶来中～", Toast.LENGTH_SHORT).show();
            // A rewarded ad is sized the same way as the fullscreen one, with the screen width in
            // dp.
            BigWinAD ad = new BigWinAD(getActivity(), "YOUR_REWARD_AD_ID", UiUtils.getScreenWidthDp(getActivity()));
            ad.setADListener(new ADListener() {
                @Override
                public void onLoadSuss() {

                }

                @Override
                public void onAdShow() {
                    Map<String, String> params = new HashMap<>();
                    params.put("action", "show");
                    // The show is reported twice, and the second report also carries the place.
                    Report.send(mContext, "reward_ad_dzp_reward", params);
                    params.put("place", "dzp");
                    Report.send(mContext, "COINAD_ad_reward_show", params);
                }

                // Each claim gets a new listener, so this flag holds for one ad only.
                private boolean rewarded;

                @Override
                public void onAdClose() {
                    // An ad closed before its reward frees the boxes again.
                    if (!rewarded) {
                        mBusy = false;
                    }
                }

                @Override
                public void onAdClick() {
                    Map<String, String> params = new HashMap<>();
                    params.put("action", "click");
                    Report.send(mContext, "reward_ad_dzp_reward", params);

                }

                // The box reward is requested only after the ad reports a reward.
                @Override
                public void onReward() {
                    rewarded = true;
                    Map<String, String> params = new HashMap<>();
                    params.put("action", "reward");
                    Report.send(mContext, "reward_ad_dzp_reward", params);
                    ThreadPool.runOnWorker(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Requests the box reward on mGameTask; on success the amount goes
                                // to showBoxReward.
                                CoinVSDK.getInstance().randomTaskStart(mGameTask, new RandomListener() {
                                    @Override
                                    public void onFailure(String errorMessage) {

                                        ThreadPool.runOnUi(() -> {
                                            // The flag is cleared before the Activity check, so
                                            // the boxes are freed even if the fragment has gone.
                                            mBusy = false;
                                            if (getActivity() != null && !getActivity().isFinishing()) {
                                                Failure.Show(getActivity(), errorMessage, new FailListener() {
                                                    @Override
                                                    public void cancal(String action) {
                                                        if (action.equals("10205")) {
                                                            // As with the spin, action "10205" from the failure
                                                            // dialog reruns onResume to reload.
                                                            onResume();
                                                        }
                                                    }
                                                });
                                            }

                                        });

                                    }

                                    @Override
                                    public void onSuccess(long amount) {
                                        // showBoxReward posts to the UI thread itself, so it can
                                        // be called from this callback thread.
                                        showBoxReward(amount);

                                    }
                                });
                            } catch (SDKErrorException e) {
                                e.printStackTrace();
                                // The flag is cleared on the UI thread, and the error dialog uses
                                // mContext because getActivity may already be null.
                                ThreadPool.runOnUi(() -> mBusy = false);
                                Failure.Show(mContext, e.getMessage(), new FailListener() {
                                    @Override
                                    public void cancal(String action) {
                                    }
                                });
                            }

                        }
                    });
                }

                @Override
                public void onShowFailed(String error) {
                    Map<String, String> params = new HashMap<>();
                    params.put("action", "fail");
                    // A failed ad is reported, then the toast and clearing of mBusy run on the UI
                    // thread.
                    Report.send(mContext, "reward_ad_dzp_reward", params);
                    ThreadPool.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext.getApplicationContext(), "视频加载失败，请稍后尝试。", Toast.LENGTH_SHORT).show();
                            mBusy = false;
                        }
                    });
                }
            });
            ad.fill();
            // The ad is loaded and shown right away; the result arrives in the listener above.
            ad.show(null);
        } else {
            // A claim is already in progress, so this tap only repeats the toast.
            Toast.makeText(mContext.getApplicationContext(), "金币正在火急火燎的赶来中～", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * mBusy is cleared and the amount is stored on mGameTask before the dialog is built, because
     * the dialog text and the dialog itself use mGameTask.
     */
    private void showBoxReward(long amount) {
        //展示
        ThreadPool.postOnUiDelayed(new Runnable() {
            // Runs on the UI thread after 500 ms.
            @Override
            public void run() {

                mBusy = false;
                mGameTask.amount = amount;

                AdDialog dialog = new AdDialog((Activity) mContext, 0,
                        Html.fromHtml(String.format(getResources()
                                .getString(R.string.ad_dialog_coin), String.valueOf(mGameTask.amount))), true, mGameTask, false, 8);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Dismissing the dialog reloads both tasks, so the claimed box shows as
                        // claimed.
                        initui();
                        // Records the claim time in shared preferences.
                        CoinPreferencesManager.getInstance().setGame1Time();
                        mView.findViewById(R.id.turntable_start_btn).setEnabled(true);

                    }
                });
                dialog.show();
            }
        }, 500);

    }

    // 各奖品位置对应的转盘停止角度
    private int[] mRota = {0, -45, -90, -135, 180, 135, 90, 45};

    /**
     * Builds the four box wobbles into vAnim; the views are looked up on each frame, so mView must
     * be set before any of them starts.
     */
    private void setAnimator() {
        for (int i = 0; i < vAnim.length; i++) {
            final int finalI = i;
            // Fifteen keyframes over 2500 ms, linear, give 14 steps of about 179 ms each. The
            // first six steps dip to 0.95 and swell to 1.05 twice, about 1.07 s, and the box then
            // holds at scale 1 for the rest of the pass.
            vAnim[i] = ValueAnimator.ofFloat(1, 0.95f, 1.05f, 1, 0.95f, 1.05f, 1.0f, 1, 1, 1, 1, 1, 1, 1.0f, 1.0f);
            vAnim[i].setDuration(2500);
            vAnim[i].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = (float) valueAnimator.getAnimatedValue();
                    mView.findViewById(box[finalI]).setScaleX(value);
                    mView.findViewById(box[finalI]).setScaleY(value);
                }
            });
            vAnim[i].setInterpolator(new LinearInterpolator());
            // The wobble runs until setBoxes pauses it or the view goes.
            vAnim[i].setRepeatCount(ValueAnimator.INFINITE);
        }
    }

    //显示转盘阴影
    private void showSplash() {
        // Shows the cover on the UI thread, so initui can call it from anywhere; it is skipped if
        // the Activity is gone or finishing.
        ThreadPool.runOnUi(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    mView.findViewById(R.id.splash).setVisibility(View.VISIBLE);
                }
            }
        });

    }

    //隐藏转盘阴影
    private void hideSplash() {
        // Called from initui's worker once the wheel task is loaded; it removes the cover on the
        // UI thread.
        ThreadPool.runOnUi(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    mView.findViewById(R.id.splash).setVisibility(View.GONE);
                }
            }
        });

    }

}
