/*
 * Lists the user's cash-out orders. onCreate binds an OrderAdapter, built on an empty list, to the
 * ListView, with order_empty as the list's empty view. It then calls initOrder, which fetches the
 * orders on a worker thread and hands them to the adapter on the UI thread. A failed fetch shows
 * its message through Failure.Show and leaves the adapter untouched.
 */
package com.ixdazo.app.sdk.coinsdk.UI;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ixdazo.app.sdk.coinsdk.Adapter.OrderAdapter;
import com.ixdazo.app.sdk.coinsdk.Bean.Order;
import com.ixdazo.app.sdk.coinsdk.Exception.SDKErrorException;
import com.ixdazo.app.sdk.coinsdk.Listener.FailListener;
import com.ixdazo.app.sdk.coinsdk.R;
import com.ixdazo.app.sdk.coinsdk.View.CoinBaseActivity;
import com.ixdazo.app.sdk.coinsdk.api.APIRequest;
import com.ixdazo.app.sdk.coinsdk.config.Failure;
import com.ixdazo.app.sdk.coinsdk.manager.Report;
import com.ixdazo.app.sdk.coinsdk.thread.ThreadPool;

import java.util.ArrayList;
import java.util.List;

/**
 * Cash-out records of every state, newest as the server sends them. The empty text shows while
 * there are none.
 */
public class CoinOrderActivity extends CoinBaseActivity {
    /**
     * Created in onCreate before initOrder starts, so the UI-thread update always finds it set.
     */
    private OrderAdapter mAdapter;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_right_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_order);
        // Reported once for each creation of the screen.
        Report.send(this, "cashout_log_show");
        findViewById(R.id.order_back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Starts empty so the list can be laid out at once; the empty view shows until the fetched
        // orders arrive.
        mAdapter = new OrderAdapter(this, new ArrayList<Order>());
        ListView listView = findViewById(R.id.order_list);
        // Set before the adapter, so an empty list shows the empty text from the first layout.
        listView.setEmptyView(findViewById(R.id.order_empty));
        listView.setAdapter(mAdapter);
        // The fetch starts last, after the adapter and empty view are in place.
        initOrder();
    }

    void initOrder() {
        ThreadPool.runOnWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    // State 0 asks for the orders of every state.
                    final List<Order> list = new APIRequest(getApplicationContext()).getOrderList(0);
                    ThreadPool.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            // The list reaches the adapter on the UI thread, since views may only
                            // be changed on that thread.
                            mAdapter.upData(list);
                        }
                    });
                } catch (SDKErrorException e) {
                    e.printStackTrace();
                    // On error the adapter keeps its empty list, so the empty text stays on
                    // screen.
                    Failure.Show(CoinOrderActivity.this, e.getMessage(), new FailListener() {
                        @Override
                        public void cancal(String code) {

                        }
                    });
                }
            }
        });
    }
}
