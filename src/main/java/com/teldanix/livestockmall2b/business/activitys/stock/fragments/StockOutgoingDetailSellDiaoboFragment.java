/*
 * Shows the goods of one outgoing stock order and lets the user hand the order to another network
 * point, which will ship it instead. When the view is created, the order model is read from the
 * arguments, the list of network points is fetched, and each goods line becomes an editable row
 * with a running total. Tapping the send-place label opens a single-choice dialog that sets
 * currentNet. The host activity later calls setupSubmit, which uploads the order id with the
 * chosen point's id after the user confirms. Edits made in the product screen come back through
 * onActivityResult and rebuild the rows and total.
 */
package com.teldanix.livestockmall2b.business.activitys.stock.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.activitys.stock.StockOutgoingEditActivity;
import com.teldanix.livestockmall2b.business.activitys.stock.StockProductManagerActivity;
import com.teldanix.livestockmall2b.business.activitys.stock.listener.OnPriceChangeListener;
import com.teldanix.livestockmall2b.business.base.BaseActivity;
import com.teldanix.livestockmall2b.business.base.BaseApplication;
import com.teldanix.livestockmall2b.business.base.BaseLazyFragment;
import com.teldanix.livestockmall2b.business.common.ToastUtil;
import com.teldanix.livestockmall2b.business.common.Util;
import com.teldanix.livestockmall2b.business.data.model.BaseGoodsInfoModel;
import com.teldanix.livestockmall2b.business.data.model.OutgoingDetailModel;
import com.teldanix.livestockmall2b.business.data.model.OutgoingDetailSellDiaoboNetModel;
import com.teldanix.livestockmall2b.business.data.model.UploadStockProModel;
import com.teldanix.livestockmall2b.business.data.network.api.Api_query_net_sort;
import com.teldanix.livestockmall2b.business.data.network.api.Api_upload_outgoing_sell_diaobo;
import com.teldanix.livestockmall2b.business.data.network.api.NetworkTaskListner;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockOutgoingDetailSellDiaoboFragment extends BaseLazyFragment implements View.OnClickListener {
    private View thisView;
    /**
     * Set in onCreateView once the child views are found. onVisible checks it so the network list
     * is not loaded before the view exists.
     */
    private boolean isPrepared;

    public static final int STOCK_OUTGOING_DETAIL_ALLOCATION_FILE = 1;
    /**
     * Used as the request code when a row opens the product screen, so that screen's result
     * reaches the matching case in onActivityResult.
     */
    public static final int STOCK_OUTGOING_DETAIL_ALLOCATION_PRO = 2;

    private OutgoingDetailModel detailModel = null;
    /**
     * Working copy of the order's goods, rebuilt by setupReadPro and changed by onActivityResult.
     * Row indices in the layout and the tag on each row match positions in this list.
     */
    private ArrayList<UploadStockProModel> stockProList = new ArrayList<>();
    private OnPriceChangeListener listener;
    /**
     * Footer label for the order total. setupPro recreates it on every rebuild, and coutPrice
     * writes to it only when it is not null.
     */
    TextView tvGoodsPrice = null;

    /**
     * Network points returned by the query. Its order matches the dialog's choices, so a dialog
     * index maps straight to an entry here.
     */
    private ArrayList<OutgoingDetailSellDiaoboNetModel>  netPlaceList = new ArrayList<>();

    /**
     * The point chosen through the dialog. setupSubmit will not upload while it is null.
     */
    private OutgoingDetailSellDiaoboNetModel currentNet = null;
    /**
     * Holds the choice the dialog is pointing at before it is confirmed. It is reset when the
     * dialog opens, is cancelled or is dismissed with the negative button, so an abandoned choice
     * never becomes currentNet.
     */
    private OutgoingDetailSellDiaoboNetModel tempNet = null;

    //**********************************************
    //******  控件列表  ***********
    //**********************************************
    private LinearLayout ll_fragment_stock_outgoing_detail_sell_diaobo_content;
    private TextView tv_fragment_stock_outgoing_detail_sell_diaobo_send_place;
    //**********************************************
    //******  生命周期  ****************************
    //**********************************************
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept so findView can cache the child views before isPrepared is
        // set.
        thisView = inflater.inflate(R.layout.fragment_stock_outgoing_detail_sell_diaobo,container,false);
        findView(thisView);
        isPrepared = true;
        return thisView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be read first, because loadData needs detailModel's leave-net id and
        // setupReadPro needs its goods list.
        getParam();
        // Called directly so the network list starts loading as soon as the view exists, not only
        // on a later visibility change.
        onVisible();
        initView(view);
    }

    /**
     * Builds the arguments this fragment expects. getParam reads the same "model" key, so both
     * must change together.
     */
    public static Bundle initParam(OutgoingDetailModel detailModel){
        Bundle b = new Bundle();
        b.putParcelable("model",detailModel);
        return b;
    }
    private void getParam(){
        detailModel = this.getArguments().getParcelable("model");
    }

    @Override
    protected void onVisible() {
        if (isPrepared){
            loadData();
        }
    }

    @Override
    protected void onInvisible() {

    }


    /**
     * Must be called before the view is built, because coutPrice, which runs at the end of the
     * first row build, calls this listener directly.
     */
    public void setPriceListener(OnPriceChangeListener listener){
        this.listener = listener;
    }

    private void findView(View view){
        ll_fragment_stock_outgoing_detail_sell_diaobo_content = (LinearLayout) view.findViewById(R.id.ll_fragment_stock_outgoing_detail_sell_diaobo_content);
        tv_fragment_stock_outgoing_detail_sell_diaobo_send_place = (TextView) view.findViewById(R.id.tv_fragment_stock_outgoing_detail_sell_diaobo_send_place);
    }

    private void initView(View view){
        tv_fragment_stock_outgoing_detail_sell_diaobo_send_place.setOnClickListener(this);
        // Fills the product rows from the order passed in. That data is local, so it does not wait
        // for the network list.
        setupReadPro(detailModel);
    }

    /**
     * Fetches the network points for the order's leave-net id and replaces netPlaceList with the
     * "NETWORK" array found under "dicts". The host context must be a BaseActivity for the
     * progress calls.
     */
    private void loadData(){
        ((BaseActivity)getContext()).ShowProgress();
        new Api_query_net_sort(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                ((BaseActivity)getContext()).HideProgress();
                try{
                    // The list is cleared first so that a reload does not duplicate entries when
                    // onVisible runs again.
                    netPlaceList.clear();
                    Gson gson = new Gson();
                    JSONObject orgObj = new JSONObject(result.toString());
                    JSONObject dictsObj = orgObj.optJSONObject("dicts");
                    JSONArray netArray = dictsObj.optJSONArray("NETWORK");
                    for (int i = 0; i < netArray.length(); i++){
                        // Each array element is re-serialised to a string and mapped by Gson onto
                        // the net model, one entry per element, in the order the server sent them.
                        netPlaceList.add(gson.fromJson(netArray.get(i).toString(),OutgoingDetailSellDiaoboNetModel.class));
                    }

                }catch (JSONException ex){
                    // A JSON parse error is only logged. Entries already added stay in the list,
                    // and the dialog shows whatever was parsed.
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorNo, String info) {
                ((BaseActivity)getContext()).HideProgress();
                ToastUtil.showToast(getContext(),info);
            }

            @Override
            public void onTokenTimeOut(boolean goRefresh) {

            }
        },detailModel.getLeaveNetId()).excute();
    }

    /**
     * Returns false and shows a notice when no point is chosen; otherwise it shows a confirm
     * dialog and returns true at once. So true means the dialog is shown, not that the upload
     * succeeded. The notice assumes the host is a StockOutgoingEditActivity.
     */
    public boolean setupSubmit(){
        if (currentNet == null){
            ((StockOutgoingEditActivity)getContext()).showNotice("请选择出库网点");
            return false;
        }
        ((BaseActivity)getContext()).showAlertDialog(new BaseActivity.OnDialogDismissListener() {
            @Override
            public void onConfirm() {
                ((BaseActivity)getContext()).ShowProgress();
                // Runs only after the user confirms. It sends the order id and the chosen point's
                // id, which are read from currentNet when the button is pressed.
                new Api_upload_outgoing_sell_diaobo(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object result) {
                        ((BaseActivity)getContext()).HideProgress();
                        ((BaseActivity)getContext()).finish();
                        ToastUtil.showToast(getContext(),"提交成功");
                    }

                    @Override
                    public void onFail(int errorNo, String info) {
                        ToastUtil.showToast(getContext(),info);
                        ((BaseActivity)getContext()).HideProgress();
                    }

                    @Override
                    public void onTokenTimeOut(boolean goRefresh) {

                    }
                },detailModel.getId(),currentNet.getId()).excute();
            }
        },"此订单即将由"+currentNet.getText()+"发货，点击确认后将从您的出库单移除。");
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_fragment_stock_outgoing_detail_sell_diaobo_send_place:
                showSelectNetPlace();
                break;
        }
    }

    /**
     * Builds the choice labels from netPlaceList in list order. With an empty list the dialog
     * shows no choices, and confirming leaves currentNet unchanged.
     */
    private void showSelectNetPlace(){
        tempNet = null;
        String [] selectsString = new String[netPlaceList.size()];
        for (int i = 0; i < netPlaceList.size();i++){
            selectsString[i] = netPlaceList.get(i).getText();
        }
        AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
        builder.setTitle("请选择出库网点");
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                tempNet = null;
            }
        });
        // Item 0 appears checked, but tempNet is only set when a row is tapped, so an untouched
        // dialog leaves tempNet null.
        builder.setSingleChoiceItems(selectsString, 0,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tempNet = netPlaceList.get(which);
            }

        });
        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Covers confirming without tapping a row: the first point, the one shown as
                // checked, is used. For example, with points A and B and no tap, currentNet
                // becomes A.
                if (tempNet  == null){
                    currentNet = netPlaceList.size() > 0 ? netPlaceList.get(0) : null;
                }else{
                    currentNet = tempNet;
                    tempNet = null;
                }
                // The label is updated only when a point was set, so with an empty list it keeps
                // its previous text.
                if (currentNet != null){
                    tv_fragment_stock_outgoing_detail_sell_diaobo_send_place.setText(currentNet.getText());
                }
            }
        });
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                tempNet = null;
            }
        });
        builder.show();

    }
    //**********************************************
    //******  数据填充  ****************************
    //**********************************************

    //填入货品list
    private void setupReadPro(OutgoingDetailModel model){
        // Converts each goods entry of the order into an upload model and then draws the rows.
        // Blank or null weight and fee strings are stored as "" so later readers get a non-null
        // value.
        stockProList.clear();
        for (int i = 0; i < model.getGoodsList().size(); i ++){
            UploadStockProModel proModel = new UploadStockProModel();
            proModel.setId(model.getGoodsList().get(i).getId());
            proModel.setPro_code(model.getGoodsList().get(i).getGoodsCode());
            proModel.setPro_num(model.getGoodsList().get(i).getGoodsNum());
            proModel.setPro_unit_price(model.getGoodsList().get(i).getGoodsAvgPrice());
            proModel.setPro_ave_price(model.getGoodsList().get(i).getGoodsAvePrice());
            proModel.setPro_price(model.getGoodsList().get(i).getGoodsPrice());
            if (model.getGoodsList().get(i).getGoodsRouWei() != null && !model.getGoodsList().get(i).getGoodsRouWei().equals("")){
                proModel.setPro_rough_weight(model.getGoodsList().get(i).getGoodsRouWei());
            }else{
                proModel.setPro_rough_weight("");
            }
            if (model.getGoodsList().get(i).getGoodsSutWei() != null && !model.getGoodsList().get(i).getGoodsSutWei().equals("")){
                proModel.setPro_suttle_weight(model.getGoodsList().get(i).getGoodsSutWei());
            }else{
                proModel.setPro_suttle_weight("");
            }
            if (model.getGoodsList().get(i).getPackAvgPrice() != null && !model.getGoodsList().get(i).getPackAvgPrice().equals("")){
                proModel.setPacking_unit_price(model.getGoodsList().get(i).getPackAvgPrice());
            }else{
                proModel.setPacking_unit_price("");
            }
            if (model.getGoodsList().get(i).getPackPrice() != null && !model.getGoodsList().get(i).getPackPrice().equals("")){
                proModel.setPacking_price(model.getGoodsList().get(i).getPackPrice());
            }else{
                proModel.setPacking_price("");
            }
            if (model.getGoodsList().get(i).getLabAvgPrice() != null && !model.getGoodsList().get(i).getLabAvgPrice().equals("")){
                proModel.setArtificial_unit_price(model.getGoodsList().get(i).getLabAvgPrice());
            }else{
                proModel.setArtificial_unit_price("");
            }
            if (model.getGoodsList().get(i).getLabPrice() != null && !model.getGoodsList().get(i).getLabPrice().equals("")){
                proModel.setArtificial_price(model.getGoodsList().get(i).getLabPrice());
            }else{
                proModel.setArtificial_price("");
            }
            // A line total is goods price plus packing fee plus labour fee, with each blank or
            // null part counted as 0. For example, goods "120.5", packing "" and labour "10" give
            // 130.5, stored as the string "130.5".
            float goodsPrice = 0;
            if (model.getGoodsList().get(i).getGoodsPrice() != null && !model.getGoodsList().get(i).getGoodsPrice().equals("")){
                goodsPrice = Float.parseFloat(model.getGoodsList().get(i).getGoodsPrice());
            }
            float packPrice = 0;
            if (model.getGoodsList().get(i).getPackPrice() != null && !model.getGoodsList().get(i).getPackPrice().equals("")){
                packPrice = Float.parseFloat(model.getGoodsList().get(i).getPackPrice());
            }
            float labPrice = 0;
            if (model.getGoodsList().get(i).getLabPrice() != null && !model.getGoodsList().get(i).getLabPrice().equals("")){
                labPrice = Float.parseFloat(model.getGoodsList().get(i).getLabPrice());
            }
            float totalPrice = goodsPrice + packPrice + labPrice;
            proModel.setTotalPrice(totalPrice+"");
            stockProList.add(proModel);
        }
        try{
            // Any exception while drawing, such as a goods code with no local record or an
            // unparsable total, is swallowed. The rebuild stops at that point, and the rows
            // already added stay.
            setupPro();
        }catch (Exception ex){

        }

    }

    //生成货单子项
    private void setupPro() throws Exception{
        // Clears the container and redraws every row, then adds the divider, the total label and
        // the sum. Each change to stockProList must be followed by a call here to keep the screen
        // in step.
        ll_fragment_stock_outgoing_detail_sell_diaobo_content.removeAllViews();
        for (int i = 0; i < stockProList.size(); i++){
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_item_fragment_stock_outgoing_list,null);
            ImageView iv_view_item_fragment_stock_outgoing_list = (ImageView) itemView.findViewById(R.id.iv_view_item_fragment_stock_outgoing_list);
            TextView tv_view_item_fragment_stock_outgoing_list_name = (TextView) itemView.findViewById(R.id.tv_view_item_fragment_stock_outgoing_list_name);
            TextView tv_view_item_fragment_stock_outgoing_list_unit = (TextView) itemView.findViewById(R.id.tv_view_item_fragment_stock_outgoing_list_unit);
            TextView tv_view_item_fragment_stock_outgoing_list_price = (TextView) itemView.findViewById(R.id.tv_view_item_fragment_stock_outgoing_list_price);
            TextView tv_view_item_fragment_stock_outgoing_list_num = (TextView) itemView.findViewById(R.id.tv_view_item_fragment_stock_outgoing_list_num);

            // The name, spec and image come from the local goods table, matched by goods code. A
            // code with no match throws on the next line and ends the rebuild.
            BaseGoodsInfoModel goodInfo = ((BaseActivity)getContext()).getHelper().getDao(BaseGoodsInfoModel.class).queryBuilder().where().eq("goodsCode",stockProList.get(i).getPro_code()).queryForFirst();
            if (goodInfo.getImageUrl() != null && !goodInfo.getImageUrl().equals("")){
                // The image URL is also stored as the view's tag, next to the loader call.
                iv_view_item_fragment_stock_outgoing_list.setTag(goodInfo.getImageUrl());
                BaseApplication.displayImageByImageLoader(goodInfo.getImageUrl(),iv_view_item_fragment_stock_outgoing_list);
            }
            tv_view_item_fragment_stock_outgoing_list_name.setText(goodInfo.getGoodsName());
            tv_view_item_fragment_stock_outgoing_list_unit.setText("规格："+goodInfo.getGoodsFormatText());
            tv_view_item_fragment_stock_outgoing_list_price.setText("￥"+ Util.getNumWithFormat(stockProList.get(i).getPro_ave_price()));
            tv_view_item_fragment_stock_outgoing_list_num.setText("x"+stockProList.get(i).getPro_num());
            // The position is stored on the row so the shared click handler knows which list entry
            // to edit.
            itemView.setTag(i);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int viewIndex = (int)v.getTag();
                    Intent intent = new Intent(getContext(), StockProductManagerActivity.class);
                    intent.putExtras(StockProductManagerActivity.initParam(2,
                            false, 2, viewIndex, stockProList.get(viewIndex)));
                    // Request code 2 equals STOCK_OUTGOING_DETAIL_ALLOCATION_PRO. Calling the
                    // fragment's own startActivityForResult sends the result back to this
                    // fragment's onActivityResult.
                    startActivityForResult(intent, 2);
                }
            });
            ll_fragment_stock_outgoing_detail_sell_diaobo_content.addView(itemView);
        }
        View line = new View(getContext());
        line.setBackgroundColor(getResources().getColor(R.color.ddjk_color_line_f9f9f9));
        // A divider 1 dp high with 10 dp side margins, converted to pixels for the current screen.
        LinearLayout.LayoutParams lpLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)Util.dip2px(getContext(),1));
        lpLine.setMargins((int)Util.dip2px(getContext(),10),0,(int)Util.dip2px(getContext(),10),0);
        line.setLayoutParams(lpLine);
        ll_fragment_stock_outgoing_detail_sell_diaobo_content.addView(line);
        tvGoodsPrice = new TextView(getContext());
        tvGoodsPrice.setTextSize(15);
        tvGoodsPrice.setTextColor(getResources().getColor(R.color.ddjk_color_3D4145));
        tvGoodsPrice.setPadding((int)Util.dip2px(getContext(),10),
                (int)Util.dip2px(getContext(),10),
                (int)Util.dip2px(getContext(),10),
                (int)Util.dip2px(getContext(),10));
        tvGoodsPrice.setGravity(Gravity.RIGHT);
        ll_fragment_stock_outgoing_detail_sell_diaobo_content.addView(tvGoodsPrice);
        coutPrice();

    }
    /**
     * Adds up the stored per-line totals, writes them to the footer and passes the same sum to the
     * listener. A blank or non-numeric total throws here, and setupPro lets that exception rise to
     * its caller.
     */
    private void coutPrice() {
        float totalPrice = 0;
        for (int i = 0; i < stockProList.size(); i++) {
            totalPrice = totalPrice + Float.parseFloat(stockProList.get(i).getTotalPrice());
        }
        if (tvGoodsPrice != null) {
            tvGoodsPrice.setText("合计：￥" + Util.getNumWithFormat( "" + totalPrice));
        }
        listener.onPriceChange(totalPrice);
    }

    //**********************************************
    //******  回调  ********************************
    //**********************************************

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled result leaves the list as it was.
        if (resultCode == Activity.RESULT_CANCELED) {

        } else {
            switch (requestCode) {
                case STOCK_OUTGOING_DETAIL_ALLOCATION_PRO:
                    // Rebuilds the line from the returned extras. Any key that is missing comes
                    // back null from the Bundle.
                    Bundle b_pro = intent.getExtras();
                    UploadStockProModel model = new UploadStockProModel();
                    model.setPro_code(b_pro.getString("pro_code"));
                    model.setPro_num(b_pro.getString("pro_num"));
                    model.setPro_rough_weight(b_pro.getString("pro_rough_weight"));
                    model.setPro_suttle_weight(b_pro.getString("pro_suttle_weight"));
                    model.setPro_unit_price(b_pro.getString("pro_unit_price"));
                    model.setPro_ave_price(b_pro.getString("pro_ave_price"));
                    model.setPro_price(b_pro.getString("pro_price"));
                    model.setPacking_unit_price(b_pro.getString("packing_unit_price"));
                    model.setPacking_price(b_pro.getString("packing_price"));
                    model.setArtificial_unit_price(b_pro.getString("artificial_unit_price"));
                    model.setArtificial_price(b_pro.getString("artificial_price"));
                    model.setTotalPrice(b_pro.getString("totalPrice"));
                    int editIndex = b_pro.getInt("editIndex");
                    // An editIndex of -1 appends a new line, which gets no id. Any other value
                    // replaces that position and copies the id from the order's goods list at the
                    // same index, so this assumes list positions still match the order's goods.
                    if (editIndex == -1) {
                        stockProList.add(model);
                    } else {
                        model.setId(detailModel.getGoodsList().get(editIndex).getId());
                        stockProList.set(editIndex, model);
                    }
                    try{
                        // Redraws the rows and recomputes the total, which also passes the new sum
                        // to the listener.
                        setupPro();
                    }catch (Exception ex){

                    }
                    break;
            }
        }
    }
}
