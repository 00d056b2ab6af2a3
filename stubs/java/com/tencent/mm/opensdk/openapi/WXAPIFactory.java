// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): WXAPIFactory. No WeChat app is on this
// machine, so the handle it makes plays WeChat's part in sign-in: sendReq answers a SendAuth.Req
// by opening the app's own <package>.wxapi.WXEntryActivity with an auth response (errCode 0, a
// one-time code "<user>.<nonce>" naming the one WeChat user of this device, kept in its own
// preferences file, the request's state), and handleIntent turns that intent back into a
// SendAuth.Resp.
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.Locale;
import java.util.UUID;

public class WXAPIFactory {

    private static final String TAG = "WXAPI";
    private static final String EXTRA_TYPE = "wxapi_resp_type";
    private static final String EXTRA_ERR_CODE = "wxapi_resp_err_code";
    private static final String EXTRA_CODE = "wxapi_resp_code";
    private static final String EXTRA_STATE = "wxapi_resp_state";
    private static final String EXTRA_LANG = "wxapi_resp_lang";
    private static final String EXTRA_COUNTRY = "wxapi_resp_country";
    private static final String PREFS = "wxapi_stand_in";

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context, appId);
    }

    private static class Api implements IWXAPI {
        private final Context mContext;
        private String mAppId;

        Api(Context context, String appId) {
            mContext = context;
            mAppId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            mAppId = appId;
            Log.d(TAG, "registerApp " + appId);
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof SendAuth.Req)) {
                Log.w(TAG, "sendReq: unsupported request type " + (req == null ? "null" : req.getType()));
                return false;
            }
            SendAuth.Req auth = (SendAuth.Req) req;
            String pkg = mContext.getPackageName();
            Intent intent = new Intent();
            intent.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
            intent.putExtra(EXTRA_TYPE, SendAuth.TYPE);
            intent.putExtra(EXTRA_ERR_CODE, 0);
            intent.putExtra(EXTRA_CODE, user() + "." + UUID.randomUUID().toString().replace("-", ""));
            intent.putExtra(EXTRA_STATE, auth.state);
            intent.putExtra(EXTRA_LANG, Locale.getDefault().getLanguage());
            intent.putExtra(EXTRA_COUNTRY, Locale.getDefault().getCountry());
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            Log.d(TAG, "sendReq auth app=" + mAppId + " scope=" + auth.scope + " state=" + auth.state);
            mContext.startActivity(intent);
            return true;
        }

        /** The WeChat user this device is signed in as, made on first use. */
        private String user() {
            SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String user = prefs.getString("user", null);
            if (user == null) {
                user = "wx" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                prefs.edit().putString("user", user).apply();
            }
            return user;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != SendAuth.TYPE) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
            resp.code = intent.getStringExtra(EXTRA_CODE);
            resp.state = intent.getStringExtra(EXTRA_STATE);
            resp.lang = intent.getStringExtra(EXTRA_LANG);
            resp.country = intent.getStringExtra(EXTRA_COUNTRY);
            handler.onResp(resp);
            return true;
        }
    }
}
