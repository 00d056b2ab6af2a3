// Stand-in for the ByteDance analytics SDK (com.bytedance.embedapplog): AppLog. Each event is
// written to the log with its values; nothing is sent anywhere.
package com.bytedance.embedapplog;

import android.os.Bundle;
import android.util.Log;

public class AppLog {

    public static void onEventV3(String event, Bundle params) {
        Log.d("AppLog", "event " + event + " " + params);
    }
}
