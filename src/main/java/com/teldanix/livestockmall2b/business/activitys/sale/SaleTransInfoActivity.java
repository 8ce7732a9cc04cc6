/*
 * Shows the shipping records of one order, split by waybill, in a pull-to-refresh list. The order
 * id comes in through the launching intent (see initParam). A refresh calls the order-trans-info
 * API, parses each element of the response's "data" array into an OrderTransInfoModel, selects the
 * first waybill and copies its records into detailList. Tapping the title opens a popup that lists
 * every waybill, and choosing one swaps currentTrans and detailList and redraws. The RecyclerView
 * adapter shows one header row with the order id, then one timeline row per record of the selected
 * waybill.
 */
package com.teldanix.livestockmall2b.business.activitys.sale;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.base.BaseActivity;
import com.teldanix.livestockmall2b.business.common.ToastUtil;
import com.teldanix.livestockmall2b.business.common.Util;
import com.teldanix.livestockmall2b.business.data.model.OrderTransInfoModel;
import com.teldanix.livestockmall2b.business.data.network.api.Api_query_cust_order_trans_info;
import com.teldanix.livestockmall2b.business.data.network.api.NetworkTaskListner;
import com.teldanix.livestockmall2b.business.widget.swiperecycleview.SwipeRecyclerView;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleTransInfoActivity extends BaseActivity implements View.OnClickListener {

    ImageView iv_activity_sale_trans_info_back;
    TextView tv_layout_activity_sale_trans_info_title;
    private SwipeRecyclerView srv_activity_sale_trans_info;
    MyRecyclerAdapter myRecAdapter;
    /**
     * Every waybill from the latest successful response, in response order. It is cleared and
     * refilled on each success, and the popup's list positions index it directly.
     */
    private ArrayList<OrderTransInfoModel> transList = new ArrayList<>();
    /**
     * The waybill whose records are shown. It is null until the first non-empty response, and both
     * adapters read it to pick the header text and the highlighted popup row.
     */
    private OrderTransInfoModel currentTrans = null;
    /**
     * The records of currentTrans, copied one by one. The recycler adapter reads this list, so it
     * must be refilled whenever currentTrans changes.
     */
    private ArrayList<OrderTransInfoModel.orderTransDetail> detailList = new ArrayList<>();

    /**
     * Rebuilt on every title tap; the field lets the item and backdrop click handlers dismiss the
     * instance that is currently showing.
     */
    private PopupWindow chooseTypePop;

    //传过来
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_trans_info);
        // findView must run before initView, which attaches listeners and the adapter to the views
        // it looks up. getParam only needs the intent, but it must run before any refresh reads
        // orderId.
        findView();
        getParam();
        initView();
    }

    /**
     * Builds the extras for starting this screen; the "orderId" key must match the one read in
     * getParam.
     */
    public static Bundle initParam(String orderId) {
        Bundle b = new Bundle();
        b.putString("orderId", orderId);
        return b;
    }

    private void getParam() {
        // Null when the caller did not put the extra, which loadData turns into a toast instead of
        // a request.
        orderId = getIntent().getStringExtra("orderId");
    }

    private void findView() {
        iv_activity_sale_trans_info_back = (ImageView) findViewById(R.id.iv_activity_sale_trans_info_back);
        tv_layout_activity_sale_trans_info_title = (TextView) findViewById(R.id.tv_layout_activity_sale_trans_info_title);
        srv_activity_sale_trans_info = (SwipeRecyclerView) findViewById(R.id.srv_activity_sale_trans_info);
    }

    private void initView() {
        iv_activity_sale_trans_info_back.setOnClickListener(this);
        tv_layout_activity_sale_trans_info_title.setOnClickListener(this);


        srv_activity_sale_trans_info.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        srv_activity_sale_trans_info.getRecyclerView().setLayoutManager(new LinearLayoutManager(context));
        // Only pull-to-refresh is used, because the whole waybill list arrives in one response;
        // onLoadMore is therefore left empty.
        srv_activity_sale_trans_info.setLoadMoreEnable(false);
        srv_activity_sale_trans_info.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // The only caller of loadData, so every fetch, including the first, goes through
                // this refresh callback.
                loadData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        // Created once here; later data changes only refill detailList and call
        // notifyDataSetChanged.
        myRecAdapter = new MyRecyclerAdapter();
        srv_activity_sale_trans_info.setAdapter(myRecAdapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_activity_sale_trans_info_back:
                finish();
                break;
            // The title doubles as the waybill picker.
            case R.id.tv_layout_activity_sale_trans_info_title:
                showChooseTypePopupWindow();
                break;
        }
    }

    private void loadData() {
        // A null or empty id makes no request and only shows a toast.
        if (orderId != null && !orderId.equals("")) {
            new Api_query_cust_order_trans_info(new NetworkTaskListner() {
                @Override
                public void onSuccess(Object result) {
                    // Hidden before parsing, so the progress indicator goes away even when parsing
                    // throws.
                    HideProgress();
                    Gson gson = new Gson();
                    try {
                        transList.clear();
                        // getJSONArray throws a JSONException when "data" is missing or not an
                        // array, which the catch below handles.
                        JSONArray array = new JSONObject(result.toString()).getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            // Each element is turned back into a JSON string and mapped onto
                            // OrderTransInfoModel by Gson, keeping the response order.
                            OrderTransInfoModel transInfo = gson.fromJson(array.getJSONObject(i).toString(), OrderTransInfoModel.class);
                            transList.add(transInfo);
                        }

                        detailList.clear();
                        // After every reload the first waybill is selected again, even if the user
                        // had picked another one. Example: with waybills A, B and C and B chosen,
                        // a pull-to-refresh resets the title and records to A.
                        if (transList.size() > 0) {
                            currentTrans = transList.get(0);
                            tv_layout_activity_sale_trans_info_title.setText("运单" + currentTrans.getWillBillId());
                            for (OrderTransInfoModel.orderTransDetail detail : currentTrans.getOrderRecodList()) {
                                detailList.add(detail);
                            }
                        } else {
                            // With no waybills, detailList stays empty, so the recycler shows just
                            // the header row.
                            tv_layout_activity_sale_trans_info_title.setText("");
                        }
                        myRecAdapter.notifyDataSetChanged();
                        // complete() is called here, in the parse-failure branch and in onFail, so
                        // the refreshing state ends on each callback path.
                        srv_activity_sale_trans_info.complete();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        srv_activity_sale_trans_info.complete();
                    }
                }

                @Override
                public void onFail(int errorNo, String info) {
                    // info is the message supplied by the request layer; the lists and the
                    // selection are left as they were.
                    ToastUtil.showToast(SaleTransInfoActivity.this, info);
                    srv_activity_sale_trans_info.complete();
                    HideProgress();
                }

                @Override
                public void onTokenTimeOut(boolean isRefreshToken) {

                }
            }, orderId).excute();
        } else {
            ToastUtil.showToast(this, "数据异常");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Puts the list into its refreshing state each time the activity starts; the refresh
        // callback set in initView is what calls loadData.
        srv_activity_sale_trans_info.setRefreshing(true);
    }

    private void showChooseTypePopupWindow() {
        // Inflated with no parent because the popup itself becomes its container.
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_common_select_net, null);

        chooseTypePop = new PopupWindow(contentView,
                Util.getScreenInfo(true, context), ViewGroup.LayoutParams.MATCH_PARENT, true);
        chooseTypePop.setContentView(contentView);
        chooseTypePop.setFocusable(true);
        chooseTypePop.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        chooseTypePop.setBackgroundDrawable(dw);
        // Below API 24 the popup is anchored under the top bar with showAsDropDown; from API 24
        // on, its position is computed by hand instead.
        if (Build.VERSION.SDK_INT < 24) {
            chooseTypePop.showAsDropDown(findViewById(R.id.rl_layout_activity_sale_trans_info_top));
        } else {
            // x is 0 and y is the bar's top on screen plus its height, so the popup starts at the
            // bar's bottom edge. Example: a bar at y 75 that is 150 px tall gives y 225.
            int[] location = new int[2];
            findViewById(R.id.rl_layout_activity_sale_trans_info_top).getLocationOnScreen(location);
            chooseTypePop.showAtLocation((View) findViewById(R.id.rl_layout_activity_sale_trans_info_top), Gravity.NO_GRAVITY, 0, location[1] + findViewById(R.id.rl_layout_activity_sale_trans_info_top).getHeight());
        }

        ListView lv_pop_common_select_net = (ListView) contentView.findViewById(R.id.lv_pop_common_select_net);
        // One row per entry of transList, so a row index is also a transList index.
        lv_pop_common_select_net.setAdapter(new myTransAdapter());
        lv_pop_common_select_net.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                chooseTypePop.dismiss();
                // The same steps as the post-load selection: set the title, copy the chosen
                // waybill's records, then redraw.
                currentTrans = transList.get(i);
                tv_layout_activity_sale_trans_info_title.setText("运单" + currentTrans.getWillBillId());

                detailList.clear();
                for (OrderTransInfoModel.orderTransDetail detail : currentTrans.getOrderRecodList()) {
                    detailList.add(detail);
                }
                myRecAdapter.notifyDataSetChanged();
            }
        });

        LinearLayout ll_pop_common_select_net = (LinearLayout) contentView.findViewById(R.id.ll_pop_common_select_net);
        // Tapping the popup's outer layout closes it, as does a touch outside the window.
        ll_pop_common_select_net.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseTypePop.dismiss();
            }
        });

        chooseTypePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs however the popup closes, putting the ic_narrow arrow back at the right of
                // the title.
                tv_layout_activity_sale_trans_info_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_narrow, 0);
            }
        });
    }


    /**
     * Rows of the waybill picker, bound straight to transList by position.
     */
    public class myTransAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return transList.size();
        }

        @Override
        public Object getItem(int i) {
            // getItem and getItemId both return the position itself; the click handler reads
            // transList by index and never uses the item.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh TextView is built on each call, so every style is set here each time.
            TextView tv = new TextView(context);
            tv.setBackgroundColor(getResources().getColor(R.color.white));
            tv.setPadding(0, (int) Util.dip2px(context, 15), (int) Util.dip2px(context, 5), (int) Util.dip2px(context, 15));
            tv.setTextSize(15);
            tv.setText("运单号：" + transList.get(i).getWillBillId());

            //用于ScrollView 或者 ListView 中如果需要文字滚动 需要添加这条属性
            tv.setMarqueeRepeatLimit(-1);

            // The row whose waybill id equals the selected one is drawn blue with the select icon.
            // All other rows are grey with no icon, as is every row while nothing is selected.
            if (currentTrans == null) {
                tv.setTextColor(getResources().getColor(R.color.ddjk_color_999999));
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else if (currentTrans.getWillBillId().equals(transList.get(i).getWillBillId())) {
                tv.setTextColor(getResources().getColor(R.color.ddjk_color_1789fb));
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_pop_select, 0);
            } else {
                tv.setTextColor(getResources().getColor(R.color.ddjk_color_999999));
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            return tv;
        }
    }


    /**
     * Timeline of the selected waybill: position 0 is the header, and each position p from 1 on
     * shows detailList[p - 1].
     */
    private class MyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int RECYCLE_VIEW_STYLE_HEADER = 0x01;
        private static final int RECYCLE_VIEW_STYLE_CENTER = 0x02;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            if (viewType == RECYCLE_VIEW_STYLE_HEADER) {
                View mView = LayoutInflater.from(context).inflate(R.layout.item_sale_trans_info_top, null);
                holder = new ViewHolderA(mView);
            } else {
                View mView = LayoutInflater.from(context).inflate(R.layout.item_sale_trans_info_content, null);
                holder = new ViewHolderB(mView);
            }
            return holder;
        }

        //这里我根据RecyclerView的Holder的种类来设置数据，这里面我设置了两个种类
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ViewHolderA) {
                // The header shows the order id rather than the waybill id, and it stays unset
                // until a waybill has been selected.
                if (currentTrans != null) {
                    ((ViewHolderA) holder).tv_item_sale_trans_info_top.setText("订单号：" + orderId);
                }
            } else {
                // Position 0 is the header, so only position 1 takes this branch. The first record
                // gets the current-status dot and no line above it.
                if (position <= 1) {
                    ((ViewHolderB) holder).line_item_sale_trans_info_content_top.setVisibility(View.INVISIBLE);
                    ((ViewHolderB) holder).iv_item_sale_trans_info_content_status.setImageResource(R.mipmap.ic_trans_dot_now);
                } else {
                    ((ViewHolderB) holder).line_item_sale_trans_info_content_top.setVisibility(View.VISIBLE);
                    ((ViewHolderB) holder).iv_item_sale_trans_info_content_status.setImageResource(R.mipmap.ic_trans_dot_normal);
                }

                // The last row, at position detailList.size(), hides the line below it. Example:
                // three records give four rows; position 1 has the current dot, positions 2 and 3
                // have the normal dot, and position 3 has no bottom line.
                if (position == detailList.size()) {
                    ((ViewHolderB) holder).line_item_sale_trans_info_content_bottom.setVisibility(View.INVISIBLE);
                } else {
                    ((ViewHolderB) holder).line_item_sale_trans_info_content_bottom.setVisibility(View.VISIBLE);
                }
                ((ViewHolderB) holder).tv_item_sale_trans_info_content.setText(detailList.get(position - 1).getContent());
                ((ViewHolderB) holder).tv_item_sale_trans_info_content_time.setText(detailList.get(position - 1).getDateTime());
            }
        }

        //头部一项加上每条物流记录一项
        @Override
        public int getItemCount() {
            return detailList.size() + 1;
        }

        //每个Item的类型
        @Override
        public int getItemViewType(int position) {
            // Pairs with onCreateViewHolder, which inflates the top layout for the header type and
            // the content layout for any other type.
            if (position == 0) {
                return RECYCLE_VIEW_STYLE_HEADER;
            } else {
                return RECYCLE_VIEW_STYLE_CENTER;
            }
        }


        /**
         * Holds the header's single text view.
         */
        class ViewHolderA extends RecyclerView.ViewHolder {
            TextView tv_item_sale_trans_info_top;

            public ViewHolderA(View itemView) {
                super(itemView);
                tv_item_sale_trans_info_top = (TextView) itemView.findViewById(R.id.tv_item_sale_trans_info_top);
            }
        }


        /**
         * Looks up the status dot, the line segments above and below it, and the record's two
         * texts once per inflated row.
         */
        class ViewHolderB extends RecyclerView.ViewHolder {
            ImageView iv_item_sale_trans_info_content_status;
            View line_item_sale_trans_info_content_top;
            View line_item_sale_trans_info_content_bottom;
            TextView tv_item_sale_trans_info_content;
            TextView tv_item_sale_trans_info_content_time;

            public ViewHolderB(View itemView) {
                super(itemView);
                iv_item_sale_trans_info_content_status = (ImageView) itemView.findViewById(R.id.iv_item_sale_trans_info_content_status);
                line_item_sale_trans_info_content_top = (View) itemView.findViewById(R.id.line_item_sale_trans_info_content_top);
                line_item_sale_trans_info_content_bottom = (View) itemView.findViewById(R.id.line_item_sale_trans_info_content_bottom);
                tv_item_sale_trans_info_content = (TextView) itemView.findViewById(R.id.tv_item_sale_trans_info_content);
                tv_item_sale_trans_info_content_time = (TextView) itemView.findViewById(R.id.tv_item_sale_trans_info_content_time);
            }
        }

    }


}
