/*
 * Controls the four-tab bar of the main screen and creates the page behind each tab. Parallel
 * arrays indexed 0 to 3 hold the tab views, icons and badge views, and MAIN_1 to MAIN_4 name those
 * indexes. Clicks, intents and events all go through switchTab, which updates the tab styling,
 * flips the ViewContainer and notifies the listener. It then pauses every other created page and
 * resumes the current one. As the container's view factory, CreateView builds each page object and
 * keeps it in a field so the pause and resume calls can reach it.
 */
package com.teldanix.livestockmall2b.business.activitys.commons;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.activitys.commons.maincontainerviews.Main1View;
import com.teldanix.livestockmall2b.business.activitys.commons.maincontainerviews.Main2View;
import com.teldanix.livestockmall2b.business.activitys.commons.maincontainerviews.Main3View;
import com.teldanix.livestockmall2b.business.activitys.commons.maincontainerviews.Main4View;
import com.teldanix.livestockmall2b.business.base.BaseActivity;
import com.teldanix.livestockmall2b.business.base.BaseView;
import com.teldanix.livestockmall2b.business.base.IViewFactory;
import com.teldanix.livestockmall2b.business.base.ViewContainer;

public class MainTabbar implements IViewFactory {
    public static final int MAIN_1 = 0;
    public static final int MAIN_2 = 1;
    public static final int MAIN_3 = 2;
    public static final int MAIN_4 = 3;

    BaseActivity context;
    ViewContainer viewContainer;
    Main1View firstView;
    Main2View secondView;
    Main3View thirdView;
    Main4View fourthView;
    private OnSwitchViewListener onSwitchViewListener;

    /**
     * Position i in every id and image array belongs to tab i, so all of these arrays must keep
     * the same length and order.
     */
    int[] layoutIds = new int[]{R.id.rl_tabbar_1_layout,
            R.id.rl_tabbar_2_layout, R.id.rl_tabbar_3_layout,R.id.rl_tabbar_4_layout};

    RelativeLayout[] layouts = new RelativeLayout[layoutIds.length];

    int[] textIds = new int[]{R.id.tv_tabbar_1_text, R.id.tv_tabbar_2_text, R.id.tv_tabbar_3_text,R.id.tv_tabbar_4_text};
    TextView[] textViews = new TextView[textIds.length];

    int[] imageIds = new int[]{R.id.iv_tabbar_1_img, R.id.iv_tabbar_2_img, R.id.iv_tabbar_3_img, R.id.iv_tabbar_4_img};
    ImageView[] imageViews = new ImageView[imageIds.length];

    int[] imageBg = new int[]{R.mipmap.tab_main1_1,
            R.mipmap.tab_main2_1, R.mipmap.tab_main3_1, R.mipmap.tab_main4_1};

    int[] imageBgSelect = new int[]{R.mipmap.tab_main1_0,
            R.mipmap.tab_main2_0, R.mipmap.tab_main3_0, R.mipmap.tab_main4_0};

    int[] tabTagIds = new int[]{R.id.tv_tabbar_1_layout_tag, R.id.tv_tabbar_2_layout_tag, R.id.tv_tabbar_3_layout_tag,R.id.tv_tabbar_4_layout_tag};
    TextView[] tabTags = new TextView[tabTagIds.length];

    /**
     * Starts at -1 so the first switchTab call always goes through, even for tab 0.
     */
    int curIndex = -1;
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // init stores each layout's tab index in its tag, so one shared listener can serve all
            // four tabs.
            int index = (Integer) view.getTag();
            switchTab(index);
        }
    };

    public MainTabbar(OnSwitchViewListener onSwitchViewListener, BaseActivity context) {
        this.onSwitchViewListener = onSwitchViewListener;
        this.context = context;
        init();
    }

    private void init() {
        viewContainer = (ViewContainer) context.findViewById(R.id.view_container_activity_main);
        // Registering the factory is what lets the container call CreateView when it needs a page.
        viewContainer.setViewFactory(this);

        for (int i = 0; i < layoutIds.length; i++) {
            layouts[i] = (RelativeLayout) context.findViewById(layoutIds[i]);
            layouts[i].setTag(i);
            layouts[i].setOnClickListener(listener);

            textViews[i] = (TextView) context.findViewById(textIds[i]);
            imageViews[i] = (ImageView) context.findViewById(imageIds[i]);

            tabTags[i] = (TextView) context.findViewById(tabTagIds[i]);
        }
    }

    public BaseView getCurBaseView() {
        BaseView view = null;
        // Returns null if there is no container or no current view. Otherwise the current page's
        // root view must carry its BaseView as its tag, or the cast fails.
        if(viewContainer != null) {
            View v = viewContainer.getCurView();
            if(v != null) {
                view = (BaseView) v.getTag();
            }
        }

        return view;
    }

    public void switchTab(int index) {
        // Choosing the tab that is already current does nothing: every case is empty, and the
        // method returns before any styling change, flip, callback or resume.
        if (index == curIndex) {
            switch (index) {
                case MAIN_1:

                    break;
                case MAIN_2:
                    break;
                case MAIN_3:
                    break;
                case MAIN_4:
                    break;
            }
            return;
        }

        curIndex = index;

        // Exactly one tab gets its selected icon and highlight colour; the other three get the
        // normal icon and grey colour.
        for (int i = 0; i < layoutIds.length; i++) {
            if (index == i) {
                imageViews[i].setImageResource(imageBgSelect[i]);
                textViews[i].setTextColor(context.getResources().getColor(R.color.ddjk_color_1789fb));
            } else {
                imageViews[i].setImageResource(imageBg[i]);
                textViews[i].setTextColor(context.getResources().getColor(R.color.lsmall2b_color_c4c5d8));
            }
        }
        // The container is flipped before the listener and onViewResume run, so the page for the
        // new index is in place when they do.
        viewContainer.flipToView(index);

        if (onSwitchViewListener != null) {
            onSwitchViewListener.onChangeView(index);
        }
        onViewResume();
    }

    @Override
    public View CreateView(int vid) {
        View view = null;
        switch (vid) {
            case MAIN_1:
                firstView = new Main1View(context);
                view = firstView.getView();
                break;
            case MAIN_2:
                secondView = new Main2View(context);
                view = secondView.getView();
                break;
            case MAIN_3:
                thirdView = new Main3View(context);
                view = thirdView.getView();
                break;
            case MAIN_4:
                fourthView = new Main4View(context);
                view = fourthView.getView();
                break;
        }

        return view;
    }

    public void showTag(int index, int num) {
        // Shows the count only for a real index and a non-zero number. For example, showTag(1, 3)
        // shows "3" on the second tab, while showTag(1, 0) leaves that badge as it was rather than
        // hiding it.
        if(index != -1 && num != 0) {
            tabTags[index].setVisibility(View.VISIBLE);
            tabTags[index].setText(String.valueOf(num));
        }
    }

    public void onViewPause() {
        // Pauses only the current page, and that page's field must already be set. With curIndex
        // at -1, no case matches and nothing is called.
        switch (curIndex) {
            case MAIN_1:
                firstView.OnViewPause();
                break;
            case MAIN_2:
                secondView.OnViewPause();
                break;
            case MAIN_3:
                thirdView.OnViewPause();
                break;
            case MAIN_4:
                fourthView.OnViewPause();
                break;
        }
    }

    public void onViewResume() {
        // Each case pauses the other three pages that exist and then resumes the current one, so
        // at most one created page is active at a time. Pages not yet built are skipped by the
        // null checks.
        switch (curIndex) {
            case MAIN_1:
                if (secondView != null)
                    secondView.OnViewPause();
                if (thirdView != null)
                    thirdView.OnViewPause();
                if (fourthView != null)
                    fourthView.OnViewPause();
                if (firstView != null)
                    firstView.OnViewResume();
                break;
            case MAIN_2:
                if (firstView != null)
                    firstView.OnViewPause();
                if (thirdView != null)
                    thirdView.OnViewPause();
                if (fourthView != null)
                    fourthView.OnViewPause();
                if (secondView != null)
                    secondView.OnViewResume();
                break;
            case MAIN_3:
                if (firstView != null)
                    firstView.OnViewPause();
                if (secondView != null)
                    secondView.OnViewPause();
                if (fourthView != null)
                    fourthView.OnViewPause();
                if (thirdView != null)
                    thirdView.OnViewResume();
                break;
            case MAIN_4:
                if (firstView != null)
                    firstView.OnViewPause();
                if (secondView != null)
                    secondView.OnViewPause();
                if (thirdView != null)
                    thirdView.OnViewPause();
                if (fourthView != null)
                    fourthView.OnViewResume();
                break;
        }
    }

    public interface OnSwitchViewListener {
        public void onChangeView(int index);
    }
}
