/*
 * Runs a coin-reward home page as a Fragment. Each resume reloads the user through CoinVSDK on a
 * background thread, then starts check-in, avatar loading, balance display and two task fetches;
 * each posts its view changes to the UI thread after checking that the activity is still alive.
 * Worker threads write mUser, mCheckList, mTaskList and mTaskGameList, and later UI callbacks read
 * them. Task data runs from mTaskList through getTask() into three lists and two adapters, and
 * from mTaskGameList into five fixed rows. A video task goes from tap through cooldown, the mBtn
 * gate, startrandom and a rewarded ad to finishTask and a user reload.
 */
package com.ixdazo.app.sdk.coinsdk.Fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;


import com.ixdazo.app.sdk.coinsdk.Adapter.TaskDayAdapter;
import com.ixdazo.app.sdk.coinsdk.Adapter.TaskNewAdapter;
import com.ixdazo.app.sdk.coinsdk.Bean.Task;
import com.ixdazo.app.sdk.coinsdk.Bean.User;
import com.ixdazo.app.sdk.coinsdk.Dialog.AdDialog;
import com.ixdazo.app.sdk.coinsdk.Exception.SDKErrorException;
import com.ixdazo.app.sdk.coinsdk.Listener.ADListener;
import com.ixdazo.app.sdk.coinsdk.Listener.CheckListener;
import com.ixdazo.app.sdk.coinsdk.Listener.FailListener;
import com.ixdazo.app.sdk.coinsdk.Listener.FragmentListener;
import com.ixdazo.app.sdk.coinsdk.Listener.OnDownloadListener;
import com.ixdazo.app.sdk.coinsdk.Listener.RandomListener;
import com.ixdazo.app.sdk.coinsdk.R;
import com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivity;
import com.ixdazo.app.sdk.coinsdk.UI.CoinInviteActivity;
import com.ixdazo.app.sdk.coinsdk.UI.CoinMoneyActivity;
import com.ixdazo.app.sdk.coinsdk.UI.CoinSetInviteActivity;
import com.ixdazo.app.sdk.coinsdk.UI.CoinSettingActivity;
import com.ixdazo.app.sdk.coinsdk.UI.WXActivity;
import com.ixdazo.app.sdk.coinsdk.Utils.BlurUtils;
import com.ixdazo.app.sdk.coinsdk.Utils.CoinDialogUtils;
import com.ixdazo.app.sdk.coinsdk.Utils.LOG;
import com.ixdazo.app.sdk.coinsdk.Utils.UiUtils;
import com.ixdazo.app.sdk.coinsdk.View.FoldViewLayout;
import com.ixdazo.app.sdk.coinsdk.api.CoinVSDK;
import com.ixdazo.app.sdk.coinsdk.config.Failure;
import com.ixdazo.app.sdk.coinsdk.manager.BigWinAD;
import com.ixdazo.app.sdk.coinsdk.manager.CoinPreferencesManager;
import com.ixdazo.app.sdk.coinsdk.manager.FloatWindowManager;
import com.ixdazo.app.sdk.coinsdk.manager.Report;
import com.ixdazo.app.sdk.coinsdk.thread.ThreadPool;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.yy.mobile.rollingtextview.RollingTextView;
import com.yy.mobile.rollingtextview.strategy.Direction;
import com.yy.mobile.rollingtextview.strategy.Strategy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * mContext is the context given to onAttach. Several methods cast it to Activity, so the host must
 * be an Activity.
 */
public class CoinMainFragment extends Fragment {
    private static final String TAG = CoinMainFragment.class.getSimpleName();
    /**
     * Request code passed to ActivityCompat.requestPermissions in setUserVisibleHint.
     */
    private static int REQUESTCODE = 101;
    /**
     * Filled from the "back" argument in onCreate. It stays false when the fragment has no
     * arguments at all, and becomes true when arguments exist without that key. initui uses it to
     * pick between the back-button title and main_title1.
     */
    private boolean hasback = false;
    Context mContext;
    private RelativeLayout mBanner;
    /**
     * Starts as an empty Task whose id onCreate sets to UE22AZ65. getTask() replaces it with the
     * server's entry that has that id, and startrandom writes the reward amount into it.
     */
    private Task mVideoTask = new Task();
    private Task mGameTask = new Task();

    private TaskDayAdapter mTaskDayAdapter;
    private ListView mTaskDayListView;
    /**
     * Full list returned by getTaskInfo, written on a worker thread. getTask() sorts it into the
     * three lists below, and getTask(String) searches it.
     */
    private List<Task> mTaskList;
    private List<Task> mTaskGameList;

    private ImageLoader mImageLoader;

    private TaskNewAdapter mTaskNewAdapter;
    private ListView mTaskNewListView;
    /**
     * getTask() clears these three lists and refills them on every task load; they are split by
     * each task's classify value.
     */
    private List<Task> mTaskNewList = new ArrayList<>();
    private List<Task> mTaskDayList = new ArrayList<>();
    private List<Task> mTaskNormalList = new ArrayList<>();
    /**
     * Set true on each onCreateView and cleared after the first permission request. A permission
     * prompt is therefore raised at most once per created view.
     */
    private boolean isFirst;
    private String[] mPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.REQUEST_INSTALL_PACKAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INSTALL_SHORTCUT, Manifest.permission.UNINSTALL_SHORTCUT, Manifest.permission.ACCESS_WIFI_STATE};
    private FragmentListener mListener;
    private FoldViewLayout settingAboutContent;

    /**
     * Stores hasback under the "back" key, which onCreate reads back.
     */
    public static CoinMainFragment newInstance(boolean hasback) {
        CoinMainFragment coinMainFragment = new CoinMainFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("back", hasback);
        coinMainFragment.setArguments(bundle);
        return coinMainFragment;
    }

    /**
     * Seven reward labels, one per check-in day. initCheck writes "+" plus mCheckList.get(k) into
     * slot k.
     */
    private int[] mCheckText = {R.id.coin_num1, R.id.coin_num2, R.id.coin_num3, R.id.coin_num4, R.id.coin_num5, R.id.coin_num6, R.id.coin_num7,};
    /**
     * Day labels and day icons for the seven check-in days, indexed 0 to 6 like mCheckText.
     */
    int[] mDay = {R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5, R.id.day6, R.id.day7,};

    int[] mPic = {R.id.pic1, R.id.pic2, R.id.pic3, R.id.pic4, R.id.pic5, R.id.pic6, R.id.pic7,};
    View mView;
    /**
     * Per-day check-in rewards from getCheckInInfo, written by initCheckInInfo on its own thread.
     * initCheck and checkIn only read it once it is non-empty.
     */
    List<Integer> mCheckList;
    private User mUser;
    private long mTime;
    /** The balance in yuan, as the header shows it; CoinMoneyActivity reads it as "num". */
    private double mNum;
    /**
     * Only one timer is kept. initCheck cancels the old one before starting a new one.
     */
    private CountDownTimer mCountDown;

    /**
     * 签到存储
     */
    private void checkIn() {
        // initCheck posts the reward labels and countdown first; the check-in request then runs on
        // a worker thread.
        initCheck();
        ThreadPool.runOnWorker(() -> {
            try {
                // Both callbacks hop to the UI thread before touching views, and drop their work
                // if the activity is gone.
                CoinVSDK.getInstance().CheckIn(new CheckListener() {
                    @Override
                    public void onFailure(String reason) {
                        ThreadPool.runOnUi(() -> {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            Failure.Show(mContext, reason, s -> {
                                // Failure code 10205 coming back from Failure.Show reloads the
                                // page through onResume. The same pattern repeats in every failure
                                // handler here.
                                if (s.equals("10205")) {
                                    CoinMainFragment.this.onResume();
                                }
                            });
                        });

                    }

                    @Override
                    public void onSuccess(final int checkDays, final int coins, int adDays) {
                        ThreadPool.runOnUi(() -> {
                            int days = checkDays;
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            String bannerText = getResources().getString(R.string.signin_coin);
                            // The banner shows the next day's reward, wrapping after day 7. For
                            // example, days = 3 reads mCheckList.get(3), the fourth slot, and days
                            // = 7 reads get(0). With no list loaded, the unformatted string is
                            // shown.
                            int listIndex = days == 7 ? 0 : days;
                            if (mCheckList != null && mCheckList.size() > 0) {
                                bannerText = String.format(bannerText, String.valueOf(mCheckList.get(listIndex)));
                            }
                            ((TextView) mView.findViewById(R.id.signin_coin_text)).setText(Html.fromHtml(bannerText));
                            ((TextView) mView.findViewById(mDay[days - 1])).setText("今天");
                            // days must be 1 to 7 for mDay[days - 1]. Example with days = 3: icons
                            // 1 to 3 get coin_coin, icons 4 to 7 get coin_coin_gray, day 3 reads
                            // "今天", and the other labels read "1天", "2天", "4天" and so on.
                            int k;
                            for (k = 0; k < days; k++) {
                                mView.findViewById(mPic[k]).setBackground(getResources().getDrawable(R.mipmap.coin_coin));
                            }
                            for (k = 0; k < 7; k++) {
                                if (k != (days - 1)) {
                                    ((TextView) mView.findViewById(mDay[k])).setText((k + 1) + "天");
                                }
                            }
                            for (k = days; k < 7; k++) {
                                mView.findViewById(mPic[k]).setBackground(getResources().getDrawable(R.mipmap.coin_coin_gray));
                            }
                            // Coins are granted only when coins > 0, and the user is reloaded at
                            // once so the balance updates. With adDays above 1 a dialog is shown
                            // and the user is reloaded again when it closes; otherwise a toast
                            // reports the coins.
                            if (coins > 0) {
                                inituser();
                                if (adDays > 1) {
                                    AdDialog dialog = new AdDialog(getActivity(), 0, Html.fromHtml(String.format(getResources().getString(R.string.check_ad_dialog_coin), String.valueOf(coins))), false, new Task(), false,-1);
                                    dialog.show();
                                    Report.send(mContext, "home_checkin_show");
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            inituser();
                                        }
                                    });
                                } else {
                                    Toast toast = Toast.makeText(mContext.getApplicationContext(), "签到成功" + "\n" + "恭喜获得" + coins + "金币", Toast.LENGTH_LONG);
                                    // Centers the toast text by looking up the platform's
                                    // "message" view. If the lookup finds nothing (a text toast has
                                    // no view from Android 11 on), the toast still shows, uncentered.
                                    int i = Resources.getSystem().getIdentifier("message", "id", "android");
                                    TextView textView = toast.getView() == null ? null : (TextView) toast.getView().findViewById(i);
                                    if (textView != null) {
                                        textView.setGravity(Gravity.CENTER);
                                    }
                                    toast.show();
                                }
                            }
                        });

                    }

                });
            } catch (SDKErrorException e) {
                // This catch runs on the worker thread, so Failure.Show is reached here without
                // the activity check the callbacks use.
                e.printStackTrace();
                Failure.Show(mContext, e.getMessage(), new FailListener() {
                    @Override
                    public void cancal(String s) {
                        if (s.equals("10205")) {
                            CoinMainFragment.this.onResume();
                        }
                    }
                });
            }
        });

    }

    /**
     * 红包动画
     *
     * @param coin_animation_img 红包view
     */
    private void coin_animation(final View coin_animation_img) {
        // Moves the view by the difference between main_mycoin_text1's getX/getY and the view's
        // own on-screen position, fading it out over the same 1500 ms. For example, a view at
        // screen y 800 and a target y of 200 gives translationY -600.
        int[] location = new int[2];
        coin_animation_img.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        float x1 = mView.findViewById(R.id.main_mycoin_text1).getX();
        float y1 = mView.findViewById(R.id.main_mycoin_text1).getY();
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(coin_animation_img, "translationY", y1 - y);
        objectAnimator1.setDuration(1500);
        objectAnimator1.start();


        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(coin_animation_img, "translationX", x1 - x);

        objectAnimator2.setDuration(1500);
        objectAnimator2.start();
        // The three animators start together; only the alpha animator has a listener, and its end
        // resets the shared view.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(coin_animation_img, "alpha", 1, 0);
        objectAnimator.setDuration(1500);
        objectAnimator.start();
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Translation and alpha return to their start values after the view is hidden, so
                // the next run starts from its layout position at full opacity.
                coin_animation_img.clearAnimation();
                coin_animation_img.setVisibility(View.GONE);
                coin_animation_img.setTranslationX(0);
                coin_animation_img.setTranslationY(0);
                coin_animation_img.setAlpha(1);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }


    /**
     * 任务完成提示框
     */
    private void finishTask(final Task task) {
        // The dialog shows task.amount. Callers set that value first; startrandom writes it into
        // mVideoTask before the ad.
        AdDialog dialog = new AdDialog(getActivity(), 0, Html.fromHtml(String.format(getResources().getString(R.string.ad_dialog_coin), String.valueOf(task.amount))), true, task, false,0);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Only the video task records its reward time. setNormalVideo compares against
                // this time for its cooldown.
                if (task.task.equals("UE22AZ65")) {
                    CoinPreferencesManager.getInstance().setRewardTime(System.currentTimeMillis());
                }
                // The coin tip stays up for 1000 ms, then the user is reloaded so the header shows
                // the new balance.
                final AlertDialog alertDialog = CoinDialogUtils.addCoinsTip(mContext, task.amount);

                ThreadPool.postOnUiDelayed(new Runnable() {
                    @Override
                    public void run() {
                        alertDialog.cancel();
                        inituser();
                    }
                }, 1000);
                // Reopens the one-shot gate that the video button cleared before calling
                // startrandom.
                CoinPreferencesManager.getInstance().mBtn = true;
            }
        });


    }

    /**
     * 进入赚赚页面
     */
    private void initui() {
        // Without a back button the page shows main_title1; with one it shows main_title and the
        // back arrow.
        if (!hasback) {
            mView.findViewById(R.id.coin_main_back).setVisibility(View.GONE);
            mView.findViewById(R.id.main_title).setVisibility(View.GONE);
            mView.findViewById(R.id.main_title1).setVisibility(View.VISIBLE);
        } else {
            mView.findViewById(R.id.coin_main_back).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.main_title).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.main_title1).setVisibility(View.GONE);
        }
        mView.findViewById(R.id.coin_main_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();

            }
        });
        mTaskNewListView = mView.findViewById(R.id.main_task1_list);
        mTaskDayListView = mView.findViewById(R.id.main_task2_list);

        mView.findViewById(R.id.main_btn_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CoinSettingActivity.class);
                // mUser is read at tap time, so these handlers depend on inituser having already
                // loaded a user.
                intent.putExtra("phone", mUser.phone);
                startActivity(intent);

            }
        });
        // Expands or collapses the fold with a 700 ms animation. onCreateView starts it collapsed
        // through initFold(false).
        mView.findViewById(R.id.main_check_btn).setOnClickListener(v -> {
            settingAboutContent.setAnimationTime(700);
            settingAboutContent.toggleExpand();

        });
        mView.findViewById(R.id.main_withdraw_btn).setOnClickListener(view -> {
            Report.send(mContext, "home_cashout_click");
            startActivity(new Intent(mContext, CoinMoneyActivity.class).putExtra("num", mNum));
        });
        mView.findViewById(R.id.main_icon_image).setOnClickListener(view -> {
            Report.send(mContext, "home_avatar_click");
            // The avatar only acts when no WX binding exists; otherwise the tap is reported and
            // nothing opens.
            if (!mUser.hasWX) {
                startActivity(new Intent(getActivity(), WXActivity.class));
            }
        });
        mView.findViewById(R.id.main_copy).setOnClickListener(view -> {
            ClipboardManager manager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            manager.setPrimaryClip(ClipData.newPlainText(null, mUser.invite));
            Toast.makeText(mContext.getApplicationContext(), "复制成功", Toast.LENGTH_SHORT).show();
        });
        mView.findViewById(R.id.main_invite_btn).setOnClickListener(view -> {
            if (!mUser.hasWX) {
                startActivity(new Intent(getActivity(), WXActivity.class));
            } else {
                startActivity(new Intent(mContext, CoinSetInviteActivity.class));
            }
        });

        // A listener with an empty body makes the splash clickable, so it absorbs taps meant for
        // the views under it while visible.
        mView.findViewById(R.id.splash).setOnClickListener(view -> {

        });
        // The banner container starts hidden. The BigWinAD below is given the screen width in dp
        // minus 30 and the value 285, and its instance is not kept.
        mBanner = mView.findViewById(R.id.banner);
        mBanner.setVisibility(View.GONE);
        new BigWinAD(getActivity(), "BANNER_AD_PLACEMENT_ID", UiUtils.getScreenWidthDp(getActivity()) - 30, 285);


    }

    /**
     * 更新标题信息
     */
    final void inituser() {
        LOG.D("aaaaaaaa", "inituser");
        // Runs only when a lock time was stored (non-zero) and more than two hours (7,200,000 ms)
        // have passed. The stamp is reset to now, so the float-permission dialog appears at most
        // once per such window.
        if (System.currentTimeMillis() - CoinPreferencesManager.getInstance().getLockTime() > 1000 * 60 * 60 * 2 && CoinPreferencesManager.getInstance().getLockTime() != 0) {
            CoinPreferencesManager.getInstance().setLockTime(System.currentTimeMillis());
            if (!FloatWindowManager.getInstance().checkPermission(mContext)) {

                CoinPreferencesManager.getInstance().setLockTime(System.currentTimeMillis());

                CoinDialogUtils.showNotiPermissionDialog(mContext, view -> {
                    mListener.permission();
                });
            }
        }

        // loginUser blocks, so it runs on a raw thread. If it throws, mUser keeps its previous
        // value, and that earlier user still drives the steps below.
        new Thread(() -> {
            try {
                mUser = CoinVSDK.getInstance().loginUser();
            } catch (SDKErrorException e) {
                e.printStackTrace();
                Failure.Show(mContext, e.getMessage(), new FailListener() {
                    @Override
                    public void cancal(String s) {
                        if (s.equals("10205")) {
                            CoinMainFragment.this.onResume();
                        }
                    }
                });


            }
            // Everything below needs a user with a name. A missing name skips the check-in, the
            // avatar, the tasks and the header update.
            if (mUser != null && mUser.name != null) {

                // Check-in only runs while the pager reports this page as visible.
                if (getUserVisibleHint()) {
                    checkIn();
                }
                if (mUser.icon != null) {
                    LOG.D("aaaaaaaa", "mUSericon" + mUser.icon);
                    setUserIcon(mUser.icon);
                }

                // Starts both task fetches. The view updates for tasks are posted from there,
                // separate from the header update below.
                newtask();


                ((Activity) mContext).runOnUiThread(() -> {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    ((TextView) mView.findViewById(R.id.main_name_text)).setText(mUser.name);
                    ((TextView) mView.findViewById(R.id.main_invite_code)).setText("邀请码: " + mUser.invite);
                    // Once the user has an inviter, the invite button is hidden. It is never shown
                    // again here.
                    if (mUser.hasInvite) {
                        mView.findViewById(R.id.main_invite_btn).setVisibility(View.GONE);
                    }
                    // Converts and shows the balance on a worker thread, then posts the result to
                    // the header.
                    updateUserCoin(mUser);

                });


            }
        }).start();
    }

    /**
     * Builds a new client on every call, with a 10 s connect timeout and a 20 s read timeout.
     */
    private OkHttpClient getClient() {
        OkHttpClient client = new OkHttpClient();
        return client.newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Decodes the cached avatar from files/user_icon. It returns null when the file is absent or
     * is not a decodable image.
     */
    private Bitmap getBitmap() {
        LOG.D("aaaaaaaa", "getBitmap:" + mContext.getFilesDir().getAbsolutePath() + File.separator + "user_icon");
        return BitmapFactory.decodeFile(mContext.getFilesDir().getAbsolutePath() + File.separator + "user_icon");
    }

    private void setUserIcon(final String userIcon) {
        if (!userIcon.equals("local://default")) {
            // The cache is keyed only by the file name: once user_icon exists, it is shown
            // whatever URL mUser.icon holds.
            Bitmap bitmap = getBitmap();
            if (bitmap == null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        downloadicon(userIcon, new OnDownloadListener() {
                            @Override
                            public void onDownloadSuccess(File filePath) {
                                // Calls itself after the download. The file now exists, so the
                                // second pass takes the cached-bitmap branch.
                                setUserIcon(userIcon);
                            }

                            @Override
                            public void onDownloading(int progress) {
                                LOG.D("onDownloading", "progress:" + progress);
                            }

                            @Override
                            public void onDownloadFailed(Exception e) {
                                LOG.D("onDownloadFailed", e.getMessage());
                                try {
                                    // On a failed download the WX data is synced and the user
                                    // reloaded. That reload calls setUserIcon again with whatever
                                    // icon the server now returns.
                                    CoinVSDK.getInstance().SyncWX();
                                    inituser();
                                } catch (SDKErrorException e1) {
                                    e1.printStackTrace();
                                    Failure.Show(mContext, e.getMessage(), new FailListener() {
                                        @Override
                                        public void cancal(String s) {
                                            if (s.equals("10205")) {
                                                CoinMainFragment.this.onResume();
                                            }
                                        }
                                    });

                                    // Failure code 20205 opens WXActivity so the user can bind
                                    // again.
                                    if (e1.getMessage().equals("20205")) {
                                        startActivity(new Intent(getActivity(), WXActivity.class));
                                    }
                                }
                            }
                        });
                    }
                }).start();

            } else {
                ThreadPool.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        ((ImageView) mView.findViewById(R.id.main_icon_image)).setImageBitmap(bitmap);

                    }
                });

            }
        } else {
            ThreadPool.runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    ((ImageView) mView.findViewById(R.id.main_icon_image)).setImageDrawable(getResources().getDrawable(R.mipmap.coin_user_icon));
                }
            });
        }


    }

    private void getTask() {
        // All three lists and both special tasks are reset first, so entries from an earlier load
        // do not carry over. mTaskList must be non-null here.
        if (mTaskNewList != null && !mTaskNewList.isEmpty()) {
            mTaskNewList.clear();
        }
        if (mTaskDayList != null && !mTaskDayList.isEmpty()) {
            mTaskDayList.clear();
        }
        if (mTaskNormalList != null && !mTaskNormalList.isEmpty()) {
            mTaskNormalList.clear();
        }
        mVideoTask = new Task();
        mGameTask = new Task();
        for (Task task : mTaskList) {

            // A task can become mVideoTask or mGameTask and also land in one of the lists, since
            // the switch below still runs for it.
            if (task.task.equals("UE22AZ65")) {
                mVideoTask = task;
            }
            if (task.task.equals("VZ2PBOBX")) {
                mGameTask = task;
            }
            // Only three classify values are kept; tasks with any other value are dropped.
            switch (task.classify) {
                case "R3M2FQ":
                    // time is the remaining count; rows show used over max as maxTime - time. For
                    // example, maxTime 10 and time 3 display "(7/10次)". Tasks in R3M2FQ with
                    // nothing left, and the two listed ids, are left out of the new-task list.
                    if (task.task.equals("5TOAUVGQ") || task.task.equals("XUVRXVBSU7UAKK1X") || task.time == 0) {
                        break;
                    }
                    mTaskNewList.add(task);
                    break;
                case "HU1EU8":
                    mTaskDayList.add(task);
                    break;
                case "SL78U9":
                    mTaskNormalList.add(task);
                    break;
            }
        }
    }


    /**
     * 远程更新基础任务
     */
    private void newtask() {
        // The two fetches run in order on one worker. If getTaskInfo throws, the game list is not
        // fetched and the splash stays up.
        ThreadPool.runOnWorker(() -> {

            try {

                mTaskList = CoinVSDK.getInstance().getTaskInfo();

                ThreadPool.runOnUi(() -> {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    // The first list is applied and the splash hidden before the game list is
                    // requested.
                    getTask();
                    updateTask();
                    hideSplash();

                });
                // Because updateTask is already posted, it can run before this returns. On the
                // first load mTaskGameList may still be null when the day adapter is built.
                mTaskGameList = CoinVSDK.getInstance().getGameTaskInfo();
                ThreadPool.runOnUi(() -> {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    upDataNormal();

                });


            } catch (SDKErrorException e) {
                e.printStackTrace();
                Failure.Show(mContext, e.getMessage(), new FailListener() {
                    @Override
                    public void cancal(String s) {
                        if (s.equals("10205")) {
                            CoinMainFragment.this.onResume();
                        }
                    }
                });
            }


        });
    }

    /**
     * Never returns null. A missing id yields a fresh Task, which callers detect by its empty task
     * or taskName fields.
     */
    private Task getTask(String taskid) {
        if (mTaskList != null && mTaskList.size() > 0) {
            for (Task task : mTaskList) {
                if (taskid.equals(task.task)) {
                    return task;
                }
            }
        }
        return new Task();
    }


    /**
     * Five fixed rows that upDataNormal fills with game tasks in list order.
     */
    private int[] mListItem = new int[]{
            R.id.main_task3_1item,
            R.id.main_task3_2item,
            R.id.main_task3_3item,
            R.id.main_task3_4item,
            R.id.main_task3_5item,
    };


    /**
     * The news task is looked up by id. Its row is hidden when the server list has no such task.
     */
    private void setNormalLook() {
        Task lookTask = getTask("H9TFA2BWW9QKHERO");
        if (lookTask == null || lookTask.task == null || lookTask.task.equals("")) {
            if (mView.findViewById(R.id.main_task3_02item).getVisibility() != View.GONE) {
                mView.findViewById(R.id.main_task3_02item).setVisibility(View.GONE);
            }
            return;
        }
        ImageView task_icon_image = (ImageView) mView.findViewById(R.id.main_task3_02item).findViewById(R.id.task_icon_image);
        TextView task_coin_text = (TextView) mView.findViewById(R.id.main_task3_02item).findViewById(R.id.task_coin_text);
        TextView task_name_text = (TextView) mView.findViewById(R.id.main_task3_02item).findViewById(R.id.task_name_text);
        TextView task_btn = (TextView) mView.findViewById(R.id.main_task3_02item).findViewById(R.id.task_btn);


        mView.findViewById(R.id.main_task3_02item).setVisibility(View.VISIBLE);
        task_icon_image.setBackground(mContext.getResources().getDrawable(R.mipmap.coin_look_icon));
        task_btn.setTextColor(mContext.getResources().getColor(R.color.colorFF581210));


        // Type 0 shows the coin amount through the task_coin format; any other type shows the
        // server's remind text.
        if (lookTask.type == 0) {
            task_coin_text.setText(String.format(mContext.getResources().getString(R.string.task_coin), String.valueOf(lookTask.amount)));
        } else {
            task_coin_text.setText(lookTask.remind);
        }


        task_name_text.setText(lookTask.taskName + " (" + (lookTask.maxTime - lookTask.time) + "/" + lookTask.maxTime + "次)");
        if (lookTask.time > 0) {
            task_btn.setEnabled(true);
            task_btn.setText("看新闻");
            task_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A registered FragmentListener handles game 5. Without one, CoinGameActivity
                    // is opened with "game" set to 5.
                    if (mListener != null) {
                        mListener.Do(5);
                    } else {
                        Intent intent = new Intent(mContext, CoinGameActivity.class);
                        intent.putExtra("game", 5);
                        mContext.startActivity(intent);
                    }
                }
            });
        } else {
            task_btn.setText("已完成");
            task_btn.setTextColor(Color.WHITE);
            task_btn.setEnabled(false);
        }


    }

    /**
     * 刷新视频任务的信息。
     */
    private void setNormalVideo() {

        // The row is hidden until getTask() has found a video task with a name.
        if (mVideoTask == null || mVideoTask.taskName == null || mVideoTask.taskName.equals("")) {
            if (mView.findViewById(R.id.main_task3_0item).getVisibility() != View.GONE) {
                mView.findViewById(R.id.main_task3_0item).setVisibility(View.GONE);
            }
            return;
        }

        ImageView task_icon_image = (ImageView) mView.findViewById(R.id.main_task3_0item).findViewById(R.id.task_icon_image);
        TextView task_coin_text = (TextView) mView.findViewById(R.id.main_task3_0item).findViewById(R.id.task_coin_text);
        TextView task_name_text = (TextView) mView.findViewById(R.id.main_task3_0item).findViewById(R.id.task_name_text);
        TextView task_btn = (TextView) mView.findViewById(R.id.main_task3_0item).findViewById(R.id.task_btn);


        task_btn.setTextColor(mContext.getResources().getColor(R.color.colorFF581210));

        if (mVideoTask.type == 0) {
            task_coin_text.setText(String.format(mContext.getResources().getString(R.string.task_coin), String.valueOf(mVideoTask.amount)));
        } else {
            task_coin_text.setText(mVideoTask.remind);
        }
        task_name_text.setText(mVideoTask.taskName + " (" + (mVideoTask.maxTime - mVideoTask.time) + "/" + mVideoTask.maxTime + "次)");
        mView.findViewById(R.id.main_task3_0item).setVisibility(View.VISIBLE);
        task_icon_image.setBackground(mContext.getResources().getDrawable(R.mipmap.coin_main_video));


        // The worker-then-UI hop delays the button setup to a later UI pass. It reads mVideoTask
        // at run time, not at the time of the call.
        ThreadPool.runOnWorker(() -> {
            ThreadPool.runOnUi(() -> {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (mVideoTask.time <= 0) {
                    task_btn.setText("已完成");
                    task_btn.setTextColor(Color.WHITE);
                    task_btn.setEnabled(false);
                    return;
                }

                task_btn.setEnabled(true);
                task_btn.setText("去看看");
                task_btn.setOnClickListener(view -> {
                    ThreadPool.runOnWorker(() -> {
                        long time = CoinPreferencesManager.getInstance().getRewardTime();
                        // Cooldown of clearance ms after the last rewarded view, whose time
                        // finishTask stores. Example: with the reward at T and clearance 30000, a
                        // tap at T + 12500 leaves 17500 ms, shown as "请在17s后尝试".
                        if (System.currentTimeMillis() < (time + mVideoTask.clearance)) {
                            String tip = "请在" + (int) (((time + mVideoTask.clearance) - System.currentTimeMillis()) / 1000) + "s后尝试";
                            ThreadPool.runOnUi(() -> Toast.makeText(mContext.getApplicationContext(), tip, Toast.LENGTH_SHORT).show());
                        } else {
                            // mBtn is a one-shot gate shared through CoinPreferencesManager. It is
                            // cleared before startrandom and set back in finishTask's dismiss or
                            // on an ad show failure, so taps while an ad loads do nothing.
                            if (CoinPreferencesManager.getInstance().mBtn) {
                                CoinPreferencesManager.getInstance().mBtn = false;
                                startrandom(mVideoTask);
                            }
                        }
                    });

                });
            });
        });


    }


    /**
     * Fills the video, news and invite rows, then lays the game tasks into the five slots of mListItem in
     * list order.
     */
    private void upDataNormal() {

        // The video, news and invite rows are filled first, from data already in memory.
        setNormalVideo();
        setNormalLook();
        setNormalInvite();

        // k 为显示位置，只有显示出来的游戏任务才占用一个位置
        int k = 0;

        // mTaskGameList must be non-null here. It is read in order until the stop id below.
        for (int n = 0; n < mTaskGameList.size(); n++) {
            Task task_n = mTaskGameList.get(n);
            // Game tasks after KELMYOFQ9D0LDB3V in the list are ignored.
            if (task_n.task.equals("KELMYOFQ9D0LDB3V")) {
                break;
            }
            // With more than five shown games, every extra one writes slot 4, so the last one
            // wins. For example, a sixth game gets k = 5, which becomes 4.
            if (k >= mListItem.length) {
                k = 4;
            }
            final ImageView task_icon_image = (ImageView) mView.findViewById(mListItem[k]).findViewById(R.id.task_icon_image);
            final TextView task_coin_text = (TextView) mView.findViewById(mListItem[k]).findViewById(R.id.task_coin_text);
            final TextView task_name_text = (TextView) mView.findViewById(mListItem[k]).findViewById(R.id.task_name_text);
            TextView task_btn = (TextView) mView.findViewById(mListItem[k]).findViewById(R.id.task_btn);
            task_btn.setTextColor(mContext.getResources().getColor(R.color.colorFF581210));
            // Game rows always show remind, whatever the task type, unlike the video and news
            // rows.
            task_coin_text.setText(task_n.remind);
            task_name_text.setText(task_n.taskName + " (" + (task_n.maxTime - task_n.time) + "/" + task_n.maxTime + "次)");

            // Each known game id sets its icon and button and opens CoinGameActivity with its own
            // game index from 0 to 4. A task with no plays left shows a disabled white "已完成".
            switch (task_n.task) {
                case "XS96LAL872":
                    //抽奖
                    mView.findViewById(mListItem[k]).setVisibility(View.VISIBLE);
                    task_icon_image.setBackground(mContext.getResources().getDrawable(R.mipmap.coin_game1_icon));
                    if (task_n.time > 0) {
                        task_btn.setEnabled(true);
                        task_btn.setText("去抽奖");
                        task_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, CoinGameActivity.class);
                                intent.putExtra("game", 0);
                                mContext.startActivity(intent);
                            }
                        });
                    } else {
                        task_btn.setText("已完成");
                        task_btn.setTextColor(Color.WHITE);
                        task_btn.setEnabled(false);
                    }


                    break;
                case "WDJK7W17HP":
                    //挖宝
                    mView.findViewById(mListItem[k]).setVisibility(View.VISIBLE);
                    task_icon_image.setBackground(mContext.getResources().getDrawable(R.mipmap.coin_game2_icon));
                    if (task_n.time > 0) {
                        task_btn.setEnabled(true);
                        task_btn.setText("挖宝藏");
                        task_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, CoinGameActivity.class);
                                intent.putExtra("game", 1);
                                mContext.startActivity(intent);
                            }
                        });
                    } else {
                        task_btn.setText("已完成");
                        task_btn.setTextColor(Color.WHITE);
                        task_btn.setEnabled(false);
                    }


                    break;
                case "JC8ZIKGICK":
                    //刮刮乐
                    mView.findViewById(mListItem[k]).setVisibility(View.VISIBLE);
                    task_icon_image.setBackground(mContext.getResources().getDrawable(R.mipmap.coin_game3_icon));
                    if (task_n.time > 0) {
                        task_btn.setEnabled(true);
                        task_btn.setText("刮刮乐");
                        task_btn.setOnClickListener(view -> {
                            Intent intent = new Intent(mContext, CoinGameActivity.class);
                            intent.putExtra("game", 2);
                            mContext.startActivity(intent);
                        });
                    } else {
                        task_btn.setText("已完成");
                        task_btn.setTextColor(Color.WHITE);
                        task_btn.setEnabled(false);
                    }


                    break;
                case "GU10S5JNVV":
                    //抓娃娃
                    mView.findViewById(mListItem[k]).setVisibility(View.VISIBLE);
                    task_icon_image.setBackground(mContext.getResources().getDrawable(R.mipmap.coin_game4_icon));
                    if (task_n.time > 0) {
                        task_btn.setEnabled(true);
                        task_btn.setText("抓娃娃");
                        task_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, CoinGameActivity.class);
                                intent.putExtra("game", 3);
                                mContext.startActivity(intent);
                            }
                        });
                    } else {
                        task_btn.setText("已完成");
                        task_btn.setTextColor(Color.WHITE);
                        task_btn.setEnabled(false);
                    }


                    break;
                case "FA25KJQUNH":
                    //砸金蛋
                    mView.findViewById(mListItem[k]).setVisibility(View.VISIBLE);
                    task_icon_image.setBackground(mContext.getResources().getDrawable(R.mipmap.coin_game5_icon));
                    if (task_n.time > 0) {
                        task_btn.setEnabled(true);
                        task_btn.setText("砸金蛋");
                        task_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, CoinGameActivity.class);
                                intent.putExtra("game", 4);
                                mContext.startActivity(intent);
                            }
                        });
                    } else {
                        task_btn.setText("已完成");
                        task_btn.setTextColor(Color.WHITE);
                        task_btn.setEnabled(false);
                    }


                    break;
                // An unknown id hides slot k and skips the k++ below, so the next shown game takes
                // that same slot.
                default:
                    //增加新游戏需在此更改
                    mView.findViewById(mListItem[k]).setVisibility(View.GONE);
                    continue;
            }
            k++;


        }
    }

    /**
     * 更新基础任务信息
     */
    private void updateTask() {

        // Each section is hidden while its list is empty and shown otherwise.
        if (mTaskNewList.isEmpty())
            mView.findViewById(R.id.main_task1_view).setVisibility(View.GONE);
        else
            mView.findViewById(R.id.main_task1_view).setVisibility(View.VISIBLE);
        if (mTaskDayList.isEmpty())
            mView.findViewById(R.id.main_task2_view).setVisibility(View.GONE);
        else
            mView.findViewById(R.id.main_task2_view).setVisibility(View.VISIBLE);

        // An adapter that exists but whose list view is empty is attached again; otherwise it gets
        // the new lists through upData.
        if (mTaskNewAdapter != null) {
            if (mTaskNewListView.getCount() <= 0)
                mTaskNewListView.setAdapter(mTaskNewAdapter);
            else {
                mTaskNewAdapter.upData(mTaskNewList, mVideoTask, mGameTask);
            }
        } else {
            // This callback shows the coin tip for 1000 ms. Unlike finishTask, it does not reload
            // the user.
            mTaskNewAdapter = new TaskNewAdapter(mTaskNewList, mVideoTask, mGameTask, getActivity(), new TaskNewAdapter.RTaskListener() {
                @Override
                public void onCancal(long amount) {

                    final AlertDialog alertDialog = CoinDialogUtils.addCoinsTip(mContext, amount);

                    ThreadPool.postOnUiDelayed(new Runnable() {
                        @Override
                        public void run() {
                            alertDialog.cancel();

                        }
                    }, 1000);
                }
            }, mListener);
            mTaskNewListView.setAdapter(mTaskNewAdapter);
        }
        // The day adapter also receives the full task list and the game list, along with the video
        // task.
        if (mTaskDayAdapter != null) {
            if (mTaskDayListView.getCount() <= 0)
                mTaskDayListView.setAdapter(mTaskDayAdapter);
            else
                mTaskDayAdapter.upData(mTaskDayList, mTaskList, mVideoTask, mTaskGameList);
        } else {
            mTaskDayAdapter = new TaskDayAdapter(mTaskDayList, mTaskList, mVideoTask, mTaskGameList, getActivity(), new TaskDayAdapter.RTaskListener() {
                @Override
                public void onCancal(long amount) {
                    final AlertDialog alertDialog = CoinDialogUtils.addCoinsTip(mContext, amount);
                    ThreadPool.postOnUiDelayed(new Runnable() {
                        @Override
                        public void run() {
                            alertDialog.cancel();
                        }
                    }, 1000);

                }
            }, mListener);
            mTaskDayListView.setAdapter(mTaskDayAdapter);
        }
    }

    /**
     * The request is queued with OkHttp, so both callbacks run on its background thread, not the
     * UI thread.
     */
    public void downloadicon(String url, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();//请求接口。如果需要传参拼接到接口后面。
        Call call = getClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LOG.D(TAG, e.getMessage());
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 储存下载文件的目录
                String savePath = mContext.getApplicationContext().getFilesDir().getAbsolutePath();
                File file = new File(savePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // Every download overwrites the same files/user_icon file that getBitmap reads.
                File iconFile = new File(file, "user_icon");
                try {
                    is = response.body().byteStream();

                    long total = response.body().contentLength();
                    fos = new FileOutputStream(iconFile);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Progress is the percentage of contentLength received so far. For
                        // example, 2048 of 4096 bytes gives 50. An unknown length (-1) gives
                        // negative values.
                        int progress = (int) (sum * 1.0f / total * 100);
                        // 下载中
                        listener.onDownloading(progress);
                    }
                    fos.flush();
                    // An error answer or a body that is no image takes the failed way; as a
                    // success, setUserIcon would fail to decode it and fetch it again without end.
                    if (!response.isSuccessful() || BitmapFactory.decodeFile(iconFile.getAbsolutePath()) == null) {
                        throw new IOException("no icon image, HTTP " + response.code());
                    }
                    // 下载完成
                    listener.onDownloadSuccess(iconFile);
                } catch (Exception e) {
                    LOG.D(TAG, e.getMessage());
                    listener.onDownloadFailed(e);
                } finally {
                    // The streams are closed on every path, and errors while closing are ignored.
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {

                    }

                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {

                    }
                }


            }
        });
    }

    /**
     * 检查权限
     */
    private static boolean lacksPermission(Context context, String permission) {
        // Only PERMISSION_DENIED counts as missing; every other result counts as granted.
        int result = ContextCompat.checkSelfPermission(context, permission);
        if (result == PackageManager.PERMISSION_DENIED) {
            // 缺少权限
            return true;

        }
        return false;
    }


    /**
     * 判断是否缺少权限
     */
    public boolean lacksPermissions(Context context, String[] permissions) {
        // Stops at the first missing permission and logs its name. It logs success only when every
        // entry is granted.
        for (String permission : permissions) {
            if (lacksPermission(context, permission)) {

                Log.e("TAG", permission + "-------没有开启权限");
                return true;
            }
        }
        Log.e("TAG", "mPermission-------权限已开启");
        return false;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This is the only place mContext is set, so code that runs before attach would see it as
        // null.
        mContext = context;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getBoolean's default of true applies only when arguments exist without the "back"
            // key.
            hasback = bundle.getBoolean("back", true);
        }
        Report.send(mContext, "coin_zhuanzhuan_show");
        // Gives the placeholder video task its id before any server list arrives.
        mVideoTask.task = "UE22AZ65";
        // Starts loading the check-in rewards before any view exists. initCheck does nothing until
        // mCheckList holds data.
        initCheckInInfo();


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The splash covers the page until hideSplash runs after the first task list is applied.
        showSplash();
        // Plays the enter animation on the host activity's transition.
        getActivity().overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_right_exit);

        isFirst = true;
        mView = inflater.inflate(R.layout.fragment_main, container, false);
        mTime = 0;
        // ImageLoader is set up with its default configuration each time a view is created.
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        settingAboutContent = mView.findViewById(R.id.setting_about_content);
        settingAboutContent.initFold(false);
        // Sizes the top spacer to the status bar height, so content starts below it.
        RelativeLayout relativeLayout = mView.findViewById(R.id.statusbar_view);
        ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
        layoutParams.height = UiUtils.getStatusHeight(getActivity());
        relativeLayout.setLayoutParams(layoutParams);

        // BlurUtils runs on its own thread, and its result is not used here.
        new Thread(() -> {
            BlurUtils.getBlurBitmap(mContext);
        }).start();

        // Sends the "refresh_notification" broadcast each time the view is created.
        Intent intent = new Intent("refresh_notification");
        mContext.sendBroadcast(intent);

        // initui needs mView, so it runs only after inflation.
        initui();

        return mView;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing that onResume started under the same page name.
        MobclickAgent.onPageEnd("CoinMainFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown writes into this view; the next view's resume starts it again.
        if (null != mCountDown) mCountDown.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CoinMainFragment");
        // Every resume reloads the user and the data that depends on it. Failure handlers call
        // onResume to retry this way.
        inituser();
    }

    private void setNormalInvite() {
        // The invite row is always visible and hides its coin text. Its button checks the WX
        // binding at tap time.
        ImageView task_icon_image = (ImageView) mView.findViewById(R.id.main_task3_01item).findViewById(R.id.task_icon_image);
        TextView task_coin_text = (TextView) mView.findViewById(R.id.main_task3_01item).findViewById(R.id.task_coin_text);
        TextView task_name_text = (TextView) mView.findViewById(R.id.main_task3_01item).findViewById(R.id.task_name_text);
        TextView task_btn = (TextView) mView.findViewById(R.id.main_task3_01item).findViewById(R.id.task_btn);


        task_btn.setTextColor(mContext.getResources().getColor(R.color.colorFF581210));

        mView.findViewById(R.id.main_task3_01item).setVisibility(View.VISIBLE);
        task_icon_image.setBackground(mContext.getResources().getDrawable(R.mipmap.coin_invite_icon));

        task_btn.setText("去邀请");
        task_coin_text.setVisibility(View.GONE);
        task_name_text.setText("邀请好友");
        task_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mUser.hasWX) {
                    startActivity(new Intent(getActivity(), WXActivity.class));
                } else {
                    Intent intent = new Intent(mContext, CoinInviteActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void updateUserCoin(final User mUser) {
        ThreadPool.runOnWorker(new Runnable() {
            @Override
            public void run() {
                // Balances under 100 coins show "0" and never ask for the exchange rate.
                String coin = "0";
                long coins = mUser.coin;

                if (coins >= 100) {
                    // The coins are scaled by 100 before the division and then divided by 100.0.
                    // For example, 250 coins at rate 1 gives 25000 / 100 = 250, then 250 / 100.0,
                    // shown as "2.5". If the rate call throws, "0" is kept.
                    coins *= 100;

                    try {
                        coins = coins / (CoinVSDK.getInstance().getExchangeRate() * 100);
                        coin = String.valueOf((int) coins / 100.0);
                    } catch (SDKErrorException e) {
                        e.printStackTrace();
                        Failure.Show(mContext, e.getMessage(), new FailListener() {
                            @Override
                            public void cancal(String s) {
                                if (s.equals("10205")) {
                                    CoinMainFragment.this.onResume();
                                }
                            }
                        });
                    }

                }
                final String mCoin = coin;
                ThreadPool.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }

                        ((TextView) mView.findViewById(R.id.main_mycoin_text)).setText(Html.fromHtml(String.format(getResources().getString(R.string.my_coinnum), mCoin)));
                        // mNum holds the same text as the header as a double, and it is later
                        // passed to CoinMoneyActivity.
                        mNum = Double.parseDouble(mCoin);
                        mView.findViewById(R.id.main_mycoin_text).setVisibility(View.VISIBLE);

                        // The rolling counter scrolls digits upward over 1500 ms with
                        // accelerate-decelerate easing, drawn on a software layer, and shows the
                        // raw coin count rather than the converted value.
                        RollingTextView rollingTextView = mView.findViewById(R.id.main_mycoin_text1);
                        rollingTextView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        rollingTextView.setCharStrategy(Strategy.SameDirectionAnimation(Direction.SCROLL_UP));
                        rollingTextView.g("0123456789");
                        rollingTextView.setAnimationDuration(1500L);
                        rollingTextView.setAnimationInterpolator(new AccelerateDecelerateInterpolator());
                        rollingTextView.m(String.valueOf(mUser.coin), true);
                        ((TextView) mView.findViewById(R.id.main_todayCoin_text)).setText(mUser.todayCoin + "");
                        ((TextView) mView.findViewById(R.id.main_yesterdayCoin_text)).setText(mUser.yesterdayCoin + "");

                    }
                });
            }
        });
    }

    /**
     * Adapters receive the listener's value when updateTask builds them, so it must be set before
     * the first task load to reach them.
     */
    public void setListener(FragmentListener listener) {
        mListener = listener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only when the pager marks this page visible while it is resumed. It reloads the
        // check-in info and the user.
        if (isVisibleToUser && isResumed()) {


            Report.send(mContext, "coin_zhuanzhuan_show");
            initCheckInInfo();
            inituser();

            // When any listed permission is missing, all of them are requested once per created
            // view, and only from API 23 on.
            if (isFirst && lacksPermissions(getActivity(), mPermissions)) {
                isFirst = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ActivityCompat.requestPermissions((Activity) mContext, mPermissions, REQUESTCODE);
                }
            }
        }
    }

    /**
     * 获取签到信息
     */
    private void initCheckInInfo() {
        // Runs on a raw thread and writes mCheckList there. A failure leaves the previous list in
        // place.
        new Thread(() -> {
            try {
                mCheckList = CoinVSDK.getInstance().getCheckInInfo();
            } catch (SDKErrorException e) {
                e.printStackTrace();
                Failure.Show(mContext, e.getMessage(), new FailListener() {
                    @Override
                    public void cancal(String s) {
                        if (s.equals("10205")) {
                            CoinMainFragment.this.onResume();
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * 初始化签到信息和倒计时
     */
    private void initCheck() {

        ThreadPool.runOnUi(() -> {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // Without rewards the labels and countdown are left unchanged.
            if (mCheckList == null || mCheckList.size() < 1) {
                return;
            }
            for (int k = 0; k < mCheckText.length; k++) {

                ((TextView) mView.findViewById(mCheckText[k])).setText("+" + String.valueOf(mCheckList.get(k)));
            }


            // Counts down the rest of the first 24 hours (86,400,000 ms) after the user was
            // created. Later than that, no timer starts.
            long time = CoinPreferencesManager.getInstance().getNowTime() - CoinPreferencesManager.getInstance().getUserCreateTime();

            if (time > (1000 * 60 * 60 * 24)) {
                return;
            }
            time = (1000 * 60 * 60 * 24) - time;
            LOG.D("time", time + "");
            // A creation time later than "now" makes the remainder exceed a day, so it is capped.
            // For example, an elapsed time of -5000 gives 86,405,000, which is cut to 86,400,000
            // and shown as "24:00:00".
            if (time >= (1000 * 60 * 60 * 24)) {
                time = (1000 * 60 * 60 * 24);
            }

            String hour = "";
            // Splits the remainder into zero-padded hours, minutes and seconds. For example, 5
            // hours elapsed leaves 68,400,000 ms, shown as "19:00:00".
            int h = (int) (time / (60 * 60 * 1000));
            if (h < 10) {
                hour = hour + "0" + (h) + ":";
            } else {
                hour = hour + (h) + ":";
            }

            int m = (int) (time % (60 * 60 * 1000) / (60 * 1000));
            if (m < 10) {
                hour = hour + "0" + (m) + ":";
            } else {
                hour = hour + (m) + ":";
            }

            int s = (int) (time % (60 * 1000) / (1000));
            if (s < 10) {
                hour = hour + "0" + s;
            } else {
                hour = hour + s;
            }
            ((TextView) mView.findViewById(R.id.time)).setText(hour);
            // Cancels any earlier timer, so repeated check-ins keep a single countdown writing to
            // R.id.time.
            if (null != mCountDown) mCountDown.cancel();

            mCountDown = new CountDownTimer(time, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    String thour = "";
                    int t = (int) (millisUntilFinished / (60 * 60 * 1000));
                    if (t < 10) {
                        thour = thour + "0" + (t) + ":";
                    } else {
                        thour = thour + (t) + ":";
                    }

                    int m = (int) (millisUntilFinished % (60 * 60 * 1000) / (60 * 1000));
                    if (m < 10) {
                        thour = thour + "0" + m + ":";
                    } else {
                        thour = thour + m + ":";
                    }

                    int se = (int) (millisUntilFinished % (60 * 1000) / (1000));
                    if (se < 10) {
                        thour = thour + "0" + se;
                    } else {
                        thour = thour + se;
                    }
                    ((TextView) mView.findViewById(R.id.time)).setText(thour);

                }

                @Override
                public void onFinish() {
                    // When the 24 hours run out, the new-task section is hidden through the
                    // activity's view tree.
                    getActivity().findViewById(R.id.main_task1_view).setVisibility(View.GONE);
                }
            }.start();
        });


    }

    /**
     * 开始转转任务
     */
    private void startrandom(final Task task) {
        // Called from a worker thread, so the toast is posted to the UI thread.
        ThreadPool.runOnUi(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                Toast.makeText(mContext.getApplicationContext(), "金币正在火急火燎的赶来中～", Toast.LENGTH_SHORT).show();
            }
        });

        try {
            // On success the reward amount arrives first; the rewarded ad is then loaded and
            // shown, and onReward completes the task through finishTask.
            CoinVSDK.getInstance().randomTaskStart(task, new RandomListener() {
                @Override
                public void onFailure(final String reason) {
                    ((Activity) mContext).runOnUiThread(() -> {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }

                        Failure.Show(mContext, reason, new FailListener() {
                            @Override
                            public void cancal(String s) {
                                if (s.equals("10205")) {
                                    CoinMainFragment.this.onResume();
                                }
                            }
                        });
                    });

                }

                @Override
                public void onSuccess(final long amount) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            // Keeps the amount on mVideoTask so finishTask shows and credits it
                            // after the ad.
                            mVideoTask.amount = amount;

                            // A new BigWinAD is built for each attempt, using the screen width in
                            // dp.
                            BigWinAD bigWinAD = new BigWinAD(getActivity(), "REWARD_AD_PLACEMENT_ID", UiUtils.getScreenWidthDp(getActivity()));
                            bigWinAD.setADListener(new ADListener() {
                                @Override
                                public void onAdShow() {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("action", "show");
                                    Report.send(mContext, "reward_ad_watch", map);
                                    map.put("place", "watchvideo");
                                    Report.send(mContext, "COINAD_ad_reward_show",map);
                                }

                                @Override
                                public void onAdClose() {

                                }

                                @Override
                                public void onAdClick() {

                                }

                                @Override
                                public void onReward() {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("action", "reward");
                                    Report.send(mContext, "reward_ad_watch", map);
                                    finishTask(mVideoTask);
                                }

                                @Override
                                public void onShowFailed(String code) {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("action", "fail");
                                    Report.send(mContext, "reward_ad_watch", map);
                                    // A failed ad shows a toast and reopens the mBtn gate, so the
                                    // user can tap again.
                                    ThreadPool.runOnUi(() -> {
                                        Toast.makeText(mContext.getApplicationContext(), "视频加载失败，请稍后尝试。", Toast.LENGTH_SHORT).show();
                                        CoinPreferencesManager.getInstance().mBtn = true;
                                    });

                                }

                                @Override
                                public void onLoadSuss() {

                                }
                            });
                            // fill is called before show on the same instance.
                            bigWinAD.fill();
                            bigWinAD.show(null);
                        }
                    });
                }
            });
        } catch (SDKErrorException e) {
            e.printStackTrace();
            Failure.Show(mContext, e.getMessage(), new FailListener() {
                @Override
                public void cancal(String s) {
                    if (s.equals("10205")) {
                        CoinMainFragment.this.onResume();
                    }
                }
            });


        }
    }


    private void hideSplash() {
        ThreadPool.runOnUi(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Removes the splash once the first task list has been applied.
                mView.findViewById(R.id.splash).setVisibility(View.GONE);
            }
        });

    }

    private void showSplash() {
        ThreadPool.runOnUi(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Shows the splash over the page; newtask hides it again through hideSplash.
                mView.findViewById(R.id.splash).setVisibility(View.VISIBLE);
            }
        });
    }
}
