// Stand-in for androidx.fragment (fragment library): FragmentManager. It holds the added fragments
// of one host (an activity, or a parent fragment for child fragments) and moves each one, step by
// step, to the host's state: attach/create, then view (put into its container), resume, and
// back down on pause/destroy or removal. Only the callbacks that the app overrides exist.
package androidx.fragment.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {

    /** The activity host; a child manager uses its parent fragment's activity instead. */
    private final FragmentActivity mHost;
    private final Fragment mParent;
    private final List<Fragment> mAdded = new ArrayList<>();
    private int mState;

    FragmentManager(FragmentActivity activity, Fragment parent) {
        mHost = activity;
        mParent = parent;
        mState = parent == null ? Fragment.INITIALIZING : parent.mState;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    void add(Fragment f, int containerId) {
        if (f.mFragmentManager != null) {
            throw new IllegalStateException("Fragment already added: " + f);
        }
        f.mFragmentManager = this;
        f.mContainerId = containerId;
        mAdded.add(f);
        moveToState(f, mState);
    }

    void remove(Fragment f) {
        if (mAdded.remove(f)) {
            moveToState(f, Fragment.INITIALIZING);
            f.mFragmentManager = null;
        }
    }

    void replace(int containerId, Fragment f) {
        for (Fragment old : new ArrayList<>(mAdded)) {
            if (old.mContainerId == containerId && old != f) {
                remove(old);
            }
        }
        if (f.mFragmentManager != this) {
            add(f, containerId);
        }
    }

    /** Called by the host as it goes through its own lifecycle. */
    void dispatchState(int state) {
        mState = state;
        for (Fragment f : new ArrayList<>(mAdded)) {
            moveToState(f, state);
        }
    }

    private ViewGroup findContainer(Fragment f) {
        if (f.mContainerId == 0) {
            return null;
        }
        View container = mParent == null ? mHost.findViewById(f.mContainerId)
                : mParent.mView == null ? null : mParent.mView.findViewById(f.mContainerId);
        if (!(container instanceof ViewGroup)) {
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(f.mContainerId)
                    + " for fragment " + f);
        }
        return (ViewGroup) container;
    }

    private static void dispatchChildren(Fragment f, int state) {
        if (f.mChildFragmentManager != null) {
            f.mChildFragmentManager.dispatchState(state);
        }
    }

    private void moveToState(Fragment f, int target) {
        FragmentActivity activity = mParent == null ? mHost : mParent.mActivity;
        while (f.mState < target) {
            switch (f.mState) {
                case Fragment.INITIALIZING:
                    f.mActivity = activity;
                    f.onAttach(activity);
                    // onCreate always gets a null Bundle, and no onStart, onActivityCreated or
                    // onViewCreated call is made; the library's FragmentManager passes any saved
                    // state and calls those as well.
                    f.onCreate(null);
                    f.mState = Fragment.CREATED;
                    dispatchChildren(f, Fragment.CREATED);
                    break;
                case Fragment.CREATED:
                    f.mContainer = findContainer(f);
                    f.mView = f.onCreateView(LayoutInflater.from(activity), f.mContainer, null);
                    if (f.mView != null && f.mContainer != null) {
                        f.mContainer.addView(f.mView);
                    }
                    f.mState = Fragment.VIEW_CREATED;
                    dispatchChildren(f, Fragment.VIEW_CREATED);
                    break;
                default:
                    f.onResume();
                    f.mState = Fragment.RESUMED;
                    dispatchChildren(f, Fragment.RESUMED);
                    break;
            }
        }
        while (f.mState > target) {
            switch (f.mState) {
                case Fragment.RESUMED:
                    f.mState = Fragment.VIEW_CREATED;
                    dispatchChildren(f, Fragment.VIEW_CREATED);
                    f.onPause();
                    break;
                case Fragment.VIEW_CREATED:
                    f.mState = Fragment.CREATED;
                    dispatchChildren(f, Fragment.CREATED);
                    f.onDestroyView();
                    if (f.mContainer != null && f.mView != null) {
                        f.mContainer.removeView(f.mView);
                    }
                    f.mView = null;
                    f.mContainer = null;
                    break;
                default:
                    f.mState = Fragment.INITIALIZING;
                    dispatchChildren(f, Fragment.INITIALIZING);
                    f.mChildFragmentManager = null;
                    f.onDestroy();
                    f.onDetach();
                    f.mActivity = null;
                    break;
            }
        }
    }
}
