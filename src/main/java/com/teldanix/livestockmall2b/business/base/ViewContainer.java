/*
 * FrameLayout that shows one child at a time, chosen by index. flipToView builds a view through
 * the factory the first time an index is requested, caches and adds it, then hides the current
 * view (OnViewHide, then GONE) and shows the target. Later requests for that index reuse the
 * cached view. Every view's tag must be a BaseView, and the factory must be set before the first
 * request for a new index.
 */
package com.teldanix.livestockmall2b.business.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class ViewContainer extends FrameLayout {
    /**
     * -1 until the first flipToView; updated before the view changes.
     */
    int curIndex = -1;

    public ViewContainer(Context context) {
        super(context);
        init();
    }

    public ViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    // hashMap
    public Map<Integer, View> viewMap;
    // 视图构造工厂
    IViewFactory viewFactory;

    View curView;

    private void init() {
        viewMap = new HashMap<Integer, View>();
        curView = null;
    }

    public void setViewFactory(IViewFactory viewFactory) {
        this.viewFactory = viewFactory;
    }

    public void flipToView(int index) {
        curIndex = index;
        // A cached view gets OnViewShow before becoming VISIBLE, whereas a new one below is made
        // VISIBLE first. Flipping to the current index hides and then reshows the same view.
        if (viewMap.containsKey(index)) {// 已存在
            final View view = viewMap.get(index);
            if (curView != null) {
                ((BaseView) curView.getTag()).OnViewHide();
                ((BaseView) curView.getTag()).getView().setVisibility(GONE);
            }
            BaseView cubaseview = (BaseView) view.getTag();
            cubaseview.OnViewShow();
            cubaseview.getView().setVisibility(VISIBLE);
            curView = view;
        } else {

            final View v = viewFactory.CreateView(index);
            // A null view is only logged; execution continues with it.
            if (v == null) {
                Log.e(getClass().getName(), "View " + IViewFactory.class.getName() + ".CreateView(" + index
                        + ") is NULL!");
            }
            // Views stay in the map and in the layout for the container's lifetime, so each index
            // is created once.
            viewMap.put(index, v);
            LayoutParams newLayout = new LayoutParams(LayoutParams.MATCH_PARENT,
            		LayoutParams.MATCH_PARENT);
            this.addView(v, newLayout);

            if (curView != null) {
                BaseView baseview = (BaseView) curView.getTag();
                baseview.OnViewHide();
                baseview.getView().setVisibility(GONE);
            }
            BaseView cubaseview = (BaseView) v.getTag();
            cubaseview.getView().setVisibility(VISIBLE);
            cubaseview.OnViewShow();
            curView = v;
        }
    }

    public View getCurView() {
        return curView;
    }
}
