/*
 * Shows one stock-in order's detail for the production case and collects edits to it before
 * upload. onCreateView inflates the layout, binds views, loads the list of stock-in places and
 * sets isPrepared; onViewCreated then reads the arguments, loads the order through
 * Api_query_enter_batch_detail and wires the views. The loaded order fills the chosen place, an
 * optional production batch link, four attachment photo lists and the line items in stockProList.
 * setupPro and setupFilePic rebuild their containers from those fields after every change, and
 * setupPro pushes the summed line totals to the price listener. setupSubmit, called by the host
 * StockIngoingEditActivity, checks the place and items and then uploads everything after the user
 * confirms.
 */
package com.teldanix.livestockmall2b.business.activitys.stock.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.activitys.commons.ImagePagerActivity;
import com.teldanix.livestockmall2b.business.activitys.stock.StockCheckActivity;
import com.teldanix.livestockmall2b.business.activitys.stock.StockIngoingEditActivity;
import com.teldanix.livestockmall2b.business.activitys.stock.StockInputFileActivity;
import com.teldanix.livestockmall2b.business.activitys.stock.StockProductManagerActivity;
import com.teldanix.livestockmall2b.business.activitys.stock.listener.OnPriceChangeListener;
import com.teldanix.livestockmall2b.business.base.BaseActivity;
import com.teldanix.livestockmall2b.business.base.BaseApplication;
import com.teldanix.livestockmall2b.business.base.BaseLazyFragment;
import com.teldanix.livestockmall2b.business.common.ToastUtil;
import com.teldanix.livestockmall2b.business.common.Util;
import com.teldanix.livestockmall2b.business.data.model.BaseGoodsInfoModel;
import com.teldanix.livestockmall2b.business.data.model.BaseNetPlaceModel;
import com.teldanix.livestockmall2b.business.data.model.IngoingDetailModel;
import com.teldanix.livestockmall2b.business.data.model.PhotoData;
import com.teldanix.livestockmall2b.business.data.model.UploadIngoingProductionUpdateModel;
import com.teldanix.livestockmall2b.business.data.model.UploadStockProModel;
import com.teldanix.livestockmall2b.business.data.network.api.Api_query_enter_batch_detail;
import com.teldanix.livestockmall2b.business.data.network.api.Api_upload_ingoing_production_update;
import com.teldanix.livestockmall2b.business.data.network.api.NetworkTaskListner;
import com.teldanix.livestockmall2b.business.data.network.datamanager.LoadDataListener;
import com.teldanix.livestockmall2b.business.data.network.datamanager.contruction.QueryBaseNetPlace;
import com.google.gson.Gson;

import java.io.File;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 入库单详情
 */
public class StockIngoingDetailShengchanFragment extends BaseLazyFragment implements View.OnClickListener {
    /**
     * Line items of the order, in display order. setupPro draws one row per entry and uses the
     * entry's position as its tag. coutPrice sums the entries for the listener, and setupSubmit
     * serialises all of them for upload.
     */
    private ArrayList<UploadStockProModel> stockProList = new ArrayList<>();

    /**
     * Request code for the attachment editor. It is also passed into
     * StockInputFileActivity.initParam and matched in onActivityResult.
     */
    public static final int STOCK_ingoing_detail_shengchan_FILE = 1;
    /**
     * Request code for adding or editing a single line item through StockProductManagerActivity.
     * onActivityResult matches it.
     */
    public static final int STOCK_ingoing_detail_shengchan_PRO = 2;

    /**
     * Edit mode from the arguments. 0 adds the placeholder and add rows, the delete icons and the
     * attachment entry row. Any other value shows the order read-only.
     */
    private int editType = 0;
    /**
     * Id of the order being shown. When it is null, loadData makes no request and the screen
     * starts empty. setupSubmit also sends it as the model id.
     */
    private String orderId = null;

    /**
     * Photos of the four attachment categories. They are filled from fileId1..fileId4 of the
     * loaded order or replaced by the attachment editor's result, drawn as the four sections of
     * setupFilePic and uploaded with the submit call.
     */
    private ArrayList<PhotoData> mIdPicList = new ArrayList<>();
    private ArrayList<PhotoData> mFilePicList = new ArrayList<>();
    private ArrayList<PhotoData> mProtocolPicList = new ArrayList<>();
    private ArrayList<PhotoData> mOtherPicList = new ArrayList<>();


    /**
     * Selectable stock-in places, filled by loadBaseData. setupData matches the order's place id
     * against it, and the picker dialog lists it by index.
     */
    private ArrayList<BaseNetPlaceModel> netPlaceList = new ArrayList<>();
    /**
     * Place confirmed for the order. It is null until setupData finds a matching id or the picker
     * is confirmed, and setupSubmit refuses to continue while it is null.
     */
    private BaseNetPlaceModel currentNet = null;
    /**
     * Place tapped in the open picker but not yet confirmed. It is reset to null on open, on
     * cancel and on the negative button, so a stale choice never carries over.
     */
    private BaseNetPlaceModel tempNet = null;

    private View thisView;
    private TextView tv_fragment_stock_ingoing_detail_shengchan_ingoing_place;
    private LinearLayout ll_fragment_stock_ingoing_detail_shengchan_content;
    private LinearLayout ll_fragment_stock_ingoing_detail_shengchan_file;
    private LinearLayout ll_fragment_stock_outgoing_detail_production_id;
    private TextView tv_fragment_stock_outgoing_detail_production_id;
    /**
     * Receives the summed total from coutPrice. It must be set through setPriceListener before
     * onViewCreated, because initView already reaches coutPrice through setupPro.
     */
    private OnPriceChangeListener listener;


    @Override
    public void onClick(View view) {
        // Only the place text view is registered with this listener, in initView.
        switch (view.getId()) {
            case R.id.tv_fragment_stock_ingoing_detail_shengchan_ingoing_place://入库地点
                showSelectNetPlace();
                break;
        }
    }

    /**
     * 初始化参数
     *
     * @param editType
     * @return
     */
    public static Bundle initParam(int editType, String orderId) {
        // Builds the arguments that getParam reads back under the same keys. The caller attaches
        // them to this fragment before it is shown.
        Bundle b = new Bundle();
        b.putInt("editType", editType);
        b.putString("orderId", orderId);
        return b;
    }

    /**
     * 获取参数
     */
    private void getParam() {
        // getArguments() must be non-null, which holds when the fragment was created with
        // initParam's bundle.
        editType = getArguments().getInt("editType");
        orderId = getArguments().getString("orderId");
    }

    /**
     * Set at the end of onCreateView so that onVisible only loads data once the views exist.
     */
    private boolean isPrepared;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        thisView = inflater.inflate(R.layout.fragment_stock_ingoing_detail_shengchan, container, false);
        findView(thisView);
        // Fills netPlaceList here, before onViewCreated triggers loadData, so that setupData can
        // match the order's place against it.
        loadBaseData();
        isPrepared = true;
        return thisView;
    }

    /**
     * Returns true only when both checks pass. That means the confirm dialog was shown, not that
     * the upload succeeded. The host context must be a StockIngoingEditActivity for the notice and
     * scroll calls.
     */
    public boolean setupSubmit() {
        boolean isSubmit = true;
        // The place is checked first, so with no place and no items only the place notice is
        // shown.
        if (currentNet == null) {
            isSubmit = false;
            ((StockIngoingEditActivity) getContext()).
                    showNotice("请选择入库地点");
            ((StockIngoingEditActivity) getContext()).
                    reloacationSV(tv_fragment_stock_ingoing_detail_shengchan_ingoing_place.getScrollX(),
                            tv_fragment_stock_ingoing_detail_shengchan_ingoing_place.getScrollY());
        } else if (stockProList.size() <= 0) {
            // The second check: at least one line item is required. The first failing check shows
            // its notice and asks the host to scroll to that view.
            isSubmit = false;
            ((StockIngoingEditActivity) getContext()).
                    showNotice("请添加单品");
            ((StockIngoingEditActivity) getContext()).
                    reloacationSV(ll_fragment_stock_ingoing_detail_shengchan_content.getScrollX(),
                            ll_fragment_stock_ingoing_detail_shengchan_content.getScrollY());

        } else {
            ((BaseActivity) getContext()).showAlertDialog(new BaseActivity.OnDialogDismissListener() {
                // Runs only when the user confirms the dialog. Until then nothing is sent.
                @Override
                public void onConfirm() {
                    /**
                     * 提交数据
                     */
                    JSONArray goodsArray = new JSONArray();
                    // Maps each item to one JSON object with the server's field names. The local
                    // pro_/packing_/artificial_ fields become the goods/pack/lab keys. An item
                    // whose put throws is left out of the array.
                    for (UploadStockProModel model : stockProList) {
                        JSONObject goodObj = new JSONObject();
                        try {
                            goodObj.put("goodsCode", model.getPro_code());
                            goodObj.put("goodsNum", model.getPro_num());
                            goodObj.put("goodsRouWei", model.getPro_rough_weight());
                            goodObj.put("goodsSutWei", model.getPro_suttle_weight());
                            goodObj.put("goodsAvgPrice", model.getPro_unit_price());
                            goodObj.put("goodsAvePrice", model.getPro_ave_price());
                            goodObj.put("goodsPrice", model.getPro_price());
                            goodObj.put("packAvgPrice", model.getPacking_unit_price());
                            goodObj.put("packPrice", model.getPacking_price());
                            goodObj.put("labAvgPrice", model.getArtificial_unit_price());
                            goodObj.put("labPrice", model.getArtificial_price());
                            goodsArray.put(goodObj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The request carries the order id, total amount, number of items and the
                    // goods JSON. The four photo lists are passed alongside.
                    UploadIngoingProductionUpdateModel model = new UploadIngoingProductionUpdateModel();
                    model.setId(orderId);
                    /**
                     * 计算总价格
                     */
                    BigDecimal totalPrice = BigDecimal.ZERO;
                    // Sums each item's totalPrice string with BigDecimal after trimming. For
                    // example "135.0" and " 20 " give 155.0. A non-numeric string throws
                    // NumberFormatException here.
                    for (int i = 0; i < stockProList.size(); i++) {
                        totalPrice = totalPrice.add(new BigDecimal(stockProList.get(i).getTotalPrice().trim()));
                    }
                    // Sent as the double's string form, so the example above is sent as "155.0".
                    model.setBatchAmt("" + totalPrice.doubleValue());
                    /**
                     * 计算品种数量
                     */
                    model.setGoodsTypeNum("" + stockProList.size());

                    // The array is serialised to a string because the model field holds text.
                    model.setGoodsList(goodsArray.toString());
                    ((BaseActivity) getContext()).ShowProgress();
                    // The progress shown just above is hidden on success and on failure. On
                    // success the host activity is finished and a toast confirms the submit.
                    new Api_upload_ingoing_production_update(new NetworkTaskListner() {
                        @Override
                        public void onSuccess(Object result) {
                            ((BaseActivity) getContext()).HideProgress();
                            ((BaseActivity) getContext()).finish();
                            ToastUtil.showToast(getContext(), "提交成功");
                        }

                        @Override
                        public void onTokenTimeOut(boolean isCancle) {

                        }

                        @Override
                        public void onFail(int errorNo, String info) {
                            // Shows the server's message. The activity stays open so the user can
                            // retry.
                            ToastUtil.showToast(getContext(), info);
                            ((BaseActivity) getContext()).HideProgress();
                        }
                    }, model, mIdPicList, mFilePicList, mProtocolPicList, mOtherPicList).excute();
                }
            }, "是否确认入库？");
        }
        // Returned as soon as the dialog is shown. The upload result arrives later through the
        // network callbacks.
        return isSubmit;
    }




    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read before onVisible so that loadData sees the orderId.
        getParam();
        // isPrepared is already true here because onCreateView has finished, so this call starts
        // the load.
        onVisible();
        initView(view);

    }

    @Override
    protected void onVisible() {
        // Guards against a visibility callback that arrives before onCreateView has bound the
        // views.
        if (isPrepared) {
            loadData();
        }
    }

    @Override
    protected void onInvisible() {

    }

    /**
     * 加载入库单详情数据
     */
    private void loadData() {
        // A null orderId makes no request. The screen then shows only the empty item placeholder
        // and the attachment entry.
        if (orderId != null) {
            ((BaseActivity) getContext()).ShowProgress();
            new Api_query_enter_batch_detail(new NetworkTaskListner() {
                @Override
                public void onSuccess(Object result) {
                    ((BaseActivity) getContext()).HideProgress();
                    Gson gson = new Gson();
                    try {
                        // The reply is parsed as JSON, and its "data" object is mapped by Gson
                        // onto IngoingDetailModel. A JSONException is only printed, and the screen
                        // keeps its previous state.
                        IngoingDetailModel detailModel = gson.fromJson(new JSONObject(result.toString()).getJSONObject("data").toString(),
                                IngoingDetailModel.class);
                        setupData(detailModel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTokenTimeOut(boolean isCancle) {

                }

                @Override
                public void onFail(int errorNo, String info) {
                    ((BaseActivity) getContext()).HideProgress();
                    ToastUtil.showToast(getContext(), info);
                }
            }, orderId).excute();
        }
    }

    /**
     * Copies a loaded order into the fields and views, then redraws the attachments and items. It
     * needs netPlaceList to be filled already for the place to resolve.
     */
    private void setupData(IngoingDetailModel model) {
        /**
         * 入库地点
         */
        for (BaseNetPlaceModel netPlace : netPlaceList) {
            // The first place whose id equals the order's enterNetId is chosen. If none matches,
            // currentNet keeps its previous value and the text is not set.
            if (netPlace.getId().equals(model.getEnterNetId())) {
                currentNet = netPlace;
                tv_fragment_stock_ingoing_detail_shengchan_ingoing_place.setText(netPlace.getNetName());
                break;
            }
        }

        /**
         * 生产批次
         */
        if (model.getLeaveBatId() != null) {
            // The production batch row is shown only when the order carries a batch id. The id is
            // kept as the view's tag for the click handler.
            ll_fragment_stock_outgoing_detail_production_id.setVisibility(View.VISIBLE);
            tv_fragment_stock_outgoing_detail_production_id.setText(model.getLeaveBatId());
            tv_fragment_stock_outgoing_detail_production_id.setTag(model.getLeaveBatId());
            tv_fragment_stock_outgoing_detail_production_id.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String batId = (String) v.getTag();
                    Intent i = new Intent(getContext(), StockCheckActivity.class);
                    // Opens the batch check screen for the tagged id, passing the fixed type code
                    // "0004" together with that id.
                    i.putExtras(StockCheckActivity.initParam("" + "0004", batId));
                    getContext().startActivity(i);
                }
            });
        }

        /**
         * 入库编码
         */
        if (model.getFileId1() != null && model.getFileId1().length() > 0) {
            // Each attachment field is a comma-separated list of ids, so "a,b" becomes two
            // PhotoData entries. A null or empty field skips the block and keeps the list as it
            // was.
            mIdPicList.clear();
            String[] fileId1List = model.getFileId1().split(",");
            for (int i = 0; i < fileId1List.length; i++) {
                PhotoData pd = new PhotoData(fileId1List[i], false);
                mIdPicList.add(pd);
            }
        }

        /**
         * 入库文件
         */
        if (model.getFileId2() != null && model.getFileId2().length() > 0) {
            mFilePicList.clear();
            String[] fileId2List = model.getFileId2().split(",");
            for (int i = 0; i < fileId2List.length; i++) {
                PhotoData pd = new PhotoData(fileId2List[i], false);
                mFilePicList.add(pd);
            }
        }

        /**
         *   入库协议
         */

        if (model.getFileId3() != null && model.getFileId3().length() > 0) {
            mProtocolPicList.clear();
            String[] fileId3List = model.getFileId3().split(",");
            for (int i = 0; i < fileId3List.length; i++) {
                PhotoData pd = new PhotoData(fileId3List[i], false);
                mProtocolPicList.add(pd);
            }
        }


        /**
         *  其他文件
         */
        if (model.getFileId4() != null && model.getFileId4().length() > 0) {
            mOtherPicList.clear();
            String[] fileId4List = model.getFileId4().split(",");
            for (int i = 0; i < fileId4List.length; i++) {
                PhotoData pd = new PhotoData(fileId4List[i], false);
                mOtherPicList.add(pd);
            }
        }
        // Redrawn after all four lists are rebuilt, so the sections reflect the loaded order.
        setupFilePic();

        // Items are loaded last, and setupPro then reports the new total to the listener.
        setupReadPro(model);


    }

    private void setupReadPro(IngoingDetailModel model) {
        // The list is replaced rather than merged, so reloading the same order does not duplicate
        // items.
        stockProList.clear();
        for (int i = 0; i < model.getGoodsList().size(); i++) {
            UploadStockProModel proModel = new UploadStockProModel();
            proModel.setPro_code(model.getGoodsList().get(i).getGoodsCode());
            proModel.setPro_num(model.getGoodsList().get(i).getGoodsNum());
            proModel.setPro_unit_price(model.getGoodsList().get(i).getGoodsAvgPrice());
            proModel.setPro_ave_price(model.getGoodsList().get(i).getGoodsAvePrice());
            proModel.setPro_price(model.getGoodsList().get(i).getGoodsPrice());
            // Null fields from the server become "" so that later code can read these strings
            // without a null check. The same rule applies to the five fields below.
            if (model.getGoodsList().get(i).getGoodsRouWei() != null && !model.getGoodsList().get(i).getGoodsRouWei().equals("")) {
                proModel.setPro_rough_weight(model.getGoodsList().get(i).getGoodsRouWei());
            } else {
                proModel.setPro_rough_weight("");
            }
            if (model.getGoodsList().get(i).getGoodsSutWei() != null && !model.getGoodsList().get(i).getGoodsSutWei().equals("")) {
                proModel.setPro_suttle_weight(model.getGoodsList().get(i).getGoodsSutWei());
            } else {
                proModel.setPro_suttle_weight("");
            }

            if (model.getGoodsList().get(i).getPackAvgPrice() != null && !model.getGoodsList().get(i).getPackAvgPrice().equals("")) {
                proModel.setPacking_unit_price(model.getGoodsList().get(i).getPackAvgPrice());
            } else {
                proModel.setPacking_unit_price("");
            }
            if (model.getGoodsList().get(i).getPackPrice() != null && !model.getGoodsList().get(i).getPackPrice().equals("")) {
                proModel.setPacking_price(model.getGoodsList().get(i).getPackPrice());
            } else {
                proModel.setPacking_price("");
            }
            if (model.getGoodsList().get(i).getLabAvgPrice() != null && !model.getGoodsList().get(i).getLabAvgPrice().equals("")) {
                proModel.setArtificial_unit_price(model.getGoodsList().get(i).getLabAvgPrice());
            } else {
                proModel.setArtificial_unit_price("");
            }
            if (model.getGoodsList().get(i).getLabPrice() != null && !model.getGoodsList().get(i).getLabPrice().equals("")) {
                proModel.setArtificial_price(model.getGoodsList().get(i).getLabPrice());
            } else {
                proModel.setArtificial_price("");
            }
            // The item total is the sum of goods, packing and labour prices. A missing or empty
            // price counts as 0.
            float pro_price = 0;
            float packing_price = 0;
            float artificial_price = 0;
            if (model.getGoodsList().get(i).getGoodsPrice() != null && !model.getGoodsList().get(i).getGoodsPrice().equals("")) {
                pro_price = Float.parseFloat(model.getGoodsList().get(i).getGoodsPrice());
            }
            if (model.getGoodsList().get(i).getPackPrice() != null && !model.getGoodsList().get(i).getPackPrice().equals("")) {
                packing_price = Float.parseFloat(model.getGoodsList().get(i).getPackPrice());
            }
            if (model.getGoodsList().get(i).getLabPrice() != null && !model.getGoodsList().get(i).getLabPrice().equals("")) {
                artificial_price = Float.parseFloat(model.getGoodsList().get(i).getLabPrice());
            }
            // For example "120.5", "10" and "4.5" give 135.0, stored as "135.0". Float arithmetic
            // can add rounding error to long decimals.
            float totalPrice = pro_price + packing_price + artificial_price;
            proModel.setTotalPrice("" + totalPrice);
            stockProList.add(proModel);
        }
        setupPro();

    }

    private void findView(View view) {
        tv_fragment_stock_ingoing_detail_shengchan_ingoing_place = (TextView) view.findViewById(R.id.tv_fragment_stock_ingoing_detail_shengchan_ingoing_place);
        ll_fragment_stock_ingoing_detail_shengchan_content = (LinearLayout) view.findViewById(R.id.ll_fragment_stock_ingoing_detail_shengchan_content);
        ll_fragment_stock_ingoing_detail_shengchan_file = (LinearLayout) view.findViewById(R.id.ll_fragment_stock_ingoing_detail_shengchan_file);
        ll_fragment_stock_outgoing_detail_production_id = (LinearLayout) view.findViewById(R.id.ll_fragment_stock_outgoing_detail_production_id);
        tv_fragment_stock_outgoing_detail_production_id = (TextView) view.findViewById(R.id.tv_fragment_stock_outgoing_detail_production_id);
    }

    private void initView(View view) {
        tv_fragment_stock_ingoing_detail_shengchan_ingoing_place.setOnClickListener(this);
        // Disabled, so taps on the place view are not delivered. The place shown is the one
        // resolved from the loaded order.
        tv_fragment_stock_ingoing_detail_shengchan_ingoing_place.setEnabled(false);
        setupFilePic();
        setupPro();
    }


    /**
     * Image slots of the row most recently built in setupFilePic for each section. Every row
     * replaces the array, so only the last row's slots stay referenced.
     */
    ImageView[] idImgs;
    ImageView[] fileImgs;
    ImageView[] protocolImgs;
    ImageView[] otherImgs;


    /**
     * Adds up every item's totalPrice as a float and reports the sum. An empty list reports 0. A
     * non-numeric totalPrice throws NumberFormatException.
     */
    private void coutPrice() {
        /**
         * 计算总价格
         */
        float totalPrice = 0;
        for (int i = 0; i < stockProList.size(); i++) {
            totalPrice = totalPrice + Float.parseFloat(stockProList.get(i).getTotalPrice());
        }
        // Throws if no listener was set through setPriceListener.
        listener.onPriceChange(totalPrice);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled child screen leaves all lists unchanged. Any other result code is handled by
        // request code.
        if (resultCode == Activity.RESULT_CANCELED) {

        } else {
            switch (requestCode) {
                case STOCK_ingoing_detail_shengchan_FILE:
                    // The old lists are emptied, and then the fields are pointed at the lists
                    // returned by the attachment editor under its four keys.
                    mIdPicList.clear();
                    mFilePicList.clear();
                    mProtocolPicList.clear();
                    mOtherPicList.clear();
                    Bundle b = intent.getExtras();
                    mIdPicList = b.getParcelableArrayList("STOCK_FILE_ID");
                    mFilePicList = b.getParcelableArrayList("STOCK_FILE_FILE");
                    mProtocolPicList = b.getParcelableArrayList("STOCK_FILE_PROTOCOL");
                    mOtherPicList = b.getParcelableArrayList("STOCK_FILE_OTHER");
                    setupFilePic();
                    break;
                case STOCK_ingoing_detail_shengchan_PRO:
                    Bundle b_pro = intent.getExtras();
                    // Rebuilds a line item from the extras written by StockProductManagerActivity.
                    // Each field is read under its own key, and totalPrice is taken as sent, not
                    // recomputed.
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

                    // -1 marks a new item, matching the -1 that setupPro passes when it opens the
                    // editor for adding. Any other value is the row position given when editing.
                    int editIndex = b_pro.getInt("editIndex");
                    if (editIndex == -1) {
                        /**
                         * 新增
                         */
                        stockProList.add(model);
                    } else {
                        // Replaces the item at the position that was passed in. The editor must
                        // return the same index it received.
                        stockProList.set(editIndex, model);
                    }
                    setupPro();
                    break;
            }
        }
    }

    /**
     * 设置单品
     */
    private void setupPro() {
        // Clears the container and redraws every row, so the index tags always match the current
        // stockProList positions.
        ll_fragment_stock_ingoing_detail_shengchan_content.removeAllViews();
        // With no items, an editable order shows a placeholder that opens the item editor in add
        // mode. A read-only order shows nothing.
        if (stockProList.size() <= 0) {
            /**
             * 没有数据
             */
            if (editType == 0) {
                // Inflated without a parent, so layout params from the XML root are not applied.
                View defaultView = LayoutInflater.from(getContext()).inflate(R.layout.view_fragment_stock_outgoing_detail_pro_default, null);
                ll_fragment_stock_ingoing_detail_shengchan_content.addView(defaultView);
                /**
                 * 设置监听
                 */
                defaultView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), StockProductManagerActivity.class);
                        intent.putExtras(StockProductManagerActivity.initParam(
                                STOCK_ingoing_detail_shengchan_PRO,
                                true,
                                editType,
                                -1,
                                null));
                        startActivityForResult(intent, STOCK_ingoing_detail_shengchan_PRO);
                    }
                });
            }
        } else {
            /**
             * 设置数据
             */
            for (int i = 0; i < stockProList.size(); i++) {
                // Each row shows the quantity, the formatted amount and a delete icon. The row is
                // tagged with its position so the click handlers can find the item.
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_fragment_stock_outgoing_detail_pro_item, null);
                ImageView iv_view_fragment_stock_outgoing_detail_pro_item = (ImageView) itemView.findViewById(R.id.iv_view_fragment_stock_outgoing_detail_pro_item);
                TextView tv_view_fragment_stock_outgoing_detail_pro_item_name = (TextView) itemView.findViewById(R.id.tv_view_fragment_stock_outgoing_detail_pro_item_name);
                TextView tv_view_fragment_stock_outgoing_detail_pro_item_number = (TextView) itemView.findViewById(R.id.tv_view_fragment_stock_outgoing_detail_pro_item_number);
                TextView tv_view_fragment_stock_outgoing_detail_pro_item_price = (TextView) itemView.findViewById(R.id.tv_view_fragment_stock_outgoing_detail_pro_item_price);
                ImageView iv_view_fragment_stock_outgoing_detail_pro_item_delete = (ImageView) itemView.findViewById(R.id.iv_view_fragment_stock_outgoing_detail_pro_item_delete);

                // The quantity is shown as "x" followed by pro_num. The amount text is formatted
                // through Util.getNumWithFormat from totalPrice.
                tv_view_fragment_stock_outgoing_detail_pro_item_number.setText("x" + stockProList.get(i).getPro_num());
                tv_view_fragment_stock_outgoing_detail_pro_item_price.setText("金额：￥" + Util.getNumWithFormat(stockProList.get(i).getTotalPrice()));

                // Delete is offered only in editable mode, the same rule that controls the add
                // rows.
                if (editType == 0) {
                    iv_view_fragment_stock_outgoing_detail_pro_item_delete.setVisibility(View.VISIBLE);
                } else {
                    iv_view_fragment_stock_outgoing_detail_pro_item_delete.setVisibility(View.GONE);
                }

                // The row's position serves as its tag. After a delete, the full rebuild assigns
                // fresh positions.
                itemView.setTag(i);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the editor with this row's position and item, so that
                        // onActivityResult can replace it at the same index.
                        int index = (int) v.getTag();
                        Intent intent = new Intent(getContext(), StockProductManagerActivity.class);
                        intent.putExtras(StockProductManagerActivity.initParam(
                                STOCK_ingoing_detail_shengchan_PRO,
                                true,
                                editType,
                                index,
                                stockProList.get(index)));
                        startActivityForResult(intent, STOCK_ingoing_detail_shengchan_PRO);
                    }
                });
                iv_view_fragment_stock_outgoing_detail_pro_item_delete.setTag(i);
                iv_view_fragment_stock_outgoing_detail_pro_item_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /**
                         * 删除
                         */
                        int index = (int) v.getTag();
                        stockProList.remove(index);
                        // rebuild so the remaining items get fresh index tags and the price is recounted
                        setupPro();

                    }
                });
                // The name and image come from the local goods table, found by the first row whose
                // goodsCode matches. If there is no match or a SQLException occurs, the row is
                // left without a name or image.
                try {
                    BaseGoodsInfoModel goodModel = ((BaseActivity) getContext()).getHelper().getDao(BaseGoodsInfoModel.class).
                            queryBuilder().where().eq("goodsCode", stockProList.get(i).getPro_code()).queryForFirst();
                    if (goodModel != null) {
                        tv_view_fragment_stock_outgoing_detail_pro_item_name.setText(goodModel.getGoodsName());

                        if (goodModel.getImageUrl() != null && !goodModel.getImageUrl().equals("")) {
                            iv_view_fragment_stock_outgoing_detail_pro_item.setTag(goodModel.getImageUrl());
                            BaseApplication.displayImageByImageLoader(goodModel.getImageUrl(), iv_view_fragment_stock_outgoing_detail_pro_item);
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                ll_fragment_stock_ingoing_detail_shengchan_content.addView(itemView);
            }
            // Editable orders get an add row after the items. It opens the editor with index -1 so
            // the result is appended.
            if (editType == 0) {
                View defaultView = LayoutInflater.from(getContext()).inflate(R.layout.view_fragment_stock_outgoing_detail_pro_item_add, null);
                ll_fragment_stock_ingoing_detail_shengchan_content.addView(defaultView);
                /**
                 * 设置监听
                 */
                defaultView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), StockProductManagerActivity.class);
                        intent.putExtras(StockProductManagerActivity.initParam(
                                STOCK_ingoing_detail_shengchan_PRO,
                                true,
                                editType,
                                -1,
                                null));
                        startActivityForResult(intent, STOCK_ingoing_detail_shengchan_PRO);
                    }
                });
            }
        }
        // Each rebuild ends by reporting the new total, so adding, editing, deleting or loading
        // items all update the listener.
        coutPrice();

    }


    /**
     * 设置附件
     */
    private void setupFilePic() {
        // Redraws the attachment area. The entry row that opens StockInputFileActivity with the
        // current four lists appears only in editable mode.
        ll_fragment_stock_ingoing_detail_shengchan_file.removeAllViews();
        if (editType == 0) {
            View defaultView = LayoutInflater.from(getContext()).inflate(R.layout.view_fragment_stock_outgoing_detail_new_file, null);
            ll_fragment_stock_ingoing_detail_shengchan_file.addView(defaultView);
            defaultView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent fileIntent = new Intent(getContext(), StockInputFileActivity.class);
                    fileIntent.putExtras(StockInputFileActivity.initParam(
                            STOCK_ingoing_detail_shengchan_FILE,
                            false,
                            mIdPicList,
                            mFilePicList,
                            mProtocolPicList,
                            mOtherPicList));
                    startActivityForResult(fileIntent, STOCK_ingoing_detail_shengchan_FILE);
                }
            });
        }
        // The four sections are drawn only when at least one category has a photo. Once any photo
        // exists, all four headers appear, including empty ones.
        if (mIdPicList.size() + mFilePicList.size() + mProtocolPicList.size() + mOtherPicList.size() > 0) {
            {
                View idV = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file, null);
                TextView tv_view_stock_detail_file_id = (TextView) idV.findViewById(R.id.tv_view_stock_detail_file);
                tv_view_stock_detail_file_id.setText("入库码单");
                LinearLayout ll_view_stock_detail_file_content_id = (LinearLayout) idV.findViewById(R.id.ll_view_stock_detail_file_content);
                // Row count is the ceiling of size / 4, with four image slots per row. 5 photos
                // give 5 % 4 = 1, so 5 / 4 + 1 = 2 rows. 0 photos give no rows.
                for (int i = 0; i < (mIdPicList.size() % 4 == 0 ? mIdPicList.size() / 4 : (mIdPicList.size() / 4) + 1); i++) {
                    View idImageView = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file_detail, null);
                    idImgs = new ImageView[4];
                    idImgs[0] = (ImageView) idImageView.findViewById(R.id.iv_view_stock_detail_file_1);
                    idImgs[1] = (ImageView) idImageView.findViewById(R.id.iv_view_stock_detail_file_2);
                    idImgs[2] = (ImageView) idImageView.findViewById(R.id.iv_view_stock_detail_file_3);
                    idImgs[3] = (ImageView) idImageView.findViewById(R.id.iv_view_stock_detail_file_4);

                    // Fills the slots of row i with photos i*4 to i*4+3, stopping at the list end.
                    // Photo 4 of 5 lands in slot 4 % 4 = 0 of the second row.
                    for (int j = i * 4; j < mIdPicList.size() && j < (i + 1) * 4; j++) {
                        if (mIdPicList.get(j).filePath.startsWith("http")) {
                            idImgs[j % 4].setTag(mIdPicList.get(j).filePath);
                            BaseApplication.displayImageByImageLoader(mIdPicList.get(j).filePath, idImgs[j % 4]);
                        } else {
                            idImgs[j % 4].setTag(Uri.fromFile(new File(mIdPicList.get(j).filePath)).toString());
                            BaseApplication.displayImageByImageLoader(Uri.fromFile(new File(mIdPicList.get(j).filePath)).toString(), idImgs[j % 4]);
                        }
                    }
                    ll_view_stock_detail_file_content_id.addView(idImageView);
                }
                // Tapping the section opens the pager over all photos in this category, starting
                // at the first one. An empty category opens nothing.
                idV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> photoList = new ArrayList<String>();
                        for (PhotoData data : mIdPicList) {
                            if (data.filePath.startsWith("http")) {
                                photoList.add(data.filePath);
                            } else {
                                photoList.add(Uri.fromFile(new File(data.filePath)).toString());
                            }
                        }
                        if (photoList.size() > 0) {
                            Intent imgIntent = new Intent(getContext(), ImagePagerActivity.class);
                            imgIntent.putExtras(ImagePagerActivity.initParam("", photoList, 0));
                            startActivity(imgIntent);
                        }
                    }
                });
                ll_fragment_stock_ingoing_detail_shengchan_file.addView(idV);
            }

            {
                // Same layout and paging as the first section, for the second attachment category
                // from fileId2.
                View FileV = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file, null);
                TextView tv_view_stock_detail_file_file = (TextView) FileV.findViewById(R.id.tv_view_stock_detail_file);
                tv_view_stock_detail_file_file.setText("入库单");
                LinearLayout ll_view_stock_detail_file_content_file = (LinearLayout) FileV.findViewById(R.id.ll_view_stock_detail_file_content);
                for (int i = 0; i < (mFilePicList.size() % 4 == 0 ? mFilePicList.size() / 4 : (mFilePicList.size() / 4) + 1); i++) {
                    View fileImageView = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file_detail, null);
                    fileImgs = new ImageView[4];
                    fileImgs[0] = (ImageView) fileImageView.findViewById(R.id.iv_view_stock_detail_file_1);
                    fileImgs[1] = (ImageView) fileImageView.findViewById(R.id.iv_view_stock_detail_file_2);
                    fileImgs[2] = (ImageView) fileImageView.findViewById(R.id.iv_view_stock_detail_file_3);
                    fileImgs[3] = (ImageView) fileImageView.findViewById(R.id.iv_view_stock_detail_file_4);

                    for (int j = i * 4; j < mFilePicList.size() && j < (i + 1) * 4; j++) {
                        if (mFilePicList.get(j).filePath.startsWith("http")) {
                            fileImgs[j % 4].setTag(mFilePicList.get(j).filePath);
                            BaseApplication.displayImageByImageLoader(mFilePicList.get(j).filePath, fileImgs[j % 4]);
                        } else {
                            fileImgs[j % 4].setTag(Uri.fromFile(new File(mFilePicList.get(j).filePath)).toString());
                            BaseApplication.displayImageByImageLoader(Uri.fromFile(new File(mFilePicList.get(j).filePath)).toString(), fileImgs[j % 4]);
                        }
                    }
                    ll_view_stock_detail_file_content_file.addView(fileImageView);
                }
                FileV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> photoList = new ArrayList<String>();
                        for (PhotoData data : mFilePicList) {
                            if (data.filePath.startsWith("http")) {
                                photoList.add(data.filePath);
                            } else {
                                photoList.add(Uri.fromFile(new File(data.filePath)).toString());
                            }
                        }
                        if (photoList.size() > 0) {
                            Intent imgIntent = new Intent(getContext(), ImagePagerActivity.class);
                            imgIntent.putExtras(ImagePagerActivity.initParam("", photoList, 0));
                            startActivity(imgIntent);
                        }
                    }
                });
                ll_fragment_stock_ingoing_detail_shengchan_file.addView(FileV);

            }
            {
                // Same layout and paging, for the third attachment category from fileId3.
                View protocolV = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file, null);
                TextView tv_view_stock_detail_file_protocol = (TextView) protocolV.findViewById(R.id.tv_view_stock_detail_file);
                tv_view_stock_detail_file_protocol.setText("运输协议");
                LinearLayout ll_view_stock_detail_file_content_protocol = (LinearLayout) protocolV.findViewById(R.id.ll_view_stock_detail_file_content);
                for (int i = 0; i < (mProtocolPicList.size() % 4 == 0 ? mProtocolPicList.size() / 4 : (mProtocolPicList.size() / 4) + 1); i++) {
                    View protocolImageView = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file_detail, null);
                    protocolImgs = new ImageView[4];
                    protocolImgs[0] = (ImageView) protocolImageView.findViewById(R.id.iv_view_stock_detail_file_1);
                    protocolImgs[1] = (ImageView) protocolImageView.findViewById(R.id.iv_view_stock_detail_file_2);
                    protocolImgs[2] = (ImageView) protocolImageView.findViewById(R.id.iv_view_stock_detail_file_3);
                    protocolImgs[3] = (ImageView) protocolImageView.findViewById(R.id.iv_view_stock_detail_file_4);

                    for (int j = i * 4; j < mProtocolPicList.size() && j < (i + 1) * 4; j++) {
                        if (mProtocolPicList.get(j).filePath.startsWith("http")) {
                            protocolImgs[j % 4].setTag(mProtocolPicList.get(j).filePath);
                            BaseApplication.displayImageByImageLoader(mProtocolPicList.get(j).filePath, protocolImgs[j % 4]);
                        } else {
                            protocolImgs[j % 4].setTag(Uri.fromFile(new File(mProtocolPicList.get(j).filePath)).toString());
                            BaseApplication.displayImageByImageLoader(Uri.fromFile(new File(mProtocolPicList.get(j).filePath)).toString(), protocolImgs[j % 4]);
                        }
                    }
                    ll_view_stock_detail_file_content_protocol.addView(protocolImageView);
                }
                protocolV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> photoList = new ArrayList<String>();
                        for (PhotoData data : mProtocolPicList) {
                            if (data.filePath.startsWith("http")) {
                                photoList.add(data.filePath);
                            } else {
                                photoList.add(Uri.fromFile(new File(data.filePath)).toString());
                            }
                        }
                        if (photoList.size() > 0) {
                            Intent imgIntent = new Intent(getContext(), ImagePagerActivity.class);
                            imgIntent.putExtras(ImagePagerActivity.initParam("", photoList, 0));
                            startActivity(imgIntent);
                        }
                    }
                });
                ll_fragment_stock_ingoing_detail_shengchan_file.addView(protocolV);

            }
            {
                // Same layout and paging, for the fourth category from fileId4.
                View otherV = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file, null);
                TextView tv_view_stock_detail_file_other = (TextView) otherV.findViewById(R.id.tv_view_stock_detail_file);
                tv_view_stock_detail_file_other.setText("其他");
                LinearLayout ll_view_stock_detail_file_content_other = (LinearLayout) otherV.findViewById(R.id.ll_view_stock_detail_file_content);
                for (int i = 0; i < (mOtherPicList.size() % 4 == 0 ? mOtherPicList.size() / 4 : (mOtherPicList.size() / 4) + 1); i++) {
                    View otherImageView = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file_detail, null);
                    otherImgs = new ImageView[4];
                    otherImgs[0] = (ImageView) otherImageView.findViewById(R.id.iv_view_stock_detail_file_1);
                    otherImgs[1] = (ImageView) otherImageView.findViewById(R.id.iv_view_stock_detail_file_2);
                    otherImgs[2] = (ImageView) otherImageView.findViewById(R.id.iv_view_stock_detail_file_3);
                    otherImgs[3] = (ImageView) otherImageView.findViewById(R.id.iv_view_stock_detail_file_4);

                    for (int j = i * 4; j < mOtherPicList.size() && j < (i + 1) * 4; j++) {
                        if (mOtherPicList.get(j).filePath.startsWith("http")) {
                            otherImgs[j % 4].setTag(mOtherPicList.get(j).filePath);
                            BaseApplication.displayImageByImageLoader(mOtherPicList.get(j).filePath, otherImgs[j % 4]);
                        } else {
                            otherImgs[j % 4].setTag(Uri.fromFile(new File(mOtherPicList.get(j).filePath)).toString());
                            BaseApplication.displayImageByImageLoader(Uri.fromFile(new File(mOtherPicList.get(j).filePath)).toString(), otherImgs[j % 4]);
                        }
                    }
                    ll_view_stock_detail_file_content_other.addView(otherImageView);
                }
                otherV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> photoList = new ArrayList<String>();
                        for (PhotoData data : mOtherPicList) {
                            if (data.filePath.startsWith("http")) {
                                photoList.add(data.filePath);
                            } else {
                                photoList.add(Uri.fromFile(new File(data.filePath)).toString());
                            }
                        }
                        if (photoList.size() > 0) {
                            Intent imgIntent = new Intent(getContext(), ImagePagerActivity.class);
                            imgIntent.putExtras(ImagePagerActivity.initParam("", photoList, 0));
                            startActivity(imgIntent);

                        }
                    }
                });
                ll_fragment_stock_ingoing_detail_shengchan_file.addView(otherV);

            }
        }

    }

    /**
     * 设置监听
     *
     * @param listener
     */
    public void setPriceListener(OnPriceChangeListener listener) {
        // Must be called before the view is created, because setupPro runs coutPrice during
        // initView.
        this.listener = listener;
    }


    private void showSelectNetPlace() {
        // Clears any choice left from an earlier open, so an earlier tap is not taken as this
        // dialog's choice.
        tempNet = null;
        String[] selectStr = new String[netPlaceList.size()];
        for (int i = 0; i < netPlaceList.size(); i++) {
            selectStr[i] = netPlaceList.get(i).getNetName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setTitle("请选择入库网点");

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                tempNet = null;
            }
        });

        // The first entry is shown as checked, but tempNet stays null until the user taps an item.
        builder.setSingleChoiceItems(selectStr, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the position in selectStr, which was built in netPlaceList order, so it
                // indexes the same place.
                tempNet = netPlaceList.get(which);
            }
        });


        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming without a tap takes the first place, matching the entry shown
                        // as checked. An empty list leaves currentNet null and the text unchanged.
                        if (tempNet == null) {
                            currentNet = netPlaceList.size() > 0 ? netPlaceList.get(0) : null;
                        } else {
                            currentNet = tempNet;
                            tempNet = null;
                        }
                        if (currentNet != null) {
                            tv_fragment_stock_ingoing_detail_shengchan_ingoing_place.setText(currentNet.getNetName());
                        }
                    }
                });

        // Both cancelling and the negative button drop the pending choice and keep currentNet as
        // it was.
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tempNet = null;
                    }
                });
        builder.show();
    }

    private void loadBaseData() {
        // Loads the places into netPlaceList. The callback result is cast to a list of
        // BaseNetPlaceModel. A failure leaves the list as it was, and the picker and setupData
        // then work with that list.
        new QueryBaseNetPlace(new LoadDataListener() {
            @Override
            public void onDataLoadSuccess(Object result) {
                // The list is cleared first so that repeated loads replace the places rather than
                // append them.
                netPlaceList.clear();
                for (BaseNetPlaceModel model : (ArrayList<BaseNetPlaceModel>) result) {
                    netPlaceList.add(model);
                }
            }

            @Override
            public void onDataLoadFail(int errorNo, String info) {

            }
        }).runLocalData();
    }
}
