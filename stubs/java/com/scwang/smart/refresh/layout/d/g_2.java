// Stand-in for SmartRefreshLayout (com.scwang.smart.refresh, obfuscated): g_2, the refresh listener.
package com.scwang.smart.refresh.layout.d;

import com.scwang.smart.refresh.layout.a.f_2;

public interface g_2 {

    void a(f_2 refreshLayout);
}
