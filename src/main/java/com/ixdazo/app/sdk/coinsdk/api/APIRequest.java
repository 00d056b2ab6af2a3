/*
 * Wraps the rewards service's HTTP endpoints for a coin SDK: account creation and login, check-in,
 * invites, tasks, coin spending, exchange rate and cash-out orders. Each instance copies the
 * channel code, user id and token from CoinPreferencesManager and sends them with most requests.
 * Login-style replies overwrite those fields and the stored preferences, so later calls on the
 * same instance use the new identity. Query methods block on OkHttp execute() and turn the JSON
 * envelope into return values or an SDKErrorException. Action methods sign a POST form with
 * URLUtils.postUrlSign and report back asynchronously through listener callbacks on OkHttp's
 * background threads. A reply counts as success only when its msg field equals "OK"; otherwise its
 * code field becomes the error.
 */
package com.ixdazo.app.sdk.coinsdk.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixdazo.app.sdk.coinsdk.Bean.Commodity;
import com.ixdazo.app.sdk.coinsdk.Bean.Game;
import com.ixdazo.app.sdk.coinsdk.Bean.Order;
import com.ixdazo.app.sdk.coinsdk.Bean.Task;
import com.ixdazo.app.sdk.coinsdk.Bean.User;
import com.ixdazo.app.sdk.coinsdk.CoinSDK;
import com.ixdazo.app.sdk.coinsdk.Exception.SDKErrorException;
import com.ixdazo.app.sdk.coinsdk.Listener.CheckListener;
import com.ixdazo.app.sdk.coinsdk.Listener.InviteListener;
import com.ixdazo.app.sdk.coinsdk.Listener.MoneyListener;
import com.ixdazo.app.sdk.coinsdk.Listener.PhoneListener;
import com.ixdazo.app.sdk.coinsdk.Listener.RandomGameListener;
import com.ixdazo.app.sdk.coinsdk.Listener.RandomListener;
import com.ixdazo.app.sdk.coinsdk.Listener.ReportListener;
import com.ixdazo.app.sdk.coinsdk.Listener.TaskListener;
import com.ixdazo.app.sdk.coinsdk.Listener.WXListener;
import com.ixdazo.app.sdk.coinsdk.Notification.Notification;
import com.ixdazo.app.sdk.coinsdk.Utils.LOG;
import com.ixdazo.app.sdk.coinsdk.Utils.URLUtils;
import com.ixdazo.app.sdk.coinsdk.config.Config;
import com.ixdazo.app.sdk.coinsdk.config.Constant;
import com.ixdazo.app.sdk.coinsdk.config.Failure;
import com.ixdazo.app.sdk.coinsdk.manager.CoinPreferencesManager;
import com.ixdazo.app.sdk.coinsdk.manager.Report;
import com.ixdazo.app.sdk.coinsdk.thread.ThreadUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

 /**
  * Public request methods are independent of each other. The only links between calls are the
  * identity fields below and the createUser throttle timestamp, both of which the methods read and
  * some callbacks rewrite.
  */
 public class APIRequest {


    /**
     * Log tag for every request URL and every debug response line written by this class.
     */
    private static final String TAG = "APIRequest";
    /**
     * Context used for connectivity checks, URL signing, invite URL lookup, event reporting and
     * notifications. It is held for the whole life of the instance and is captured by every async
     * callback.
     */
    private Context mContext;

    /**
     * Channel code, user id and token sent with requests. They are read once in the constructor.
     * WXLogin1, phoneLogin and createUser later replace both uid and token, and getUserInfo
     * replaces only the token. Those replacements are also written to preferences, so a fresh
     * instance picks them up, while this one keeps using its updated fields.
     */
    private String mCom, mUid, mToken;
    /**
     * Epoch milliseconds of the last createUser attempt on this instance. It starts at 0, so the
     * first call is always far outside the 10-second window and goes ahead.
     */
    private long newUserTime = 0;
    public final static MediaType JSON = MediaType.parse("application/json; charset=utf-8");  //数据类型json
    public final static MediaType TEXT = MediaType.parse("text/html; charset=utf-8");  //数据类型text




    /**
     * Snapshots the current identity from CoinPreferencesManager. Preference changes made later by
     * another instance are not seen here, because each method reads only these copied fields.
     */
    public APIRequest(Context context) {
        mContext = context;
        mCom = CoinPreferencesManager.getInstance().getCom();
        mUid = CoinPreferencesManager.getInstance().getUserUid();
        mToken = CoinPreferencesManager.getInstance().getToken();
    }

    /**
     * Each call builds a new client with a 20-second connect timeout and a 30-second read timeout.
     * No client instance is reused between requests of this class.
     */
    private OkHttpClient getClient() {
        OkHttpClient client = new OkHttpClient();
        // 设置连接超时时间
        return client.newBuilder().connectTimeout(20, TimeUnit.SECONDS)
                // 设置读取超时时间
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }


    /**
     * Draws each character uniformly from the 26 lowercase letters and 10 digits, using a new
     * Random each time. A length of 0 or less gives an empty string. The Report methods pass
     * nextInt(20)+10, so their strings are 10 to 29 characters long.
     */
    public static String getRandomString(int length){
        String base = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    /**
     * Returns false when the system reports no active network or the active one is not marked
     * available. It does not test whether the rewards host can actually be reached, so a request
     * can still fail later with a network error.
     */
    private boolean isNetWorkAvailable(Context context) {
        ConnectivityManager connectMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
        if (mNetworkInfo == null || !mNetworkInfo.isAvailable()) {
            return false;
        }
        return true;

    }

    /**
     * 签到
     * @throws SDKErrorException
     */
    public void CheckIn(final CheckListener listener, final CoinSDK.CoinCallback coinCallback) throws SDKErrorException {
        // Checks in the current user. Both guards throw before any request is built: no network
        // gives NO_NETWORK, and a call from the UI thread gives THREAD_ER, even though the request
        // itself is enqueued asynchronously. The outcome arrives later on an OkHttp thread through
        // listener, and through coinCallback when the reply carries a new balance.
        if (!isNetWorkAvailable(mContext)) {
            throw new SDKErrorException(Failure.NO_NETWORK);
        }
        if (ThreadUtils.isUiThread()==true) {
            throw new SDKErrorException(Failure.THREAD_ER);
        }
        // The signature is computed from this map only. Every key added to the form body below
        // must also be put here with the same value, or the signed and sent data will differ.
        Map<String, String> params = new HashMap<String, String>();
        // ts is taken once and made final. The same value is signed, sent, and reused by the
        // response handler as the fallback day when the server omits its time field.
        final String ts = String.valueOf(System.currentTimeMillis());
        params.put("args.cc", mCom);
        params.put("args.token", mToken);
        params.put("args.uid", mUid);
        params.put("args.ts", ts);
        FormBody body = new FormBody.Builder()
                .add("_sign", URLUtils.postUrlSign(mContext,params))
                .add("args.cc", mCom)
                .add("args.token", mToken)
                .add("args.uid", mUid)
                .add("args.ts", ts)
                .build();

        Request request = new Request.Builder()
                .url("http://rewards.example/open/api/v1/checkin/do")
                .post(body)
                .build();
        LOG.D(TAG,"API REQUEST: http://rewards.example/open/api/v1/checkin/do");
        // enqueue returns at once. Both callbacks below run on an OkHttp background thread, so the
        // listener and coinCallback are invoked off the Android UI thread and must not touch views
        // directly.
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure reports a fixed Chinese network-error text rather than a
                // Failure code or the exception message.
                listener.onFailure("网络出现异常");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = null;
                try {
                    result = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (Config.DEBUG) {
                    LOG.D(TAG, "RESPONSE: " + result);
                }
                // An unreadable body ends the handler without calling the listener. The caller
                // then gets neither onSuccess nor onFailure for this check-in; the same holds for
                // a body that is not JSON.
                if (result == null) {
                    return;
                }
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json == null) {
                    return;
                }
                try {
                    // Success is signalled only by msg equal to "OK". Any other msg, including a
                    // missing one, hands the server's code field to onFailure.
                    if ("OK".equals(json.optString("msg"))) {
                        JSONObject data = json.getJSONObject("data");
                        int periodTimes = data.optInt("checkinTimesOfPeriod", 0);
                        int totalTimes = data.optInt("checkinTimes", 0);
                        // The reference day is the server's time field formatted as yyyy-MM-dd in
                        // the device's default time zone. When time is absent, the request
                        // timestamp ts is used instead.
                        String today = new SimpleDateFormat("yyyy-MM-dd")
                                .format(json.optLong("time", Long.parseLong(ts)));
                        LOG.D("CheckIn", today + "," + periodTimes);
                        // 周期次数为0且今天已签到，表示刚签满一个周期
                        int days = periodTimes;
                        // A zero period count is read as a just-completed seven-day cycle only
                        // when lastCheckinTime falls on the same calendar day as today. Example:
                        // checkinTimesOfPeriod 3 gives days 3; 0 with lastCheckinTime on today's
                        // date gives 7; 0 with an earlier date, or with lastCheckinTime absent and
                        // therefore 0, stays 0.
                        if (periodTimes == 0 && today.equals(new SimpleDateFormat("yyyy-MM-dd")
                                .format(data.optLong("lastCheckinTime")))) {
                            days = 7;
                        }
                        // When info is present, the new balance is pushed to CoinVSDK and
                        // coinCallback before the listener, and info.this is passed as the coins
                        // earned. Without info, the listener gets 0 earned and the stored balance
                        // is left unchanged.
                        if (json.has("info")) {
                            long newCoin = json.optJSONObject("info").optLong("balance");
                            CoinVSDK.getInstance().setUserCoin(newCoin);
                            if (coinCallback != null)
                                coinCallback.onCoinChange(newCoin);
                            listener.onSuccess(days, json.getJSONObject("info").optInt("this"), totalTimes);
                        } else {
                            listener.onSuccess(days, 0, totalTimes);
                        }
                    } else {
                        listener.onFailure(json.optString("code"));
                    }
                } catch (JSONException e) {
                    // A missing data object throws JSONException and lands here. Like the null
                    // paths above, it leaves the listener uncalled.
                    e.printStackTrace();
                }
                response.close();
            }
        });
    }

    /**
     * 填写邀请码
     * @throws SDKErrorException
     */
    public void Invite(String code, final InviteListener listener) throws SDKErrorException {
        // Submits an invitation code for the current user, with the same network and UI-thread
        // guards as the other actions. The result comes back asynchronously through listener.
        if (!isNetWorkAvailable(mContext)) {
            throw new SDKErrorException(Failure.NO_NETWORK);
        }
        if (ThreadUtils.isUiThread()==true) {
            throw new SDKErrorException(Failure.THREAD_ER);
        }
        Map<String, String> params = new HashMap<String, String>();
        String ts = String.valueOf(System.currentTimeMillis());
        params.put("args.cc", mCom);
        params.put("args.token", mToken);
        params.put("args.uid", mUid);
        params.put("args.ts", ts);
        // args.code is both signed and sent. Leaving it out of this map while keeping it in the
        // body would make the signature cover different data from what is posted.
        params.put("args.code", code);
        FormBody body = new FormBody.Builder()
                .add("_sign", URLUtils.postUrlSign(mContext,params))
                .add("args.cc", mCom)
                .add("args.token", mToken)
                .add("args.uid", mUid)
                .add("args.ts", ts)
                .add("args.code", code)
                .build();

        Request request = new Request.Builder()
                .url("http://rewards.example/open/api/v2/invite/report")
                .post(body)
                .build();
        LOG.D(TAG,"API REQUEST: http://rewards.example/open/api/v2/invite/report");
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Unlike most calls here, a transport failure passes the IOException's own message
                // to the listener instead of the fixed network-error text.
                listener.onFailure(e.getMessage());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = null;
                try {
                    result = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (Config.DEBUG) {
                    LOG.D(TAG, "RESPONSE: " + result);
                }
                if (result == null) {
                    return;
                }
                // Parsing and the data lookup share one try. Malformed JSON and a missing data
                // object therefore both end in printStackTrace without notifying the listener.
                try {
                    JSONObject json = new JSONObject(result);
                    if ("OK".equals(json.optString("msg"))) {
                        JSONObject data = json.getJSONObject("data");
                        // data.this is passed to onSuccess as an int; an absent field gives 0.
                        listener.onSuccess(data.optInt("this"));
                    } else {
                        listener.onFailure(json.optString("code"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                response.close();
            }
        });
    }

    /**
     * 同步微信信息
     * @throws SDKErrorException
     */
    public void SyncWX() throws SDKErrorException {
        // Asks the server to refresh the user's linked WeChat profile and blocks until it answers.
        // Nothing is returned on success, so a normal return is the only success signal.
        if (!isNetWorkAvailable(mContext)) {
            throw new SDKErrorException(Failure.NO_NETWORK);
        }
        if (ThreadUtils.isUiThread()==true) {
            throw new SDKErrorException(Failure.THREAD_ER);
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("args.cc", mCom);
        params.put("args.token", mToken);
        params.put("args.uid", mUid);
        // Parameters travel in the query string built by URLUtils.getUrlParams. Unlike the POST
        // calls, no args.ts timestamp is added to this map.
        String URL = "http://rewards.example/open/api/v1/acc/info/sync/weixin" + URLUtils.getUrlParams(mContext, params);
        LOG.D(TAG, "API REQUEST: " + URL);
        OkHttpClient client = getClient();
        Request request = new Request.Builder().url(URL).build();
        // 请求
        Response response = null;
        try {
            // execute() blocks the calling thread for up to the client timeouts. This is why the
            // UI-thread guard has to run before it.
            response = client.newCall(request).execute();
        } catch (IOException e) {
            LOG.W(TAG, e.getMessage());
            // An IOException from the call is logged and then replaced by NETWORK_ER. Only the
            // Failure code is passed on to the caller.
            throw new SDKErrorException(Failure.NETWORK_ER);
        }
        if (response == null) {
            throw new SDKErrorException(Failure.RESPONSE_EXCEPTION);
        }
        // A non-2xx HTTP status is reported as RESPONSE_EXCEPTION before the body is read.
        if (response.isSuccessful() == false) {
            throw new SDKErrorException(Failure.RESPONSE_EXCEPTION);
        }
        String result = null;
        try {
            result = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (Config.DEBUG) {
            LOG.D(TAG, "RESPONSE: " + result);
        }
        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A body that is not JSON makes the method return normally, which the caller cannot tell
        // apart from a successful sync.
        if (json == null) {
            return;
        }
        // A JSON reply whose msg is not "OK" throws with the server's code as the message.
        if ("OK".equals(json.optString("msg")) == false) {
            throw new SDKErrorException(json.optString("code"));
        }
    }

    /**
     * 绑定微信
     * @throws SDKErrorException
     */
    public void WXLogin(String code, final WXListener listener) throws SDKErrorException {
        // Binds a WeChat account to the current user using an authorization code. On success only
        // the listener is notified; the stored uid, token and balance are left unchanged.
        if (!isNetWorkAvailable(mContext)) {
            throw new SDKErrorException(Failure.NO_NETWORK);
        }
        if (ThreadUtils.isUiThread()==true) {
            throw new SDKErrorException(Failure.THREAD_ER);
        }
        HashMap<String, String> params = new HashMap<String, String>();
        String ts = String.valueOf(System.currentTimeMillis());
        params.put("args.cc", mCom);
        params.put("args.token", mToken);
        params.put("args.uid", mUid);
        params.put("args.ts", ts);
        // The authorization code is sent here as args.wxCode. WXLogin1 sends its code as
        // args.reCode to a different endpoint.
        params.put("args.wxCode", code);
        FormBody body = new FormBody.Builder()
                .add("_sign", URLUtils.postUrlSign(mContext,params))
                .add("args.cc", mCom)
                .add("args.token", mToken)
                .add("args.uid", mUid)
                .add("args.ts", ts)
                .add("args.wxCode", code)
                .build();
        Request request = new Request.Builder()
                .url("http://rewards.example/open/api/v1/acc/bind/weixin")
                .post(body)
                .build();
        LOG.D(TAG,"API REQUEST: http://rewards.example/open/api/v1/acc/bind/weixin");
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure("网络出现异常");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = null;
                try {
                    result = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (Config.DEBUG) {
                    LOG.D(TAG, "RESPONSE: " + result);
                }
                if (result == null) {
                    return;
                }
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json == null) {
                    return;
                }
                if ("OK".equals(json.optString("msg"))) {
                    listener.onSuccess();
                } else if (json.optString("code").equals(Failure.BIND_ALREADY)) {
                    // For a BIND_ALREADY code, the listener receives the server's info text
                    // instead of the bare code. All other non-OK codes are passed through as they
                    // are.
                    listener.onFailure(json.optString("info"));
                } else {
                    listener.onFailure(json.optString("code"));
                }
                response.close();
            }
        });
    }

    /**
     * 微信登陆
     * @throws SDKErrorException
     */
    public void WXLogin1(String code, final WXListener listener) throws SDKErrorException {
        // Logs in through WeChat. On success it replaces this instance's uid and token and
        // persists them together with the account creation time, before telling the listener.
        if (!isNetWorkAvailable(mContext)) {
            throw new SDKErrorException(Failure.NO_NETWORK);
        }
        if (ThreadUtils.isUiThread()==true) {
            throw new SDKErrorException(Failure.THREAD_ER);
        }
        Map<String, String> params = new HashMap<String, String>();
        String ts = String.valueOf(System.currentTimeMillis());
        params.put("args.cc", mCom);
        params.put("args.token", mToken);
        params.put("args.uid", mUid);
        params.put("args.ts", ts);
        params.put("args.reCode", code);
        FormBody body = new FormBody.Builder()
                .add("_sign", URLUtils.postUrlSign(mContext,params))
                .add("args.cc", mCom)
                .add("args.token", mToken)
                .add("args.uid", mUid)
                .add("args.ts", ts)
                .add("args.reCode",code)
                .build();

        Request request = new Request.Builder()
                .url("http://rewards.example/open/api/v1/login/weixin")
                .post(body)
                .build();
        LOG.D(TAG,"API REQUEST: http://rewards.example/open/api/v1/login/weixin");
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure("网络出现异常");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = null;
                try {
                    result = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (Config.DEBUG) {
                    LOG.D(TAG, "RESPONSE: " + result);
                }
                if (result == null) {
                    return;
                }
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json == null) {
                    return;
                }
                if ("OK".equals(json.optString("msg"))) {
                    JSONObject data=json.optJSONObject("data");
                    // The token is stored in the field and in preferences, then the creation time,
                    // then the uid. Calls issued from this instance after onSuccess already act as
                    // the logged-in account.
                    mToken = data.optString("token");
                    CoinPreferencesManager.getInstance().setToken(mToken);
                    CoinPreferencesManager.getInstance().setUserCreateTime(data.optLong("createAt",0));
                    mUid = data.optString("uid");
                    CoinPreferencesManager.getInstance().setUserUid(mUid);
                    listener.onSuccess();
                } else {
                    listener.onFailure(json.optString("code"));
                }
                response.close();
            }
        });
    }




    /**
     * 手机登陆
     * @throws SDKErrorException
     */
    public void phoneLogin(String phone,String code, final PhoneListener listener) throws SDKErrorException {
        // Binds or logs in with a phone number and SMS captcha. On success it adopts the returned
        // uid and token the same way as WXLogin1 and reports whether the account already has
        // WeChat linked.
        if (!isNetWorkAvailable(mContext)) {
            throw new SDKErrorException(Failure.NO_NETWORK);
        }
        if (ThreadUtils.isUiThread()==true) {
            throw new SDKErrorException(Failure.THREAD_ER);
        }
        Map<String, String> params = new HashMap<String, String>();
        String ts = String.valueOf(System.currentTimeMillis());
        params.put("args.cc", mCom);
        params.put("args.token", mToken);
        params.put("args.phone", phone);
        // Phone and captcha are signed together with the identity fields. The order of puts does
        // not matter for the map, but every key here must also appear in the form body below.
        params.put("args.captcha", code);
        params.put("args.uid", mUid);
        params.put("args.ts", ts);

        FormBody body = new FormBody.Builder()
                .add("_sign", URLUtils.postUrlSign(mContext,params))
                .add("args.cc", mCom)
                .add("args.token", mToken)
                .add("args.phone", phone)
                .add("args.captcha", code)
                .add("args.uid", mUid)
                .add("args.ts",ts)
                .build();

        Request request = new Request.Builder()
                .url("http://rewards.example/open/api/v1/acc/bind/phone/do")
                .post(body)
                .build();
        LOG.D(TAG,"API REQUEST: http://rewards.example/open/api/v1/acc/bind/phone/do");
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure("网络出现异常");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = null;
                try {
                    result = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (Config.DEBUG) {
                    LOG.D(TAG, "RESPONSE: " + result);
                }
                if (result == null) {
                    // Unlike the other async calls, an unreadable or non-JSON body is reported to
                    // the listener as RESPONSE_EXCEPTION instead of being dropped silently.
                    listener.onFailure(Failure.RESPONSE_EXCEPTION);
                    return;
                }
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json == null) {
                    listener.onFailure(Failure.RESPONSE_EXCEPTION);
                    return;
                }
                try {
                    if ("OK".equals(json.optString("msg"))) {
                        JSONObject data=json.getJSONObject("data");
                        mToken = data.optString("token");
                        CoinPreferencesManager.getInstance().setToken(mToken);
                        CoinPreferencesManager.getInstance().setUserCreateTime(data.optLong("createAt",0));
                        mUid = data.optString("uid");
                        CoinPreferencesManager.getInstance().setUserUid(mUid);
                        // data.weixin defaults to false when absent, so a reply without it reports
                        // no linked WeChat.
                        listener.onSuccess(data.optBoolean("weixin",false));
                    } else {
                        listener.onFailure(json.optString("code"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                response.close();
            }
        });
    }

    /**
     * 获取验证码
     * @throws SDKErrorException
     */
    public boolean getPhoneCode(String phone) throws SDKErrorException {
        // Requests an SMS verification code for phone. It returns true when the server replies OK
        // and false when the body is not JSON. Any other reply throws SDKErrorException carrying
        // the server code.
        if (!isNetWorkAvailable(mContext)) {
            throw new SDKErrorException(Failure.NO_NETWORK);
        }
        if (ThreadUtils.isUiThread()==true) {
            throw new SDKErrorException(Failure.THREAD_ER);
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("args.cc", mCom);
        params.put("args.token", mToken);
        params.put("args.phone", phone);
        params.put("args.uid", mUid);
        String URL = "http://rewards.example/open/api/v1/acc/bind/phone/code" + URLUtils.getUrlParams(mContext, params);
        LOG.D(TAG, "API REQUEST: " + URL);
        OkHttpClient client = getClient();
        Request request = new Request.Builder().url(URL).build();
        // 请求
        Response response = null;
        try {
            response = client.newCall(request).execute();
        } catch (IOException e) {
            LOG.W(TAG, e.getMessage());
            throw new SDKErrorException(Failure.NETWORK_ER);
        }
        if (response == null) {
            throw new SDKErrorException(Failure.RESPONSE_EXCEPTION);
        }
        if (response.isSuccessful() == false) {
            throw new SDKErrorException(Failure.RESPONSE_EXCEPTION);
        }
        String result = null;
        try {
            result = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (Config.DEBUG) {
            LOG.D(TAG, "RESPONSE: " + result);
        }
        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json == null) {
            return false;
        }
        // A non-OK msg throws rather than returning false, so false here means only that the body
        // could not be parsed.
        if ("OK".equals(json.optString("msg")) == false) {
            throw new SDKErrorException(json.optString("code"));
        }
        return true;
    }

    /**
     *
     *
     * 获取签到奖励信息
     *
     * @return
     * @throws SDKErrorException
     */
    public List<Integer> getCheckInInfo() throws SDKErrorException {
        // Fetches the check-in reward list for the channel, sending only args.cc. No network or
        // UI-thread guard runs here, so the caller has to pick a background thread before this
        // blocking call.
        Map<String, String> params = new HashMap<String, String>();
        params.put("args.cc", mCom);
        String URL = "http://rewards.example/open/api/v1/checkin/info" + URLUtils.getUrlParams(mContext, params);
        LOG.D(TAG, "API REQUEST: " + URL);
        OkHttpClient client = getClient();
        Request request = new Request.Builder().url(URL).build();
        // 请求
        Response response = null;
        try {
            response = client.newCall(request).execute();
        } catch (IOException e) {
            // In this method the IOException is not logged before being turned into NETWORK_ER.
            throw new SDKErrorException(Failure.NETWORK_ER);
        }
        if (response == null) {
            throw new SDKErrorException(Failure.RESPONSE_EXCEPTION);
        }
        if (response.isSuccessful() == false) {
            throw new SDKErrorException(Failure.RESPONSE_EXCEPTION);
        }
        String result = null;
        try {
            result = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (Config.DEBUG) {
            LOG.D(TAG, "RESPONSE: " + result);
        }
        // The list is created before parsing, so a body that is not JSON yields an empty list
        // instead of an error.
        List<Integer> list = new ArrayList<Integer>();
        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json == null) {
            return list;
        }
        try {
            if ("OK".equals(json.optString("msg"))) {
                JSONObject data = json.getJSONObject("data");
                // Each award is read with optInt and a default of 0, so a non-numeric entry
                // becomes 0. Example: awards [10, 20, "x"] gives [10, 20, 0].
                JSONArray jsonArr = data.optJSONArray("awards");
                for (int i = 0; i < jsonArr.length(); i++) {
                    list.add(jsonArr.optInt(i,0));
                }
            } else {
                throw new SDKErrorException(json.optString("code"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     *
     * 获取商品信息
     * @return
     * @throws SDKErrorException
     */
    public List<Commodity> getCommodityInfo() throws SDKErrorException {
        // Lists the cash-out wares for the current user. Unlike the task and order lists, a body
        // that is not JSON throws RESPONSE_EXCEPTION rather than returning an empty list.
        Map<String, String> params = new HashMap<>();
        params.put("args.cc", mCom);
        params.put("args.token", mToken);
        params.put("args.uid", mUid);
        String URL = "http://rewards.example/open/api/v1/cashout/ware/list" + URLUtils.getUrlParams(mContext, params);
        LOG.D(TAG, "API REQUEST: " + URL);
        OkHttpClient client = getClient();
        Request request = new Request.Builder().url(URL).build();
        // 请求
        Response response = null;
        try {
            response = client.newCall(request).execute();
        } catch (IOException e) {
            throw new SDKErrorException(Failure.NETWORK_ER);
        }
        if (response == null) {
            throw new SDKErrorException(Failure.RESPONSE_EXCEPTION);
        }
        if (response.isSuccessful() == false) {
            throw new SDKErrorException(Failure.RESPONSE_EXCEPTION);
        }
        String result = null;
        try {
            result = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (Config.DEBUG) {
            LOG.D(TAG, "RESPONSE: " + result);
        }
        List<Commodity> list = new ArrayList<Commodity>();
        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json == null) {
            throw new SDKErrorException(Failure.RESPONSE_EXCEPTION);
        }
        try {
            if ("OK".equals(json.optString("msg"))) {
                JSONArray jsonArr = json.getJSONArray("data");
                // An empty data array is reported as SERVER_LIST_EMPTY rather than as an empty
                // list. A missing data key raises JSONException instead, which is caught below and
                // leaves the empty list as the result.
                if (jsonArr == null || jsonArr.length() == 0) {
                    throw new SDKErrorException(Failure.SERVER_LIST_EMPTY);
                }
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jo = jsonArr.getJSONObject(i);
                    Commodity comm = new Commodity();
                    comm.name = jo.optString("name");
                    comm.code = jo.optString("code");
                    comm.cash = jo.optLong("cash",0);
                    comm.price = jo.optLong("price",0);
                    comm.finished = jo.optInt("finished",0);
                    comm.restricted = jo.optInt("restricted",0);
                    // style defaults to "DEFAULT" and overLimitHandler to 0 when the server omits
                    // them.
                    comm.style = jo.optString("style","DEFAULT");
                    // maxtime holds the global limit taken from globalRestricted, or -1 when the
                    // server sends none.
                    comm.maxtime = jo.optInt("globalRestricted",-1);
                    comm.overLimitHandler = jo.optInt("overLimitHandler",0);
                    // time is the remaining global stock, globalRestricted minus globalFinished.
                    // Example: 100 and 40 give 60; with both absent it is -1 - 0 = -1.
                    comm.time = comm.maxtime - jo.optInt("globalFinished",0);
                    list.add(comm);
                }
            } else {
                throw new SDKErrorException(json.optString("code"));
            }

        } catch (JSONException e) {
            // A malformed element stops the loop here, and the wares parsed before it are still
            // returned.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取邀请链接
     * @return
     * @throws SDKErrorException
     */
    public String getInviteUrl() throws SDKErrorException {
        // Fetches the invitation link from the address produced by Constant.getInviteURL. No
        // identity or signed parameters are added to that address in this method.
        if (!isNetWorkAvailable(mContext)) {
            throw new SDKErrorException(Failure.NO_NETWORK);
        }
        if (ThreadUtils.isUiThread()==true) {
            throw new SDKErrorException(Failure.THREAD_ER);
        }
        String URL = Constant.getInviteURL(mContext);
        LOG.D(TAG, "API REQUEST: " + URL);
        OkHttpClient client = getClient();
        Request request = new Request.Builder().url(URL).build();
        // 请求
        Response response = null;
        try {
            response = client.newCall(request).execute();
        } catch (IOException e) {
            LOG.W(TAG, e.getMessage());
            throw new SDKErrorException(Failure.NETWORK_ER);
        }
        if (response == null) {
            throw new SDKErrorException(Failure.RESPONSE_EXCEPTION);
        }
        if (response.isSuccessful() == false) {
            throw new SDKErrorException(Failure.RESPONSE_EXCEPTION);
        }
        String result = null;
        try {
            result = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (Config.DEBUG) {
            LOG.D(TAG, "RESPONSE: " + result);
        }
        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json == null) {
            throw new SDKErrorException(Failure.RESPONSE_EXCEPTION);
        }
        // The msg field is not checked here. The url field is returned as it is, and optString
        // yields an empty string when it is absent.
        return json.optString("url");
    }

    /**
     * 获取任务信息
     *
     * @throws SDKErrorException
     */
    public Task getTaskInfo(String taskCode) throws SDKErrorException {
        // Fetches one single-play task by code. taskCode is sent as args.codes, and only the first
        // element of the data array is used.
        Map<String, String> params = new HashMap<>();
        params.put("args.cc", mCom);
        params.put("args.token", mToken);
        params.put("args.uid", mUid);
        params.put("args.codes", taskCode);

        String URL = "http://rewards.example/open/api/v1/task/single/info" + URLUtils.getUrlParams(mContext, params);
        LOG.D(TAG, "API REQUEST: " + URL);
        OkHttpClient client = getClient();
        Request request = new Request.Builder().url(URL).build();
        // 请求
        Response response = null;
        try {
            response = client.newCall(request).execute();
        } catch (IOException e) {
            throw new SDKErrorException(Failure.NETWORK_ER);
        }
        if (response == null) {
            throw new SDKErrorException(Failure.RESPONSE_EXCEPTION);
        }
        if (response.isSuccessful() == false) {
            throw new SDKErrorException(Failure.RESPONSE_EXCEPTION);
        }
        String result = null;
        try {
            result = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (Config.DEBUG) {
            LOG.D(TAG, "RESPONSE: " + result);
        }
        // A blank Task is returned when the body is not JSON, so callers see default field values
        // instead of an error.
        Task mTask = new Task();
        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json == null) {
            return mTask;
        }
        try {
            if ("OK".equals(json.optString("msg"))) {
                JSONArray jsonArr = json.getJSONArray("data");
                // An empty data array makes getJSONObject(0) throw JSONException. It is caught
                // below, and the blank Task is returned.
                JSONObject jo = jsonArr.getJSONObject(0);
                mTask.taskName = jo.optString("name", "test");
                mTask.task = jo.optString("code", "test");
                mTask.multiple = jo.optInt("multiple", 1);
                mTask.maxTime = jo.optInt("restricted", 1);
                mTask.remind = jo.optString("remind", "0");
                // clearance is scaled by 1000. Example: 30 becomes 30000, and an absent value
                // gives 100 * 1000 = 100000.
                mTask.clearance = jo.optInt("clearance", 100) * 1000;
                //不限制次数判断
                if (mTask.maxTime == -1) mTask.maxTime = 99999;
                // time is the remaining count, maxTime minus finished. Example: restricted 5 and
                // finished 2 give 3. Restricted -1 is first raised to 99999, so finished 4 gives
                // 99995.
                mTask.time = mTask.maxTime - jo.optInt("finished", 0);
                // Only types 0 and 1 fill reward fields. Type 0 sets the fixed amount, type 1 the
                // lower and upper bounds; any other type leaves all three at their Task defaults.
                mTask.type = jo.optInt("type", 0);
                //类型1的金币限制
                switch (mTask.type) {
                    case 0:
                        mTask.amount = jo.optLong("amount", 1);
                        break;
                    case 1:
                        mTask.lowerLimit = jo.optLong("lowerLimit", 1);
                        mTask.upperLimit = jo.optLong("upperLimit", 1);
                        break;
                }

            } else {
                throw new SDKErrorException(json.optString("code"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mTask;
    }

    /**
     * 获取用户信息
     *
     * @throws SDKErrorException
     */
    public User getUserInfo() throws SDKErrorException {
        // Loads the current account's profile, coin balance and daily income. It blocks until the
        // server answers and stores the refreshed token and times as a side effect.
        if (!isNetWorkAvailable(mContext)) {
            throw new SDKErrorException(Failure.NO_NETWORK);
        }
        if (ThreadUtils.isUiThread()==true) {
            throw new SDKErrorException(Failure.THREAD_ER);
        }
        Map<String, String> params = new HashMap<String, String>();
        // args.income is sent as the literal string "true" alongside the identity parameters.
        params.put("args.income", "true");
        params.put("args.cc", mCom);
        params.put("args.token", mToken);
        params.put("args.uid", mUid);


        String URL = "http://rewards.example/open/api/v1/acc/info" + URLUtils.getUrlParams(mContext, params);
        LOG.D(TAG, "API REQUEST: " + URL);
        OkHttpClient client = getClient();
        Request request = new Request.Builder().url(URL).build();
        // 请求
        Response response = null;
        try {
            response = client.newCall(request).execute();
        } catch (IOException e) {
            LOG.W(TAG, e.getMessage());
            throw new SDKErrorException(Failure.NETWORK_ER);
        }
        if (response == null) {
            throw new SDKErrorException(Failure.RESPONSE_EXCEPTION);
        }
        if (response.isSuccessful() == false) {
            throw new SDKErrorException(Failure.RESPONSE_EXCEPTION);
        }
        String result = null;
        try {
            result = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (Config.DEBUG) {
            LOG.D(TAG, "RESPONSE: " + result);
        }
        User user = new User();
        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json == null) {
            return user;
        }
        try {
            if ("OK".equals(json.optString("msg"))) {
                JSONObject data=json.getJSONObject("data");
                user.name = data.optString("nickname");
                user.invite = data.optString("inviteCode","xxxxx");
                user.inviteNum = data.optInt("invitation",0);
                user.hasInvite = data.optBoolean("beInvited",false);
                user.icon = data.optString("icon","local://default");
                // Only the token is refreshed from the reply, in the field and in preferences,
                // along with server time and account creation time. mUid keeps its previous value
                // after this call.
                mToken = data.optString("token");
                // 设置当前时间
                CoinPreferencesManager.getInstance().setNowTime(json.optLong("time", 0));
                // 设置用户创建时间
                CoinPreferencesManager.getInstance().setUserCreateTime(data.optLong("createAt",0));
                CoinPreferencesManager.getInstance().setToken(mToken);
                // 获取用户金币信息
                user.coin = data.optLong("balance",0);
                user.yesterdayCoin = data.optLong("incomeYesterday",0);
                user.todayCoin = data.optLong("incomeToday",0);
                // phone is read as a number and is 0 when the account has no phone bound.
                user.phone = data.optLong("phone",0);
                user.hasWX = data.optBoolean("weixin",false);
            } else {
                throw new SDKErrorException(json.optString("code"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;

    }


    /**
     * 创建新用户
     *
     * @throws SDKErrorException
     */
    public User createUser() throws SDKErrorException {
        // Throttle: a second call within 10000 ms of the previous attempt returns null without any
        // request. Example: attempts at t and t+4000 ms make the second return null, while t+12000
        // ms goes ahead. The timestamp is recorded before the network and thread guards, so even
        // an attempt that throws blocks the next ten seconds.
        if (System.currentTimeMillis() - newUserTime < 10000)
            return null;
        newUserTime = System.currentTimeMillis();

        if (!isNetWorkAvailable(mContext)) {
            throw new SDKErrorException(Failure.NO_NETWORK);
        }
        if (ThreadUtils.isUiThread()==true) {
            throw new SDKErrorException(Failure.THREAD_ER);
        }
        Map<String, String> params = new HashMap<String, String>();
        // Only the channel code is sent, because this call asks the server for a brand-new uid and
        // token.
        params.put("args.cc", mCom);

        String URL = "http://rewards.example/open/api/v1/acc/new" + URLUtils.getUrlParams(mContext, params);
        LOG.D(TAG, "API REQUEST: " + URL);
        OkHttpClient client = getClient();
        Request request = new Request.Builder().url(URL).build();
        // 请求
        Response response = null;
        try {
            response = client.newCall(request).execute();
        } catch (IOException e) {
            LOG.W(TAG, e.getMessage());
            throw new SDKErrorException(Failure.NETWORK_ER);
        }
        if (response == null) {
            throw new SDKErrorException(Failure.RESPONSE_EXCEPTION);
        }
        if (response.isSuccessful() == false) {
            throw new SDKErrorException(Failure.RESPONSE_EXCEPTION);
        }
        String result = null;
        try {
            result = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (Config.DEBUG) {
            LOG.D(TAG, "RESPONSE: " + result);
        }
        User user = new User();
        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json == null) {
            return user;
        }
        try {
            if ("OK".equals(json.optString("msg"))) {
                JSONObject data=json.getJSONObject("data");
                user.name = data.optString("nickname");
                user.invite = data.optString("inviteCode","xxxxx");
                user.inviteNum = data.optInt("invitation",0);
                user.hasInvite = data.optBoolean("beInvited",false);
                mToken = data.optString("token");
                CoinPreferencesManager.getInstance().setUserCreateTime(data.optLong("createAt",0));
                CoinPreferencesManager.getInstance().setToken(mToken);
                CoinPreferencesManager.getInstance().setNowTime(json.optLong("time", 0));
                // The new uid is written to the User, the field and preferences. Every later call
                // from this instance therefore acts as the new account.
                user.Uid=data.optString("uid");
                mUid = user.Uid;
                CoinPreferencesManager.getInstance().setUserUid(mUid);
                // 新用户金币信息置零
                user.coin = 0;
                user.yesterdayCoin = 0;
                user.todayCoin = 0;
            } else {
                throw new SDKErrorException(json.optString("code"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;

    }

    /**
     * Sends an affirm event with the given at value and does not wait for it. Transport failures
     * are ignored, and the reply is only logged.
     */
    public void Report(int at) throws SDKErrorException {
        if (!isNetWorkAvailable(mContext)) {
            throw new SDKErrorException(Failure.NO_NETWORK);
        }
        if (ThreadUtils.isUiThread()==true) {
            throw new SDKErrorException(Failure.THREAD_ER);
        }
        Map<String, String> params = new HashMap<String, String>();
        String todo=getRandomString(new Random().nextInt(20)+10);
        String ts = String.valueOf(System.currentTimeMillis());
        params.put("args.cc", mCom);
        params.put("args.token", mToken);
        params.put("args.uid", mUid);
        params.put("args.ts", ts);
        params.put("args.at", String.valueOf(at));
        params.put("args.todo",todo);

        FormBody body = new FormBody.Builder()
                .add("_sign", URLUtils.postUrlSign(mContext,params))
                .add("args.cc", mCom)
                .add("args.token", mToken)
                .add("args.uid", mUid)
                .add("args.ts", ts)
                .add("args.at", String.valueOf(at))
                .add("args.todo", todo)
                .build();

        Request request = new Request.Builder()
                .url("http://rewards.example/open/api/v1/acc/sync/affirm")
                .post(body)
                .build();
        LOG.D(TAG,"API REQUEST: http://rewards.example/open/api/v1/acc/sync/affirm");
        getClient().newCall(request).enqueue(new Callback() {
            // A transport failure is dropped here without any notification.
            @Override
            public void onFailure(Call call, IOException e) {

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = null;
                try {
                    result = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (Config.DEBUG) {
                    LOG.D(TAG, "RESPONSE: " + result);
                }
                if (result == null) {
                    return;
                }

                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                response.close();
            }
        });
    }

    /**
     * Registers the device's push service and token together with at. On success the listener
     * receives the group names listed in the reply.
     */
    public void Report(int at, final ReportListener listener) throws SDKErrorException {
        if (!isNetWorkAvailable(mContext)) {
            throw new SDKErrorException(Failure.NO_NETWORK);
        }
        if (ThreadUtils.isUiThread()==true) {
            throw new SDKErrorException(Failure.THREAD_ER);
        }
        Map<String, String> params = new HashMap<String, String>();
        String todo=getRandomString(new Random().nextInt(20)+10);
        String ts = String.valueOf(System.currentTimeMillis());
        params.put("args.cc", mCom);
        params.put("args.token", mToken);
        params.put("args.uid", mUid);
        params.put("args.pushService", CoinVSDK.getInstance().getPushService());
        params.put("args.pushToken", CoinVSDK.getInstance().getPushToken());
        params.put("args.ts", ts);
        params.put("args.at",String.valueOf(at));
        params.put("args.todo",todo);
        // args.sys is fixed to android and, like every other field, is part of the signed map as
        // well as the body.
        params.put("args.sys","android");

        FormBody body = new FormBody.Builder()
                .add("_sign", URLUtils.postUrlSign(mContext,params))
                .add("args.cc", mCom)
                .add("args.token", mToken)
                .add("args.uid", mUid)
                .add("args.ts", ts)
                .add("args.at", String.valueOf(at))
                .add("args.pushService",CoinVSDK.getInstance().getPushService())
                .add("args.pushToken",CoinVSDK.getInstance().getPushToken())
                .add("args.sys", "android")
                .add("args.todo", todo)
                .build();

        Request request = new Request.Builder()
                .url("http://rewards.example/open/api/v2/push/report")
                .post(body)
                .build();
        LOG.D(TAG,"API REQUEST: http://rewards.example/open/api/v2/push/report");
        getClient().newCall(request).enqueue(new Callback() {
            // Transport failures are not passed to listener, so only server replies reach it.
            @Override
            public void onFailure(Call call, IOException e) {

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = null;
                try {
                    result = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (Config.DEBUG) {
                    LOG.D(TAG, "RESPONSE: " + result);
                }
                if (result == null) {
                    return;
                }

                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json == null) {
                    return;
                }
                try {
                    if ("OK".equals(json.optString("msg"))) {
                        // Each element of data contributes its group string, and an element
                        // without group adds an empty string. Example: [{"group":"a"},{}] gives
                        // ["a", ""].
                        JSONArray array = json.getJSONArray("data");
                        List<String> list = new ArrayList<>();
                        for(int i=0;i<array.length();i++){
                            JSONObject object = array.getJSONObject(i);
                            list.add(object.optString("group"));
                        }
                        listener.onSuccess(list);
                    }else{
                        listener.onFailure(json.optString("code"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                response.close();
            }
        });
    }

    private OkHttpClient getClient(int connectTimeout, int readTimeout) {
        OkHttpClient client = new OkHttpClient();
        // 设置连接超时时间
        return client.newBuilder().connectTimeout(connectTimeout, TimeUnit.SECONDS)
                // 设置读取超时时间
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .build();
    }


    /**
     * 获取金币兑换比例
     * @return
     * @throws SDKErrorException
     */
    public int getExchangeRate() throws SDKErrorException {
        // Fetches the coin-to-cash rate for the channel. It returns 0 when the body is not JSON or
        // the rate field is absent, so a 0 result cannot be told apart from a failed parse.
        if (!isNetWorkAvailable(mContext)) {
            throw new SDKErrorException(Failure.NO_NETWORK);
        }
        if (ThreadUtils.isUiThread()==true) {
            throw new SDKErrorException(Failure.THREAD_ER);
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("args.cc", mCom);

        String URL = "http://rewards.example/open/api/v1/cashout/rate" + URLUtils.getUrlParams(mContext, params);
        LOG.D(TAG, "API REQUEST: " + URL);
        OkHttpClient client = getClient();
        Request request = new Request.Builder().url(URL).build();
        // 请求
        Response response = null;
        try {
            response = client.newCall(request).execute();
        } catch (IOException e) {
            LOG.W(TAG, e.getMessage());
            throw new SDKErrorException(Failure.NETWORK_ER);
        }
        if (response == null) {
            throw new SDKErrorException(Failure.RESPONSE_EXCEPTION);
        }
        if (response.isSuccessful() == false) {
            throw new SDKErrorException(Failure.RESPONSE_EXCEPTION);
        }
        String result = null;
        try {
            result = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (Config.DEBUG) {
            LOG.D(TAG, "RESPONSE: " + result);
        }
        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json == null) {
            return 0;
        }
        int rate=0;
        try {
            if ("OK".equals(json.optString("msg"))) {
                JSONObject data=json.getJSONObject("data");
                // co2caRate defaults to 0; a missing data object throws JSONException, which is
                // caught below, and 0 is returned.
                rate=data.optInt("co2caRate",0);
            }else{
                throw new SDKErrorException(json.optString("code"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rate;
    }







    /**
     * 获取当前状态的提现订单列表。
     * @param state 0:不指定状态
     * @return
     * @throws SDKErrorException
     */
    public List<Order> getOrderList(int state) throws SDKErrorException {
        // state 0 means any state and is put as a null args.state. Any other value is sent as its
        // decimal text; for example 2 becomes "2".
        String stateArg=null;
        if(state!=0){
            stateArg=String.valueOf(state);
        }
        Map<String, String> params = new HashMap<>();
        params.put("args.cc", mCom);
        params.put("args.token", mToken);
        params.put("args.uid", mUid);
        params.put("args.state", stateArg);
        String URL = "http://rewards.example/open/api/v1/cashout/order/list" + URLUtils.getUrlParams(mContext, params);
        LOG.D(TAG, "API REQUEST: " + URL);
        OkHttpClient client = getClient();
        Request request = new Request.Builder().url(URL).build();
        // 请求
        Response response = null;
        try {
            response = client.newCall(request).execute();
        } catch (IOException e) {
            throw new SDKErrorException(Failure.NETWORK_ER);
        }
        if (response == null) {
            throw new SDKErrorException(Failure.RESPONSE_EXCEPTION);
        }
        if (response.isSuccessful() == false) {
            throw new SDKErrorException(Failure.RESPONSE_EXCEPTION);
        }
        String result = null;
        try {
            result = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (Config.DEBUG) {
            LOG.D(TAG, "RESPONSE: " + result);
        }
        List<Order> list = new ArrayList<>();
        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json == null) {
            return list;
        }
        try {
            if ("OK".equals(json.optString("msg"))) {
                // Orders are read from the top-level records array, not from data as in the other
                // list calls.
                JSONArray jsonArr = json.getJSONArray("records");
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jo = jsonArr.getJSONObject(i);
                    Order order = new Order();
                    // cash is read as an int into num. createtime has no explicit default, so
                    // optLong gives 0 when it is absent, the same as finishtime.
                    order.num = jo.optInt("cash",0);
                    order.state = jo.optInt("state",0);
                    order.startTime = jo.optLong("createtime");
                    order.endTime = jo.optLong("finishtime",0);
                    order.cause = jo.optString("cause","");
                    list.add(order);
                }
            } else {
               throw new SDKErrorException(json.optString("code"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     *
     * Task
     * 获取用户可做任务信息
     * @return
     * @throws SDKErrorException
     */
    public List<Task> getTaskInfo() throws SDKErrorException {
        // Lists every single-play task available to the user. It uses the same endpoint as
        // getTaskInfo(String) but sends no args.codes, and an empty list from the server throws
        // SERVER_LIST_EMPTY.
        Map<String, String> params = new HashMap<String, String>();
        params.put("args.cc", mCom);
        params.put("args.token", mToken);
        params.put("args.uid", mUid);
        String URL = "http://rewards.example/open/api/v1/task/single/info" + URLUtils.getUrlParams(mContext, params);
        LOG.D(TAG, "API REQUEST: " + URL);
        OkHttpClient client = getClient();
        Request request = new Request.Builder().url(URL).build();
        // 请求
        Response response = null;
        try {
            response = client.newCall(request).execute();
        } catch (IOException e) {
            throw new SDKErrorException(Failure.NETWORK_ER);
        }
        if (response == null) {
            throw new SDKErrorException(Failure.RESPONSE_EXCEPTION);
        }
        if (response.isSuccessful() == false) {
            throw new SDKErrorException(Failure.RESPONSE_EXCEPTION);
        }
        String result = null;
        try {
            result = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (Config.DEBUG) {
            LOG.D(TAG, "RESPONSE: " + result);
        }
        List<Task> list = new ArrayList<Task>();
        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json == null) {
            return list;
        }
        try {
            if ("OK".equals(json.optString("msg"))) {
                JSONArray jsonArr = json.getJSONArray("data");
                if (jsonArr == null || jsonArr.length() == 0) {
                    throw new SDKErrorException(Failure.SERVER_LIST_EMPTY);
                }
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jo = jsonArr.getJSONObject(i);
                    Task mTask = new Task();
                    // classify is required: getJSONObject throws for a missing classify object.
                    // That ends the loop, leaving only the tasks before it in the returned list.
                    mTask.classify = jo.getJSONObject("classify").optString("code","0");
                    mTask.taskName = jo.optString("name", "test");
                    mTask.task = jo.optString("code", "test");
                    mTask.maxTime = jo.optInt("restricted", 1);
                    mTask.clearance = jo.optInt("clearance", 100) * 1000;
                    //不限制次数判断
                    if (mTask.maxTime == -1) mTask.maxTime = 99999;
                    mTask.multiple = jo.optInt("multiple", 1);
                    mTask.remind = jo.optString("remind", "0");
                    mTask.time = mTask.maxTime - jo.optInt("finished", 0);
                    mTask.type = jo.optInt("type", 0);
                    //类型1的金币限制
                    switch (mTask.type) {
                        case 0:
                            mTask.amount = jo.optLong("amount", 1);
                            break;
                        case 1:
                            mTask.lowerLimit = jo.optLong("lowerLimit", 1);
                            mTask.upperLimit = jo.optLong("upperLimit", 1);
                            break;
                    }
                    list.add(mTask);
                }
            } else {
                throw new SDKErrorException(json.optString("code"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }



    /**
     *
     * Task
     * 获取用户可做任务信息
     * @return
     * @throws SDKErrorException
     */
    public List<Task> getTaskInfo(List<String> classifies) throws SDKErrorException {
        // Same listing as getTaskInfo(), filtered by the given classification codes.
        Map<String, String> params = new HashMap<String, String>();
        params.put("args.cc", mCom);
        params.put("args.token", mToken);
        params.put("args.uid", mUid);
        // Joins the codes with commas by prefixing each one and then dropping the leading comma.
        // Example: [a, b] builds ",a,b" and then "a,b". A null or empty list sends an empty
        // string.
        String classifys = "";
        if (classifies != null && classifies.size() > 0) {
            for (String classify : classifies) {
                classifys = classifys + "," + classify;
            }
            classifys = classifys.substring(1);
        }
        params.put("args.classifies", classifys);
        String URL = "http://rewards.example/open/api/v1/task/single/info" + URLUtils.getUrlParams(mContext, params);
        LOG.D(TAG, "API REQUEST: " + URL);
        OkHttpClient client = getClient();
        Request request = new Request.Builder().url(URL).build();
        // 请求
        Response response = null;
        try {
            response = client.newCall(request).execute();
        } catch (IOException e) {
            throw new SDKErrorException(Failure.NETWORK_ER);
        }

        if (response == null) {
            throw new SDKErrorException(Failure.RESPONSE_EXCEPTION);
        }
        if (response.isSuccessful() == false) {
            throw new SDKErrorException(Failure.RESPONSE_EXCEPTION);
        }
        String result = null;
        try {
            result = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (Config.DEBUG) {
            LOG.D(TAG, "RESPONSE: " + result);
        }
        List<Task> list = new ArrayList<Task>();
        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json == null) {
            return list;
        }

        try {
            if ("OK".equals(json.optString("msg"))) {
                JSONArray jsonArr = json.getJSONArray("data");
                if (jsonArr == null || jsonArr.length() == 0) {
                    throw new SDKErrorException(Failure.SERVER_LIST_EMPTY);
                }
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jo = jsonArr.getJSONObject(i);
                    Task mTask = new Task();
                    mTask.classify = jo.getJSONObject("classify").optString("code","0");
                    mTask.taskName = jo.optString("name", "test");
                    mTask.task = jo.optString("code", "test");
                    mTask.maxTime = jo.optInt("restricted", 1);
                    mTask.clearance = jo.optInt("clearance", 100) * 1000;
                    //不限制次数判断
                    if (mTask.maxTime == -1) mTask.maxTime = 99999;
                    mTask.multiple = jo.optInt("multiple", 1);
                    mTask.remind = jo.optString("remind", "0");
                    mTask.time = mTask.maxTime - jo.optInt("finished", 0);
                    mTask.type = jo.optInt("type", 0);
                    //类型1的金币限制
                    switch (mTask.type) {
                        case 0:
                            mTask.amount = jo.optLong("amount", 1);
                            break;
                        case 1:
                            mTask.lowerLimit = jo.optLong("lowerLimit", 1);
                            mTask.upperLimit = jo.optLong("upperLimit", 1);
                            break;
                    }
                    list.add(mTask);
                }
            } else {
                throw new SDKErrorException(json.optString("code"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }




    /**
     *
     * Task
     * 获取小游戏任务信息
     * @return
     * @throws SDKErrorException
     */
    public Task getGameTaskInfo(String taskCode) throws SDKErrorException {
        // Fetches one multi-play game task by code. Only name, code, limit, remind, multiple and
        // remaining count are filled; type, amount and clearance stay at their Task defaults.
        Map<String, String> params = new HashMap<String, String>();
        params.put("args.cc", mCom);
        params.put("args.token", mToken);
        params.put("args.uid", mUid);
        params.put("args.codes",taskCode);
        String URL = "http://rewards.example/open/api/v1/task/multi/info" + URLUtils.getUrlParams(mContext, params);
        LOG.D(TAG, "API REQUEST: " + URL);
        OkHttpClient client = getClient();
        Request request = new Request.Builder().url(URL).build();
        // 请求
        Response response = null;
        try {
            response = client.newCall(request).execute();
        } catch (IOException e) {
            throw new SDKErrorException(Failure.NETWORK_ER);
        }
        if (response == null) {
            throw new SDKErrorException(Failure.RESPONSE_EXCEPTION);
        }
        if (response.isSuccessful() == false) {
            throw new SDKErrorException(Failure.RESPONSE_EXCEPTION);
        }
        String result = null;
        try {
            result = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (Config.DEBUG) {
            LOG.D(TAG, "RESPONSE: " + result);
        }
        Task mTask = new Task();
        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json == null) {
            return mTask;
        }
        try {
            if ("OK".equals(json.optString("msg"))) {
                JSONArray jsonArr = json.getJSONArray("data");
                if (jsonArr == null) {
                    throw new SDKErrorException(Failure.SERVER_LIST_EMPTY);
                }
                // An empty array throws JSONException here. It is caught below, and the blank Task
                // is returned.
                JSONObject jo = jsonArr.getJSONObject(0);
                mTask.taskName = jo.optString("name", "test");
                mTask.task = jo.optString("code", "test");
                mTask.maxTime = jo.optInt("restricted", 1);
                if (mTask.maxTime == -1) mTask.maxTime = 99999;
                mTask.remind = jo.optString("remind", "0");
                mTask.multiple = jo.optInt("multiple", 1);
                mTask.time = mTask.maxTime - jo.optInt("finished", 0);
            } else {
                throw new SDKErrorException(json.optString("code"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mTask;
    }



    /**
     *
     * Task
     * 获取小游戏任务信息
     * @return
     * @throws SDKErrorException
     */
    public List<Task> getGameTaskInfo() throws SDKErrorException {
        // Lists all multi-play game tasks. Unlike the single-play lists, an empty data array
        // returns an empty list instead of throwing.
        Map<String, String> params = new HashMap<String, String>();
        params.put("args.cc", mCom);
        params.put("args.token", mToken);
        params.put("args.uid", mUid);
        String URL = "http://rewards.example/open/api/v1/task/multi/info" + URLUtils.getUrlParams(mContext, params);
        LOG.D(TAG, "API REQUEST: " + URL);
        OkHttpClient client = getClient();
        Request request = new Request.Builder().url(URL).build();
        // 请求
        Response response = null;
        try {
            response = client.newCall(request).execute();
        } catch (IOException e) {
            throw new SDKErrorException(Failure.NETWORK_ER);
        }
        if (response == null) {
            throw new SDKErrorException(Failure.RESPONSE_EXCEPTION);
        }
        if (response.isSuccessful() == false) {
            throw new SDKErrorException(Failure.RESPONSE_EXCEPTION);
        }
        String result = null;
        try {
            result = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (Config.DEBUG) {
            LOG.D(TAG, "RESPONSE: " + result);
        }
        List<Task> list = new ArrayList<Task>();
        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json == null) {
            return list;
        }
        try {
            if ("OK".equals(json.optString("msg"))) {
                JSONArray jsonArr = json.getJSONArray("data");
                // The remaining count uses the same rule as the single-play tasks: restricted -1
                // becomes 99999 before finished is subtracted.
                for(int i=0;i<jsonArr.length();i++){
                    JSONObject jo = jsonArr.getJSONObject(i);
                    Task mTask = new Task();
                    mTask.taskName = jo.optString("name", "test");
                    mTask.task = jo.optString("code", "test");
                    mTask.maxTime = jo.optInt("restricted", 1);
                    mTask.remind = jo.optString("remind", "0");
                    if (mTask.maxTime == -1) mTask.maxTime = 99999;
                    mTask.multiple = jo.optInt("multiple", 1);
                    mTask.time = mTask.maxTime - jo.optInt("finished", 0);
                    list.add(mTask);
                }
            } else {
                throw new SDKErrorException(json.optString("code"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 完成任务
     *
     * @throws SDKErrorException
     */
    public void finshTask(final Task task, final int multiple, final TaskListener listener, final CoinSDK.CoinCallback coinCallback)
            throws SDKErrorException {
        // Reports completion of a single-play task at the given multiple. On success it logs a
        // coin_distribute event, stores the new balance, may post a notification, then notifies
        // coinCallback and listener in that order.
        if (!isNetWorkAvailable(mContext)) {
            throw new SDKErrorException(Failure.NO_NETWORK);
        }
        if (ThreadUtils.isUiThread()==true) {
            throw new SDKErrorException(Failure.THREAD_ER);
        }
        Map<String, String> params = new HashMap<String, String>();
        String ts = String.valueOf(System.currentTimeMillis());
        params.put("args.cc", mCom);
        params.put("args.token", mToken);
        params.put("args.uid", mUid);
        params.put("args.ts", ts);
        params.put("args.code", task.task);
        // multiple is sent as its decimal text and is covered by the signature like the task code.
        params.put("args.multiple", String.valueOf(multiple));


        FormBody body = new FormBody.Builder()
                .add("_sign", URLUtils.postUrlSign(mContext,params))
                .add("args.cc", mCom)
                .add("args.token", mToken)
                .add("args.uid", mUid)
                .add("args.ts", ts)
                .add("args.code", task.task)
                .add("args.multiple",  String.valueOf(multiple))
                .build();

        Request request = new Request.Builder()
                .url("http://rewards.example/open/api/v1/task/single/finish")
                .post(body)
                .build();
        LOG.D(TAG,"API REQUEST: http://rewards.example/open/api/v1/task/single/finish");
            getClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFailure("网络出现异常");
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = null;
                    try {
                        result = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (Config.DEBUG) {
                        LOG.D(TAG, "RESPONSE: " + result);
                    }
                    if (result == null) {
                        return;
                    }

                    JSONObject json = null;
                    try {
                        json = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (json == null) {
                        return;
                    }
                    if ("OK".equals(json.optString("msg"))) {
                        // The event map is raw and mixes value types: amount is the task's long,
                        // while the rest are strings. The amount comes from the Task as loaded,
                        // not from what the server awarded.
                        Map values= new HashMap<>();
                        values.put("args.code",task.task);
                        values.put("args.multiple",String.valueOf(multiple));
                        values.put("args.amount",task.amount);
                        Report.send(mContext, "coin_distribute", values);
                        JSONObject data=json.optJSONObject("data");
                        long newCoin = data.optLong("balance");
                        CoinVSDK.getInstance().setUserCoin(newCoin);
                        // A notification is posted only when this call earned something, meaning
                        // data.this above 0. Example: this 0 skips it, while this 50 posts it
                        // along with the new balance.
                        if(data.optLong("this")>0)
                            Notification.sendBoostNotification(mContext,data.optLong("this"),newCoin);
                        if (coinCallback != null)
                            coinCallback.onCoinChange(newCoin);
                        listener.onSuccess();

                    } else {
                        listener.onFailure(json.optString("code"));
                    }
                    response.close();
                }
            });

    }

    /**
     * 完成任务
     *
     * @throws SDKErrorException
     */
    public void finshGameTask(final Task task, final int multiple, final TaskListener listener, final CoinSDK.CoinCallback coinCallback)
            throws SDKErrorException {
        // Same flow as finshTask but against the multi-play finish endpoint. Here the notification
        // is posted before the stored balance is updated.
        if (!isNetWorkAvailable(mContext)) {
            throw new SDKErrorException(Failure.NO_NETWORK);
        }
        if (ThreadUtils.isUiThread()==true) {
            throw new SDKErrorException(Failure.THREAD_ER);
        }
        Map<String, String> params = new HashMap<>();

        String ts = String.valueOf(System.currentTimeMillis());
        params.put("args.cc", mCom);
        params.put("args.token", mToken);
        params.put("args.uid", mUid);
        params.put("args.ts", ts);
        params.put("args.code", task.task);
        params.put("args.multiple", String.valueOf(multiple));


        FormBody body = new FormBody.Builder()
                .add("_sign", URLUtils.postUrlSign(mContext,params))
                .add("args.cc", mCom)
                .add("args.token", mToken)
                .add("args.uid", mUid)
                .add("args.ts", ts)
                .add("args.code", task.task)
                .add("args.multiple",  String.valueOf(multiple))
                .build();

        Request request = new Request.Builder()
                .url("http://rewards.example/open/api/v1/task/multi/finish")
                .post(body)
                .build();
        LOG.D(TAG,"API REQUEST: http://rewards.example/open/api/v1/task/multi/finish");
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure("网络出现异常");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = null;
                try {
                    result = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (Config.DEBUG) {
                    LOG.D(TAG, "RESPONSE: " + result);
                }
                if (result == null) {
                    return;
                }

                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json == null) {
                    return;
                }
                if ("OK".equals(json.optString("msg"))) {
                    Map values= new HashMap<>();
                    values.put("args.code",task.task);
                    values.put("args.multiple",String.valueOf(multiple));
                    // Tasks loaded by getGameTaskInfo never have amount filled, so this value is
                    // whatever Task starts with.
                    values.put("args.amount",task.amount);
                    Report.send(mContext, "coin_distribute", values);
                    JSONObject data=json.optJSONObject("data");
                    long newCoin = data.optLong("balance");
                    // data.this is read twice, once for the test and once for the notification,
                    // with the new balance passed alongside it.
                    if(data.optLong("this")>0)
                        Notification.sendBoostNotification(mContext,data.optLong("this"),newCoin);
                    CoinVSDK.getInstance().setUserCoin(newCoin);
                    if (coinCallback != null)
                        coinCallback.onCoinChange(newCoin);
                    listener.onSuccess();

                } else {
                    listener.onFailure(json.optString("code"));
                }
                response.close();
            }
        });

    }

    /**
     * 开始随机奖励任务
     *
     * @throws SDKErrorException
     */
    public void randomTaskStart(Task task,final RandomListener listener) throws SDKErrorException {
        // Starts a random-reward single-play task and returns the server-chosen amount through the
        // listener. Nothing in the stored balance or preferences changes here.
        if (!isNetWorkAvailable(mContext)) {
            throw new SDKErrorException(Failure.NO_NETWORK);
        }
        if (ThreadUtils.isUiThread()==true) {
            throw new SDKErrorException(Failure.THREAD_ER);
        }
        Map<String, String> params = new HashMap<String, String>();
        String ts = String.valueOf(System.currentTimeMillis());
        params.put("args.cc", mCom);
        params.put("args.token", mToken);
        params.put("args.uid", mUid);
        params.put("args.ts", ts);
        params.put("args.code", task.task);



        FormBody body = new FormBody.Builder()
                .add("_sign", URLUtils.postUrlSign(mContext,params))
                .add("args.cc", mCom)
                .add("args.token", mToken)
                .add("args.uid", mUid)
                .add("args.ts", ts)
                .add("args.code", task.task)
                .build();

        Request request = new Request.Builder()
                .url("http://rewards.example/open/api/v1/task/single/start")
                .post(body)
                .build();
        LOG.D(TAG,"API REQUEST: http://rewards.example/open/api/v1/task/single/start");
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure("网络出现异常");
            }
            @Override
            public void onResponse(Call call, Response response) {
                String result = null;
                try {
                    result = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (Config.DEBUG) {
                    LOG.D(TAG, "RESPONSE: " + result);
                }
                if (result == null) {
                    return;
                }

                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json == null) {
                    return;
                }
                try {
                    if ("OK".equals(json.optString("msg"))) {
                        JSONObject data=json.getJSONObject("data");
                       // amount defaults to 0 when the server omits it.
                       listener.onSuccess(data.optLong("amount",0));
                    } else {
                        listener.onFailure(json.optString("code"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                response.close();
            }
        });
    }

    /**
     * 开始随机奖励任务
     *
     * @throws SDKErrorException
     */
    public void randomGameTaskStart(Task task,final RandomGameListener listener) throws SDKErrorException {
        // Starts a random-reward game task. On success the listener gets a Game carrying the
        // amount, multiple and reward code chosen by the server.
        if (!isNetWorkAvailable(mContext)) {
            throw new SDKErrorException(Failure.NO_NETWORK);
        }
        if (ThreadUtils.isUiThread()==true) {
            throw new SDKErrorException(Failure.THREAD_ER);
        }
        Map<String, String> params = new HashMap<String, String>();
        String ts = String.valueOf(System.currentTimeMillis());
        params.put("args.cc", mCom);
        params.put("args.token", mToken);
        params.put("args.uid", mUid);
        params.put("args.ts", ts);
        params.put("args.code", task.task);



        FormBody body = new FormBody.Builder()
                .add("_sign", URLUtils.postUrlSign(mContext,params))
                .add("args.cc", mCom)
                .add("args.token", mToken)
                .add("args.uid", mUid)
                .add("args.ts", ts)
                .add("args.code", task.task)
                .build();

        Request request = new Request.Builder()
                .url("http://rewards.example/open/api/v1/task/multi/start")
                .post(body)
                .build();
        LOG.D(TAG,"API REQUEST: http://rewards.example/open/api/v1/task/multi/start");
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure("网络出现异常");
            }
            @Override
            public void onResponse(Call call, Response response) {
                String result = null;
                try {
                    result = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (Config.DEBUG) {
                    LOG.D(TAG, "RESPONSE: " + result);
                }
                if (result == null) {
                    return;
                }

                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json == null) {
                    return;
                }
                try {
                    if ("OK".equals(json.optString("msg"))) {
                        JSONObject data = json.getJSONObject("data");
                        Game game = new Game();
                        game.amount = data.optInt("amount",0);
                        // multiple defaults to 2 and rewardCode to an empty string when absent.
                        game.multiple = data.optInt("multiple",2);
                        game.code = data.optString("rewardCode","");
                        listener.onSuccess(game);
                    } else {
                        listener.onFailure(json.optString("code"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                response.close();
            }
        });
    }


    /**
     * 消费金币
     *
     * @throws SDKErrorException
     */
    public void lostCoin(String taskCode, final TaskListener listener, final CoinSDK.CoinCallback coinCallback)
            throws SDKErrorException {
        // Spends coins on the item identified by taskCode. On success the server's balance
        // replaces the stored coin count before coinCallback and listener run.
        if (!isNetWorkAvailable(mContext)) {
            throw new SDKErrorException(Failure.NO_NETWORK);
        }
        if (ThreadUtils.isUiThread()==true) {
            throw new SDKErrorException(Failure.THREAD_ER);
        }
        Map<String, String> params = new HashMap<String, String>();
        String ts = String.valueOf(System.currentTimeMillis());
        params.put("args.cc", mCom);
        params.put("args.token", mToken);
        params.put("args.uid", mUid);
        params.put("args.ts", ts);
        params.put("args.code", taskCode);


        FormBody body = new FormBody.Builder()
                .add("_sign", URLUtils.postUrlSign(mContext,params))
                .add("args.cc", mCom)
                .add("args.token", mToken)
                .add("args.uid", mUid)
                .add("args.ts", ts)
                .add("args.code", taskCode)
                .build();

        Request request = new Request.Builder()
                .url("http://rewards.example/open/api/v1/consume/buy")
                .post(body)
                .build();
        LOG.D(TAG,"API REQUEST: http://rewards.example/open/api/v1/consume/buy");
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure passes the IOException's own message to the listener.
                listener.onFailure(e.getMessage());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = null;
                try {
                    result = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (Config.DEBUG) {
                    LOG.D(TAG, "RESPONSE: " + result);
                }
                if (result == null) {
                    return;
                }

                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json == null) {
                    return;
                }
                try {
                    if ("OK".equals(json.optString("msg"))) {
                        // A missing data object throws JSONException, caught below, and neither
                        // the balance nor the listener is updated.
                        long newCoin = json.getJSONObject("data").optLong("balance");
                        CoinVSDK.getInstance().setUserCoin(newCoin);
                        if (coinCallback != null)
                            coinCallback.onCoinChange(newCoin);
                        listener.onSuccess();
                    } else {
                        listener.onFailure(json.optString("code"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                response.close();
            }
        });
    }


    /**
     *
     * 申请提现
     *
     * @throws SDKErrorException
     */
    public void getMoney(String name,String code, final MoneyListener listener) throws SDKErrorException {
        // Submits a cash-out request for the ware code under the given real name. The listener
        // learns only success or the server's code; the stored balance is not updated by this
        // call.
        if (!isNetWorkAvailable(mContext)) {
            throw new SDKErrorException(Failure.NO_NETWORK);
        }
        if (ThreadUtils.isUiThread()==true) {
            throw new SDKErrorException(Failure.THREAD_ER);
        }
        Map<String, String> params = new HashMap<String, String>();
        String ts = String.valueOf(System.currentTimeMillis());
        //数据签名
        params.put("args.code", code);
        params.put("args.cc", mCom);
        // The real name is signed together with the ware code and identity fields, and each must
        // appear in the form body with the same value.
        params.put("args.realname", name);
        params.put("args.token", mToken);
        params.put("args.uid", mUid);
        params.put("args.ts", ts);


        FormBody body = new FormBody.Builder()
                .add("_sign", URLUtils.postUrlSign(mContext,params))
                .add("args.cc", mCom)
                .add("args.token", mToken)
                .add("args.uid", mUid)
                .add("args.ts", ts)
                .add("args.realname", name)
                .add("args.code",code)
                .build();

        Request request = new Request.Builder()
                .url("http://rewards.example/open/api/v1/cashout/ask")
                .post(body)
                .build();
        LOG.D(TAG,"API REQUEST: http://rewards.example/open/api/v1/cashout/ask");
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure("网络出现异常");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = null;
                try {
                    result = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (Config.DEBUG) {
                    LOG.D(TAG, "RESPONSE: " + result);
                }
                if (result == null) {
                    return;
                }
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json == null) {
                    return;
                }

                if ("OK".equals(json.optString("msg"))) {
                    // On success a coin_consume event records only the ware code, before the
                    // listener is told.
                    Map<String, String> values = new HashMap<>();
                    values.put("code", code);
                    Report.send(mContext, "coin_consume", values);

                    listener.onSuccess();
                } else {
                    listener.onFailure(json.optString("code"));
                }
                response.close();
            }
        });
    }




 }
