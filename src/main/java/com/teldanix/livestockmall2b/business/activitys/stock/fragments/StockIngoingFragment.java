/*
 * Shows a paged list of inbound stock orders, ten per page, in a swipe list that can refresh and
 * load more. Each order row links to an edit screen or a detail screen. A page-one reload starts
 * from becoming visible, onLoadNew, pull-to-refresh or a tap on the empty-state view; load-more
 * asks for the next page only when every page loaded so far came back full. loadData parses the
 * response into StockIngoingModel objects, replaces or extends ingoingList, and posts handler
 * messages that stop the list's refresh or load-more indicator. The adapter renders rows from
 * ingoingList and fills each row's goods lines from local goods records.
 */
package com.teldanix.livestockmall2b.business.activitys.stock.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.activitys.stock.StockCheckActivity;
import com.teldanix.livestockmall2b.business.activitys.stock.StockIngoingEditActivity;
import com.teldanix.livestockmall2b.business.base.BaseActivity;
import com.teldanix.livestockmall2b.business.base.BaseApplication;
import com.teldanix.livestockmall2b.business.base.BaseLazyFragment;
import com.teldanix.livestockmall2b.business.common.ToastUtil;
import com.teldanix.livestockmall2b.business.common.Util;
import com.teldanix.livestockmall2b.business.data.model.BaseGoodsInfoModel;
import com.teldanix.livestockmall2b.business.data.model.StockIngoingModel;
import com.teldanix.livestockmall2b.business.data.network.api.Api_query_ingoing_list;
import com.teldanix.livestockmall2b.business.data.network.api.NetworkTaskListner;
import com.teldanix.livestockmall2b.business.widget.swiperecycleview.SwipeRecyclerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener only for the empty-state layout, whose tap reloads page one.
 */
public class StockIngoingFragment extends BaseLazyFragment implements View.OnClickListener {
    private View thisView;
    /**
     * Set once onCreateView has bound the views, so onVisible and onLoadNew skip loading until the
     * fields used by the callbacks exist.
     */
    private boolean isPrepared;
    private MyRecyclerAdapter myRecAdapter;
    /**
     * Backing list for MyRecyclerAdapter; it is emptied only when a page-one result arrives, and
     * every later page is appended to it.
     */
    private ArrayList<StockIngoingModel> ingoingList = new ArrayList<>();
    /**
     * Last requested page, counted from 1. It is raised before a load-more request and lowered
     * again when that request fails, so it keeps pointing at the last page actually held in
     * ingoingList.
     */
    private int pageNum = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ingoing list is drawn in the outgoing list's layout, so the view ids and empty-state
        // text come from there.
        thisView = inflater.inflate(R.layout.layout_fragment_stock_outgoing, container, false);
        findView(thisView);
        isPrepared = true;
        return thisView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getParam();
        // initView, which creates myRecAdapter, runs after this request is sent, and the success
        // callback calls notifyDataSetChanged on that adapter.
        onVisible();
        initView(view);
    }

    @Override
    protected void onVisible() {
        // Each time the fragment becomes visible it starts again from page one, so earlier
        // load-more pages are replaced.
        if (isPrepared) {
            pageNum = 1;
            loadData(pageNum + "");
        }
    }

    /**
     * Public hook that lets other code force a page-one reload, under the same isPrepared guard as
     * onVisible.
     */
    public void onLoadNew() {
        if (isPrepared) {
            pageNum = 1;
            loadData(pageNum + "");
        }
    }

    @Override
    protected void onInvisible() {

    }

    /**
     * The String parameter shadows the int field of the same name. Inside the callbacks, pageNum
     * is the requested page as text, and StockIngoingFragment.this.pageNum is the fragment's
     * counter.
     */
    private void loadData(final String pageNum) {
        // The page size "10" must match the 10 in onLoadMore's full-page test, or load-more stops
        // too early or asks for empty pages.
        new Api_query_ingoing_list(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                Gson gson = new Gson();
                try {
                    // Expects a JSON object shaped like {"data":{"list":[...]}}; a missing key
                    // throws JSONException and goes to the catch below.
                    JSONArray array = new JSONObject(result.toString()).getJSONObject("data").getJSONArray("list");
                    // Only a page-one result clears the list, so a refresh replaces the rows while
                    // later pages add to them.
                    if (pageNum.equals("1")) ingoingList.clear();
                    for (int i = 0; i < array.length(); i++) {
                        StockIngoingModel bean = gson.fromJson(array.optJSONObject(i).toString(), StockIngoingModel.class);

                        ingoingList.add(bean);
                    }
                    myRecAdapter.notifyDataSetChanged();
                    // Message 1 ends the pull-to-refresh indicator and message 2 ends the
                    // load-more indicator; the message matches the kind of request.
                    if (pageNum.equals("1"))
                        mHandler.sendEmptyMessage(1);
                    else
                        mHandler.sendEmptyMessage(2);

                    // Switches to the empty-state layout when no orders remain; that layout's
                    // click listener lets the user retry.
                    if (ingoingList.size() <= 0) {
                        ll_layout_fragment_stock_outgoing.setVisibility(View.VISIBLE);
                        srv_layout_fragment_stock_outgoing.setVisibility(View.GONE);
                    } else {
                        ll_layout_fragment_stock_outgoing.setVisibility(View.GONE);
                        srv_layout_fragment_stock_outgoing.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse error a load-more request rolls the page counter back by one, so
                    // the next load-more asks for the same page again. Rows appended before the
                    // error stay in ingoingList.
                    if (pageNum.equals("1"))
                        mHandler.sendEmptyMessage(1);
                    else {
                        StockIngoingFragment.this.pageNum--;
                        mHandler.sendEmptyMessage(2);
                    }

                    if (ingoingList.size() <= 0) {
                        ll_layout_fragment_stock_outgoing.setVisibility(View.VISIBLE);
                        srv_layout_fragment_stock_outgoing.setVisibility(View.GONE);
                    } else {
                        ll_layout_fragment_stock_outgoing.setVisibility(View.GONE);
                        srv_layout_fragment_stock_outgoing.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFail(int errorNo, String info) {
                // Failure shows the server message and rolls back the page counter like the
                // parse-error path, but leaves the visibility of the list and empty state
                // unchanged.
                ToastUtil.showToast(getContext(), info);

                if (pageNum.equals("1"))
                    mHandler.sendEmptyMessage(1);
                else {
                    StockIngoingFragment.this.pageNum--;
                    mHandler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        }, pageNum, "10").excute();
    }

    SwipeRecyclerView srv_layout_fragment_stock_outgoing;
    LinearLayout ll_layout_fragment_stock_outgoing;
    private TextView tv_layout_fragment_stock_outgoing_nodata;

    /**
     * Binds the three views shared with loadData and the handler; it must run before isPrepared
     * becomes true.
     */
    private void findView(View view) {
        srv_layout_fragment_stock_outgoing = view.findViewById(R.id.srv_layout_fragment_stock_outgoing);
        ll_layout_fragment_stock_outgoing = view.findViewById(R.id.ll_layout_fragment_stock_outgoing);
        tv_layout_fragment_stock_outgoing_nodata = view.findViewById(R.id.tv_layout_fragment_stock_outgoing_nodata);

    }

    /**
     * Wires the adapter and the refresh and load-more callbacks. It runs after the first loadData
     * call has been sent.
     */
    private void initView(View view) {
        ll_layout_fragment_stock_outgoing.setOnClickListener(this);
        // Replaces the shared layout's empty-state label with the inbound-order wording.
        tv_layout_fragment_stock_outgoing_nodata.setText("暂无入库单");
        srv_layout_fragment_stock_outgoing.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        srv_layout_fragment_stock_outgoing.getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        myRecAdapter = new MyRecyclerAdapter();
        srv_layout_fragment_stock_outgoing.setAdapter(myRecAdapter);
        srv_layout_fragment_stock_outgoing.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always restarts at page one.
                pageNum = 1;
                loadData(pageNum + "");
            }

            @Override
            public void onLoadMore() {
                // More pages are requested only while every page so far was full. Example: pageNum
                // 2 with 20 rows loads page 3; pageNum 2 with 17 rows means the last page was
                // short, so nothing is requested.
                if (ingoingList.size() > 0 && ingoingList.size() >= pageNum * 10) {
                    pageNum++;
                    loadData(pageNum + "");
                } else {
                    // With no request to wait for, message 3 is posted after 500 ms to show the
                    // no-more-data state instead of a load-more indicator that would never end.
                    mHandler.sendEmptyMessageDelayed(3, 500);
                }
            }
        });
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment. Network callbacks use it to update the list widget through message codes 1, 2
     * and 3.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    srv_layout_fragment_stock_outgoing.complete();
                    break;
                case 2:
                    srv_layout_fragment_stock_outgoing.stopLoadingMore();
                    break;
                case 3:
                    srv_layout_fragment_stock_outgoing.onNoMore("");
                    break;
            }
        }
    };


    public static Bundle initParam() {
        Bundle b = new Bundle();
        return b;
    }

    private void getParam() {

    }

    /**
     * The only registered target is the empty-state layout; tapping it retries page one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_layout_fragment_stock_outgoing:
                pageNum = 1;
                loadData(pageNum + "");
                break;
        }
    }

    /**
     * Renders one order per entry of ingoingList; each row's goods lines are rebuilt on every bind
     * by setupItemContent.
     */
    private class MyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item layout's root layout parameters are not
            // applied by this call.
            View mView = LayoutInflater.from(getContext()).inflate(R.layout.item_layout_fragment_stock_outgoing, null);
            ItemViewHolder viewHolder = new ItemViewHolder(mView);
            return viewHolder;
        }

        /**
         * Hides the title row and shows the order id, then a status that joins the batch type text
         * (with "入库" removed) and the batch status text. The id row is relabelled as freight, and
         * the person row as a surcharge.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ((ItemViewHolder) holder).ll_item_layout_fragment_stock_outgoing_title.setVisibility(View.GONE);
            ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_comp.setText("单号 " + ingoingList.get(position).getId());
            ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_status.setText(ingoingList.get(position).getBatchTypeText().replace("入库", "") + ingoingList.get(position).getBatchStatText());

            ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_id_title.setText("    运费");
            ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_id.setGravity(Gravity.RIGHT);
            // Freight shows the transport price, or 0 when it is null or empty. The surcharge
            // below is batchAmt minus goodsSumPrice minus tranPrice, each null or empty value read
            // as "0". Example: 120, 100 and 15 give 5.0, passed on as "5.0". Double.parseDouble
            // throws NumberFormatException for non-numeric text.
            if (ingoingList.get(position).getTranPrice() != null && !ingoingList.get(position).getTranPrice().equals("")) {
                ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_id.setText("￥" +
                        Util.getNumWithFormat(ingoingList.get(position).getTranPrice()));
            } else {
                ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_id.setText("￥" +
                        Util.getNumWithFormat("0"));
            }
            ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_person_title.setText("附加费");
            ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_person
                    .setGravity(Gravity.RIGHT);
            ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_person.setText("￥" +
                    Util.getNumWithFormat(Double.parseDouble(ingoingList.get(position).getBatchAmt() == null || ingoingList.get(position).getBatchAmt().equals("") ? "0" : ingoingList.get(position).getBatchAmt()) - Double.parseDouble(ingoingList.get(position).getGoodsSumPrice() == null || ingoingList.get(position).getGoodsSumPrice().equals("") ? "0" : ingoingList.get(position).getGoodsSumPrice()) - Double.parseDouble(ingoingList.get(position).getTranPrice() == null || ingoingList.get(position).getTranPrice().equals("") ? "0" : ingoingList.get(position).getTranPrice()) + ""));
            ((ItemViewHolder) holder).ll_item_layout_fragment_stock_outgoing_adress.setVisibility(View.GONE);
            ((ItemViewHolder) holder).ll_item_layout_fragment_stock_outgoing_phone.setVisibility(View.GONE);
            ((ItemViewHolder) holder).ll_item_layout_fragment_stock_outgoing_time.setVisibility(View.GONE);


            // The compound += casts back to int after each addition, so fractions are dropped step
            // by step. Example: goods counts 1.5 and 2.5 give (int)(0+1.5)=1, then (int)(1+2.5)=3,
            // not 4.
            int totalNum = 0;
            for (int i = 0; i < ingoingList.get(position).getGoodsList().size(); i++) {
                totalNum += Double.parseDouble(ingoingList.get(position).getGoodsList().get(i).getGoodsNum());
            }
            // The count text is set only when the total is positive; otherwise it is cleared, so a
            // recycled view does not keep the previous row's count.
            if (totalNum > 0)
                ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_total_num.setText("共" + totalNum + "件");
            else
                ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_total_num.setText("");
            ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_total_type.setText("");

            // The row total shows batchAmt, or 0 when it is null or empty.
            if (ingoingList.get(position).getBatchAmt() != null && !ingoingList.get(position).getBatchAmt().equals("")) {
                ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_total_price.setText("" +
                        Util.getNumWithFormat(ingoingList.get(position).getBatchAmt()));
            } else {
                ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_total_price.setText("" +
                        Util.getNumWithFormat("0") );
            }

            ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_btn1.setVisibility(View.INVISIBLE);

            // Status code "0005" gets the highlighted "操作" button; every other status gets a grey
            // button that opens the detail view.
            if (ingoingList.get(position).getBatchStat().equals("0005")) {
                ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_btn2.setText("  操    作  ");
                ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_btn2.setTag(ingoingList.get(position));
                ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The model is read from the view's tag, which is set on each bind, rather
                        // than from a captured position, so the click uses the row's current
                        // order.
                        StockIngoingModel model = (StockIngoingModel) v.getTag();
                        // Only behavior "2" opens the edit screen, passing the batch type and id;
                        // any other value, including null, shows a no-permission toast.
                        if (model.getBehavior() != null && model.getBehavior().equals("2")) {
                            Intent i = new Intent(getContext(), StockIngoingEditActivity.class);
                            i.putExtras(StockIngoingEditActivity.initParam(model.getBatchType(), model.getId()));
                            getContext().startActivity(i);
                        } else {
                            ToastUtil.showToast(getContext(), "暂无权限操作此菜单");
                        }
                    }
                });
                ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_btn2.setTextColor(getResources().getColor(R.color.ddjk_color_1789fb));
                ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_btn2.setBackgroundResource(R.drawable.bg_item_layout_fragment_stock_outgoing_button);
            } else {
                ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_btn2.setText("查看详情");
                ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_btn2.setTag(ingoingList.get(position));
                ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the read-only check screen with the same batch type and id pair
                        // the edit screen receives.
                        StockIngoingModel model = (StockIngoingModel) v.getTag();
                        Intent i = new Intent(getContext(), StockCheckActivity.class);
                        i.putExtras(StockCheckActivity.initParam(model.getBatchType(), model.getId()));
                        getContext().startActivity(i);
                    }
                });
                ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_btn2.setTextColor(getResources().getColor(R.color.ddjk_color_ABABAB));
                ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_btn2.setBackgroundResource(R.drawable.bg_item_layout_fragment_stock_outgoing_button_gray);
            }

            ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_status.setText(ingoingList.get(position).getBatchTypeText().replace("入库", "") + ingoingList.get(position).getBatchStatText());
            // The colour follows the joined status text: orange when it contains "待入库", grey
            // otherwise. It is set on every bind so recycled rows do not keep an old colour.
            if ((ingoingList.get(position).getBatchTypeText().replace("入库", "") + ingoingList.get(position).getBatchStatText()).contains("待入库")) {
                ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_status.setTextColor(getResources().getColor(R.color.ddjk_color_FF8E00));
            } else {
                ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_status.setTextColor(getResources().getColor(R.color.ddjk_color_ABABAB));
            }

            // Any exception while building the goods lines is printed and dropped, so one bad
            // goods entry leaves that row's content partly filled instead of ending the bind.
            try {
                setupItemContent(((ItemViewHolder) holder).ll_item_layout_fragment_stock_outgoing_content, ingoingList.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return ingoingList.size();
        }

        /**
         * Looks up every item view once at creation, so binds only set values and visibility.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView tv_item_layout_fragment_stock_outgoing_id_title;
            LinearLayout ll_item_layout_fragment_stock_outgoing_time;
            LinearLayout ll_item_layout_fragment_stock_outgoing_adress;
            TextView tv_item_layout_fragment_stock_outgoing_person_title;
            LinearLayout ll_item_layout_fragment_stock_outgoing_title;
            LinearLayout ll_item_layout_fragment_stock_outgoing_id;
            TextView tv_item_layout_fragment_stock_outgoing_title;
            TextView tv_item_layout_fragment_stock_outgoing_time_title;
            TextView tv_item_layout_fragment_stock_outgoing_address_title;
            TextView tv_item_layout_fragment_stock_outgoing_comp;
            TextView tv_item_layout_fragment_stock_outgoing_status;
            TextView tv_item_layout_fragment_stock_outgoing_id;
            TextView tv_item_layout_fragment_stock_outgoing_person;
            TextView tv_item_layout_fragment_stock_outgoing_phone;
            TextView tv_item_layout_fragment_stock_outgoing_address;
            TextView tv_item_layout_fragment_stock_outgoing_time;
            TextView tv_item_layout_fragment_stock_outgoing_total_type;
            TextView tv_item_layout_fragment_stock_outgoing_total_num;
            TextView tv_item_layout_fragment_stock_outgoing_total_price;
            TextView tv_item_layout_fragment_stock_outgoing_btn1;
            TextView tv_item_layout_fragment_stock_outgoing_btn2;
            LinearLayout ll_item_layout_fragment_stock_outgoing_content;

            LinearLayout ll_item_layout_fragment_stock_outgoing_phone;
            LinearLayout ll_item_layout_fragment_stock_outgoing_person;

            public ItemViewHolder(View itemView) {
                super(itemView);
                tv_item_layout_fragment_stock_outgoing_id_title = itemView.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_id_title);
                ll_item_layout_fragment_stock_outgoing_time = itemView.findViewById(R.id.ll_item_layout_fragment_stock_outgoing_time);
                ll_item_layout_fragment_stock_outgoing_adress = itemView.findViewById(R.id.ll_item_layout_fragment_stock_outgoing_adress);
                tv_item_layout_fragment_stock_outgoing_person_title = itemView.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_person_title);
                ll_item_layout_fragment_stock_outgoing_title = itemView.findViewById(R.id.ll_item_layout_fragment_stock_outgoing_title);
                ll_item_layout_fragment_stock_outgoing_id = itemView.findViewById(R.id.ll_item_layout_fragment_stock_outgoing_id);
                tv_item_layout_fragment_stock_outgoing_title = itemView.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_title);
                tv_item_layout_fragment_stock_outgoing_time_title = itemView.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_time_title);
                tv_item_layout_fragment_stock_outgoing_address_title = itemView.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_address_title);
                tv_item_layout_fragment_stock_outgoing_comp = itemView.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_comp);
                tv_item_layout_fragment_stock_outgoing_status = itemView.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_status);
                tv_item_layout_fragment_stock_outgoing_id = itemView.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_id);
                tv_item_layout_fragment_stock_outgoing_person = itemView.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_person);
                tv_item_layout_fragment_stock_outgoing_phone = itemView.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_phone);
                tv_item_layout_fragment_stock_outgoing_address = itemView.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_address);
                tv_item_layout_fragment_stock_outgoing_time = itemView.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_time);
                tv_item_layout_fragment_stock_outgoing_total_type = itemView.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_total_type);
                tv_item_layout_fragment_stock_outgoing_total_num = itemView.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_total_num);
                tv_item_layout_fragment_stock_outgoing_total_price = itemView.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_total_price);
                tv_item_layout_fragment_stock_outgoing_btn1 = itemView.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_btn1);
                tv_item_layout_fragment_stock_outgoing_btn2 = itemView.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_btn2);
                ll_item_layout_fragment_stock_outgoing_content = itemView.findViewById(R.id.ll_item_layout_fragment_stock_outgoing_content);
                ll_item_layout_fragment_stock_outgoing_phone = itemView.findViewById(R.id.ll_item_layout_fragment_stock_outgoing_phone);
                ll_item_layout_fragment_stock_outgoing_person = itemView.findViewById(R.id.ll_item_layout_fragment_stock_outgoing_person);

            }
        }
    }

    /**
     * Rebuilds the goods lines for one order: one inflated line per goods entry, with name, format
     * and image taken from the local goods record that has the same goodsCode.
     */
    private void setupItemContent(LinearLayout layout, StockIngoingModel model) throws Exception {
        // Views are cleared first because a recycled row still holds the previous order's goods
        // lines.
        layout.removeAllViews();
        if (model.getGoodsList().size() > 0) {

            List<StockIngoingModel.goodInfo> goods = model.getGoodsList();
            for (int i = 0; i < model.getGoodsList().size(); i++) {
                View v = LayoutInflater.from(getContext()).inflate(R.layout.view_item_fragment_stock_outgoing_list, null);
                ImageView iv_view_item_fragment_stock_outgoing_list = v.findViewById(R.id.iv_view_item_fragment_stock_outgoing_list);
                TextView tv_view_item_fragment_stock_outgoing_list_name = v.findViewById(R.id.tv_view_item_fragment_stock_outgoing_list_name);
                TextView tv_view_item_fragment_stock_outgoing_list_unit = v.findViewById(R.id.tv_view_item_fragment_stock_outgoing_list_unit);
                TextView tv_view_item_fragment_stock_outgoing_list_price = v.findViewById(R.id.tv_view_item_fragment_stock_outgoing_list_price);
                TextView tv_view_item_fragment_stock_outgoing_list_num = v.findViewById(R.id.tv_view_item_fragment_stock_outgoing_list_num);
                // Looks up the local goods record through the host activity's database helper, so
                // the fragment must be hosted by a BaseActivity. queryForFirst gives null when no
                // record matches, and the next line then throws into the caller's catch.
                BaseGoodsInfoModel goodInfo = ((BaseActivity) getContext()).getHelper().getDao(BaseGoodsInfoModel.class).queryBuilder().where().eq("goodsCode", model.getGoodsList().get(i).getGoodsCode()).queryForFirst();

                tv_view_item_fragment_stock_outgoing_list_name.setText(goodInfo.getGoodsName());
                tv_view_item_fragment_stock_outgoing_list_unit.setText("规格：" + goodInfo.getGoodsFormatText());
                tv_view_item_fragment_stock_outgoing_list_price.setText("￥" + Util.getNumWithFormat(model.getGoodsList().get(i).getGoodsAvePrice()));
                tv_view_item_fragment_stock_outgoing_list_num.setText("x" + model.getGoodsList().get(i).getGoodsNum());
                // The image is loaded only for a non-empty URL. Each line view is freshly
                // inflated, so no earlier image can remain in it.
                if (goodInfo.getImageUrl() != null && !goodInfo.getImageUrl().equals("")) {
                    iv_view_item_fragment_stock_outgoing_list.setTag(goodInfo.getImageUrl());
                    BaseApplication.displayImageByImageLoader(goodInfo.getImageUrl(), iv_view_item_fragment_stock_outgoing_list);
                }
                // Lines are added in goodsList order.
                layout.addView(v);
            }
        }
    }

}
