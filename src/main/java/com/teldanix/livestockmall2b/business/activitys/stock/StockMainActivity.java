/*
 * Stock overview screen with two tabs in a ViewPager: outgoing forms at index 0 and incoming forms
 * at index 1. The header tab labels, swipes and chooseIndex are kept in step: a tap on a label
 * moves the pager, and the page listener records the new index and restyles the header. The
 * header's add icon opens the new-outgoing or new-incoming screen, depending on chooseIndex. Each
 * onStart asks both tab fragments to reload, using references that the adapter refreshes in
 * instantiateItem. The starting tab is taken from the intent extra that initParam writes.
 */
package com.teldanix.livestockmall2b.business.activitys.stock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.activitys.stock.fragments.StockIngoingFragment;
import com.teldanix.livestockmall2b.business.activitys.stock.fragments.StockOutgoingFragment;
import com.teldanix.livestockmall2b.business.base.BaseActivity;
import com.teldanix.livestockmall2b.business.common.Util;

import java.util.ArrayList;
import java.util.List;

public class StockMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page indices. They must match the order in which fragments are added to fragmentList and the
     * order of fragmentTitles, because instantiateItem casts by these positions.
     */
    public final static int STOCK_MAIN_出库表单=0;
    public final static int STOCK_MAIN_入库表单=1;

    private ImageView tf_common_back;
    private ImageView tf_common_top_banner_iv1;
    private LinearLayout ll_common_top_banner_switch;
    RelativeLayout rl_common_top_banner_switch1;
    TextView tv_common_top_banner_switch1;
    View view_common_top_banner_under_line1;
    RelativeLayout rl_common_top_banner_switch2;
    TextView tv_common_top_banner_switch2;
    View view_common_top_banner_under_line2;
    ImageView iv_common_top_banner_switch2;
    private ViewPager vp_activity_stock_main;

    /**
     * Its length sets the page count in the adapter's getCount, so adding a title without a
     * fragment would break getItem.
     */
    private String[] fragmentTitles = {"出库表单","入库表单"};
    /**
     * Holds the selected page. It starts from the intent, is updated in onPageSelected, and
     * decides which new-record screen the add icon opens.
     */
    private int chooseIndex=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_main);

        findView();
        getParam();
        initView();
    }


    private void findView() {
/*顶部导航*/
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_top_banner_iv1 = (ImageView) findViewById(R.id.tf_common_top_banner_iv1);
        ll_common_top_banner_switch=(LinearLayout)findViewById(R.id.ll_common_top_banner_switch);
        rl_common_top_banner_switch1=(RelativeLayout)findViewById(R.id.rl_common_top_banner_switch1);
        tv_common_top_banner_switch1=(TextView)findViewById(R.id.tv_common_top_banner_switch1);
        view_common_top_banner_under_line1=(View)findViewById(R.id.view_common_top_banner_under_line1);
        rl_common_top_banner_switch2=(RelativeLayout)findViewById(R.id.rl_common_top_banner_switch2);
        tv_common_top_banner_switch2=(TextView)findViewById(R.id.tv_common_top_banner_switch2);
        view_common_top_banner_under_line2=(View)findViewById(R.id.view_common_top_banner_under_line2);
        iv_common_top_banner_switch2=(ImageView)findViewById(R.id.iv_common_top_banner_switch2);

/*顶部导航*/
        vp_activity_stock_main = (ViewPager) findViewById(R.id.vp_activity_stock_main);
    }

    private void initView() {
/*顶部导航*/
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_top_banner_iv1.setVisibility(View.VISIBLE);
        tf_common_back.setImageResource(R.mipmap.ic_back);
        tf_common_back.setOnClickListener(this);
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        tf_common_top_banner_iv1.setOnClickListener(this);
/*顶部导航*/
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));
        ll_common_top_banner_switch.setVisibility(View.VISIBLE);
        tv_common_top_banner_switch1.setText(fragmentTitles[0]);
        tv_common_top_banner_switch1.setTextColor(getResources().getColor(R.color.ddjk_color_ABABAB));
        RelativeLayout.LayoutParams layoutParams1=(RelativeLayout.LayoutParams)view_common_top_banner_under_line1.getLayoutParams();
        // Both tab underlines are narrowed to 15 dp, converted to pixels.
        layoutParams1.width=(int) Util.dip2px(context,15);
        tv_common_top_banner_switch2.setText(fragmentTitles[1]);
        tv_common_top_banner_switch2.setTextColor(getResources().getColor(R.color.ddjk_color_ABABAB));
        RelativeLayout.LayoutParams layoutParams2=(RelativeLayout.LayoutParams)view_common_top_banner_under_line2.getLayoutParams();
        layoutParams2.width=(int) Util.dip2px(context,15);
        tv_common_top_banner_switch1.setOnClickListener(this);
        tv_common_top_banner_switch2.setOnClickListener(this);
        
        // The list is cleared before the two fragments are added, so it always holds exactly two
        // pages in index order.
        fragmentList.clear();
        outgoingFragment=new StockOutgoingFragment();
        ingoingFragment=new StockIngoingFragment();
        fragmentList.add(outgoingFragment);
        fragmentList.add(ingoingFragment);
        // The adapter keeps this same list reference rather than a copy, so getItem returns these
        // instances.
        TabFragmentAdapter fragmentAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragmentList, fragmentTitles);
        vp_activity_stock_main.setAdapter(fragmentAdapter);
        vp_activity_stock_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                chooseIndex=position;
                setupTopIndex(chooseIndex);
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // setCurrentItem only reports onPageSelected when the page actually changes. For index 0
        // the header would therefore stay unstyled without this explicit call.
        setupTopIndex(chooseIndex);
        vp_activity_stock_main.setCurrentItem(chooseIndex);

    }
    List<Fragment> fragmentList = new ArrayList<>();

    StockOutgoingFragment outgoingFragment = null;
    StockIngoingFragment ingoingFragment = null;

    /**
     * The caller passes 0 to open on the outgoing tab or 1 for the incoming tab.
     */
    public static Bundle initParam(int chooseIndex) {
        Bundle b = new Bundle();
        b.putInt("chooseIndex",chooseIndex);
        return b;
    }

    private void getParam() {
        // Falls back to the outgoing tab when no extra is given.
        chooseIndex=getIntent().getIntExtra("chooseIndex",0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tf_common_back:
                closeSoftInput();
                finish();
                break;
            case R.id.tv_common_top_banner_switch1:
                vp_activity_stock_main.setCurrentItem(0);
                break;
            case R.id.tv_common_top_banner_switch2:
                vp_activity_stock_main.setCurrentItem(1);
                break;
            case R.id.tf_common_top_banner_iv1:
                // Index 0 opens the new-outgoing screen; any other value opens the new-incoming
                // screen.
                if (chooseIndex==0) {
                    Intent i=new Intent(StockMainActivity.this, StockOutgoingNewActivity.class);
                    startActivity(i);
                }else {
                    Intent i=new Intent(StockMainActivity.this, StockIngoingNewActivity.class);
                    startActivity(i);
                }
                break;
            default:
                break;
        }
    }
    private void setupTopIndex(int chooseIndex) {
        // 0 highlights the outgoing label in blue and shows its underline; any other value does
        // the same for the incoming tab. The second tab's extra image is shown only while that tab
        // is selected, and the add icon changes to match the tab.
        if (chooseIndex == 0) {
            tv_common_top_banner_switch1.setTextColor(getResources().getColor(R.color.ddjk_color_1789fb));
            tv_common_top_banner_switch2.setTextColor(getResources().getColor(R.color.ddjk_color_ABABAB));
            view_common_top_banner_under_line1.setVisibility(View.VISIBLE);
            iv_common_top_banner_switch2.setVisibility(View.INVISIBLE);
            view_common_top_banner_under_line2.setVisibility(View.GONE);
            tf_common_top_banner_iv1.setImageResource(R.mipmap.ic_stock_new);
        } else{
            tv_common_top_banner_switch1.setTextColor(getResources().getColor(R.color.ddjk_color_ABABAB));
            tv_common_top_banner_switch2.setTextColor(getResources().getColor(R.color.ddjk_color_1789fb));
            view_common_top_banner_under_line1.setVisibility(View.GONE);
            view_common_top_banner_under_line2.setVisibility(View.VISIBLE);
            iv_common_top_banner_switch2.setVisibility(View.VISIBLE);
            tf_common_top_banner_iv1.setImageResource(R.mipmap.ic_stock_ingoing_new);
        }
    }

    /**
     * FragmentStatePagerAdapter can restore tab fragments from saved state instead of calling
     * getItem. The overridden instantiateItem records the instances actually shown, so onStart
     * reloads the right fragments.
     */
    private class TabFragmentAdapter extends FragmentStatePagerAdapter {
        /**
         * 存放Fragment
         */
        private List<Fragment> mFragments;
        /**
         * Tab显示内容Ttitle
         */
 
        private String[] mTitles;
        TabFragmentAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
            super(fm);
            this.mFragments = fragments;
            this.mTitles = titles;
        }
        @Override
        public Fragment getItem(int position) {
            // The adapter calls this only when it needs a new fragment for a position.
            return mFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The cast uses the position, which relies on outgoing at 0 and incoming at 1.
            Fragment f = (Fragment) super.instantiateItem(container, position);
            if (position == STOCK_MAIN_出库表单) {
                outgoingFragment = (StockOutgoingFragment) f;
            } else if (position == STOCK_MAIN_入库表单) {
                ingoingFragment = (StockIngoingFragment) f;
            }
            return f;
        }

        @Override
        public int getCount() {
            // The page count comes from the outer titles array, which is 2 here.
            return fragmentTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }

    /**
     * Runs on first start and again each time the screen returns to the front, for example after a
     * new-record screen finishes, so both lists reload. On the first start the references are the
     * instances created in initView, so neither is null.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (outgoingFragment != null) {
            outgoingFragment.onLoadNew();
        }
        if (ingoingFragment != null) {
            ingoingFragment.onLoadNew();
        }
    }
}
