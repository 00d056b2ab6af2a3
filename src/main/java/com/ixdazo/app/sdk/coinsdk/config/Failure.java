/*
 * Turns a string failure code from the coin SDK into feedback for the user on the UI thread, then
 * reports the code back through FailListener.cancal. Most codes get a toast; OVER_LIMIT and
 * REACHED open a dismissible dialog with a title and text; NEED_LOGIN opens a relogin dialog that
 * cannot be cancelled. For NEED_LOGIN the report is held back until that dialog is dismissed. Show
 * and the login tip share the static flag sLoginDialogShowing, so repeated NEED_LOGIN failures
 * open at most one login dialog at a time. Codes with no branch of their own fall through to a
 * toast that shows the raw code.
 */
package com.ixdazo.app.sdk.coinsdk.config;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdazo.app.sdk.coinsdk.Listener.FailListener;
import com.ixdazo.app.sdk.coinsdk.R;
import com.ixdazo.app.sdk.coinsdk.Utils.SharedPreferencesUtil;
import com.ixdazo.app.sdk.coinsdk.Utils.UiUtils;
import com.ixdazo.app.sdk.coinsdk.manager.CoinPreferencesManager;
import com.ixdazo.app.sdk.coinsdk.thread.ThreadPool;

public class Failure {

    // 服务器异常
    public static final String SERVER_LIST_EMPTY = "101";
    /**
     * The switch in Show compares these codes as exact strings. Of this group only NO_NETWORK,
     * NETWORK_ER and RESPONSE_EXCEPTION have their own branch; the others, such as
     * SERVER_EXCEPTION "102", reach the default toast.
     */
    public static final String SERVER_EXCEPTION = "102";
    public static final String NODE_EMPTY = "103";
    public static final String UID_EMPTY = "104";
    public static final String RESPONSE_EXCEPTION = "105";
    public static final String PRODUCT_EMPTY = "107";
    public static final String NO_NETWORK = "108";
    public static final String NETWORK_ER = "109";
    public static final String THREAD_ER = "110";
    public static final String NO_TIME = "106";

    public static final String NO_NEW_RED = "201";


    // 请求参数异常
    public static final String PARAMETER_ERROR = "10101"; // 请求参数有误
    /**
     * FORMAT_ERROR, SIGN_ERROR, TS_ERROR, INSUFFICIENT_BALANCE and the other codes with no case in
     * Show's switch only produce the default toast showing the code itself.
     */
    public static final String FORMAT_ERROR = "10102";
    public static final String SIGN_ERROR = "10103";
    public static final String TS_ERROR = "10104";
    public static final String CAPTCHA_ERROR = "10105"; // 验证码错误
    public static final String TOO_FREQUENCY = "10201";   //访问过于频繁
    public static final String OVER_LIMIT = "10202";      //超过当日提现次数限制
    public static final String INSUFFICIENT_BALANCE = "10203";
    public static final String NEED_LOGIN = "10205";      //需要登录
    public static final String TASK_NOT_STARTED = "10206";   //任务未启动
    public static final String BIND_ALREADY = "10207"; //该微信号已被绑定
    public static final String BIND_KEY_OCCUPIED = "10208"; //绑定的key已经被KK号占用
    public static final String CHECKINED_ALREADY = "10209";
    public static final String REACHED = "10222"; // 当日转换已达上限
    public static final String CAPTCHA = "101000"; // 短信验证码
    public static final String CAPTCHA_EN = "101001"; // 发送验证码次数超出限制
    public static final String DANGEROUS_BEHAVIOR = "30920";  //有危险行为，重新登录进入
    public static final String NO_DATA = "10301";  //暂无数据
    public static final String NO_CHANNEL = "10302";  //未查询到渠道号信息
    public static final String NO_ACCOUNT_INFO = "10303";  //没有提现账户信息
    public static final String NO_TASK = "10304";  //没有对应的任务
    public static final String NO_WARE = "10305"; //没有找到提现产品信息，请退出重试
    public static final String NO_INVITE = "10306"; //没有邀请人上报邀请记录，邀请成为徒弟失败
    public static final String WEIXIN_AUTHENTICATION_FAILURE = "10402";//微信信息获取失败
    public static final String SERVER_ERROR = "10401";//网络信息获取失败
    public static final String UNKNOWN_ERROR = "30910";

    /**
     * Set by the two-argument tip before it builds the login dialog and cleared in that dialog's
     * onDismiss. Show only reaches it from the runnable it posts to the UI thread, but the field
     * is public, so other code can change it too.
     */
    public static boolean sLoginDialogShowing = false;

    /**
     * Returns at once; all feedback and the listener call happen later in the posted runnable. The
     * listener must be non-null, because every branch calls it, either directly or through the
     * login dialog's dismiss.
     */
    public static void Show(final Context context, final String code, final FailListener listener) {
        ThreadPool.runOnUi(new Runnable() {
            @Override
            public void run() {
                // A switch on a String throws NullPointerException for a null code, and here that
                // would happen inside the UI-thread runnable, not in the caller.
                switch (code) {
                    case NO_NETWORK:
                    case NETWORK_ER:
                        // Toasts use the application context, so they do not depend on the
                        // caller's activity staying alive.
                        Toast.makeText(context.getApplicationContext(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                        listener.cancal(code);
                        break;
                    case RESPONSE_EXCEPTION:
                        Toast.makeText(context.getApplicationContext(), "服务器异常", Toast.LENGTH_SHORT).show();
                        listener.cancal(code);
                        break;
                    case CAPTCHA_EN:
                        Toast.makeText(context.getApplicationContext(), "发送验证码次数超出限制，请明天再试", Toast.LENGTH_SHORT).show();
                        listener.cancal(code);
                        break;
                    case CAPTCHA:
                        Toast.makeText(context.getApplicationContext(), "短信发送失败", Toast.LENGTH_SHORT).show();
                        listener.cancal(code);
                        break;
                    case OVER_LIMIT:
                        // The tip dialog stays on screen while cancal runs immediately afterwards,
                        // so the listener hears of the failure before the user dismisses anything.
                        tip(context, listener, "明天再来", "该产品今日提现次数达到上限，请明天再来。");
                        listener.cancal(code);
                        break;
                    case REACHED:
                        tip(context, listener, "明天再来", "今日已提现，请明日再来。");
                        listener.cancal(code);
                        break;
                    case NEED_LOGIN:
                        // No cancal here: the login dialog's dismiss listener reports NEED_LOGIN.
                        // If a login dialog is already open, tip does nothing, so this call's
                        // listener is never called. The preference write and broadcast below still
                        // happen either way.
                        tip(context, listener);
                        SharedPreferencesUtil.setParam(context, "wxlogin", false);
                        context.sendBroadcast(new Intent("com.nx.game.win.champion.RELOGIN"));
                        break;
                    case CAPTCHA_ERROR:
                        Toast.makeText(context.getApplicationContext(), "手机号或验证码不正确", Toast.LENGTH_SHORT).show();
                        listener.cancal(code);
                        break;
                    case TOO_FREQUENCY:
                        Toast.makeText(context.getApplicationContext(), "访问过于频繁", Toast.LENGTH_SHORT).show();
                        listener.cancal(code);
                        break;
                    case BIND_ALREADY:
                        Toast.makeText(context.getApplicationContext(), "该微信号已被绑定", Toast.LENGTH_SHORT).show();
                        listener.cancal(code);
                        break;
                    case NO_WARE:
                        Toast.makeText(context.getApplicationContext(), "没有找到提现产品信息，请退出重试", Toast.LENGTH_SHORT).show();
                        listener.cancal(code);
                        break;
                    // Silent case: no toast or dialog, only the listener call.
                    case NO_INVITE:
                        listener.cancal(code);
                        break;
                    default:
                        // Example: INSUFFICIENT_BALANCE shows the bare text "10203".
                        Toast.makeText(context.getApplicationContext(), code, Toast.LENGTH_SHORT).show();
                        listener.cancal(code);
                        break;

                }
            }
        });

    }

    /**
     * Builds the relogin dialog only when no other one is open. The flag is set before the dialog
     * exists, so nested calls during setup also return early.
     */
    static void tip(final Context context, final FailListener listener) {
        if (!sLoginDialogShowing) {
            sLoginDialogShowing = true;
            // Not cancellable, so neither the back key nor a touch outside can close it; the
            // visible button is the only way out.
            final Dialog dialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .create();
            View v = LayoutInflater.from(context).inflate(R.layout.dialog_tip, null, false);
            ((TextView) v.findViewById(R.id.tip_title)).setText("登录失效");
            ((TextView) v.findViewById(R.id.tip_text)).setText("登录失效，请重新登录");
            final RelativeLayout tipFalse = (RelativeLayout) v.findViewById(R.id.tip_false);
            RelativeLayout tipSuss = (RelativeLayout) v.findViewById(R.id.tip_suss);

            // Hiding tip_false and the divider leaves tip_suss as the single button. The tip_false
            // listener below only matters if that view is made visible again.
            tipFalse.setVisibility(View.GONE);

            v.findViewById(R.id.tip_line).setVisibility(View.GONE);

            tipFalse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CoinPreferencesManager.getInstance().exit();
                    dialog.dismiss();
                }
            });
            tipSuss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exits through CoinPreferencesManager first; dismiss then fires onDismiss,
                    // which clears the flag and reports NEED_LOGIN.
                    CoinPreferencesManager.getInstance().exit();
                    dialog.dismiss();
                }
            });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning false leaves key handling to the default path, which cannot close
                    // this non-cancellable dialog.
                    return false;
                }
            });
            // Runs once per dismiss, so for each dialog shown, sLoginDialogShowing is reset and
            // NEED_LOGIN is reported exactly once.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    sLoginDialogShowing = false;
                    listener.cancal(NEED_LOGIN);
                }
            });
            Window window = dialog.getWindow();
            // An empty BitmapDrawable takes the place of the default window frame, so only the
            // inflated layout is drawn.
            window.setBackgroundDrawable(new BitmapDrawable());
            // show() must come before setLayout and setContentView: AlertDialog builds its own
            // content when it is first shown, and that would replace a view set any earlier.
            dialog.show();
            // Fixes the width at 260dp converted to pixels, with the height following the content.
            window.setLayout(UiUtils.dipToPx(context, 260), LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.setContentView(v);
        }
    }

    /**
     * Generic tip with a title and text supplied by the caller. Unlike the login dialog it has no
     * sLoginDialogShowing guard, so each call opens another dialog. It never calls the listener;
     * Show calls cancal itself right after this returns.
     */
    static void tip(final Context context, final FailListener listener, String title, String text) {
        // Cancellable by default, unlike the login dialog, so touching outside or pressing back
        // can close it.
        final Dialog dialog = new AlertDialog.Builder(context).create();

        View v = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.dialog_tip, null, false);
        ((TextView) v.findViewById(R.id.tip_title)).setText(title);
        ((TextView) v.findViewById(R.id.tip_text)).setText(text);
        final RelativeLayout tipFalse = (RelativeLayout) v.findViewById(R.id.tip_false);
        RelativeLayout tipSuss = (RelativeLayout) v.findViewById(R.id.tip_suss);

        tipFalse.setVisibility(View.GONE);

        v.findViewById(R.id.tip_line).setVisibility(View.GONE);

        tipFalse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tipSuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses explicitly; returning false still lets the default handling run.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return false;
            }
        });

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new BitmapDrawable());
        // The same order as in the login tip: show first, then set the 260dp width and the content
        // view, so AlertDialog's own layout does not replace it.
        dialog.show();

        window.setLayout(UiUtils.dipToPx(context, 260), LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(v);

    }

}
