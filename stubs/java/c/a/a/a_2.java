// Stand-in for an obfuscated analytics library (c.a.a.a_2, the shell's event sink). Each event is
// written to the log with its values; nothing is sent anywhere.
package c.a.a;

import android.os.Bundle;
import android.util.Log;

public class a_2 {

    private static final String TAG = "Stats";

    /** An event with its values. */
    public static void r(String event, Bundle params) {
        Log.d(TAG, "event " + event + " " + params);
    }

    /** An event with no values. */
    public static void q(String event) {
        Log.d(TAG, "event " + event);
    }
}
