// Stand-in for an obfuscated reporting library (c.b.b.a.m, the "xh" reporter). Each report is
// written to the log; nothing is sent anywhere.
package c.b.b.a;

import android.util.Log;

public class m {

    private static final String TAG = "XhReporter";
    private static final m INSTANCE = new m();

    public static m a() {
        return INSTANCE;
    }

    /** Reports an event. */
    public void f(String event) {
        Log.d(TAG, "event " + event);
    }

    /** Reports that the app's permission request was answered. */
    public void g() {
        Log.d(TAG, "permissions answered");
    }
}
