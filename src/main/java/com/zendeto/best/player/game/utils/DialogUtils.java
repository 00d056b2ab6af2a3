/*
 * Builds and shows the app's modal dialogs (network-lost, exit, success/share, image-source
 * picker, save, code entry and link). Each show method cancels the dialog it replaces, inflates a
 * layout, wires its buttons to listener callbacks, and most log a show event through Report. Every
 * dialog ends with the same window setup: full width, centred, with the default frame background
 * removed. The network dialog has its own field, so it can stay up alongside any other dialog,
 * which all share one field.
 */
package com.zendeto.best.player.game.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendeto.best.player.game.R;
import com.zendeto.best.player.game.listener.ADListener;
import com.zendeto.best.player.game.manager.BigWinAD;
import com.zendeto.best.player.game.manager.Report;
import com.zendeto.best.player.game.view.PhoneCode;

import java.util.HashMap;
import java.util.Map;

public class DialogUtils {

    public static final String OTHER1="3";
    public static final String OTHER2="4";
    public static final String OTHER3="5";
    public static final String SUSS="1";
    public static final String FALSE="2";

    private DialogUtils(){

    }

    /**
     * Callback for the share button; both showSussDialog and showLinkDialog use it.
     */
    public interface shareListener {
        void share();
    }

    /**
     * Callbacks for the two buttons of the save dialog; that dialog cannot be cancelled, so one of
     * them is always the way it closes.
     */
    public interface saveListener {
        void doSave();
        void close();
    }

    /**
     * Receives the 6-character code that showEnterDialog has already checked.
     */
    public interface enterListener {
        void enter(String code);
    }


    /**
     * Shared by every dialog except the network one: opening any of them cancels the one held
     * here, so at most one of these is open at a time.
     */
    private AlertDialog alertDialog;

    private static DialogUtils sInstance;

    /**
     * Lazily creates the single instance on first call, so the shared dialog fields persist across
     * callers.
     */
    public static DialogUtils getInstance() {
        if (sInstance == null) {
            sInstance = new DialogUtils();
        }
        return sInstance;
    }

    /**
     * Callbacks for the picker dialog; each runs only after the dialog has been dismissed.
     */
    public interface PickerOptionListener {
        void onTakeCameraSelected();

        void onChooseGallerySelected();
    }

    /**
     * Held apart from alertDialog so that opening another dialog never cancels the network dialog.
     */
    private AlertDialog netDialog;

    private boolean flag=false;

    /**
     * Returns false when there is no active network, since getActiveNetworkInfo then gives null;
     * otherwise the result is the active network's isAvailable().
     */
    private boolean isNetWorkAvailable(Context context) {
        ConnectivityManager connectivityManager =(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo=connectivityManager.getActiveNetworkInfo();
        if(networkInfo != null && networkInfo.isAvailable())
            return true;
        return false;
    }

    /**
     * Cancels any earlier network dialog and logs a show event. The dialog has no back-button or
     * outside-touch exit, so the reset button is its only way out.
     */
    public void showNetWorkDialog(Context context) {
        if (netDialog != null) {
            netDialog.cancel();
        }
        netDialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.net_dialog_layout, null, false);
        ImageView reset=(ImageView)view.findViewById(R.id.reset);
        Map<String , Object> map=new HashMap<String,Object>();
        map.put("time", 1);
        Report.sendNormal(context, "net_dialog_show", map);
        // only close once the connection is back
        reset.setOnClickListener(v -> {
                if(isNetWorkAvailable(context))netDialog.dismiss();
                else Toast.makeText(context.getApplicationContext(),"网络连接失败，请检查",Toast.LENGTH_SHORT).show();
        });

        // With both set to false, back and outside taps do nothing, so the user stays blocked
        // until the network check succeeds.
        netDialog.setCancelable(false);
        netDialog.setCanceledOnTouchOutside(false);
        FrameLayout native_container=(FrameLayout)view.findViewById(R.id.native_container);
        native_container.setVisibility(View.GONE);
        netDialog.setView(view);
        netDialog.show();

        // The window is set up after show(): full width, centred, and an empty BitmapDrawable
        // replaces the default frame so only the layout's own look remains. The other dialogs
        // repeat this same block.
        Window window = netDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setAttributes(lp);
    }

    /**
     * Does nothing if the network dialog was never created.
     */
    public void cancelNetWorkDialog(){
      if(netDialog!=null)netDialog.cancel();
    }

    /**
     * Builds the exit dialog and an ad sized to the screen width in dp and 285 tall. Play
     * dismisses the dialog, and exit dismisses it and then finishes the activity.
     */
    public void showExitDialog(Activity activity) {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
        alertDialog = new AlertDialog.Builder(activity).create();
        View view = LayoutInflater.from(activity).inflate(R.layout.exit_dialog_layout, null, false);
        ImageView exit = (ImageView) view.findViewById(R.id.exit);
        ImageView cancel = (ImageView) view.findViewById(R.id.play);
        Map<String , Object> map=new HashMap<String,Object>();
        map.put("time", 1);
        Report.sendNormal(activity, "quit_dialog_show", map);
        BigWinAD bigWinAD=new BigWinAD(activity,"YOUR_AD_PLACEMENT_ID", UIUtils.getScreenWidthDp(activity),285.0F);
        cancel.setOnClickListener(v -> alertDialog.dismiss());
        exit.setOnClickListener(v -> {
            alertDialog.dismiss();
            activity.finish();
        });
        // Cancel also ends in dismiss, so the ad is destroyed however the dialog closes. That
        // includes a back press, an outside tap, or another show method cancelling it through
        // alertDialog.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(bigWinAD!=null){
                    bigWinAD.destroy();
                }
            }
        });

        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        FrameLayout native_container=(FrameLayout)view.findViewById(R.id.native_container);
        native_container.setVisibility(View.GONE);
        // the ad container is shown only after the ad has loaded
        bigWinAD.setADListener(new ADListener() {
            @Override
            public void onLoadSuss() {
                native_container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onShowFailed(String msg) {

            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onReward() {

            }
        });
        // The ad is filled and attached to the still-hidden container before the dialog is shown;
        // onLoadSuss above reveals it later.
        bigWinAD.fill();
        bigWinAD.show(native_container);
        alertDialog.setView(view);
        alertDialog.show();

        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setAttributes(lp);
    }

    /**
     * The share button calls the listener and then dismisses the dialog. Back still closes the
     * dialog, but outside taps do not.
     */
    public void showSussDialog(Context context,shareListener listener) {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
        alertDialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.suss_dialog_layout, null, false);
        ImageView share = (ImageView) view.findViewById(R.id.share);
        ImageView close = (ImageView) view.findViewById(R.id.close);
        Map<String , Object> map=new HashMap<String,Object>();
        map.put("time", 1);
        Report.sendNormal(context, "suss_dialog_show", map);
        close.setOnClickListener(v ->
                alertDialog.dismiss());
        share.setOnClickListener(v -> {
            listener.share();
            alertDialog.dismiss();
        });
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(false);
        FrameLayout native_container=(FrameLayout)view.findViewById(R.id.native_container);
        native_container.setVisibility(View.GONE);

        alertDialog.setView(view);
        alertDialog.show();

        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setAttributes(lp);
    }

    /**
     * The context must be an Activity, because it is cast for the ad. Without one, this throws
     * ClassCastException before the dialog is created.
     */
    public void showPickerDialog(Context context, PickerOptionListener listener) {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
        alertDialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.picker_dialog_layout, null, false);
        ImageView close = (ImageView) view.findViewById(R.id.close);
        ImageView camera = (ImageView) view.findViewById(R.id.camera);
        ImageView picker = (ImageView) view.findViewById(R.id.picker);
        Map<String , Object> map=new HashMap<String,Object>();
        map.put("time", 1);
        Report.sendNormal(context, "picker_dialog_show", map);

       // The ad width is the screen width in dp minus 30, and no height is passed, unlike the exit
       // dialog's ad.
       BigWinAD bigWinAD=new BigWinAD((Activity)context,"YOUR_AD_PLACEMENT_ID", UIUtils.getScreenWidthDp(context)-30.0F);

        close.setOnClickListener(v -> alertDialog.dismiss());
        // The dialog is dismissed before the listener runs, so a listener that opens another
        // screen starts with the dialog already gone.
        camera.setOnClickListener(v -> {
            alertDialog.dismiss();
            listener.onTakeCameraSelected();
        });
        picker.setOnClickListener(v -> {
            alertDialog.dismiss();
            listener.onChooseGallerySelected();
        });

        // Destroys the ad on every kind of close, just as in the exit dialog.
        alertDialog.setOnDismissListener(v -> bigWinAD.destroy());

        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(false);
        FrameLayout native_container=(FrameLayout)view.findViewById(R.id.native_container);
        native_container.setVisibility(View.GONE);
        // Unlike the exit dialog, the ad container ends up visible right away rather than waiting
        // for a load callback.
        native_container.setVisibility(View.VISIBLE);
        bigWinAD.fill();
        bigWinAD.show(native_container);
        alertDialog.setView(view);
        alertDialog.show();

        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setAttributes(lp);
    }

    /**
     * No report is sent, and the dialog cannot be cancelled. It closes only through save or close,
     * and each dismisses first and then calls its listener method.
     */
    public void showSaveDialog(Context context,saveListener listener){
        if (alertDialog != null) {
            alertDialog.cancel();
        }
        alertDialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.back_save_dialog_layout, null, false);
        ImageView save = (ImageView) view.findViewById(R.id.save);
        ImageView close = (ImageView) view.findViewById(R.id.close);
        close.setOnClickListener(v -> {
            alertDialog.dismiss();
            listener.close();
        });
        save.setOnClickListener(v -> {
            alertDialog.dismiss();
            listener.doSave();
        });

        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        FrameLayout native_container=(FrameLayout)view.findViewById(R.id.native_container);
        native_container.setVisibility(View.GONE);
        alertDialog.setView(view);
        alertDialog.show();

        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setAttributes(lp);
    }

    /**
     * The entry field is a PhoneCode view. The sure button stays disabled in effect until its code
     * passes the length check below.
     */
    public void showEnterDialog(Context context,enterListener listener){
        if (alertDialog != null) {
            alertDialog.cancel();
        }
        alertDialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.enter_code_dialog_layout, null, false);
        ImageView sure = (ImageView) view.findViewById(R.id.sure);
        ImageView close = (ImageView) view.findViewById(R.id.close);
        PhoneCode editText=(PhoneCode)view.findViewById(R.id.enter);
        Map<String , Object> map=new HashMap<String,Object>();
        map.put("time", 1);
        Report.sendNormal(context, "enter_dialog_show", map);
        close.setOnClickListener(v ->
                alertDialog.dismiss());
        // a share code must have exactly 6 characters
        sure.setOnClickListener(v -> {
                // For example, "12345" (length 5) or null shows an error toast and leaves the
                // dialog open. "123456" is passed to enter() and only then is the dialog
                // dismissed.
                if(editText.getPhoneCode()==null||editText.getPhoneCode().isEmpty()||editText.getPhoneCode().length()!=6){
                    Toast.makeText(context.getApplicationContext(),"分享码错误",Toast.LENGTH_SHORT).show();
                }else {
                    listener.enter(editText.getPhoneCode());
                    alertDialog.dismiss();
                }
            });
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(false);
        FrameLayout native_container=(FrameLayout)view.findViewById(R.id.native_container);
        native_container.setVisibility(View.GONE);
        alertDialog.setView(view);
        alertDialog.show();

        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setAttributes(lp);
    }

    /**
     * Shows the given code in the text view and reports the show, close and import events under
     * fixed names. It cannot be cancelled, so close or link is the only way out.
     */
    public void showLinkDialog(Context context, String code,shareListener listener){
        if (alertDialog != null) {
            alertDialog.cancel();
        }
        alertDialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.link_dialog_layout, null, false);
        ImageView link = (ImageView) view.findViewById(R.id.link);
        ImageView close = (ImageView) view.findViewById(R.id.close);
        TextView codeView=(TextView)view.findViewById(R.id.code);
        codeView.setText(code);
        Report.send(context, "Melon_importskin_guide_show");
        close.setOnClickListener(v -> {
                alertDialog.dismiss();
        Report.send(context, "Melon_importskin_guide_close");
        });
        // The share callback runs before dismiss and before the import event is reported.
        link.setOnClickListener(v -> {
            listener.share();
        alertDialog.dismiss();
        Report.send(context, "Melon_importskin_guide_import");
        });
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        FrameLayout native_container=(FrameLayout)view.findViewById(R.id.native_container);
        native_container.setVisibility(View.GONE);
        alertDialog.setView(view);
        alertDialog.show();

        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setAttributes(lp);
    }
}
