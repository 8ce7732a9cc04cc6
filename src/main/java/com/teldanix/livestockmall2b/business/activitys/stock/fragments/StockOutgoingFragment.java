/*
 * Shows a paged list of outgoing stock batches in a swipe-to-refresh list, and sends each row's
 * buttons to an edit or detail screen. loadData requests one page of ten records and parses the
 * JSON reply with Gson into outgoingList, which the adapter renders; page 1 replaces the list and
 * later pages append to it. The pageNum field holds the last page requested. Refresh, view
 * creation and a tap on the empty view reset it to 1, load-more advances it, and a failed later
 * page steps it back. mHandler messages stop the refresh and load-more indicators, and each row's
 * goods lines are filled from a local database lookup by goods code.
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
import com.teldanix.livestockmall2b.business.activitys.stock.StockOutgoingEditActivity;
import com.teldanix.livestockmall2b.business.base.BaseActivity;
import com.teldanix.livestockmall2b.business.base.BaseApplication;
import com.teldanix.livestockmall2b.business.base.BaseLazyFragment;
import com.teldanix.livestockmall2b.business.common.ToastUtil;
import com.teldanix.livestockmall2b.business.common.Util;
import com.teldanix.livestockmall2b.business.data.model.BaseGoodsInfoModel;
import com.teldanix.livestockmall2b.business.data.model.StockOutgoingModel;
import com.teldanix.livestockmall2b.business.data.network.api.Api_query_outgoing_list;
import com.teldanix.livestockmall2b.business.data.network.api.NetworkTaskListner;
import com.teldanix.livestockmall2b.business.widget.swiperecycleview.SwipeRecyclerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Besides showing the list, the fragment is the click listener for the empty-state view, so a tap
 * on that view reloads page 1.
 */
public class StockOutgoingFragment extends BaseLazyFragment implements View.OnClickListener {
    private View thisView;
    /**
     * Set once onCreateView has found the views; onVisible and onLoadNew skip loading while it is
     * false.
     */
    private boolean isPrepared;

    SwipeRecyclerView srv_layout_fragment_stock_outgoing;
    private MyRecyclerAdapter myRecAdapter;
    /**
     * The only source of rows for the adapter. loadData clears it only for page 1 and otherwise
     * appends, and its size also drives the load-more test in onLoadMore.
     */
    private ArrayList<StockOutgoingModel> outgoingList = new ArrayList<StockOutgoingModel>();
    /**
     * Last page requested, counted from 1. It works together with the fixed page size of "10"
     * passed in loadData.
     */
    private int pageNum = 1;
    /**
     * Empty-state view, shown instead of the list when outgoingList is empty after a parse;
     * initView registers this fragment as its click listener.
     */
    LinearLayout ll_layout_fragment_stock_outgoing;

    /**
     * Ends list animations from the network callbacks: message 1 completes a refresh, 2 stops a
     * load-more, and 3 switches the footer to its no-more state.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    srv_layout_fragment_stock_outgoing.complete();
                    break;
                case 2:
                    srv_layout_fragment_stock_outgoing.stopLoadingMore();
                    break;
                case 3:
                    // Only sent, with a delay, by onLoadMore when the last page was short; the
                    // footer gets the empty string as its text.
                    srv_layout_fragment_stock_outgoing.onNoMore("");
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        thisView =  inflater.inflate(R.layout.layout_fragment_stock_outgoing, container, false);
        findView(thisView);
        // Set before returning so that the onVisible call in onViewCreated actually starts a load.
        isPrepared = true;

        return thisView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getParam();

        // Starts the page-1 load as soon as the view exists, without waiting for a visibility
        // change.
        onVisible();

        initView(view);

    }

    @Override
    protected void onVisible() {
        if (isPrepared) {

            pageNum = 1;
            loadData(pageNum+"");

        }
    }

    /**
     * Public way to reload from page 1; it matches onVisible but is not tied to visibility
     * changes.
     */
    public void onLoadNew(){
        if (isPrepared) {

            pageNum = 1;
            loadData(pageNum+"");

        }
    }

    @Override
    protected void onInvisible() {

    }

    /**
     * Requests page pageNum with a page size of "10". The callbacks use this string parameter,
     * which shadows the field, to choose between clear-and-fill and append.
     */
    private void loadData(final String pageNum){
        new Api_query_outgoing_list(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object dataObj) {

                Gson gson = new Gson();

                try {

                    // Expects a body shaped like {"data":{"list":[...]}}. A missing data or list
                    // object raises a NullPointerException, which falls into the catch below and
                    // is handled like a failed page.
                    JSONObject respJson = new JSONObject(dataObj.toString());
                    JSONObject data = respJson.optJSONObject("data");
                    JSONArray array = data.optJSONArray("list");

                    // "1" means a refresh or first load, so old rows are dropped before the new
                    // ones are added; any other page appends.
                    if (pageNum.equals("1")){
                        outgoingList.clear();
                    }

                    // Each element is mapped by passing its JSON text back through Gson into a
                    // StockOutgoingModel.
                    for (int i=0;i<array.length();i++){
                        JSONObject object = array.optJSONObject(i);

                        StockOutgoingModel bean = gson.fromJson(object.toString(),StockOutgoingModel.class);

                        outgoingList.add(bean);
                    }

                    // Notified once, after the whole page is added, so the list redraws a single
                    // time per reply.
                    myRecAdapter.notifyDataSetChanged();

                    // Page 1 ends the refresh spinner (message 1); any other page ends the
                    // load-more footer (message 2).
                    if (pageNum.equals("1")){
                        mHandler.sendEmptyMessage(1);
                    }else {
                        mHandler.sendEmptyMessage(2);
                    }

                    // Runs after the list is updated, so an empty page 1 swaps the list for the
                    // tappable empty view.
                    if (outgoingList.size()>0){
                        ll_layout_fragment_stock_outgoing.setVisibility(View.GONE);
                        srv_layout_fragment_stock_outgoing.setVisibility(View.VISIBLE);
                    }else {
                        ll_layout_fragment_stock_outgoing.setVisibility(View.VISIBLE);
                        srv_layout_fragment_stock_outgoing.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    if (pageNum.equals("1")){
                        mHandler.sendEmptyMessage(1);
                    }else {
                        // The outer field is named explicitly because the parameter shadows it.
                        // Stepping it back makes the next load-more ask for the same page again: a
                        // failed page 3 leaves pageNum at 2, and the retry computes ++pageNum = 3.
                        StockOutgoingFragment.this.pageNum--;
                        mHandler.sendEmptyMessage(2);
                    }

                    if (outgoingList.size()>0){
                        ll_layout_fragment_stock_outgoing.setVisibility(View.GONE);
                        srv_layout_fragment_stock_outgoing.setVisibility(View.VISIBLE);
                    }else {
                        ll_layout_fragment_stock_outgoing.setVisibility(View.VISIBLE);
                        srv_layout_fragment_stock_outgoing.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onFail(int code, String info) {

                // Shows the server message. Unlike the parse-error path, this path leaves the
                // visibility of the list and the empty view as it was.
                ToastUtil.showToast(getContext(), info);

                if (pageNum.equals("1")){
                    mHandler.sendEmptyMessage(1);
                }else {
                    // Same rollback as in the parse-error path, so the failed page is asked for
                    // again on the next load-more.
                    StockOutgoingFragment.this.pageNum--;
                    mHandler.sendEmptyMessage(2);
                }

            }

            // Token expiry gets no handling here, so this callback stops neither indicator.
            @Override
            public void onTokenTimeOut(boolean refreshToken) {

            }
        },pageNum,"10").excute();
    }

    /**
     * Must run before initView and loadData's callbacks, since both use these two views.
     */
    private void findView(View view){
        srv_layout_fragment_stock_outgoing = (SwipeRecyclerView) view.findViewById(R.id.srv_layout_fragment_stock_outgoing);
        ll_layout_fragment_stock_outgoing = (LinearLayout) view.findViewById(R.id.ll_layout_fragment_stock_outgoing);
    }

    /**
     * Sets up the list's animator, layout manager, adapter and refresh/load-more callbacks; it
     * needs the views that findView found.
     */
    private void initView(View view){
        ll_layout_fragment_stock_outgoing.setOnClickListener(this);

        srv_layout_fragment_stock_outgoing.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        srv_layout_fragment_stock_outgoing.getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));

        myRecAdapter = new MyRecyclerAdapter();
        srv_layout_fragment_stock_outgoing.setAdapter(myRecAdapter);

        srv_layout_fragment_stock_outgoing.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {

                // Pull-to-refresh restarts at page 1, and outgoingList is cleared when the reply
                // arrives.
                pageNum = 1;
                loadData(pageNum+"");

            }

            @Override
            public void onLoadMore() {
                // A full last page suggests more data. With pageNum 2 and 20 rows, 20 >= 20, so
                // page 3 is requested. With 15 rows, or an empty list, no request is made and
                // message 3 is posted after 500 ms. The pre-increment means the field already
                // names the page being fetched.
                if (outgoingList.size() > 0 && (outgoingList.size()>=pageNum*10)) {
                    loadData((++pageNum)+"");
                }else {
                    mHandler.sendEmptyMessageDelayed(3,500);
                }
            }
        });

    }

    /**
     * Binds each outgoingList entry to one item row, reading the model by position on every bind.
     */
    private class MyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View mView = LayoutInflater.from(getContext()).inflate(R.layout.item_layout_fragment_stock_outgoing, null);

            ItemViewHolder viewHolder = new ItemViewHolder(mView);

            return viewHolder;
        }

        /**
         * Fills a row in a fixed order: header with batch id and status, freight, extra fee, total
         * quantity and amount, status-dependent buttons, then the goods lines. The title, address,
         * phone and time sections are hidden on every row. The status text drops "出库" from the
         * type text before adding the status text.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            ((ItemViewHolder) holder).ll_item_layout_fragment_stock_outgoing_title.setVisibility(View.GONE);

            ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_comp.setText("单号 "+outgoingList.get(position).getId());
            ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_status.setText(outgoingList.get(position).getBatchTypeText().replace("出库","")+outgoingList.get(position).getBatchStatText());

            ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_id_title.setText("    运费");
            ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_id.setGravity(Gravity.RIGHT);
            // Freight is shown as "￥" plus the formatted tranPrice; null or empty counts as "0".
            if (outgoingList.get(position).getTranPrice() != null && !outgoingList.get(position).getTranPrice().equals("")){
                ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_id.setText("￥"+ Util.getNumWithFormat(outgoingList.get(position).getTranPrice()));
            }else {
                ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_id.setText("￥"+ Util.getNumWithFormat("0"));
            }

            ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_person_title.setText("附加费");
            ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_person.setGravity(Gravity.RIGHT);
            // extra fee = batch amount - goods total - freight
            ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_person.setText("￥"+Util.getNumWithFormat(
                            Float.parseFloat((outgoingList.get(position).getBatchAmt() == null || outgoingList.get(position).getBatchAmt().equals(""))?
                                    "0":outgoingList.get(position).getBatchAmt())
                            - Float.parseFloat(outgoingList.get(position).getGoodsSumPrice() == null?
                                    "0":outgoingList.get(position).getGoodsSumPrice())
                            - Float.parseFloat((outgoingList.get(position).getTranPrice() == null || outgoingList.get(position).getTranPrice().equals(""))?
                                    "0":outgoingList.get(position).getTranPrice())
                            +""));

            ((ItemViewHolder) holder).ll_item_layout_fragment_stock_outgoing_adress.setVisibility(View.GONE);
            ((ItemViewHolder) holder).ll_item_layout_fragment_stock_outgoing_phone.setVisibility(View.GONE);
            ((ItemViewHolder) holder).ll_item_layout_fragment_stock_outgoing_time.setVisibility(View.GONE);

            // Quantities are strings parsed as double, but the compound assignment narrows to int
            // after each addition. For example, "1.5" then "2" gives 1, then 3. An empty goodsList
            // gives 0.
            int totalNum = 0;
            for (int i=0;i<outgoingList.get(position).getGoodsList().size();i++){
                totalNum += Double.parseDouble(outgoingList.get(position).getGoodsList().get(i).getGoodsNum());
            }
            // A zero total clears the text, so a recycled holder does not keep the previous row's
            // count.
            if (totalNum>0) {
                ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_total_num.setText("共"+ totalNum +"件");
            }else {
                ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_total_num.setText("");
            }
            ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_total_type.setText("");
            // The total amount shows batchAmt; null or empty is shown as a formatted "0".
            if (outgoingList.get(position).getBatchAmt() != null && !outgoingList.get(position).getBatchAmt().equals("")) {
                ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_total_price.setText(Util.getNumWithFormat(outgoingList.get(position).getBatchAmt()));
            }else {
                ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_total_price.setText(Util.getNumWithFormat("0"));
            }

            // Status "0001" gets two active buttons whose effect depends on the behavior flag. Any
            // other status hides btn1 with INVISIBLE, which keeps its space in the layout, and
            // turns btn2 into a gray details button. getBatchStat is dereferenced directly, so it
            // has to be non-null here.
            if (outgoingList.get(position).getBatchStat().equals("0001")) {
                ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_btn1.setText("请求调货");
                ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_btn1.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_btn2.setText("  发    货  ");
                ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_btn2.setTextColor(getResources().getColor(R.color.ddjk_color_1789fb));
                ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_btn2.setBackgroundResource(R.drawable.bg_item_layout_fragment_stock_outgoing_button);

                ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_btn1.setTag(outgoingList.get(position));
                ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The model comes from the view tag set during binding, not from a
                        // captured position, so the click acts on the row the button was last
                        // bound to.
                        StockOutgoingModel model = (StockOutgoingModel) v.getTag();

                        // Only behavior "2" opens the editor. Any other value, including null,
                        // shows a no-permission toast.
                        if (model.getBehavior() != null && model.getBehavior().equals("2")) {
                            Intent i = new Intent(getContext(), StockOutgoingEditActivity.class);
                            // The request-transfer button opens the editor with mode 2 and the
                            // batch id.
                            i.putExtras(StockOutgoingEditActivity.initParam(2, model.getId()));
                            getContext().startActivity(i);
                        }else{
                            ToastUtil.showToast(getContext(),"暂无权限操作此菜单");
                        }
                    }
                });
                ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_btn2.setTag(outgoingList.get(position));
                ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StockOutgoingModel model = (StockOutgoingModel) v.getTag();

                        if (model.getBehavior() != null && model.getBehavior().equals("2")) {
                            Intent i = new Intent(getContext(), StockOutgoingEditActivity.class);
                            // The ship button opens the same editor with mode 1 and the batch id.
                            i.putExtras(StockOutgoingEditActivity.initParam(1, model.getId()));
                            getContext().startActivity(i);
                        }else{
                            ToastUtil.showToast(getContext(),"暂无权限操作此菜单");
                        }
                    }
                });
            }else{
                ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_btn1.setVisibility(View.INVISIBLE);
                ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_btn2.setText("查看详情");
                ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_btn2.setTextColor(getResources().getColor(R.color.ddjk_color_ABABAB));
                ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_btn2.setBackgroundResource(R.drawable.bg_item_layout_fragment_stock_outgoing_button_gray);

                ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_btn2.setTag(outgoingList.get(position));
                ((ItemViewHolder) holder).tv_item_layout_fragment_stock_outgoing_btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StockOutgoingModel model = (StockOutgoingModel) v.getTag();

                        Intent i = new Intent(getContext(), StockCheckActivity.class);
                        // The detail screen receives the batch type and id, not the model itself.
                        i.putExtras(StockCheckActivity.initParam(model.getBatchType(), model.getId()));
                        getContext().startActivity(i);
                    }
                });
            }

            // Any exception while building goods lines is swallowed, for example a goods code with
            // no local record. The lines added before the failure stay, and the rest of the row
            // keeps what was already bound.
            try{
                setupItemContent(((ItemViewHolder) holder).ll_item_layout_fragment_stock_outgoing_content,outgoingList.get(position));
            }catch (Exception e){

            }

        }

        @Override
        public int getItemCount() {
            // The row count reads outgoingList directly, so the adapter has to be notified after
            // each change, as loadData does.
            return outgoingList.size();
        }

        /**
         * Looks up the row's views once per inflated row, so rebinding a recycled row does no
         * findViewById calls.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {

            LinearLayout ll_item_layout_fragment_stock_outgoing_title;
            TextView tv_item_layout_fragment_stock_outgoing_person_title;
            TextView tv_item_layout_fragment_stock_outgoing_id_title;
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
            LinearLayout ll_item_layout_fragment_stock_outgoing_id;
            LinearLayout ll_item_layout_fragment_stock_outgoing_person;
            LinearLayout ll_item_layout_fragment_stock_outgoing_phone;
            LinearLayout ll_item_layout_fragment_stock_outgoing_adress;
            LinearLayout ll_item_layout_fragment_stock_outgoing_time;

            public ItemViewHolder(View itemView) {
                super(itemView);

                ll_item_layout_fragment_stock_outgoing_title = (LinearLayout) itemView.findViewById(R.id.ll_item_layout_fragment_stock_outgoing_title);
                tv_item_layout_fragment_stock_outgoing_person_title = (TextView) itemView.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_person_title);
                tv_item_layout_fragment_stock_outgoing_id_title = (TextView) itemView.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_id_title);
                tv_item_layout_fragment_stock_outgoing_comp = (TextView) itemView.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_comp);
                tv_item_layout_fragment_stock_outgoing_status = (TextView) itemView.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_status);
                tv_item_layout_fragment_stock_outgoing_id = (TextView) itemView.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_id);
                tv_item_layout_fragment_stock_outgoing_person = (TextView) itemView.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_person);
                tv_item_layout_fragment_stock_outgoing_phone = (TextView) itemView.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_phone);
                tv_item_layout_fragment_stock_outgoing_address = (TextView) itemView.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_address);
                tv_item_layout_fragment_stock_outgoing_time = (TextView) itemView.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_time);
                tv_item_layout_fragment_stock_outgoing_total_type = (TextView) itemView.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_total_type);
                tv_item_layout_fragment_stock_outgoing_total_num = (TextView) itemView.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_total_num);
                tv_item_layout_fragment_stock_outgoing_total_price = (TextView) itemView.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_total_price);
                tv_item_layout_fragment_stock_outgoing_btn1 = (TextView) itemView.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_btn1);
                tv_item_layout_fragment_stock_outgoing_btn2 = (TextView) itemView.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_btn2);

                ll_item_layout_fragment_stock_outgoing_content = (LinearLayout) itemView.findViewById(R.id.ll_item_layout_fragment_stock_outgoing_content);
                ll_item_layout_fragment_stock_outgoing_id = (LinearLayout) itemView.findViewById(R.id.ll_item_layout_fragment_stock_outgoing_id);
                ll_item_layout_fragment_stock_outgoing_person = (LinearLayout) itemView.findViewById(R.id.ll_item_layout_fragment_stock_outgoing_person);
                ll_item_layout_fragment_stock_outgoing_phone = (LinearLayout) itemView.findViewById(R.id.ll_item_layout_fragment_stock_outgoing_phone);
                ll_item_layout_fragment_stock_outgoing_adress = (LinearLayout) itemView.findViewById(R.id.ll_item_layout_fragment_stock_outgoing_adress);
                ll_item_layout_fragment_stock_outgoing_time = (LinearLayout) itemView.findViewById(R.id.ll_item_layout_fragment_stock_outgoing_time);

            }
        }
    }

    /**
     * Builds the argument bundle for this fragment; it carries no values.
     */
    public static Bundle initParam(){
        Bundle b = new Bundle();

        return b;
    }

    /**
     * Reads nothing, matching the empty bundle from initParam.
     */
    private void getParam(){

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The empty view is the only view registered with this listener; tapping it reloads
            // page 1, which is the way to retry when nothing is shown.
            case R.id.ll_layout_fragment_stock_outgoing:

                pageNum = 1;
                loadData(pageNum+"");

                break;
        }
    }

    /**
     * Rebuilds the goods lines in a row's content container. It declares Exception so that lookup
     * failures reach the try in onBindViewHolder.
     */
    private void setupItemContent(LinearLayout ll,StockOutgoingModel bill) throws Exception{
        // Clearing first is needed because the container belongs to a recycled holder and would
        // otherwise keep the previous batch's lines.
        ll.removeAllViews();

        // A batch with no goods leaves the container empty after the clear.
        if (bill.getGoodsList().size()>0){

            List<StockOutgoingModel.goodInfo> items = bill.getGoodsList();

            for (int i=0;i<bill.getGoodsList().size();i++){
                // Each goods entry gets a newly inflated line view; lines are not reused between
                // binds.
                View v = LayoutInflater.from(getContext()).inflate(R.layout.view_item_fragment_stock_outgoing_list, null);

                ImageView iv_view_item_fragment_stock_outgoing_list = (ImageView) v.findViewById(R.id.iv_view_item_fragment_stock_outgoing_list);
                TextView tv_view_item_fragment_stock_outgoing_list_name = (TextView) v.findViewById(R.id.tv_view_item_fragment_stock_outgoing_list_name);
                TextView tv_view_item_fragment_stock_outgoing_list_unit = (TextView) v.findViewById(R.id.tv_view_item_fragment_stock_outgoing_list_unit);
                TextView tv_view_item_fragment_stock_outgoing_list_price = (TextView) v.findViewById(R.id.tv_view_item_fragment_stock_outgoing_list_price);
                TextView tv_view_item_fragment_stock_outgoing_list_num = (TextView) v.findViewById(R.id.tv_view_item_fragment_stock_outgoing_list_num);

                // Name, spec and image come from the local goods table, keyed by goodsCode, while
                // price and quantity come from the batch entry. The host context must be a
                // BaseActivity to reach the database helper. If no record matches, the result is
                // null, the next line throws, and the row keeps the lines added so far.
                BaseGoodsInfoModel goodInfo1 = ((BaseActivity)getContext()).getHelper().getDao(BaseGoodsInfoModel.class).queryBuilder().where().eq("goodsCode",bill.getGoodsList().get(i).getGoodsCode()).queryForFirst();

                tv_view_item_fragment_stock_outgoing_list_name.setText(goodInfo1.getGoodsName());
                tv_view_item_fragment_stock_outgoing_list_unit.setText("规格："+goodInfo1.getGoodsFormatText());
                // The price line shows the entry's formatted average unit price, and the quantity
                // is prefixed with "x".
                tv_view_item_fragment_stock_outgoing_list_price.setText("￥" + Util.getNumWithFormat(items.get(i).getGoodsAvePrice()));
                tv_view_item_fragment_stock_outgoing_list_num.setText("x" + items.get(i).getGoodsNum());

                // The image is loaded only for a non-empty URL, and the URL is also stored as the
                // image view's tag; otherwise the freshly inflated view keeps its layout default.
                if (goodInfo1.getImageUrl() != null && !goodInfo1.getImageUrl().equals("")) {
                    iv_view_item_fragment_stock_outgoing_list.setTag(goodInfo1.getImageUrl());
                    BaseApplication.displayImageByImageLoader(goodInfo1.getImageUrl(), iv_view_item_fragment_stock_outgoing_list);
                }

                // Lines are appended in goodsList order, so the row shows the goods in the order
                // the server sent them.
                ll.addView(v);
            }
        }


    }

}
