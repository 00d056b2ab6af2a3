// Stand-in for the Umeng ULink SDK (com.umeng.umlink): MobclickLink. handleUMLinkURI reads the
// link's path and query parameters itself and hands them to the listener; no server is asked.
package com.umeng.umlink;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;

public class MobclickLink {

    private static final String TAG = "MobclickLink";

    public static void handleUMLinkURI(Context context, Uri uri, UMLinkListener listener) {
        if (uri == null) {
            // no link came with the intent (a plain start): nothing to handle
            Log.d(TAG, "no link");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        try {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        } catch (UnsupportedOperationException e) {
            listener.onError("link uri cannot be parsed: " + uri);
            return;
        }
        String path = uri.getPath() == null ? "" : uri.getPath();
        Log.d(TAG, "link " + path + " " + params);
        listener.onLink(path, params);
    }
}
