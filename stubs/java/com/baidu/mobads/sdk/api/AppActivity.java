// Stand-in for the Baidu content union SDK: AppActivity, the page that opens when a feed item is
// clicked. It shows the item's title bar (tap to go back) and its page in a WebView.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppActivity extends Activity {

    static final String EXTRA_URL = "url";
    static final String EXTRA_TITLE = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("‹  " + getIntent().getStringExtra(EXTRA_TITLE));
        title.setTextSize(18);
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(0xFF3949AB);
        title.setPadding(32, 32, 32, 32);
        title.setOnClickListener(v -> finish());
        root.addView(title, new LinearLayout.LayoutParams(-1, -2));
        WebView web = new WebView(this);
        root.addView(web, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
        web.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
