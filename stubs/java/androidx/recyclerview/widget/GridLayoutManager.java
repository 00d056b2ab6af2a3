// Stand-in for androidx.recyclerview (recyclerview library): GridLayoutManager, rows of
// spanCount items in the stand-in RecyclerView. The app only lays grids out vertically.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    private final int mSpanCount;

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context);
        mSpanCount = Math.max(1, spanCount);
    }

    @Override
    int spanCount() {
        return mSpanCount;
    }
}
