// Stand-in for RollingTextView (com.yy.mobile.rollingtextview, obfuscated): c_2, the direction the
// characters roll in.
package com.yy.mobile.rollingtextview.g;

public enum c_2 {
    SCROLL_UP
}
