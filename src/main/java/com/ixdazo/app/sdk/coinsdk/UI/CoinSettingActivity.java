/*
 * Runs the coin SDK settings screen: a lock-screen toggle, a logout button, a broadcast-only about
 * button, a help dialog, a web page and a back arrow. onCreate sets the layout, then initUI wires
 * each view. exit and tip both inflate dialog_tip. exit keeps both buttons to confirm logout; tip
 * hides the cancel button. Turning the toggle on checks the overlay permission through
 * FloatWindowManager and, if it is missing, opens a ROM-specific permission screen or the generic
 * grant flow. The toggle state is then saved either way.
 */
package com.ixdazo.app.sdk.coinsdk.UI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ixdazo.app.sdk.coinsdk.R;
import com.ixdazo.app.sdk.coinsdk.Utils.CoinRom;
import com.ixdazo.app.sdk.coinsdk.Utils.LOG;
import com.ixdazo.app.sdk.coinsdk.Utils.UiUtils;
import com.ixdazo.app.sdk.coinsdk.View.CoinBaseActivity;
import com.ixdazo.app.sdk.coinsdk.api.CoinVSDK;
import com.ixdazo.app.sdk.coinsdk.manager.CoinPreferencesManager;
import com.ixdazo.app.sdk.coinsdk.manager.FloatWindowManager;
import com.ixdazo.app.sdk.coinsdk.thread.ThreadPool;

public class CoinSettingActivity extends CoinBaseActivity {

    private static boolean lacksPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_DENIED;
    }

    /**
     * Logout confirmation: cancel only dismisses. Confirm dismisses, calls
     * CoinPreferencesManager.exit, then finishes the screen 200 ms later on the UI thread.
     */
    void exit() {
        final Dialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        final View tip_view = inflater.inflate(R.layout.dialog_tip, null, false);
        ((TextView) tip_view.findViewById(R.id.tip_title)).setText(getResources().getString(R.string.tip));
        ((TextView) tip_view.findViewById(R.id.tip_text)).setText(getResources().getString(R.string.tip_exit_text));
        RelativeLayout tip_false = (RelativeLayout) tip_view.findViewById(R.id.tip_false);
        RelativeLayout tip_success = (RelativeLayout) tip_view.findViewById(R.id.tip_suss);
        tip_false.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tip_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CoinPreferencesManager.getInstance().exit();
                // The delay lets the dismissal run before the activity finishes and starts its
                // exit animation.
                ThreadPool.postOnUiDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 200);
            }
        });
        // Back dismisses explicitly. Returning false still passes the event on, and since this
        // dialog is cancelable its default handling would cancel it too.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return false;
            }
        });
        Window window = dialog.getWindow();
        // An empty BitmapDrawable draws nothing, leaving the custom layout as the only visible
        // background.
        window.setBackgroundDrawable(new BitmapDrawable());
        // Size and custom content are applied after show(), once the AlertDialog has created its
        // window.
        dialog.show();
        // 260 dp wide, converted to pixels; height wraps the content.
        window.setLayout(UiUtils.dipToPx(this, 260), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(tip_view);
    }

    @Override
    public void finish() {
        super.finish();
        // Same animation pair as the other SDK screens, applied to every finish path here,
        // including the delayed one after logout.
        overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_right_exit);
    }

    /**
     * Wires every control on the settings layout; onCreate must call setContentView first or the
     * lookups fail.
     */
    void initUI() {
        ((CheckBox) findViewById(R.id.lock_screen)).setChecked(CoinPreferencesManager.getInstance().getScreenLock());
        findViewById(R.id.lock_screen).setOnClickListener((v) -> {
            // The stored value is still the old one, so this branch runs only when the user is
            // turning the option on; turning it off skips straight to saving.
            if (!CoinPreferencesManager.getInstance().getScreenLock()) {
                // Logs whether the overlay permission is missing.
                LOG.D("CoinSettingActivity", "" + !FloatWindowManager.getInstance().checkPermission(this));
                if (!FloatWindowManager.getInstance().checkPermission(this)) {
                    // Vivo and MIUI need their own permission screens for overlay / lock-screen display
                    if (CoinRom.isVivo()) {
                        // Opens the ROM's permission manager for this package on tab "1"; the long
                        // toast lists the overlay, background pop-up and lock-screen permissions
                        // to enable.
                        Intent intent = new Intent("com.iqoo.secure.PERMISSION_MANAGER");
                        intent.setComponent(new ComponentName("com.vivo.permissionmanager",
                                "com.vivo.permissionmanager.activity.PurviewTabActivity"));
                        intent.putExtra("packagename", getPackageName());
                        intent.putExtra("tabId", "1");
                        startActivity(intent);
                        Toast.makeText(getApplicationContext(), "请打开权限-悬浮窗、后台弹出和锁屏显示权限", Toast.LENGTH_LONG).show();
                    } else if (CoinRom.isMiui()) {
                        // This ROM's permission editor is opened for this package, again with a
                        // toast naming the permissions to enable.
                        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                        intent.putExtra("extra_pkgname", getPackageName());
                        startActivity(intent);
                        Toast.makeText(getApplicationContext(), "请打开锁屏显示、后台弹出和悬浮窗权限", Toast.LENGTH_LONG).show();
                    } else {
                        // Any other ROM goes through FloatWindowManager's own grant flow.
                        FloatWindowManager.getInstance().grantPermission(this);
                    }
                }
            }
            // Saved from the checkbox rather than from any permission result, so the option is
            // stored as on even while the permission screen is still open.
            CoinPreferencesManager.getInstance().setScreenLock(((CheckBox) findViewById(R.id.lock_screen)).isChecked());
        });
        findViewById(R.id.setting_btn).setOnClickListener(v -> {
            exit();
        });
        findViewById(R.id.setting_about_btn).setOnClickListener(v -> {
            Intent intent = new Intent();
            // Sends a bare "setting" action with no extras and no target; what happens next is up
            // to receivers registered for that action.
            intent.setAction("setting");
            sendBroadcast(intent);
        });
        findViewById(R.id.setting_back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.setting_qq_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the one-button help dialog with the contact number.
                tip();
            }
        });
        findViewById(R.id.setting_web_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the in-SDK WebActivity with an empty intent.
                Intent intent = new Intent(CoinSettingActivity.this, WebActivity.class);
                startActivity(intent);
            }
        });

        // getLongExtra returns 0 when the extra is absent, disabling logout. The int cast keeps
        // only the low 32 bits, so 4294967296 also disables it, while 4294967297 becomes 1 and
        // leaves it enabled.
        if ((int) getIntent().getLongExtra("phone", 0) == 0) {
            findViewById(R.id.setting_btn).setEnabled(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_coin);
        initUI();
    }

    /**
     * One-button notice that shows the value from CoinVSDK.getQQ() appended to the help text; the
     * confirm button and back both just dismiss it.
     */
    void tip() {
        final Dialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        final View tip_view = inflater.inflate(R.layout.dialog_tip, null, false);
        ((TextView) tip_view.findViewById(R.id.tip_title)).setText("温馨提示");
        ((TextView) tip_view.findViewById(R.id.tip_text)).setText("如果您遇见任何提现相关问题，联系QQ:" + CoinVSDK.getInstance().getQQ());
        RelativeLayout tip_false = (RelativeLayout) tip_view.findViewById(R.id.tip_false);
        RelativeLayout tip_success = (RelativeLayout) tip_view.findViewById(R.id.tip_suss);
        // Hiding the cancel button and its divider leaves the confirm button as the only visible
        // button.
        tip_false.setVisibility(View.GONE);
        tip_view.findViewById(R.id.tip_line).setVisibility(View.GONE);
        tip_false.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tip_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return false;
            }
        });
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new BitmapDrawable());
        dialog.show();
        // Same 260 dp width and post-show layout order as the exit dialog.
        window.setLayout(UiUtils.dipToPx(this, 260), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(tip_view);
    }
}
