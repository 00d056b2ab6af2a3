// Stand-in for RollingTextView (com.yy.mobile.rollingtextview): Strategy, the strategy that
// decides how characters roll; SameDirectionAnimation(direction) makes one that rolls every
// character the same way.
package com.yy.mobile.rollingtextview.strategy;

public class Strategy {

    private final Direction mDirection;

    private Strategy(Direction direction) {
        mDirection = direction;
    }

    public static Strategy SameDirectionAnimation(Direction direction) {
        return new Strategy(direction);
    }
}
