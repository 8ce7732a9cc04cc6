/*
 * Shows one inbound transfer batch inside a stock-edit screen, lets the user adjust its goods and
 * attached pictures, and submits it. Creating the view fetches the list of nets first. Only after
 * that list is parsed does the batch detail load by orderId, so that setupData can turn net ids
 * into names. setupData fills the header fields, the four picture lists and stockProList, and
 * setupFilePic and setupPro rebuild their containers from that shared state; setupPro ends by
 * pushing a recomputed total to the price listener. Item and picture editing happen in other
 * activities whose results return through onActivityResult, and setupSubmit uploads the current
 * state after the user confirms.
 */
package com.teldanix.livestockmall2b.business.activitys.stock.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.teldanix.livestockmall2b.business.data.model.IngoingDetailModel;
import com.teldanix.livestockmall2b.business.data.model.NetAllModel;
import com.teldanix.livestockmall2b.business.data.model.PhotoData;
import com.teldanix.livestockmall2b.business.data.model.UploadIngoingDiaoboModel;
import com.teldanix.livestockmall2b.business.data.model.UploadStockProModel;
import com.teldanix.livestockmall2b.business.data.network.api.Api_query_all_net;
import com.teldanix.livestockmall2b.business.data.network.api.Api_query_enter_batch_detail;
import com.teldanix.livestockmall2b.business.data.network.api.Api_upload_ingoing_diaobo;
import com.teldanix.livestockmall2b.business.data.network.api.NetworkTaskListner;
import com.google.gson.Gson;

import java.io.File;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Arguments must be built with initParam, and setPriceListener must be called before the view is
 * created: initView calls setupPro, which ends in coutPrice, and coutPrice uses the listener
 * without checking it for null.
 */
public class StockIngoingDetailDiaoboFragment extends BaseLazyFragment implements View.OnClickListener {

    // Request codes
    public static final int STOCK_ingoing_detail_DIAOBO_FILE = 1;
    /**
     * Request codes for startActivityForResult: 1 opens the picture screen and 2 opens the item
     * screen to add or edit one goods item; onActivityResult branches on these two values.
     */
    public static final int STOCK_ingoing_detail_DIAOBO_PRO = 2;

    private View thisView;

    /**
     * Header views filled by setupData. The TextViews are plain labels, and every EditText below
     * is disabled as soon as a batch detail has been applied.
     */
    private TextView tv_fragment_stock_ingoing_detail_diaobo_id;
    private TextView tv_fragment_stock_ingoing_detail_diaobo_receive_place;
    private TextView tv_fragment_stock_ingoing_detail_diaobo_leave_person;
    private TextView tv_fragment_stock_ingoing_detail_diaobo_leave_phone;
    private TextView tv_fragment_stock_ingoing_detail_diaobo_send_place;
    private EditText et_fragment_stock_ingoing_detail_diaobo_send_comp;
    private EditText et_fragment_stock_ingoing_detail_diaobo_send_person;
    private EditText et_fragment_stock_ingoing_detail_diaobo_send_phone;
    private EditText et_fragment_stock_ingoing_detail_diaobo_send_price;
    private EditText et_fragment_stock_ingoing_detail_diaobo_waybill_id;

    /**
     * Rebuilt by setupPro with one row per goods item, plus a placeholder or an add entry
     * depending on editType.
     */
    private LinearLayout ll_fragment_stock_ingoing_detail_diaobo_content;
    /**
     * Rebuilt by setupFilePic with the add-pictures entry and the four labelled picture groups.
     */
    private LinearLayout ll_fragment_stock_ingoing_detail_diaobo_file;

    /**
     * Goods rows in display order. A row's position is the index sent to the item screen and read
     * back as editIndex, and each entry's totalPrice string must parse as a number, because
     * coutPrice and setupSubmit both parse it.
     */
    private ArrayList<UploadStockProModel> stockProList = new ArrayList<>();


    /**
     * Thumbnail slots of the row setupFilePic is currently building. Each array is replaced for
     * every row, so after a rebuild it holds only the last row of its group.
     */
    ImageView[] idImgs;
    ImageView[] fileImgs;
    ImageView[] protocolImgs;
    ImageView[] otherImgs;
    /**
     * Last batch detail parsed in loadCurrentData; null until that response arrives.
     */
    IngoingDetailModel detailModel = null;

    /**
     * Taken from the arguments by getParam. editType 0 enables adding, deleting and editing goods
     * and adding pictures, and 3 enables adding pictures only. Other values draw rows without add
     * or delete, though the rows can still be opened. A null orderId means no detail is fetched.
     */
    private int editType = 0;
    private String orderId = null;

    /**
     * Receives the running total from coutPrice; it must be set before setupPro first runs.
     */
    private OnPriceChangeListener listener;

    /**
     * Picture lists for the four attachment groups, in the order they are drawn and passed to the
     * upload. setupData fills them from comma-separated file ids, and a result from the picture
     * screen replaces all four as whole lists.
     */
    private ArrayList<PhotoData> mIdPicList = new ArrayList<PhotoData>();
    private ArrayList<PhotoData> mFilePicList = new ArrayList<PhotoData>();
    private ArrayList<PhotoData> mProtocolPicList = new ArrayList<PhotoData>();
    private ArrayList<PhotoData> mOtherPicList = new ArrayList<PhotoData>();


    /**
     * Nets from loadBaseData, used only to map net ids to display names in setupData.
     */
    private ArrayList<NetAllModel> allPlaceList = new ArrayList<NetAllModel>();



    /**
     * Set at the end of onCreateView, so a call to onVisible before the views exist loads nothing.
     */
    private boolean isPrepared;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // loadBaseData starts here, before getParam has run. orderId is read only when
        // loadCurrentData runs, not at this point.
        thisView = inflater.inflate(R.layout.fragment_stock_ingoing_detail_diaobo, container, false);
        findView(thisView);
        loadBaseData();
        isPrepared = true;
        return thisView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getParam has to come before initView, because setupFilePic and setupPro branch on
        // editType. onVisible starts another fetch of the net list, and that fetch also reloads
        // the detail.
        getParam();
        onVisible();
        initView(view);
    }

    @Override
    protected void onVisible() {
        // Skipped until onCreateView has inflated and bound the views that loadData's results are
        // written into.
        if (isPrepared) {
            loadData();
        }
    }

    @Override
    protected void onInvisible() {

    }

    /**
     * Reloads the net list, and through it the batch detail; nothing else is refreshed here.
     */
    private void loadData() {
        loadBaseData();
    }

    /**
     * Fetches the batch detail for orderId and hands it to setupData. With a null orderId nothing
     * happens and no progress indicator is shown.
     */
    private void loadCurrentData() {
        if (orderId != null) {
            ((BaseActivity) getContext()).ShowProgress();
            new Api_query_enter_batch_detail(new NetworkTaskListner() {
                @Override
                public void onSuccess(Object result) {
                    ((BaseActivity) getContext()).HideProgress();
                    Gson gson = new Gson();
                    try {
                        // The result is parsed as JSON, and its "data" object is mapped onto
                        // IngoingDetailModel by Gson. A JSONException is only logged, which leaves
                        // the screen unchanged with the progress indicator already hidden.
                        JSONObject jsonObject = new JSONObject(result.toString());
                        JSONObject data = jsonObject.optJSONObject("data");
                        detailModel = gson.fromJson(data.toString(), IngoingDetailModel.class);
                        setupData(detailModel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(int errorNo, String info) {
                    ((BaseActivity) getContext()).HideProgress();
                    ToastUtil.showToast(getContext(), info);
                }

                @Override
                public void onTokenTimeOut(boolean isRefreshToken) {

                }
            }, orderId).excute();
        }
    }

    /**
     * Copies the batch detail into the header, the picture lists and stockProList, then rebuilds
     * both containers. Net names come from a linear search of allPlaceList by id; an id with no
     * match leaves the label's previous text.
     */
    private void setupData(IngoingDetailModel model) {
        for (NetAllModel m : allPlaceList) {
            if (m.getId().equals(model.getEnterNetId())) {
                tv_fragment_stock_ingoing_detail_diaobo_receive_place.setText(m.getNetName());
                break;
            }
        }
        // The leaving net is optional; when its id is null the send-place label is left as it was.
        if (model.getLeaveNetId() != null) {
            for (NetAllModel m : allPlaceList) {
                if (m.getId().equals(model.getLeaveNetId())) {
                    tv_fragment_stock_ingoing_detail_diaobo_send_place.setText(m.getNetName());
                    break;
                }
            }
        }
        // The batch id is also stored as the view's tag, and the click handler reads it back from
        // the tag to open StockCheckActivity for that batch.
        tv_fragment_stock_ingoing_detail_diaobo_id.setText(model.getLeaveBatId());
        tv_fragment_stock_ingoing_detail_diaobo_id.setTag(model.getLeaveBatId());
        tv_fragment_stock_ingoing_detail_diaobo_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String batId = (String) v.getTag();
                Intent intent = new Intent(getContext(), StockCheckActivity.class);
                intent.putExtras(StockCheckActivity.initParam("0007", batId));
                getContext().startActivity(intent);
            }
        });
        tv_fragment_stock_ingoing_detail_diaobo_leave_person.setText(model.getSendMan());
        tv_fragment_stock_ingoing_detail_diaobo_leave_phone.setText(model.getSendPhone());
        et_fragment_stock_ingoing_detail_diaobo_send_comp.setText(model.getTranComName());
        et_fragment_stock_ingoing_detail_diaobo_send_person.setText(model.getTranMan());
        et_fragment_stock_ingoing_detail_diaobo_send_phone.setText(model.getTranPhone());
        et_fragment_stock_ingoing_detail_diaobo_send_price.setText(model.getTranPrice());
        et_fragment_stock_ingoing_detail_diaobo_waybill_id.setText(model.getWaybillId());

        // Once a detail is applied the transport fields become read-only. Their text is still what
        // coutPrice adds and what setupSubmit sends as the transport price.
        et_fragment_stock_ingoing_detail_diaobo_send_person.setEnabled(false);
        et_fragment_stock_ingoing_detail_diaobo_send_phone.setEnabled(false);
        et_fragment_stock_ingoing_detail_diaobo_send_comp.setEnabled(false);
        et_fragment_stock_ingoing_detail_diaobo_send_person.setEnabled(false);
        et_fragment_stock_ingoing_detail_diaobo_send_phone.setEnabled(false);
        et_fragment_stock_ingoing_detail_diaobo_send_price.setEnabled(false);
        et_fragment_stock_ingoing_detail_diaobo_waybill_id.setEnabled(false);

        // Each fileIdN field is a comma-separated list of file ids; for example "a,b,c" yields
        // three PhotoData entries. A list is cleared and refilled only when its field is
        // non-empty, so a null or empty field keeps whatever the list already held.
        if (model.getFileId1() != null && model.getFileId1().length() > 0) {
            mIdPicList.clear();
            String[] fileId1List = model.getFileId1().split(",");
            for (int i = 0; i < fileId1List.length; i++) {
                PhotoData pd = new PhotoData(fileId1List[i], false);
                mIdPicList.add(pd);
            }
        }
        if (model.getFileId2() != null && model.getFileId2().length() > 0) {
            mFilePicList.clear();
            String[] fileId2List = model.getFileId2().split(",");
            for (int i = 0; i < fileId2List.length; i++) {
                PhotoData pd = new PhotoData(fileId2List[i], false);
                mFilePicList.add(pd);
            }
        }
        if (model.getFileId3() != null && model.getFileId3().length() > 0) {
            mProtocolPicList.clear();
            String[] fileId3List = model.getFileId3().split(",");
            for (int i = 0; i < fileId3List.length; i++) {
                PhotoData pd = new PhotoData(fileId3List[i], false);
                mProtocolPicList.add(pd);
            }
        }
        if (model.getFileId4() != null && model.getFileId4().length() > 0) {
            mOtherPicList.clear();
            String[] fileId4List = model.getFileId4().split(",");
            for (int i = 0; i < fileId4List.length; i++) {
                PhotoData pd = new PhotoData(fileId4List[i], false);
                mOtherPicList.add(pd);
            }
        }
        setupFilePic();
        setupReadPro(model);
    }


    /**
     * Rebuilds stockProList from the detail's goods list, with one UploadStockProModel per goods
     * entry in the same order, each keeping the server id.
     */
    private void setupReadPro(IngoingDetailModel model) {
        stockProList.clear();
        for (int i = 0; i < model.getGoodsList().size(); i++) {
            UploadStockProModel proModel = new UploadStockProModel();
            proModel.setId(model.getGoodsList().get(i).getId());
            proModel.setPro_code(model.getGoodsList().get(i).getGoodsCode());
            proModel.setPro_num(model.getGoodsList().get(i).getGoodsNum());
            proModel.setPro_unit_price(model.getGoodsList().get(i).getGoodsAvgPrice());
            proModel.setPro_ave_price(model.getGoodsList().get(i).getGoodsAvePrice());
            proModel.setPro_price(model.getGoodsList().get(i).getGoodsPrice());
            // Weights and the packing and labour prices are optional: null or empty becomes "",
            // and setupSubmit sends it that way.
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


            // An item's total is goods price + packing price + labour price, each counted as 0
            // when null or empty. For example, "120.5", "" and "3" give 123.5f, stored as the
            // string "123.5". A non-numeric value throws NumberFormatException here.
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
            float totalPrice = pro_price + packing_price + artificial_price;
            proModel.setTotalPrice("" + totalPrice);
            stockProList.add(proModel);
        }
        // Redraws the rows and, through coutPrice, reports the new total.
        setupPro();
    }


    /**
     * Binds the view fields; it must run before any setup method, since they all write to these
     * fields.
     */
    private void findView(View view) {
        tv_fragment_stock_ingoing_detail_diaobo_id = (TextView) view.findViewById(R.id.tv_fragment_stock_ingoing_detail_diaobo_id);
        tv_fragment_stock_ingoing_detail_diaobo_receive_place = (TextView) view.findViewById(R.id.tv_fragment_stock_ingoing_detail_diaobo_receive_place);
        tv_fragment_stock_ingoing_detail_diaobo_leave_person = (TextView) view.findViewById(R.id.tv_fragment_stock_ingoing_detail_diaobo_leave_person);
        tv_fragment_stock_ingoing_detail_diaobo_leave_phone = (TextView) view.findViewById(R.id.tv_fragment_stock_ingoing_detail_diaobo_leave_phone);
        tv_fragment_stock_ingoing_detail_diaobo_send_place = (TextView) view.findViewById(R.id.tv_fragment_stock_ingoing_detail_diaobo_send_place);
        et_fragment_stock_ingoing_detail_diaobo_send_comp = (EditText) view.findViewById(R.id.et_fragment_stock_ingoing_detail_diaobo_send_comp);
        et_fragment_stock_ingoing_detail_diaobo_send_person = (EditText) view.findViewById(R.id.et_fragment_stock_ingoing_detail_diaobo_send_person);
        et_fragment_stock_ingoing_detail_diaobo_send_phone = (EditText) view.findViewById(R.id.et_fragment_stock_ingoing_detail_diaobo_send_phone);
        et_fragment_stock_ingoing_detail_diaobo_send_price = (EditText) view.findViewById(R.id.et_fragment_stock_ingoing_detail_diaobo_send_price);
        et_fragment_stock_ingoing_detail_diaobo_waybill_id = (EditText) view.findViewById(R.id.et_fragment_stock_ingoing_detail_diaobo_waybill_id);
        ll_fragment_stock_ingoing_detail_diaobo_content = (LinearLayout) view.findViewById(R.id.ll_fragment_stock_ingoing_detail_diaobo_content);
        ll_fragment_stock_ingoing_detail_diaobo_file = (LinearLayout) view.findViewById(R.id.ll_fragment_stock_ingoing_detail_diaobo_file);
    }

    /**
     * Both net labels are disabled whatever the editType. The two rebuilds draw the lists as they
     * stand when the view is created, and setupData rebuilds them again once a detail arrives.
     */
    private void initView(View view) {
        tv_fragment_stock_ingoing_detail_diaobo_receive_place.setEnabled(false);
        tv_fragment_stock_ingoing_detail_diaobo_send_place.setEnabled(false);
        setupFilePic();
        setupPro();
    }

    /**
     * Sums every item's totalPrice as a float, adds the transport price when its text is not empty
     * after removing spaces, and reports the sum. For example, items "100.5" and "20" with
     * transport "9.5" report 130.0.
     */
    private void coutPrice() {
        float totalPrice = 0;
        for (int i = 0; i < stockProList.size(); i++) {
            totalPrice += Float.parseFloat(stockProList.get(i).getTotalPrice());
        }
        if (!et_fragment_stock_ingoing_detail_diaobo_send_price.getText().toString().replace(" ", "").equals("")) {
            totalPrice += Float.parseFloat(et_fragment_stock_ingoing_detail_diaobo_send_price.getText().toString());
        }
        listener.onPriceChange(totalPrice);
    }

    /**
     * Builds the arguments that getParam expects, stored under the keys "editType" and "orderId".
     */
    public static Bundle initParam(int editType, String orderId) {
        Bundle b = new Bundle();
        b.putInt("editType", editType);
        b.putString("orderId", orderId);
        return b;
    }

    /**
     * Requires arguments built by initParam. Under Bundle's defaults, a missing editType reads as
     * 0 and a missing orderId reads as null.
     */
    private void getParam() {
        editType = getArguments().getInt("editType");
        orderId = getArguments().getString("orderId");
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * With no items it shows a notice, asks the host to scroll, and returns false; in that case
     * the host must be a StockIngoingEditActivity. Otherwise it returns true as soon as the
     * confirmation dialog is shown. The upload starts only on confirm, so true does not mean the
     * upload succeeded.
     */
    public boolean setupSubmit() {
        boolean submitted;
        if (stockProList.size() <= 0) {
            ((StockIngoingEditActivity) getContext()).showNotice("请添加单品");
            ((StockIngoingEditActivity) getContext()).reloacationSV(ll_fragment_stock_ingoing_detail_diaobo_content.getScrollX(),
                    ll_fragment_stock_ingoing_detail_diaobo_content.getScrollY());
            submitted = false;
        } else {
            ((BaseActivity) getContext()).showAlertDialog(new BaseActivity.OnDialogDismissListener() {
                @Override
                public void onConfirm() {
                    // Each item becomes one JSON object under the key names the upload uses. If
                    // building an object throws, that item is logged and left out of the array.
                    JSONArray goodsArray = new JSONArray();
                    for (UploadStockProModel model : stockProList) {
                        JSONObject goodObj = new JSONObject();
                        try {
                            goodObj.put("id", model.getId());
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

                    UploadIngoingDiaoboModel model = new UploadIngoingDiaoboModel();
                    model.setId(orderId);

                    // Here the batch amount is summed with BigDecimal from the trimmed strings,
                    // not with float as in coutPrice, and is sent as the text of its double value.
                    // For example, "100.5" and "20" plus transport "9.5" give "130.0". A
                    // non-numeric string throws NumberFormatException.
                    BigDecimal totalPrice = BigDecimal.ZERO;
                    for (int i = 0; i < stockProList.size(); i++) {
                        totalPrice = totalPrice.add(new BigDecimal(stockProList.get(i).getTotalPrice().trim()));
                    }
                    if (!et_fragment_stock_ingoing_detail_diaobo_send_price.getText().toString().replace(" ", "").equals("")) {
                        totalPrice = totalPrice.add(new BigDecimal(et_fragment_stock_ingoing_detail_diaobo_send_price.getText().toString().trim()));
                    }
                    model.setBatchAmt("" + totalPrice.doubleValue());
                    // This is the number of rows, not the total quantity; two rows of five units
                    // each give "2".
                    model.setGoodsTypeNum("" + stockProList.size());
                    // The transport price is sent as the raw field text, while the amount above
                    // used its trimmed value.
                    model.setTranPrice(et_fragment_stock_ingoing_detail_diaobo_send_price.getText().toString());
                    model.setGoodsList(goodsArray.toString());
                    ((BaseActivity) getContext()).ShowProgress();
                    // The four picture lists are passed as they stand at confirm time. On success
                    // the host activity is finished before the toast is shown.
                    new Api_upload_ingoing_diaobo(new NetworkTaskListner() {
                        @Override
                        public void onSuccess(Object result) {
                            ((BaseActivity) getContext()).HideProgress();
                            ((BaseActivity) getContext()).finish();
                            ToastUtil.showToast(getContext(), "提交成功");
                        }

                        @Override
                        public void onFail(int errorNo, String info) {
                            ToastUtil.showToast(getContext(), info);
                            ((BaseActivity) getContext()).HideProgress();
                        }

                        @Override
                        public void onTokenTimeOut(boolean isRefreshToken) {

                        }
                    }, model, mIdPicList, mFilePicList, mProtocolPicList, mOtherPicList).excute();
                }
            }, "是否确认入库？");
            submitted = true;
        }
        return submitted;
    }

    public void setPriceListener(OnPriceChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a cancelled result is ignored; any other result code is processed and its intent
        // extras are read.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {
            case STOCK_ingoing_detail_DIAOBO_FILE: {
                // The old lists are cleared and then replaced by the returned ones. The result
                // must therefore carry all four keys, because setupFilePic calls size() on each
                // list.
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
            }
            break;
            case STOCK_ingoing_detail_DIAOBO_PRO: {
                // Builds one item from the string extras the item screen returns. editIndex -1
                // appends it and any other value replaces that row. Under Bundle's default, a
                // missing editIndex reads as 0 and replaces the first row.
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
                if (editIndex == -1) {
                    stockProList.add(model);
                } else {
                    // keep the id of the item being replaced
                    model.setId(stockProList.get(editIndex).getId());
                    stockProList.set(editIndex, model);
                }
                // Redraws the rows and reports the new total through coutPrice.
                setupPro();
            }
            break;
            default:
                break;
        }
    }


    /**
     * Rebuilds the goods container from stockProList and ends with coutPrice, so each change to
     * the list that passes through here also refreshes the reported total.
     */
    private void setupPro() {
        ll_fragment_stock_ingoing_detail_diaobo_content.removeAllViews();
        if (stockProList.size() <= 0) {
            // With no items, only editType 0 gets a placeholder, which opens the item screen in
            // add mode (index -1, no item); other types leave the container empty.
            if (editType == 0) {
                View defaultView = LayoutInflater.from(getContext()).inflate(R.layout.view_fragment_stock_outgoing_detail_pro_default, null);
                ll_fragment_stock_ingoing_detail_diaobo_content.addView(defaultView);
                defaultView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), StockProductManagerActivity.class);
                        intent.putExtras(StockProductManagerActivity.initParam(StockIngoingDetailDiaoboFragment.STOCK_ingoing_detail_DIAOBO_PRO, true, editType, -1, null));
                        startActivityForResult(intent, StockIngoingDetailDiaoboFragment.STOCK_ingoing_detail_DIAOBO_PRO);
                    }
                });
            }

        } else {
            for (int i = 0; i < stockProList.size(); i++) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_fragment_stock_outgoing_detail_pro_item, null);
                ImageView iv_view_fragment_stock_outgoing_detail_pro_item = (ImageView) itemView.findViewById(R.id.iv_view_fragment_stock_outgoing_detail_pro_item);
                TextView tv_view_fragment_stock_outgoing_detail_pro_item_name = (TextView) itemView.findViewById(R.id.tv_view_fragment_stock_outgoing_detail_pro_item_name);
                TextView tv_view_fragment_stock_outgoing_detail_pro_item_number = (TextView) itemView.findViewById(R.id.tv_view_fragment_stock_outgoing_detail_pro_item_number);
                TextView tv_view_fragment_stock_outgoing_detail_pro_item_price = (TextView) itemView.findViewById(R.id.tv_view_fragment_stock_outgoing_detail_pro_item_price);
                ImageView iv_view_fragment_stock_outgoing_detail_pro_item_delete = (ImageView) itemView.findViewById(R.id.iv_view_fragment_stock_outgoing_detail_pro_item_delete);

                // The quantity is shown as "x" followed by the raw quantity string, and the amount
                // as Util.getNumWithFormat applied to the item's totalPrice.
                tv_view_fragment_stock_outgoing_detail_pro_item_number.setText("x" + stockProList.get(i).getPro_num());
                tv_view_fragment_stock_outgoing_detail_pro_item_price.setText("金额：￥" + Util.getNumWithFormat(stockProList.get(i).getTotalPrice()));
                // Deleting is offered only in editType 0; in other types the icon is removed from
                // layout.
                if (editType == 0) {
                    iv_view_fragment_stock_outgoing_detail_pro_item_delete.setVisibility(View.VISIBLE);
                } else {
                    iv_view_fragment_stock_outgoing_detail_pro_item_delete.setVisibility(View.GONE);
                }

                // Tapping a row opens the item screen with that row's index and model in every
                // editType, and onActivityResult reads the index back as editIndex to replace that
                // row.
                itemView.setTag(i);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) v.getTag();
                        Intent intent = new Intent(getContext(), StockProductManagerActivity.class);
                        intent.putExtras(StockProductManagerActivity.initParam(StockIngoingDetailDiaoboFragment.STOCK_ingoing_detail_DIAOBO_PRO, true, editType, index, stockProList.get(index)));
                        startActivityForResult(intent, StockIngoingDetailDiaoboFragment.STOCK_ingoing_detail_DIAOBO_PRO);
                    }
                });

                iv_view_fragment_stock_outgoing_detail_pro_item_delete.setTag(i);
                iv_view_fragment_stock_outgoing_detail_pro_item_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) v.getTag();
                        // index is a primitive int, so the list's positional remove(int) overload
                        // runs, not remove(Object).
                        stockProList.remove(index);
                        // rebuild so the remaining rows get current indexes
                        setupPro();
                    }
                });

                try {
                    // The name and image come from the local goods table, looked up by goods code;
                    // a code with no local record leaves goodModel null and both unset.
                    BaseGoodsInfoModel goodModel = ((BaseActivity) getContext()).getHelper().getDao(BaseGoodsInfoModel.class).queryBuilder().where().eq("goodsCode", stockProList.get(i).getPro_code()).queryForFirst();
                    if (goodModel != null) {
                        tv_view_fragment_stock_outgoing_detail_pro_item_name.setText(goodModel.getGoodsName());
                        if (goodModel.getImageUrl() != null && !goodModel.getImageUrl().equals("")) {
                            iv_view_fragment_stock_outgoing_detail_pro_item.setTag(goodModel.getImageUrl());
                            // The image URL is also kept as the thumbnail's tag.
                            BaseApplication.displayImageByImageLoader(goodModel.getImageUrl(), iv_view_fragment_stock_outgoing_detail_pro_item);
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                ll_fragment_stock_ingoing_detail_diaobo_content.addView(itemView);

            }
            // In editType 0 an add entry follows the rows; like the empty placeholder, it opens
            // the item screen in add mode.
            if (editType == 0) {
                View defaultView = LayoutInflater.from(getContext()).inflate(R.layout.view_fragment_stock_outgoing_detail_pro_item_add, null);
                ll_fragment_stock_ingoing_detail_diaobo_content.addView(defaultView);
                defaultView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), StockProductManagerActivity.class);
                        intent.putExtras(StockProductManagerActivity.initParam(StockIngoingDetailDiaoboFragment.STOCK_ingoing_detail_DIAOBO_PRO, true, editType, -1, null));
                        startActivityForResult(intent, StockIngoingDetailDiaoboFragment.STOCK_ingoing_detail_DIAOBO_PRO);
                    }
                });
            }
        }
        // Runs in the empty case too, so the listener then receives only the transport price, or
        // 0.
        coutPrice();
    }


    // Each picture group is laid out in rows of four thumbnails.
    private void setupFilePic() {
        // Rebuilds the picture container. editType 0 or 3 adds an entry that opens the picture
        // screen with the current four lists, and its result comes back under request code 1.
        ll_fragment_stock_ingoing_detail_diaobo_file.removeAllViews();
        if (editType == 0 || editType == 3) {
            View defaultView = LayoutInflater.from(getContext()).inflate(R.layout.view_fragment_stock_outgoing_detail_new_file, null);
            ll_fragment_stock_ingoing_detail_diaobo_file.addView(defaultView);
            defaultView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent fileIntent = new Intent(getContext(), StockInputFileActivity.class);
                    fileIntent.putExtras(
                            StockInputFileActivity.initParam(StockIngoingDetailDiaoboFragment.STOCK_ingoing_detail_DIAOBO_FILE, false,
                                    mIdPicList, mFilePicList, mProtocolPicList, mOtherPicList));
                    startActivityForResult(fileIntent, StockIngoingDetailDiaoboFragment.STOCK_ingoing_detail_DIAOBO_FILE);
                }
            });
        }
        // The groups are drawn only when at least one list has pictures. Then all four appear with
        // their labels, including any group whose own list is empty.
        if ((mIdPicList.size() + mFilePicList.size() + mProtocolPicList.size() + mOtherPicList.size()) > 0) {
            View idV = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file, null);
            TextView tv_view_stock_detail_file_id = (TextView) idV.findViewById(R.id.tv_view_stock_detail_file);
            tv_view_stock_detail_file_id.setText("入库码单");
            LinearLayout ll_view_stock_detail_file_content_id = (LinearLayout) idV.findViewById(R.id.ll_view_stock_detail_file_content);
            // The row count is the ceiling of size / 4. For example, 6 pictures give 6 % 4 = 2, so
            // 6 / 4 + 1 = 2 rows; the second row fills slots j % 4 = 0 and 1 (j = 4, 5) and leaves
            // slots 2 and 3 empty. An empty list gives 0 rows.
            for (int i = 0; i < ((mIdPicList.size() % 4 == 0) ? mIdPicList.size() / 4 : (mIdPicList.size() / 4 + 1)); i++) {
                View idImageView = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file_detail, null);
                idImgs = new ImageView[4];
                idImgs[0] = (ImageView) idImageView.findViewById(R.id.iv_view_stock_detail_file_1);
                idImgs[1] = (ImageView) idImageView.findViewById(R.id.iv_view_stock_detail_file_2);
                idImgs[2] = (ImageView) idImageView.findViewById(R.id.iv_view_stock_detail_file_3);
                idImgs[3] = (ImageView) idImageView.findViewById(R.id.iv_view_stock_detail_file_4);
                for (int j = i * 4; j < mIdPicList.size() && j < (i + 1) * 4; j++) {
                    // A path starting with "http" is used as the image URI directly. Anything else
                    // is taken as a local file path and turned into a file URI, and each slot's
                    // tag keeps the URI it shows.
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
            // Tapping the group opens the image pager on all its pictures, starting from the first
            // and using the same http-or-file conversion; an empty group opens nothing.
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
            ll_fragment_stock_ingoing_detail_diaobo_file.addView(idV);

            // The next three groups repeat the same row layout and tap behaviour for mFilePicList,
            // mProtocolPicList and mOtherPicList in turn.
            View FileV = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file, null);
            TextView tv_view_stock_detail_file_file = (TextView) FileV.findViewById(R.id.tv_view_stock_detail_file);
            tv_view_stock_detail_file_file.setText("入库单");
            LinearLayout ll_view_stock_detail_file_content_file = (LinearLayout) FileV.findViewById(R.id.ll_view_stock_detail_file_content);
            for (int i = 0; i < ((mFilePicList.size() % 4 == 0) ? mFilePicList.size() / 4 : (mFilePicList.size() / 4 + 1)); i++) {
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
            ll_fragment_stock_ingoing_detail_diaobo_file.addView(FileV);
            View protocolV = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file, null);
            TextView tv_view_stock_detail_file_protocol = (TextView) protocolV.findViewById(R.id.tv_view_stock_detail_file);
            tv_view_stock_detail_file_protocol.setText("运输协议");
            LinearLayout ll_view_stock_detail_file_content_protocol = (LinearLayout) protocolV.findViewById(R.id.ll_view_stock_detail_file_content);
            for (int i = 0; i < ((mProtocolPicList.size() % 4 == 0) ? mProtocolPicList.size() / 4 : (mProtocolPicList.size() / 4 + 1)); i++) {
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
            ll_fragment_stock_ingoing_detail_diaobo_file.addView(protocolV);
            // Last group, built from mOtherPicList in the same way as the three above.
            View otherV = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file, null);
            TextView tv_view_stock_detail_file_other = (TextView) otherV.findViewById(R.id.tv_view_stock_detail_file);
            tv_view_stock_detail_file_other.setText("其他");
            LinearLayout ll_view_stock_detail_file_content_other = (LinearLayout) otherV.findViewById(R.id.ll_view_stock_detail_file_content);
            for (int i = 0; i < ((mOtherPicList.size() % 4 == 0) ? mOtherPicList.size() / 4 : (mOtherPicList.size() / 4 + 1)); i++) {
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
            // The groups are added in the same order as the lists passed to the upload: id, file,
            // protocol, then other.
            ll_fragment_stock_ingoing_detail_diaobo_file.addView(otherV);
        }
    }

    /**
     * Fetches every net, refills allPlaceList, and then chains into loadCurrentData, so the detail
     * is requested only after a successful net list response. It hides the host's progress
     * indicator in both outcomes, although it never shows one itself.
     */
    private void loadBaseData() {
        new Api_query_all_net(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                ((BaseActivity) getContext()).HideProgress();
                try {
                    // The list is cleared only once a response arrives, so the earlier names
                    // remain until then. Each array element is mapped to NetAllModel by Gson.
                    allPlaceList.clear();
                    Gson gson = new Gson();
                    JSONObject jsonObject = new JSONObject(result.toString());
                    JSONArray array = jsonObject.getJSONArray("data");
                    // A response without a "data" array throws a JSONException, which the catch
                    // below handles; the order detail is then not loaded.
                    for (int i = 0; i < array.length(); i++) {
                        allPlaceList.add(gson.fromJson(array.get(i).toString(), NetAllModel.class));
                    }
                    loadCurrentData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorNo, String info) {
                ((BaseActivity) getContext()).HideProgress();
                // On failure the batch detail is not requested at all; only the returned message
                // is shown.
                ToastUtil.showToast(getContext(), info);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        }).excute();
    }


}
