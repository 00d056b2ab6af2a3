package com.ixdazo.app.sdk.coinsdk.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Small dialogs of the coin centre, built in code.
 */
public class CoinDialogUtils {

    /**
     * Shows "+N金币" in a dark rounded box in the middle of the screen. The caller closes it.
     */
    public static AlertDialog addCoinsTip(Context context, long amount) {
        TextView tip = new TextView(context);
        tip.setText("+" + amount + "金币");
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(20);
        tip.setGravity(Gravity.CENTER);
        int padding = UiUtils.dipToPx(context, 20);
        tip.setPadding(padding, padding, padding, padding);
        GradientDrawable box = new GradientDrawable();
        box.setColor(0xCC000000);
        box.setCornerRadius(UiUtils.dipToPx(context, 10));
        tip.setBackground(box);

        AlertDialog dialog = new AlertDialog.Builder(context).setView(tip).create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    /**
     * Asks for the overlay (lock-screen) permission; "去开启" hands its button to the listener,
     * which opens the permission screen.
     */
    public static AlertDialog showNotiPermissionDialog(Context context, final View.OnClickListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setMessage("开启悬浮窗权限后，锁屏时也能领取金币红包")
                .setNegativeButton("取消", null)
                .create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "去开启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                listener.onClick(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
            }
        });
        dialog.show();
        return dialog;
    }
}
