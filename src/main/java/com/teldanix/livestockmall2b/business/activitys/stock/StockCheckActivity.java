/*
 * Opens a stock document for review. The launching Intent carries a batch type code and an order
 * id, which getParam reads. From the code, initView picks the detail fragment to place in the
 * frame and the title and type labels to show. Every chosen fragment gets the order id with mode
 * 1, plus the shared priceListener, through which it pushes its total back to the price label.
 * onCreate must call findView and getParam before initView, because the switch reads both the
 * cached views and batchType.
 */
package com.teldanix.livestockmall2b.business.activitys.stock;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.activitys.stock.fragments.StockIngoingDetailCaigouFragment;
import com.teldanix.livestockmall2b.business.activitys.stock.fragments.StockIngoingDetailDiaoboFragment;
import com.teldanix.livestockmall2b.business.activitys.stock.fragments.StockIngoingDetailShengchanFragment;
import com.teldanix.livestockmall2b.business.activitys.stock.fragments.StockOutgoingDetailAllocationFragment;
import com.teldanix.livestockmall2b.business.activitys.stock.fragments.StockOutgoingDetailLossFragment;
import com.teldanix.livestockmall2b.business.activitys.stock.fragments.StockOutgoingDetailProductionFragment;
import com.teldanix.livestockmall2b.business.activitys.stock.fragments.StockOutgoingDetailSelfSupportFragment;
import com.teldanix.livestockmall2b.business.activitys.stock.fragments.StockOutgoingDetailSellFragment;
import com.teldanix.livestockmall2b.business.activitys.stock.listener.OnPriceChangeListener;
import com.teldanix.livestockmall2b.business.base.BaseActivity;
import com.teldanix.livestockmall2b.business.base.BaseLazyFragment;
import com.teldanix.livestockmall2b.business.common.ToastUtil;
import com.teldanix.livestockmall2b.business.common.Util;

/**
 * 审核单据
 */
public class StockCheckActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout fl_activity_stock_check;
    private ImageView tf_common_back;
    private TextView tf_common_title;
    private TextView tv_activity_stock_check_type_title;
    private TextView tv_activity_stock_check_type;
    private TextView tv_activity_stock_check_submit_price;

    /**
     * Filled by getParam from the Intent extras. initView switches on it, so it must be non-null
     * before initView runs, because a switch on a null String throws NullPointerException.
     */
    private String batchType;
    private String orderId;
    /**
     * Type codes compared against batchType. Codes 0001–0004 and 0007 open 出库 (outbound) forms,
     * and codes 0005, 0006 and 0008 open 入库 (inbound) forms, whatever the shared prefix says.
     */
    public static final String OUTGOING_DETAIL_SELF_SUPPORT = "0001";
    public static final String OUTGOING_DETAIL_SELL = "0002";
    public static final String OUTGOING_DETAIL_LOSS = "0003";
    public static final String OUTGOING_DETAIL_PRODUCTION = "0004";

    public static final String OUTGOING_DETAIL_CAIGOU = "0005";
    public static final String OUTGOING_DETAIL_SHENGCHAN = "0006";
    public static final String OUTGOING_DETAIL_ALLOCATION = "0007";
    public static final String OUTGOING_DETAIL_DIAOBO = "0008";
    /**
     * Holds whichever detail fragment initView created; it stays null when batchType matches no
     * code.
     */
    private BaseLazyFragment fragment;

    /**
     * Callback handed to each detail fragment. The float is first turned into its default Java
     * string (12.5f becomes "12.5"), then passed through Util.getNumWithFormat, and the result is
     * shown after a yuan sign.
     */
    OnPriceChangeListener priceListener = new OnPriceChangeListener() {
        @Override
        public void onPriceChange(float price) {
            tv_activity_stock_check_submit_price.setText("￥ " + Util.getNumWithFormat(price + ""));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_check);

        findView();
        getParam();
        initView();
    }

    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        tv_activity_stock_check_type_title = (TextView) findViewById(R.id.tv_activity_stock_check_type_title);
        tv_activity_stock_check_type = (TextView) findViewById(R.id.tv_activity_stock_check_type);
        fl_activity_stock_check = (FrameLayout) findViewById(R.id.fl_activity_stock_check);
        tv_activity_stock_check_submit_price = (TextView) findViewById(R.id.tv_activity_stock_check_submit_price);
    }

    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_back.setImageResource(R.mipmap.ic_back);
        tf_common_back.setOnClickListener(this);

        // One transaction is opened for all branches but is committed only inside a matched case;
        // the default branch never commits, so the frame stays empty.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // Shows the divider under the top banner and paints the banner white, matching the header
        // setup in AboutActivity.
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));

        // Each case sets the title (出库单 or 入库单), the type label and the type name, then builds the
        // matching fragment with mode 1 and the order id. For example, batchType "0005" shows 入库单
        // / 采购入库 and loads StockIngoingDetailCaigouFragment.
        switch (batchType) {
            case OUTGOING_DETAIL_SELF_SUPPORT:
                tf_common_title.setText("出库单");
                tv_activity_stock_check_type_title.setText("出库类型");
                tv_activity_stock_check_type.setText("自营出库");

                fragment = new StockOutgoingDetailSelfSupportFragment();
                // Arguments and the price listener are both set before commit, so they are in
                // place when the transaction attaches the fragment. The cast that follows reaches
                // the concrete type's setPriceListener, because the field is typed as
                // BaseLazyFragment.
                fragment.setArguments(StockOutgoingDetailSelfSupportFragment.initParam(1, orderId));
                ((StockOutgoingDetailSelfSupportFragment)fragment).setPriceListener(priceListener);
                // replace removes any fragment already in the container before adding this one.
                transaction.replace(R.id.fl_activity_stock_check, fragment);
                transaction.commit();
                break;
            case OUTGOING_DETAIL_SELL:
                tf_common_title.setText("出库单");
                tv_activity_stock_check_type_title.setText("出库类型");
                tv_activity_stock_check_type.setText("订单出库");
                fragment = new StockOutgoingDetailSellFragment();
                fragment.setArguments(StockOutgoingDetailSellFragment.initParam(1, orderId));
                ((StockOutgoingDetailSellFragment)fragment).setPriceListener(priceListener);
                transaction.replace(R.id.fl_activity_stock_check, fragment);
                transaction.commit();
                break;
            case OUTGOING_DETAIL_LOSS:
                tf_common_title.setText("出库单");
                tv_activity_stock_check_type_title.setText("出库类型");
                tv_activity_stock_check_type.setText("损耗出库");
                fragment = new StockOutgoingDetailLossFragment();
                fragment.setArguments(StockOutgoingDetailLossFragment.initParam(1, orderId));
                ((StockOutgoingDetailLossFragment)fragment).setPriceListener(priceListener);
                transaction.replace(R.id.fl_activity_stock_check, fragment);
                transaction.commit();
                break;
            case OUTGOING_DETAIL_PRODUCTION:
                tf_common_title.setText("出库单");
                tv_activity_stock_check_type_title.setText("出库类型");
                tv_activity_stock_check_type.setText("生产出库");
                fragment = new StockOutgoingDetailProductionFragment();
                fragment.setArguments(StockOutgoingDetailProductionFragment.initParam(1, orderId));
                ((StockOutgoingDetailProductionFragment)fragment).setPriceListener(priceListener);
                transaction.replace(R.id.fl_activity_stock_check, fragment);
                transaction.commit();
                break;

            case OUTGOING_DETAIL_CAIGOU:
                tf_common_title.setText("入库单");
                tv_activity_stock_check_type_title.setText("入库类型");
                tv_activity_stock_check_type.setText("采购入库");
                fragment = new StockIngoingDetailCaigouFragment();
                fragment.setArguments(StockIngoingDetailCaigouFragment.initParam(1, orderId));
                ((StockIngoingDetailCaigouFragment)fragment).setPriceListener(priceListener);
                transaction.replace(R.id.fl_activity_stock_check, fragment);
                transaction.commit();
                break;
            case OUTGOING_DETAIL_SHENGCHAN:
                tf_common_title.setText("入库单");
                tv_activity_stock_check_type_title.setText("入库类型");
                tv_activity_stock_check_type.setText("生产入库");
                fragment = new StockIngoingDetailShengchanFragment();
                fragment.setArguments(StockIngoingDetailShengchanFragment.initParam(1, orderId));
                ((StockIngoingDetailShengchanFragment)fragment).setPriceListener(priceListener);
                transaction.replace(R.id.fl_activity_stock_check, fragment);
                transaction.commit();
                break;

            // Code 0007 shows 调拨出库, the outbound side of a transfer; code 0008 below shows the
            // inbound side, 调拨入库.
            case OUTGOING_DETAIL_ALLOCATION:
                tf_common_title.setText("出库单");
                tv_activity_stock_check_type_title.setText("出库类型");
                tv_activity_stock_check_type.setText("调拨出库");
                fragment = new StockOutgoingDetailAllocationFragment();
                fragment.setArguments(StockOutgoingDetailAllocationFragment.initParam(1, orderId));
                ((StockOutgoingDetailAllocationFragment)fragment).setPriceListener(priceListener);
                transaction.replace(R.id.fl_activity_stock_check, fragment);
                transaction.commit();
                break;
            case OUTGOING_DETAIL_DIAOBO:
                tf_common_title.setText("入库单");
                tv_activity_stock_check_type_title.setText("入库类型");
                tv_activity_stock_check_type.setText("调拨入库");
                fragment = new StockIngoingDetailDiaoboFragment();
                fragment.setArguments(StockIngoingDetailDiaoboFragment.initParam(1, orderId));
                ((StockIngoingDetailDiaoboFragment)fragment).setPriceListener(priceListener);
                transaction.replace(R.id.fl_activity_stock_check, fragment);
                transaction.commit();
                break;
            // Non-null codes that match no case end up here: a placeholder title, blank labels and
            // a 数据异常 toast, with no fragment loaded.
            default:
                tf_common_title.setText("标题");
                tv_activity_stock_check_type_title.setText("");
                tv_activity_stock_check_type.setText("");
                ToastUtil.showToast(this, "数据异常");
                break;
        }
    }

    /**
     * Builds the extras this screen expects. Its keys match the ones getParam reads, so the Bundle
     * works when it is added to the launching Intent's extras, which is where getParam looks.
     */
    public static Bundle initParam(String batchType, String orderId) {
        Bundle b = new Bundle();
        b.putString("batchType", batchType);
        b.putString("orderId", orderId);
        return b;
    }

    private void getParam() {
        // Either value is null when its extra is absent; orderId is handed on unchecked to the
        // fragment arguments.
        batchType = getIntent().getStringExtra("batchType");
        orderId = getIntent().getStringExtra("orderId");
    }

    @Override
    public void onClick(View v) {
        // The back arrow is the only registered view; it calls the BaseActivity helper
        // closeSoftInput and then finishes.
        switch (v.getId()) {
            case R.id.tf_common_back:
                closeSoftInput();
                finish();
                break;

            default:
                break;
        }
    }
}
