/*
 * Lets the signed-in user submit another person's invite code for a coin award. A tap compares the
 * typed code with the user's own invite. A different code goes to CoinVSDK.Invite on a worker
 * thread. Each outcome is routed either to Failure.Show or to the private tip dialog, which posts
 * its own work to the UI thread so it can be called from the worker. onCreate must set the layout
 * before init, because init looks up views and reads the SDK user into mUser.
 */
package com.ixdazo.app.sdk.coinsdk.UI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdazo.app.sdk.coinsdk.Bean.User;
import com.ixdazo.app.sdk.coinsdk.Exception.SDKErrorException;
import com.ixdazo.app.sdk.coinsdk.Listener.FailListener;
import com.ixdazo.app.sdk.coinsdk.Listener.InviteListener;
import com.ixdazo.app.sdk.coinsdk.R;
import com.ixdazo.app.sdk.coinsdk.Utils.UiUtils;
import com.ixdazo.app.sdk.coinsdk.View.CoinBaseActivity;
import com.ixdazo.app.sdk.coinsdk.api.CoinVSDK;
import com.ixdazo.app.sdk.coinsdk.config.Failure;
import com.ixdazo.app.sdk.coinsdk.thread.ThreadPool;

public class CoinSetInviteActivity extends CoinBaseActivity {

    /**
     * Snapshot of the SDK user, read once in init; only its invite field is used, to reject the
     * user's own code.
     */
    private User mUser;

    private void init() {

        mUser = CoinVSDK.getInstance().getUser();

        findViewById(R.id.set_invite_back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.set_invite_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time so it reflects the current text, and held in a final local so
                // the worker runnable can capture it.
                final String code = ((EditText) CoinSetInviteActivity.this.findViewById(R.id.set_invite_code)).getText().toString();
                // Exact, case-sensitive match with no trimming, so the same code with a trailing
                // space is not caught here and is sent to the server instead.
                if (code.equals(mUser.invite)) {
                    tip(CoinSetInviteActivity.this, "出错了", "邀请码不能为自己", 0);
                } else {
                    // The SDK call runs off the UI thread. Its callbacks call tip and Failure.Show
                    // from there, which is why tip re-posts its dialog work to the UI thread.
                    ThreadPool.runOnWorker(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                CoinVSDK.getInstance().Invite(code, new InviteListener() {
                                    @Override
                                    public void onFailure(String message) {
                                        // Failure.Show handles the message first; the
                                        // invite-specific tip only appears if Failure.Show later
                                        // calls the listener's cancal method.
                                        Failure.Show(CoinSetInviteActivity.this, message, new FailListener() {
                                            @Override
                                            public void cancal(String msg) {
                                                tip(CoinSetInviteActivity.this, "出错了", "邀请码填写有误，请检查后重新输入", 0);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onSuccess(int award) {
                                        // Type 1 makes the dialog button also finish this screen;
                                        // for example an award of 50 puts 50 into the
                                        // congratulation text between the two string halves.
                                        tip(CoinSetInviteActivity.this, "填写成功", "恭喜您获得" + award + "金币", 1);
                                    }
                                });
                            } catch (SDKErrorException e) {
                                e.printStackTrace();
                                // A thrown SDKErrorException only goes through Failure.Show with
                                // an empty callback, so no invite tip follows it.
                                Failure.Show(CoinSetInviteActivity.this, e.getMessage(), new FailListener() {
                                    @Override
                                    public void cancal(String msg) {
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows a title/body dialog with one button on the UI thread. Type 1 finishes the activity
     * when the button is tapped; any other value only dismisses the dialog. Every call here passes
     * this activity as context.
     */
    private void tip(final Context context, final String tip_title, final String tip_body, final int type) {
        ThreadPool.runOnUi(new Runnable() {
            @Override
            public void run() {
                // Not cancelable, so neither back nor an outside tap closes it and the button is
                // the only way out.
                final Dialog dialog = new AlertDialog.Builder(context).setCancelable(false).create();
                LayoutInflater inflater = LayoutInflater.from(context);
                final View tip_view = inflater.inflate(R.layout.dialog_invite_tip, null, false);
                ((TextView) tip_view.findViewById(R.id.invite_tip_title)).setText(tip_title);
                ((TextView) tip_view.findViewById(R.id.invite_tip_body)).setText(tip_body);
                ((TextView) tip_view.findViewById(R.id.invite_tip_button)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // type 1 marks a successful invite: leave the screen as well
                        if (type == 1) {
                            CoinSetInviteActivity.this.finish();
                        }
                        dialog.dismiss();
                    }
                });
                // Returning false leaves key events to the dialog's default handling, which does
                // nothing for back because the dialog is not cancelable.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return false;
                    }
                });
                Window window = dialog.getWindow();
                // A BitmapDrawable with no bitmap draws nothing, so only the inflated layout is
                // visible and the default window background does not show.
                window.setBackgroundDrawable(new BitmapDrawable());
                // Size and content are applied after show(), once the AlertDialog has built its
                // window; setContentView then replaces the builder's content with the custom view.
                dialog.show();
                // 280 dp wide, converted to pixels for the current screen density; height wraps
                // the content.
                window.setLayout(UiUtils.dipToPx(context, 280), ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.setContentView(tip_view);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Overriding finish gives every exit path the same left-enter / right-exit animation pair,
        // including the back arrow and the success dialog.
        overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_right_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_set_invite);
        init();
    }
}
