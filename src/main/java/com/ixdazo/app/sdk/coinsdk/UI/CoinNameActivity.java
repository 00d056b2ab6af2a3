/*
 * Takes the real name for a cash-out and submits the order. onCreate reads the tier code into
 * mCommodity. The button trims the typed name and passes it to getMoney, which calls APIRequest on
 * a worker thread. On success the UI thread reports the event, broadcasts the withdrawal, shows a
 * toast and closes the screen. A failure reported by the callback, or a thrown SDKErrorException,
 * goes to Failure.Show.
 */
package com.ixdazo.app.sdk.coinsdk.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixdazo.app.sdk.coinsdk.Exception.SDKErrorException;
import com.ixdazo.app.sdk.coinsdk.Listener.FailListener;
import com.ixdazo.app.sdk.coinsdk.Listener.MoneyListener;
import com.ixdazo.app.sdk.coinsdk.R;
import com.ixdazo.app.sdk.coinsdk.View.CoinBaseActivity;
import com.ixdazo.app.sdk.coinsdk.api.APIRequest;
import com.ixdazo.app.sdk.coinsdk.config.Failure;
import com.ixdazo.app.sdk.coinsdk.manager.Report;
import com.ixdazo.app.sdk.coinsdk.thread.ThreadPool;

/**
 * Real-name step of a cash-out. The "Commodity" extra is the code of the tier picked in
 * CoinMoneyActivity; the order is asked for with the name typed here.
 */
public class CoinNameActivity extends CoinBaseActivity {
    /**
     * Read once in onCreate and sent with the order; getStringExtra gives null when the intent has
     * no "Commodity" extra.
     */
    private String mCommodity;

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish(), so both ways out play the same slide-back animation: the
        // back image and closing after a successful order.
        overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_right_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_name);
        mCommodity = getIntent().getStringExtra("Commodity");
        findViewById(R.id.name_back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.name_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed, so a name of only spaces counts as empty and is never sent.
                String name = ((EditText) findViewById(R.id.name_edit)).getText().toString().trim();
                if (name.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "请输入真实姓名", Toast.LENGTH_SHORT).show();
                } else {
                    getMoney(name);
                }
            }
        });
    }

    void getMoney(final String name) {
        // Both error paths share this listener. Its cancal does nothing, so this screen takes no
        // step of its own after an error is shown.
        final FailListener failListener = new FailListener() {
            @Override
            public void cancal(String code) {

            }
        };
        // The request runs off the UI thread; its outcome comes back through MoneyListener or as a
        // thrown SDKErrorException.
        ThreadPool.runOnWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    new APIRequest(getApplicationContext()).getMoney(name, mCommodity, new MoneyListener() {
                        @Override
                        public void onSuccess() {
                            // The report, broadcast, toast and finish are posted to the UI thread
                            // through ThreadPool.runOnUi.
                            ThreadPool.runOnUi(new Runnable() {
                                @Override
                                public void run() {
                                    Report.send(CoinNameActivity.this, "cashout_success");
                                    // Lets the game host tell the game that the cash-out went through.
                                    sendBroadcast(new Intent("com.nx.game.win.champion.WITHDRAWAL"));
                                    Toast.makeText(getApplicationContext(), "提现申请成功，请等待审核", Toast.LENGTH_LONG).show();
                                    // The screen closes only on success; after a failure it stays
                                    // open with the typed name in the field.
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onFailure(String error) {
                            // Shows the error text the request reports.
                            Failure.Show(CoinNameActivity.this, error, failListener);
                        }
                    });
                } catch (SDKErrorException e) {
                    e.printStackTrace();
                    // A thrown SDKErrorException is shown the same way, using its message.
                    Failure.Show(CoinNameActivity.this, e.getMessage(), failListener);
                }
            }
        });
    }
}
