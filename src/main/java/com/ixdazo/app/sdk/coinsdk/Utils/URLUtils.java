package com.ixdazo.app.sdk.coinsdk.Utils;

import android.content.Context;

import com.ixdazo.app.sdk.coinsdk.api.CoinVSDK;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request helpers of APIRequest: the query string of a GET and the "_sign" field of a POST.
 */
public class URLUtils {

    /**
     * "?k1=v1&k2=v2" in key order with URL-encoded values; null values are left out, and no
     * parameters give "".
     */
    public static String getUrlParams(Context context, Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            query.append(query.length() == 0 ? "?" : "&")
                    .append(encode(entry.getKey())).append("=").append(encode(entry.getValue()));
        }
        return query.toString();
    }

    /**
     * Signature over exactly the fields that are posted (their names already carry "args."),
     * with the sign secret of the SDK config.
     */
    public static String postUrlSign(Context context, Map<String, String> params) {
        String secret = CoinVSDK.getInstance().getCoinSDKConfig().getSecret();
        return new Signature(secret).put("", params).reckon();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
