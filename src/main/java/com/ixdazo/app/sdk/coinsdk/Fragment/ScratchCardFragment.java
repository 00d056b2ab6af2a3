/*
 * Runs a scratch-card game screen: it loads a task by a fixed code, asks the SDK to draw a random
 * game for that task, and shows how many plays are left today. When the scratch layer reports a
 * finished card, the fragment either opens a guide dialog listing tasks (when there is no task or
 * no plays are left) or starts a reward flow picked by the drawn game's code: a full-screen ad, a
 * red-packet dialog or a coin dialog. SDK calls run on worker threads through ThreadPool, and each
 * view change is posted to the UI thread behind a check that the Activity still exists and is not
 * finishing. mTask, mGame and mCanPlay are shared by these callbacks, and mGame stays null until
 * the first draw succeeds.
 */
package com.ixdazo.app.sdk.coinsdk.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ixdazo.app.sdk.coinsdk.Dialog.RedDialog;
import com.ixdazo.app.sdk.coinsdk.Exception.SDKErrorException;
import com.ixdazo.app.sdk.coinsdk.Listener.ADListener;
import com.ixdazo.app.sdk.coinsdk.Listener.FailListener;
import com.ixdazo.app.sdk.coinsdk.Listener.RandomGameListener;
import com.ixdazo.app.sdk.coinsdk.Listener.TaskListener;
import com.ixdazo.app.sdk.coinsdk.R;
import com.ixdazo.app.sdk.coinsdk.Utils.UiUtils;
import com.ixdazo.app.sdk.coinsdk.View.GuaGuaKaLayer;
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
 * Create it through newInstance() so the back-button flag is in the arguments that onCreate()
 * reads.
 */
public class ScratchCardFragment extends Fragment {
    private Context mContext;
    private View mView;
    /**
     * Comes from the "back" argument in onCreate(), and is true when there are no arguments; false
     * hides the back image in onCreateView().
     */
    private boolean hasback = true;
    /**
     * Replaced by each initUI() fetch. Each draw then overwrites its multiple and amount, and its
     * time field is the remaining count shown on screen.
     */
    private Task mTask;
    private boolean mGuideOpen = false;
    /**
     * True while the card may start a reward flow. It is cleared in onfinish and set back by each
     * showReward() exit path.
     */
    private boolean mCanPlay = true;
    /**
     * Null until randomGameStart() succeeds. onfinish resets the card instead of paying out while
     * it is null or has no code.
     */
    private Game mGame;
    /**
     * showReward() compares only entries 0 and 2. Entry 0 selects the ad flow and entry 2 the
     * red-packet flow, and any other code falls through to the coin dialog.
     */
    private String[] GAME3_CODE = GameConfig.GAME3_CODE;
    /**
     * The task code that initUI() passes to getGameTaskInfo.
     */
    private String mTaskCode = "JC8ZIKGICK";
    /**
     * onSuccess picks index 0 for a GAME3_CODE[0] draw and index 1 for any other draw.
     */
    private int[] mBackgrounds = {R.mipmap.coin_game3_image1, R.mipmap.coin_game3_image2};

    /**
     * Called only from onfinish, after mCanPlay has been cleared. Each branch hands control to an
     * ad or dialog callback, and that callback later reloads the game or sets mCanPlay again.
     */
    private void showReward() {
        // Gets a "type" value of 2 (ad), 3 (red packet) or 1 (coin) and is sent as game_ggl_play
        // at the end of this method.
        Map<String, Object> map = new HashMap<>();
        if (mGame.code.equals(GAME3_CODE[0])) {
            map.put("type", 2);
            // The screen width in dp is passed as the ad's width.
            int width = UiUtils.getScreenWidthDp(getActivity());
            BigWinAD bigWinAD = new BigWinAD(getActivity(), "6041001925-903742124", width);
            bigWinAD.setADListener(new ADListener() {
                @Override
                public void onLoadSuss() {

                }

                @Override
                public void onAdClick() {
                    // Each callback builds its own map, so its "action" value never reaches the
                    // outer play-report map.
                    Map<String, Object> map = new HashMap<>();
                    map.put("action", "click");
                    Report.send(mContext, "full_ad_ggl_nocoin", map);
                }

                @Override
                public void onReward() {

                }

                @Override
                public void onAdClose() {
                    Map<String, Object> map = new HashMap<>();
                    map.put("action", "reward");
                    Report.send(mContext, "full_ad_ggl_nocoin", map);

                    // Runs on the UI thread after the close report. It completes the task with a
                    // multiple of 1 and then allows play again; finishTask's success callback
                    // resets the card and reloads the task.
                    ThreadPool.runOnUi(() -> {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        Toast.makeText(mContext.getApplicationContext(), "加油，再刮一次", Toast.LENGTH_SHORT).show();
                        finishTask(mTask, 1);
                        mCanPlay = true;
                    });
                }

                @Override
                public void onAdShow() {
                    // The same map is reported twice. The second event also carries "place", so it
                    // has both action and place.
                    Map<String, Object> map = new HashMap<>();
                    map.put("action", "show");
                    Report.send(mContext, "full_ad_ggl_nocoin", map);
                    map.put("place", "ggl");
                    Report.send(mContext, "COINAD_ad_fullscreen_show", map);
                }

                @Override
                public void onShowFailed(String err) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("action", "fail");
                    Report.send(mContext, "full_ad_ggl_nocoin", map);
                    // No task is completed and the card is not reset here. Only mCanPlay is
                    // restored, so a later onfinish can start the reward flow again.
                    ThreadPool.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            Toast.makeText(mContext.getApplicationContext(), "视频加载失败，请稍后尝试。", Toast.LENGTH_SHORT).show();
                            mCanPlay = true;
                        }
                    });

                }
            });
            bigWinAD.fill();
            bigWinAD.show(null);
        } else if (mGame.code.equals(GAME3_CODE[2])) {
            map.put("type", 3);
            // mTask already holds the drawn game's multiple and amount, copied in
            // randomGameStart's onSuccess.
            RedDialog redDialog = new RedDialog((Activity) mContext, mTask, true, 3);
            Report.send(mContext, "game_ggl_redpacket_show");
            // On dismiss the card is reset, initUI() fetches the task and draws a new game, the
            // game time is saved and play is allowed again.
            redDialog.setOnDismissListener(dialog -> {
                ((GuaGuaKaLayer) mView.findViewById(R.id.game3)).initui();
                initUI();
                CoinPreferencesManager.getInstance().setGame3Time();
                mCanPlay = true;
            });
            redDialog.show();
        } else {
            map.put("type", 1);
            Report.send(mContext, "game_ggl_reward_dialog_show");
            // The drawn amount is formatted into the HTML string resource; for example, an amount
            // of 50 puts "50" into the placeholder of ad_dialog_coin.
            String text = String.valueOf(mGame.amount);
            android.text.Spanned tip = Html.fromHtml(String.format(getResources().getString(R.string.ad_dialog_coin), text));
            AdDialog adDialog = new AdDialog((Activity) mContext, 0, tip, true, mTask, true, 3);
            adDialog.setOnDismissListener(dialog -> {
                ((GuaGuaKaLayer) mView.findViewById(R.id.game3)).initui();
                initUI();
                CoinPreferencesManager.getInstance().setGame3Time();
                mCanPlay = true;
            });
            adDialog.show();
        }
        // Sent as soon as the flow has started, before any ad or dialog result, so it counts
        // attempts and not completed rewards.
        Report.send(mContext, "game_ggl_play", map);

    }

    /**
     * Like showSplash(), this posts to the UI thread and does nothing once the Activity is gone or
     * finishing.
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
     * Shows the splash, fetches the task on a worker thread and starts a draw, then on the UI
     * thread hides the splash, shows the remaining count and updates the no-plays overlay. If the
     * task fetch throws, only the failure dialog appears and the splash stays visible.
     */
    private void initUI() {
        showSplash();
        ThreadPool.runOnWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    mTask = CoinVSDK.getInstance().getGameTaskInfo(mTaskCode);
                    // randomGameStart() queues its own worker job and returns at once, so the UI
                    // block below may run while mGame still holds the previous draw or null.
                    randomGameStart();
                    ThreadPool.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            //隐藏闪屏
                            hideSplash();
                            //显示次数
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                ((TextView) mView.findViewById(R.id.game3_time_text)).setText("今天剩余次数" + mTask.time + "次");
                            }
                            // When no plays are left, the full task list is fetched and the guide
                            // dialog opens without a click.
                            if (mTask.time <= 0 && getActivity() != null && !getActivity().isFinishing()) {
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
                                                    GameGuideDialog gameGuideDialog = new GameGuideDialog(getActivity(),
                                                            list, 3);
                                                    gameGuideDialog.show();
                                                }
                                            });
                                        } catch (SDKErrorException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }

                            // For example, a time of 0 shows the game33 overlay, whose click also
                            // opens the guide, and a time of 3 hides it.
                            if (mTask.time <= 0) {
                                mView.findViewById(R.id.game33).setVisibility(View.VISIBLE);
                            } else {
                                mView.findViewById(R.id.game33).setVisibility(View.GONE);
                            }
                        }
                    });
                } catch (SDKErrorException e) {
                    Failure.Show(mContext, e.getMessage(), new FailListener() {
                        @Override
                        public void cancal(String id) {
                        }
                    });
                }
            }
        });
    }

    /**
     * Stores hasback under the "back" key, which onCreate() reads back.
     */
    public static ScratchCardFragment newInstance(boolean hasback) {
        ScratchCardFragment fragment = new ScratchCardFragment();
        Bundle args = new Bundle();
        args.putBoolean("back", hasback);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs mTask to be set first, because it is passed to the SDK and its fields are written on
     * success. Failures reported through the listener and exceptions thrown by the call both end
     * in a Failure dialog.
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
                                    if (getActivity() == null || getActivity().isFinishing()) {
                                        return;
                                    }
                                    Failure.Show(getActivity(), msg, new FailListener() {
                                        @Override
                                        public void cancal(String id) {
                                            // Only the id "10205" makes the dialog's cancel call
                                            // onResume() again; any other id does nothing.
                                            if (id.equals("10205")) {
                                                onResume();
                                            }
                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        public void onSuccess(Game game) {
                            // The drawn game's multiple and amount are copied into mTask, so the
                            // dialogs built from mTask in showReward() show this draw's values.
                            mGame = game;
                            mTask.multiple = game.multiple;
                            mTask.amount = game.amount;
                            // Only GAME3_CODE[0] gets the first background and every other code
                            // gets the second, so the index is always 0 or 1 and stays inside
                            // mBackgrounds.
                            if (mGame.code.equals(GAME3_CODE[0])) {
                                setBackGround(0);
                            } else {
                                setBackGround(1);
                            }

                        }
                    });
                } catch (SDKErrorException e) {
                    e.printStackTrace();
                    Failure.Show(mContext, e.getMessage(), new FailListener() {
                        @Override
                        public void cancal(String id) {
                            if (id.equals("10205")) {
                                onResume();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Posts to the UI thread so it can be called from SDK callbacks. i indexes mBackgrounds and must
     * be 0 or 1.
     */
    private void setBackGround(final int i) {
        ThreadPool.runOnUi(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                mView.findViewById(R.id.game3_image).setBackground(mContext.getResources().getDrawable(mBackgrounds[i]));
            }
        });
    }

    /**
     * The splash covers the game while the task and draw load, and a tap on it only shows a
     * loading toast.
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
     * Returns without contacting the SDK when task.task is null or empty. On success it takes the
     * same reset, reload and save-time steps as the dialog dismiss listeners in showReward().
     */
    public void finishTask(final Task task, final int multiple) {
        if (task.task == null || task.task.equals("")) {
            return;
        }
        ThreadPool.runOnWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    // The multiple passed in is forwarded unchanged; the ad-close path passes 1.
                    CoinVSDK.getInstance().finshGameTask(task, multiple, new TaskListener() {
                        @Override
                        public void onFailure(final String msg) {
                            ThreadPool.runOnUi(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null || getActivity().isFinishing()) {
                                        return;
                                    }
                                    Failure.Show(mContext, msg, new FailListener() {
                                        @Override
                                        public void cancal(String id) {
                                            if (id.equals("10205")) {
                                                onResume();
                                            }
                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        public void onSuccess() {
                            ((GuaGuaKaLayer) mView.findViewById(R.id.game3)).initui();
                            initUI();
                            CoinPreferencesManager.getInstance().setGame3Time();
                        }
                    });
                } catch (SDKErrorException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept for the whole attachment. The casts to Activity in this class need
        // the host context to be an Activity.
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing "back" key also gives true.
            hasback = bundle.getBoolean("back", true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mView = inflater.inflate(R.layout.fragment_scratchcard, container, false);
        mView.findViewById(R.id.game3_back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).finish();
            }
        });
        // When the fragment is shown without a back option, the back image is removed from the
        // layout.
        if (!hasback) {
            mView.findViewById(R.id.game3_back_image).setVisibility(View.GONE);
        }
        mView.findViewById(R.id.game3_tip_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameTipDialog gameTipDialog = new GameTipDialog((Activity) mContext);
                gameTipDialog.show();
            }
        });
        mView.findViewById(R.id.splash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext.getApplicationContext(), "游戏正在加载中～", Toast.LENGTH_SHORT).show();
            }
        });

        // Sent once for each created view, not on each resume.
        Report.send(mContext, "game_ggl_show");

        mView.findViewById(R.id.game33).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mGuideOpen stops repeated clicks from opening several guide dialogs. The dialog's
                // dismiss listener, or a failed fetch of the list, clears it.
                if (mGuideOpen) {
                    return;
                }
                mGuideOpen = true;
                // The click returns here when the Activity is gone.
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
                                    GameGuideDialog gameGuideDialog = new GameGuideDialog(getActivity(),
                                            list, 3);
                                    gameGuideDialog.show();
                                    // The listener is set after show(), so it only clears
                                    // mGuideOpen when the dialog is dismissed later.
                                    gameGuideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            mGuideOpen = false;
                                        }
                                    });
                                }
                            });
                        } catch (SDKErrorException e) {
                            e.printStackTrace();
                            // The flag is cleared on the UI thread, the same thread the click
                            // handler reads it on, so the guide can be opened again after a failed
                            // fetch.
                            ThreadPool.runOnUi(() -> mGuideOpen = false);
                        }
                    }
                });

            }
        });
        ((GuaGuaKaLayer) mView.findViewById(R.id.game3)).setListener(new GuaGuaKaLayer.GuaGuaListener() {
            // Called by the scratch layer when a card is finished. All work is posted to the UI
            // thread because it reads views and shared game state.
            @Override
            public void onfinish() {
                ThreadPool.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        // The draw has not arrived yet, so the card is reset for another scratch
                        // instead of paying out with no game.
                        if (mGame == null || mGame.code == null) {
                            ((GuaGuaKaLayer) mView.findViewById(R.id.game3)).initui();
                            Toast.makeText(getActivity().getApplicationContext(), "奖励正在赶来中,请稍后重试", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // With no task or no plays left, the guide dialog with the full task list
                        // is shown instead of a reward.
                        if (mTask.task == null || mTask.time <= 0) {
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
                                                GameGuideDialog gameGuideDialog = new GameGuideDialog(getActivity(),
                                                        list, 3);
                                                gameGuideDialog.show();
                                            }
                                        });
                                    } catch (SDKErrorException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            // The flag makes sure one scratch starts one reward flow, even if
                            // onfinish fires again before that flow ends. Every way out of
                            // showReward() sets it back to true: dialog dismiss, ad close and ad
                            // show failure.
                            if (mCanPlay) {
                                mCanPlay = false;
                                showReward();
                            }
                        }
                    }
                });
            }
        });
        // Called after mView is assigned and all listeners are set, because the UI blocks it posts
        // read views from mView.
        initUI();
        return mView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page-tracking period that onResume() starts under the same page name.
        MobclickAgent.onPageEnd("ScratchCardFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page tracking under the name that onPause() ends.
        MobclickAgent.onPageStart("ScratchCardFragment");
    }
}
