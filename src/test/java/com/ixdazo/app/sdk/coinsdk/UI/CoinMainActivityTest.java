package com.ixdazo.app.sdk.coinsdk.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixdazo.app.sdk.coinsdk.CoinSDK;
import com.ixdazo.app.sdk.coinsdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class CoinMainActivityTest {

    @Before
    public void setUp() {
        TestSupport.freshStart();
    }

    @Test
    public void headerShowsAccount() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CoinSDK.getInstance().startCoinMainActivity(host);
        android.content.Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        ActivityController<CoinMainActivity> c = Robolectric.buildActivity(CoinMainActivity.class, started).setup();
        CoinMainActivity a = c.get();
        TestSupport.until(() -> ((TextView) a.findViewById(R.id.main_invite_code)).getText().toString().startsWith("邀请码: "));
        TestSupport.idle(3000);
        System.out.println("NAME " + ((TextView) a.findViewById(R.id.main_name_text)).getText());
        System.out.println("COIN " + ((TextView) a.findViewById(R.id.main_mycoin_text)).getText());
        System.out.println("SPLASH " + a.findViewById(R.id.splash).getVisibility());
        for (int id : new int[]{R.id.main_task1_list, R.id.main_task2_list}) {
            android.widget.ListView l = a.findViewById(id);
            System.out.println("LIST count=" + l.getCount() + " children=" + l.getChildCount() + " h=" + l.getHeight());
            for (int i = 0; i < l.getChildCount(); i++) {
                View r = l.getChildAt(i);
                System.out.println("  " + ((TextView) r.findViewById(R.id.task_name_text)).getText() + " | " + ((TextView) r.findViewById(R.id.task_btn)).getText());
            }
        }
        for (int id : new int[]{R.id.main_task3_0item, R.id.main_task3_02item, R.id.main_task3_1item, R.id.main_task3_5item}) {
            View r = a.findViewById(id);
            System.out.println("ROW " + r.getVisibility() + " " + ((TextView) r.findViewById(R.id.task_name_text)).getText() + " | " + ((TextView) r.findViewById(R.id.task_btn)).getText()+ " | " + ((TextView) r.findViewById(R.id.task_coin_text)).getText());
        }
        System.out.println("TIME " + ((TextView) a.findViewById(R.id.time)).getText() + " N1 " + ((TextView) a.findViewById(R.id.coin_num1)).getText()+ " D1 " + ((TextView) a.findViewById(R.id.day1)).getText() + " SIGN " + ((TextView) a.findViewById(R.id.signin_coin_text)).getText());
        System.out.println("ROLL " + ((com.yy.mobile.rollingtextview.RollingTextView) a.findViewById(R.id.main_mycoin_text1)).getText() + " today " + ((TextView) a.findViewById(R.id.main_todayCoin_text)).getText());
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
