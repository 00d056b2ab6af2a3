/*
 * The start: Robolectric plays Android's part (the host on these machines). It starts the
 * stand-in servers, lets Robolectric build the Application named in the manifest, launches the
 * launcher activity through create, start and resume, prints the texts the first screen shows
 * and writes a screenshot of it to target/start-screen.png.
 * Run: mvn -q test -Dtest=StartApp#start -Dsurefire.failIfNoSpecifiedTests=false
 * The coin centre: a plain host activity calls CoinSDK.startCoinMainActivity as a caller of the
 * coin SDK would; the screen it starts is built, its texts printed and target/coin-centre.png written.
 * Run: mvn -q test -Dtest=StartApp#coinCentre -Dsurefire.failIfNoSpecifiedTests=false
 */
package stubs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdazo.app.sdk.coinsdk.CoinSDK;
import com.ixdazo.app.sdk.coinsdk.UI.CoinMainActivity;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServers.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup().get();
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        show(activity, activity.getWindow().getDecorView(), "target/start-screen.png");
    }

    @Test
    public void coinCentre() throws Exception {
        StubServers.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CoinSDK.getInstance().startCoinMainActivity(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        CoinMainActivity centre = Robolectric.buildActivity(CoinMainActivity.class, started).setup().get();
        // the page's cover goes once the account and its task lists are in
        View cover = centre.findViewById(com.ixdazo.app.sdk.coinsdk.R.id.splash);
        for (int i = 0; i < 300 && cover.getVisibility() == View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // the page covers the launcher's views of the layout both screens share: its texts are the screen's
        show(centre, centre.findViewById(com.ixdazo.app.sdk.coinsdk.R.id.coin_main_frameLayout), "target/coin-centre.png");
    }

    /** Prints the texts shown under texts and writes the activity's screenshot. */
    private static void show(Activity activity, View texts, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName() + " shows:");
        printTexts(texts);
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file);
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
