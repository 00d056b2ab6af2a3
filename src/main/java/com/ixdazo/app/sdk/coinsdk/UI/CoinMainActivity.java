/*
 * Shows the main coin fragment under a translucent status bar, attaching it synchronously in
 * onCreate. Permission results are passed to that fragment before the default handling. finish
 * plays the same exit animation as the other coin screens.
 */
package com.ixdazo.app.sdk.coinsdk.UI;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ixdazo.app.sdk.coinsdk.Fragment.CoinMainFragment;
import com.ixdazo.app.sdk.coinsdk.R;
import com.ixdazo.app.sdk.coinsdk.Utils.StatusBarUtil;
import com.ixdazo.app.sdk.coinsdk.View.CoinBaseActivity;

public class CoinMainActivity extends CoinBaseActivity {
    private CoinMainFragment mMainFragment;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_right_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        mMainFragment = CoinMainFragment.newInstance(true);
        // replace with commitNow attaches the fragment at once, so mMainFragment is in place
        // before any permission result arrives.
        getSupportFragmentManager().beginTransaction().replace(R.id.coin_main_frameLayout, mMainFragment).commitNow();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The fragment sees the result first, then the activity's default handling runs.
        mMainFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
