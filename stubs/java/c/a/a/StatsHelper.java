// Stand-in for an obfuscated analytics library (c.a.a.StatsHelper). Each event is written to the
// log with its values; nothing is sent anywhere.
package c.a.a;

import android.util.Log;

import org.json.JSONObject;

public class StatsHelper {

    public static void s(String event, JSONObject values) {
        Log.d("StatsHelper", "event " + event + " " + values);
    }
}
