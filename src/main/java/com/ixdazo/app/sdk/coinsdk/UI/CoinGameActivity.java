/*
 * Runs the coin mini-games in one screen by swapping a fragment inside game_frameLayout, and for
 * two of the games adds a banner ad below it. onCreate builds all seven fragment instances once
 * and attaches the one chosen by the "game" extra. onNewIntent reuses those same instances,
 * detaching the old game before attaching the new one. Every touch on the screen first goes
 * through a listener that measures swipes and drives CoinLookFragment, whichever game is shown.
 * showBanner loads an ad into the banner container and reports each display with a place tag.
 */
package com.ixdazo.app.sdk.coinsdk.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixdazo.app.sdk.coinsdk.Fragment.CoinLookFragment;
import com.ixdazo.app.sdk.coinsdk.Fragment.DigFragment;
import com.ixdazo.app.sdk.coinsdk.Fragment.GrabFragment;
import com.ixdazo.app.sdk.coinsdk.Fragment.MotionFragment;
import com.ixdazo.app.sdk.coinsdk.Fragment.ScratchCardFragment;
import com.ixdazo.app.sdk.coinsdk.Fragment.TreasureFragment;
import com.ixdazo.app.sdk.coinsdk.Fragment.TurntableFragment;
import com.ixdazo.app.sdk.coinsdk.Listener.ADListener;
import com.ixdazo.app.sdk.coinsdk.Listener.MotionListener;
import com.ixdazo.app.sdk.coinsdk.R;
import com.ixdazo.app.sdk.coinsdk.Utils.LOG;
import com.ixdazo.app.sdk.coinsdk.Utils.UiUtils;
import com.ixdazo.app.sdk.coinsdk.View.CoinBaseActivity;
import com.ixdazo.app.sdk.coinsdk.manager.BigWinAD;
import com.ixdazo.app.sdk.coinsdk.manager.Report;

import java.util.HashMap;

/**
 * Hosts one game fragment at a time, picked by the "game" extra (0 to 6). The field mGame records
 * which one is attached so that onNewIntent can remove it before adding the next.
 */
public class CoinGameActivity extends CoinBaseActivity implements MotionListener {
    /**
     * A value outside 0 to 6 attaches nothing and is still stored, so the next onNewIntent removes
     * nothing either.
     */
    private int mGame;
    /**
     * mBannerContainer holds at most one ad view, since it is emptied before each load; mTitle is
     * visible only while game 5 is shown.
     */
    private RelativeLayout mBannerContainer,mTitle;
    /**
     * Each game fragment is created once in onCreate and reused by every onNewIntent, so any state
     * it holds carries over between visits.
     */
    private TurntableFragment turntableFragment;
    private TreasureFragment treasureFragment;
    private ScratchCardFragment scratchCardFragment;
    private GrabFragment grabFragment;
    private DigFragment digFragment;
    private CoinLookFragment lookFragment;
    /**
     * Set in onCreate and read by dispatchTouchEvent for every touch on the screen.
     */
    private CoinLookFragment.MyOnTouchListener onTouchListener;
    private MotionFragment motionFragment;

    /**
     * Required by MotionListener; this screen does nothing with it.
     */
    @Override
    public void sendMessage() {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener runs before the normal dispatch and its return value is ignored, so views
        // still get every event and swipe tracking runs for whichever game is attached.
        onTouchListener.onTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including the back image's click, so each exit from this screen
        // plays the same left-enter, right-exit animation.
        overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_right_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        // All seven fragments exist before the touch listener or any transaction refers to them.
        treasureFragment = new TreasureFragment();
        turntableFragment = new TurntableFragment();
        scratchCardFragment = new ScratchCardFragment();
        grabFragment = new GrabFragment();
        digFragment = new DigFragment();
        lookFragment = new CoinLookFragment();
        motionFragment = new MotionFragment(true);
        findViewById(R.id.game_back_image).setOnClickListener(v -> finish());
        mBannerContainer = findViewById(R.id.banner_container);
        mTitle = findViewById(R.id.game_title);
        // The title starts hidden; only game 5 turns it on.
        mTitle.setVisibility(View.GONE);
        onTouchListener = (event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Start points are written into the look fragment's public fields so ACTION_UP
                    // can compute the offset against them.
                    lookFragment.startX = event.getX();
                    lookFragment.startY = event.getY();
                    LOG.D("aaaaaaaaaaa", "ACTION_DOWN:" + lookFragment.startY);
                    break;
                case MotionEvent.ACTION_UP:
                    // Offsets are end minus start, so a move up or left gives a negative value.
                    lookFragment.offSetX = event.getX() - lookFragment.startX;
                    lookFragment.offSetY = event.getY() - lookFragment.startY;
                    LOG.D("aaaaaaaaaaa", "ACTION_UP:" + lookFragment.offSetY);
                    // Example: down at y=500 and up at y=430 gives offSetY=-70, below -40, so
                    // swipeUp runs. Because this test comes first, offSetY=-50 with offSetX=60
                    // also counts as up. Moves within 40 pixels on both axes call neither method.
                    if (lookFragment.offSetY < -40 || lookFragment.offSetX < -40) {//上滑
                        lookFragment.swipeUp();
                    } else if (lookFragment.offSetY > 40 || lookFragment.offSetX > 40) {//下滑
                        lookFragment.swipeDown();
                    }
                    break;
                default:
                    break;
            }
            // Always returns true, but dispatchTouchEvent does not use the value.
            return true;
        };
        // A missing extra defaults to 0, the turntable game.
        mGame = getIntent().getIntExtra("game", 0);
        switch (mGame) {
            case 0:
                // commitNow attaches the fragment synchronously, before showBanner or any later
                // call runs.
                getSupportFragmentManager().beginTransaction().add(R.id.game_frameLayout, turntableFragment).commitNow();
                // The string becomes the "place" value in the ad report, telling the turntable
                // banner apart from the scratch card banner.
                showBanner("dzp");
                break;
            case 1:
                getSupportFragmentManager().beginTransaction().add(R.id.game_frameLayout, treasureFragment).commitNow();
                break;
            case 2:
                getSupportFragmentManager().beginTransaction().add(R.id.game_frameLayout, scratchCardFragment).commitNow();
                showBanner("ggl");
                break;
            case 3:
                getSupportFragmentManager().beginTransaction().add(R.id.game_frameLayout, grabFragment).commitNow();
                break;
            case 4:
                getSupportFragmentManager().beginTransaction().add(R.id.game_frameLayout, digFragment).commitNow();
                break;
            case 5:
                mTitle.setVisibility(View.VISIBLE);
                getSupportFragmentManager().beginTransaction().add(R.id.game_frameLayout, lookFragment).commitNow();
                break;
            case 6:
                getSupportFragmentManager().beginTransaction().add(R.id.game_frameLayout, motionFragment).commitNow();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The fragment instances made in onCreate are reused. The current one, found by the old mGame,
     * is removed first so the container never holds two games.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Uses the old mGame to find the attached fragment; it must run before mGame is
        // overwritten.
        switch (mGame) {
            case 0:
                getSupportFragmentManager().beginTransaction().remove(turntableFragment).commitNow();
                break;
            case 1:
                getSupportFragmentManager().beginTransaction().remove(treasureFragment).commitNow();
                break;
            case 2:
                getSupportFragmentManager().beginTransaction().remove(scratchCardFragment).commitNow();
                break;
            case 3:
                getSupportFragmentManager().beginTransaction().remove(grabFragment).commitNow();
                break;
            case 4:
                getSupportFragmentManager().beginTransaction().remove(digFragment).commitNow();
                break;
            case 5:
                // Hides the title when leaving game 5, since onCreate's hiding does not run again.
                mTitle.setVisibility(View.GONE);
                getSupportFragmentManager().beginTransaction().remove(lookFragment).commitNow();
                break;
            case 6:
                getSupportFragmentManager().beginTransaction().remove(motionFragment).commitNow();
                break;
            default:
                break;
        }
        // Clears any banner from the previous game, so games 1, 3, 4, 5 and 6 show none.
        mBannerContainer.removeAllViews();
        // As in onCreate, a missing extra falls back to game 0.
        mGame = intent.getIntExtra("game", 0);
        switch (mGame) {
            case 0:
                getSupportFragmentManager().beginTransaction().add(R.id.game_frameLayout, turntableFragment).commitNow();
                showBanner("dzp");
                break;
            case 1:
                getSupportFragmentManager().beginTransaction().add(R.id.game_frameLayout, treasureFragment).commitNow();
                break;
            case 2:
                getSupportFragmentManager().beginTransaction().add(R.id.game_frameLayout, scratchCardFragment).commitNow();
                showBanner("ggl");
                break;
            case 3:
                getSupportFragmentManager().beginTransaction().add(R.id.game_frameLayout, grabFragment).commitNow();
                break;
            case 4:
                getSupportFragmentManager().beginTransaction().add(R.id.game_frameLayout, digFragment).commitNow();
                break;
            case 5:
                mTitle.setVisibility(View.VISIBLE);
                getSupportFragmentManager().beginTransaction().add(R.id.game_frameLayout, lookFragment).commitNow();
                break;
            case 6:
                getSupportFragmentManager().beginTransaction().add(R.id.game_frameLayout, motionFragment).commitNow();
                break;
            default:
                break;
        }
    }

    /**
     * Empties the container first so repeated calls do not stack ads. The ad is as wide as the
     * screen in dp and 55 high. Its listener reports each display with the place tag and empties
     * the container when the ad closes. Click, failure, load and reward callbacks do nothing.
     */
    public void showBanner(final String type) {
        mBannerContainer.removeAllViews();
        BigWinAD bigWinAD = new BigWinAD(this, "YOUR_BANNER_AD_ID", UiUtils.getScreenWidthDp(this), 55);
        bigWinAD.setADListener(new ADListener() {
            @Override
            public void onAdShow() {
                HashMap<String, String> map = new HashMap<>();
                map.put("place", type);
                // The report carries one entry, "place", set to the caller's tag such as "dzp" or
                // "ggl".
                Report.send(CoinGameActivity.this, "NX_ad_banner_show", map);
            }

            @Override
            public void onAdClose() {
                // Closing the ad frees the banner area, and the same container is cleared again
                // before the next ad loads.
                mBannerContainer.removeAllViews();
            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onShowFailed(String error) {

            }

            @Override
            public void onLoadSuss() {
            }

            @Override
            public void onReward() {

            }
        });
        // fill is called before show, which puts the ad into mBannerContainer.
        bigWinAD.fill();
        bigWinAD.show(mBannerContainer);
    }

}
