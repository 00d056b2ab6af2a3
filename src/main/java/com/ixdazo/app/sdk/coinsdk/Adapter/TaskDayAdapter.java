/*
 * Builds the rows of a daily task list and turns each row's button into a way to open a game
 * screen, watch a rewarded video ad or claim coins, depending on task progress. getView matches
 * each row's task code and reads a progress task through getTask, or uses mVideoTask for the video
 * row. It then sets the button to one of three states: finished, claimable or go. For six of the
 * seven known codes this happens inside a runnable posted back to the UI thread. A claim goes
 * through finshDayTask, which either shows the reward dialog at once or first fetches a random
 * amount through startrandomTask and then shows it via finshTask. Dismissing that dialog reports
 * the amount to RTaskListener, and upData swaps in new lists and redraws.
 */
package com.ixdazo.app.sdk.coinsdk.Adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
 * Row adapter for the daily task list. Each row's button is driven by the row task's own time and
 * by a progress task looked up by a fixed code, or by mVideoTask for the video row. Claim clicks
 * share CoinPreferencesManager.mBtn as a single-flight guard: it is set to false on click and set
 * back to true when a reward dialog is dismissed, a claim fails or the video ad closes unrewarded.
 */
public class TaskDayAdapter extends BaseAdapter {

    /**
     * Visible rows, indexed by position in getView and counted by getCount, so it must be
     * non-null; upData replaces it.
     */
    private List<Task> mData;
    /**
     * Activity used for inflating rows, loading resources, launching CoinGameActivity and showing
     * dialogs; posted UI runnables check isFinishing on it before touching views.
     */
    Activity mContext;
    /**
     * Receives the coin amount when a reward dialog is dismissed, or 0 if the dismiss handling
     * throws.
     */
    private RTaskListener listener;
    /**
     * Second lookup source for getTask, searched only when mGameTaskList has no match.
     */
    private List<Task> mTaskList;
    /**
     * Progress source for the video row: its maxTime and time pick the button state, and its
     * clearance extends the reward cooldown. A rewarded ad claims this task rather than the row's
     * own task. When it is null, the video row keeps its inflated default button with no click
     * handler.
     */
    private Task mVideoTask;
    /**
     * First lookup source for getTask. The constructor and upData take a raw List, so its elements
     * are only checked as Task when getTask iterates them.
     */
    private List<Task> mGameTaskList;
    /**
     * Optional; when set, the news row's go button calls Do(5) instead of starting
     * CoinGameActivity.
     */
    FragmentListener fragmentListener;

    /**
     * data holds the visible rows. tasks and gameTasks are the lookup sources that getTask searches
     * in the order gameTasks, then tasks. videoTask is the video progress task.
     */
    public TaskDayAdapter(List<Task> data, List<Task> tasks, Task videoTask, List gameTasks, Activity context, RTaskListener listener, FragmentListener fragmentListener) {
        // The fields keep the caller's list references, so later changes to those lists show up
        // the next time getView runs.
        mData = data;
        mContext = context;
        this.listener = listener;
        this.fragmentListener = fragmentListener;
        mTaskList = tasks;
        mVideoTask = videoTask;
        this.mGameTaskList = gameTasks;
    }


    /**
     * Asks the SDK for a random reward amount on a worker thread. On success it hops to the UI
     * thread, stores the amount on the task and shows the dialog through finshTask. On failure it
     * releases the claim guard and toasts the SDK message, so the user can press the button again.
     */
    private void startrandomTask(final Task task) {
        ThreadPool.runOnWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    // randomTaskStart may throw SDKErrorException synchronously, which the catch
                    // below turns into a failure prompt instead of a result callback.
                    CoinVSDK.getInstance().randomTaskStart(task, new RandomListener() {
                        @Override
                        public void onSuccess(long amount) {
                            ThreadPool.runOnUi(new Runnable() {
                                @Override
                                public void run() {
                                    // The result is applied only while the activity is still
                                    // alive, so no dialog is built on a finishing activity.
                                    if (mContext != null && !mContext.isFinishing()) {
                                        // The amount must be written before finshTask, because
                                        // both the dialog text and the later listener.onCancal
                                        // read task.amount.
                                        task.amount = amount;
                                        finshTask(task);
                                    }
                                }
                            });

                        }

                        @Override
                        public void onFailure(String m) {
                            ThreadPool.runOnUi(new Runnable() {
                                @Override
                                public void run() {
                                    if (mContext != null && !mContext.isFinishing()) {
                                        // Releasing the guard before the toast means a failed
                                        // request does not lock every claim button in the list.
                                        CoinPreferencesManager.getInstance().mBtn = true;
                                        Toast.makeText(mContext.getApplicationContext(), m, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    });
                } catch (SDKErrorException e) {
                    e.printStackTrace();
                    // Failure.Show is called from the worker thread here, unlike the callbacks
                    // above, which post to the UI thread first.
                    Failure.Show(mContext, e.getMessage(), new FailListener() {
                        @Override
                        public void cancal(String msg) {
                            // As on a failed start: another claim can be tried.
                            CoinPreferencesManager.getInstance().mBtn = true;
                        }
                    });
                }
            }
        });
    }

    @Override
    public int getCount() {
        // One row per entry in mData; an empty list gives an empty list view.
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // getView reads mData directly, so nothing in this adapter relies on getItem or getItemId.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call instead of reusing convertView, so the holder is
        // never stored on the view and no listener or state from a recycled row can carry over.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_task_main, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.mIcon = convertView.findViewById(R.id.task_icon_image);
        holder.mName = convertView.findViewById(R.id.task_name_text);
        holder.mCoin = convertView.findViewById(R.id.task_coin_text);
        holder.mButton = convertView.findViewById(R.id.task_btn);
        // The row's Task comes straight from mData, and the same object is captured by the click
        // listeners below.
        Task task = mData.get(position);
        holder.mCoin.setText(task.remind);
        holder.mName.setText(task.taskName);
        // Default text colour for the go state; the claimable state switches it to white and the
        // finished state to Color.WHITE.
        holder.mButton.setTextColor(mContext.getResources().getColor(R.color.colorFF581210));
        // Switching on a null task.task would throw NullPointerException. A code not listed here
        // leaves the row with name and reward text but an untouched button.
        switch (task.task) {
            case "LZXODTQ1"://抽奖
                holder.mIcon.setBackground(mContext.getResources().getDrawable(R.mipmap.coin_game1_icon));
                // The worker job only posts straight back to the UI thread, so the button is
                // configured after getView has returned and the row first shows its inflated
                // default.
                ThreadPool.runOnWorker(new Runnable() {
                    @Override
                    public void run() {
                        ThreadPool.runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                if (mContext != null && !mContext.isFinishing()) {
                                    // getTask never returns null, so progressTask can be read
                                    // without a check even when no entry matches.
                                    Task progressTask = getTask("VZ2PBOBX");
                                    // A row time above 0 means the daily task is still open; 0 or
                                    // below shows the disabled finished state.
                                    if (task.time > 0) {
                                        holder.mButton.setEnabled(true);
                                        // Claimable once at least 3 plays are counted: maxTime 5
                                        // and time 2 give 5 - 2 = 3, so the claim state shows;
                                        // with time 3 the gap is 2 and the button leads to the
                                        // game.
                                        if (progressTask.maxTime - progressTask.time >= 3) {
                                            holder.mButton.setText("领金币");
                                            holder.mButton.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                                            holder.mButton.setBackground(mContext.getResources().getDrawable(R.drawable.suss_btn));
                                            holder.mButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // The shared guard blocks a second claim, from this
                                                    // row or any other, until a dialog dismiss, a
                                                    // failure or an unrewarded ad close sets it back to
                                                    // true.
                                                    if (CoinPreferencesManager.getInstance().mBtn) {
                                                        CoinPreferencesManager.getInstance().mBtn = false;
                                                        // finshDayTask decides by task.type whether the
                                                        // dialog shows the stored amount or first fetches a
                                                        // random one.
                                                        finshDayTask(task);
                                                    }
                                                }
                                            });
                                        } else {
                                            holder.mButton.setText("去抽奖");
                                            holder.mButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // The extra "game" selects which game
                                                    // CoinGameActivity opens; the rows use 0 to 5 in the
                                                    // order of this switch.
                                                    Intent intent = new Intent(mContext, CoinGameActivity.class);
                                                    intent.putExtra("game", 0);
                                                    mContext.startActivity(intent);
                                                }
                                            });
                                        }
                                    } else {
                                        // Finished state: grey background, white text and a
                                        // disabled button, so no listener is needed.
                                        holder.mButton.setBackground(mContext.getResources().getDrawable(R.drawable.main_button_18dp_3));
                                        holder.mButton.setText("已完成");
                                        holder.mButton.setTextColor(Color.WHITE);
                                        holder.mButton.setEnabled(false);
                                    }
                                }

                            }
                        });
                    }
                });
                break;
            case "HX3QBZ7V"://挖宝藏
                holder.mIcon.setBackground(mContext.getResources().getDrawable(R.mipmap.coin_game2_icon));
                ThreadPool.runOnWorker(new Runnable() {
                    @Override
                    public void run() {
                        // Here the lookup runs on the worker thread, and the result is captured as
                        // final for the UI runnable.
                        final Task progressTask = getTask("WDJK7W17HP");
                        ThreadPool.runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                if (mContext != null && !mContext.isFinishing()) {
                                    if (task.time > 0) {
                                        holder.mButton.setEnabled(true);
                                        // This row uses a different test from the lottery row: the
                                        // progress entry must carry a code and its time must have
                                        // dropped below 1. For example, time 0 gives the claim
                                        // state and time 1 gives the go button.
                                        if (progressTask.task != null && progressTask.time < 1) {
                                            holder.mButton.setText("领金币");
                                            holder.mButton.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                                            holder.mButton.setBackground(mContext.getResources().getDrawable(R.drawable.suss_btn));
                                            holder.mButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (CoinPreferencesManager.getInstance().mBtn) {
                                                        CoinPreferencesManager.getInstance().mBtn = false;
                                                        finshDayTask(task);
                                                    }
                                                }
                                            });
                                        } else {
                                            holder.mButton.setText("挖宝藏");
                                            holder.mButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent intent = new Intent(mContext, CoinGameActivity.class);
                                                    intent.putExtra("game", 1);
                                                    mContext.startActivity(intent);
                                                }
                                            });
                                        }
                                    } else {
                                        holder.mButton.setBackground(mContext.getResources().getDrawable(R.drawable.main_button_18dp_3));
                                        holder.mButton.setText("已完成");
                                        holder.mButton.setTextColor(Color.WHITE);
                                        holder.mButton.setEnabled(false);
                                    }
                                }

                            }
                        });
                    }
                });
                break;
            case "X2CKGZFV"://刮刮乐
                holder.mIcon.setBackground(mContext.getResources().getDrawable(R.mipmap.coin_game3_icon));
                ThreadPool.runOnWorker(new Runnable() {
                    @Override
                    public void run() {
                        // Same pattern as the treasure row, with its own progress code and game
                        // index 2.
                        final Task progressTask = getTask("JC8ZIKGICK");
                        ThreadPool.runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                if (mContext != null && !mContext.isFinishing()) {
                                    if (task.time > 0) {
                                        holder.mButton.setEnabled(true);
                                        // Needs a gap of at least 20: maxTime 30 and time 10 give
                                        // 20, so the claim state shows; time 11 gives 19, which
                                        // leads to the game.
                                        if (progressTask.maxTime - progressTask.time >= 20) {
                                            holder.mButton.setText("领金币");
                                            holder.mButton.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                                            holder.mButton.setBackground(mContext.getResources().getDrawable(R.drawable.suss_btn));
                                            holder.mButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (CoinPreferencesManager.getInstance().mBtn) {
                                                        CoinPreferencesManager.getInstance().mBtn = false;
                                                        finshDayTask(task);
                                                    }
                                                }
                                            });
                                        } else {
                                            holder.mButton.setText("刮刮乐");
                                            holder.mButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent intent = new Intent(mContext, CoinGameActivity.class);
                                                    intent.putExtra("game", 2);
                                                    mContext.startActivity(intent);
                                                }
                                            });
                                        }
                                    } else {
                                        holder.mButton.setText("已完成");
                                        holder.mButton.setBackground(mContext.getResources().getDrawable(R.drawable.main_button_18dp_3));
                                        holder.mButton.setTextColor(Color.WHITE);
                                        holder.mButton.setEnabled(false);
                                    }
                                }

                            }
                        });
                    }
                });
                break;
            case "BKU8YWOL"://抓娃娃
                holder.mIcon.setBackground(mContext.getResources().getDrawable(R.mipmap.coin_game4_icon));
                ThreadPool.runOnWorker(new Runnable() {
                    @Override
                    public void run() {
                        // Same pattern with its own progress code, the same threshold of 20 and
                        // game index 3.
                        final Task progressTask = getTask("GU10S5JNVV");
                        ThreadPool.runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                if (mContext != null && !mContext.isFinishing()) {
                                    if (task.time > 0) {
                                        holder.mButton.setEnabled(true);
                                        if (progressTask.maxTime - progressTask.time >= 20) {
                                            holder.mButton.setText("领金币");
                                            holder.mButton.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                                            holder.mButton.setBackground(mContext.getResources().getDrawable(R.drawable.suss_btn));
                                            holder.mButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (CoinPreferencesManager.getInstance().mBtn) {
                                                        CoinPreferencesManager.getInstance().mBtn = false;
                                                        finshDayTask(task);
                                                    }
                                                }
                                            });
                                        } else {
                                            holder.mButton.setText("抓娃娃");
                                            holder.mButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent intent = new Intent(mContext, CoinGameActivity.class);
                                                    intent.putExtra("game", 3);
                                                    mContext.startActivity(intent);
                                                }
                                            });
                                        }
                                    } else {
                                        holder.mButton.setText("已完成");
                                        holder.mButton.setTextColor(Color.WHITE);
                                        holder.mButton.setBackground(mContext.getResources().getDrawable(R.drawable.main_button_18dp_3));
                                        holder.mButton.setEnabled(false);
                                    }
                                }

                            }
                        });
                    }
                });
                break;
            case "VJQAJ93R"://砸金蛋

                holder.mIcon.setBackground(mContext.getResources().getDrawable(R.mipmap.coin_game5_icon));
                ThreadPool.runOnWorker(new Runnable() {
                    @Override
                    public void run() {
                        // Same below-1 test as the treasure row, with its own progress code and
                        // game index 4.
                        final Task progressTask = getTask("FA25KJQUNH");
                        ThreadPool.runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                if (mContext != null && !mContext.isFinishing()) {
                                    if (task.time > 0) {
                                        holder.mButton.setEnabled(true);
                                        if (progressTask.task != null && progressTask.time < 1) {
                                            holder.mButton.setText("领金币");
                                            holder.mButton.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                                            holder.mButton.setBackground(mContext.getResources().getDrawable(R.drawable.suss_btn));
                                            holder.mButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (CoinPreferencesManager.getInstance().mBtn) {
                                                        CoinPreferencesManager.getInstance().mBtn = false;
                                                        finshDayTask(task);
                                                    }
                                                }
                                            });
                                        } else {
                                            holder.mButton.setText("砸金蛋");
                                            holder.mButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent intent = new Intent(mContext, CoinGameActivity.class);
                                                    intent.putExtra("game", 4);
                                                    mContext.startActivity(intent);
                                                }
                                            });
                                        }
                                    } else {
                                        holder.mButton.setText("已完成");
                                        holder.mButton.setBackground(mContext.getResources().getDrawable(R.drawable.main_button_18dp_3));
                                        holder.mButton.setTextColor(Color.WHITE);
                                        holder.mButton.setEnabled(false);
                                    }
                                }
                            }
                        });
                    }
                });
                break;
            case "E4QLQFGY7CNAJOP0"://看新闻
                holder.mIcon.setBackground(mContext.getResources().getDrawable(R.mipmap.coin_look_icon));
                ThreadPool.runOnWorker(new Runnable() {
                    @Override
                    public void run() {
                        ThreadPool.runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                // Unlike the other game rows, the lookup here runs inside the UI
                                // runnable, before the finishing check.
                                final Task progressTask = getTask("H9TFA2BWW9QKHERO");
                                if (mContext != null && !mContext.isFinishing()) {
                                    if (task.time > 0) {
                                        holder.mButton.setEnabled(true);
                                        // Needs a gap of at least 10, for example maxTime 15 and
                                        // time 5.
                                        if (progressTask != null && progressTask.maxTime - progressTask.time >= 10) {
                                            holder.mButton.setText("领金币");
                                            holder.mButton.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                                            holder.mButton.setBackground(mContext.getResources().getDrawable(R.drawable.suss_btn));
                                            holder.mButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (CoinPreferencesManager.getInstance().mBtn) {
                                                        CoinPreferencesManager.getInstance().mBtn = false;
                                                        finshDayTask(task);
                                                    }
                                                }
                                            });
                                        } else {
                                            holder.mButton.setText("看新闻");
                                            holder.mButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // When a fragment listener is present, the news
                                                    // screen is opened through it with index 5 instead
                                                    // of a new activity.
                                                    if (fragmentListener != null) {
                                                        fragmentListener.Do(5);
                                                    } else {
                                                        Intent intent = new Intent(mContext, CoinGameActivity.class);
                                                        intent.putExtra("game", 5);
                                                        mContext.startActivity(intent);
                                                    }
                                                }
                                            });
                                        }
                                    } else {
                                        holder.mButton.setText("已完成");
                                        holder.mButton.setBackground(mContext.getResources().getDrawable(R.drawable.main_button_18dp_3));
                                        holder.mButton.setTextColor(Color.WHITE);
                                        holder.mButton.setEnabled(false);
                                    }
                                }
                            }
                        });
                    }
                });
                break;
            case "WO7KY0EE"://看视频
                holder.mIcon.setBackground(mContext.getResources().getDrawable(R.mipmap.coin_main_video));
                // The video row is set up synchronously during getView, without the thread hop the
                // other rows use.
                if (mVideoTask != null) {
                    if (task.time > 0) {
                        // Claimable once the gap is at least 5, for example maxTime 8 and time 3;
                        // below that the button starts an ad.
                        if (mVideoTask.maxTime - mVideoTask.time >= 5) {
                            holder.mButton.setText("领金币");
                            holder.mButton.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                            holder.mButton.setBackground(mContext.getResources().getDrawable(R.drawable.suss_btn));
                            holder.mButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (CoinPreferencesManager.getInstance().mBtn) {
                                        CoinPreferencesManager.getInstance().mBtn = false;
                                        finshDayTask(task);
                                    }
                                }
                            });
                        } else {
                            holder.mButton.setText("看视频");
                            holder.mButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // The cooldown ends clearance milliseconds after the last
                                    // reward time recorded in finshTask or finshDayTask. For
                                    // example, a reward at 1,000,000 ms with clearance 30,000
                                    // gives rTime 1,030,000; a click at 1,011,500 toasts
                                    // (int)(18,500 / 1000) = 18 seconds.
                                    long rTime = CoinPreferencesManager.getInstance().getRewardTime() + mVideoTask.clearance;
                                    // The cooldown is checked before the guard, so a click during
                                    // the cooldown only toasts and leaves mBtn untouched.
                                    if (System.currentTimeMillis() < rTime) {
                                        Toast.makeText(mContext.getApplicationContext(), "请在" + (int) ((rTime - System.currentTimeMillis()) / 1000) + "s" + "后尝试", Toast.LENGTH_SHORT).show();
                                    } else if (CoinPreferencesManager.getInstance().mBtn) {
                                        // The guard is taken before the ad is built, so repeated
                                        // taps while it loads start no second ad.
                                        CoinPreferencesManager.getInstance().mBtn = false;
                                        Toast.makeText(mContext.getApplicationContext(), "金币正在火急火燎的赶来中～", Toast.LENGTH_SHORT).show();
                                        ThreadPool.runOnWorker(new Runnable() {
                                            @Override
                                            public void run() {

                                                // The ad object is created and shown from the worker
                                                // thread, sized by the screen width in dp.
                                                BigWinAD ad = new BigWinAD(mContext, "YOUR_AD_UNIT_ID", UiUtils.getScreenWidthDp(mContext));
                                                ad.setADListener(new ADListener() {
                                                    // Per-ad flag that tells onAdClose whether a reward
                                                    // claim has already taken over releasing the guard.
                                                    boolean rewarded;

                                                    @Override
                                                    public void onAdShow() {
                                                        // The same map is reused, so the second report
                                                        // carries both the action and place entries.
                                                        Map<String, String> map = new HashMap<>();
                                                        map.put("action", "show");
                                                        Report.send(mContext, "reward_ad_watch", map);
                                                        map.put("place", "watchvideo");
                                                        Report.send(mContext, "COINAD_ad_reward_show", map);

                                                    }

                                                    @Override
                                                    public void onAdClose() {
                                                        // Closed before its reward, the ad claims nothing, so
                                                        // the guard is released here.
                                                        if (!rewarded) {
                                                            CoinPreferencesManager.getInstance().mBtn = true;
                                                        }
                                                    }

                                                    @Override
                                                    public void onLoadSuss() {
                                                    }

                                                    @Override
                                                    public void onAdClick() {
                                                        // Click and reward events are reported under the
                                                        // same event name as the show event, told apart by
                                                        // the action value.
                                                        Map<String, String> map = new HashMap<>();
                                                        map.put("action", "click");
                                                        Report.send(mContext, "reward_ad_watch", map);
                                                    }

                                                    @Override
                                                    public void onReward() {
                                                        Map<String, String> map = new HashMap<>();
                                                        map.put("action", "reward");
                                                        Report.send(mContext, "reward_ad_watch", map);
                                                        rewarded = true;
                                                        finshDayTask(mVideoTask);
                                                    }

                                                    @Override
                                                    public void onShowFailed(String msg) {
                                                        Map<String, String> map = new HashMap<>();
                                                        map.put("action", "fail");
                                                        Report.send(mContext, "reward_ad_watch", map);
                                                        ThreadPool.runOnUi(() -> {
                                                            Toast.makeText(mContext.getApplicationContext(), "视频加载失败，请稍后尝试", Toast.LENGTH_SHORT).show();
                                                            CoinPreferencesManager.getInstance().mBtn = true;
                                                        });
                                                    }
                                                });
                                                ad.fill();
                                                ad.show(null);
                                            }
                                        });
                                    }
                                }
                            });
                        }

                    } else {
                        // Finished state for the video row when the row's own time is 0 or below.
                        holder.mButton.setBackground(mContext.getResources().getDrawable(R.drawable.main_button_18dp_3));
                        holder.mButton.setText("已完成");
                        holder.mButton.setTextColor(Color.WHITE);
                        holder.mButton.setEnabled(false);
                    }
                }
                break;
        }
        return convertView;
    }

    /**
     * Shows the reward dialog for task.amount, formatted into the ad_dialog_coin string and parsed
     * as HTML. When the dialog is dismissed, a task with code UE22AZ65 records the time that
     * starts the video cooldown, the listener gets the amount, and the claim guard is released.
     */
    final void finshTask(final Task task) {
        AdDialog mdialog = new AdDialog(mContext, 0, Html.fromHtml(String.format(mContext.getResources().getString(R.string.ad_dialog_coin), String.valueOf(task.amount))), true, task, false, 12);
        mdialog.show();
        mdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    //region 判断打开激励视频奖励
                    if (task.task.equals("UE22AZ65")) {
                        // This stored time is what the video row adds clearance to, so dismissing
                        // this task's dialog starts the wait before the next ad.
                        CoinPreferencesManager.getInstance().setRewardTime(System.currentTimeMillis());
                    }
                    //endregion
                    listener.onCancal(task.amount);
                    // The guard is released only after the listener has been told, so no new claim
                    // starts before the amount has been handed on.
                    CoinPreferencesManager.getInstance().mBtn = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception still ends the claim: for example, a null task.task makes
                    // equals throw, so 0 coins are reported and the guard is released anyway.
                    listener.onCancal(0);
                    CoinPreferencesManager.getInstance().mBtn = true;
                }
            }
        });
    }

    final void finshDayTask(final Task task) {
        // Type 0 tasks already hold their amount, so the dialog is shown at once; any other type
        // gets its amount from the SDK first.
        if (task.type == 0) {
            AdDialog mdialog = new AdDialog(mContext, 0, Html.fromHtml(String.format(mContext.getResources().getString(R.string.ad_dialog_coin), String.valueOf(task.amount))), true, task, false, 12);
            mdialog.show();
            mdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    try {

                        //region 判断打开激励视频奖励
                        if (task.task.equals("UE22AZ65")) {
                            CoinPreferencesManager.getInstance().setRewardTime(System.currentTimeMillis());
                        }
                        //endregion
                        listener.onCancal(task.amount);
                        CoinPreferencesManager.getInstance().mBtn = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onCancal(0);
                        CoinPreferencesManager.getInstance().mBtn = true;
                    }
                }
            });
        } else {
            // startrandomTask posts its own worker job, so this path takes two worker hops before
            // the SDK call.
            ThreadPool.runOnWorker(new Runnable() {
                @Override
                public void run() {
                    startrandomTask(task);
                }
            });
        }
    }

    /**
     * Finds a task by code, checking mGameTaskList before mTaskList, and the first match wins. code
     * must be non-null. When nothing matches, a new Task is returned, so callers never receive null
     * from here.
     */
    final Task getTask(String code) {
        // Null or empty lists are skipped, so either source may be absent.
        if (mGameTaskList != null && mGameTaskList.size() > 0) {
            for (Task task : mGameTaskList) {
                // Calling equals on code lets entries with a null code be skipped without throwing.
                if (code.equals(task.task)) {
                    return task;
                }
            }
        }
        if (mTaskList != null && mTaskList.size() > 0) {

            for (Task task : mTaskList) {
                if (code.equals(task.task)) {
                    return task;
                }
            }

        }
        // The fallback is a fresh Task, never stored in either list.
        return new Task();
    }


    /**
     * Holds the four views of a single row; it lives only for one getView call.
     */
    static class ViewHolder {
        ImageView mIcon;
        TextView mName;
        TextView mCoin;
        TextView mButton;
    }

    /**
     * Replaces all four data sources at once and redraws. Each visible row then runs its lookups
     * again through getView, so button states follow the new progress values.
     */
    public void upData(List<Task> data, List<Task> tasks, Task videoTask, List gameTasks) {
        mData = data;
        mTaskList = tasks;
        mVideoTask = videoTask;
        mGameTaskList = gameTasks;
        notifyDataSetChanged();
    }

    /**
     * Callback for a finished claim, called with the amount shown in the dialog or with 0 when the
     * dismiss handling throws.
     */
    public interface RTaskListener {
        void onCancal(long coin);
    }
}
