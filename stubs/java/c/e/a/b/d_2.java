// Stand-in for an obfuscated image-loader library (c.e.a.b): d_2, the loader's settings;
// a(context) makes the default ones for an app.
package c.e.a.b;

import android.content.Context;

public class d_2 {

    final Context context;

    private d_2(Context context) {
        this.context = context.getApplicationContext();
    }

    public static d_2 a(Context context) {
        return new d_2(context);
    }
}
