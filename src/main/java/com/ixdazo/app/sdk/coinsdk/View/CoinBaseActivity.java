package com.ixdazo.app.sdk.coinsdk.View;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the coin SDK screens. They host androidx fragments through getSupportFragmentManager()
 * and set their own content view and exit animation.
 */
public class CoinBaseActivity extends FragmentActivity {
}
