package com.ixdazo.app.sdk.coinsdk.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixdazo.app.sdk.coinsdk.Adapter.MotionAdapter;
import com.ixdazo.app.sdk.coinsdk.Bean.MotionItemBean;
import com.ixdazo.app.sdk.coinsdk.Bean.Task;
import com.ixdazo.app.sdk.coinsdk.Dialog.MotionDialog;
import com.ixdazo.app.sdk.coinsdk.Exception.SDKErrorException;
import com.ixdazo.app.sdk.coinsdk.Listener.MotionListener;
import com.ixdazo.app.sdk.coinsdk.Listener.RandomListener;
import com.ixdazo.app.sdk.coinsdk.R;
import com.ixdazo.app.sdk.coinsdk.api.CoinVSDK;
import com.ixdazo.app.sdk.coinsdk.config.Config;
import com.ixdazo.app.sdk.coinsdk.manager.CoinPreferencesManager;
import com.ixdazo.app.sdk.coinsdk.manager.Report;
import com.ixdazo.app.sdk.coinsdk.thread.ThreadPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * Shows the six motion tasks as rows. Rows move through type 0 (can start), 1 (running), 2 (done,
 * reward waiting) and 3 (no runs left). The running motion, start time, speed-up flag and day are
 * kept in CoinPreferencesManager so a run survives leaving the screen.
 */
@SuppressLint("ValidFragment")
public class MotionFragment extends Fragment implements AdapterView.OnItemClickListener {

    LinearLayout linearLayout;
    private ImageView motionBG;
    private ListView motionListView;
    private TextView motionRemainingTime;
    private String remainingLabel;
    private Drawable img,TsImg;
    MotionAdapter motionAdapter;
    private Button motionBack, motionQuick;
    private ProgressBar setPro;
    private TextView setText, setQuicking;
    private ImageView setEnd,transImg;
    /**
     * motionTime and pauseTime are elapsed seconds; quickNum is the seconds added per tick.
     */
    private int motionTime = 0,pauseTime = 0,quickNum = 1;
    private double pauseTotal = 0;
    private int pausePosition = 0;
    private Timer timer;
    private TimerTask timerTask;
    private Boolean quickClick = false;
    /**
     * True when no motion is running and no reward is waiting, so a new motion may start.
     */
    private Boolean canStart = false;
    public Boolean getBool = true;
    private Boolean hasBack = false;
    /**
     * Row count. It must not exceed imgArray's length or the size of motionTaskListD.
     */
    private int motionNum = 6;
    private int listViewWidth;
    private MotionListener motionListener = null;
    private String lastUid = "";

    public List<MotionItemBean> itemList;
    private List<Task> allTaskList;
    List<Task> motionTaskListD = new ArrayList<>();
    private boolean noRewardWaiting = true;

    int motionPosition;
    View motionView;

    private int[] imgArray = {R.mipmap.coin_motion_plate, R.mipmap.coin_motion_housework, R.mipmap.coin_motion_tennis,
            R.mipmap.coin_motion_dance, R.mipmap.coin_motion_football, R.mipmap.coin_motion_lifting};

    /**
     * Index 6 is the idle background; indexes 0 to 5 follow the row order.
     */
    private int[] bgArray = {R.mipmap.coin_motion_plate_bg, R.mipmap.coin_motion_house_bg, R.mipmap.coin_motion_tennis_bg,
            R.mipmap.coin_motion_dance_bg, R.mipmap.coin_motion_football_bg, R.mipmap.coin_motion_lifting_bg,
            R.mipmap.coin_motion_free_bg};

    // 填充数据
    private void fillData() {
        itemList.clear();
        String content_one = getResources().getString(R.string.motion_content_one);
        String content_two = getResources().getString(R.string.motion_content_two);
        // 给出运动列表的完成状态,存储于本地
        boolean[] state = getMotionState();
        for (int i = 0; i < motionNum; i++) {
            Task task = motionTaskListD.get(i);
            int type = 0;
            // A stored completion from an earlier day is reset and saved. A completion from today
            // becomes type 2, which is waiting to be claimed, and it blocks starting any other
            // motion.
            if (state[i]) {
                //如果一天过了，将状态改为false
                if (isAnotherDay(CoinPreferencesManager.getInstance().getMotionDay())) {
                    state[i] = false;
                    setMotionState(state);
                } else {
                    type = 2;
                    canStart = false;
                    noRewardWaiting = false;
                }
            } else {
                // type 3 marks a task with no runs left; it is ignored on click.
                if (task.time <= 0) {
                    type = 3;
                }
            }
            if (!task.remind.equals("")) {
                // A non-empty remind text is shown as the reward in place of amount. The minutes
                // shown are clearance * 2 / 60 / 1000; for example, a clearance of 300000 gives
                // 10.
                itemList.add(new MotionItemBean(imgArray[i], task.taskName,
                        content_one + (task.clearance * 2) / 60 / 1000 + content_two, "+" + task.remind, type,
                        (task.clearance * 2) / 60 / 1000,task.time));
            } else {
                itemList.add(new MotionItemBean(imgArray[i], task.taskName,
                        content_one + (task.clearance * 2) / 60 / 1000 + content_two, "+" + task.amount, type,
                        (task.clearance * 2) / 60 / 1000,task.time));
            }
        }
    }


    //获取sp存储中的运动完成状态
    private boolean[] getMotionState() {
        // Defaults to all false when nothing is stored or the stored text fails to parse. If the
        // stored array is longer than motionNum, the exception is caught and entries read before
        // it are kept.
        boolean[] ret = new boolean[motionNum];
        Arrays.fill(ret, false);
        try {
            JSONArray jsonArray = new JSONArray(CoinPreferencesManager.getInstance().getMotionState());
            for (int i = 0; i < jsonArray.length(); i++) {
                ret[i] = jsonArray.getBoolean(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private void getTask() {
        ThreadPool.runOnWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    allTaskList = CoinVSDK.getInstance().getTaskInfo();
                    if (allTaskList.size() > 0) {
                        // The copy keeps the list size. Slots 0 to 5 are then overwritten by the
                        // task whose id matches, and any entries past index 5 keep their server
                        // order. set() needs the list to already hold at least six entries.
                        motionTaskListD = new ArrayList<>(allTaskList);
                        for (Task task : allTaskList) {
                            switch (task.task) {
                                case "B4IC9MWKTS8O5GFK":
                                    motionTaskListD.set(0, task);
                                    break;
                                case "S8QUQSUMSXQH94EL":
                                    motionTaskListD.set(1, task);
                                    break;
                                case "M3346QQM5E69OLHB":
                                    motionTaskListD.set(2, task);
                                    break;
                                case "ZHMNMXEHPLW7SCIK":
                                    motionTaskListD.set(3, task);
                                    break;
                                case "UH9W3JLCNFHOGA04":
                                    motionTaskListD.set(4, task);
                                    break;
                                case "JZJOWWDV3PTRHFJL":
                                    motionTaskListD.set(5, task);
                                    break;
                            }
                        }
                        // fillData rebuilds the adapter's list, so it runs on the UI thread with
                        // the adapter refresh.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    fillData();
                                    motionAdapter.notifyDataSetChanged();
                                    setListViewHeight(motionListView);
                                    TimerTask timerTask = new TimerTask() {
                                        @Override
                                        public void run() {
                                            listViewWidth = motionListView.getWidth();
                                            if (CoinPreferencesManager.getInstance().getMotionNo() != -1) {
                                                //如果当前时间小于运动开始时间，将运动状态清除
                                                //开始运动的时间
                                                double startTime = CoinPreferencesManager.getInstance().getMotionTime();
                                                //开始加速的时间
                                                double quickTime = CoinPreferencesManager.getInstance().getMotionQuickTime();
                                                //当前时间
                                                double now = SystemClock.elapsedRealtime();
                                                // elapsedRealtime counts from boot. A stored start
                                                // later than now means the clock restarted, so the
                                                // saved run is dropped rather than resumed.
                                                if (now < startTime) {
                                                    CoinPreferencesManager.getInstance().setMotionNo(-1);
                                                    canStart = true;
                                                } else {

                                                    if (CoinPreferencesManager.getInstance().getMotionQuick() == 2) {
                                                        //如果运行过程中加速了，要单独处理
                                                        //加速前已经过去的运行时间
                                                        double runTime = (quickTime - startTime)/ 1000;
                                                        // Time before the speed-up counts once and time
                                                        // after it counts twice. For example, a start at 0
                                                        // ms, a speed-up at 60000 ms and now at 90000 ms
                                                        // give 60 + 30 * 2 = 120 seconds.
                                                        motionTime = (int) (runTime + (now - quickTime ) / 1000 * 2) ;
                                                    } else {
                                                        // The cast applies before the division, so this is
                                                        // integer division and the seconds are truncated.
                                                        motionTime = (int) (now - startTime) / 1000;
                                                    }
                                                    int position = CoinPreferencesManager.getInstance().getMotionNo();
                                                    MotionItemBean bean = itemList.get(position);
                                                    double taskTime = bean.motionTime;
                                                    int gotoTime = motionTaskListD.get(position).time;
                                                    // A task with no runs left is not resumed, even if a
                                                    // run was stored for it.
                                                    if (gotoTime <= 0) {
                                                        return;
                                                    }
                                                    canStart = false;
                                                    itemList.set(position, new MotionItemBean(bean.motionImg, bean.motionTitle,
                                                            bean.motionContent, bean.motionCoin, 1, bean.motionTime,bean.motionNum));
                                                    if (getActivity() == null || getActivity().isFinishing()) { return; }
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // speed-up reports and shows the running task
                                                            motionPosition = position;
                                                            motionTimer(motionListView.getChildAt(position), position,
                                                                    taskTime * 60, motionTime);
                                                            if (CoinPreferencesManager.getInstance().getMotionQuick() == 2){
                                                                quickTask();
                                                            }
                                                        }
                                                    });
                                                }
                                            } else {
                                                if (noRewardWaiting) {
                                                    canStart = true;
                                                }
                                            }
                                        }
                                    };
                                    Timer timer = new Timer();
                                    // Runs once after one second on the Timer thread.
                                    // getChildAt(position) only returns rows that are currently
                                    // laid out.
                                    timer.schedule(timerTask, 1000);

                                }
                            });
                        }
                    }
                } catch (SDKErrorException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView(View view) {
        getTask();
        itemList = new ArrayList<>();
        linearLayout = view.findViewById(R.id.motion_list_layout);
        motionBG = view.findViewById(R.id.motion_img);
        transImg = view.findViewById(R.id.motion_list_transImg);
        motionRemainingTime = view.findViewById(R.id.motion_remainingTime);

        motionBack = view.findViewById(R.id.motion_back);
        motionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        if (hasBack) {
            motionBack.setVisibility(View.VISIBLE);
        }else {
            motionBack.setVisibility(View.GONE);
        }
        remainingLabel = getResources().getString(R.string.motion_remainingTime);
        img = getResources().getDrawable(R.mipmap.coin_motion_time);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        TsImg = getResources().getDrawable(R.mipmap.motion_ts);
        TsImg.setBounds(0, 0, TsImg.getMinimumWidth(), TsImg.getMinimumHeight());
        motionAdapter = new MotionAdapter(getActivity(), itemList);
        motionListView = view.findViewById(R.id.motion_list);
        motionListView.setAdapter(motionAdapter);
        motionListView.setOnItemClickListener(this);
        motionQuick = view.findViewById(R.id.motion_quick);
        motionQuick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // quickClick is true only while a run can still be sped up. It is cleared on
                // finish and by quickTask.
                if (quickClick) {
                    if (!getBool){return;}
                    Map<String, String> bundle = new HashMap<>();
                    bundle.put("id", "" + motionTaskListD.get(motionPosition).task);
                    Report.send(getActivity(),"sport_speedup_click",bundle);
                    getBool = false;
                    if (Config.DEBUG) {
                        Log.d("TAG", "onClick: 00");
                    }
                    MotionDialog motionDialog = new MotionDialog(getActivity(),MotionFragment.this,0,motionTaskListD.get(motionPosition));
                    motionDialog.show();
                }
            }
        });
    }

    /**
     * Takes the wall-clock millis saved at start. Only DAY_OF_YEAR is compared in the default time
     * zone, so the year is not looked at.
     */
    private boolean isAnotherDay(long day){
        Date saved = new Date(day);
        Date curDate = new Date();
        Calendar pre = Calendar.getInstance();
        pre.setTime(saved);
        int preDay = pre.get(Calendar.DAY_OF_YEAR);
        pre.setTime(curDate);
        int currentDay = pre.get(Calendar.DAY_OF_YEAR);
        return preDay!=currentDay;
    }


    //设置运动完成状态,存储于sp
    private void setMotionState(boolean[] state) {
        JSONArray jsonArray = new JSONArray();
        // Order matches row positions, as read back by getMotionState.
        for (boolean done : state
        ) {
            jsonArray.put(done);
        }
        CoinPreferencesManager.getInstance().setMotionState(jsonArray.toString());
    }

    /**
     * Formats seconds as mm:ss; for example, 125 gives "02:05". Zero or negative gives "00:00",
     * and minutes above 99 print every digit.
     */
    private String transTime(int remainingTime) {
        String str = "00:00";
        int m = 0, s = 0;
        if (remainingTime > 0) {
            m = remainingTime / 60;
            s = remainingTime % 60;
            str = m + "";
            str = m < 10 ? "0" + str : str;
            str = str + ":";
            str = s < 10 ? str + "0" + s : str + s;
        }

        return str;
    }

    public void btnClick() {
        motionListener.sendMessage();
    }

    /**
     * Claims the reward for motionPosition. Each claim uses one run: above zero the row returns to
     * type 0, and at zero it becomes type 3. The stored completion is cleared, and canStart lets
     * another motion start.
     */
    public void motionGetList() {
        canStart = true;
        Map<String, String> bundle = new HashMap<>();
        bundle.put("id", "" + motionTaskListD.get(motionPosition).task);
        Report.send(getActivity(),"sport_getcoin_click",bundle);
        final MotionItemBean bean = itemList.get(motionPosition);
        final int runsLeft = bean.motionNum - 1;
        //获取ListView的item布局
        final ProgressBar getPro = motionView.findViewById(R.id.motion_list_pro);
        final TextView getText = motionView.findViewById(R.id.motion_list_proText);
        final ImageView getEnd = motionView.findViewById(R.id.motion_list_proEnd);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (runsLeft > 0) {
                    itemList.set(motionPosition, new MotionItemBean(bean.motionImg, bean.motionTitle,
                            bean.motionContent, bean.motionCoin, 0, bean.motionTime,runsLeft));
                    getPro.setVisibility(View.VISIBLE);
                    getEnd.setVisibility(View.GONE);
                    getPro.setProgress(0);
                    getText.setText(R.string.motion_btn_start);
                } else {
                    itemList.set(motionPosition, new MotionItemBean(bean.motionImg, bean.motionTitle,
                            bean.motionContent, bean.motionCoin, 3, bean.motionTime,runsLeft));
                    getPro.setVisibility(View.GONE);
                    getEnd.setVisibility(View.VISIBLE);
                    getText.setText(R.string.motion_btn_end);
                }
            }
        });
        boolean[] state = getMotionState();
        state[motionPosition] = false;
        setMotionState(state);
    }

    public void motionSetList(int position) {
        MotionItemBean motionItemBean = itemList.get(position);
        itemList.set(position, new MotionItemBean(motionItemBean.motionImg, motionItemBean.motionTitle,
                motionItemBean.motionContent, motionItemBean.motionCoin, 2, motionItemBean.motionTime,motionItemBean.motionNum));
    }

    /**
     * total and time are in seconds. A saved run that has already reached total finishes at once.
     * Otherwise a Timer adds quickNum seconds each second: 1 normally, 2 after speed-up.
     */
    public void motionTimer(final View view, final int position, final double total, int time) {
        setPro = view.findViewById(R.id.motion_list_pro);
        setText = view.findViewById(R.id.motion_list_proText);
        setEnd = view.findViewById(R.id.motion_list_proEnd);
        pausePosition = position;
        quickNum = 1;
        motionTime = time;
        setPro.setVisibility(View.VISIBLE);
        setEnd.setVisibility(View.GONE);
        setPro.setMax((int) total);
        motionRemainingTime.setCompoundDrawables(img, null, null, null);
        motionRemainingTime.setText(remainingLabel + transTime((int) total));
        motionRemainingTime.setCompoundDrawablePadding(20);
        // Completion is persisted. The state is set true, no motion is running (-1) and speed-up
        // is reset, so a later resume will not restart this run.
        if (time >= total) {
            boolean[] state = getMotionState();
            state[position] = true;
            setMotionState(state);
            CoinPreferencesManager.getInstance().setMotionNo(-1);
            CoinPreferencesManager.getInstance().setMotionQuick(1);
            motionBG.setImageResource(bgArray[6]);
            setPro.setProgress((int) total);
            setText.setText(R.string.motion_btn_get);
            motionSetList(position);
            motionRemainingTime.setCompoundDrawables(null, null, null, null);
            motionRemainingTime.setText(R.string.motion_idle);
            motionTime = 0;
            quickClick = false;
            motionQuick.setBackgroundResource(R.drawable.motion_btn_end);
            motionQuick.setText(R.string.motion_quick);
            motionQuick.setTextColor(getResources().getColor(R.color.colorWhite));
            motionQuick.setCompoundDrawables(null, null, null, null);
            motionQuick.setPadding(0, 0, 0, 0);
        } else {
            pauseTotal = total;
            motionBG.setImageResource(bgArray[position]);
            quickClick = true;
            motionQuick.setBackgroundResource(R.drawable.motion_btn_get);
            motionQuick.setText(R.string.motion_quick);
            setPro.setProgress(motionTime);
            setText.setText((int) (motionTime / total * 100) + "%");
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Completion is detected on the tick after motionTime reaches total.
                    // Cancelling the Timer from inside its own task makes this the last run.
                    if (motionTime >= total) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    boolean[] state = getMotionState();
                                    state[position] = true;
                                    setMotionState(state);
                                    CoinPreferencesManager.getInstance().setMotionNo(-1);
                                    CoinPreferencesManager.getInstance().setMotionQuick(1);
                                    motionBG.setImageResource(bgArray[6]);
                                    motionRemainingTime.setCompoundDrawables(null, null, null, null);
                                    motionRemainingTime.setText(R.string.motion_idle);
                                    setPro.setProgress((int) total);
                                    setText.setText(R.string.motion_btn_get);
                                    motionSetList(position);
                                    motionTime = 0;
                                    quickClick = false;
                                    motionQuick.setBackgroundResource(R.drawable.motion_btn_end);
                                    motionQuick.setText(R.string.motion_quick);
                                    motionQuick.setTextColor(getResources().getColor(R.color.colorWhite));
                                    motionQuick.setCompoundDrawables(null, null, null, null);
                                    motionQuick.setPadding(0, 0, 0, 0);
                                }
                            });
                            timer.cancel();
                            timerTask.cancel();
                            timer = null;
                            timerTask = null;
                        }
                    } else {
                        motionTime += quickNum;
                        // pauseTime follows motionTime so pauseTimer(true) can carry on from the
                        // last tick.
                        pauseTime = motionTime;
                        setPro.post(new Runnable() {
                            @Override
                            public void run() {
                                setPro.setProgress(motionTime);
                            }
                        });
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A negative remainder after a step of 2 shows as 00:00
                                    // through transTime.
                                    motionRemainingTime.setText(remainingLabel + transTime((int) (total - motionTime)));
                                    int schedule = (int) (motionTime / total * 100);
                                    // With a step of 2 the count can pass total. For example, 599
                                    // + 2 = 601 of 600 is clamped to 100%.
                                    schedule = schedule >= 100 ? 100 : schedule;
                                    setText.setText(schedule + "%");
                                }
                            });
                        }
                    }
                }
            };
            timer.schedule(timerTask, 1000, 1000);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host Activity must implement MotionListener, or this cast throws ClassCastException.
        motionListener = (MotionListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null && !getActivity().isFinishing()) {
            Report.send(getActivity(),"sport_show");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_motion, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
        MotionItemBean bean = itemList.get(position);
        int type = bean.motionType;
        switch (type) {
            case 0:
                // canStart is false while a motion runs or a reward waits, so only one motion runs
                // at a time.
                if (!canStart) {
                    Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.motion_tips), Toast.LENGTH_SHORT).show();
                    return;
                }
                Map<String, String> bundle = new HashMap<>();
                bundle.put("id", "" + motionTaskListD.get(position).task);
                Report.send(getActivity(),"sport_go_click",bundle);

                motionView = view;
                motionPosition = position;
                canStart = false;
                itemList.set(position, new MotionItemBean(bean.motionImg, bean.motionTitle, bean.motionContent,
                        bean.motionCoin, 1, bean.motionTime,bean.motionNum));
                // A new start is stored only when none is stored. elapsedRealtime gives the run
                // length, and wall-clock time gives the calendar day for isAnotherDay.
                if (CoinPreferencesManager.getInstance().getMotionNo() == -1) {
                    long times = new Date().getTime();
                    long time = SystemClock.elapsedRealtime();
                    CoinPreferencesManager.getInstance().setMotionNo(position);
                    CoinPreferencesManager.getInstance().setMotionTime(time);
                    CoinPreferencesManager.getInstance().setMotionQuick(1);
                    CoinPreferencesManager.getInstance().setMotionDay(times);
                }
                motionTimer(view, position, bean.motionTime * 60, motionTime);
                break;
            case 2:
                // getBool is cleared before a dialog is shown. Further clicks are ignored until it
                // is true again.
                if (!getBool){return;}
                final Task task = motionTaskListD.get(position);
                // type 0 opens the dialog with the fixed amount. Any other type first asks the SDK
                // for a random amount, stores it in the task, then opens the dialog.
                if (task.type == 0){
                    motionView = view;
                    motionPosition = position;
                    getBool = false;
                    MotionDialog motionDialog = new MotionDialog(getActivity(), MotionFragment.this, 1, motionTaskListD.get(position));
                    motionDialog.show();
                }else {
                    ThreadPool.runOnWorker(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                CoinVSDK.getInstance().randomTaskStart(task,new RandomListener() {
                                    @Override
                                    public void onFailure(final String msg) {
                                        // The listener may be called off the UI thread, so Toasts
                                        // and dialogs are posted to it.
                                        ThreadPool.runOnUi(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(getActivity().getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onSuccess(final long amount) {
                                        task.amount = amount;
                                        motionTaskListD.set(position,task);
                                        ThreadPool.runOnUi(new Runnable() {
                                            @Override
                                            public void run() {
                                                motionView = view;
                                                motionPosition = position;
                                                getBool = false;
                                                MotionDialog motionDialog = new MotionDialog(getActivity(), MotionFragment.this, 1, motionTaskListD.get(position));
                                                motionDialog.show();
                                            }
                                        });
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;
            case 3:
                Log.d("TAG", "onItemClick: 已完成，不可点击");
                break;
        }
    }

    /**
     * true starts a new Timer from pauseTime toward pauseTotal at the current quickNum. false
     * stops ticking and keeps the count.
     */
    public void pauseTimer(boolean resume) {
        if (resume) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Same finish steps as motionTimer, applied to pausePosition and pauseTotal.
                    if (pauseTime >= pauseTotal) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    boolean[] state = getMotionState();
                                    state[pausePosition] = true;
                                    setMotionState(state);
                                    CoinPreferencesManager.getInstance().setMotionNo(-1);
                                    CoinPreferencesManager.getInstance().setMotionQuick(1);
                                    motionBG.setImageResource(bgArray[6]);
                                    motionRemainingTime.setCompoundDrawables(null, null, null, null);
                                    motionRemainingTime.setText(R.string.motion_idle);
                                    setPro.setProgress((int) pauseTotal);
                                    setText.setText(R.string.motion_btn_get);
                                    motionSetList(pausePosition);
                                    pauseTime = 0;
                                    // the next start reads motionTime as its elapsed time
                                    motionTime = 0;
                                    quickClick = false;
                                    motionQuick.setBackgroundResource(R.drawable.motion_btn_end);
                                    motionQuick.setText(R.string.motion_quick);
                                    motionQuick.setTextColor(getResources().getColor(R.color.colorWhite));
                                    motionQuick.setCompoundDrawables(null, null, null, null);
                                    motionQuick.setPadding(0, 0, 0, 0);
                                }
                            });
                            timer.cancel();
                            timerTask.cancel();
                            timer = null;
                            timerTask = null;
                        }
                    } else {
                        pauseTime += quickNum;
                        setPro.post(new Runnable() {
                            @Override
                            public void run() {
                                setPro.setProgress(pauseTime);
                            }
                        });
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    motionRemainingTime.setText(remainingLabel + transTime((int) (pauseTotal - pauseTime)));
                                    int schedule = (int) (pauseTime / pauseTotal * 100);
                                    schedule = schedule >= 100 ? 100 : schedule;
                                    setText.setText(schedule + "%");
                                }
                            });
                        }
                    }
                }
            };
            timer = new Timer();
            timer.schedule(timerTask, 1000, 1000);
        } else {
            if (timer != null) {
                timer.cancel();
                timer = null;
                timerTask.cancel();
                timerTask = null;
            }
        }
    }

    /**
     * Acts only while a run is shown, that is, while the remaining-time text is not the idle text.
     * contentEquals is used because getText returns a CharSequence.
     */
    public void quickTask() {
        if (!getResources().getString(R.string.motion_idle).contentEquals(motionRemainingTime.getText())) {
            // Each later tick adds 2 seconds. The stored value 2 makes a resume double the time
            // after the speed-up.
            quickNum = 2;
            quickClick = false;
            motionQuick.setText(R.string.motion_quicking);
            motionQuick.setTextColor(getResources().getColor(R.color.motionBtnGetTwo));
            motionQuick.setCompoundDrawables(TsImg, null, null, null);
            motionQuick.setCompoundDrawablePadding(0);
            motionQuick.setPadding(30, 0, 0, 0);
            motionQuick.setBackgroundResource(R.drawable.motion_btn_white);
            CoinPreferencesManager.getInstance().setMotionQuick(2);
        }
    }

    public MotionFragment(){}

    /**
     * When the system recreates the fragment it uses the no-argument constructor, so hasBack
     * returns to false.
     */
    @SuppressLint("ValidFragment")
    public MotionFragment(Boolean hasBack){
        this.hasBack = hasBack;
    }

    /**
     * Sizes the ListView to the full height of all rows. measure(0, 0) measures each row with
     * UNSPECIFIED width and height.
     */
    public void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Uses n - 1 dividers; for example, 6 rows of 100 px with 2 px dividers give 610. With no
        // rows the result is minus one divider height.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Sized from motionBG's current size, which is zero until motionBG has been laid
                // out.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(motionBG.getWidth(), motionBG.getHeight());
                transImg.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            if (motionAdapter != null){
                // After one second, reloads tasks if the list is still empty.
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (motionAdapter.getCount() <= 0){
                            getTask();
                        }
                    }
                };
                Timer timer = new Timer();
                timer.schedule(timerTask,1000);
            }
            String uid = CoinPreferencesManager.getInstance().getUserUid();
            // The first time it is visible, the current user is only recorded.
            if (lastUid.equals("")) {
                lastUid = uid;
            } else {
                // On a different user the stored motion is cleared, the running timer is stopped,
                // the idle UI is restored and the tasks are reloaded.
                if (!uid.equals(lastUid)) {
                    lastUid = uid;
                    CoinPreferencesManager.getInstance().exitMotion();
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                        motionBG.setImageResource(bgArray[6]);
                        motionRemainingTime.setCompoundDrawables(null, null, null, null);
                        motionRemainingTime.setText(R.string.motion_idle);
                        motionTime = 0;
                        quickClick = false;
                        motionQuick.setBackgroundResource(R.drawable.motion_btn_end);
                        motionQuick.setText(R.string.motion_quick);
                        motionQuick.setTextColor(getResources().getColor(R.color.colorWhite));
                        motionQuick.setCompoundDrawables(null, null, null, null);
                        motionQuick.setPadding(0, 0, 0, 0);
                    }
                    if (timerTask != null) {
                        timerTask.cancel();
                        timerTask = null;
                    }
                    getTask();
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        // Stops the ticking timer so no further ticks run after the fragment is destroyed.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }
}
