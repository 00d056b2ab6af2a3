/*
 * Modal dialog that tells the user today's attempts are used up and points them to another game or
 * to other tasks. initui collects game names from tasks whose time is above zero, picks one at
 * random, sets the message and button text, loads an ad card into the layout and starts a
 * 3.6-second countdown. The buttons get their click listeners only when the countdown ends, and
 * the back key does not close the dialog. The action button then either opens CoinGameActivity
 * with a fixed game id or dismisses and finishes the host activity.
 */
package com.ixdazo.app.sdk.coinsdk.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixdazo.app.sdk.coinsdk.Bean.Task;
import com.ixdazo.app.sdk.coinsdk.Listener.ADListener;
import com.ixdazo.app.sdk.coinsdk.R;
import com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivity;
import com.ixdazo.app.sdk.coinsdk.Utils.NavigationBarUtils;
import com.ixdazo.app.sdk.coinsdk.Utils.UiUtils;
import com.ixdazo.app.sdk.coinsdk.manager.BigWinAD;
import com.ixdazo.app.sdk.coinsdk.manager.Report;
import com.ixdazo.app.sdk.coinsdk.thread.ThreadPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GameGuideDialog extends Dialog {
    private static final String TAG = GameGuideDialog.class.getSimpleName();
    /**
     * Host activity; supplies resources and is passed to the ad and to Report, and it is finished
     * when no game is offered.
     */
    private Activity mContext;
    /**
     * Picks the "place" value sent when the ad shows: 1 to 5 each map to one place, and any other
     * value sends no report.
     */
    private int placeType;
    private List<Task> mTaskList;
    private List<String> mGameNames = new ArrayList<>();
    private String message;
    private String buttonText;
    /**
     * First a random position in mGameNames, then replaced by a fixed id 0 to 4 for the chosen
     * game, or -1 when no game is offered.
     */
    private int gameIndex;
    /**
     * Index 0 is the plain close icon; indexes 1 to 3 are shown while that many whole seconds
     * remain.
     */
    private int[] mClose = {R.mipmap.coin_close, R.mipmap.coin_s1,R.mipmap.coin_s2,R.mipmap.coin_s3};

    /**
     * 构造函数
     */
    public GameGuideDialog(@NonNull Activity context, List<Task> mTaskList, int type) {
        super(context);
        this.mContext = context;
        this.mTaskList = mTaskList;
        placeType = type;
        // The dialog is cancelled if the host is finishing, but setup still runs to the end.
        if (mContext.isFinishing()) {
            this.cancel();
        }
        setContentView(R.layout.dialog_coin);
        // An empty drawable replaces the default dialog window background, so only the layout's
        // own background is drawn.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setCanceledOnTouchOutside(false);
        initui();
    }

    private void fullScreenImmersive(View view) {
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setSystemUiVisibility(uiOptions);
        }
    }

    public void initui() {
        // Only tasks with time above zero whose code matches one of the five cases add a name;
        // other codes are skipped.
        if (mTaskList.size() > 0) {
            for (Task task : mTaskList) {
                if (task.time > 0) {
                    switch (task.task) {
                        case "XS96LAL872":
                            mGameNames.add("大转盘");
                            break;
                        case "WDJK7W17HP":
                            mGameNames.add("挖宝藏");
                            break;
                        case "JC8ZIKGICK":
                            mGameNames.add("刮刮乐");
                            break;
                        case "GU10S5JNVV":
                            mGameNames.add("娃娃机");
                            break;
                        case "FA25KJQUNH":
                            mGameNames.add("砸金蛋");
                            break;
                    }
                }
            }
        }

        if (mGameNames != null && mGameNames.size() > 0) {
            // The random pick is reset below to a fixed id by name. Example: if the names are
            // [挖宝藏, 娃娃机] and nextInt returns 1, 娃娃机 is chosen and gameIndex becomes 3.
            gameIndex = new Random().nextInt(mGameNames.size());
            switch (mGameNames.get(gameIndex)) {
                case "大转盘":
                    gameIndex = 0;
                    message = "今日的次数用完啦\n去大转盘赚金币吧!";
                    buttonText = "去大转盘";
                    break;
                case "挖宝藏":
                    gameIndex = 1;
                    message = "今日的次数用完啦\n去挖宝藏赚金币吧!";
                    buttonText = "去挖宝藏";
                    break;
                case "刮刮乐":
                    gameIndex = 2;
                    message = "今日的次数用完啦\n去刮刮乐赚金币吧!";
                    buttonText = "去刮刮乐";
                    break;
                case "娃娃机":
                    gameIndex = 3;
                    message = "今日的次数用完啦\n去娃娃机赚金币吧!";
                    buttonText = "去娃娃机";
                    break;
                case "砸金蛋":
                    gameIndex = 4;
                    message = "今日的次数用完啦\n去砸金蛋赚金币吧!";
                    buttonText = "去砸金蛋";
                    break;
            }
        } else {
            // With no game available the button later closes the dialog and the host activity
            // instead of opening a game.
            message = "今日的次数用完啦\n快去做点其他任务吧!";
            buttonText = "去赚更多金币";
            gameIndex = -1;
        }

        TextView coinText = findViewById(R.id.text_Coin);
        coinText.setText(message);
        ViewGroup container = (ViewGroup) findViewById(R.id.native_container);

        ViewGroup rgbcontainer = (ViewGroup) findViewById(R.id.rgb_container);
        BigWinAD bigWinAD = new BigWinAD(mContext, "YOUR_BIGWIN_AD_ID", UiUtils.getScreenWidthDp(mContext));
        bigWinAD.setADListener(new ADListener() {
            @Override
            public void onLoadSuss() {
                // View changes are posted through ThreadPool.runOnUi so they run on the UI thread.
                ThreadPool.runOnUi(() -> {
                    rgbcontainer.setVisibility(View.VISIBLE);
                    UiUtils.colorfulBg(rgbcontainer);
                });
            }

            @Override
            public void onAdShow() {
                Map<String, String> map = new HashMap<>();
                map.put("action", "show");
                // The same event name is sent for every place; only the "place" value differs.
                switch (placeType) {
                    case 3:
                        map.put("place", "ggl");
                        Report.send(mContext, "COINAD_ad_card_show", map);
                        break;
                    case 1:
                        map.put("place", "dzp");
                        Report.send(mContext, "COINAD_ad_card_show", map);
                        break;
                    case 2:
                        map.put("place", "wb");
                        Report.send(mContext, "COINAD_ad_card_show", map);
                        break;
                    case 4:
                        map.put("place", "wwj");
                        Report.send(mContext, "COINAD_ad_card_show", map);
                        break;
                    case 5:
                        map.put("place", "zjd");
                        Report.send(mContext, "COINAD_ad_card_show", map);
                        break;
                }
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onShowFailed(String error) {
            }

            @Override
            public void onReward() {
            }
        });
        // The ad is filled before it is shown in the native container.
        bigWinAD.fill();
        bigWinAD.show(container);
        // The countdown starts when the dialog is built, not when show() is called.
        timeclose();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips Dialog's back handling, so back does not
        // cancel; with outside touches also disabled, only the buttons set at the end of the
        // countdown close it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        // Zero decor padding and a MATCH_PARENT width let the dialog span the full screen width;
        // its height wraps the content.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    public void show() {
        // Without a navigation bar the dialog is shown normally and no immersive flags are
        // applied.
        if (NavigationBarUtils.getNavigationBarHeight(getContext()) <= 0) {
            super.show();
        } else {
            // The window is shown unfocusable so the immersive flags are set on the decor view
            // before it takes focus, which keeps the navigation bar hidden.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            super.show();

            fullScreenImmersive(getWindow().getDecorView());

            // Focus is restored after the flags are set, so the dialog can take touch and key
            // input again.
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }


    public void timeclose() {
        // 3600 ms in 1000 ms steps: the first tick has 3600 ms left, so it shows "(3s)" and
        // mClose[3], then about 2 and 1 seconds follow.
        CountDownTimer countDownTimer = new CountDownTimer(3600, 1000) {
            /**
             * 倒计时过程中调用
             */
            @Override
            public void onTick(long millisUntilFinished) {
                ((TextView) findViewById(R.id.double_button)).setText(buttonText + "(" + millisUntilFinished/1000 + "s)");
                // The long is cast to int before dividing, which is safe for values under 3600 and
                // gives whole seconds as the icon index.
                findViewById(R.id.close_btn).setBackground(mContext.getResources().getDrawable(mClose[(int)millisUntilFinished/1000]));
            }

            /**
             * 倒计时结束后调用
             */
            @Override
            public void onFinish() {
                findViewById(R.id.close_btn).setBackground(mContext.getResources().getDrawable(mClose[0]));
                ((TextView) findViewById(R.id.double_button)).setText(buttonText);
                // Listeners are set only here, so taps during the countdown do nothing.
                findViewById(R.id.double_button).setOnClickListener(view -> {
                    if (gameIndex == -1) {
                        dismiss();
                        mContext.finish();
                    } else {
                        Intent intent = new Intent(mContext, CoinGameActivity.class);
                        // The extra is the fixed id from the name switch, 0 to 4, not the list
                        // position.
                        intent.putExtra("game", gameIndex);
                        mContext.startActivity(intent);
                        dismiss();
                    }
                });
                findViewById(R.id.close_btn).setOnClickListener(view -> {
                    dismiss();
                });
            }
        };
        countDownTimer.start();
    }

}
