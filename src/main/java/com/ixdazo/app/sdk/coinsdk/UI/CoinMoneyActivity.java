/*
 * Shows a grid of up to six cash-out tiers and opens CoinNameActivity with the chosen tier's code
 * once every cash-out check passes. onResume fetches the tier list on a background thread. On the
 * UI thread it then resets the grid (initall), fills and preselects tiers (initMoney) and starts
 * login (initCoin), whose user feeds updateCoin to load the exchange rate. The fields mMoney,
 * mCheck, mUser and exchange are written by those threads and read by the click handlers. The
 * amount to convert arrives as the double intent extra "num".
 */
package com.ixdazo.app.sdk.coinsdk.UI;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdazo.app.sdk.coinsdk.Bean.Commodity;
import com.ixdazo.app.sdk.coinsdk.Bean.User;
import com.ixdazo.app.sdk.coinsdk.Exception.SDKErrorException;
import com.ixdazo.app.sdk.coinsdk.Listener.FailListener;
import com.ixdazo.app.sdk.coinsdk.R;
import com.ixdazo.app.sdk.coinsdk.Utils.LOG;
import com.ixdazo.app.sdk.coinsdk.Utils.SharedPreferencesUtil;
import com.ixdazo.app.sdk.coinsdk.View.CoinBaseActivity;
import com.ixdazo.app.sdk.coinsdk.View.UpRollView;
import com.ixdazo.app.sdk.coinsdk.api.CoinVSDK;
import com.ixdazo.app.sdk.coinsdk.config.Failure;
import com.ixdazo.app.sdk.coinsdk.manager.Report;
import com.ixdazo.app.sdk.coinsdk.thread.ThreadPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CoinMoneyActivity extends CoinBaseActivity {

    /**
     * Tier list from the SDK, cut to at most six entries to match the six slots; tier i uses index
     * i of each id array below.
     */
    private List<Commodity> mMoney;
    /**
     * Index of the selected tier, equal to that button's tag, or -1 when none is selected; only
     * setChecked(true) writes a tier index here.
     */
    private int mCheck;
    /**
     * Null until initCoin's background login returns, and while it is null a cash-out tap only
     * reports and broadcasts.
     */
    private User mUser;
    private boolean mPrivacyChecked = true;
    /**
     * Resets the grid before filling it: badges gone, buttons INVISIBLE so they keep their space,
     * and one row container per pair gone (i = 0, 2, 4 hides rows 0, 1, 2).
     */
    void initall(){
        for (int i = 0; i < 6; i++) {
            findViewById(mMoneyOnce[i]).setVisibility(View.GONE);
            findViewById(mMoneyButton[i]).setVisibility(View.INVISIBLE);
            if(i%2==0){
                findViewById(mMoneyView[i/2]).setVisibility(View.GONE);
            }

        }
    }
    void initMoney() {
        // Reset so the preselection below picks the first eligible tier afresh on every reload.
        mCheck = -1;
        if (mMoney != null && mMoney.size() != 0) {
            if(mMoney.size()>6){
                // subList keeps the first six tiers so no index passes the end of the id arrays.
                mMoney = mMoney.subList(0,6);
            }
            for (int i = 0; i < mMoney.size(); i++) {
                if(mMoney.get(i).style.equals("ONLY_NEW_USER")){
                    findViewById(mMoneyOnce[i]).setVisibility(View.VISIBLE);
                }
                findViewById(mMoneyButton[i]).setVisibility(View.VISIBLE);
                // The tag stores the tier index, which isChecked, setChecked and buttonCheck read
                // back.
                findViewById(mMoneyButton[i]).setTag(i);
                findViewById(mMoneyButton[i]).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        buttonCheck(v);
                    }
                });
                // Whole amounts show without a decimal: cash 3000 gives 30.0, equal to its int, so
                // "30"; cash 30 gives 0.3, so "0.3".
                if((mMoney.get(i).cash / 100.0)==(int)(mMoney.get(i).cash / 100.0)){
                    ((TextView) findViewById(mMoneyNum[i])).setText(String.valueOf((int)(mMoney.get(i).cash / 100.0)));
                }else{
                    ((TextView) findViewById(mMoneyNum[i])).setText(String.valueOf(mMoney.get(i).cash / 100.0));
                }
                // While mCheck is -1, the first tier that is not handler 3, or is handler 3 with
                // restricted - finished >= 1, is selected, and setChecked then sets mCheck, so
                // every later tier takes the last branch. Example: tier 0 with handler 3,
                // restricted 1 and finished 1 stays unselected; tier 1 with handler 0 is selected
                // and mCheck becomes 1.
                if(mCheck==-1&&mMoney.get(i).overLimitHandler!=3){
                    setChecked(findViewById(mMoneyButton[i]), true);
                }else if(mCheck==-1&&mMoney.get(i).overLimitHandler==3){
                    if((mMoney.get(i).restricted-mMoney.get(i).finished)>=1){
                        setChecked(findViewById(mMoneyButton[i]), true);
                    }else{
                        setChecked(findViewById(mMoneyButton[i]), false);
                    }
                }else{
                    setChecked(findViewById(mMoneyButton[i]), false);
                }
                // A row is shown at the first button of its pair; with three tiers i = 0 and 2
                // show rows 0 and 1, and slot 3 stays INVISIBLE inside row 1.
                if(i%2==0){
                    findViewById(mMoneyView[i/2]).setVisibility(View.VISIBLE);
                }
            }
            // The cash-out listener is bound only when at least one tier exists.
            initMoneyBtn();
        }
    }


    /**
     * Binds the cash-out button. Checks run in order: consent, network, hasWX, converted amount
     * against price, reward count, coin balance, then the count limit; the first failure shows its
     * message and stops.
     */
    void initMoneyBtn() {
        findViewById(R.id.money_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Report.send(CoinMoneyActivity.this,"cashout_cashout_click");
                sendBroadcast(new Intent("com.nx.game.win.champion.CASH_CLICK"));
                // mUser stays null until initCoin's login finishes, and mCheck stays -1 when no
                // tier can be picked, so a tap then does nothing after the report and broadcast.
                if (mUser == null || mCheck == -1) {
                    return;
                } else if (!mPrivacyChecked) {
                    Toast.makeText(CoinMoneyActivity.this, "请先阅读并同意《隐私政策》和《用户协议》", Toast.LENGTH_LONG).show();
                } else if (!isConnectInternet(CoinMoneyActivity.this)) {
                    Toast.makeText(CoinMoneyActivity.this, "网络断开，请重新连接网络", Toast.LENGTH_LONG).show();
                } else if (!mUser.hasWX) {
                    Toast.makeText(CoinMoneyActivity.this, "登录过期，请重新登录", Toast.LENGTH_LONG).show();
                    // The stored login flag is cleared before WXActivity opens, so the login state
                    // is not reused.
                    SharedPreferencesUtil.setParam(CoinMoneyActivity.this, "wxlogin", false);
                    startActivity(new Intent(CoinMoneyActivity.this, WXActivity.class));
                } else {
                    LOG.E("CoinMoney",getIntent().getDoubleExtra("num", 0.0) * 100.0*exchange+"");
                    // The converted amount is num * 100 * exchange; num 0.5 with exchange 100
                    // gives 5000, enough for a tier priced 5000. exchange is 0 until updateCoin's
                    // worker sets it, so until then this reads 0 >= price.
                    if (getIntent().getDoubleExtra("num", 0.0) * 100.0*exchange>= mMoney.get(mCheck).price) {
                        // cash-out requires at least 7 watched reward videos
                        int num=(int) SharedPreferencesUtil.getParam(CoinMoneyActivity.this,"reward_count",0);
                        if(num>=7) {
                            // Besides the converted amount, the user's own coin count must also
                            // cover the price.
                            if (mUser.coin >= mMoney.get(mCheck).price) {
                                // maxtime -1 means no count limit. Otherwise time must still be
                                // above 0, or failure OVER_LIMIT is shown.
                                if(mMoney.get(mCheck).maxtime==-1||mMoney.get(mCheck).time>0) {
                                    Intent intent = new Intent(CoinMoneyActivity.this, CoinNameActivity.class);
                                    intent.putExtra("Commodity", mMoney.get(mCheck).code);
                                    Map<String, Object> hashMap = new HashMap<>();
                                    // The report carries the tier's cash divided by 100; finish
                                    // then closes this screen so it is not returned to.
                                    hashMap.put("com",mMoney.get(mCheck).cash/100.0);
                                    Report.send(CoinMoneyActivity.this,"cashout_page_success",hashMap);
                                    startActivity(intent);
                                    finish();
                                    LOG.E("CoinName","start");
                                }else {
                                    Failure.Show(CoinMoneyActivity.this, Failure.OVER_LIMIT, new FailListener() {
                                        @Override
                                        public void cancal(String code) {

                                        }
                                    });
                                }
                            } else {
                                Toast.makeText(CoinMoneyActivity.this, "余额不足，请继续玩游戏", Toast.LENGTH_LONG).show();
                                Report.send(CoinMoneyActivity.this,"cashout_failed_show");
                            }
                        }else{
                            Toast.makeText(CoinMoneyActivity.this, "观看7次激励视频可提现，当前已观看"+num+"次", Toast.LENGTH_LONG).show();

                        }
                    } else {
                        Toast.makeText(CoinMoneyActivity.this, "余额不足，请继续玩游戏", Toast.LENGTH_LONG).show();
                        Report.send(CoinMoneyActivity.this,"cashout_failed_show");
                    }
                }
            }
        });
    }

    /**
     * True when this button's tag equals the selected index.
     */
    boolean isChecked(View view) {
        return (int) view.getTag() == mCheck;
    }

    /**
     * Swaps between the two backgrounds in mCheckedView. Unchecking only changes the background
     * and leaves mCheck as it is, so callers uncheck all and then check one.
     */
    void setChecked(View view, boolean isChecked) {
        if (isChecked) {
            view.setBackground(getDrawable(mCheckedView[1]));
            mCheck = (int) view.getTag();
        } else {
            view.setBackground(getDrawable(mCheckedView[0]));
        }
    }

    /**
     * Taps on handler-3 tiers with no use left are ignored, the same rule initMoney uses for
     * preselection. Otherwise, unless the button is already selected, every background is cleared
     * and this one is selected.
     */
    void buttonCheck(View view) {
        LOG.D("aaaaaaaaaaab",(mMoney.get((int) view.getTag()).overLimitHandler==3&&(mMoney.get((int) view.getTag()).restricted-mMoney.get((int) view.getTag()).finished)<1)+"");
        if(mMoney.get((int) view.getTag()).overLimitHandler==3&&(mMoney.get((int) view.getTag()).restricted-mMoney.get((int) view.getTag()).finished)<1){
            return;
        }
        if (!isChecked(view)) {
            for (int i = 0; i < mMoney.size(); i++) {
                setChecked(findViewById(mMoneyButton[i]), false);
            }
            setChecked(view, true);
        }
    }

    /**
     * Returns false when there is no active network, otherwise whether the active one reports
     * available.
     */
    private static boolean isConnectInternet(Context ctx) {
        boolean netState = false;
        ConnectivityManager connManager = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = connManager.getActiveNetworkInfo();
        if (null != ni) {
            netState = ni.isAvailable();
        }

        return netState;
    }

    /**
     * Row container ids, one per pair of buttons.
     */
    private int[] mMoneyView = {R.id.money12_view,R.id.money34_view,R.id.money56_view};

    /**
     * Per-slot view ids; mMoneyButton, mMoneyNum and mMoneyOnce share the same index.
     */
    private int[] mMoneyButton = {R.id.money1_btn, R.id.money2_btn, R.id.money3_btn, R.id.money4_btn, R.id.money5_btn, R.id.money6_btn};

    private int[] mMoneyNum = {R.id.money_num1_text, R.id.money_num2_text, R.id.money_num3_text, R.id.money_num4_text, R.id.money_num5_text, R.id.money_num6_text};

    private int[] mMoneyOnce = {R.id.money1_once, R.id.money2_once, R.id.money3_once, R.id.money4_once, R.id.money5_once, R.id.money6_once};
    /**
     * Index 0 is the unselected background, index 1 the selected one.
     */
    private int[] mCheckedView = {R.drawable.card_money_0, R.drawable.card_money_1};

    /**
     * Written on a worker thread in updateCoin and read by the cash-out click; 0 until that worker
     * finishes.
     */
    private long exchange = 0;

    /**
     * Every close, whether from the back image or after a successful cash-out, plays the slide
     * transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_left_enter,R.anim.activity_right_exit);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only static parts are set up here; data loading is in onResume so it reruns each time
        // the screen comes back, as after WXActivity or CoinOrderActivity.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money);
        Report.send(this,"cashout_page_show");
        sendBroadcast(new Intent("com.nx.game.win.champion.CASH_SHOW"));
        initUI();
    }
    void initUI(){
        findViewById(R.id.money_back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.money_bill_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Report.send(CoinMoneyActivity.this,"cashout_log_click");
                startActivity(new Intent(CoinMoneyActivity.this,CoinOrderActivity.class));
            }
        });
        // Toggles the consent flag, which starts as true, and swaps the icon to match. Cash-out
        // goes ahead only while it is set.
        findViewById(R.id.privacy_check).setOnClickListener(v -> {
            mPrivacyChecked = !mPrivacyChecked;
            if(mPrivacyChecked){
                ((ImageView)v).setImageResource(R.drawable.coin_check_checked);
            }else{
                ((ImageView)v).setImageResource(R.drawable.coin_check);
            }
        });
        // Builds ten lines for UpRollView, each with a random id from 1000 to 9998 (nextInt(8999)
        // + 1000). The amount is "100" at most twice, when num is still 0 or 1 and a coin flip is
        // true, otherwise "0.3".
        List<View> list = new ArrayList<>();
        int num =0;
        String money ="0.3";
        for (int i = 0; i < 10; i++) {
            TextView textView = new TextView(this);
            Random r = new Random();
            int id = r.nextInt(8999)+1000;
            if(num<=1&&r.nextBoolean()){
                num++;
                money="100";
            }else{
                money="0.3";
            }
            textView.setText("用户id "+ id+"**** 成功提现"+money+"元");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.dp_12));
            textView.setTextColor(Color.parseColor("#000000"));
            list.add(textView);
        }
        ((UpRollView)findViewById(R.id.uproll)).setViews(list);
        // The privacy and service links open addresses from string resources through an
        // ACTION_VIEW intent.
        findViewById(R.id.privacy).setOnClickListener(v -> {
            Uri uri = Uri.parse(getString(R.string.privacy));
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(uri);
            startActivity(intent);
        });
        findViewById(R.id.service).setOnClickListener(v->{
            Uri uri = Uri.parse(getString(R.string.service));
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(uri);
            startActivity(intent);
        });

    }

    @Override
    protected void onResume() {
        super.onResume();


        // Fetches tiers off the UI thread. On an SDK error mMoney keeps its earlier value and the
        // UI step still runs, so a list from a previous visit is drawn again; dismissing a
        // NEED_LOGIN dialog closes the screen.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mMoney = CoinVSDK.getInstance().getCommodityInfo();
                } catch (SDKErrorException e) {
                    e.printStackTrace();
                    Failure.Show(CoinMoneyActivity.this, e.getMessage(), new FailListener() {
                        @Override
                        public void cancal(String code) {
                            // NEED_LOGIN closes the screen once the dialog is dismissed.
                            if(code.equals(Failure.NEED_LOGIN)){
                                finish();
                            }
                        }
                    });
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With no tiers nothing is rebuilt and initCoin is not started, so mUser
                        // stays as it was.
                        if (mMoney != null && mMoney.size() > 0) {
                            initall();
                            initMoney();
                            initCoin();
                        }

                    }
                });
            }
        }).start();
    }

    /**
     * Logs in on a new thread, then reads the user and hands it to updateCoin on the UI thread.
     * Errors other than NEED_LOGIN are only printed, leaving mUser null.
     */
    void initCoin() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CoinVSDK.getInstance().loginUser();
                    mUser = CoinVSDK.getInstance().getUser();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateCoin(mUser);
                        }
                    });
                } catch (SDKErrorException e) {
                    e.printStackTrace();
                    // NEED_LOGIN means the login has expired. The stored login flag is cleared and the
                    // login screen opens.
                    if (e.getMessage().equals(Failure.NEED_LOGIN)) {
                        runOnUiThread(() -> {
                            Toast.makeText(CoinMoneyActivity.this, "登录过期", Toast.LENGTH_LONG).show();
                            SharedPreferencesUtil.setParam(CoinMoneyActivity.this, "wxlogin", false);
                            startActivity(new Intent(CoinMoneyActivity.this, WXActivity.class));
                        });
                    }
                }
            }
        }).start();
    }
    /**
     * Loads the exchange rate on a worker thread and shows three values: "num" to two decimals,
     * the coin count num * 100 * rate truncated, and rate * 100 per unit. Example: num 0.5 and
     * rate 100 show "0.50", "5000" and "10000=1人民币".
     */
    void updateCoin(User user){
        ThreadPool.runOnWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    exchange = CoinVSDK.getInstance().getExchangeRate();
                    // result is discarded; only the extra rate lookup takes effect
                    if (user.coin >= 100) {
                        String.valueOf((int) (user.coin * 100 / (CoinVSDK.getInstance().getExchangeRate() * 100)) / 100.0);
                    }
                    // The local copy lets the UI runnable show exactly the value fetched in this
                    // run.
                    long rate = exchange;
                    ThreadPool.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            ((TextView) findViewById(R.id.money_coin_text)).setText(String.format("%.2f",  getIntent().getDoubleExtra("num", 0.0)));
                            ((TextView) findViewById(R.id.money_coinnum_text)).setText(String.valueOf((int)( getIntent().getDoubleExtra("num", 0.0)*100.0*rate)));
                            ((TextView) findViewById(R.id.exchange)).setText(String.format("%d=1人民币",(long) (rate*100)));
                        }
                    });

                } catch (SDKErrorException e) {
                    e.printStackTrace();
                    // On failure the stored login flag is cleared and WXActivity is started, from
                    // the worker thread.
                    SharedPreferencesUtil.setParam(CoinMoneyActivity.this, "wxlogin", false);
                    startActivity(new Intent(CoinMoneyActivity.this, WXActivity.class));
                }
            }
        });
    }
}
