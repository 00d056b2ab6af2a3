// Stand-in for androidx.core (core library): ActivityCompat, the permission request the app makes.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {

    /** Asks Android for the permissions; the answer comes to the activity's onRequestPermissionsResult. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
