// Stand-in for an obfuscated image-loader library (c.e.a.b): c_2, the loader. a() is the one
// loader, b(settings) sets it up; the app loads no image through it afterwards.
package c.e.a.b;

import android.util.Log;

public class c_2 {

    private static final c_2 INSTANCE = new c_2();
    private d_2 mSettings;

    public static c_2 a() {
        return INSTANCE;
    }

    public synchronized void b(d_2 settings) {
        if (mSettings == null) {
            mSettings = settings;
            Log.d("ImageLoader", "initialised for " + settings.context.getPackageName());
        }
    }
}
