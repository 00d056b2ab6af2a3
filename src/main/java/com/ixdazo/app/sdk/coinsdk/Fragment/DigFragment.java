/*
 * Runs a nine-egg smashing game inside a Fragment. It loads the day's task and a randomly drawn
 * game result through the SDK on worker threads and keeps a loading cover up until the draw
 * succeeds, then lets the player pick one egg. A tap moves the hammer to that egg with
 * hammerStrike, swings it with rotateAnimator and sends it home with hammerBack. The rotation's
 * end shows one of three outcomes chosen by mGame.code, and closing that outcome reloads the task
 * through initCoin. The fields canTap, eggWhole, eggNum, timesLeft, mTask and mGame are shared by
 * the tap listeners, the animation listeners and the SDK callbacks. Call order matters: onAttach
 * supplies mContext, onCreate reads the back flag, and onCreateView sets mView, calls initCoin,
 * then runs init before initAnimation, so the egg views exist when ImgArr is built and the
 * animator sets exist before any tap configures them.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.ixdazo.app.sdk.coinsdk.Utils.LOG;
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

/**
 * 砸金蛋逻辑代码*/
public class DigFragment extends Fragment {
    /**
     * Host context saved in onAttach. The code casts it to Activity for the back button, the rule
     * dialog and the RedDialog and AdDialog outcomes, and also uses it for Report events and
     * toasts, so it has to be set before any of those run.
     */
    private Context mContext;
    Button back;
    Button rule;
    /**
     * Shows the remaining play count; initCoin writes it from mTask.time on the UI thread, and
     * copies the same value into timesLeft.
     */
    TextView eNum;
    /**
     * Each egg gets its own listener in init, and initAnimation also puts them into ImgArr in this
     * order, so egg n sits at index n-1.
     */
    ImageView egg1;//金蛋1-9
    ImageView egg2;
    ImageView egg3;
    ImageView egg4;
    ImageView egg5;
    ImageView egg6;
    ImageView egg7;
    ImageView egg8;
    ImageView egg9;
    LinearLayout outerFrame;
    /**
     * Set by every egg tap that gets past the canTap and timesLeft checks, even when that egg then
     * turns out to be smashed already. In that case canTap is still true, so no smash is in flight
     * that could read the new value. The rotation end listener reads it to pick the ImgArr image
     * to replace.
     */
    int eggNum;//被点击的金蛋
    /**
     * eggX and eggY hold the tapped egg's top-left corner in screen pixels from
     * getLocationOnScreen, the same frame as hammerX and hammerY, so their differences work
     * directly as translation offsets.
     */
    int eggX;//被点击金蛋的位置
    int eggY;//被点击金蛋的位置
    ImageView hammer;
    /**
     * Screen coordinates of the hammer's top-left corner at rest. They are read once, on the first
     * accepted tap while needsHammerPosition is true, and reused for every later tap.
     */
    int hammerX;//锤子的位置
    int hammerY;//锤子的位置
    /**
     * Scratch fields. Each tap assigns them twice, first for the strike and then for the return,
     * and hands each pair to an AnimatorSet through playTogether, so after a tap they hold the
     * return animators.
     */
    ObjectAnimator moveXAnimator;//X轴动画
    ObjectAnimator moveYAnimator;//Y轴动画
    /**
     * Both sets are created once in initAnimation, where their end listeners are attached. The tap
     * listeners only set their duration, interpolator and child animators before starting
     * hammerStrike.
     */
    AnimatorSet hammerStrike;//锤子动画1
    AnimatorSet hammerBack;//锤子动画2
    /**
     * Swings the hammer from 0 to -60 degrees and back to 0 over 800 ms around the view's pivot.
     * Its end listener decides and shows the game result.
     */
    ObjectAnimator rotateAnimator;//锤子旋转动画
    LinearInterpolator mTimeInterpolator;//匀速运动时间内插器
    /**
     * Egg image views in the order egg1 to egg9, indexed by eggNum-1. The rotation end listener
     * swaps the chosen one to the down_egg drawable.
     */
    ArrayList<ImageView> ImgArr;
    /**
     * Result of randomGameStart, set only in the SDK success callback. Its code picks the outcome
     * the rotation end listener shows, and its amount is formatted into the coin dialog text, so
     * it must be set before a smash reaches that listener.
     */
    private Game mGame;
    /**
     * Task loaded in initCoin from mTaskCode. Its time field drives eNum and timesLeft.
     * randomGameStart overwrites its multiple and amount with the game's values before it is
     * passed to RedDialog, AdDialog and finishTask.
     */
    private Task mTask;
    /**
     * Root view from onCreateView. showSplash and hideSplash find the splash view through it, so
     * it has to be set before initCoin runs.
     */
    private View mView;
    /**
     * Starts true and is replaced by the back argument in onCreate. When it is false, onCreateView
     * hides the back button.
     */
    private boolean hasback=true;

    /**
     * Only entries 0 and 2 are compared with mGame.code in the rotation end listener. Any code
     * that matches neither falls through to the coin dialog branch.
     */
    private String[] GAME5_CODE = GameConfig.GAME5_CODE;
    /**
     * Task code passed to getGameTaskInfo(String) in initCoin to load mTask.
     */
    private String mTaskCode="FA25KJQUNH";
    Boolean needsHammerPosition;//锤子位置记录
    /**
     * The chained assignment sets needsHammerPosition to true first and then canTap, so both
     * start true. canTap is the one gate for egg and rule taps. It goes false when a smash starts
     * or the guide dialog opens, and turns true again only when hammerBack ends, that dialog is
     * dismissed or its list fails to load.
     */
    Boolean canTap=needsHammerPosition=true;//点击事件的权限标识
    /**
     * Index i stands for egg i+1. A new Boolean array holds nulls, and the tap check unboxes the
     * entry, so init has to fill all nine with true before any tap. The tap listeners only ever
     * set entries to false.
     */
    Boolean[] eggWhole = new Boolean[9];//是否砸开标识
    /**
     * Remaining plays. The initial 9 is replaced by mTask.time once initCoin's UI step runs. The
     * tap listeners read it but do not decrement it, so it changes only when initCoin reloads the
     * task, for example after an outcome is closed. Any value of 0 or less sends taps to the guide
     * dialog.
     */
    int timesLeft=9;//剩余砸的次数

    /**
     * The framework recreates fragments through a public no-argument constructor, so arguments
     * travel through newInstance and setArguments rather than through constructor parameters.
     */
    public DigFragment() {
    }

    /**
     * 隐藏转转
     */
    private void hideSplash(){
        // Goes through ThreadPool.runOnUi so it can be called from the SDK success callback. The
        // Activity check skips the view change once the host is gone or finishing.
        ThreadPool.runOnUi(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null
                        || getActivity().isFinishing()) return;
                // Ends the loading state that showSplash began at the start of initCoin.
                mView.findViewById(R.id.splash).setVisibility(View.GONE);
            }
        });

    }
    /**
     * 初始化控件和监听
     * */
    private void init(View view){
        //游戏点击事件监听记录
        outerFrame= view.findViewById(R.id.outerFrame);
        egg1= view.findViewById(R.id.egg_1);
        egg2= view.findViewById(R.id.egg_2);
        egg3= view.findViewById(R.id.egg_3);
        egg4= view.findViewById(R.id.egg_4);
        egg5= view.findViewById(R.id.egg_5);
        egg6= view.findViewById(R.id.egg_6);
        egg7= view.findViewById(R.id.egg_7);
        egg8= view.findViewById(R.id.egg_8);
        egg9= view.findViewById(R.id.egg_9);
        // The single hammer view. The strike, rotation and return animations all change its
        // translation and rotation.
        hammer= view.findViewById(R.id.hammer);
        back =  view.findViewById(R.id.egg_back);
        rule =  view.findViewById(R.id.egg_rule);
        eNum =  view.findViewById(R.id.egg_num);
        // Each egg listener makes the same three-way check: it ignores the tap while canTap is
        // false, opens the guide dialog when no plays are left, and otherwise starts a smash. Egg
        // 1 is index 0 and uses a 500 ms move each way.
        egg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debug log of the gate and the play count at tap time. Only this egg's listener
                // writes it.
                LOG.D("EGG", "被点击了"+canTap+","+timesLeft);
                // A false canTap means a smash, a guide list load or an open guide dialog is in
                // progress, so the tap is dropped without any feedback.
                if (!canTap){
                    return;
                }else if (timesLeft<=0){
                    // canTap is cleared before the guide list is fetched, so further taps are
                    // ignored while it loads. If the Activity is already gone, the method returns
                    // with canTap left false.
                    canTap=false;
                    if (getActivity() == null
                            || getActivity().isFinishing()) return;
                    ThreadPool.runOnWorker(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The no-argument getGameTaskInfo returns the list the guide
                                // dialog shows. It runs on a worker thread and may throw
                                // SDKErrorException, which the catch below handles.
                                final List list = CoinVSDK.getInstance().getGameTaskInfo();
                                ThreadPool.runOnUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The Activity can go away while the list loads, so it is
                                        // checked again on the UI thread before a dialog is built
                                        // on it.
                                        if (getActivity() == null
                                                || getActivity().isFinishing()) return;
                                        // The 5 passed here is the same value passed to RedDialog
                                        // and AdDialog in the rotation end listener.
                                        GameGuideDialog dialog = new GameGuideDialog(getActivity(), list, 5);
                                        dialog.show();
                                        // The listener is attached after show(). Dismissal is what
                                        // turns canTap back on, so no egg or rule tap works until
                                        // the guide is closed.
                                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                canTap=true;
                                            }
                                        });
                                    }
                                });
                            } catch (SDKErrorException e) {
                                e.printStackTrace();
                                ThreadPool.runOnUi(() -> canTap=true);
                            }
                        }
                    });

                    return;
                }
                int[] location = new int[2];
                // eggNum is 1-based. eggWhole and ImgArr are indexed with eggNum-1, so egg1..egg9
                // map to indices 0..8.
                eggNum=1;
                // getLocationOnScreen fills location with the view's top-left x and y in screen
                // pixels.
                egg1.getLocationOnScreen(location);//点击控件位置
                eggX=location[0];
                eggY=location[1];
                // A true entry in eggWhole means the egg can still be hit. The entry turns false
                // once the egg is hit.
                if (!eggWhole[eggNum-1]){
                    // The toast uses the application context and leaves canTap and eggWhole
                    // unchanged, so another egg can be picked right away.
                    Toast.makeText(getActivity().getApplicationContext(), "这个金蛋已经被砸了!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The hammer's rest position is read only on the first accepted tap. It stays
                // valid because hammerBack always animates the translation back to 0, so every
                // later tap starts from the same place.
                if (needsHammerPosition){
                    // The content view's y and the hammer's x are read only for the debug log. The
                    // hammer's screen location is what fills hammerX and hammerY.
                    float y = getActivity().getWindow().getDecorView().findViewById(android.R.id.content).getY();
                    hammer.getLocationOnScreen(location);
                    hammer.getHeight();
                    hammerX=location[0];
                    hammerY=location[1];
                    Log.d("TAG", "onClick: "+hammer.getX()+"-"+y);
                    needsHammerPosition=false;
                }
                //点击事件权限验证
                canTap=eggWhole[eggNum-1]=false;
                // The strike offsets are the egg's position relative to the hammer's rest
                // position, moved 50 px right and 50 px up. For example, with the egg at (300,
                // 800) and the hammer at (600, 1400), translationX runs from 0 to -250 and
                // translationY from 0 to -650.
                moveXAnimator = ObjectAnimator.ofFloat(hammer, "translationX", 0, eggX-hammerX+50);//x位移动画
                moveYAnimator = ObjectAnimator.ofFloat(hammer, "translationY", 0, eggY-hammerY-50);//Y位移动画
                // Egg 1 spends 500 ms moving in and 500 ms moving back, with the fixed 800 ms
                // rotation between the two moves.
                hammerStrike.setDuration(500);//动画的时长
                hammerStrike.setInterpolator(mTimeInterpolator);
                hammerStrike.playTogether(moveXAnimator,moveYAnimator);
                // hammerBack has to start at the exact offset where hammerStrike ends, or the hammer
                // would jump before flying back. Its end value of 0 restores the rest position that
                // hammerX and hammerY were read from.
                moveXAnimator = ObjectAnimator.ofFloat(hammer, "translationX", eggX-hammerX+50, 0);//x位移动画
                moveYAnimator = ObjectAnimator.ofFloat(hammer, "translationY", eggY-hammerY-50, 0);//Y位移动画
                hammerBack.setDuration(500);//动画的时长
                hammerBack.setInterpolator(mTimeInterpolator);
                hammerBack.playTogether(moveXAnimator,moveYAnimator);
                // Only the strike is started here. The rotation and the return follow through the
                // listeners set in initAnimation, so those have to be registered before the first
                // tap.
                hammerStrike.start();
            }
        });
        // Same flow as egg 1, written as lambdas, for index 1. Its move takes 375 ms each way, so
        // a full smash keeps canTap false for 375 + 800 + 375 = 1550 ms.
        egg2.setOnClickListener(v -> {
            if (!canTap){
                return;
            }else if (timesLeft<=0){
                canTap=false;
                if (getActivity() == null
                        || getActivity().isFinishing()) return;
                ThreadPool.runOnWorker(()->{
                    try {
                        final List list = CoinVSDK.getInstance().getGameTaskInfo();
                        ThreadPool.runOnUi(()->{
                            if (getActivity() == null
                                    || getActivity().isFinishing()) return;
                            GameGuideDialog dialog = new GameGuideDialog(getActivity(), list, 5);
                            dialog.show();
                            // Dismissing the guide is what re-enables taps after a successful list
                            // load, the same as in the other listeners.
                            dialog.setOnDismissListener(di->canTap=true);
                        });
                    } catch (SDKErrorException e) {
                        e.printStackTrace();
                        ThreadPool.runOnUi(()->canTap=true);
                    }
                });

                return;
            }
            int[] location = new int[2];
            eggNum=2;
            egg2.getLocationOnScreen(location);//点击控件位置
            eggX=location[0];
            eggY=location[1];
            if (!eggWhole[eggNum-1]){
                Toast.makeText(getActivity().getApplicationContext(), "这个金蛋已经被砸了!", Toast.LENGTH_SHORT).show();
                return;
            }
            if (needsHammerPosition){
                float y =getActivity().getWindow().getDecorView().findViewById(android.R.id.content).getY();
                hammer.getLocationOnScreen(location);
                hammer.getHeight();
                hammerX=location[0];
                hammerY=location[1];
                Log.d("TAG", "onClick: "+hammer.getX()+"-"+y);
                needsHammerPosition=false;
            }
            // Clearing canTap and this egg's flag together blocks every other egg and rule tap until
            // hammerBack ends. That also keeps eggNum unchanged until the rotation end listener reads
            // it.
            canTap=eggWhole[eggNum-1]=false;
            moveXAnimator = ObjectAnimator.ofFloat(hammer, "translationX", 0, eggX-hammerX+50);//x位移动画
            moveYAnimator = ObjectAnimator.ofFloat(hammer, "translationY", 0, eggY-hammerY-50);//Y位移动画
            hammerStrike.setDuration(375);//动画的时长
            hammerStrike.setInterpolator(mTimeInterpolator);
            hammerStrike.playTogether(moveXAnimator,moveYAnimator);
            moveXAnimator = ObjectAnimator.ofFloat(hammer, "translationX", eggX-hammerX+50, 0);//x位移动画
            moveYAnimator = ObjectAnimator.ofFloat(hammer, "translationY", eggY-hammerY-50, 0);//Y位移动画
            hammerBack.setDuration(375);//动画的时长
            hammerBack.setInterpolator(mTimeInterpolator);
            hammerBack.playTogether(moveXAnimator,moveYAnimator);
            hammerStrike.start();
        });
        // Egg 3, index 2, has the shortest move at 300 ms each way, so the whole smash takes 300 +
        // 800 + 300 = 1400 ms.
        egg3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canTap){
                    return;
                }else if (timesLeft<=0){
                    canTap=false;
                    if (getActivity() == null
                            || getActivity().isFinishing()) return;
                    ThreadPool.runOnWorker(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final List list = CoinVSDK.getInstance().getGameTaskInfo();
                                ThreadPool.runOnUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null
                                                || getActivity().isFinishing()) return;
                                        GameGuideDialog dialog = new GameGuideDialog(getActivity(), list, 5);
                                        dialog.show();
                                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                canTap=true;
                                            }
                                        });
                                    }
                                });
                            } catch (SDKErrorException e) {
                                e.printStackTrace();
                                ThreadPool.runOnUi(() -> canTap=true);
                            }
                        }
                    });

                    return;
                }
                int[] location = new int[2];
                eggNum=3;
                egg3.getLocationOnScreen(location);//点击控件位置
                eggX=location[0];
                eggY=location[1];
                // Shows a toast for an egg whose eggWhole entry is already false. canTap stays
                // true, so another egg can be chosen at once.
                if (!eggWhole[eggNum-1]){
                    Toast.makeText(getActivity().getApplicationContext(), "这个金蛋已经被砸了!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (needsHammerPosition){
                    float y = getActivity().getWindow().getDecorView().findViewById(android.R.id.content).getY();
                    hammer.getLocationOnScreen(location);
                    hammer.getHeight();
                    hammerX=location[0];
                    hammerY=location[1];
                    Log.d("TAG", "onClick: "+hammer.getX()+"-"+y);
                    needsHammerPosition=false;
                }
                // One chained assignment clears both canTap and eggWhole[2]. Java evaluates it
                // right to left, so both end up false.
                canTap=eggWhole[eggNum-1]=false;
                moveXAnimator = ObjectAnimator.ofFloat(hammer, "translationX", 0, eggX-hammerX+50);//x位移动画
                moveYAnimator = ObjectAnimator.ofFloat(hammer, "translationY", 0, eggY-hammerY-50);//Y位移动画
                hammerStrike.setDuration(300);//动画的时长
                hammerStrike.setInterpolator(mTimeInterpolator);
                hammerStrike.playTogether(moveXAnimator,moveYAnimator);
                moveXAnimator = ObjectAnimator.ofFloat(hammer, "translationX", eggX-hammerX+50, 0);//x位移动画
                moveYAnimator = ObjectAnimator.ofFloat(hammer, "translationY", eggY-hammerY-50, 0);//Y位移动画
                hammerBack.setDuration(300);//动画的时长
                hammerBack.setInterpolator(mTimeInterpolator);
                hammerBack.playTogether(moveXAnimator,moveYAnimator);
                hammerStrike.start();
            }
        });
        // Egg 4, index 3, uses 750 ms each way, so 750 + 800 + 750 = 2300 ms pass before
        // hammerBack ends and canTap returns to true.
        egg4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canTap){
                    return;
                }else if (timesLeft<=0){
                    canTap=false;
                    if (getActivity() == null
                            || getActivity().isFinishing()) return;
                    ThreadPool.runOnWorker(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final List list = CoinVSDK.getInstance().getGameTaskInfo();
                                ThreadPool.runOnUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null
                                                || getActivity().isFinishing()) return;
                                        GameGuideDialog dialog = new GameGuideDialog(getActivity(), list, 5);
                                        dialog.show();
                                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                canTap=true;
                                            }
                                        });
                                    }
                                });
                            } catch (SDKErrorException e) {
                                e.printStackTrace();
                                ThreadPool.runOnUi(() -> canTap=true);
                            }
                        }
                    });

                    return;
                }
                int[] location = new int[2];
                eggNum=4;
                egg4.getLocationOnScreen(location);//点击控件位置
                eggX=location[0];
                eggY=location[1];
                if (!eggWhole[eggNum-1]){
                    Toast.makeText(getActivity().getApplicationContext(), "这个金蛋已经被砸了!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (needsHammerPosition){
                    float y = getActivity().getWindow().getDecorView().findViewById(android.R.id.content).getY();
                    hammer.getLocationOnScreen(location);
                    hammer.getHeight();
                    hammerX=location[0];
                    hammerY=location[1];
                    Log.d("TAG", "onClick: "+hammer.getX()+"-"+y);
                    needsHammerPosition=false;
                }
                canTap=eggWhole[eggNum-1]=false;
                moveXAnimator = ObjectAnimator.ofFloat(hammer, "translationX", 0, eggX-hammerX+50);//x位移动画
                moveYAnimator = ObjectAnimator.ofFloat(hammer, "translationY", 0, eggY-hammerY-50);//Y位移动画
                hammerStrike.setDuration(750);//动画的时长
                hammerStrike.setInterpolator(mTimeInterpolator);
                hammerStrike.playTogether(moveXAnimator,moveYAnimator);
                moveXAnimator = ObjectAnimator.ofFloat(hammer, "translationX", eggX-hammerX+50, 0);//x位移动画
                moveYAnimator = ObjectAnimator.ofFloat(hammer, "translationY", eggY-hammerY-50, 0);//Y位移动画
                hammerBack.setDuration(750);//动画的时长
                hammerBack.setInterpolator(mTimeInterpolator);
                hammerBack.playTogether(moveXAnimator,moveYAnimator);
                hammerStrike.start();
            }
        });
        // Egg 5, index 4, matches egg 1 with 500 ms each way.
        egg5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canTap){
                    return;
                }else if (timesLeft<=0){
                    canTap=false;
                    if (getActivity() == null
                            || getActivity().isFinishing()) return;
                    ThreadPool.runOnWorker(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final List list = CoinVSDK.getInstance().getGameTaskInfo();
                                ThreadPool.runOnUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null
                                                || getActivity().isFinishing()) return;
                                        GameGuideDialog dialog = new GameGuideDialog(getActivity(), list, 5);
                                        dialog.show();
                                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                canTap=true;
                                            }
                                        });
                                    }
                                });
                            } catch (SDKErrorException e) {
                                e.printStackTrace();
                                ThreadPool.runOnUi(() -> canTap=true);
                            }
                        }
                    });

                    return;
                }
                int[] location = new int[2];
                eggNum=5;
                egg5.getLocationOnScreen(location);//点击控件位置
                eggX=location[0];
                eggY=location[1];
                if (!eggWhole[eggNum-1]){
                    Toast.makeText(getActivity().getApplicationContext(), "这个金蛋已经被砸了!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // All nine listeners share needsHammerPosition, so whichever egg is smashed first
                // records the rest position for all of them.
                if (needsHammerPosition){
                    float y = getActivity().getWindow().getDecorView().findViewById(android.R.id.content).getY();
                    hammer.getLocationOnScreen(location);
                    hammer.getHeight();
                    hammerX=location[0];
                    hammerY=location[1];
                    Log.d("TAG", "onClick: "+hammer.getX()+"-"+y);
                    needsHammerPosition=false;
                }
                canTap=eggWhole[eggNum-1]=false;
                moveXAnimator = ObjectAnimator.ofFloat(hammer, "translationX", 0, eggX-hammerX+50);//x位移动画
                moveYAnimator = ObjectAnimator.ofFloat(hammer, "translationY", 0, eggY-hammerY-50);//Y位移动画
                hammerStrike.setDuration(500);//动画的时长
                hammerStrike.setInterpolator(mTimeInterpolator);
                hammerStrike.playTogether(moveXAnimator,moveYAnimator);
                moveXAnimator = ObjectAnimator.ofFloat(hammer, "translationX", eggX-hammerX+50, 0);//x位移动画
                moveYAnimator = ObjectAnimator.ofFloat(hammer, "translationY", eggY-hammerY-50, 0);//Y位移动画
                hammerBack.setDuration(500);//动画的时长
                hammerBack.setInterpolator(mTimeInterpolator);
                hammerBack.playTogether(moveXAnimator,moveYAnimator);
                hammerStrike.start();
            }
        });
        // Egg 6, index 5, also uses 500 ms each way.
        egg6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canTap){
                    return;
                }else if (timesLeft<=0){
                    canTap=false;
                    if (getActivity() == null
                            || getActivity().isFinishing()) return;
                    ThreadPool.runOnWorker(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final List list = CoinVSDK.getInstance().getGameTaskInfo();
                                ThreadPool.runOnUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null
                                                || getActivity().isFinishing()) return;
                                        GameGuideDialog dialog = new GameGuideDialog(getActivity(), list, 5);
                                        dialog.show();
                                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                canTap=true;
                                            }
                                        });
                                    }
                                });
                            } catch (SDKErrorException e) {
                                e.printStackTrace();
                                ThreadPool.runOnUi(() -> canTap=true);
                            }
                        }
                    });

                    return;
                }
                int[] location = new int[2];
                eggNum=6;
                egg6.getLocationOnScreen(location);//点击控件位置
                eggX=location[0];
                eggY=location[1];
                if (!eggWhole[eggNum-1]){
                    Toast.makeText(getActivity().getApplicationContext(), "这个金蛋已经被砸了!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (needsHammerPosition){
                    float y = getActivity().getWindow().getDecorView().findViewById(android.R.id.content).getY();
                    hammer.getLocationOnScreen(location);
                    hammer.getHeight();
                    hammerX=location[0];
                    hammerY=location[1];
                    Log.d("TAG", "onClick: "+hammer.getX()+"-"+y);
                    needsHammerPosition=false;
                }
                canTap=eggWhole[eggNum-1]=false;
                moveXAnimator = ObjectAnimator.ofFloat(hammer, "translationX", 0, eggX-hammerX+50);//x位移动画
                moveYAnimator = ObjectAnimator.ofFloat(hammer, "translationY", 0, eggY-hammerY-50);//Y位移动画
                hammerStrike.setDuration(500);//动画的时长
                hammerStrike.setInterpolator(mTimeInterpolator);
                hammerStrike.playTogether(moveXAnimator,moveYAnimator);
                moveXAnimator = ObjectAnimator.ofFloat(hammer, "translationX", eggX-hammerX+50, 0);//x位移动画
                moveYAnimator = ObjectAnimator.ofFloat(hammer, "translationY", eggY-hammerY-50, 0);//Y位移动画
                hammerBack.setDuration(500);//动画的时长
                hammerBack.setInterpolator(mTimeInterpolator);
                hammerBack.playTogether(moveXAnimator,moveYAnimator);
                hammerStrike.start();
            }
        });
        // Egg 7, index 6, uses 750 ms each way, like eggs 4, 8 and 9.
        egg7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canTap){
                    return;
                }else if (timesLeft<=0){
                    canTap=false;
                    if (getActivity() == null
                            || getActivity().isFinishing()) return;
                    ThreadPool.runOnWorker(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final List list = CoinVSDK.getInstance().getGameTaskInfo();
                                ThreadPool.runOnUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null
                                                || getActivity().isFinishing()) return;
                                        GameGuideDialog dialog = new GameGuideDialog(getActivity(), list, 5);
                                        dialog.show();
                                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                canTap=true;
                                            }
                                        });
                                    }
                                });
                            } catch (SDKErrorException e) {
                                e.printStackTrace();
                                ThreadPool.runOnUi(() -> canTap=true);
                            }
                        }
                    });

                    return;
                }
                int[] location = new int[2];
                eggNum=7;
                egg7.getLocationOnScreen(location);//点击控件位置
                eggX=location[0];
                eggY=location[1];
                if (!eggWhole[eggNum-1]){
                    Toast.makeText(getActivity().getApplicationContext(), "这个金蛋已经被砸了!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (needsHammerPosition){
                    float y = getActivity().getWindow().getDecorView().findViewById(android.R.id.content).getY();
                    hammer.getLocationOnScreen(location);
                    hammer.getHeight();
                    hammerX=location[0];
                    hammerY=location[1];
                    Log.d("TAG", "onClick: "+hammer.getX()+"-"+y);
                    needsHammerPosition=false;
                }
                canTap=eggWhole[eggNum-1]=false;
                moveXAnimator = ObjectAnimator.ofFloat(hammer, "translationX", 0, eggX-hammerX+50);//x位移动画
                moveYAnimator = ObjectAnimator.ofFloat(hammer, "translationY", 0, eggY-hammerY-50);//Y位移动画
                hammerStrike.setDuration(750);//动画的时长
                hammerStrike.setInterpolator(mTimeInterpolator);
                hammerStrike.playTogether(moveXAnimator,moveYAnimator);
                moveXAnimator = ObjectAnimator.ofFloat(hammer, "translationX", eggX-hammerX+50, 0);//x位移动画
                moveYAnimator = ObjectAnimator.ofFloat(hammer, "translationY", eggY-hammerY-50, 0);//Y位移动画
                hammerBack.setDuration(750);//动画的时长
                hammerBack.setInterpolator(mTimeInterpolator);
                hammerBack.playTogether(moveXAnimator,moveYAnimator);
                hammerStrike.start();
            }
        });
        // Egg 8, index 7. This body differs from the other listeners only in its egg view, its
        // eggNum and its 750 ms timing.
        egg8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canTap){
                    return;
                }else if (timesLeft<=0){
                    canTap=false;
                    if (getActivity() == null
                            || getActivity().isFinishing()) return;
                    ThreadPool.runOnWorker(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final List list = CoinVSDK.getInstance().getGameTaskInfo();
                                ThreadPool.runOnUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null
                                                || getActivity().isFinishing()) return;
                                        GameGuideDialog dialog = new GameGuideDialog(getActivity(), list, 5);
                                        dialog.show();
                                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                canTap=true;
                                            }
                                        });
                                    }
                                });
                            } catch (SDKErrorException e) {
                                e.printStackTrace();
                                ThreadPool.runOnUi(() -> canTap=true);
                            }
                        }
                    });

                    return;
                }
                int[] location = new int[2];
                eggNum=8;
                egg8.getLocationOnScreen(location);//点击控件位置
                eggX=location[0];
                eggY=location[1];
                if (!eggWhole[eggNum-1]){
                    Toast.makeText(getActivity().getApplicationContext(), "这个金蛋已经被砸了!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (needsHammerPosition){
                    float y = getActivity().getWindow().getDecorView().findViewById(android.R.id.content).getY();
                    hammer.getLocationOnScreen(location);
                    hammer.getHeight();
                    hammerX=location[0];
                    hammerY=location[1];
                    Log.d("TAG", "onClick: "+hammer.getX()+"-"+y);
                    needsHammerPosition=false;
                }
                canTap=eggWhole[eggNum-1]=false;
                moveXAnimator = ObjectAnimator.ofFloat(hammer, "translationX", 0, eggX-hammerX+50);//x位移动画
                moveYAnimator = ObjectAnimator.ofFloat(hammer, "translationY", 0, eggY-hammerY-50);//Y位移动画
                hammerStrike.setDuration(750);//动画的时长
                hammerStrike.setInterpolator(mTimeInterpolator);
                hammerStrike.playTogether(moveXAnimator,moveYAnimator);
                moveXAnimator = ObjectAnimator.ofFloat(hammer, "translationX", eggX-hammerX+50, 0);//x位移动画
                moveYAnimator = ObjectAnimator.ofFloat(hammer, "translationY", eggY-hammerY-50, 0);//Y位移动画
                hammerBack.setDuration(750);//动画的时长
                hammerBack.setInterpolator(mTimeInterpolator);
                hammerBack.playTogether(moveXAnimator,moveYAnimator);
                hammerStrike.start();
            }
        });
        // Egg 9, index 8, the last entry of eggWhole and ImgArr, with 750 ms each way.
        egg9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canTap){
                    return;
                }else if (timesLeft<=0){
                    canTap=false;
                    if (getActivity() == null
                            || getActivity().isFinishing()) return;
                    ThreadPool.runOnWorker(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final List list = CoinVSDK.getInstance().getGameTaskInfo();
                                ThreadPool.runOnUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null
                                                || getActivity().isFinishing()) return;
                                        GameGuideDialog dialog = new GameGuideDialog(getActivity(), list, 5);
                                        dialog.show();
                                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                canTap=true;
                                            }
                                        });
                                    }
                                });
                            } catch (SDKErrorException e) {
                                e.printStackTrace();
                                ThreadPool.runOnUi(() -> canTap=true);
                            }
                        }
                    });

                    return;
                }
                int[] location = new int[2];
                eggNum=9;
                egg9.getLocationOnScreen(location);//点击控件位置
                eggX=location[0];
                eggY=location[1];
                if (!eggWhole[eggNum-1]){
                    Toast.makeText(getActivity().getApplicationContext(), "这个金蛋已经被砸了!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (needsHammerPosition){
                    float y = getActivity().getWindow().getDecorView().findViewById(android.R.id.content).getY();
                    hammer.getLocationOnScreen(location);
                    hammer.getHeight();
                    hammerX=location[0];
                    hammerY=location[1];
                    Log.d("TAG", "onClick: "+hammer.getX()+"-"+y);
                    needsHammerPosition=false;
                }
                canTap=eggWhole[eggNum-1]=false;
                moveXAnimator = ObjectAnimator.ofFloat(hammer, "translationX", 0, eggX-hammerX+50);//x位移动画
                moveYAnimator = ObjectAnimator.ofFloat(hammer, "translationY", 0, eggY-hammerY-50);//Y位移动画
                hammerStrike.setDuration(750);//动画的时长
                hammerStrike.setInterpolator(mTimeInterpolator);
                hammerStrike.playTogether(moveXAnimator,moveYAnimator);
                moveXAnimator = ObjectAnimator.ofFloat(hammer, "translationX", eggX-hammerX+50, 0);//x位移动画
                moveYAnimator = ObjectAnimator.ofFloat(hammer, "translationY", eggY-hammerY-50, 0);//Y位移动画
                hammerBack.setDuration(750);//动画的时长
                hammerBack.setInterpolator(mTimeInterpolator);
                hammerBack.playTogether(moveXAnimator,moveYAnimator);
                hammerStrike.start();
            }
        });
        //退出监听和规则监听
        back.setOnClickListener(new View.OnClickListener() {
            // Back finishes the whole host Activity and is not gated by canTap, so it works even
            // while the hammer is moving.
            @Override
            public void onClick(View v) {
                ((Activity)mContext).finish();
            }
        });
        // The rule dialog opens only while canTap is true, so it cannot open during a smash or
        // while the guide list loads. Opening it does not change canTap.
        rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canTap){
                    return;
                }
                GameTipDialog myDialog = new GameTipDialog((Activity) mContext);
                myDialog.show();
            }
        });
        // Runs after every listener is attached. Until this loop, each eggWhole entry is null.
        for (int i = 0; i < eggWhole.length; i++) {
            eggWhole[i]=true;
        }
    }
    /**
     * 初始化动画
     * 初始化动画集合和完成状态动作
     * */
    private void initAnimation(){
        // The capacity of 9 matches the nine eggs, and the add order fixes the index mapping that
        // eggNum-1 relies on.
        ImgArr = new ArrayList<ImageView>(9);
        ImgArr.add(egg1);
        ImgArr.add(egg2);
        ImgArr.add(egg3);
        ImgArr.add(egg4);
        ImgArr.add(egg5);
        ImgArr.add(egg6);
        ImgArr.add(egg7);
        ImgArr.add(egg8);
        ImgArr.add(egg9);
        // The keyframes 0, -60, 0 make one down-and-up swing in a single animator, so each smash
        // fires only one end callback.
        rotateAnimator = ObjectAnimator.ofFloat(hammer,"rotation",0,-60,0);//锤子垂下动画
        rotateAnimator.setDuration(800);//锤子动画时长
        hammerStrike=new AnimatorSet();//锤子敲下
        hammerBack=new AnimatorSet();//锤子反弹
        mTimeInterpolator = new LinearInterpolator();//动画匀速
        // The smash runs as a chain. hammerStrike moves the hammer to the egg, and its end starts
        // rotateAnimator. The rotation's end shows the result and starts hammerBack, and
        // hammerBack's end turns taps back on. For egg 1 that is 500 + 800 + 500 = 1800 ms with
        // canTap false.
        hammerStrike.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Because the rotation starts from the strike's end, the swing happens at the egg
                // and not on the way there.
                rotateAnimator.start();
            }
        });
        rotateAnimator.addListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                super.onAnimationEnd(animation);
                                                // If the Activity is gone, returning here also skips
                                                // the egg image swap and hammerBack.start below, so
                                                // this smash does not turn canTap back on.
                                                if (getActivity() == null
                                                        || getActivity().isFinishing()) return;

                                                // Collects the outcome type for the game_zjd_play
                                                // report sent after the branch: 2 for the ad, 3 for
                                                // the red packet and 1 for the coin dialog.
                                                Map map = new HashMap<String, Object>();
                                                // mGame.code picks the outcome. A match with
                                                // GAME5_CODE[0] shows a fullscreen ad, a match with
                                                // GAME5_CODE[2] shows the red packet dialog, and any
                                                // other code shows the coin dialog.
                                                if(mGame.code.equals(GAME5_CODE[0])){
                                                    map.put("type", 2);
                                                    // The ad is sized to the screen width in dp from
                                                    // UiUtils. Its listener below reports each stage
                                                    // under full_ad_zjd_nocoin.
                                                    BigWinAD bigWinAD = new BigWinAD(getActivity(), "YOUR_AD_PLACEMENT_ID", UiUtils.getScreenWidthDp(getActivity()));
                                                    bigWinAD.setADListener(new ADListener() {
                                                        @Override
                                                        public void onAdShow() {
                                                            // The same map object goes to both reports, with
                                                            // place added between the two calls.
                                                            Map map = new HashMap<String, Object>();
                                                            map.put("action", "show");
                                                            Report.send(mContext, "full_ad_zjd_nocoin", map);

                                                            map.put("place", "zjd");
                                                            Report.send(mContext, "COINAD_ad_fullscreen_show", map);
                                                        }

                                                        @Override
                                                        public void onReward() {

                                                        }

                                                        @Override
                                                        public void onAdClick() {
                                                            Map map = new HashMap<String, Object>();
                                                            map.put("action", "click");
                                                            Report.send(mContext, "full_ad_zjd_nocoin", map);

                                                        }

                                                        @Override
                                                        public void onAdClose() {
                                                            // Closing the ad runs the no-prize path on the UI
                                                            // thread: a toast, finishTask with multiple 1, then
                                                            // initCoin. finishTask's success callback calls
                                                            // initCoin again, so the task can be reloaded twice.
                                                            ThreadPool.runOnUi(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    if (getActivity() == null
                                                                            || getActivity().isFinishing()) return;
                                                                    Toast.makeText(mContext.getApplicationContext(), "没有奖品，再砸一次", Toast.LENGTH_SHORT).show();
                                                                    finishTask(mTask, 1);
                                                                    initCoin();
                                                                }
                                                            });

                                                            // The reward report is sent right after the UI work
                                                            // is posted, not after that work runs.
                                                            Map map = new HashMap<String, Object>();
                                                            map.put("action", "reward");
                                                            Report.send(mContext, "full_ad_zjd_nocoin", map);
                                                        }

                                                        @Override
                                                        public void onLoadSuss() {

                                                        }

                                                        @Override
                                                        public void onShowFailed(String msg) {
                                                            // A failed show reports fail and then takes the same
                                                            // no-prize path as a close, so the game still moves
                                                            // on when no ad can be shown.
                                                            Map map = new HashMap<String, Object>();
                                                            map.put("action", "fail");
                                                            Report.send(mContext, "full_ad_zjd_nocoin", map);
                                                            ThreadPool.runOnUi(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    if (getActivity() == null
                                                                            || getActivity().isFinishing()) return;
                                                                    Toast.makeText(mContext.getApplicationContext(), "没有奖品，再砸一次", Toast.LENGTH_SHORT).show();
                                                                    finishTask(mTask, 1);
                                                                    initCoin();
                                                                }
                                                            });
                                                        }
                                                    });
                                                    // fill is called before show, and show is passed
                                                    // null.
                                                    bigWinAD.fill();
                                                    bigWinAD.show(null);
                                                }else if(mGame.code.equals(GAME5_CODE[2])){
                                                    map.put("type", 3);
                                                    // RedDialog receives mTask, whose multiple and
                                                    // amount came from the drawn game. The
                                                    // game_zjd_redpacket_show report goes out before the
                                                    // dialog is shown.
                                                    RedDialog dialog = new RedDialog((Activity) mContext,mTask,true,5);
                                                    Report.send(mContext, "game_zjd_redpacket_show");
                                                    // The dismiss listener is set before show(). On
                                                    // dismiss the task reloads through initCoin and
                                                    // setGame5Time is called on the preferences manager.
                                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                        @Override
                                                        public void onDismiss(DialogInterface dialog) {
                                                            initCoin();
                                                            CoinPreferencesManager.getInstance().setGame5Time();
                                                        }
                                                    });
                                                    dialog.show();
                                                }else{
                                                    map.put("type", 1);
                                                    // The coin text comes from the ad_dialog_coin string
                                                    // with mGame.amount filled in by String.format and
                                                    // is then parsed as HTML. For an amount of 50,
                                                    // String.valueOf passes "50" as the format argument.
                                                    AdDialog dialog = new AdDialog((Activity) mContext, 0,  Html.fromHtml(String.format(getResources().getString(R.string.ad_dialog_coin),String.valueOf(mGame.amount))), true, mTask, true,5);
                                                    Report.send(mContext, "game_zjd_reward_show");
                                                    // Same dismiss handling as the red packet: reload
                                                    // through initCoin, then call setGame5Time.
                                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                        @Override
                                                        public void onDismiss(DialogInterface dialog) {
                                                            initCoin();
                                                            CoinPreferencesManager.getInstance().setGame5Time();
                                                        }
                                                    });
                                                    dialog.show();
                                                }
                                                // Sent once per smash with the chosen type, while
                                                // the outcome is still open.
                                                Report.send(mContext,"game_zjd_play",map);
                                                Log.d("TAG", "onAnimationEnd: 砸蛋完成返回");
                                                // The egg image swap and hammerBack start right away,
                                                // without waiting for the ad or dialog opened above
                                                // to close.
                                                ImgArr.get(eggNum-1).setImageResource(R.drawable.down_egg);
                                                hammerBack.start();

                                            }
                                        }
        );
        hammerBack.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                canTap=true;
            }
        });
    }

    /**
     * Builds the fragment with the back flag in its arguments. onCreate reads it under the same
     * "back" key, so the two keys have to change together.
     */
    public static DigFragment newInstance(boolean hasBack) {
        DigFragment fragment = new DigFragment();
        Bundle args = new Bundle();
        args.putBoolean("back",hasBack);//参数放置
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 启动游戏
     * */
    private void randomGameStart(){
        // Calls randomGameTaskStart on a worker thread with mTask, which initCoin loaded just
        // before calling this method. The listener's result decides whether the loading cover goes
        // away.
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
                                    if (getActivity() == null
                                            || getActivity().isFinishing()) return;
                                    // Failure.Show gets a listener whose cancal receives a code
                                    // string. Only "105" has an effect, and it calls this
                                    // fragment's onResume; the other failure handlers below use
                                    // the same pattern.
                                    Failure.Show(getActivity(), msg, new FailListener() {
                                        @Override
                                        public void cancal(String code) {
                                            if(code.equals("105")){
                                                onResume();
                                            }
                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        public void onSuccess(Game game) {
                            // Copying multiple and amount into mTask means later finishTask,
                            // RedDialog and AdDialog calls see the drawn game's values instead of
                            // the task's own.
                            mGame = game;
                            mTask.multiple = game.multiple;
                            mTask.amount = game.amount;
                            // This is the only call to hideSplash, so the loading cover clears
                            // only after a game has been drawn.
                            hideSplash();
                        }
                    });
                } catch (SDKErrorException e) {
                    e.printStackTrace();
                    // An exception from randomGameTaskStart itself is shown with mContext, called
                    // directly on the worker thread, with the same "105" handling.
                    Failure.Show(mContext, e.getMessage(), new FailListener() {
                        @Override
                        public void cancal(String code) {
                            if(code.equals("105")){
                                onResume();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 展示转转
     */
    private void showSplash(){
        // Mirrors hideSplash: it posts to the UI thread and skips the change when the Activity is
        // gone.
        ThreadPool.runOnUi(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null
                        || getActivity().isFinishing()) return;
                mView.findViewById(R.id.splash).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 完成打金蛋任务
     */
    public void finishTask(Task task, int multiple) {
        // A task whose task value is null or empty is skipped. The null check comes first, so
        // equals is never called on null.
        if(task.task==null || task.task.equals("")){
            return;
        }
        ThreadPool.runOnWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    // multiple is passed through to finshGameTask unchanged, and the ad path
                    // passes 1.
                    CoinVSDK.getInstance().finshGameTask(task, multiple, new TaskListener() {
                        @Override
                        public void onFailure(final String msg) {
                            ThreadPool.runOnUi(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null
                                            || getActivity().isFinishing()) return;
                                    Failure.Show(getActivity(), msg, new FailListener() {
                                        @Override
                                        public void cancal(String code) {
                                            if(code.equals("105")){
                                                onResume();
                                            }
                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        public void onSuccess() {
                            // On success the task reloads and setGame5Time is called, the same
                            // pair the dialog dismiss listeners use.
                            initCoin();
                            CoinPreferencesManager.getInstance().setGame5Time();
                        }
                    });
                } catch (SDKErrorException e) {
                    // An exception here is only printed, so no message is shown and no reload
                    // happens.
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 获取砸金蛋数据
     */
    void initCoin(){
        // The splash view is shown first. Only randomGameStart's success path calls hideSplash, so
        // if mTask comes back null or the start fails, the splash stays visible.
        showSplash();
        ThreadPool.runOnWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    // mTask is reassigned on the worker thread. This replaces the task from any
                    // earlier load, along with the multiple and amount that randomGameStart copied
                    // into it.
                    mTask=CoinVSDK.getInstance().getGameTaskInfo(mTaskCode);
                    // A null task stops the load here: no game is drawn, eNum and timesLeft keep
                    // their values, and the splash stays up.
                    if (mTask==null){
                        return;
                    }
                    // randomGameStart begins only once mTask exists, because it passes mTask to
                    // the SDK. It queues its own worker task, and the UI update below is posted
                    // separately from it.
                    randomGameStart();
                    ThreadPool.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            // The load can finish after the view is gone, so the Activity is
                            // checked before eNum is touched.
                            if (getActivity() == null
                                    || getActivity().isFinishing()) return;
                            // With an mTask.time of 3, the label reads 今日剩余 3 次 between the
                            // dashes.
                            eNum.setText("— 今日剩余 "+mTask.time+" 次 —");
                            // With no plays left, the guide dialog opens without waiting for a
                            // tap. Unlike the tap path, this does not change canTap.
                            if (mTask.time<=0 && getActivity() != null
                                    && !getActivity().isFinishing()){
                                // This guide fetch makes its own hop from the UI thread to a
                                // worker, and a failure there is only printed.
                                ThreadPool.runOnWorker(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            final List list = CoinVSDK.getInstance().getGameTaskInfo();
                                            ThreadPool.runOnUi(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (getActivity() == null
                                                            || getActivity().isFinishing()) return;
                                                    // No dismiss listener is attached here, so canTap
                                                    // keeps whatever value it already had.
                                                    new GameGuideDialog(getActivity(),list, 5).show();
                                                }
                                            });
                                        } catch (SDKErrorException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                            // timesLeft is set after the optional guide dialog, from the same
                            // mTask.time value shown in eNum.
                            timesLeft=mTask.time;
                        }
                    });
                } catch (final SDKErrorException e) {
                    e.printStackTrace();
                    // Failure.Show is called here directly on the worker thread, with mContext.
                    Failure.Show(mContext, e.getMessage(), new FailListener() {
                        @Override
                        public void cancal(String code) {
                            if(code.equals("105")){
                                onResume();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext is set here, before onCreate and onCreateView, which use it for reports and
        // toasts and cast it to Activity.
        this.mContext=context;
    }

    /**
     * The annotation marks onCreate as needing API 17 or above. The body only reads the back
     * argument.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, as when the public constructor is used directly, hasback keeps its
        // default of true.
        if (args != null) {
            //从activity传过来的Bundle
            hasback = args.getBoolean("back",true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, which only supplies layout parameters.
        View view = inflater.inflate(R.layout.fragment_dig, container, false);
        // mView has to be set before initCoin() below, because initCoin calls showSplash(), which
        // finds the splash view through mView.
        mView=view;
        // With hasback false, egg_back is gone, so the finish listener that init attaches to it
        // cannot be reached.
        if(!hasback){
            mView.findViewById(R.id.egg_back).setVisibility(View.GONE);
        }
        // Setting a click listener makes the splash clickable, so taps on it show the loading
        // toast instead of passing through.
        mView.findViewById(R.id.splash)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(
                                mContext.getApplicationContext(),
                                "游戏正在加载中～", Toast.LENGTH_SHORT).show();
                    }
                });
        // initCoin only posts its work to a worker thread, so init and initAnimation run right
        // after it. init has to come before initAnimation, which reads the egg and hammer views
        // that init finds.
        initCoin();//获取金蛋数据
        init(view);//初始化砸金蛋控件和监听
        initAnimation();//初始化动画
        // Screen-show event, sent once each time the view is created.
        Report.send(mContext,"game_zjd_show");
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the Umeng page timing that onResume starts, under the same page name.
        MobclickAgent.onPageEnd("DigFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Besides the lifecycle call, the failure handlers call onResume directly when the code is
        // "105". That reruns super.onResume and restarts the page timing.
        MobclickAgent.onPageStart("DigFragment");
    }
}
