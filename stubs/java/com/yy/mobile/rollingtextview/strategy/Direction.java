// Stand-in for RollingTextView (com.yy.mobile.rollingtextview): Direction, the direction the
// characters roll in.
package com.yy.mobile.rollingtextview.strategy;

public enum Direction {
    SCROLL_UP
}
