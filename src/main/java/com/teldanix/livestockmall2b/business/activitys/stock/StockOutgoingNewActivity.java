/*
 * Screen for building one outgoing stock record: it offers four mutually exclusive modes, shows
 * the form fragment for the chosen mode in one container, keeps a running price in the bottom bar,
 * and hands the submit tap to whichever fragment is showing. onCreate must run findView before
 * initView, because initView and setupTypeSelect use the view fields that findView fills.
 * defaultType and the four fragment fields are the shared state: onClick changes defaultType,
 * setupTypeSelect builds a fresh fragment for it, and submit looks up the fragment by the same
 * code. A timed notice banner is shown by showNotice and hidden by mHandler three seconds later.
 */
package com.teldanix.livestockmall2b.business.activitys.stock;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.activitys.stock.fragments.StockOutgoingDetailAllocationFragment;
import com.teldanix.livestockmall2b.business.activitys.stock.fragments.StockOutgoingDetailLossFragment;
import com.teldanix.livestockmall2b.business.activitys.stock.fragments.StockOutgoingDetailProductionFragment;
import com.teldanix.livestockmall2b.business.activitys.stock.fragments.StockOutgoingDetailSelfSupportFragment;
import com.teldanix.livestockmall2b.business.activitys.stock.listener.OnPriceChangeListener;
import com.teldanix.livestockmall2b.business.base.BaseActivity;
import com.teldanix.livestockmall2b.business.common.Util;

/**
 * 出库新建
 */
public class StockOutgoingNewActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Mode codes 0 to 3, compared by value in onClick and setupTypeSelect; they must stay
     * distinct, because each switch picks its branch by this value.
     */
    public static final int STOCK_NEW_TYPE_调拨出库 = 0;
    public static final int STOCK_NEW_TYPE_自营出库 = 1;
    public static final int STOCK_NEW_TYPE_损耗出库 = 2;
    public static final int STOCK_NEW_TYPE_生产出库 = 3;
    private ImageView tf_common_back;
    private TextView tf_common_title;
    private TextView tv_activity_stock_outgoing_new_type_diaobo;
    private TextView tv_activity_stock_outgoing_new_type_dingdan;
    private TextView tv_activity_stock_outgoing_new_type_sunhao;
    private TextView tv_activity_stock_outgoing_new_type_shengchan;
    private TextView tv_activity_stock_outgoing_new_submit_price;
    private TextView tv_activity_stock_outgoing_new_submit;
    private RelativeLayout rl_activity_stock_outgoing_new_notice;
    private TextView tv_activity_stock_outgoing_new_notice;
    /**
     * Currently selected mode, starting at code 0, so the first screen shows the
     * STOCK_NEW_TYPE_调拨出库 fragment; only onClick changes it afterwards.
     */
    private int defaultType = STOCK_NEW_TYPE_调拨出库;
    private ScrollView sv_activity_stock_outgoing_new;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_outgoing_new);
        // findView has to come first, because initView dereferences every field it assigns, and
        // setupTypeSelect uses the four type labels.
        findView();
        getParam();
        initView();
    }

    private void findView() {
        // Each cast must match the widget type in the layout, otherwise the activity fails with
        // ClassCastException during onCreate.
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        tv_activity_stock_outgoing_new_type_diaobo = (TextView) findViewById(R.id.tv_activity_stock_outgoing_new_type_diaobo);
        tv_activity_stock_outgoing_new_type_dingdan = (TextView) findViewById(R.id.tv_activity_stock_outgoing_new_type_dingdan);
        tv_activity_stock_outgoing_new_type_sunhao = (TextView) findViewById(R.id.tv_activity_stock_outgoing_new_type_sunhao);
        tv_activity_stock_outgoing_new_type_shengchan = (TextView) findViewById(R.id.tv_activity_stock_outgoing_new_type_shengchan);
        tv_activity_stock_outgoing_new_submit_price = (TextView) findViewById(R.id.tv_activity_stock_outgoing_new_submit_price);
        tv_activity_stock_outgoing_new_submit = (TextView) findViewById(R.id.tv_activity_stock_outgoing_new_submit);
        rl_activity_stock_outgoing_new_notice = (RelativeLayout) findViewById(R.id.rl_activity_stock_outgoing_new_notice);
        tv_activity_stock_outgoing_new_notice = (TextView) findViewById(R.id.tv_activity_stock_outgoing_new_notice);
        sv_activity_stock_outgoing_new = (ScrollView) findViewById(R.id.sv_activity_stock_outgoing_new);
    }

    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_back.setImageResource(R.mipmap.ic_back);
        tf_common_back.setOnClickListener(this);
        tf_common_title.setText("出库单");
        // The shared top-banner views are looked up directly, not stored, because they are only
        // styled once here.
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));
        tv_activity_stock_outgoing_new_type_diaobo.setOnClickListener(this);
        tv_activity_stock_outgoing_new_type_dingdan.setOnClickListener(this);
        tv_activity_stock_outgoing_new_type_sunhao.setOnClickListener(this);
        tv_activity_stock_outgoing_new_type_shengchan.setOnClickListener(this);
        tv_activity_stock_outgoing_new_submit.setOnClickListener(this);
        // Loads the first form fragment; without this call the container stays empty and submit
        // would dereference a null fragment field.
        setupTypeSelect(defaultType);
    }

    /**
     * Builds the launch arguments for this screen, currently an empty Bundle; getParam reads
     * nothing back from the intent.
     */
    public static Bundle initParam() {
        Bundle bundle = new Bundle();
        return bundle;
    }

    private void getParam() {
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.tv_activity_stock_outgoing_new_type_diaobo:
                // The guard stops a repeat tap on the mode already selected from rebuilding its
                // fragment, since setupTypeSelect always creates a new instance and any data typed
                // into the old one would be lost.
                if (defaultType != STOCK_NEW_TYPE_调拨出库) {
                    defaultType = STOCK_NEW_TYPE_调拨出库;
                    setupTypeSelect(defaultType);
                }
                break;
            case R.id.tv_activity_stock_outgoing_new_type_dingdan:
                if (defaultType != STOCK_NEW_TYPE_自营出库) {
                    defaultType = STOCK_NEW_TYPE_自营出库;
                    setupTypeSelect(defaultType);
                }
                break;
            case R.id.tv_activity_stock_outgoing_new_type_sunhao:
                if (defaultType != STOCK_NEW_TYPE_损耗出库) {
                    defaultType = STOCK_NEW_TYPE_损耗出库;
                    setupTypeSelect(defaultType);
                }
                break;
            case R.id.tv_activity_stock_outgoing_new_type_shengchan:
                if (defaultType != STOCK_NEW_TYPE_生产出库) {
                    defaultType = STOCK_NEW_TYPE_生产出库;
                    setupTypeSelect(defaultType);
                }
                break;
            // Submit goes to the fragment field matching defaultType; that field was assigned the
            // last time setupTypeSelect ran for the same code, so it is the fragment now in the
            // container. Fields for other modes may still hold replaced fragments, but they are
            // not consulted.
            case R.id.tv_activity_stock_outgoing_new_submit:
                switch (defaultType) {
                    case STOCK_NEW_TYPE_调拨出库:
                        fragment1.setupSubmit();
                        break;
                    case STOCK_NEW_TYPE_自营出库:
                        fragment2.setupSubmit();
                        break;
                    case STOCK_NEW_TYPE_损耗出库:
                        fragment3.setupSubmit();
                        break;
                    case STOCK_NEW_TYPE_生产出库:
                        fragment4.setupSubmit();
                        break;
                    default:
                        break;
                }
                break;
            case R.id.tf_common_back:
                // The keyboard is closed before the confirm dialog appears; the activity finishes
                // only if the user confirms.
                closeSoftInput();
                showAlertDialog(new OnDialogDismissListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                }, "是否取消出库？");
                break;
            default:
                break;
        }
    }

    /**
     * Most recently created fragment for each mode, null until that mode is first selected.
     * Switching modes replaces the container content but leaves these references set.
     */
    StockOutgoingDetailAllocationFragment fragment1;
    StockOutgoingDetailSelfSupportFragment fragment2;
    StockOutgoingDetailLossFragment fragment3;
    StockOutgoingDetailProductionFragment fragment4;
    /**
     * Marks only the chosen mode's label with the check drawable and the other three with the
     * uncheck drawable, then swaps a new form fragment into fl_activity_stock_outgoing_new. For a
     * code outside 0 to 3 nothing changes on screen.
     */
    private void setupTypeSelect(int type) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (type) {
            case STOCK_NEW_TYPE_调拨出库:
                tv_activity_stock_outgoing_new_type_diaobo.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_outgoing_new_check, 0, 0, 0);
                tv_activity_stock_outgoing_new_type_dingdan.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_outgoing_new_uncheck, 0,0,0);
                tv_activity_stock_outgoing_new_type_sunhao.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_outgoing_new_uncheck, 0,0,0);
                tv_activity_stock_outgoing_new_type_shengchan.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_outgoing_new_uncheck, 0,0,0);

                // A fresh instance each time, so returning to a mode starts its form from scratch;
                // replace removes whatever fragment was in the container.
                fragment1 = new StockOutgoingDetailAllocationFragment();
                fragment1.setArguments(StockOutgoingDetailAllocationFragment.initParam(0, null));
                // The price listener is set before commit, so the fragment already has it when it
                // is attached and can report totals at once.
                fragment1.setPriceListener(priceListener);
                transaction.replace(R.id.fl_activity_stock_outgoing_new, fragment1);
                transaction.commit();
                break;
            case STOCK_NEW_TYPE_自营出库:
                tv_activity_stock_outgoing_new_type_diaobo.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_outgoing_new_uncheck, 0,0,0);
                tv_activity_stock_outgoing_new_type_dingdan.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_outgoing_new_check, 0, 0, 0);
                tv_activity_stock_outgoing_new_type_sunhao.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_outgoing_new_uncheck, 0,0,0);
                tv_activity_stock_outgoing_new_type_shengchan.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_outgoing_new_uncheck, 0,0,0);

                fragment2 = new StockOutgoingDetailSelfSupportFragment();
                fragment2.setArguments(StockOutgoingDetailSelfSupportFragment.initParam(0, null));
                fragment2.setPriceListener(priceListener);
                transaction.replace(R.id.fl_activity_stock_outgoing_new, fragment2);
                transaction.commit();
                break;
            case STOCK_NEW_TYPE_损耗出库:
                tv_activity_stock_outgoing_new_type_diaobo.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_outgoing_new_uncheck, 0,0,0);
                tv_activity_stock_outgoing_new_type_dingdan.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_outgoing_new_uncheck, 0,0,0);
                tv_activity_stock_outgoing_new_type_sunhao.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_outgoing_new_check, 0, 0, 0);
                tv_activity_stock_outgoing_new_type_shengchan.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_outgoing_new_uncheck, 0,0,0);

                fragment3 = new StockOutgoingDetailLossFragment();
                fragment3.setArguments(StockOutgoingDetailLossFragment.initParam(0, null));
                fragment3.setPriceListener(priceListener);
                transaction.replace(R.id.fl_activity_stock_outgoing_new, fragment3);
                transaction.commit();
                break;
            case STOCK_NEW_TYPE_生产出库:
                tv_activity_stock_outgoing_new_type_diaobo.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_outgoing_new_uncheck, 0,0,0);
                tv_activity_stock_outgoing_new_type_dingdan.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_outgoing_new_uncheck, 0,0,0);
                tv_activity_stock_outgoing_new_type_sunhao.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_outgoing_new_uncheck, 0,0,0);
                tv_activity_stock_outgoing_new_type_shengchan.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_outgoing_new_check, 0, 0, 0);

                fragment4 = new StockOutgoingDetailProductionFragment();
                fragment4.setArguments(StockOutgoingDetailProductionFragment.initParam(0, null));
                fragment4.setPriceListener(priceListener);
                transaction.replace(R.id.fl_activity_stock_outgoing_new, fragment4);
                transaction.commit();
                break;
            default:
                break;
        }
    }

    /**
     * One listener shared by all four fragments; each call overwrites the bottom price text. For
     * example, price 12.5f becomes the string "12.5", is passed through Util.getNumWithFormat, and
     * the result is shown after the "￥ " prefix.
     */
    OnPriceChangeListener priceListener = new OnPriceChangeListener() {
        @Override
        public void onPriceChange(float price) {
            tv_activity_stock_outgoing_new_submit_price.setText("￥ " + Util.getNumWithFormat(price + ""));
        }
    };

    /**
     * 提示信息
     * @param notice
     */
    public void showNotice(String notice) {
        // A pending hide message is dropped first so that each new notice gets its full three
        // seconds. For example, with a notice at 0 s and another at 2 s, the first hide is removed
        // and the banner now hides at 5 s instead of 3 s.
        if (mHandler.hasMessages(1)) {
            mHandler.removeMessages(1);
        }
        rl_activity_stock_outgoing_new_notice.setVisibility(View.VISIBLE);
        tv_activity_stock_outgoing_new_notice.setText(notice);
        // Message code 1 is the only one mHandler acts on; the delay is 3000 ms.
        mHandler.sendEmptyMessageDelayed(1, 3000);
    }


    /**
     * Built without a Looper argument, so it uses the looper of the thread creating the activity,
     * and handleMessage runs there when it touches the banner view. Codes other than 1 are
     * ignored.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    rl_activity_stock_outgoing_new_notice.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 关闭软键盘
     * @param xLocation
     * @param yLocation
     */
    public void reloacationSV(final int xLocation, final int yLocation) {
        // The only effect is closing the soft keyboard through the base class helper; neither
        // coordinate is read.
        closeSoftInput();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key gets the same confirm-before-finish flow as the top-bar back icon.
        // Returning true consumes the event, so the activity does not close before the dialog is
        // answered; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeSoftInput();
            showAlertDialog(new OnDialogDismissListener() {
                @Override
                public void onConfirm() {
                    finish();
                }
            }, "是否取消出库？");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
