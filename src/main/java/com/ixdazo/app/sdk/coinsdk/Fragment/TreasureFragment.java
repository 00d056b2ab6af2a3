/*
 * Runs a gift-smashing reward game over six gift images, with the reward for each smash drawn from
 * the SDK before the player taps. The lifecycle calls must come in order: onAttach stores the
 * context, onCreate reads the back-button flag and the device brand, and onCreateView calls init,
 * initAnimation and initCoin. initCoin loads the task (remaining plays) on a worker thread, then
 * randomGameStart draws a Game, and a splash cover blocks input until that draw succeeds. A hammer
 * tap plays hammerStrike over the next gift in a shuffled order, and its end listener shows the
 * drawn reward as an ad, a red packet or a coin dialog. The shared canTap flag lets only one smash
 * run at a time; the dismiss, close or fail callbacks of those dialogs and ads set it back to
 * true.
 */
package com.ixdazo.app.sdk.coinsdk.Fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.ixdazo.app.sdk.coinsdk.Bean.Game;
import com.ixdazo.app.sdk.coinsdk.Bean.Task;
import com.ixdazo.app.sdk.coinsdk.Dialog.AdDialog;
import com.ixdazo.app.sdk.coinsdk.Dialog.GameGuideDialog;
import com.ixdazo.app.sdk.coinsdk.Dialog.GameTipDialog;
import com.ixdazo.app.sdk.coinsdk.Dialog.RedDialog;
import com.ixdazo.app.sdk.coinsdk.Exception.SDKErrorException;
import com.ixdazo.app.sdk.coinsdk.Listener.ADListener;
import com.ixdazo.app.sdk.coinsdk.Listener.FailListener;
import com.ixdazo.app.sdk.coinsdk.Listener.RandomGameListener;
import com.ixdazo.app.sdk.coinsdk.Listener.TaskListener;
import com.ixdazo.app.sdk.coinsdk.R;
import com.ixdazo.app.sdk.coinsdk.Utils.SystemUtil;
import com.ixdazo.app.sdk.coinsdk.Utils.UiUtils;
import com.ixdazo.app.sdk.coinsdk.api.CoinVSDK;
import com.ixdazo.app.sdk.coinsdk.config.Failure;
import com.ixdazo.app.sdk.coinsdk.config.GameConfig;
import com.ixdazo.app.sdk.coinsdk.manager.BigWinAD;
import com.ixdazo.app.sdk.coinsdk.manager.CoinPreferencesManager;
import com.ixdazo.app.sdk.coinsdk.manager.Report;
import com.ixdazo.app.sdk.coinsdk.thread.ThreadPool;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class TreasureFragment extends Fragment {

    private Context mContext;
    private boolean hasback = true;
    /**
     * Replaced on each successful randomGameStart; the strike end listener reads it to choose
     * which reward to reveal.
     */
    private Game mGame;
    /**
     * Reloaded by every initCoin call; time is the remaining play count, and multiple and amount
     * are overwritten from the drawn Game.
     */
    private Task mTask;
    private View mView;

    private String[] GAME2_CODE = GameConfig.GAME2_CODE;
    /**
     * Passed to getGameTaskInfo to select which task this game loads.
     */
    private String mTaskCode = "WDJK7W17HP";
    ImageView t_bottom_top,hammer;
    public static final String MODEL = "PBAM00";
    public static final String ROM_OPPO = "OPPO";
    Button t_back,t_rule,hammerBtn;
    TextView t_num;
    /**
     * A shuffled copy of 1..6; hitCount walks it so each tap targets the next unopened gift.
     */
    int [] giftOrder;
    ObjectAnimator hammerFadeIn,hammerRotate,hammerFadeOut;
    AnimatorSet hammerStrike;
    /**
     * canTap is false while a smash or its reward is in progress; notOppo is cleared in onCreate
     * when the device brand equals ROM_OPPO.
     */
    Boolean canTap=true,notOppo=true;
    int hitCount=0,giftIndex=0;
    ImageView gift1,gift2,gift3,gift4,gift5,gift6;
    ArrayList<ImageView> ImgArr;

    //数组随机，为防止打乱前已经抽过的数字
    private int[] shuffle(int[] values) {
        // Keeps still-unpicked values in the first length-i slots of values: each pick is copied
        // out and its slot is filled with the last unpicked value. Example with {1,2,3}: pick 1
        // gives 2 and values {1,3,3}; pick 0 gives 1 and values {3,3,3}; the last pick gives 3, so
        // the result is {2,1,3}. The caller's array is overwritten, and an empty array gives an
        // empty result.
        int[] shuffled = new int[values.length];
        int length = values.length;
        for (int i = 0; i < length; i++) {
            Random random = new Random();
            int pick = random.nextInt(length - i);
            shuffled[i] = values[pick];
            values[pick] = values[length - i - 1];
        }
        return shuffled;
    }

    private void hideSplash() {
        // Posted to the UI thread because the callers run on worker threads, and the activity
        // check skips the update once the host is gone.
        ThreadPool.runOnUi(() -> {
            if (getActivity() != null && !getActivity().isFinishing()) {
                mView.findViewById(R.id.splash).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Binds the views, wires the three buttons and builds the shuffled gift order; it must run
     * before initAnimation, which animates hammer.
     */
    private void init(View view) {
        t_back = view.findViewById(R.id.game2_back_image);
        t_rule = view.findViewById(R.id.game2_tip_image);
        t_num = view.findViewById(R.id.t_num);
        gift1 = view.findViewById(R.id.t_gift1);
        gift2 = view.findViewById(R.id.t_gift2);
        gift3 = view.findViewById(R.id.t_gift3);
        gift4 = view.findViewById(R.id.t_gift4);
        gift5 = view.findViewById(R.id.t_gift5);
        gift6 = view.findViewById(R.id.t_gift6);
        t_bottom_top = view.findViewById(R.id.t_bottom_t);
        hammerBtn = view.findViewById(R.id.t_hammer_btn);
        hammer = view.findViewById(R.id.t_hammer);
        t_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).finish();
            }
        });
        t_rule.setOnClickListener(v->{
            new GameTipDialog((Activity) mContext).show();
        });
        // With no plays left it opens the task guide instead of smashing; with plays left it moves
        // the hammer over the next gift in giftOrder and starts the strike.
        hammerBtn.setOnClickListener(v->{
            //避免点的太快
            if(!canTap) return;
            //今日剩余次数用完时
            if(mTask.time <= 0){
                // canTap is restored when the guide dialog is dismissed, or when its list fails to
                // load.
                canTap = false;
                if(getActivity() != null && !getActivity().isFinishing()){
                    ThreadPool.runOnWorker(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Network call without a code, returning the task list that the
                                // guide dialog shows in mode 2.
                                List<Task> list = CoinVSDK.getInstance().getGameTaskInfo();
                                ThreadPool.runOnUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Checked again because the activity may have finished
                                        // during the network call.
                                        if(getActivity() == null || getActivity().isFinishing()) return;
                                        GameGuideDialog dialog = new GameGuideDialog(getActivity(),list,2);
                                        dialog.show();
                                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                canTap = true;
                                            }
                                        });
                                    }
                                });
                            } catch (SDKErrorException e) {
                                e.printStackTrace();
                                ThreadPool.runOnUi(() -> canTap = true);
                            }
                        }
                    });
                }
                return;
            }else if(hitCount < giftOrder.length){
                canTap=false;
                // giftOrder holds 1..6, so subtracting 1 gives an index 0..5 into ImgArr. Each gift
                // is hit at most once per fragment, and after six hits hitCount stops further
                // clicks.
                giftIndex=giftOrder[hitCount]-1;
                int[] location = new int[2];
                ImgArr.get(giftIndex).getLocationOnScreen(location);
                hammer.setVisibility(View.VISIBLE);
                // getLocationOnScreen gives the gift's top-left in screen pixels, and the hammer
                // sits 100 px to its right and 200 px above, or 100 px above on OPPO devices.
                hammer.setX(location[0] + 100);
                if(notOppo){
                    hammer.setY(location[1]-200);
                }else{
                    hammer.setY(location[1]-100);
                }
                // The reward for this hit is revealed in hammerStrike's end listener, not here.
                hammerStrike.start();
                ++hitCount;
                // Starts reloading the task and drawing a new Game while the strike plays; the
                // splash goes up until that draw succeeds.
                initCoin();
            }
        });
        // For example {4,1,6,2,5,3} sends the first tap to gift4 and the last to gift3.
        giftOrder = shuffle(new int[]{1,2,3,4,5,6});
        ImgArr = new ArrayList<>(9);
        // Insertion order matters: index i must be gift i+1 so that giftIndex picks the gift
        // the hammer was placed over.
        ImgArr.add(gift1);
        ImgArr.add(gift2);
        ImgArr.add(gift3);
        ImgArr.add(gift4);
        ImgArr.add(gift5);
        ImgArr.add(gift6);
    }

    /**
     * Builds hammerStrike: a fade-in followed by a swing to -60 degrees and back. The end listener
     * reveals the reward and then fades the hammer out.
     */
    private void initAnimation(){
        hammerFadeIn = ObjectAnimator.ofFloat(hammer,"alpha",0f,1.0f);
        hammerRotate = ObjectAnimator.ofFloat(hammer,"rotation",0,-60,0);
        hammerStrike = new AnimatorSet();
        // AnimatorSet.setDuration applies 800 ms to each child, so the sequential strike lasts
        // about 1600 ms.
        hammerStrike.setDuration(800);
        hammerStrike.playSequentially(hammerFadeIn,hammerRotate);
        hammerStrike.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Carries the reward type (2 no prize, 3 red packet, 1 coins) for the game_wb_play
                // report sent after the branch.
                Map<String,Object> paramsmap = new HashMap<>();
                //奖励抽到谢惠时
                if(mGame.code.equals(GAME2_CODE[0]))
                {
                    paramsmap.put("type",2);
                    ImgArr.get(giftIndex).setImageResource(R.drawable.tgift6);
                    // Passes the screen width in dp as the third argument.
                    BigWinAD bigWinAD = new BigWinAD((Activity) mContext,"YOUR_AD_UNIT_ID", UiUtils.getScreenWidthDp(mContext));
                    bigWinAD.setADListener(new ADListener() {
                        @Override
                        public void onLoadSuss() {
                        }

                        @Override
                        public void onAdShow() {
                            Map<String,Object> parasmap = new HashMap<>();
                            parasmap.put("action","show");
                            Report.send(mContext,"full_ad_wb_nocoin",parasmap);
                            // The same map is reused, so the second report carries both action
                            // "show" and place "wb".
                            parasmap.put("place","wb");
                            Report.send(mContext,"COINAD_ad_fullscreen_show",parasmap);
                        }

                        @Override
                        public void onAdClose() {
                            // Only the UI work is posted and guarded; the reward report below is
                            // sent on the callback's thread even if the activity is gone.
                            ThreadPool.runOnUi(() -> {
                                if(getActivity() != null && !getActivity().isFinishing()){
                                    Toast.makeText(mContext.getApplicationContext(), "加油，再挖一次", Toast.LENGTH_SHORT).show();
                                    finishTask(mTask, 1);
                                    initCoin();
                                    canTap = true;
                                }
                            });
                            Map<String,Object> parasmap = new HashMap<>();
                            parasmap.put("action","reward");
                            Report.send(mContext,"full_ad_wb_nocoin",parasmap);
                        }

                        @Override
                        public void onReward() {
                        }

                        @Override
                        public void onAdClick() {
                            Map<String,Object> parasmap = new HashMap<>();
                            parasmap.put("action","click");
                            Report.send(mContext,"full_ad_wb_nocoin",parasmap);
                        }

                        @Override
                        public void onShowFailed(String what) {
                            Map<String,Object> parasmap = new HashMap<>();
                            parasmap.put("action","fail");
                            Report.send(mContext,"full_ad_wb_nocoin",parasmap);
                            // Here canTap comes back without finishTask, so the play is not
                            // completed.
                            ThreadPool.runOnUi(() -> {
                                if(getActivity() != null && !getActivity().isFinishing()){
                                    Toast.makeText(mContext.getApplicationContext(), "视频加载失败，请稍后尝试。", Toast.LENGTH_SHORT).show();
                                    canTap = true;
                                }
                            });
                        }
                    });
                    // fill is called before show, which gets a null argument.
                    bigWinAD.fill();
                    bigWinAD.show(null);
                }
                //奖励是红包时
                else if(mGame.code.equals(GAME2_CODE[2])){
                    paramsmap.put("type",3);
                    ImgArr.get(giftIndex).setImageResource(R.drawable.tgift1);
                    RedDialog dialog = new RedDialog((Activity) mContext,mTask,true,2);
                    Report.send(mContext,"game_wb_redpacket_show");
                    dialog.setOnDismissListener(dialogInterface -> {
                        initCoin();
                        canTap = true;
                        CoinPreferencesManager.getInstance().setGame2Time();
                    });
                    dialog.show();
                }else{
                    paramsmap.put("type",1);
                    // Adds 2 to 5 to the tgift resource id, so the image shown is one of the four
                    // ids that follow it.
                    ImgArr.get(giftIndex).setImageResource(R.drawable.tgift+(new Random().nextInt(4)+2));
                    AdDialog adDialog = new AdDialog((Activity) mContext, 0, Html.fromHtml(String.format(getResources().getString(R.string.ad_dialog_coin), String.valueOf(mGame.amount))), true,mTask,true,2);
                    Report.send(mContext,"game_wb_reward_show");
                    adDialog.setOnDismissListener(dialogInterface -> {
                        initCoin();
                        canTap = true;
                        CoinPreferencesManager.getInstance().setGame2Time();
                    });
                    adDialog.show();
                }
                // Sent once per strike, whichever branch ran.
                Report.send(mContext,"game_wb_play",paramsmap);
                // The new background marks this gift as opened; it stays opened for the life of
                // the view.
                ImgArr.get(giftIndex).setBackgroundResource(R.drawable.t_gift_b);
                // hammerFadeOut is assigned after this listener is registered, but this callback
                // only runs after hammerStrike has played, by which time the field is set.
                hammerFadeOut.start();
            }
        });
        // Only fades alpha to 0; hammer stays VISIBLE until the next tap moves it.
        hammerFadeOut = ObjectAnimator.ofFloat(hammer,"alpha",1f,0f);
        hammerFadeOut.setDuration(400);
    }

    /**
     * The flag is stored in the arguments so it survives recreation; onCreate reads it, and false
     * hides the back button.
     */
    public static TreasureFragment newInstance(boolean back){
        TreasureFragment fragment = new TreasureFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("back",back);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init must come before initAnimation because the animators target hammer. initCoin comes
        // last because its callbacks use t_num and the splash view.
        View view = inflater.inflate(R.layout.fragment_treasure, container, false);
        mView = view;
        init(view);
        initAnimation();
        initCoin();
        if(!hasback){
            mView.findViewById(R.id.game2_back_image).setVisibility(View.GONE);
        }
        // A click listener on the splash consumes taps while it covers the game, answering them
        // with a loading toast.
        mView.findViewById(R.id.splash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(mContext.getApplicationContext(), "游戏正在加载中～", Toast.LENGTH_SHORT).show();
            }
        });
        Report.send(mContext,"game_wb_show");
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics needs API 17, which is why this method carries the JELLY_BEAN_MR1
        // annotation.
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int h = dm.heightPixels;
        // On screens 1920 px tall or less, a -100 bottom margin pushes the bottom image partly off
        // screen.
        if(h<=1920){
            Log.d("TAG", "onCreate: 屏幕高度：" +h);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)t_bottom_top.getLayoutParams();
            layoutParams.setMargins(0,0,0,-100);
            t_bottom_top.setLayoutParams(layoutParams);
        }
        return view;
    }

    /**
     * Called from initCoin's worker thread after mTask is loaded. It asks the SDK to draw this
     * round's Game for mTask.
     */
    private void randomGameStart() {
        ThreadPool.runOnWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    CoinVSDK.getInstance().randomGameTaskStart(mTask, new RandomGameListener() {
                        @Override
                        public void onFailure(final String msg) {
                            ThreadPool.runOnUi(new Runnable() {
                                @Override
                                public void run() {
                                    if(getActivity() != null && !getActivity().isFinishing()) {
                                        Failure.Show(getActivity(), msg, new FailListener() {
                                            @Override
                                            public void cancal(String code) {
                                                // On code "10205" it calls onResume again, which
                                                // only restarts the analytics page timing.
                                                if(code.equals("10205")){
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
                            // The drawn amount and multiple are copied into mTask because the
                            // reward dialogs receive mTask, not the Game.
                            mGame = game;
                            mTask.multiple = mGame.multiple;
                            mTask.amount = mGame.amount;
                            hideSplash();
                        }
                    });
                } catch (SDKErrorException e) {
                    e.printStackTrace();
                    // Runs on the worker thread with mContext, unlike the listener's failure path,
                    // which posts to the UI thread first.
                    Failure.Show(mContext, e.getMessage(), new FailListener() {
                        @Override
                        public void cancal(String code) {
                            if(code.equals("10205")){
                                onResume();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The counterpart of hideSplash; it too is posted to the UI thread and skipped once the
     * activity is finishing.
     */
    private void showSplash() {
        ThreadPool.runOnUi(() -> {
            if (getActivity() != null && !getActivity().isFinishing()) {
                mView.findViewById(R.id.splash).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Completes the given task with the given reward multiple. Tasks whose task field is null or
     * empty are skipped without any call.
     */
    public void finishTask(final Task task, final int multiple){
        if(null != task.task && !task.task.equals("")){
            ThreadPool.runOnWorker(new Runnable() {
                @Override
                public void run() {
                    try {
                        CoinVSDK.getInstance().finshGameTask(task, multiple ,new TaskListener() {
                            @Override
                            public void onFailure(final String msg) {
                                ThreadPool.runOnUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(getActivity() != null && !getActivity().isFinishing()) {
                                            Failure.Show(getActivity(), msg, new FailListener() {
                                                @Override
                                                public void cancal(String code) {
                                                    if(code.equals("10205")){
                                                        onResume();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onSuccess() {
                                initCoin();
                                CoinPreferencesManager.getInstance().setGame2Time();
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
     * Reloads mTask, starts a new draw and refreshes the remaining-plays label. With no plays left
     * it also opens the guide dialog, but it does not change canTap.
     */
    void initCoin(){
        // The splash cover stays visible until randomGameStart succeeds and calls hideSplash. If it
        // fails, the cover stays up.
        showSplash();
        ThreadPool.runOnWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    // Assigned on the worker thread. The UI runnables below read mTask after this
                    // assignment because they are posted afterwards.
                    mTask = CoinVSDK.getInstance().getGameTaskInfo(mTaskCode);
                    // Started before the label update, so the draw and the label refresh run
                    // concurrently.
                    randomGameStart();
                    ThreadPool.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            if(getActivity() != null && !getActivity().isFinishing()) {
                                t_num.setText("今日剩余次数 " + mTask.time + " 次");
                            }
                            // Shows the guide automatically when the count reaches zero, for
                            // example right after the last play is completed.
                            if(mTask.time <= 0 && getActivity() != null && !getActivity().isFinishing()){
                                ThreadPool.runOnWorker(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            List<Task> list = CoinVSDK.getInstance().getGameTaskInfo();
                                            ThreadPool.runOnUi(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if(getActivity() == null || getActivity().isFinishing()) return;
                                                    GameGuideDialog dialog = new GameGuideDialog(getActivity(),list,2);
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
                            if(code.equals("10205")){
                                onResume();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The only place mContext is set, so methods that cast it to Activity depend on
        // attachment.
        mContext = context;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            // Defaults to true when the argument is absent, matching the field's initial value.
            hasback = bundle.getBoolean("back", true);
        }
        // Compares the brand exactly with "OPPO", case-sensitively.
        if(SystemUtil.getDeviceBrand().equals(ROM_OPPO)){
            notOppo = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the page time covers the resumed span.
        MobclickAgent.onPageStart("TreasureFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TreasureFragment");
    }
}
