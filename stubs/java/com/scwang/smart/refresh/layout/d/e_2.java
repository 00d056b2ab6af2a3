// Stand-in for SmartRefreshLayout (com.scwang.smart.refresh, obfuscated): e_2, the load-more listener.
package com.scwang.smart.refresh.layout.d;

import com.scwang.smart.refresh.layout.a.f_2;

public interface e_2 {

    void a(f_2 refreshLayout);
}
