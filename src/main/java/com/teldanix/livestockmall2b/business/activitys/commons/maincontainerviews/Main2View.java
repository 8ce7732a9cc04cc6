/*
 * Shows a warehouse stock screen: a titled, pull-to-refresh list whose rows come from a network
 * query filtered by a chosen net place. On construction it binds its views, fills netPlaceList
 * from a local query, and then wires the recycler list and its refresh listener. A refresh reads
 * currentNet, calls the detail-list API with that place's id (or an empty id when no place is
 * chosen), and replaces netDetailList. It then notifies the adapter and posts message 1 so
 * mHandler ends the refresh. Tapping the title opens a popup of places; picking one sets
 * currentNet and refreshes again, so currentNet is the shared state linking the popup, the refresh
 * listener and both adapters.
 */
package com.teldanix.livestockmall2b.business.activitys.commons.maincontainerviews;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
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
import com.teldanix.livestockmall2b.business.activitys.stock.StockMainActivity;
import com.teldanix.livestockmall2b.business.base.BaseActivity;
import com.teldanix.livestockmall2b.business.base.BaseApplication;
import com.teldanix.livestockmall2b.business.base.BaseView;
import com.teldanix.livestockmall2b.business.common.ToastUtil;
import com.teldanix.livestockmall2b.business.common.Util;
import com.teldanix.livestockmall2b.business.data.model.BaseGoodsInfoModel;
import com.teldanix.livestockmall2b.business.data.model.BaseNetPlaceModel;
import com.teldanix.livestockmall2b.business.data.model.MallNetDetailModel;
import com.teldanix.livestockmall2b.business.data.network.api.Api_query_mall_net_detail_list;
import com.teldanix.livestockmall2b.business.data.network.api.NetworkTaskListner;
import com.teldanix.livestockmall2b.business.data.network.datamanager.LoadDataListener;
import com.teldanix.livestockmall2b.business.data.network.datamanager.contruction.QueryBaseNetPlace;
import com.teldanix.livestockmall2b.business.widget.swiperecycleview.SwipeRecyclerView;
import com.teldanix.livestockmall2b.framework.webapi.tools.json.JsonParse;

import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen view hosted by a BaseActivity; it is its own click listener, but only the title view is
 * routed here.
 */
public class Main2View extends BaseView implements View.OnClickListener{

    private TextView tv_layout_main2_title;
    private SwipeRecyclerView srv_layout_main2;
    /**
     * Places offered in the popup; popup row i maps to netPlaceList.get(i - 1) because row 0 is
     * the unfiltered entry.
     */
    private ArrayList<BaseNetPlaceModel> netPlaceList = new ArrayList<BaseNetPlaceModel>();
    /**
     * Created in initView and used by loadData's callbacks, so a load must not finish before
     * initView has run.
     */
    private MyRecyclerAdapter myRecAdapter;
    private PopupWindow chooseTypePop;
    /**
     * Selected place filter; null means no place is selected, and refresh then queries with an
     * empty id.
     */
    private BaseNetPlaceModel currentNet = null;
    /**
     * Replaced wholesale on every refresh; the recycler shows these rows after two fixed rows, so
     * its count is size + 2.
     */
    private ArrayList<MallNetDetailModel> netDetailList = new ArrayList<MallNetDetailModel>();  //商品列表

    /**
     * findView must come before initView, which dereferences both views; loadBaseData fills the
     * popup's place list.
     */
    public Main2View(BaseActivity context) {
        super(context);
        findView();
        loadBaseData();
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_main2;
    }

    @Override
    public void OnViewHide() {
        // Hiding the view also hides the host activity's progress indicator, so a pending load
        // leaves no spinner on another screen.
        context.HideProgress();
    }

    @Override
    public void OnViewShow() {

    }

    @Override
    public void OnViewPause() {

    }

    @Override
    public void OnViewResume() {
        // Each return to this view puts the list back into refreshing state, the same call used
        // after a popup choice to query the data again.
        srv_layout_main2.setRefreshing(true);
    }

    private void findView(){
        tv_layout_main2_title = (TextView) findViewById(R.id.tv_layout_main2_title);
        srv_layout_main2 = (SwipeRecyclerView) findViewById(R.id.srv_layout_main2);
    }

    /**
     * 加载数据库中网点树
     */
    private void loadBaseData() {
        // Reads the place list from local data; the result is cast unchecked to a list of
        // BaseNetPlaceModel, so the loader must return that type.
        new QueryBaseNetPlace(new LoadDataListener() {
            @Override
            public void onDataLoadSuccess(Object o) {
                // Cleared before copying so that repeated loads never duplicate places; a failed
                // load leaves the previous list untouched.
                netPlaceList.clear();
                for (BaseNetPlaceModel mb: (ArrayList<BaseNetPlaceModel>)o){
                    netPlaceList.add(mb);
                }
            }

            @Override
            public void onDataLoadFail(int i, String e) {

            }
        }).runLocalData();
    }

    /**
     * 网络获取仓库商品列表
     */
    private void loadData(String netId){
        // Queries the goods detail rows for one place id; the listener callbacks update
        // netDetailList and close the refresh state.
        new Api_query_mall_net_detail_list(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object o) {
                // Cleared before parsing, so the old rows are dropped even when the new response
                // has no data array.
                netDetailList.clear();
                try {
                    // A missing "data" array makes optJSONArray return null, and the loop then
                    // adds nothing.
                    JSONArray array = new JSONObject(o.toString()).optJSONArray("data");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        // Each JSON object in the data array becomes one MallNetDetailModel, kept
                        // in response order.
                        MallNetDetailModel m = (MallNetDetailModel) JsonParse.parseJson(array.getJSONObject(i), MallNetDetailModel.class);
                        netDetailList.add(m);
                    }
                    myRecAdapter.notifyDataSetChanged();
                    // Message 1 makes mHandler call complete() on the swipe view, which ends the
                    // refresh started by setRefreshing(true).
                    mHandler.sendEmptyMessage(1);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFail(int i, String e) {
                // The list is cleared here and the adapter is notified so the rows shown match
                // the data.
                netDetailList.clear();
                myRecAdapter.notifyDataSetChanged();
                ToastUtil.showToast(context,e);
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void onTokenTimeOut(boolean bRefreshToken) {

            }
        },netId).excute();
    }

    /**
     * Maps message codes to swipe view actions: 1 completes a refresh, 2 stops a load-more, 3
     * marks that no more data exists.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1){
                srv_layout_main2.complete();
            }
            if (msg.what == 2){
                srv_layout_main2.stopLoadingMore();
            }
            if (msg.what == 3){
                srv_layout_main2.onNoMore("");
            }
        }
    };

    /**
     * Load-more is disabled, so pull-to-refresh and setRefreshing(true) are the only triggers for
     * loading, and onLoadMore stays empty.
     */
    private void initView(){
        tv_layout_main2_title.setOnClickListener(this);

        srv_layout_main2.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        srv_layout_main2.setLoadMoreEnable(false);
        srv_layout_main2.getRecyclerView().setLayoutManager(new LinearLayoutManager(context));
        myRecAdapter = new MyRecyclerAdapter();
        srv_layout_main2.setAdapter(myRecAdapter);
        srv_layout_main2.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // The title follows the filter: with a place chosen it shows the place name and
                // queries its id; otherwise it shows the fixed label and queries with "".
                if (currentNet != null){
                    loadData(currentNet.getId());
                    tv_layout_main2_title.setText(currentNet.getNetName());
                }else{
                    loadData("");
                    tv_layout_main2_title.setText("权限内仓库");
                }
            }
            @Override
            public void onLoadMore() {}
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_layout_main2_title:
                // The arrow icon switches to ic_narrow1 while the popup is open; the dismiss
                // listener sets it back to ic_narrow.
                tv_layout_main2_title.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.ic_narrow1,0);
                showChooseTypePopupWindow();
                break;
        }
    }

    /**
     * Builds a new PopupWindow on every title tap; its width comes from Util.getScreenInfo(true,
     * context) and its height fills the parent.
     */
    private void showChooseTypePopupWindow(){
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_common_select_net, null);
        chooseTypePop = new PopupWindow(contentView,
                Util.getScreenInfo(true,context), ViewGroup.LayoutParams.MATCH_PARENT, true);
        chooseTypePop.setContentView(contentView);
        // 设置弹出窗体可点击
        chooseTypePop.setFocusable(true);
        chooseTypePop.setOutsideTouchable(true);
        // A background drawable is needed for back-key and outside-touch dismissal; color 0 makes
        // it transparent.
        ColorDrawable dw = new ColorDrawable(0);
        // 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
        chooseTypePop.setBackgroundDrawable(dw);
        // Below API 24 the popup drops down under the title bar; from 24 on it is placed by hand
        // at x 0 and y = bar top on screen + bar height, for example a bar at y 200 with height 96
        // gives y 296.
        if (Build.VERSION.SDK_INT < 24){
            chooseTypePop.showAsDropDown(context.findViewById(R.id.ll_layout_main2_title));
        }else {
            int[] location = new int[2];
            context.findViewById(R.id.ll_layout_main2_title).getLocationOnScreen(location);
            chooseTypePop.showAtLocation((View) context.findViewById(R.id.ll_layout_main2_title), Gravity.NO_GRAVITY, 0, location[1]+context.findViewById(R.id.ll_layout_main2_title).getHeight());
        }

        ListView lv_pop_common_select_net = (ListView) contentView.findViewById(R.id.lv_pop_common_select_net);
        // A fresh adapter per popup reads currentNet when rows are built, so the current choice is
        // marked each time the popup opens.
        lv_pop_common_select_net.setAdapter(new myNetAdapter());
        lv_pop_common_select_net.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chooseTypePop.dismiss();
                // Row 0 clears the filter; row n picks netPlaceList.get(n - 1), for example
                // tapping row 3 selects the third place and the refresh queries that place's id.
                if (position == 0){
                    currentNet = null;
                }else{
                    currentNet =netPlaceList.get(position-1);
                }
                srv_layout_main2.setRefreshing(true);   //仓库筛选之后界面重新查询，加载数据
            }
        });

        // Tapping the popup's outer layout closes it without changing the filter.
        LinearLayout ll_pop_common_select_net = (LinearLayout) contentView.findViewById(R.id.ll_pop_common_select_net);
        ll_pop_common_select_net.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseTypePop.dismiss();
            }
        });

        // Runs on every kind of dismissal (row pick, outer tap, back key), so the title arrow is
        // always restored.
        chooseTypePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv_layout_main2_title.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.ic_narrow,0);
            }
        });

    }

    /**
     * Lists the unfiltered entry plus one row per place; getItem and getItemId both return the
     * position itself rather than a model.
     */
    public class myNetAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // One extra row for the unfiltered entry at position 0; with no places loaded the
            // popup still shows that single row.
            return netPlaceList.size() + 1;
        }
        @Override
        public Object getItem(int i) {
            return i;
        }
        @Override
        public long getItemId(int i) {
            return i;
        }
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new TextView is built for each call rather than reusing the passed view, with
            // padding converted from dp.
            TextView tv = new TextView(context);
            tv.setBackgroundColor(getResources().getColor(R.color.white));
            tv.setPadding(0, (int)Util.dip2px(context,15),(int)Util.dip2px(context,5),
                    (int)Util.dip2px(context,15));
            tv.setTextSize(15);
            if (i==0){
                tv.setText("权限内仓库");
                // The selected row is blue with the ic_pop_select check icon; every other row is
                // grey with no icon.
                if (currentNet == null){
                    tv.setTextColor(getResources().getColor(R.color.ddjk_color_1789fb));
                    tv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.ic_pop_select,0);
                }else{
                    tv.setTextColor(getResources().getColor(R.color.ddjk_color_999999));
                    tv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                }
            }else{
                tv.setText(netPlaceList.get(i-1).getNetName());
                if (currentNet == null){
                    tv.setTextColor(getResources().getColor(R.color.ddjk_color_999999));
                    tv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                }else if (currentNet.getId().equals(netPlaceList.get(i-1).getId())){
                    tv.setTextColor(getResources().getColor(R.color.ddjk_color_1789fb));
                    tv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.ic_pop_select,0);
                }else{
                    tv.setTextColor(getResources().getColor(R.color.ddjk_color_999999));
                    tv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                }
            }
            return tv;
        }
    }

    /**首部/中部/条目 RecycleView一个适配器即可**/
    private class MyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * View type codes returned by getItemViewType and switched on in onCreateViewHolder; any
         * code other than 1 or 2 builds a list row.
         */
        private static final int RECYCLE_VIEW_STYLE_HEADER = 1;//头部Item样式
        private static final int RECYCLE_VIEW_STYLE_CENTER = 2;//中部Item样式
        private static final int RECYCLE_VIEW_STYLE_ITEM = 3;//列表Item样式
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            if (viewType==RECYCLE_VIEW_STYLE_HEADER){
                View mView = LayoutInflater.from(context).inflate(R.layout.item_layout_main2_top,null);
                holder = new MyRecyclerAdapter.ViewHolderA(mView);
            }else if (viewType==RECYCLE_VIEW_STYLE_CENTER){
                View mView = LayoutInflater.from(context).inflate(R.layout.item_layout_main2_center,null);
                holder = new MyRecyclerAdapter.ViewHolderB(mView);
            }else{
                View mView = LayoutInflater.from(context).inflate(R.layout.item_layout_main2_bottom_list,null);
                holder = new MyRecyclerAdapter.ViewHolderC(mView);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ViewHolderA){
                ((ViewHolderA) holder).ll_item_layout_main2_top.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(context, StockMainActivity.class);
                        i.putExtras(StockMainActivity.initParam(0));
                        context.startActivity(i);
                    }
                });
            }else if (holder instanceof ViewHolderB){
                // The center row shows its no-data panel only when netDetailList is empty, and it
                // is rebound on each notifyDataSetChanged.
                if (netDetailList.size() <= 0){
                    ((ViewHolderB) holder).ll_layout_main2_center_nodata.setVisibility(View.VISIBLE);
                }else{
                    ((ViewHolderB) holder).ll_layout_main2_center_nodata.setVisibility(View.GONE);
                }
            }else if (holder instanceof ViewHolderC){
                ((ViewHolderC) holder).tv_item_layout_main2_bottom_list_title.setText(netDetailList.get(position-2).getGoodsName());
                // Only the part before the first dot is shown, for example "12.50" shows as "12"
                // and "7" stays "7".
                String goodsNum = netDetailList.get(position-2).getGoodsNum();
                // 数量只显示整数部分
                ((ViewHolderC) holder).tv_item_layout_main2_bottom_list_num.setText("数量："+(goodsNum.indexOf(".") >= 0 ? goodsNum.substring(0,goodsNum.indexOf(".")) : goodsNum)+"       规格："+netDetailList.get(position-2).getGoodsFormat());
                // A null value or "0" reads as sufficient stock in blue; any other value reads as
                // insufficient stock in red.
                if (netDetailList.get(position-2).getIsWarnVal() != null){
                    if (netDetailList.get(position-2).getIsWarnVal().equals("0")){
                        ((ViewHolderC) holder).tv_item_layout_main2_bottom_list_status.setText("库存充足");
                        ((ViewHolderC) holder).tv_item_layout_main2_bottom_list_status.setTextColor(getResources().getColor(R.color.ddjk_color_1789fb));
                    }else{
                        ((ViewHolderC) holder).tv_item_layout_main2_bottom_list_status.setText("库存不足");
                        ((ViewHolderC) holder).tv_item_layout_main2_bottom_list_status.setTextColor(getResources().getColor(R.color.ddjk_color_FF3333));
                    }
                }else{
                    ((ViewHolderC) holder).tv_item_layout_main2_bottom_list_status.setText("库存充足");
                    ((ViewHolderC) holder).tv_item_layout_main2_bottom_list_status.setTextColor(getResources().getColor(R.color.ddjk_color_1789fb));
                }
                try {
                    // Looks up the local goods record by goodsCode to get an image URL; the default
                    // image is shown when there is no record or the URL is null or empty.
                    BaseGoodsInfoModel goodModel = context.getHelper().getDao(BaseGoodsInfoModel.class).queryBuilder().where().eq("goodsCode",netDetailList.get(position-2).getGoodsCode()).queryForFirst();
                    if (goodModel != null && goodModel.getImageUrl() != null && !goodModel.getImageUrl().equals("")){
                        ((ViewHolderC) holder).iv_item_layout_main2_bottom_list.setTag(goodModel.getImageUrl());
                        BaseApplication.displayImageByImageLoader(goodModel.getImageUrl(), ((ViewHolderC) holder).iv_item_layout_main2_bottom_list);
                    } else {
                        ((ViewHolderC) holder).iv_item_layout_main2_bottom_list.setImageResource(R.drawable.photo_default);
                    }
                } catch (SQLException e) {
                    // On a database error only the stack trace is printed and the image view is
                    // not changed.
                    e.printStackTrace();
                }
            }
        }
        @Override
        public int getItemViewType(int position) {
            // Position 0 gives the header type and position 1 the center type; all later positions
            // give the list row type.
            if(position == 0){//首部
                return RECYCLE_VIEW_STYLE_HEADER;
            }else if (position == 1){
                return RECYCLE_VIEW_STYLE_CENTER;
            } else {//列表
                return RECYCLE_VIEW_STYLE_ITEM;
            }
        }
        @Override
        public int getItemCount() {
            // Adds the header and center rows, so an empty list still gives a count of 2 and shows
            // the no-data panel.
            return netDetailList.size()+2;
        }

        /**
         * Holds the header row's clickable layout.
         */
        class ViewHolderA extends RecyclerView.ViewHolder{
            LinearLayout ll_item_layout_main2_top;
            public ViewHolderA(View itemView) {
                super(itemView);
                ll_item_layout_main2_top = (LinearLayout) itemView.findViewById(R.id.ll_item_layout_main2_top);
            }
        }

        /**
         * Holds the center row and its no-data panel, whose visibility onBindViewHolder sets.
         */
        class ViewHolderB extends RecyclerView.ViewHolder{
            LinearLayout ll_item_layout_main2_center;
            LinearLayout ll_layout_main2_center_nodata;
            public ViewHolderB(View itemView) {
                super(itemView);
                ll_item_layout_main2_center = (LinearLayout) itemView.findViewById(R.id.ll_item_layout_main2_center);
                ll_layout_main2_center_nodata = (LinearLayout) itemView.findViewById(R.id.ll_layout_main2_center_nodata);
            }
        }

        /**
         * Holds one goods row: name, quantity and format text, stock status text and the goods
         * image.
         */
        class ViewHolderC extends RecyclerView.ViewHolder{
            LinearLayout ll_item_layout_main2_bottom_list;
            TextView tv_item_layout_main2_bottom_list_title;
            TextView tv_item_layout_main2_bottom_list_num;
            ImageView iv_item_layout_main2_bottom_list;
            TextView tv_item_layout_main2_bottom_list_status;
            public ViewHolderC(View itemView) {
                super(itemView);
                this.ll_item_layout_main2_bottom_list = (LinearLayout) itemView.findViewById(R.id.ll_item_layout_main2_bottom_list);
                this.tv_item_layout_main2_bottom_list_title = (TextView) itemView.findViewById(R.id.tv_item_layout_main2_bottom_list_title);
                this.tv_item_layout_main2_bottom_list_num = (TextView) itemView.findViewById(R.id.tv_item_layout_main2_bottom_list_num);
                this.iv_item_layout_main2_bottom_list = (ImageView) itemView.findViewById(R.id.iv_item_layout_main2_bottom_list);
                this.tv_item_layout_main2_bottom_list_status = (TextView) itemView.findViewById(R.id.tv_item_layout_main2_bottom_list_status);
            }
        }
    }
}
