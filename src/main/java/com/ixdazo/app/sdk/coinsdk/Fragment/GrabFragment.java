/*
 * Runs a claw-machine mini game in a fragment. A looping horizontal sweep carries the claw; a tap
 * pauses it and lowers rope and claw, and when the drop ends the claw's screen x is compared with
 * the three packets to decide a hit. Remaining tries, the game code and the reward amount are
 * fetched through CoinVSDK on ThreadPool workers, and the UI updates are posted back behind
 * activity checks. Once the claw is back up, a hit leads to a full-screen ad, a red-packet dialog
 * or a coin dialog, chosen by the game code. The flags canGrab, grabbed, needsAnimators and
 * needsPositions are shared by click handlers, the layout callback and the animator listeners, and
 * they order each round: tap, drop, hit test, retract, dialog, tap again.
 */
package com.ixdazo.app.sdk.coinsdk.Fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.ixdazo.app.sdk.coinsdk.Bean.Game;
import com.ixdazo.app.sdk.coinsdk.Bean.Task;
import com.ixdazo.app.sdk.coinsdk.Dialog.AdDialog;
import com.ixdazo.app.sdk.coinsdk.Dialog.GameGuideDialog;
import com.ixdazo.app.sdk.coinsdk.Dialog.GameTipDialog;
import com.ixdazo.app.sdk.coinsdk.Dialog.RedDialog;
import com.ixdazo.app.sdk.coinsdk.Dialog.TryDialog;
import com.ixdazo.app.sdk.coinsdk.Exception.SDKErrorException;
import com.ixdazo.app.sdk.coinsdk.Listener.ADListener;
import com.ixdazo.app.sdk.coinsdk.Listener.FailListener;
import com.ixdazo.app.sdk.coinsdk.Listener.RandomGameListener;
import com.ixdazo.app.sdk.coinsdk.Listener.TaskListener;
import com.ixdazo.app.sdk.coinsdk.R;
import com.ixdazo.app.sdk.coinsdk.Utils.UiUtils;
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
import java.util.Random;

/**
 * Holds one claw board: its views, animators and round flags are instance fields, rebound by init
 * and reset in onCreateView each time a view is inflated.
 */
public class GrabFragment extends Fragment {

    private View mView;
    ImageView lamp1, lamp2;//灯泡

    Button grasp_btn, back_btn;//抓取,返回

    Button rule_btn;//游戏规则

    /**
     * Shows the remaining try count; initCoin rewrites it from mTask.time after every refresh.
     */
    TextView grasp_num;
    //容器,滑块,横杆,抓钩,礼物
    RelativeLayout scrollLayout;
    //crossBar 横杆，slider 滑块，rod 绳索
    View crossBar, slider, rod;
    ImageView clip, gift_one, gift_two, gift_three;//抓手，礼物
    /**
     * red_package sits under the claw and gets the same translationY as the claw, so when it is
     * made visible it looks carried up.
     */
    ImageView red_one, red_two, red_three, red_package;//红包，抓到的红包
    //滑块动画，线的变长，线的缩短
    ObjectAnimator objectAnimator, objAnimatorRodH, objAnimatorRodY, objAnimatorClip, objectAnimator2;
    //下放和回收的动画
    AnimatorSet animatorSet, animatorSet2;
    //当前位置是否为宝箱，三个红包的横坐标，宝箱所在位置（1-3）
    boolean redH;
    /**
     * Screen x of red_one, red_two and red_three, filled on the first tap. The hit test accepts a
     * claw x within 80 px either side of one of these.
     */
    int[] redArray = new int[3];
    /**
     * Slot 1–3 whose shuffled value is 6, which shows a box instead of a packet. init assigns it
     * only when 6 falls in the first three shuffled places. The reset after a reward shows all
     * three packets for any value outside 1–3.
     */
    int boxPosition = 0;
    //动画插值器
    TimeInterpolator mTimeInterpolator;
    Boolean lampF;
    /**
     * Chained assignment: needsPositions and lampF both start true, and needsAnimators and canGrab
     * below do the same.
     */
    Boolean needsPositions = lampF = true;
    Boolean canGrab;
    Boolean needsAnimators = canGrab = true;
    /**
     * Written by the drop-end hit test and read by the retract-end listener to decide whether a
     * reward is shown.
     */
    Boolean grabbed = false;
    private Context mContext;
    /**
     * Passed to getGameTaskInfo(String) in initCoin to fetch this game's task record.
     */
    private String mTaskCode = "GU10S5JNVV";
    /**
     * Replaced on every initCoin refresh. time gates the tap, and multiple and amount are
     * overwritten from the random game result.
     */
    private Task mTask;
    /**
     * Set only by randomGameStart's onSuccess. Its code picks the reward path, and its amount
     * fills the coin dialog text.
     */
    private Game mGame;

    /**
     * The retract-end listener compares the game code with index 0 (ad path) and index 2
     * (red-packet dialog); any other code gets the coin dialog.
     */
    private String[] GAME4_CODE = GameConfig.GAME4_CODE;

    /**
     * Defaults to true and is read from the "back" argument; false hides the back button.
     */
    private boolean hasback = true;

    /**
     * Keeps the flag in the arguments Bundle, which the fragment framework restores on recreation,
     * so onCreate can read it back.
     */
    public static GrabFragment newInstance(boolean hasback) {
        GrabFragment fragment = new GrabFragment();
        Bundle args = new Bundle();
        args.putBoolean("back", hasback);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for toasts, dialogs and reports. Several handlers cast it to Activity, so the host
        // must be an Activity.
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built without newInstance; hasback then keeps
        // its default of true.
        Bundle b = getArguments();
        if (b != null) {
            hasback = b.getBoolean("back", true);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_grab, container, false);

        if (!hasback) {
            mView.findViewById(R.id.back_Btn).setVisibility(View.GONE);
        }

        // Giving the splash a click listener makes it clickable, so touches on it stop there and
        // only raise a loading toast.
        mView.findViewById(R.id.splash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext.getApplicationContext(), "游戏正在加载中～", Toast.LENGTH_SHORT).show();
            }
        });

        View view = mView;
        // CoinGameActivity adds this instance again after another game: the new view needs its
        // own animators and packet positions.
        needsAnimators = needsPositions = true;
        // Binds views and listeners and deals the gifts before anything is measured; animator
        // setup waits for the layout callback below.
        init(view);

        // Shows the splash and starts loading the task and game on a worker.
        initCoin();

        // The two lamps run the same two frames in opposite order, so they alternate: while lamp1
        // shows lamp_two, lamp2 shows lamp_one, and they swap every 1000 ms.
        AnimationDrawable animationDrawable = new AnimationDrawable(); //实例化一个AnimationDrawable对象
        //为AnimationDrawable添加动画帧
        animationDrawable.addFrame(getActivity().getResources().getDrawable(R.drawable.lamp_two), 1000);
        animationDrawable.addFrame(getActivity().getResources().getDrawable(R.drawable.lamp_one), 1000);
        animationDrawable.setOneShot(false);//是否只动画一次

        AnimationDrawable animationDrawable1 = new AnimationDrawable(); //实例化一个AnimationDrawable对象
        //为AnimationDrawable添加动画帧
        animationDrawable1.addFrame(getActivity().getResources().getDrawable(R.drawable.lamp_one), 1000);
        animationDrawable1.addFrame(getActivity().getResources().getDrawable(R.drawable.lamp_two), 1000);
        animationDrawable1.setOneShot(false);//是否只动画一次

        lamp1.setImageDrawable(animationDrawable);
        lamp2.setImageDrawable(animationDrawable1);

        animationDrawable.start();
        animationDrawable1.start();

        // Analytics event for the board being shown.
        Report.send(mContext, "game_wwj_show");

        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Animator setup runs once, on the first completed layout, because sizes and
                // screen positions are zero before that. The listener stays registered, and
                // needsAnimators stops later layout passes from rebuilding the animators.
                if (needsAnimators) {
                    needsAnimators = false;
                    initAnimatorsFromLayout();
                }
            }
        });
        return mView;
    }


    /**
     * 随机
     */
    private int[] shuffle(int[] a) {
        // Draws values at random from the undrawn part of a, so the result is a permutation of the
        // input. a is reordered in place as a side effect, and an empty array gives an empty
        // result.
        Random random = new Random();
        int temp;
        // j用来记录a数组的角标
        int j = 0;
        // result保存结果的数组
        int[] result = new int[a.length];
        int len = a.length;

        // 随机开始的角标
        int startIndex = 0;
        // Example with a={1,2,3}. If j=1, result[0]=2 and the swap gives a={1,3,2}. If j=0 next,
        // result[1]=1 and a={3,1,2}. The last draw takes 3, so the result is {2,1,3}.
        while (startIndex < len) {
            // 随机生成从0开始到a.length-startIndex的数的角标
            j = random.nextInt(len - startIndex);
            result[startIndex] = a[j];

            // 取出a数组中随机选中的值
            temp = a[j];
            // 将a数组下标为j的地方的值设为a数组下标len-1-startIndex的地方的值
            a[j] = a[len - 1 - startIndex];
            // 并将已取出的值放到末尾
            a[len - 1 - startIndex] = temp;
            startIndex++;
        }
        return result;
    }


    /**
     * 初始化控件
     *
     * @param view
     */
    private void init(View view) {

        // Runs on every inflation, before layout. It binds fields, wires the three buttons and
        // deals the gifts and packets.
        lamp1 = view.findViewById(R.id.lamp1);
        lamp2 = view.findViewById(R.id.lamp2);

        grasp_btn = view.findViewById(R.id.grasp_btn);
        back_btn = view.findViewById(R.id.back_Btn);
        rule_btn = view.findViewById(R.id.rule_Btn);

        grasp_num = view.findViewById(R.id.grasp_num);

        scrollLayout = view.findViewById(R.id.scrollLayout);
        crossBar = view.findViewById(R.id.crossBar);
        slider = view.findViewById(R.id.slider);
        rod = view.findViewById(R.id.rod);
        clip = view.findViewById(R.id.clip);
        gift_one = view.findViewById(R.id.gift_One);
        gift_two = view.findViewById(R.id.gift_Two);
        gift_three = view.findViewById(R.id.gift_Three);

        red_one = view.findViewById(R.id.red_One);
        red_two = view.findViewById(R.id.red_Two);
        red_three = view.findViewById(R.id.red_Three);
        red_package = view.findViewById(R.id.red_Package);

        grasp_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // canGrab gates taps. It is false from the start of a round until a dialog
                // dismissal, an ad close or an ad failure sets it back to true.
                if (!canGrab) {
                    return;
                }

                Log.d("TAG", "onClick: 抓取事件");
                // With tries left, locking the tap and pausing the sweep makes the claw drop
                // straight down at its current x. The sweep resumes when the retraction ends.
                if (mTask.time > 0) {
                    canGrab = false;
                    objectAnimator.pause();
                    animatorSet.start();

                } else {

                    canGrab = false;
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        ThreadPool.runOnWorker(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    List<Task> list = CoinVSDK.getInstance().getGameTaskInfo();

                                    ThreadPool.runOnUi(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getActivity() == null || getActivity().isFinishing()) {
                                                return;
                                            }
                                            GameGuideDialog dialog = new GameGuideDialog(getActivity(), list, 4);
                                            dialog.show();
                                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialogInterface) {
                                                    canGrab = true;
                                                }
                                            });
                                        }
                                    });

                                } catch (SDKErrorException e) {
                                    e.printStackTrace();
                                    // On an SDK error no dialog opens, so the tap is unlocked here
                                    // instead.
                                    ThreadPool.runOnUi(() -> canGrab = true);
                                }

                            }
                        });
                    }
                }
                // Runs in both branches, once per inflated view, because onCreateView resets the
                // flag. It runs after the drop has started, and the drop lasts 2000 ms, so
                // redArray is filled before the drop-end hit test reads it.
                if (needsPositions) {
                    needsPositions = false;

                    int[] location = new int[2];
                    // One array is reused for all three calls; only index 0, the x coordinate, is
                    // stored.
                    red_one.getLocationOnScreen(location);
                    redArray[0] = location[0];
                    red_two.getLocationOnScreen(location);
                    redArray[1] = location[0];
                    red_three.getLocationOnScreen(location);
                    redArray[2] = location[0];
                }

            }
        });
        // Stops the endless sweep, then finishes the host activity.
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("TAG", "onClick: 返回事件");
                objectAnimator.cancel();
                ((Activity) mContext).finish();
            }
        });
        // Opens the rules dialog.
        rule_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new GameTipDialog((Activity) mContext).show();
            }
        });
        // Deals a shuffled 1–6 and uses only the first three values, one per gift slot. Example:
        // {3,6,1,…} gives slot 2 value 6, so boxPosition=2, red_two is hidden and gift_two shows
        // the drawable for 6.
        int[] list = shuffle(new int[]{1, 2, 3, 4, 5, 6});

        // Works as a one-shot flag: set when slot i holds 6, then cleared right after that slot's
        // packet is hidden, so only that slot is affected.
        redH = false;
        for (int i = 0; i < 3; i++) {
            if (list[i] == 6) {
                boxPosition = 1 + i;
                redH = true;
            }
            switch (i) {
                case 0:
                    if (redH) {
                        red_one.setVisibility(View.INVISIBLE);
                        redH = false;
                    }
                    // The image is the drawable whose resource id is gift's id plus the drawn
                    // value.
                    gift_one.setImageResource(R.drawable.gift + list[0]);
                    break;

                case 1:
                    if (redH) {
                        red_two.setVisibility(View.INVISIBLE);
                        redH = false;
                    }
                    gift_two.setImageResource(R.drawable.gift + list[1]);
                    break;
                case 2:
                    if (redH) {
                        red_three.setVisibility(View.INVISIBLE);
                        redH = false;
                    }
                    gift_three.setImageResource(R.drawable.gift + list[2]);
                    break;

            }
        }
    }


    /**
     * aFloat is the rod's scaleY at full drop, x is the claw's drop in px, and Left is the sweep
     * distance. Builds the sweep, the drop set and the retract set, and wires the two end
     * listeners that run a round.
     */
    private void initAnimators(final Float aFloat, final int x, final int Left) {

        Log.d("TAG", "initAnimators: " + Left);

        // Keyframes 0→Left→0 are evenly spaced over 5000 ms with a linear interpolator, so each
        // leg takes 2500 ms; Left=930 means 930 px right in 2.5 s, then back. A repeat count of -1
        // repeats forever.
        objectAnimator = ObjectAnimator.ofFloat(scrollLayout, "translationX",
                0, Left, 0);
        objectAnimator.setDuration(5000);
        objectAnimator.setRepeatCount(-1);
        mTimeInterpolator = new LinearInterpolator();//匀速
        objectAnimator.setInterpolator(mTimeInterpolator);
        // Starts right away; the tap pauses it and the retract end resumes it.
        objectAnimator.start();

        // The rod stretches through scaleY around its default centre pivot while moving down by
        // half of x; the claw and the carried packet move the full x.
        objAnimatorRodH = ObjectAnimator.ofFloat(rod, "scaleY",
                1.0f, aFloat);
        objAnimatorRodY = ObjectAnimator.ofFloat(rod, "translationY",
                0, x / 2);
        objAnimatorClip = ObjectAnimator.ofFloat(clip, "translationY",
                0, x);

        objectAnimator2 = ObjectAnimator.ofFloat(red_package, "translationY",
                0, x);

        // The drop: all four moves run together over 2000 ms.
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(2000);
        animatorSet.setInterpolator(mTimeInterpolator);
        animatorSet.playTogether(objAnimatorRodH, objAnimatorRodY, objAnimatorClip, objectAnimator2);


        // Reusing the fields for the reverse moves leaves the drop set unchanged, because it
        // already holds references to the first four animators.
        objAnimatorRodH = ObjectAnimator.ofFloat(rod, "scaleY",
                aFloat, 1.0f);
        objAnimatorRodY = ObjectAnimator.ofFloat(rod, "translationY",
                x / 2, 0);
        objAnimatorClip = ObjectAnimator.ofFloat(clip, "translationY",
                x, 0);

        objectAnimator2 = ObjectAnimator.ofFloat(red_package, "translationY",
                x, 0);

        /**线回弹*/
        animatorSet2 = new AnimatorSet();
        animatorSet2.setDuration(2000);
        animatorSet2.setInterpolator(mTimeInterpolator);
        animatorSet2.playTogether(objAnimatorRodH, objAnimatorRodY, objAnimatorClip, objectAnimator2);

        //线下拉的动作执行完之后,抓钩的位置已经放下
        animatorSet.addListener(new AnimatorListenerAdapter() {
            // Drop end: starts the retraction and decides the round's result.
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Retraction starts before the hit test. The test runs synchronously here, so
                // grabbed is set long before animatorSet2 ends and its listener reads it.
                animatorSet2.start();

                //判断抓手是否和某一个礼物相遇
                int[] location = new int[2];
                // Example: redArray={200,500,800} and a claw x of 540 gives 420<540<580, a hit on
                // i=1. A claw x of 650 matches none, and the miss branch runs on the last index.
                clip.getLocationOnScreen(location);
                int currentPosition = location[0];
                for (int i = 0; i < redArray.length; i++) {
                    if (currentPosition > redArray[i] - 80 && currentPosition < redArray[i] + 80) {
                        //表示成功了
                        grabbed = true;
                        // Box slot: the gift image turns into a box and nothing is carried up.
                        if ((i + 1) == boxPosition) {
                            Log.d("TAG", "这是宝箱的位置");
                            switch (boxPosition) {
                                case 1:
                                    gift_one.setImageResource(R.mipmap.coin_gift_box);
                                    break;
                                case 2:
                                    gift_two.setImageResource(R.mipmap.coin_gift_box);
                                    break;
                                case 3:
                                    gift_three.setImageResource(R.mipmap.coin_gift_box);
                                    break;
                            }
                        } else {
                            // Ordinary packet: the slot's packet is hidden and red_package, which
                            // rises with the claw, is shown, so the packet seems lifted.
                            red_package.setVisibility(View.VISIBLE);
                            switch (i) {
                                case 0:
                                    red_one.setVisibility(View.INVISIBLE);
                                    break;
                                case 1:
                                    red_two.setVisibility(View.INVISIBLE);
                                    break;
                                case 2:
                                    red_three.setVisibility(View.INVISIBLE);
                                    break;
                            }

                        }
                        // Leaves the loop, so the miss branch below is not reached after a hit.
                        return;
                    }
                    // Reached only when no packet matched, since a hit returns above. canGrab comes
                    // back only when the retry dialog is dismissed.
                    if (i == redArray.length - 1) {
                        grabbed = false;

                        if (getActivity() != null && !getActivity().isFinishing()) {
                            TryDialog tryDialog = new TryDialog(getActivity());
                            tryDialog.show();
                            tryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    canGrab = true;
                                }
                            });
                        }
                    }
                }
            }

        });

        //线缩进的动作执行完之后，恢复抓钩的正常
        animatorSet2.addListener(new AnimatorListenerAdapter() {

            // Retract end: the sweep resumes from where it paused. On a hit, a reward flow is
            // chosen by game code, and the board is then reset.
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                objectAnimator.resume();
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (grabbed) {
                        Map<String, Object> ext = new HashMap<>();
                        // Ad path, reported as type 2. The ad's callbacks, not a dialog, unlock
                        // the next tap.
                        if (mGame.code.equals(GAME4_CODE[0])) {
                            ext.put("type", 2);

                            BigWinAD bigWinAD;
                            bigWinAD = new BigWinAD(getActivity()
                                    , "YOUR_AD_PLACEMENT_ID"
                                    , UiUtils.getScreenWidthDp(getActivity()));

                            //设置监听器（通过重写以下方法控制播放过程中的回调）
                            bigWinAD.setADListener(new ADListener() {
                                @Override
                                public void onAdShow() { //视频开始播放时回调
                                    Map<String, Object> mmap1 = new HashMap<>();
                                    mmap1.put("action", "show");
                                    Report.send(mContext, "full_ad_wwj_nocoin", mmap1);

                                    mmap1.put("place", "wwj");
                                    Report.send(mContext, "COINAD_ad_fullscreen_show", mmap1);
                                }

                                @Override
                                public void onReward() { //视频播放结束时奖励触发回调
                                }

                                @Override
                                public void onLoadSuss() {

                                }

                                @Override
                                public void onAdClose() {//视频关闭时回调
                                    // The ad callback's thread is not assumed, so the UI work is
                                    // posted. It completes the task at multiple 1, reloads tries
                                    // and unlocks the tap.
                                    ThreadPool.runOnUi(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getActivity() == null || getActivity().isFinishing()) {
                                                return;
                                            }

                                            Toast.makeText(mContext.getApplicationContext(), "没有奖品，再抓一次", Toast.LENGTH_SHORT).show();

                                            finishTask(mTask, 1);
                                            initCoin();
                                            canGrab = true;
                                        }
                                    });

                                    // Reported from the callback's own thread, after the UI work
                                    // has been queued.
                                    Map<String, Object> mmap2 = new HashMap<>();
                                    mmap2.put("action", "reward");
                                    Report.send(mContext, "full_ad_wwj_nocoin", mmap2);
                                }


                                @Override
                                public void onAdClick() {//广告被点击时回调
                                    Map<String, Object> mmap3 = new HashMap<>();
                                    mmap3.put("action", "click");
                                    Report.send(mContext, "full_ad_wwj_nocoin", mmap3);
                                }

                                @Override
                                public void onShowFailed(String errMsg) {//播放失败回调

                                    Map<String, Object> mmap1 = new HashMap<>();
                                    mmap1.put("action", "fail");
                                    Report.send(mContext, "full_ad_wwj_nocoin", mmap1);

                                    // A failed ad only unlocks the tap; finishTask is not called,
                                    // so no task completion is sent.
                                    ThreadPool.runOnUi(() -> {
                                        Toast.makeText(mContext.getApplicationContext(), "视频加载失败，请稍后尝试。", Toast.LENGTH_SHORT).show();
                                        canGrab = true;
                                    });

                                }

                            });
                            // 填充广告数据
                            bigWinAD.fill();
                            // 播放广告视频
                            bigWinAD.show(null);

                        } else if (mGame.code.equals(GAME4_CODE[2])) {
                            // Red-packet path, type 3. The dialog gets mTask, and its dismissal
                            // reloads tries, unlocks the tap and calls setGame4Time.
                            ext.put("type", 3);
                            RedDialog redDialog = new RedDialog((Activity) mContext, mTask, true, 4);
                            Report.send(mContext, "game_wwj_redpacket_show");
                            redDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    initCoin();
                                    canGrab = true;
                                    CoinPreferencesManager.getInstance().setGame4Time();
                                }
                            });
                            redDialog.show();
                        } else {
                            // Coin path, type 1. The dialog text fills the ad_dialog_coin string
                            // with mGame.amount and renders it through Html.fromHtml.
                            ext.put("type", 1);
                            AdDialog adDialog = new AdDialog((Activity) mContext, 0,
                                    Html.fromHtml(String.format(getResources().getString(R.string.ad_dialog_coin),
                                            String.valueOf(mGame.amount))), true, mTask, true, 4);
                            Report.send(mContext, "game_wwj_reward_show");
                            adDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    initCoin();
                                    CoinPreferencesManager.getInstance().setGame4Time();
                                    canGrab = true;
                                }
                            });
                            adDialog.show();
                        }
                        // Sent as soon as the reward flow starts, before the ad or dialog closes.
                        Report.send(mContext, "game_wwj_play", ext);
                        // Resets the board behind the dialog: the box slot gets the gift6 image
                        // and the other two packets show again, while the box slot's own packet
                        // stays hidden.
                        switch (boxPosition) {
                            case 1:
                                red_two.setVisibility(View.VISIBLE);
                                red_three.setVisibility(View.VISIBLE);
                                gift_one.setImageResource(R.drawable.gift6);

                                break;
                            case 2:
                                red_one.setVisibility(View.VISIBLE);
                                red_three.setVisibility(View.VISIBLE);
                                gift_two.setImageResource(R.drawable.gift6);
                                break;
                            case 3:
                                red_one.setVisibility(View.VISIBLE);
                                red_two.setVisibility(View.VISIBLE);
                                gift_three.setImageResource(R.drawable.gift6);
                                break;
                            default:
                                red_one.setVisibility(View.VISIBLE);
                                red_two.setVisibility(View.VISIBLE);
                                red_three.setVisibility(View.VISIBLE);
                                break;
                        }
                        // Hides the carried packet so the claw is empty again.
                        red_package.setVisibility(View.INVISIBLE);
                        //红包消失
                    }
                }
            }
        });
    }


    //根据布局测量的位置初始化动画
    public void initAnimatorsFromLayout() {

        // Called from the layout listener once views have real sizes.
        int[] location = new int[2];

        // The sweep covers the crossbar width less 150 px; a 1080 px bar gives a 930 px sweep.
        int width = crossBar.getWidth();

        rod.getLocationOnScreen(location);
        int rodY = location[1];
        int rodH = rod.getHeight();

        clip.getLocationOnScreen(location);
        int clipY = location[1];

        red_one.getLocationOnScreen(location);
        int reH = location[1];

        // Gap from the rod top to the packet top, divided by the rod height. Example: rodY=300,
        // reH=900 and rodH=200 give 3.0; a claw top at 420 gives x=480. Double division means a
        // zero rod height yields Infinity or NaN instead of an exception.
        float aFloat = (float) (Double.valueOf(reH - rodY) / Double.valueOf(rodH));
        // Argument order is scale, claw drop, sweep distance.
        initAnimators(aFloat, reH - clipY, width - 150);

    }

    /**
     * Stops the repeating sweep when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        objectAnimator.cancel();
    }

    /**
     * Sends task completion at the given multiple from a worker; nothing is sent when task.task is
     * null or empty.
     */
    public void finishTask(Task task, int multiple) {
        if (task.task != null && !task.task.equals("")) {
            ThreadPool.runOnWorker(new Runnable() {
                @Override
                public void run() {
                    try {
                        CoinVSDK.getInstance().finshGameTask(task, multiple, new TaskListener() {
                            @Override
                            public void onFailure(final String message) {
                                // The failure is posted to the UI thread and shown only while the
                                // activity is alive.
                                ThreadPool.runOnUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null || getActivity().isFinishing()) {
                                            return;
                                        }
                                        Failure.Show(getActivity(), message, new FailListener() {
                                            @Override
                                            public void cancal(String code) {
                                                if (code.equals("10205")) {
                                                    onResume();
                                                }
                                            }
                                        });
                                    }
                                });
                            }

                            @Override
                            public void onSuccess() {
                                // On success, reloads tries and game and records the game time.
                                initCoin();
                                CoinPreferencesManager.getInstance().setGame4Time();
                            }
                        });
                    } catch (SDKErrorException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Posted to the UI thread, so worker callbacks such as randomGameStart's onSuccess can call
     * it; it does nothing once the activity is finishing.
     */
    private void hideSplash() {
        ThreadPool.runOnUi(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                mView.findViewById(R.id.splash).setVisibility(View.GONE);

            }
        });
    }


    /**
     * Posted even when called from the UI thread, as initCoin does, so the splash appears on the
     * next loop pass.
     */
    private void showSplash() {
        ThreadPool.runOnUi(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                mView.findViewById(R.id.splash).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Asks the SDK for this round's game for mTask. On success it stores mGame, copies multiple
     * and amount into mTask and hides the splash, so the splash stays up until a game arrives.
     */
    private void randomGameStart() {
        ThreadPool.runOnWorker(new Runnable() {
            @Override
            public void run() {

                try {
                    CoinVSDK.getInstance().randomGameTaskStart(mTask, new RandomGameListener() {
                        @Override
                        public void onFailure(final String message) {

                            ThreadPool.runOnUi(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null || getActivity().isFinishing()) {
                                        return;
                                    }
                                    Failure.Show(getActivity(), message, new FailListener() {
                                        @Override
                                        public void cancal(String code) {
                                            if (code.equals("10205")) {
                                                onResume();
                                            }
                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        public void onSuccess(Game game) {
                            // Stores the game whose code and amount decide the next reward.
                            mGame = game;
                            mTask.multiple = game.multiple;
                            mTask.amount = game.amount;
                            hideSplash();
                        }
                    });
                } catch (SDKErrorException e) {
                    e.printStackTrace();
                    Failure.Show(mContext, e.getMessage(), new FailListener() {
                        @Override
                        public void cancal(String code) {
                            if (code.equals("10205")) {
                                onResume();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Refresh cycle, run at creation and after each reward, ad close or completed task: shows the
     * splash, fetches the task, starts a random game, updates the count and opens the guide dialog
     * when no tries are left.
     */
    void initCoin() {

        showSplash();
        ThreadPool.runOnWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    // mTask must be assigned before randomGameStart, which passes it to the SDK
                    // and writes into it.
                    mTask = CoinVSDK.getInstance().getGameTaskInfo(mTaskCode);
                    randomGameStart();
                    ThreadPool.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }

                            if (getActivity() != null && !getActivity().isFinishing()) {
                                // Example: a task time of 2 shows "今日剩余次数 2 次".
                                grasp_num.setText("今日剩余次数 " + mTask.time + " 次");
                            }

                            // No tries left: the guide opens on its own here, without touching
                            // canGrab, unlike the tap path.
                            if (mTask.time <= 0) {
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }
                                ThreadPool.runOnWorker(new Runnable() {
                                    @Override
                                    public void run() {

                                        try {
                                            final List<Task> list = CoinVSDK.getInstance().getGameTaskInfo();
                                            ThreadPool.runOnUi(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (getActivity() == null || getActivity().isFinishing()) {
                                                        return;
                                                    }
                                                    GameGuideDialog dialog = new GameGuideDialog(getActivity(), list, 4);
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
                    });

                } catch (SDKErrorException e) {
                    e.printStackTrace();
                    Failure.Show(mContext, e.getMessage(), new FailListener() {
                        @Override
                        public void cancal(String code) {
                            if (code.equals("10205")) {
                                onResume();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends MobclickAgent page timing under the same name that onResume starts.
        MobclickAgent.onPageEnd("GrabFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts MobclickAgent page timing for this screen.
        MobclickAgent.onPageStart("GrabFragment");
    }
}
