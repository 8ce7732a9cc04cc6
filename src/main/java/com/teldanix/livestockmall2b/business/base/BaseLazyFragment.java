/*
 * Turns every user-visibility hint into a call to onVisible or onInvisible. A call follows each
 * hint setting, including repeated ones, and is not tied to the view lifecycle.
 */
package com.teldanix.livestockmall2b.business.base;

import android.support.v4.app.Fragment;

/**
 * 懒加载的 Fragment：对用户可见时 onVisible()，不可见时 onInvisible()
 */
public abstract class BaseLazyFragment extends Fragment {

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    protected abstract void onVisible();

    protected abstract void onInvisible();
}
