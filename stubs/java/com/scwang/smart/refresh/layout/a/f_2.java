// Stand-in for SmartRefreshLayout (com.scwang.smart.refresh, obfuscated): f_2, the refresh layout's
// interface as the news list calls it.
package com.scwang.smart.refresh.layout.a;

import android.view.View;

import com.scwang.smart.refresh.layout.d.e_2;
import com.scwang.smart.refresh.layout.d.g_2;

public interface f_2 {

    /** Sets the header shown while refreshing. */
    f_2 h(View header);

    /** Sets the footer shown while loading more. */
    f_2 c(View footer);

    /** Sets the refresh listener. */
    f_2 g(g_2 listener);

    /** Sets the load-more listener. */
    f_2 j(e_2 listener);

    /** Turns pull-to-refresh on or off. */
    f_2 e(boolean enabled);

    /** Turns pull-up load-more on or off. */
    f_2 i(boolean enabled);

    /** A boolean setting that the callers do not identify; it has no effect here. */
    f_2 d(boolean enabled);

    /** A boolean setting that the callers do not identify; it has no effect here. */
    f_2 a(boolean enabled);

    /** Ends a refresh: hides the header. */
    f_2 f();

    /** Ends a load-more: hides the footer. */
    f_2 b();
}
