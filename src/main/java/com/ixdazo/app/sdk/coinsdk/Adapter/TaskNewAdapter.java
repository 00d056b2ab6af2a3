/*
 * Builds the rows of a daily coin-task list and runs the claim flow behind each row's button.
 * getView picks an icon, a label and a click action from the task's id string and from progress
 * values on the CoinPreferencesManager singleton. A row either offers a way to earn (open a game
 * screen, add a shortcut, open settings, watch a rewarded ad) or a claim button. Every claim goes
 * through finshDayTask: a type 0 task shows the coin dialog at once, while any other type first
 * asks CoinVSDK on a worker thread for the amount, then shows the dialog through finshTask on the
 * UI thread. Dismissing the dialog reports the amount to the RTaskListener and re-opens the shared
 * mBtn gate.
 */
package com.ixdazo.app.sdk.coinsdk.Adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdazo.app.sdk.coinsdk.Bean.Task;
import com.ixdazo.app.sdk.coinsdk.Dialog.AdDialog;
import com.ixdazo.app.sdk.coinsdk.Exception.SDKErrorException;
import com.ixdazo.app.sdk.coinsdk.Listener.ADListener;
import com.ixdazo.app.sdk.coinsdk.Listener.FailListener;
import com.ixdazo.app.sdk.coinsdk.Listener.FragmentListener;
import com.ixdazo.app.sdk.coinsdk.Listener.RandomListener;
import com.ixdazo.app.sdk.coinsdk.R;
import com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivity;
import com.ixdazo.app.sdk.coinsdk.UI.CoinSettingActivity;
import com.ixdazo.app.sdk.coinsdk.Utils.LOG;
import com.ixdazo.app.sdk.coinsdk.Utils.UiUtils;
import com.ixdazo.app.sdk.coinsdk.api.CoinVSDK;
import com.ixdazo.app.sdk.coinsdk.config.Failure;
import com.ixdazo.app.sdk.coinsdk.manager.BigWinAD;
import com.ixdazo.app.sdk.coinsdk.manager.CoinPreferencesManager;
import com.ixdazo.app.sdk.coinsdk.manager.Report;
import com.ixdazo.app.sdk.coinsdk.thread.ThreadPool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A row's look comes from preference values read when getView runs, so it only changes after
 * notifyDataSetChanged, which addShortcut and upData call. Click handlers read the same values
 * again at click time.
 */
public class TaskNewAdapter extends BaseAdapter {

    /**
     * Rows to draw, in order. getCount returns its size, so the list must not be null while the
     * adapter is attached.
     */
    private List<Task> mData;
    /**
     * Kept as an Activity rather than a plain Context because the code starts activities, shows
     * dialogs on it and checks isFinishing before late UI work.
     */
    private Activity mContext;
    /**
     * Receives the credited amount, or 0 when a dismiss handler fails, each time a coin dialog
     * closes.
     */
    private RTaskListener listener;
    /**
     * Optional. Only the news row checks it, and when it is null that row opens the game screen
     * instead.
     */
    private FragmentListener fragmentListener;

    /**
     * mVideoTask supplies the cooldown (clearance, in milliseconds) for the rewarded-video row and
     * is the task that gets finished once the ad rewards.
     */
    private Task mVideoTask, mGameTask;

    /**
     * The list and both special tasks are stored as given, so a caller that changes them later
     * changes what this adapter shows on the next redraw.
     */
    public TaskNewAdapter(List<Task> mData, Task mVideoTask, Task mGameTask, Activity mContext, RTaskListener listener, FragmentListener fragmentListener) {
        this.mData = mData;
        this.mContext = mContext;
        this.listener = listener;
        this.fragmentListener = fragmentListener;
        this.mVideoTask = mVideoTask;
        this.mGameTask = mGameTask;
    }

    /**
     * Adds the desktop shortcut row's entry point: it sends the request as a broadcast and records
     * the step in preferences without waiting for any answer.
     */
    private void addShortcut() {


        // The broadcast is identified only by this action string, so whatever receives it must
        // register for exactly "addShortcut".
        Intent intent = new Intent("addShortcut");

        intent.putExtra("addShortcut_key", 1);
        mContext.sendBroadcast(intent);
        // Recorded at once so the next getDesktop read is updated without waiting on the
        // broadcast.
        CoinPreferencesManager.getInstance().setDesktop();
        // Redraws the list so the shortcut row reads getDesktop again and can switch to its claim
        // state.
        this.notifyDataSetChanged();
    }

    /**
     * Finishes a claim. The caller has already cleared mBtn, and every branch here ends by setting
     * it back, either in the dialog dismiss handler or in the random-task callbacks.
     */
    private void finshDayTask(final Task task) {
        // Type 0 has a fixed amount known up front; any other type gets its amount from CoinVSDK
        // first.
        if (task.type == 0) {
            // The coin text is the ad_dialog_coin string formatted with the amount and parsed as
            // HTML. An amount of 50, for example, is passed as the string "50".
            AdDialog ad = new AdDialog(mContext, 0, Html.fromHtml(String.format(mContext.getResources().getString(R.string.ad_dialog_coin), String.valueOf(task.amount))), true, task, false, 11);
            ad.show();
            // The listener is attached after show; the reward is reported only when the dialog
            // goes away, not when it appears.
            ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    try {
                        // Only the task with this id stamps the reward time, which the video row
                        // later uses as the start of its cooldown.
                        if (task.task.equals("UE22AZ65"))
                            CoinPreferencesManager.getInstance().setRewardTime(System.currentTimeMillis());
                        // Inside the try, so an exception thrown by onCancal itself also lands in
                        // the catch, which reports 0 in a second call.
                        listener.onCancal(task.amount);
                        CoinPreferencesManager.getInstance().mBtn = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On any failure the listener still hears back, with 0, and the gate is
                        // re-opened so the buttons work again.
                        listener.onCancal(0);
                        CoinPreferencesManager.getInstance().mBtn = true;
                    }
                }
            });

        } else {
            // randomTaskStart is called off the UI thread; its callbacks hop back through runOnUi
            // before touching views.
            ThreadPool.runOnWorker(new Runnable() {
                @Override
                public void run() {
                    startrandomTask(task);
                }
            });
        }
    }

    /**
     * Same dialog and dismiss handling as the type 0 branch of finshDayTask, without the type
     * check. startrandomTask calls it once the amount is known, so a random task does not loop
     * back into another SDK call.
     */
    private void finshTask(final Task task) {

        AdDialog ad = new AdDialog(mContext, 0, Html.fromHtml(String.format(mContext.getResources().getString(R.string.ad_dialog_coin), String.valueOf(task.amount))), true, task, false, 11);
        ad.show();
        ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    if (task.task.equals("UE22AZ65"))
                        CoinPreferencesManager.getInstance().setRewardTime(System.currentTimeMillis());


                    // task.amount here is the value onSuccess wrote into the task just before this
                    // dialog was built.
                    listener.onCancal(task.amount);
                    CoinPreferencesManager.getInstance().mBtn = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onCancal(0);
                    CoinPreferencesManager.getInstance().mBtn = true;
                }
            }
        });

    }


    /**
     * One row per entry in mData.
     */
    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * No item object is exposed, so callers cannot read tasks back through the adapter by
     * position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Each call inflates a fresh row from item_task_main and does not use convertView, so every
     * redraw rebuilds all listeners from current state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflated with the parent for layout params but not attached, as the adapter contract
        // expects.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_task_main, parent, false);
        // The holder only groups the four view lookups for this call; it is not stored on the row.
        ViewHolder holder;
        try {
            holder = new ViewHolder();
            holder.mIcon = (ImageView) rootView.findViewById(R.id.task_icon_image);
            holder.mName = (TextView) rootView.findViewById(R.id.task_name_text);
            holder.mCoin = (TextView) rootView.findViewById(R.id.task_coin_text);
            holder.mButton = (TextView) rootView.findViewById(R.id.task_btn);

            // Final so the click handlers created below can capture it.
            final Task task = mData.get(position);
            // The coin column shows the task's remind text, not its amount.
            holder.mCoin.setText(task.remind);
            holder.mName.setText(task.taskName);
            // Default button color; each claim branch below replaces it with white text on the
            // suss_btn background.
            holder.mButton.setTextColor(mContext.getResources().getColor(R.color.colorFF581210));
            // Switching on a String throws NullPointerException when task.task is null; the outer
            // catch then returns the row with only its name, coin text and color set.
            switch (task.task) {
                // Rewarded-video row: the button plays an ad until a reward time is stored, after
                // which it turns into a claim button.
                case "MVYMLLYD":
                    holder.mIcon.setBackground(mContext.getResources().getDrawable(R.mipmap.coin_main_video));
                    // The label is chosen from the reward time at draw time, but the cooldown
                    // check below reads it again at click time.
                    if (CoinPreferencesManager.getInstance().getRewardTime() <= 0) {
                        holder.mButton.setText("看视频");
                        holder.mButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Still cooling down while the stored reward time plus clearance
                                // lies in the future.
                                if (CoinPreferencesManager.getInstance().getRewardTime() + mVideoTask.clearance > System.currentTimeMillis()) {
                                    // Remaining whole seconds, truncated. With reward time
                                    // 1,000,000 ms, clearance 60,000 and now 1,030,000, this gives
                                    // 30,000 / 1000 = 30, so the toast says 30s.
                                    int time = (int) ((CoinPreferencesManager.getInstance().getRewardTime() + mVideoTask.clearance - System.currentTimeMillis()) / 1000);
                                    Toast.makeText(mContext.getApplicationContext(), "请在" + time + "s后尝试", Toast.LENGTH_SHORT).show();
                                } else {
                                    // mBtn is one shared flag on the preferences singleton that
                                    // lets only one claim or ad run at a time across all rows.
                                    // Clearing it locks every claim button. The dismiss handlers,
                                    // onShowFailed, onAdClose without a reward and the random-task
                                    // failures set it back, and any new path that clears it must
                                    // do the same.
                                    if (CoinPreferencesManager.getInstance().mBtn) {
                                        CoinPreferencesManager.getInstance().mBtn = false;
                                        Toast.makeText(mContext.getApplicationContext(), "金币正在火急火燎的赶来中～", Toast.LENGTH_SHORT).show();
                                        // A new ad object and listener are made for each click, so
                                        // the rewarded flag below starts false every time.
                                        final BigWinAD ad = new BigWinAD(mContext, "YOUR_REWARD_AD_ID", UiUtils.getScreenWidthDp(mContext));
                                        ad.setADListener(new ADListener() {
                                            // Set only by onReward; onAdClose uses it to tell a
                                            // rewarded close from an early one.
                                            boolean rewarded;

                                            @Override
                                            public void onLoadSuss() {

                                            }

                                            @Override
                                            public void onAdShow() {
                                                // Each ad event is logged under the same event name
                                                // with a different action value.
                                                Map<String, Object> map = new HashMap<>();
                                                map.put("action", "show");
                                                Report.send(mContext, "reward_ad_watch", map);


                                                // The same map, now holding both action and place,
                                                // is sent again under a second event name.
                                                map.put("place", "watchvideo");
                                                Report.send(mContext, "COINAD_ad_reward_show", map);
                                            }

                                            @Override
                                            public void onAdClick() {
                                                // Logs the click only; it does not touch the gate.
                                                Map<String, Object> map = new HashMap<>();
                                                map.put("action", "click");
                                                Report.send(mContext, "reward_ad_watch", map);
                                            }

                                            @Override
                                            public void onReward() {
                                                // Logs the reward before the claim starts, so the
                                                // report is sent even if the claim later fails.
                                                Map<String, Object> map = new HashMap<>();
                                                map.put("action", "reward");
                                                Report.send(mContext, "reward_ad_watch", map);
                                                // Set before finshDayTask so a close that follows
                                                // the reward leaves the gate to the claim flow.
                                                rewarded = true;
                                                // Finishes mVideoTask, not this row's task. Its type
                                                // decides between the direct dialog and the SDK
                                                // call.
                                                finshDayTask(mVideoTask);
                                            }

                                            @Override
                                            public void onAdClose() {
                                                // Closed before its reward, the ad claims nothing,
                                                // so the flag is set back here.
                                                if (!rewarded) {
                                                    CoinPreferencesManager.getInstance().mBtn = true;
                                                }
                                            }

                                            @Override
                                            public void onShowFailed(String errMsg) {
                                                // A failed show never reaches onReward, so this path
                                                // must re-open the gate itself.
                                                Map<String, Object> map = new HashMap<>();
                                                map.put("action", "fail");
                                                Report.send(mContext, "reward_ad_watch", map);

                                                // Posted to the UI thread so the toast and the gate
                                                // change happen there even if this callback arrives
                                                // on another thread.
                                                ThreadPool.runOnUi(() -> {
                                                    Toast.makeText(mContext.getApplicationContext(), "视频加载失败，请稍后尝试。", Toast.LENGTH_SHORT).show();
                                                    CoinPreferencesManager.getInstance().mBtn = true;
                                                });
                                            }
                                        });
                                        // fill is called before show, and show gets null as its
                                        // argument.
                                        ad.fill();

                                        ad.show(null);
                                    }

                                }

                            }
                        });
                    } else {
                        // Claim state for the video row: a reward time is already stored.
                        holder.mButton.setText("领金币");
                        holder.mButton.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                        holder.mButton.setBackground(mContext.getResources().getDrawable(R.drawable.suss_btn));
                        holder.mButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same gate pattern as every claim button: take mBtn only if it is
                                // free, then finish the task.
                                if (CoinPreferencesManager.getInstance().mBtn) {
                                    CoinPreferencesManager.getInstance().mBtn = false;
                                    // Here the row's own task is finished, unlike the ad path,
                                    // which finishes mVideoTask.
                                    finshDayTask(task);
                                }
                            }
                        });
                    }

                    break;
                // Desktop-shortcut row: add the shortcut first, claim afterward.
                case "XUVRXVBSU7UAKK1X":
                    holder.mIcon.setBackground(mContext.getResources().getDrawable(R.mipmap.coin_desktop_icon));
                    // A stored desktop value above 0 switches the row to its claim state.
                    if (CoinPreferencesManager.getInstance().getDesktop() <= 0) {
                        holder.mButton.setText("去添加");
                        holder.mButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // addShortcut redraws the list itself, so the row updates without
                                // help from the caller.
                                addShortcut();
                            }
                        });
                    } else {
                        holder.mButton.setText("领金币");
                        holder.mButton.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                        holder.mButton.setBackground(mContext.getResources().getDrawable(R.drawable.suss_btn));
                        holder.mButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (CoinPreferencesManager.getInstance().mBtn) {
                                    CoinPreferencesManager.getInstance().mBtn = false;
                                    finshDayTask(task);
                                }
                            }
                        });
                    }
                    break;
                // Screen-lock row: unlike the others, its state is a boolean from getScreenLock.
                case "5TOAUVGQ":
                    holder.mIcon.setBackground(mContext.getResources().getDrawable(R.mipmap.coin_main_phone));
                    // When it is enabled the row can be claimed; otherwise the button opens
                    // settings.
                    if (CoinPreferencesManager.getInstance().getScreenLock()) {
                        holder.mButton.setText("领金币");
                        holder.mButton.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                        holder.mButton.setBackground(mContext.getResources().getDrawable(R.drawable.suss_btn));
                        holder.mButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LOG.D("CoinPreferencesManager.getInstance().mBtn", "" + CoinPreferencesManager.getInstance().mBtn);
                                if (CoinPreferencesManager.getInstance().mBtn) {
                                    LOG.D("CoinPreferencesManager.getInstance().mBtn", "1");
                                    CoinPreferencesManager.getInstance().mBtn = false;
                                    LOG.D("CoinPreferencesManager.getInstance().mBtn", "" + CoinPreferencesManager.getInstance().mBtn);
                                    finshDayTask(task);
                                }
                            }
                        });
                    } else {
                        // Opens the settings screen. The row changes only when the list is next
                        // redrawn after getScreenLock turns true.
                        holder.mButton.setText("开启");
                        holder.mButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mContext.startActivity(new Intent(mContext, CoinSettingActivity.class));
                            }
                        });
                    }
                    break;


                // First of the game rows. Each opens CoinGameActivity with its own "game" index (0
                // to 4 in order), then shows a claim button once its stored time is above 0.
                case "IFO233G9":
                    holder.mIcon.setBackground(mContext.getResources().getDrawable(R.mipmap.coin_game1_icon));
                    // The row's progress value is read from its own getter; zero or less means not
                    // yet played.
                    if (CoinPreferencesManager.getInstance().getGame1Time() <= 0) {
                        holder.mButton.setText("去抽奖");
                        holder.mButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, CoinGameActivity.class);
                                // The index picks which game the activity shows. This row passes
                                // 0, and the news row's fallback passes 5.
                                intent.putExtra("game", 0);
                                mContext.startActivity(intent);
                            }
                        });
                    } else {
                        // Claim state: same colors and gate as the other claim buttons.
                        holder.mButton.setText("领金币");
                        holder.mButton.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                        holder.mButton.setBackground(mContext.getResources().getDrawable(R.drawable.suss_btn));
                        holder.mButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LOG.D("CoinPreferencesManager.getInstance().mBtn", "" + CoinPreferencesManager.getInstance().mBtn);
                                if (CoinPreferencesManager.getInstance().mBtn) {
                                    CoinPreferencesManager.getInstance().mBtn = false;
                                    finshDayTask(task);
                                }
                            }
                        });
                    }
                    break;
                // Second game row, index 1, gated by getGame2Time.
                case "WFSV88MO":
                    holder.mIcon.setBackground(mContext.getResources().getDrawable(R.mipmap.coin_game2_icon));
                    if (CoinPreferencesManager.getInstance().getGame2Time() <= 0) {
                        holder.mButton.setText("试手气");
                        holder.mButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent(mContext, CoinGameActivity.class);
                                intent.putExtra("game", 1);
                                mContext.startActivity(intent);
                            }
                        });
                    } else {
                        holder.mButton.setText("领金币");
                        holder.mButton.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                        holder.mButton.setBackground(mContext.getResources().getDrawable(R.drawable.suss_btn));
                        holder.mButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (CoinPreferencesManager.getInstance().mBtn) {
                                    CoinPreferencesManager.getInstance().mBtn = false;
                                    finshDayTask(task);
                                }
                            }
                        });
                    }
                    break;
                // Third game row, index 2, gated by getGame3Time.
                case "SQGCTO7W":
                    holder.mIcon.setBackground(mContext.getResources().getDrawable(R.mipmap.coin_game3_icon));
                    if (CoinPreferencesManager.getInstance().getGame3Time() <= 0) {
                        holder.mButton.setText("做任务");
                        holder.mButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, CoinGameActivity.class);
                                intent.putExtra("game", 2);
                                mContext.startActivity(intent);
                            }
                        });
                    } else {
                        holder.mButton.setText("领金币");
                        holder.mButton.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                        holder.mButton.setBackground(mContext.getResources().getDrawable(R.drawable.suss_btn));
                        holder.mButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (CoinPreferencesManager.getInstance().mBtn) {
                                    CoinPreferencesManager.getInstance().mBtn = false;
                                    finshDayTask(task);
                                }
                            }
                        });
                    }
                    break;
                // Fourth game row, index 3, gated by getGame4Time.
                case "LVVYESK0":
                    holder.mIcon.setBackground(mContext.getResources().getDrawable(R.mipmap.coin_game4_icon));
                    if (CoinPreferencesManager.getInstance().getGame4Time() <= 0) {
                        holder.mButton.setText("试手气");
                        holder.mButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, CoinGameActivity.class);
                                intent.putExtra("game", 3);
                                mContext.startActivity(intent);
                            }
                        });
                    } else {
                        holder.mButton.setText("领金币");
                        holder.mButton.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                        holder.mButton.setBackground(mContext.getResources().getDrawable(R.drawable.suss_btn));
                        holder.mButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (CoinPreferencesManager.getInstance().mBtn) {
                                    CoinPreferencesManager.getInstance().mBtn = false;
                                    finshDayTask(task);
                                }
                            }
                        });
                    }
                    break;
                // Fifth game row, index 4, gated by getGame5Time.
                case "NCLEAGEV":
                    holder.mIcon.setBackground(mContext.getResources().getDrawable(R.mipmap.coin_game5_icon));
                    if (CoinPreferencesManager.getInstance().getGame5Time() <= 0) {
                        holder.mButton.setText("试手气");
                        holder.mButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, CoinGameActivity.class);
                                intent.putExtra("game", 4);
                                mContext.startActivity(intent);
                            }
                        });
                    } else {
                        holder.mButton.setText("领金币");
                        holder.mButton.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                        holder.mButton.setBackground(mContext.getResources().getDrawable(R.drawable.suss_btn));
                        holder.mButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (CoinPreferencesManager.getInstance().mBtn) {
                                    CoinPreferencesManager.getInstance().mBtn = false;
                                    finshDayTask(task);
                                }
                            }
                        });
                    }
                    break;

                // News row: gated by getLook and able to hand control to a host fragment.
                case "YDEXDIRNCSYAVP4C":
                    holder.mIcon.setBackground(mContext.getResources().getDrawable(R.mipmap.coin_look_icon));
                    if (CoinPreferencesManager.getInstance().getLook() <= 0) {
                        holder.mButton.setText("看新闻");
                        holder.mButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // When a fragment listener was given, the host handles code 5
                                // itself instead of starting a new screen.
                                if (fragmentListener != null)
                                    fragmentListener.Do(5);
                                else {
                                    // Without a fragment listener, the same content opens as game
                                    // index 5.
                                    Intent intent = new Intent(mContext, CoinGameActivity.class);
                                    intent.putExtra("game", 5);
                                    mContext.startActivity(intent);
                                }
                            }
                        });
                    } else {
                        holder.mButton.setText("领金币");
                        holder.mButton.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                        holder.mButton.setBackground(mContext.getResources().getDrawable(R.drawable.suss_btn));
                        holder.mButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (CoinPreferencesManager.getInstance().mBtn) {
                                    CoinPreferencesManager.getInstance().mBtn = false;
                                    finshDayTask(task);
                                }
                            }
                        });
                    }
                    break;
                // Unknown ids get no icon and no click handler; the button just shows the raw id.
                default:
                    holder.mButton.setText(task.task);
            }
        } catch (Exception e) {
            // Only logged; the partly filled row is still returned so the list keeps its count.
            e.printStackTrace();
        }

        // Always returns a view, even when filling it failed.
        return rootView;
    }

    /**
     * Callback for finished claims; onCancal gets the amount to credit, or 0 when the dismiss
     * handling failed.
     */
    public interface RTaskListener {
        void onCancal(long num);
    }

    /**
     * Replaces the list and both special tasks in one step, then redraws so each row reads fresh
     * preference state.
     */
    public void upData(List<Task> data, Task video, Task game) {
        this.mData = data;
        this.mVideoTask = video;
        this.mGameTask = game;
        this.notifyDataSetChanged();
    }

    /**
     * Plain holder for one row's views, filled and used within a single getView call.
     */
    static class ViewHolder {
        ImageView mIcon;
        TextView mName, mCoin, mButton;
    }

    /**
     * Gets the amount for a non-type-0 task from CoinVSDK and then shows the coin dialog. Called
     * on a worker thread from finshDayTask.
     */
    private void startrandomTask(final Task task) {
        try {
            // Both callbacks post to the UI thread before touching views or the gate.
            CoinVSDK.getInstance().randomTaskStart(task, new RandomListener() {
                @Override
                public void onFailure(final String cause) {
                    ThreadPool.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            // If the activity is gone or finishing, the callback returns before
                            // changing the gate or showing anything.
                            if (mContext == null || mContext.isFinishing()) return;
                            // Re-opened before the failure message, so the buttons work again
                            // whether or not the message is dismissed.
                            CoinPreferencesManager.getInstance().mBtn = true;
                            // The cause text from the SDK is shown as is; the cancel callback here
                            // does nothing.
                            Failure.Show(mContext, cause, new FailListener() {
                                @Override
                                public void cancal(String info) {

                                }
                            });
                        }
                    });
                }

                @Override
                public void onSuccess(final long amount) {

                    ThreadPool.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            if (mContext == null || mContext.isFinishing()) return;
                            // Writes the server amount into the shared Task object, so later reads
                            // of this task, including the dialog text, see the new value.
                            task.amount = amount;
                            // finshTask, not finshDayTask, so the amount is not requested again.
                            finshTask(task);
                        }
                    });
                }
            });
        } catch (SDKErrorException e) {
            e.printStackTrace();
            // Shown with the exception message when randomTaskStart throws before any callback
            // runs.
            Failure.Show(mContext, e.getMessage(), new FailListener() {
                @Override
                public void cancal(String info) {
                    // As in onFailure, the claim buttons are re-enabled.
                    CoinPreferencesManager.getInstance().mBtn = true;
                }
            });
        }

    }
}
