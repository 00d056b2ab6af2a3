/*
 * Shows the page named by the privacy string resource in a WebView, with JavaScript turned on. A
 * plain WebViewClient keeps links the user follows inside this view rather than handing them to
 * another app. The back image closes the screen with the slide-back animation.
 */
package com.ixdazo.app.sdk.coinsdk.UI;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdazo.app.sdk.coinsdk.R;
import com.ixdazo.app.sdk.coinsdk.View.CoinBaseActivity;

/**
 * In-app page opened from the settings screen: the privacy policy, with links kept in the page.
 */
public class WebActivity extends CoinBaseActivity {

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_right_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        findViewById(R.id.web_back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a client, a followed link would leave the screen.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.privacy));
    }
}
