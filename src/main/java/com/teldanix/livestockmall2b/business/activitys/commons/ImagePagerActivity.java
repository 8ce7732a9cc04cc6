/*
 * Shows a swipeable full-screen gallery of image addresses passed in the intent. It starts at a
 * chosen page and closes when any image is tapped. Callers build the extras with initParam, and
 * onCreate reads them back through getParam. onCreate then sets up the title, the page adapter and
 * a "current/total" indicator that follows each page change. The adapter creates one ImageView per
 * page on demand, hands loading to the application's image loader, and removes the view when the
 * pager discards the page.
 */
package com.teldanix.livestockmall2b.business.activitys.commons;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.base.BaseActivity;
import com.teldanix.livestockmall2b.business.base.BaseApplication;

import java.util.ArrayList;

/**
 * 图片浏览：左右翻看传入的图片（http 地址或 file:// 地址），从指定的一张开始，点击图片返回
 */
public class ImagePagerActivity extends BaseActivity {

    private String title;
    private ArrayList<String> urls;
    private int index;

    private ViewPager vp_activity_image_pager;
    private TextView tv_activity_image_pager_title, tv_activity_image_pager_indicator;

    /**
     * getParam reads these same three keys from the intent extras, so the bundle has to be added
     * to the launching intent's extras.
     */
    public static Bundle initParam(String title, ArrayList<String> urls, int index) {
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putStringArrayList("urls", urls);
        b.putInt("index", index);
        return b;
    }

    private void getParam() {
        title = getIntent().getStringExtra("title");
        urls = getIntent().getStringArrayListExtra("urls");
        // A missing list becomes empty, so the adapter shows no pages and the indicator stays
        // blank instead of failing on null.
        if (urls == null) {
            urls = new ArrayList<>();
        }
        index = getIntent().getIntExtra("index", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        getParam();
        vp_activity_image_pager = (ViewPager) findViewById(R.id.vp_activity_image_pager);
        tv_activity_image_pager_title = (TextView) findViewById(R.id.tv_activity_image_pager_title);
        tv_activity_image_pager_indicator = (TextView) findViewById(R.id.tv_activity_image_pager_indicator);

        tv_activity_image_pager_title.setText(title);
        // The title view is hidden when the title is null or empty.
        tv_activity_image_pager_title.setVisibility(title == null || title.equals("") ? View.GONE : View.VISIBLE);
        vp_activity_image_pager.setAdapter(new ImageAdapter());
        vp_activity_image_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // ViewPager clamps an out-of-range index, and index 0 fires no selection event, so the
        // indicator is set from the actual current item. For example, index 5 with 3 urls lands on
        // the last page and shows 3/3.
        vp_activity_image_pager.setCurrentItem(index);
        showIndicator(vp_activity_image_pager.getCurrentItem());
    }

    private void showIndicator(int position) {
        // Positions are zero-based, so page 0 of 4 shows 1/4. With no images the text is empty.
        tv_activity_image_pager_indicator.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
    }

    private class ImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison matches each page to its view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImagePagerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Tapping any image finishes the gallery screen.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setTag(urls.get(position));
            BaseApplication.displayImageByImageLoader(urls.get(position), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
