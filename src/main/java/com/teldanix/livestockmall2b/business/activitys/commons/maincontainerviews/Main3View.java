package com.teldanix.livestockmall2b.business.activitys.commons.maincontainerviews;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.activitys.sale.SaleInfoActivity;
import com.teldanix.livestockmall2b.business.base.BaseActivity;
import com.teldanix.livestockmall2b.business.base.BaseApplication;
import com.teldanix.livestockmall2b.business.base.BaseView;
import com.teldanix.livestockmall2b.business.common.ToastUtil;
import com.teldanix.livestockmall2b.business.common.Util;
import com.teldanix.livestockmall2b.business.data.model.OrderListModel;
import com.teldanix.livestockmall2b.business.data.network.api.Api_query_cust_order_list;
import com.teldanix.livestockmall2b.business.data.network.api.Api_sale_cancel_order;
import com.teldanix.livestockmall2b.business.data.network.api.NetworkTaskListner;
import com.teldanix.livestockmall2b.business.widget.swiperecycleview.SwipeRecyclerView;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of the main container: its constructor wires the views, and the host calls OnViewPause
 * and OnViewResume when this page leaves or enters the screen.
 */
public class Main3View extends BaseView implements View.OnClickListener {

    private TextView tf_common_title;
    private MyRecyclerAdapter myRecAdapter;
    LinearLayout ll_layout_main3_nodata;
    SwipeRecyclerView srv_layout_main3;

    /**
     * Single list shared by loadData, which fills it, and the adapter, which renders it by
     * position; a page-1 response clears it first, and later pages append.
     */
    private ArrayList<OrderListModel> orderList = new ArrayList<OrderListModel>();
    /**
     * Last page requested, starting at 1; onLoadMore raises it before a request and the failure
     * paths lower it again, so it always names the last page that loaded.
     */
    private int pageNum = 1;

    /**
     * findView must run before initView, because initView attaches listeners and the adapter to
     * the views that findView looks up.
     */
    public Main3View(BaseActivity context) {
        super(context);
        findView();
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_main3;
    }

    @Override
    public void OnViewShow() {
    }

    /**
     * The title and top banner belong to the host activity and are shared by other pages, so this
     * page hides them when it goes away and sets them up again on resume.
     */
    @Override
    public void OnViewPause() {
        tf_common_title.setVisibility(View.GONE);
        context.findViewById(R.id.ll_activity_main_top_banner).setVisibility(View.GONE);
    }

    /**
     * Each resume sets the shared title's text and color and the banner's background, because
     * another page may have changed them while this one was hidden.
     */
    @Override
    public void OnViewResume() {
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_title.setText("销售");
        tf_common_title.setTextColor(getResources().getColor(R.color.white));
        context.findViewById(R.id.ll_activity_main_top_banner).setVisibility(View.VISIBLE);
        context.findViewById(R.id.ll_activity_main_top_banner).setBackgroundColor(getResources().getColor(R.color.ddjk_color_1789fb));
    }

    /**
     * The title is looked up on the activity, while the list and the placeholder are looked up in
     * this page's own layout.
     */
    private void findView() {
        tf_common_title = (TextView) context.findViewById(R.id.tf_common_title);
        srv_layout_main3 = (SwipeRecyclerView) findViewById(R.id.srv_layout_main3);
        ll_layout_main3_nodata = (LinearLayout) findViewById(R.id.ll_layout_main3_nodata);

    }

    /**
     * Sets up the list, adapter and load callbacks once; the data itself comes only through
     * loadData.
     */
    private void initView() {
        ll_layout_main3_nodata.setOnClickListener(this);
        srv_layout_main3.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        srv_layout_main3.getRecyclerView().setLayoutManager(new LinearLayoutManager(context));
        myRecAdapter = new MyRecyclerAdapter();
        srv_layout_main3.setAdapter(myRecAdapter);
        srv_layout_main3.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always restarts from the first page, so loadData clears the list
                // before adding the new rows.
                pageNum = 1;
                loadData(pageNum);
            }

            @Override
            public void onLoadMore() {
                // A further page is requested only when every page so far was full; with pageNum 1
                // and 10 orders, 10 >= 1*10 loads page 2, but with 7 orders the check fails and no
                // more data is reported.
                if (orderList.size() > 0 &&
                        orderList.size() >= pageNum * 10) {
                    pageNum++;
                    loadData(pageNum);
                } else {
                    // The delay of 500 ms lets the load-more state show briefly before message 3
                    // switches the list to its no-more state.
                    mHandler.sendEmptyMessageDelayed(3, 500);
                }
            }
        });
        // Puts the list into its refreshing state; no loadData call is made here directly.
        srv_layout_main3.setRefreshing(true);
    }

    /**
     * Delivers the load outcomes on the thread that built this view: 1 ends a page-1 refresh, 2
     * ends a load-more, 3 marks that no more pages are available.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                srv_layout_main3.complete();
            }
            if (msg.what == 2) {
                srv_layout_main3.stopLoadingMore();
            }
            if (msg.what == 3) {
                srv_layout_main3.onNoMore("");
            }
        }
    };

    /**
     * The parameter pageNum shadows the field, so the callbacks see the page this request was made
     * for, even if a later request has changed the field since.
     */
    private void loadData(final int pageNum) {
        Api_query_cust_order_list api_query_cust_order_list = new Api_query_cust_order_list(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                // Clearing happens only once a page-1 response arrives, so the old rows stay on
                // screen while a refresh is in flight.
                if (pageNum == 1) {
                    orderList.clear();
                }
                Gson gson = new Gson();
                try {
                    JSONObject resObject = new JSONObject(result.toString());
                    // Expects a body of the form {"data":{"list":[...]}}; if data or list is
                    // missing, the null result throws in the loop and the catch block below runs
                    // instead.
                    JSONArray productArray = resObject.optJSONObject("data").optJSONArray("list");
                    for (int i = 0; i < productArray.length(); i++) {
                        OrderListModel buyModel = gson.fromJson(productArray.get(i).toString(), OrderListModel.class);
                        orderList.add(buyModel);
                    }
                    // The adapter reads orderList directly, so it has to be told after every
                    // change to the list.
                    myRecAdapter.notifyDataSetChanged();
                    // A first-page load stops the refresh indicator, and a later page stops the
                    // load-more indicator, matching how the request was started.
                    if (pageNum == 1) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }
                    // Shows the tappable empty placeholder in place of the list when nothing has
                    // loaded, for example when page 1 returns an empty list.
                    if (orderList.size() <= 0) {
                        ll_layout_main3_nodata.setVisibility(View.VISIBLE);
                        srv_layout_main3.setVisibility(View.GONE);
                    } else {
                        ll_layout_main3_nodata.setVisibility(View.GONE);
                        srv_layout_main3.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Rows parsed before the failure stay in orderList; on page 1 the list was
                    // already cleared, so a broken body usually leaves the empty placeholder
                    // showing.
                    e.printStackTrace();
                    if (pageNum == 1) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        // Winding the field back means the next load-more asks for the same page
                        // again; for example, a failed page 3 leaves pageNum at 2, and the next
                        // load-more retries page 3.
                        Main3View.this.pageNum = pageNum - 1;
                        mHandler.sendEmptyMessage(2);
                    }
                    if (orderList.size() <= 0) {
                        ll_layout_main3_nodata.setVisibility(View.VISIBLE);
                        srv_layout_main3.setVisibility(View.GONE);
                    } else {
                        ll_layout_main3_nodata.setVisibility(View.GONE);
                        srv_layout_main3.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFail(int errorNo, String info) {
                // Ends the matching indicator just as the success path does, but leaves both the
                // list and the placeholder visibility as they were.
                if (pageNum == 1) {
                    mHandler.sendEmptyMessage(1);
                } else {
                    // Same rollback as the parse-failure path, so a failed page is requested again
                    // on the next load-more.
                    Main3View.this.pageNum = pageNum - 1;
                    mHandler.sendEmptyMessage(2);
                }
                // Shows the message text passed back by the API.
                ToastUtil.showToast(context, info);
            }

            // A token time-out only invokes this empty callback, so no indicator message is sent
            // for that request.
            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        }, pageNum + "", "10");
        // Arguments are the page number and a fixed page size of "10" as strings; the 10 matches
        // the pageNum * 10 check in onLoadMore.
        api_query_cust_order_list.excute();
    }

    /**
     * Only the empty placeholder is registered with this listener; tapping it reloads from page 1,
     * which is the way back from the empty state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_layout_main3_nodata:
                pageNum = 1;
                loadData(pageNum);
                break;
        }
    }

    /**
     * Renders orderList by position, one row per order, and for each row builds a nested list of
     * its goods lines.
     */
    private class MyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same layout; the parts this list does not use are hidden in
            // onBindViewHolder.
            View mView = LayoutInflater.from(context).inflate(R.layout.item_layout_fragment_stock_outgoing, null);
            OrderViewHolder orderViewHolder = new OrderViewHolder(mView);
            return orderViewHolder;
        }

        /**
         * Rows are recycled, so every bind sets each text, tag and listener again rather than
         * relying on what an earlier order left on the view.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Any exception while binding ends binding for this row only; the fields already set
            // keep their new values.
            try {
                ((OrderViewHolder) holder).tv_item_layout_fragment_stock_outgoing_comp.setText("订单号：" + orderList.get(position).getOrderId());
                ((OrderViewHolder) holder).tv_item_layout_fragment_stock_outgoing_total_price.setText(Util.getNumWithFormat(orderList.get(position).getTransAmt()));
                ((OrderViewHolder) holder).ll_item_layout_fragment_stock_outgoing_info.setVisibility(View.GONE);
                ((OrderViewHolder) holder).ll_item_layout_fragment_stock_outgoing_title.setVisibility(View.GONE);
                ((OrderViewHolder) holder).tv_item_layout_fragment_stock_outgoing_btn1.setVisibility(View.INVISIBLE);
                ((OrderViewHolder) holder).tv_item_layout_fragment_stock_outgoing_btn2.setTextColor(getResources().getColor(R.color.ddjk_color_ABABAB));
                ((OrderViewHolder) holder).tv_item_layout_fragment_stock_outgoing_btn2.setBackgroundResource(R.drawable.bg_item_layout_fragment_stock_outgoing_button_gray);
                ((OrderViewHolder) holder).ll_item_layout_fragment_stock_outgoing.setTag(R.id.ll_item_layout_fragment_stock_outgoing,orderList.get(position).getOrderId());
                ((OrderViewHolder) holder).ll_item_layout_fragment_stock_outgoing.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The order id is read from the tag set during bind rather than from
                        // position, so the click opens the order this view was last bound to.
                        String orderId = (String) v.getTag(R.id.ll_item_layout_fragment_stock_outgoing);
                        Intent i = new Intent(context, SaleInfoActivity.class);
                        i.putExtras(SaleInfoActivity.initParam(orderId));
                        context.startActivity(i);
                    }
                });
                // A null status would throw in the switch below, so this case gets its own label
                // and only a detail button.
                if (orderList.get(position).getOrderStat() == null) {
                    ((OrderViewHolder) holder).tv_item_layout_fragment_stock_outgoing_status.setText("状态异常");
                    ((OrderViewHolder) holder).tv_item_layout_fragment_stock_outgoing_btn2.setText("查看详情");
                    ((OrderViewHolder) holder).tv_item_layout_fragment_stock_outgoing_btn2.setTag(R.id.ll_item_layout_fragment_stock_outgoing,orderList.get(position).getOrderId());
                    ((OrderViewHolder) holder).tv_item_layout_fragment_stock_outgoing_btn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String orderId = (String) v.getTag(R.id.ll_item_layout_fragment_stock_outgoing);
                            Intent i = new Intent(context, SaleInfoActivity.class);
                            i.putExtras(SaleInfoActivity.initParam(orderId));
                            context.startActivity(i);
                        }
                    });
                } else {
                    if (orderList.get(position).getOrderStat().equals("I")) {
                        ((OrderViewHolder) holder).tv_item_layout_fragment_stock_outgoing_btn2.setText("取消订单");
                        ((OrderViewHolder) holder).tv_item_layout_fragment_stock_outgoing_btn2.setTag(position);
                        ((OrderViewHolder) holder).tv_item_layout_fragment_stock_outgoing_btn2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The cancel button's tag holds the row position, so index refers
                                // to orderList as it stood at the last bind.
                                final int index = (Integer) v.getTag();
                                // Cancelling is allowed only when the order's behavior field
                                // equals "2"; any other value, null included, gets the
                                // no-permission toast and no request.
                                if (orderList.get(index).getBehavior() != null && orderList.get(index).getBehavior().equals("2")) {
                                    context.showAlertDialog(new BaseActivity.OnDialogDismissListener() {
                                        @Override
                                        public void onConfirm() {
                                            // The progress indicator stays up until one of the
                                            // callbacks hides it; a token time-out leaves it
                                            // showing, because that callback is empty.
                                            context.ShowProgress();
                                            Api_sale_cancel_order api_sale_cancel_order = new Api_sale_cancel_order(new NetworkTaskListner() {
                                                @Override
                                                public void onSuccess(Object result) {
                                                    context.HideProgress();
                                                    // After a successful cancel the order status is set
                                                    // to "C", so the redrawn row shows 已取消 and a
                                                    // detail button in place of the cancel button.
                                                    orderList.get(index).setOrderStat("C");
                                                    // Redraws every row, so the changed status shows at
                                                    // once without a new request to the server.
                                                    myRecAdapter.notifyDataSetChanged();
                                                }

                                                @Override
                                                public void onFail(int errorNo, String info) {
                                                    // On failure the order keeps its status, so the
                                                    // cancel button stays available for another try.
                                                    context.HideProgress();

                                                    ToastUtil.showToast(context, info);
                                                }

                                                @Override
                                                public void onTokenTimeOut(boolean isRefreshToken) {

                                                }
                                            }, orderList.get(index).getOrderId());
                                            // The cancel request runs only after the user confirms
                                            // the dialog; closing the dialog without confirming
                                            // sends nothing.
                                            api_sale_cancel_order.excute();
                                        }
                                    }, "是否取消发货？");
                                } else {
                                    ToastUtil.showToast(context, "暂无权限操作此菜单");
                                }
                            }
                        });
                    } else {
                        ((OrderViewHolder) holder).tv_item_layout_fragment_stock_outgoing_btn2.setText("查看详情");
                        ((OrderViewHolder) holder).tv_item_layout_fragment_stock_outgoing_btn2.setTag(R.id.ll_item_layout_fragment_stock_outgoing,orderList.get(position).getOrderId());
                        ((OrderViewHolder) holder).tv_item_layout_fragment_stock_outgoing_btn2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String orderId = (String) v.getTag(R.id.ll_item_layout_fragment_stock_outgoing);
                                Intent i = new Intent(context, SaleInfoActivity.class);
                                i.putExtras(SaleInfoActivity.initParam(orderId));
                                context.startActivity(i);
                            }
                        });
                    }
                    // Sets the status label and its color; S gets a gray color and the other
                    // listed codes get orange, and a code not listed here leaves the label as it
                    // was.
                    switch (orderList.get(position).getOrderStat()) {
                        case "I":
                            ((OrderViewHolder) holder).tv_item_layout_fragment_stock_outgoing_status.setText("待出库");
                            ((OrderViewHolder) holder).tv_item_layout_fragment_stock_outgoing_status.setTextColor(getResources().getColor(R.color.ddjk_color_FF8E00));
                            break;
                        case "P":
                            ((OrderViewHolder) holder).tv_item_layout_fragment_stock_outgoing_status.setText("部分收货");
                            ((OrderViewHolder) holder).tv_item_layout_fragment_stock_outgoing_status.setTextColor(getResources().getColor(R.color.ddjk_color_FF8E00));
                            break;
                        case "D":
                            ((OrderViewHolder) holder).tv_item_layout_fragment_stock_outgoing_status.setText("待收货");
                            ((OrderViewHolder) holder).tv_item_layout_fragment_stock_outgoing_status.setTextColor(getResources().getColor(R.color.ddjk_color_FF8E00));
                            break;
                        case "H":
                            ((OrderViewHolder) holder).tv_item_layout_fragment_stock_outgoing_status.setText("待付款");
                            ((OrderViewHolder) holder).tv_item_layout_fragment_stock_outgoing_status.setTextColor(getResources().getColor(R.color.ddjk_color_FF8E00));
                            break;
                        case "G":
                            ((OrderViewHolder) holder).tv_item_layout_fragment_stock_outgoing_status.setText("待核销");
                            ((OrderViewHolder) holder).tv_item_layout_fragment_stock_outgoing_status.setTextColor(getResources().getColor(R.color.ddjk_color_FF8E00));
                            break;
                        case "S":
                            ((OrderViewHolder) holder).tv_item_layout_fragment_stock_outgoing_status.setText("已完成");
                            ((OrderViewHolder) holder).tv_item_layout_fragment_stock_outgoing_status.setTextColor(getResources().getColor(R.color.ddjk_color_ABABAB));
                            break;
                        case "C":
                            ((OrderViewHolder) holder).tv_item_layout_fragment_stock_outgoing_status.setText("已取消");
                            ((OrderViewHolder) holder).tv_item_layout_fragment_stock_outgoing_status.setTextColor(getResources().getColor(R.color.ddjk_color_FF8E00));
                            break;
                    }
                }
                // A null goods list leaves the row with zero counts and no goods lines, and the
                // clearing here also drops lines left over from a recycled row.
                if (orderList.get(position).getBuyDetaillList() != null) {
                    ((OrderViewHolder) holder).tv_item_layout_fragment_stock_outgoing_total_type.setText("");
                    // Sums the buyNum strings of all goods lines; each += converts the sum back to
                    // int, so buyNum values of 2 and 3 show 共5件, and fractional parts are dropped.
                    int totalNum = 0;
                    for (int i = 0; i < orderList.get(position).getBuyDetaillList().size(); i++) {
                        // A buyNum that cannot be parsed as a number throws, and the catch at the
                        // end of this method then stops binding the row.
                        totalNum += Double.parseDouble(orderList.get(position).getBuyDetaillList().get(i).getBuyNum());
                    }
                    ((OrderViewHolder) holder).tv_item_layout_fragment_stock_outgoing_total_num.setText("共" + totalNum + "件");
                    // Called only when the goods list is non-null, which setupItemContent needs,
                    // since it reads the list's size straight away.
                    setupItemContent(((OrderViewHolder) holder).ll_item_layout_fragment_stock_outgoing_content, orderList.get(position));
                }else{
                    ((OrderViewHolder) holder).tv_item_layout_fragment_stock_outgoing_total_type.setText("0类商品");
                    ((OrderViewHolder) holder).tv_item_layout_fragment_stock_outgoing_total_num.setText("共0件");
                    ((OrderViewHolder) holder).ll_item_layout_fragment_stock_outgoing_content.removeAllViews();
                }
            } catch (Exception e) {

            }
        }

        //适用于OrderList中的Content布局
        private void setupItemContent(LinearLayout layout, OrderListModel orderListModel) {
            // Recycled rows still hold the goods lines of their previous order, so these are
            // removed before the lines for this order are added.
            layout.removeAllViews();
            for (int i = 0; i < orderListModel.getBuyDetaillList().size(); i++) {
                View v = LayoutInflater.from(context).inflate(R.layout.view_item_fragment_stock_outgoing_list, null);
                ImageView iv_view_item_fragment_stock_outgoing_list = (ImageView) v.findViewById(R.id.iv_view_item_fragment_stock_outgoing_list);
                TextView tv_view_item_fragment_stock_outgoing_list_name = (TextView) v.findViewById(R.id.tv_view_item_fragment_stock_outgoing_list_name);
                TextView tv_view_item_fragment_stock_outgoing_list_unit = (TextView) v.findViewById(R.id.tv_view_item_fragment_stock_outgoing_list_unit);
                TextView tv_view_item_fragment_stock_outgoing_list_price = (TextView) v.findViewById(R.id.tv_view_item_fragment_stock_outgoing_list_price);
                TextView tv_view_item_fragment_stock_outgoing_list_num = (TextView) v.findViewById(R.id.tv_view_item_fragment_stock_outgoing_list_num);
                // Keeps the image URL on the ImageView as its tag before the image loader is asked
                // to display that URL into it.
                iv_view_item_fragment_stock_outgoing_list.setTag(orderListModel.getBuyDetaillList().get(i).getImageUrl());
                BaseApplication.displayImageByImageLoader(orderListModel.getBuyDetaillList().get(i).getImageUrl(), iv_view_item_fragment_stock_outgoing_list);
                tv_view_item_fragment_stock_outgoing_list_name.setText(orderListModel.getBuyDetaillList().get(i).getGoodsName());
                tv_view_item_fragment_stock_outgoing_list_unit.setText("规格：" + orderListModel.getBuyDetaillList().get(i).getGoodsFormat());
                // Both the price and the order total are formatted by the same helper; the price
                // shows with the 约￥ prefix, and the quantity shows the raw buyNum string after x.
                tv_view_item_fragment_stock_outgoing_list_price.setText("约￥" + Util.getNumWithFormat(orderListModel.getBuyDetaillList().get(i).getGoodsPriceDesc()));
                tv_view_item_fragment_stock_outgoing_list_num.setText("x" + orderListModel.getBuyDetaillList().get(i).getBuyNum());
                layout.addView(v);
            }
        }

        /**
         * Follows orderList directly, so the count changes as soon as loadData clears or appends,
         * before notifyDataSetChanged is called.
         */
        @Override
        public int getItemCount() {
            return orderList.size();
        }

        /**
         * Looks up every child view once per row view, so a rebind only sets values and does not
         * search the layout again.
         */
        class OrderViewHolder extends RecyclerView.ViewHolder {
            //订单号
            TextView tv_item_layout_fragment_stock_outgoing_comp;
            //状态
            TextView tv_item_layout_fragment_stock_outgoing_status;
            //待订货类数
            TextView tv_item_layout_fragment_stock_outgoing_total_type;
            //待订货件数
            TextView tv_item_layout_fragment_stock_outgoing_total_num;
            //总订货金额
            TextView tv_item_layout_fragment_stock_outgoing_total_price;
            //按钮1
            TextView tv_item_layout_fragment_stock_outgoing_btn1;
            //按钮2
            TextView tv_item_layout_fragment_stock_outgoing_btn2;
            //每件商品详情
            LinearLayout ll_item_layout_fragment_stock_outgoing_content;
            /**
             * Root of the row; it carries the order-id tag and the click that opens the order's
             * details.
             */
            LinearLayout ll_item_layout_fragment_stock_outgoing;
            /**
             * Hidden on every bind, together with the info section below, because this list does
             * not use them.
             */
            LinearLayout ll_item_layout_fragment_stock_outgoing_title;
            LinearLayout ll_item_layout_fragment_stock_outgoing_info;

            /**
             * All IDs come from item_layout_fragment_stock_outgoing, the layout inflated in
             * onCreateViewHolder.
             */
            public OrderViewHolder(View itemView) {
                super(itemView);
                ll_item_layout_fragment_stock_outgoing = (LinearLayout) itemView.findViewById(R.id.ll_item_layout_fragment_stock_outgoing);
                tv_item_layout_fragment_stock_outgoing_comp = (TextView) itemView.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_comp);
                tv_item_layout_fragment_stock_outgoing_status = (TextView) itemView.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_status);
                tv_item_layout_fragment_stock_outgoing_total_type = (TextView) itemView.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_total_type);
                tv_item_layout_fragment_stock_outgoing_total_num = (TextView) itemView.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_total_num);
                tv_item_layout_fragment_stock_outgoing_total_price = (TextView) itemView.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_total_price);
                tv_item_layout_fragment_stock_outgoing_btn1 = (TextView) itemView.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_btn1);
                tv_item_layout_fragment_stock_outgoing_btn2 = (TextView) itemView.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_btn2);
                ll_item_layout_fragment_stock_outgoing_content = (LinearLayout) itemView.findViewById(R.id.ll_item_layout_fragment_stock_outgoing_content);
                ll_item_layout_fragment_stock_outgoing_title = (LinearLayout) itemView.findViewById(R.id.ll_item_layout_fragment_stock_outgoing_title);
                ll_item_layout_fragment_stock_outgoing_info = (LinearLayout) itemView.findViewById(R.id.ll_item_layout_fragment_stock_outgoing_info);
            }
        }
    }
}
