/*
 * Drives WeChat OpenSDK login or binding. onCreate reports a view event, sets the layout,
 * registers the API, then calls initUI, whose button uses that API. The button sends an auth
 * request; the resulting code arrives as an ACTION_WX broadcast carrying key_wx_code, which
 * another part of the app sends after WeChat returns. sendWX passes the code to CoinVSDK.WXLogin
 * on a new thread. Success announces the login with a broadcast and closes the screen. A failure
 * message of at least 32 characters goes on to WXLogin1; shorter ones are shown by Failure.Show.
 * The receiver registered in initUI is unregistered in onDestroy.
 */
package com.ixdazo.app.sdk.coinsdk.UI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ixdazo.app.sdk.coinsdk.Exception.SDKErrorException;
import com.ixdazo.app.sdk.coinsdk.Listener.WXListener;
import com.ixdazo.app.sdk.coinsdk.R;
import com.ixdazo.app.sdk.coinsdk.View.CoinBaseActivity;
import com.ixdazo.app.sdk.coinsdk.api.CoinVSDK;
import com.ixdazo.app.sdk.coinsdk.config.Failure;
import com.ixdazo.app.sdk.coinsdk.manager.Report;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXActivity extends CoinBaseActivity {

    /**
     * Static, so it is resolved when the class first loads; CoinVSDK must already hold its config
     * by the time WXActivity is first referenced.
     */
    private static final String APP_ID = CoinVSDK.getInstance().getCoinSDKConfig().getWXID();

    private IWXAPI api;

    BroadcastReceiver mReceiver;
    IntentFilter intentFilter;
    /**
     * Action and extra key shared with whatever sends the auth code back to this screen.
     */
    public static final String ACTION_WX = "ACTION_WX";
    public static final String KEY_WX_CODE = "key_wx_code";

    private void regToWx() {
        // The third argument asks the SDK to check the app signature; registerApp must run before
        // sendReq is used.
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_right_exit);
    }

    void initUI() {


        findViewById(R.id.wx_back_image).setOnClickListener((v) -> {
            finish();
        });
        findViewById(R.id.wx_btn).setOnClickListener((v) -> {
            // snsapi_userinfo asks for user-info authorization; the state string is returned
            // unchanged in WeChat's response.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        });

        // The auth code comes back through a broadcast once WeChat returns
        intentFilter = new IntentFilter();
        // Only ACTION_WX broadcasts reach mReceiver.
        intentFilter.addAction(ACTION_WX);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the extra yields null, which sendWX ignores.
                String code = intent.getStringExtra(KEY_WX_CODE);
                sendWX(code);
            }
        };
        // RECEIVER_NOT_EXPORTED delivers only this app's broadcasts, so the code sender must live
        // in the same app.
        ContextCompat.registerReceiver(this, mReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Report.send(this, "wx_show_show");
        setContentView(R.layout.activity_wx);
        regToWx();
        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initUI, which onCreate always calls.
        unregisterReceiver(mReceiver);
    }

    void sendWX(String code) {
        if (code != null) {
            // The SDK call runs on a fresh thread. UI work in the success paths is posted back
            // with runOnUiThread.
            new Thread(() -> {
                try {
                    CoinVSDK.getInstance().WXLogin(code, new WXListener() {
                        @Override
                        public void onFailure(String message) {
                            // A long failure payload is passed on to the second login call
                            if (message != null && message.length() >= 32) {
                                try {
                                    CoinVSDK.getInstance().WXLogin1(message, new WXListener() {
                                        @Override
                                        public void onFailure(String message) {
                                            Failure.Show(WXActivity.this, message, (m) -> {
                                            });
                                        }

                                        @Override
                                        public void onSuccess() {
                                            // Login success reports wx_login_success and shows a
                                            // toast. It then sends the same login broadcast as the
                                            // bind path and closes the screen.
                                            runOnUiThread(() -> {
                                                Report.send(WXActivity.this, "wx_login_success");
                                                Toast.makeText(getApplicationContext(), "登陆成功", Toast.LENGTH_SHORT).show();
                                                Intent intent = new Intent("com.nx.game.win.champion.WECHAT_LOGIN");
                                                sendBroadcast(intent);
                                                finish();
                                            });
                                        }
                                    });
                                } catch (SDKErrorException e) {
                                    e.printStackTrace();
                                    Failure.Show(WXActivity.this, e.getMessage(), (failure) -> {
                                        // Only NEED_LOGIN calls onResume again, and any other
                                        // code does nothing further.
                                        if (failure.equals(Failure.NEED_LOGIN)) {
                                            onResume();
                                        }
                                    });
                                }
                            } else {
                                Failure.Show(WXActivity.this, message, (m) -> {
                                });
                            }
                        }

                        @Override
                        public void onSuccess() {
                            // Bind success differs from the second-call path only in its report
                            // event and toast text.
                            runOnUiThread(() -> {
                                Report.send(WXActivity.this, "wx_bind_success");
                                Toast.makeText(getApplicationContext(), "绑定成功", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent("com.nx.game.win.champion.WECHAT_LOGIN");
                                sendBroadcast(intent);
                                finish();
                            });
                        }
                    });
                } catch (SDKErrorException e) {
                    e.printStackTrace();
                    // Same handling as the inner catch: only a NEED_LOGIN failure calls onResume.
                    Failure.Show(WXActivity.this, e.getMessage(), (failure) -> {
                        if (failure.equals(Failure.NEED_LOGIN)) {
                            onResume();
                        }
                    });
                }
            }).start();
        }
    }
}
