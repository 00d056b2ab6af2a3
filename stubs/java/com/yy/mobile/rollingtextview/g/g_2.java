// Stand-in for RollingTextView (com.yy.mobile.rollingtextview, obfuscated): g_2, the strategy that
// decides how characters roll; a(direction) makes one that rolls every character the same way.
package com.yy.mobile.rollingtextview.g;

public class g_2 {

    private final c_2 mDirection;

    private g_2(c_2 direction) {
        mDirection = direction;
    }

    public static g_2 a(c_2 direction) {
        return new g_2(direction);
    }
}
