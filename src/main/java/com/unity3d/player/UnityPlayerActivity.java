/*
 * Hosts the Unity player behind a splash screen that holds a login button, a percentage progress
 * bar and a splash ad container. Startup registers broadcast receivers. A stored login flag, or a
 * login broadcast, then attaches the Unity view, starts a two-phase progress animation and loads a
 * splash ad. The splash view closes only when the "openGame" broadcast has finished the bar and
 * the ad has either shown or failed. Lifecycle, input and memory events are forwarded to the
 * player, a resume after a pause may show a fresh splash ad, and play time is reported on home, on
 * recents and on destroy.
 */
package com.unity3d.player;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zendeto.best.player.game.R;
import com.zendeto.best.player.game.activity.ImagePickerActivity;
import com.zendeto.best.player.game.api.IUnityRequest;
import com.zendeto.best.player.game.api.UnityRequest;
import com.zendeto.best.player.game.listener.ADListener;
import com.zendeto.best.player.game.manager.BigWinAD;
import com.zendeto.best.player.game.manager.PreferencesManager;
import com.zendeto.best.player.game.manager.RemoteManager;
import com.zendeto.best.player.game.manager.Report;
import com.zendeto.best.player.game.manager.SharedPreferencesUtil;
import com.zendeto.best.player.game.thread.ThreadPool;
import com.zendeto.best.player.game.utils.DialogUtils;
import com.zendeto.best.player.game.utils.LOG;
import com.zendeto.best.player.game.utils.NetworkUtils;
import com.zendeto.best.player.game.utils.UIUtils;
import com.umeng.umlink.MobclickLink;
import com.umeng.umlink.UMLinkListener;

import java.util.HashMap;
import java.util.Map;

public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents, IUnityRequest
{
	/**
	 * Package-private so SplashAdListener can log under the same tag.
	 */
	final String TAG = UnityPlayerActivity.class.getSimpleName();
	protected UnityPlayer mUnityPlayer;
	private ViewGroup mBannerContainer;
	private BigWinAD mNXBannerAD;
	private LinearLayout mSplashView;
	private View mSplashProgressBar;
	private ValueAnimator mSplashProgressAnimator;
	private TextView mProgressText;
	/**
	 * Set by hideView once the game signals it is ready. It switches the bar to its final phase
	 * and lets the animation end close the splash.
	 */
	private boolean isInitialize = false;
	/**
	 * Set once the startup splash ad has shown or failed. The splash view is hidden only when this
	 * and isInitialize are both true.
	 */
	private boolean hasShow = false;
    private HomeReceiver mHomeReceiver;
    private GameReceiver mGameReceiver;
    private UnityRequestReceiver unityRequestReceiver;
	private NetWorkChangReceiver mNetworkChangeReceiver;
	/**
	 * Start of the interval that reportExit measures; each report restarts it.
	 */
	private long playStartTime = 0;
	private boolean isClickRecentApps = false;


	private static int REQUESTCODE = 101;
	/**
	 * Requested as one batch: a single denied entry triggers a request for the whole list.
	 */
	private String[] mPermissions = {
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_NETWORK_STATE,
			Manifest.permission.ACCESS_WIFI_STATE,
			Manifest.permission.ACCESS_FINE_LOCATION};
	private FrameLayout mUnityLayout;

	/**
	 * Package-private because SplashAdListener reads and clears these. mSplashAD holds only the ad
	 * shown on resume; the startup ad stays a local in startSplashAd.
	 */
	FrameLayout mSplashAdLayout;
	BigWinAD mSplashAD;
	/**
	 * Subclass hook that rewrites the "unity" intent extra; the default returns it unchanged, and
	 * null passes through as null.
	 */
	protected String updateUnityCommandLineArguments(String cmdLine)
	{
		return cmdLine;
	}
	/**
	 * Example: with playStartTime 10000 and a current time of 70000, gameTime 60000 is sent and
	 * playStartTime becomes 70000.
	 */
	private void reportExit()
	{
		Map<String,Object> params = new HashMap<>();
		// If the clock moved backwards the time is clamped to 0. playStartTime is reset afterwards, so a
		// home-key report followed by onDestroy counts each interval once.
		long useTime =  System.currentTimeMillis() - playStartTime;
		params.put("gameTime",useTime<0?0:useTime);
		Report.sendNormal(this,"user_play_time",params);
		playStartTime =  System.currentTimeMillis();

		UnityRequest.ExitReport();
	}
	/**
	 * Deep-link callbacks; onNewIntent passes this adapter along with the intent's data. An
	 * install with a non-empty uri is handed back to handleUMLinkURI with this same adapter. An
	 * install with no params and an empty uri shows a notice dialog instead.
	 */
	UMLinkListener umlinkAdapter = new UMLinkListener() {
		/**
		 * <p>
		 * 安装后返回的链接参数 	uri: 链接对应的参数Uri
		 *                      params: 链接对应的参数Params
		 * </p>
		 */

		@Override
		public void onInstall(HashMap<String, String> params, Uri uri) {

			if (params.isEmpty() && uri.toString().isEmpty()) {

				AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayerActivity.this);
				builder.setMessage( "没有匹配到新装参数");
				builder.setNegativeButton("OK", (dialog, which) -> {

				});

				builder.show();
			} else if (!(uri.toString().isEmpty())) {
				MobclickLink.handleUMLinkURI(UnityPlayerActivity.this, uri, umlinkAdapter);
			}
		}
		/**
		 * <p>
		 * 点击链接进入APP的回调 	paths:链接路径
		 * params:链接携带的参数
		 * </p>
		 */
		@Override
		public void onLink(String paths, HashMap<String, String> params) {

			// Only a non-empty "code" parameter opens the dialog. Confirming it starts the picture
			// chooser with that code.
			if (!(params.isEmpty())) {
				String code = params.get("code");
				if(code != null && !code.isEmpty()) {
					DialogUtils.getInstance().showLinkDialog(UnityPlayerActivity.this,code, () -> UnityRequest.startPicChoose(code));
				}
			}
		}

		/**
		 * <p>
		 * 出现错误回调 	message: 错误信息
		 * </p>
		 */
		@Override
		public void onError(String message) {
			// Shows the SDK's message as-is, with an OK button that only dismisses the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayerActivity.this);
			builder.setMessage( message);
			builder.setNegativeButton("OK", (dialog, which) -> {

			});

			builder.show();
		}

	};
	// Setup activity layout
	@Override protected void onCreate (Bundle savedInstanceState)
	{
		// requestWindowFeature must run before any content is set, so these window calls come
		// before setContentView.
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The rewritten value is stored back into the intent before the player is constructed.
		String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
		getIntent().putExtra("unity", cmdLine);

		// Passing this activity as the lifecycle listener is what routes onUnityPlayerQuitted and
		// onUnityPlayerUnloaded here.
		mUnityPlayer = new UnityPlayer(this, this);

		// The Unity view is not attached here; loginSuccess adds it to mUnityLayout.
		setContentView(R.layout.activity_main);
		// init comes after setContentView because initUi and the click listeners look up views
		// from activity_main.
		init();
		// Unity need to get the focus to receive the onTouch
		mUnityPlayer.requestFocus();

	}
	/**
	 * Cancels only an animator that is still running. A cancel also delivers onAnimationEnd, which
	 * is why startProgressAnim strips listeners before calling this.
	 */
	private void cancelAnim() {
		if (mSplashProgressAnimator != null && mSplashProgressAnimator.isRunning()) {
			mSplashProgressAnimator.cancel();
		}
	}
	private void cleanCachePic(){
		ImagePickerActivity.clearCache(this);
	}
	/**
	 * The result arrives in onRequestPermissionsResult; nothing is requested when every permission
	 * is already granted.
	 */
	private void getPermissions(){
		if(lacksPermissions(this,mPermissions)){
			ActivityCompat.requestPermissions(UnityPlayerActivity.this,mPermissions, REQUESTCODE);
		}
	}
	private void init() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// UnityRequest is initialised with this activity first, since the login button and the
		// receivers below call its static methods.
		UnityRequest.init(this);
        mGameReceiver = new GameReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("openGame");
        // Not exported, so only broadcasts sent from inside this app reach the receiver.
        ContextCompat.registerReceiver(this, mGameReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);


		playStartTime = System.currentTimeMillis();
		// The play-start time is also stored under "back_notification".
		SharedPreferencesUtil.setParam(this,"back_notification",playStartTime);
		initUi();
        initHomeReceiver();
        initUnityRequestReceiver();
		getPermissions();

		// A "from" extra marks a launch from a notification. It is reported with type "inOther",
		// while onNewIntent reports the same event as "inGame".
		if(getIntent().getStringExtra("from") != null) {
			Map<String, Object> params = new HashMap<>();
			params.put("title", getIntent().getStringExtra("title"));
			params.put("content", getIntent().getStringExtra("content"));
			params.put("type", "inOther");
			params.put("time", 1);
			Report.sendNormal(this, "NX_notify_click", params);
		}

		cleanCachePic();


		// Stays invisible until loginSuccess swaps it in for the login button.
		findViewById(R.id.progress_box).setVisibility(View.INVISIBLE);

		findViewById(R.id.login).setOnClickListener(view -> {
			UnityRequest.startWeChatLogin();
		});


		findViewById(R.id.privacy).setOnClickListener(v -> {
			Uri uri = Uri.parse("https://docs.example/privacy");
			Intent it = new Intent();
			it.setAction(Intent.ACTION_VIEW);
			it.setData(uri);
			startActivity(it);
		});

		findViewById(R.id.service).setOnClickListener(v -> {
			Uri uri = Uri.parse("https://docs.example/service");
			Intent it = new Intent();
			it.setAction(Intent.ACTION_VIEW);
			it.setData(uri);
			startActivity(it);
		});
		// A stored login flag skips the login button and goes straight to loginSuccess.
		boolean wxlogin = (boolean) SharedPreferencesUtil.getParam(this,"wxlogin",false);
		if(wxlogin){
			loginSuccess();
		}
    }

	/**
	 * The "reason" extra of ACTION_CLOSE_SYSTEM_DIALOGS tells HomeReceiver whether home or recents
	 * was pressed.
	 */
	private void initHomeReceiver() {
        mHomeReceiver = new HomeReceiver();
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        homeFilter.setPriority(1000);
        registerReceiver(mHomeReceiver, homeFilter);
    }
	private void initNetChangeReceiver() {
		mNetworkChangeReceiver = new NetWorkChangReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		intentFilter.addAction("android.net.wifi.STATE_CHANGE");
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(mNetworkChangeReceiver, intentFilter);
	}
	private void initUi(){
		mUnityLayout = (FrameLayout) findViewById(R.id.unity_layout);
		mSplashView = (LinearLayout) findViewById(R.id.splash_view);
		mSplashAdLayout = findViewById(R.id.splash_ad_layout);
		mBannerContainer = findViewById(R.id.banner_container);
		mSplashProgressBar = findViewById(R.id.progress_1);
		mProgressText = (TextView) findViewById(R.id.progress_text);
	}
    /**
     * Each action added here needs a matching case in UnityRequestReceiver.onReceive; a case
     * without a matching filter action is never reached.
     */
    private void initUnityRequestReceiver(){
        unityRequestReceiver = new UnityRequestReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.nx.game.win.champion.WITHDRAWAL");
        filter.addAction("com.nx.game.win.champion.WECHAT_LOGIN");
        filter.addAction("com.nx.game.win.champion.RELOGIN");
        filter.addAction("com.nx.game.win.champion.CASH_SHOW");
        filter.addAction("com.nx.game.win.champion.CASH_CLICK");
        filter.addAction("setting");
        ContextCompat.registerReceiver(this, unityRequestReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }
	class NetWorkChangReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			NetworkUtils.showNetDialog(UnityPlayerActivity.this, intent);
		}
	}
	class UnityRequestReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LOG.D(TAG, intent.getAction());
			// Actions with no case fall through the switch without effect.
			switch (intent.getAction()) {
				case "com.nx.game.win.champion.WITHDRAWAL":
					UnityRequest.onCashWithdrawalCallback();
					LOG.E("UnityRequestReceiver", "Melon_withdrawsuccess");
					Report.send(UnityPlayerActivity.this, "Melon_withdrawsuccess");
					LOG.E("xhReport","withdrawsuccess");
                    c.b.b.a.m.a().f("withdrawsuccess");
					break;
				case "com.nx.game.win.champion.WECHAT_LOGIN":
					// The flag is stored before loginSuccess, so the next launch skips the login
					// button.
					SharedPreferencesUtil.setParam(UnityPlayerActivity.this,"wxlogin",true);
					LOG.E("UnityRequestReceiver", "Melon_bindwechat");
					Report.send(UnityPlayerActivity.this, "Melon_bindwechat");
					LOG.E("xhReport","bindwechat");
                    c.b.b.a.m.a().f("bindwechat");
					loginSuccess();
					break;
				case "com.nx.game.win.champion.RELOGIN":
					// reLogin clears the stored flag and returns to the login screen.
					reLogin();
					break;
				case "com.nx.game.win.champion.CASH_SHOW":
					LOG.E("UnityRequestReceiver", "Melon_cash_show");
					Report.send(UnityPlayerActivity.this, "Melon_cash_show");
					break;
				case "com.nx.game.win.champion.CASH_CLICK":
					LOG.E("UnityRequestReceiver", "Melon_cash_click");
					Report.send(UnityPlayerActivity.this, "Melon_cash_click");
					break;
				case "setting":
					// About in the coin SDK's settings: the version, as the picture chooser shows it.
					try {
						Toast.makeText(getApplicationContext(), "版本号：v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName, Toast.LENGTH_SHORT).show();
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					break;
			}
		}
	}

	// Quit Unity
	@Override protected void onDestroy ()
	{
		// Each receiver is unregistered only if its field was set. Play time is reported last,
		// before super.onDestroy.
		mUnityPlayer.destroy();
		cancelAnim();
		UnityRequest.destroy();

        if (mHomeReceiver != null) {
            unregisterReceiver(mHomeReceiver);
        }
		if (mGameReceiver != null) {
            unregisterReceiver(mGameReceiver);
        }
		if (mNetworkChangeReceiver != null) {
            unregisterReceiver(mNetworkChangeReceiver);
        }
        if (unityRequestReceiver != null) {
            unregisterReceiver(unityRequestReceiver);
        }
        reportExit();

        super.onDestroy();
	}

	// Pause Unity
	@Override protected void onPause()
	{
		super.onPause();
		mUnityPlayer.pause();
		UnityRequest.unityOnPause();
		// Arms the resume splash: the next onResume shows an ad only if canShow is still true.
		loadResumeSplash();
	}
	private void loadResumeSplash(){
		UnityRequest.canShow=true;
	}

	// Resume Unity
	@Override protected void onResume()
	{
		super.onResume();
		mUnityPlayer.resume();
		UnityRequest.unityOnResume();
		showResumeSplash();
		RemoteManager.getInstance(this).check();
	}
	/**
	 * Clears the container at once, then checks canShow 200 ms later. canShow is reset before the
	 * ad is built, so one pause yields at most one ad. SplashAdListener then shows or tears down
	 * the ad.
	 */
	private void showResumeSplash(){
		mSplashAdLayout.removeAllViews();
		mSplashAdLayout.setVisibility(View.GONE);
		ThreadPool.postOnUiDelayed(()->{
			LOG.D(TAG,"showResumeSplash canShow:" + UnityRequest.canShow);
			if(!UnityRequest.canShow){
				return;
			}
			UnityRequest.canShow=false;
			mSplashAD = new BigWinAD(this, "YOUR_SPLASH_AD_ID", UIUtils.getScreenWidthDp(this));
			mSplashAD.setADListener(new SplashAdListener(this));
			mSplashAdLayout.removeAllViews();
			mSplashAD.fill();
		},200);
	}

	// Low Memory Unity
	@Override public void onLowMemory()
	{
		super.onLowMemory();
		mUnityPlayer.lowMemory();
	}

	/**
	 * setIntent comes first so that getIntent().getData() below reads the new link data.
	 */
	protected void onNewIntent(Intent intent){
		setIntent(intent);
		mUnityPlayer.newIntent(intent);
		MobclickLink.handleUMLinkURI(this, getIntent().getData(), umlinkAdapter);
		if(intent.getStringExtra("from") != null) {
			Map<String, Object> params = new HashMap<>();
			params.put("title", intent.getStringExtra("title"));
			params.put("content", intent.getStringExtra("content"));
			params.put("time", 1);
			params.put("type", "inGame");
			Report.sendNormal(this, "NX_notify_click", params);
		}
	}
	// Trim Memory Unity
	@Override public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
		// Only TRIM_MEMORY_RUNNING_CRITICAL is forwarded to the player as low memory; other levels
		// only reach super.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL)
		{
			mUnityPlayer.lowMemory();
		}
	}

	@Override public void onUnityPlayerQuitted()
	{
		// When the player quits, the whole process is killed rather than just finishing the
		// activity.
		Process.killProcess(Process.myPid());
	}

	@Override public void onUnityPlayerUnloaded()
	{
		moveTaskToBack(true);
	}

	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Only ACTION_MULTIPLE key events are injected directly into the player; all others take
		// normal dispatch.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
		{
			return mUnityPlayer.injectEvent(event);
		}

		return super.dispatchKeyEvent(event);
	}

	@Override public boolean onTouchEvent(MotionEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

	/*API12*/ public boolean onGenericMotionEvent(MotionEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}


	/**
	 * An "openGame" broadcast marks the game as ready through hideView.
	 */
	class GameReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LOG.D("aaaaaaaaaa", action);
			if ("openGame".equals(action)) {
				hideView();
            }
        }
    }

    /**
     * Both home and recents report play time; isClickRecentApps records which of the two happened.
     * Any other reason, or a missing reason, is ignored.
     */
    public class HomeReceiver extends BroadcastReceiver {
        public static final String SYSTEM_DIALOG_REASON_KEY = "reason";
        public static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        public static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
	            LOG.D(TAG,"======================HomeReceiver============================");
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (!TextUtils.isEmpty(reason)) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        isClickRecentApps=false;
                        reportExit();
                    } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                        isClickRecentApps=true;
                        reportExit();
                    }
                }
            }
        }
    }

    @Override
	public void onBackPressed(){
		// back键交给Unity处理，不退出activity
		UnityRequest.UnityBackPressed("onBackPressed");
	}
	/**
	 * Moves the bar to its 500 ms final phase (70 to 100 percent). This is also called again from
	 * the startup ad callbacks when the game was already ready.
	 */
	public void hideView(){
		LOG.E("Unity", "hideView");
		isInitialize = true;
		startProgressAnim();
	}

	/**
	 * Two-phase bar: while isInitialize is false it runs 3700 ms and maps 0..1 to 0..70 percent;
	 * after hideView it runs 500 ms and maps 0..1 to 70..100, so value 0.5 shows 85. The field
	 * always holds the newest animator; a run still going is cancelled without its end listener.
	 */
	public void startProgressAnim(){
		// Stripping listeners before cancel keeps the old run's onAnimationEnd from closing the
		// splash early.
		if (mSplashProgressAnimator != null) {
			mSplashProgressAnimator.removeAllListeners();
		}
		cancelAnim();
		mSplashProgressAnimator = ValueAnimator.ofFloat(0f, 1.0f);
		if(!isInitialize) {
			mSplashProgressAnimator.setDuration(3700L);
		}else{
			mSplashProgressAnimator.setDuration(500L);
		}
		mSplashProgressAnimator.addUpdateListener(animation -> {
			if(!isInitialize) {
				float value = (float) animation.getAnimatedValue();
				int progress = (int) (value * 70);
				setProgressbar(progress);
			}else{
				float value = (float) animation.getAnimatedValue();
				int progress = (int) (value * 30) + 70;
				setProgressbar(progress);
			}
		});

		mSplashProgressAnimator.setInterpolator(new LinearInterpolator());
		mSplashProgressAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (isInitialize) { // 置为true的时候就显示为可以跳转 //
					UnityPlayerActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// If the ad has not finished yet, the splash stays. onAdShow or
							// onShowFailed later calls hideView, which reruns the final phase so
							// this check sees hasShow as true.
							if(hasShow) {
								startMain();
							}
						}
					});
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {}

			@Override
			public void onAnimationRepeat(Animator animation) {}

			@Override
			public void onAnimationStart(Animator animation) {}
		});

		mSplashProgressAnimator.start();
	}
	private void startMain() {
		// The animator has already ended here, and a newer run would have dropped its end
		// listener, so cancelAnim finds nothing running.
		cancelAnim();
		mSplashView.setVisibility(View.GONE);
	}
	/**
	 * The bar view's width shrinks as progress grows: (100 - progress) * 2.34 dp, except below 5,
	 * where it stays at 234 dp. Progress 5 gives 222 dp, 70 gives 70 dp, and above 96 the view is
	 * hidden.
	 */
	private void setProgressbar(int progress){
		mProgressText.setText(progress + "%");
		if(progress > 96){
			mSplashProgressBar.setVisibility(View.GONE);
		}
		double width= 234;
		if(progress < 5){
			width= 234;
		}else{
			width = (100-progress) * 2.34d;
		}
		// Assumes the bar's parent is a RelativeLayout; the cast fails otherwise.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mSplashProgressBar.getLayoutParams();
		layoutParams.width = UIUtils.dipToPx(this,(int) width);
		mSplashProgressBar.setLayoutParams(layoutParams);
	}

	private static boolean lacksPermission(Context context, String permission) {
		return ContextCompat.checkSelfPermission(context, permission) ==
				PackageManager.PERMISSION_DENIED;
	}
	/**
	 * Stops at the first denied permission and returns true. An empty array returns false.
	 */
	public boolean lacksPermissions(Context context, String[] permissions) {
		Boolean isDenied = false;
		for (String permission : permissions) {
			if (lacksPermission(context, permission)) {
				Log.e("TAG", permission+"-------没有开启权限");
				isDenied = true;
				break;
			}
		}

		if (isDenied) {
			return true;
		}
		Log.e("TAG", "mPermission-------权限已开启");
		return false;
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		c.b.b.a.m.a().g();
	}
	@Override
	public void reLogin() {
		//重新登录，清除登录状态
		SharedPreferencesUtil.setParam(this,"wxlogin",false);
		mSplashView.setVisibility(View.VISIBLE);
		// back to the login button; the next loginSuccess attaches the Unity view again
		findViewById(R.id.login).setVisibility(View.VISIBLE);
		findViewById(R.id.progress_box).setVisibility(View.INVISIBLE);
		// After removal the view's parent is null, which is the condition loginSuccess checks
		// before attaching it again.
		mUnityLayout.removeView(mUnityPlayer.getView());
	}
	/**
	 * Reached from init when the login flag is stored and from the login broadcast. It reports
	 * login to UnityRequest with an empty string, swaps the login button for the progress box, and
	 * starts the bar and the startup ad.
	 */
	private void loginSuccess() {
		UnityRequest.onWeChatLoginCallback("");
		findViewById(R.id.login).setVisibility(View.INVISIBLE);
		findViewById(R.id.progress_box).setVisibility(View.VISIBLE);
		startSplashAd();
		// a login or binding while the game runs finds the Unity view still attached
		if (mUnityPlayer.getView().getParent() == null) {
			mUnityLayout.addView(mUnityPlayer.getView());
		}
	}

    /**
     * The startup ad is a local captured by its listener, separate from mSplashAD. Both branches
     * post fill and show after 1000 ms; the first also records the first start time when the
     * stored value is 0. "openscreen_ad_pull" is sent as soon as the load is scheduled.
     */
    public void startSplashAd() {
		startProgressAnim();
		BigWinAD splashAD = new BigWinAD(this, "YOUR_SPLASH_AD_ID", UIUtils.getScreenWidthDp(this));
		splashAD.setADListener(new ADListener() {
			@Override
			public void onReward() {

			}

			@Override
			public void onLoadSuss() {
				// Only reveals the container: show was already called right after fill in the
				// posted task.
				mSplashAdLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdShow() {
				UnityRequest.fillExpressAD("home");
                UnityRequest.setPerActiveAdView();
				Report.send(UnityPlayerActivity.this,"nx_ad_splash_show");
				// Marks the ad as done. If "openGame" has already arrived, hideView reruns the
				// final phase so that the animation end can close the splash.
				hasShow = true;
				if(isInitialize) {
					hideView();
				}
			}
			@Override
			public void onShowFailed(String msg) {
				// A failure still counts as done for hasShow, so a failed ad does not keep the
				// splash open.
				new Thread(() -> UnityRequest.fillExpressAD("home")).start();
				mSplashAdLayout.setVisibility(View.GONE);
				mSplashAdLayout.removeAllViews();
				hasShow = true;
				if(isInitialize) {
					hideView();
				}
			}

			@Override
			public void onAdClick() {

			}

			@Override
			public void onAdClose() {
				// Only the container is cleared on close; hasShow and the splash view are left
				// unchanged.
				LOG.D(TAG,"onAdClose");
				mSplashAdLayout.setVisibility(View.GONE);
				mSplashAdLayout.removeAllViews();
			}
		});
		if(PreferencesManager.getInstance().getFirstStartTime() == 0)
        {
            PreferencesManager.getInstance().setFirstStartTime(System.currentTimeMillis());
            ThreadPool.postOnUiDelayed(() -> {
				splashAD.fill();
				splashAD.show(mSplashAdLayout);
            }, 1000);
        }
        else{
			ThreadPool.postOnUiDelayed(() -> {
				splashAD.fill();
				splashAD.show(mSplashAdLayout);
			}, 1000);
        }
		Report.send(this,"openscreen_ad_pull");
    }
}
