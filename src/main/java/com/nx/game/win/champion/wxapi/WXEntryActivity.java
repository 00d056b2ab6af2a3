/*
 * Receives WeChat open SDK callbacks for the host app. Each incoming intent, whether at creation
 * or when the activity is reused, is passed to an API object made with the app id from CoinSDK,
 * which calls back onReq or onResp. A login response is rebroadcast within the app's own package
 * as ACTION_WX carrying its code, and the activity then finishes.
 */
package com.nx.game.win.champion.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ixdazo.app.sdk.coinsdk.CoinSDK;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CoinSDK.init must already have run, or getInstance throws here before any intent is
        // handled.
        api = WXAPIFactory.createWXAPI(this,CoinSDK.getInstance().getWXID(),false);
        api.handleIntent(getIntent(),this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when the activity is reused for a later callback.
        this.setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d("FunCoinSdk","=============onReq type = " + baseReq.getType());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d("FunCoinSdk", "=============onResp  " + baseResp.errCode);

        if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp loginResp = (SendAuth.Resp) baseResp;
            Log.d("FunCoinSdk", "=============onResp  " + loginResp.errCode);
            Log.d("FunCoinSdk", "=============onResp  " + loginResp.country);
            Log.d("FunCoinSdk", "=============onResp  " + loginResp.lang);
            Log.d("FunCoinSdk", "=============onResp  " + loginResp.state);
            Intent intent = new Intent("ACTION_WX");
            // Limiting the broadcast to this package means only receivers in the same app get the
            // login code.
            intent.setPackage(getPackageName());
            intent.putExtra("key_wx_code",loginResp.code);
            Log.d("FunCoinSdk", "send");
            sendBroadcast(intent);
        }
            // Finishes after any response, whether or not it was a login.
            finish();

    }
}
