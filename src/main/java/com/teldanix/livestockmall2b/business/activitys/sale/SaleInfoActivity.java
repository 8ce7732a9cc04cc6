/*
 * Shows one sales order's details, fetched from the server each time the screen starts. The screen
 * fills in the status, consignee, fee and payment sections, plus one card per waybill. onCreate
 * binds the views, reads orderId from the launching Intent (put there by initParam) and renders an
 * empty waybill area. onStart then calls loadData, which parses the response's "data" object into
 * orderDetail with Gson and repaints everything through setupData. setupChild builds the waybill
 * cards and setupItemContent fills each card with goods rows; both clear their container first, so
 * a reload replaces the old views instead of appending to them.
 */
package com.teldanix.livestockmall2b.business.activitys.sale;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.base.BaseActivity;
import com.teldanix.livestockmall2b.business.base.BaseApplication;
import com.teldanix.livestockmall2b.business.common.ToastUtil;
import com.teldanix.livestockmall2b.business.common.Util;
import com.teldanix.livestockmall2b.business.data.model.OrderDetailModel;
import com.teldanix.livestockmall2b.business.data.network.api.Api_query_cust_order_detail;
import com.teldanix.livestockmall2b.business.data.network.api.NetworkTaskListner;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @Description 销售订单详情
 */

public class SaleInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Order key read by getParam from the "orderId" extra; when it is null or empty, loadData and
     * the status-row click stop with a "数据异常" toast instead of going on.
     */
    private String orderId;
    private ImageView tf_common_back;
    private TextView tf_common_title;
    private RelativeLayout rl_activity_sale_info_status;
    private ImageView iv_activity_sale_info_status;
    /**
     * The status text is set by setupData's switch on the order status code.
     */
    TextView tv_activity_sale_info_satus, tv_activity_sale_info_satus_time;
    //收货人信息
    private TextView tv_activity_sale_info_person, tv_activity_sale_info_phone, tv_activity_sale_info_place;
    //费用信息
    private TextView tv_activity_sale_info_send_total_price, tv_activity_sale_info_send_price, tv_activity_sale_info_send_pay_type,
            tv_activity_sale_info_total_price, tv_activity_sale_info_contract, tv_activity_sale_info_other_price;
    private LinearLayout ll_activity_sale_info_content, ll_activity_sale_info_send_pay_type;
    private TextView tv_activity_sale_info_order_id, tv_activity_sale_info_order_time, tv_activity_sale_info_order_num;

    /**
     * Stays null until the first successful parse in loadData, which is why setupChild,
     * setupItemContent and the contact click all check it before reading from it.
     */
    OrderDetailModel orderDetail = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findView must run before initView, which uses the bound fields; getParam must run before
        // onStart triggers loadData, which needs orderId.
        setContentView(R.layout.activity_sale_info);
        findView();
        getParam();
        // At this point orderDetail is still null, so initView's setupChild call only clears the
        // waybill container.
        initView();
    }

    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        rl_activity_sale_info_status = (RelativeLayout) findViewById(R.id.rl_activity_sale_info_status);
        iv_activity_sale_info_status = (ImageView) findViewById(R.id.iv_activity_sale_info_status);
        tv_activity_sale_info_satus = (TextView) findViewById(R.id.tv_activity_sale_info_satus);
        tv_activity_sale_info_satus_time = (TextView) findViewById(R.id.tv_activity_sale_info_satus_time);
        tv_activity_sale_info_person = (TextView) findViewById(R.id.tv_activity_sale_info_person);
        tv_activity_sale_info_phone = (TextView) findViewById(R.id.tv_activity_sale_info_phone);
        tv_activity_sale_info_place = (TextView) findViewById(R.id.tv_activity_sale_info_place);
        tv_activity_sale_info_send_total_price = (TextView) findViewById(R.id.tv_activity_sale_info_send_total_price);
        tv_activity_sale_info_send_price = (TextView) findViewById(R.id.tv_activity_sale_info_send_price);
        tv_activity_sale_info_send_pay_type = (TextView) findViewById(R.id.tv_activity_sale_info_send_pay_type);
        tv_activity_sale_info_total_price = (TextView) findViewById(R.id.tv_activity_sale_info_total_price);
        tv_activity_sale_info_contract = (TextView) findViewById(R.id.tv_activity_sale_info_contract);
        tv_activity_sale_info_other_price = (TextView) findViewById(R.id.tv_activity_sale_info_other_price);
        ll_activity_sale_info_content = (LinearLayout) findViewById(R.id.ll_activity_sale_info_content);
        ll_activity_sale_info_send_pay_type = (LinearLayout) findViewById(R.id.ll_activity_sale_info_send_pay_type);
        tv_activity_sale_info_order_id = (TextView) findViewById(R.id.tv_activity_sale_info_order_id);
        tv_activity_sale_info_order_time = (TextView) findViewById(R.id.tv_activity_sale_info_order_time);
        tv_activity_sale_info_order_num = (TextView) findViewById(R.id.tv_activity_sale_info_order_num);
    }

    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_back.setImageResource(R.mipmap.ic_back);
        tf_common_back.setOnClickListener(this);
        tf_common_title.setText("订单详情");
        // Shows the banner's divider line and paints the banner background white.
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));

        setupChild(ll_activity_sale_info_content);

        rl_activity_sale_info_status.setOnClickListener(this);
        tv_activity_sale_info_contract.setOnClickListener(this);
    }

    /**
     * Builds the extras a caller puts into the launching Intent; the "orderId" key must match the
     * one getParam reads.
     */
    public static Bundle initParam(String orderId) {
        Bundle b = new Bundle();
        b.putString("orderId", orderId);
        return b;
    }

    private void getParam() {
        orderId = getIntent().getStringExtra("orderId");
    }


    /**
     * Fills one waybill card with a row per shipped item. It clears the layout first and leaves it
     * empty when either the order or the list is null. Each price is run through
     * Util.getNumWithFormat and prefixed with ￥, and the quantity is prefixed with x, so a ship
     * number of 3 shows as "x3".
     */
    private void setupItemContent(LinearLayout layout, ArrayList<OrderDetailModel.WayBillDetail> detailList) {
        layout.removeAllViews();
        if (orderDetail == null || detailList == null) {
            return;
        }
        for (int i = 0; i < detailList.size(); i++) {
            // With a null parent, the row root's own layout_* attributes are not applied when it
            // is added to the card.
            View v = LayoutInflater.from(context).inflate(R.layout.view_item_fragment_stock_outgoing_list, null);
            ImageView iv_view_item_fragment_stock_outgoing_list = (ImageView) v.findViewById(R.id.iv_view_item_fragment_stock_outgoing_list);
            TextView tv_view_item_fragment_stock_outgoing_list_name = (TextView) v.findViewById(R.id.tv_view_item_fragment_stock_outgoing_list_name)
                    , tv_view_item_fragment_stock_outgoing_list_unit = (TextView) v.findViewById(R.id.tv_view_item_fragment_stock_outgoing_list_unit)
                    , tv_view_item_fragment_stock_outgoing_list_price = (TextView) v.findViewById(R.id.tv_view_item_fragment_stock_outgoing_list_price)
                    , tv_view_item_fragment_stock_outgoing_list_num = (TextView) v.findViewById(R.id.tv_view_item_fragment_stock_outgoing_list_num);
            // The image URL is stored as the view's tag, and the same URL is passed to the
            // application's image loader.
            iv_view_item_fragment_stock_outgoing_list.setTag(detailList.get(i).getImageUrl());
            BaseApplication.displayImageByImageLoader(detailList.get(i).getImageUrl(), iv_view_item_fragment_stock_outgoing_list);
            tv_view_item_fragment_stock_outgoing_list_name.setText(detailList.get(i).getGoodsName());
            tv_view_item_fragment_stock_outgoing_list_unit.setText("规格：" + detailList.get(i).getGoodsFormat());
            tv_view_item_fragment_stock_outgoing_list_price.setText("￥" + Util.getNumWithFormat(detailList.get(i).getGoodsPriceDesc()));
            tv_view_item_fragment_stock_outgoing_list_num.setText("x" + detailList.get(i).getShipNum());
            layout.addView(v);
        }
    }

    /**
     * Rebuilds the order's waybill cards, one per entry of getWayBilllList. Each card shows the
     * waybill id, a received/pending label, the ship time and the shipped count, then gets its
     * goods rows from setupItemContent. The container is emptied first, and nothing is added when
     * no order or list is loaded.
     */
    private void setupChild(LinearLayout layout) {
        layout.removeAllViews();
        if (orderDetail == null || orderDetail.getWayBilllList() == null) {
            return;
        }
        for (int i = 0; i < orderDetail.getWayBilllList().size(); i++) {
            View v = LayoutInflater.from(context).inflate(R.layout.view_sale_info_child, null);
            TextView tv_activity_sale_info_title_send = (TextView) v.findViewById(R.id.tv_activity_sale_info_title_send)
                    , tv_activity_sale_info_title_status = (TextView) v.findViewById(R.id.tv_activity_sale_info_title_status)
                    , tv_view_sale_info_child_time = (TextView) v.findViewById(R.id.tv_view_sale_info_child_time)
                    , tv_view_sale_info_child_type_num = (TextView) v.findViewById(R.id.tv_view_sale_info_child_type_num)
                    , tv_view_sale_info_child_num = (TextView) v.findViewById(R.id.tv_view_sale_info_child_num);
            LinearLayout ll_activity_sale_info_send_content = (LinearLayout) v.findViewById(R.id.ll_activity_sale_info_send_content);
            tv_activity_sale_info_title_send.setText("运单号：" + orderDetail.getWayBilllList().get(i).getWaybillId());
            // Only the exact string "Y" counts as received; null or any other value, such as a
            // lowercase "y", shows as pending.
            if (orderDetail.getWayBilllList().get(i).getConfirmFlag() != null) {
                if (orderDetail.getWayBilllList().get(i).getConfirmFlag().equals("Y")) {
                    tv_activity_sale_info_title_status.setText("已收货");
                } else {
                    tv_activity_sale_info_title_status.setText("待收货");
                }
            } else {
                tv_activity_sale_info_title_status.setText("待收货");
            }
            tv_view_sale_info_child_time.setText(orderDetail.getWayBilllList().get(i).getShipTime());
            // The type-count view is always blanked here.
            tv_view_sale_info_child_type_num.setText("");
            // A goodsShipNum of 5 displays as "共5件".
            tv_view_sale_info_child_num.setText("共" + orderDetail.getWayBilllList().get(i).getGoodsShipNum() + "件");

            // The card's inner layout is filled with this waybill's own detail list.
            setupItemContent(ll_activity_sale_info_send_content, orderDetail.getWayBilllList().get(i).getWayDetaillList());


            layout.addView(v);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks come from the back icon, the status row and the contact text, all registered in
        // initView.
        switch (v.getId()) {
            case R.id.tf_common_back:
                finish();
                break;
            // Opens the transport info screen for the same order, passing the id through that
            // screen's initParam bundle.
            case R.id.rl_activity_sale_info_status:
                if (orderId == null || orderId.equals("")) {
                    ToastUtil.showToast(SaleInfoActivity.this, "数据异常");
                    return;
                }
                Intent i = new Intent(SaleInfoActivity.this, SaleTransInfoActivity.class);
                i.putExtras(SaleTransInfoActivity.initParam(orderId));
                startActivity(i);
                break;
            case R.id.tv_activity_sale_info_contract:
                // Does nothing until an order is loaded; only a null phone number triggers the
                // toast.
                if (orderDetail != null) {
                    if (orderDetail.getReceiverMp() == null) {
                        ToastUtil.showToast(SaleInfoActivity.this, "无客户联系方式");
                        return;
                    }
                    // ACTION_DIAL only opens the dialer with the number filled in and does not
                    // place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + orderDetail.getReceiverMp()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                break;
        }
    }

    /**
     * Requests the order detail for orderId and, on success, replaces orderDetail and repaints the
     * screen. On failure it shows the server's message as a toast. The progress indicator is shown
     * before the request and hidden in both the success and failure callbacks.
     */
    private void loadData() {
        if (orderId == null || orderId.equals("")) {
            ToastUtil.showToast(SaleInfoActivity.this, "数据异常");
            return;
        }

        ShowProgress();
        new Api_query_cust_order_detail(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                HideProgress();
                Gson gson = new Gson();
                try {
                    // The raw result is parsed as JSON, its "data" object is re-serialised and
                    // mapped onto OrderDetailModel. If parsing fails or "data" is missing, the
                    // exception is printed, setupData is skipped and the views keep whatever they
                    // showed before.
                    orderDetail = gson.fromJson(new JSONObject(result.toString()).optJSONObject("data").toString(), OrderDetailModel.class);
                    setupData();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(int errorNo, String info) {
                ToastUtil.showToast(SaleInfoActivity.this, info);
                HideProgress();
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        }, orderId).excute();

    }

    /**
     * Writes every section of the loaded order into the views and must only be called once
     * orderDetail is non-null. The waybill cards are rebuilt first, so the status switch that
     * follows can hide their container.
     */
    private void setupData() {
        //订单信息
        setupChild(ll_activity_sale_info_content);
        if (orderDetail.getOrderStat() == null) {
            iv_activity_sale_info_status.setImageResource(R.mipmap.sell_stat_i);
            tv_activity_sale_info_satus.setText("订单状态异常");
            ll_activity_sale_info_content.setVisibility(View.GONE);
        } else {
            // Each known status code selects an icon and label; an unlisted code falls through the
            // switch and leaves the previous icon and text in place.
            switch (orderDetail.getOrderStat()) {
                case "I":
                    iv_activity_sale_info_status.setImageResource(R.mipmap.sell_stat_i);
                    tv_activity_sale_info_satus.setText("订单待出库");
                    ll_activity_sale_info_content.setVisibility(View.GONE);
                    break;
                case "P":
                    iv_activity_sale_info_status.setImageResource(R.mipmap.sell_stat_p);
                    tv_activity_sale_info_satus.setText("订单部分收货");
                    break;
                case "D":
                    iv_activity_sale_info_status.setImageResource(R.mipmap.sell_stat_d);
                    tv_activity_sale_info_satus.setText("订单待收货");
                    break;
                case "H":
                    iv_activity_sale_info_status.setImageResource(R.mipmap.sell_stat_h);
                    tv_activity_sale_info_satus.setText("订单待付款");
                    break;
                case "G":
                    iv_activity_sale_info_status.setImageResource(R.mipmap.sell_stat_g);
                    tv_activity_sale_info_satus.setText("订单待核销");
                    break;
                case "C":
                    iv_activity_sale_info_status.setImageResource(R.mipmap.sell_stat_c);
                    tv_activity_sale_info_satus.setText("订单已取消");
                    ll_activity_sale_info_content.setVisibility(View.GONE);
                    break;
                case "S":
                    iv_activity_sale_info_status.setImageResource(R.mipmap.sell_stat_s);
                    tv_activity_sale_info_satus.setText("订单已完成");
                    break;
            }
        }

        tv_activity_sale_info_order_id.setText(orderDetail.getOrderId());


        tv_activity_sale_info_order_time.setText(orderDetail.getCreatDt());
        tv_activity_sale_info_order_num.setText(orderDetail.getWayBillCount());
        //收货人信息
        tv_activity_sale_info_person.setText(orderDetail.getReceiverName());
        tv_activity_sale_info_phone.setText(orderDetail.getReceiverMp());
        tv_activity_sale_info_place.setText(orderDetail.getUsrAddr());
        //费用
        if (orderDetail.getOrdAmt() == null || orderDetail.getOrdAmt().equals("")) {
            tv_activity_sale_info_send_total_price.setText("￥" + Util.getNumWithFormat("0"));
        } else {
            tv_activity_sale_info_send_total_price.setText("￥" + Util.getNumWithFormat(orderDetail.getOrdAmt()));
        }

        if (orderDetail.getDeliveryAmt() == null || orderDetail.getDeliveryAmt().equals("")) {
            tv_activity_sale_info_send_price.setText("￥" + Util.getNumWithFormat("0"));
        } else {
            tv_activity_sale_info_send_price.setText("￥" + Util.getNumWithFormat(orderDetail.getDeliveryAmt()));
        }
        if (orderDetail.getAdditionalAmt() == null || orderDetail.getAdditionalAmt().equals("")) {
            tv_activity_sale_info_other_price.setText("￥" + Util.getNumWithFormat("0"));
        } else {
            tv_activity_sale_info_other_price.setText("￥" + Util.getNumWithFormat(orderDetail.getAdditionalAmt()));
        }
        if (orderDetail.getTransAmt() == null || orderDetail.getTransAmt().equals("")) {
            tv_activity_sale_info_total_price.setText("￥" + Util.getNumWithFormat("0"));
        } else {
            tv_activity_sale_info_total_price.setText("￥" + Util.getNumWithFormat(orderDetail.getTransAmt()));
        }
        //支付方式（可能为空） 支付宝,D01 微信,D02 信用,001 线下,002
        if (orderDetail.getPaySide() != null) {
            ll_activity_sale_info_send_pay_type.setVisibility(View.VISIBLE);
            switch (orderDetail.getPaySide()) {
                case "D01":
                    tv_activity_sale_info_send_pay_type.setText("支付宝支付");
                    break;
                case "D02":
                    tv_activity_sale_info_send_pay_type.setText("微信支付");
                    break;
                case "001":
                    tv_activity_sale_info_send_pay_type.setText("信用支付");
                    break;
                case "002":
                    tv_activity_sale_info_send_pay_type.setText("线下支付");
                    break;
                default:
                    tv_activity_sale_info_send_pay_type.setText("");
            }
        } else {
            //为空，则隐藏
            ll_activity_sale_info_send_pay_type.setVisibility(View.GONE);
            tv_activity_sale_info_send_pay_type.setText("");
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading in onStart rather than onCreate refreshes the order each time the screen comes
        // back to the foreground, for example after returning from the transport info screen.
        loadData();
    }
}
