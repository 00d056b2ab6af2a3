// Stand-in for androidx.recyclerview (recyclerview library): LinearLayoutManager, one item a row
// in the stand-in RecyclerView, with the visible-position queries the app makes.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }

    public int findFirstVisibleItemPosition() {
        for (int i = 0; mRecyclerView != null && i < mRecyclerView.holderCount(); i++) {
            View v = mRecyclerView.holderAt(i).itemView;
            // Visibility here is judged against the scroll offset and full height, ignoring
            // padding, whereas the library's LinearLayoutManager measures children against its
            // padded bounds.
            if (v.getVisibility() != View.GONE && v.getBottom() > mRecyclerView.getScrollY()
                    && v.getTop() < mRecyclerView.getScrollY() + mRecyclerView.getHeight()) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    public int findLastCompletelyVisibleItemPosition() {
        for (int i = mRecyclerView == null ? -1 : mRecyclerView.holderCount() - 1; i >= 0; i--) {
            View v = mRecyclerView.holderAt(i).itemView;
            if (v.getVisibility() != View.GONE && v.getTop() >= mRecyclerView.getScrollY()
                    && v.getBottom() <= mRecyclerView.getScrollY() + mRecyclerView.getHeight()) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }
}
