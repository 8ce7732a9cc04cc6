/*
 * Builds the purchase stock-in form: sender and carrier text fields, a warehouse place picked from
 * locally stored net places, a list of product rows and four groups of attached photos, and
 * reports their combined price to the host through OnPriceChangeListener. With editType 0 the form
 * is editable: rows and photos come back from StockProductManagerActivity and
 * StockInputFileActivity through onActivityResult, and setupSubmit validates, then uploads. With
 * editType 1 every input is disabled and setupData fills the form from the order detail fetched by
 * orderId. stockProList and the four PhotoData lists are the shared state; setupPro and
 * setupFilePic rebuild their containers from them after each change, and setupPro ends by
 * recomputing the total.
 */
package com.teldanix.livestockmall2b.business.activitys.stock.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.activitys.commons.ImagePagerActivity;
import com.teldanix.livestockmall2b.business.activitys.stock.StockIngoingNewActivity;
import com.teldanix.livestockmall2b.business.activitys.stock.StockInputFileActivity;
import com.teldanix.livestockmall2b.business.activitys.stock.StockProductManagerActivity;
import com.teldanix.livestockmall2b.business.activitys.stock.listener.OnPriceChangeListener;
import com.teldanix.livestockmall2b.business.base.BaseActivity;
import com.teldanix.livestockmall2b.business.base.BaseApplication;
import com.teldanix.livestockmall2b.business.base.BaseLazyFragment;
import com.teldanix.livestockmall2b.business.common.MoneyValueFilter;
import com.teldanix.livestockmall2b.business.common.ToastUtil;
import com.teldanix.livestockmall2b.business.common.Util;
import com.teldanix.livestockmall2b.business.data.model.BaseGoodsInfoModel;
import com.teldanix.livestockmall2b.business.data.model.BaseNetPlaceModel;
import com.teldanix.livestockmall2b.business.data.model.IngoingDetailModel;
import com.teldanix.livestockmall2b.business.data.model.PhotoData;
import com.teldanix.livestockmall2b.business.data.model.UploadIngoingBuyModel;
import com.teldanix.livestockmall2b.business.data.model.UploadStockProModel;
import com.teldanix.livestockmall2b.business.data.network.api.Api_query_enter_batch_detail;
import com.teldanix.livestockmall2b.business.data.network.api.Api_upload_ingoing_buy;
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
 * Lazy-loading fragment that handles its own clicks; only the place label is registered with this
 * listener, so onClick handles just that one id.
 */
public class StockIngoingDetailCaigouFragment extends BaseLazyFragment implements View.OnClickListener {
    private View thisView;
    /**
     * Set at the end of onCreateView; onVisible checks it, so loadData never runs before the
     * fields it fills are bound.
     */
    private boolean isPrepared;
    /**
     * Containers cleared and rebuilt from scratch by setupPro (product rows) and setupFilePic
     * (photo sections) whenever their backing lists change.
     */
    private LinearLayout ll_fragment_stock_ingoing_detail_caigou_content,ll_fragment_stock_ingoing_detail_caigou_file;
    private TextView tv_fragment_stock_ingoing_detail_caigou_ingoing_place;
    /**
     * Form inputs that setupSubmit reads as typed and setupData fills from a fetched order;
     * initView disables all of them in read-only mode.
     */
    private EditText et_fragment_stock_ingoing_detail_caigou_outgoing_comp,et_fragment_stock_ingoing_detail_caigou_outgoing_person
                    ,et_fragment_stock_ingoing_detail_caigou_outgoing_phone,et_fragment_stock_ingoing_detail_caigou_send_comp
                    ,et_fragment_stock_ingoing_detail_caigou_send_person,et_fragment_stock_ingoing_detail_caigou_send_phone
                    ,et_fragment_stock_ingoing_detail_caigou_send_price,et_fragment_stock_ingoing_detail_caigou_waybill_id;
    /**
     * Hold the four ImageView slots of the most recently built photo row per section; setupFilePic
     * replaces each array for every row, so after a rebuild they point only at the last row of
     * that section.
     */
    ImageView idImgs[],fileImgs[],protocolImgs[],otherImgs[];
    /**
     * Product rows in display order; a row's position here is the index tagged on its view and
     * returned as editIndex from the product screen, so the list must not be reordered while that
     * screen is open.
     */
    private ArrayList<UploadStockProModel> stockProList = new ArrayList<UploadStockProModel>();
    /**
     * Request codes for startActivityForResult; onActivityResult dispatches on them, so they must
     * stay distinct.
     */
    public final static int STOCK_ingoing_detail_CAIGOU_FILE=1;
    public final static int STOCK_ingoing_detail_CAIGOU_PRO=2;
    /**
     * 0 means an editable new entry and 1 a read-only view of an existing order; initView treats
     * any other value as editable, but only 0 shows the add and delete controls.
     */
    private int editType =0;
    /**
     * Order to fetch when editType is 1; loadData does nothing while it is null.
     */
    private String orderId = null;

    /**
     * Receives the running total from coutPrice, which calls it without a null check, so
     * setPriceListener must be called before the first total is computed.
     */
    private OnPriceChangeListener listener;

    /**入库码单*/
    private ArrayList<PhotoData> mIdPicList = new ArrayList<PhotoData>();
    /**入库单*/
    private ArrayList<PhotoData> mFilePicList = new ArrayList<PhotoData>();
    /**运输协议*/
    private ArrayList<PhotoData> mProtocolPicList = new ArrayList<PhotoData>();
    /**其他*/
    private ArrayList<PhotoData> mOtherPicList = new ArrayList<PhotoData>();

    /**
     * Filled from local data by loadBaseData; the place dialog lists it in this order, and
     * setupData searches it to show a fetched order's place name.
     */
    private ArrayList<BaseNetPlaceModel> netPlaceList = new ArrayList<BaseNetPlaceModel>();
    /**
     * The confirmed place; setupSubmit refuses to continue while it is null and sends its id as
     * the enter net id. Only the place dialog sets it, not setupData.
     */
    private BaseNetPlaceModel currentNet = null;
    /**
     * Choice made inside the open dialog, promoted to currentNet only when the positive button is
     * pressed.
     */
    private BaseNetPlaceModel tempNet = null;

    /**
     * Binds views and starts loading net places before raising isPrepared, so a later onVisible
     * finds every field bound; inflating with attachToRoot false leaves adding the view to the
     * container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        thisView = inflater.inflate(R.layout.fragment_stock_ingoing_detail_caigou, container,false);
        findView(thisView);
        loadBaseData();
        isPrepared = true;
        return thisView;
    }

    /**
     * getParam must run before onVisible, because loadData decides from editType and orderId
     * whether to fetch; initView comes after so the enabling of fields uses the same editType.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getParam();
        onVisible();
        initView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_fragment_stock_ingoing_detail_caigou_ingoing_place:
                showSelectNetPlace();
                break;
        }
    }

    @Override
    protected void onVisible() {
        if(isPrepared){
            loadData();
        }
    }

    @Override
    protected void onInvisible() {

    }


    /**
     * Only read-only mode with a non-null order id triggers the fetch; the progress indicator
     * shown here is hidden first thing in both the success and failure callbacks.
     */
    private void loadData(){
        if(editType == 1){
            if(orderId != null){
                ((BaseActivity)getContext()).ShowProgress();
                Api_query_enter_batch_detail t = new Api_query_enter_batch_detail(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object result) {
                        ((BaseActivity)getContext()).HideProgress();
                        Gson gson = new Gson();
                        try {
                            // The reply must be a JSON object whose "data" member maps onto
                            // IngoingDetailModel through Gson; a JSONException is only logged,
                            // which leaves the form empty.
                            JSONObject t = new JSONObject(result.toString());
                            IngoingDetailModel detailModel = gson.fromJson(t.getJSONObject("data").toString(),IngoingDetailModel.class);
                            setupData(detailModel);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFail(int errorNo, String info) {
                        ((BaseActivity)getContext()).HideProgress();
                        ToastUtil.showToast(getContext(),info);
                    }

                    @Override
                    public void onTokenTimeOut(boolean isRefreshToken) {

                    }
                },orderId);
                t.excute();
            }
        }
    }


    /**
     * Copies a fetched order into the read-only form, then rebuilds the photo sections and the
     * product rows from it.
     */
    private void setupData(IngoingDetailModel model){
        et_fragment_stock_ingoing_detail_caigou_outgoing_comp.setText(model.getSendComName());
        et_fragment_stock_ingoing_detail_caigou_outgoing_person.setText(model.getSendMan());
        et_fragment_stock_ingoing_detail_caigou_outgoing_phone.setText(model.getSendPhone());
        et_fragment_stock_ingoing_detail_caigou_send_comp.setText(model.getTranComName());
        et_fragment_stock_ingoing_detail_caigou_send_person.setText(model.getTranMan());
        et_fragment_stock_ingoing_detail_caigou_send_phone.setText(model.getTranPhone());
        // Setting this text fires the TextWatcher from initView, so coutPrice runs with whatever
        // rows exist at that moment; the setupPro at the end of setupReadPro recomputes once the
        // fetched rows are in place.
        et_fragment_stock_ingoing_detail_caigou_send_price.setText(Util.getNumWithFormat(model.getTranPrice()));
        et_fragment_stock_ingoing_detail_caigou_waybill_id.setText(model.getWaybillId());
        // Shows the place name only if loadBaseData has already filled netPlaceList and an id
        // matches; otherwise the label keeps its layout text. currentNet is left untouched here.
        for(BaseNetPlaceModel netPlace:netPlaceList){
            if(netPlace.getId().equals(model.getEnterNetId())){
                tv_fragment_stock_ingoing_detail_caigou_ingoing_place.setText(netPlace.getNetName());
                break;
            }
        }

        // Each file id field is a comma-separated list, e.g. "a,b" becomes two PhotoData entries.
        // A list is cleared only when its field is non-empty, so an empty field keeps whatever
        // that list held before.
        if(model.getFileId1()!=null && model.getFileId1().length()>0){
            mIdPicList.clear();
            String[] fileId1List = model.getFileId1().split(",");
            for(int i=0;i<fileId1List.length;i++){
                PhotoData pd = new PhotoData(fileId1List[i],false);
                mIdPicList.add(pd);
            }
        }

        if(model.getFileId2()!=null && model.getFileId2().length()>0){
            mFilePicList.clear();
            String[] fileId2List = model.getFileId2().split(",");
            for(int i=0;i<fileId2List.length;i++){
                PhotoData pd = new PhotoData(fileId2List[i],false);
                mFilePicList.add(pd);
            }
        }

        if(model.getFileId3()!=null && model.getFileId3().length()>0){
            mProtocolPicList.clear();
            String[] fileId3List = model.getFileId3().split(",");
            for(int i=0;i<fileId3List.length;i++){
                PhotoData pd = new PhotoData(fileId3List[i],false);
                mProtocolPicList.add(pd);
            }
        }

        if(model.getFileId4()!=null && model.getFileId4().length()>0){
            mOtherPicList.clear();
            String[] fileId4List = model.getFileId4().split(",");
            for(int i=0;i<fileId4List.length;i++){
                PhotoData pd = new PhotoData(fileId4List[i],false);
                mOtherPicList.add(pd);
            }
        }
        // Runs after all four lists are set, since setupFilePic decides from their combined size
        // whether to draw any section.
        setupFilePic();

        setupReadPro(model);
    }


    /**
     * Turns each fetched goods entry into an upload row and computes its row total as goods price
     * plus packing price plus labour price, each missing one counting as 0.
     */
    private void setupReadPro(IngoingDetailModel model){
        stockProList.clear();
        for (int i = 0; i < model.getGoodsList().size(); i++) {
            UploadStockProModel proModel = new UploadStockProModel();
            proModel.setPro_code(model.getGoodsList().get(i).getGoodsCode());
            proModel.setPro_num(model.getGoodsList().get(i).getGoodsNum());
            proModel.setPro_unit_price(model.getGoodsList().get(i).getGoodsAvgPrice());
            proModel.setPro_ave_price(model.getGoodsList().get(i).getGoodsAvePrice());
            proModel.setPro_price(model.getGoodsList().get(i).getGoodsPrice());

            // Null is mapped to "" here because org.json's put removes a key when its value is
            // null; with "" the field is still present in the JSON that setupSubmit builds from
            // these rows.
            if(model.getGoodsList().get(i).getGoodsRouWei() == null || model.getGoodsList().get(i).getGoodsRouWei().equals("")){
                proModel.setPro_rough_weight("");
            }else{
                proModel.setPro_rough_weight(model.getGoodsList().get(i).getGoodsRouWei());
            }

            if(model.getGoodsList().get(i).getGoodsSutWei() == null || model.getGoodsList().get(i).getGoodsSutWei().equals("")){
                proModel.setPro_suttle_weight("");
            }else{
                proModel.setPro_suttle_weight(model.getGoodsList().get(i).getGoodsSutWei());
            }

            if(model.getGoodsList().get(i).getPackAvgPrice() == null || model.getGoodsList().get(i).getPackAvgPrice().equals("")){
                proModel.setPacking_unit_price("");
            }else{
                proModel.setPacking_unit_price(model.getGoodsList().get(i).getPackAvgPrice());
            }

            if(model.getGoodsList().get(i).getPackPrice() == null || model.getGoodsList().get(i).getPackPrice().equals("")){
                proModel.setPacking_price("");
            }else{
                proModel.setPacking_price(model.getGoodsList().get(i).getPackPrice());
            }

            if(model.getGoodsList().get(i).getLabAvgPrice() == null || model.getGoodsList().get(i).getLabAvgPrice().equals("")){
                proModel.setArtificial_unit_price("");
            }else{
                proModel.setArtificial_unit_price(model.getGoodsList().get(i).getLabAvgPrice());
            }

            if(model.getGoodsList().get(i).getLabPrice() == null || model.getGoodsList().get(i).getLabPrice().equals("")){
                proModel.setArtificial_price("");
            }else{
                proModel.setArtificial_price(model.getGoodsList().get(i).getLabPrice());
            }
            // Worked example: goods "100.5", packing "10" and labour missing give 100.5 + 10 + 0 =
            // 110.5, stored as the string "110.5" that coutPrice and setupSubmit later parse.
            float pro_price = 0,packing_price = 0,artificial_price = 0;
            if(model.getGoodsList().get(i).getGoodsPrice() == null || model.getGoodsList().get(i).getGoodsPrice().equals("")){
                pro_price = 0;
            }else{
                // Float.parseFloat throws on non-numeric text, so any non-empty price must be a
                // number.
                pro_price = Float.parseFloat(model.getGoodsList().get(i).getGoodsPrice());
            }

            if(model.getGoodsList().get(i).getPackPrice() == null || model.getGoodsList().get(i).getPackPrice().equals("")){
                packing_price = 0;
            }else{
                packing_price = Float.parseFloat(model.getGoodsList().get(i).getPackPrice());
            }

            if(model.getGoodsList().get(i).getLabPrice() == null || model.getGoodsList().get(i).getLabPrice().equals("")){
                artificial_price = 0;
            }else{
                artificial_price = Float.parseFloat(model.getGoodsList().get(i).getLabPrice());
            }

            float totalPrice = pro_price+packing_price+artificial_price;
            proModel.setTotalPrice(totalPrice+"");

            stockProList.add(proModel);
        }
        // setupPro redraws the rows and ends with coutPrice, which reports the fetched order's
        // total to the listener.
        setupPro();
    }

    /**
     * Binds the views that every later method reads; it must run before initView, setupData or any
     * rebuild, all of which dereference these fields.
     */
    private void findView(View view){
        tv_fragment_stock_ingoing_detail_caigou_ingoing_place = (TextView)view.findViewById(R.id.tv_fragment_stock_ingoing_detail_caigou_ingoing_place);

        et_fragment_stock_ingoing_detail_caigou_outgoing_comp = (EditText)view.findViewById(R.id.et_fragment_stock_ingoing_detail_caigou_outgoing_comp);
        et_fragment_stock_ingoing_detail_caigou_outgoing_person = (EditText)view.findViewById(R.id.et_fragment_stock_ingoing_detail_caigou_outgoing_person);
        et_fragment_stock_ingoing_detail_caigou_outgoing_phone = (EditText)view.findViewById(R.id.et_fragment_stock_ingoing_detail_caigou_outgoing_phone);

        et_fragment_stock_ingoing_detail_caigou_send_comp = (EditText)view.findViewById(R.id.et_fragment_stock_ingoing_detail_caigou_send_comp);
        et_fragment_stock_ingoing_detail_caigou_send_person = (EditText)view.findViewById(R.id.et_fragment_stock_ingoing_detail_caigou_send_person);
        et_fragment_stock_ingoing_detail_caigou_send_phone = (EditText)view.findViewById(R.id.et_fragment_stock_ingoing_detail_caigou_send_phone);
        et_fragment_stock_ingoing_detail_caigou_send_price = (EditText)view.findViewById(R.id.et_fragment_stock_ingoing_detail_caigou_send_price);

        et_fragment_stock_ingoing_detail_caigou_waybill_id = (EditText)view.findViewById(R.id.et_fragment_stock_ingoing_detail_caigou_waybill_id);

        ll_fragment_stock_ingoing_detail_caigou_content = (LinearLayout)view.findViewById(R.id.ll_fragment_stock_ingoing_detail_caigou_content);
        ll_fragment_stock_ingoing_detail_caigou_file = (LinearLayout)view.findViewById(R.id.ll_fragment_stock_ingoing_detail_caigou_file);
    }

    /**
     * Gives the freight field its money input filter and a live total, then enables or disables
     * every input according to editType.
     */
    private void initView(View view){

        et_fragment_stock_ingoing_detail_caigou_send_price.setFilters(new InputFilter[]{new MoneyValueFilter()});
        et_fragment_stock_ingoing_detail_caigou_send_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every freight change, including the programmatic setText in setupData,
                // recomputes the total through coutPrice.
                coutPrice();
            }
        });


        tv_fragment_stock_ingoing_detail_caigou_ingoing_place.setOnClickListener(this);
        // Read-only mode also disables the place label, so the place dialog cannot be opened.
        if(editType==1){
            tv_fragment_stock_ingoing_detail_caigou_ingoing_place.setEnabled(false);
            et_fragment_stock_ingoing_detail_caigou_outgoing_comp.setEnabled(false);
            et_fragment_stock_ingoing_detail_caigou_outgoing_person.setEnabled(false);
            et_fragment_stock_ingoing_detail_caigou_outgoing_phone.setEnabled(false);
            et_fragment_stock_ingoing_detail_caigou_send_comp.setEnabled(false);
            et_fragment_stock_ingoing_detail_caigou_send_person.setEnabled(false);
            et_fragment_stock_ingoing_detail_caigou_send_phone.setEnabled(false);
            et_fragment_stock_ingoing_detail_caigou_send_price.setEnabled(false);
            et_fragment_stock_ingoing_detail_caigou_waybill_id.setEnabled(false);
        }else{
            tv_fragment_stock_ingoing_detail_caigou_ingoing_place.setEnabled(true);
            et_fragment_stock_ingoing_detail_caigou_outgoing_comp.setEnabled(true);
            et_fragment_stock_ingoing_detail_caigou_outgoing_person.setEnabled(true);
            et_fragment_stock_ingoing_detail_caigou_outgoing_phone.setEnabled(true);
            et_fragment_stock_ingoing_detail_caigou_send_comp.setEnabled(true);
            et_fragment_stock_ingoing_detail_caigou_send_person.setEnabled(true);
            et_fragment_stock_ingoing_detail_caigou_send_phone.setEnabled(true);
            et_fragment_stock_ingoing_detail_caigou_send_price.setEnabled(true);
            et_fragment_stock_ingoing_detail_caigou_waybill_id.setEnabled(true);

            // Only this branch draws the sections right away, so the add buttons appear at once in
            // edit mode; in read-only mode setupData draws them after the fetch.
            setupFilePic();
            setupPro();
        }
    }

    /**
     * Reports the sum of the row totals plus freight to the listener as a float, e.g. rows "110.5"
     * and "20" with freight "5" give 135.5. Freight counts only if it is non-blank once spaces are
     * removed; each row's totalPrice must parse as a float.
     */
    private void coutPrice(){
        float totalPrice=0;
        for(int i=0;i<stockProList.size();i++){
            totalPrice = totalPrice+Float.parseFloat(stockProList.get(i).getTotalPrice());
        }
        if( !et_fragment_stock_ingoing_detail_caigou_send_price.getText().toString().replace(" ","").equals("")){
            totalPrice = totalPrice+Float.parseFloat(et_fragment_stock_ingoing_detail_caigou_send_price.getText().toString());
        }
        listener.onPriceChange(totalPrice);
    }


    /**
     * Builds the arguments that getParam reads; the keys here must match the ones read there.
     */
    public static Bundle initParam(int editType,String orderId){
        Bundle b = new Bundle();
        b.putInt("editType",editType);
        b.putString("orderId",orderId);
        return b;
    }

    /**
     * Requires arguments built by initParam; a missing editType key reads as 0 (editable) and a
     * missing orderId as null (nothing fetched).
     */
    private void getParam(){
        editType = getArguments().getInt("editType");
        orderId = getArguments().getString("orderId");
    }

    /***
     * 设置提交数据
     */
    public boolean setupSubmit(){
        // Checks in a fixed order and stops at the first gap: place, sender company, sender,
        // sender phone, carrier company, courier, courier phone, freight, then at least one row;
        // the waybill is not checked. Each failure shows a notice, asks the host to scroll using
        // that view's own scroll offsets and, except for the place and row checks, focuses the
        // field. Returns true as soon as the confirmation dialog opens, so true means the checks
        // passed, not that the upload ran.
        if ( currentNet == null) {
            ((StockIngoingNewActivity) getContext()).showNotice("请选择入库地点");
            ((StockIngoingNewActivity) getContext()).reloacationSV(tv_fragment_stock_ingoing_detail_caigou_ingoing_place.getScrollX(), tv_fragment_stock_ingoing_detail_caigou_ingoing_place.getScrollY());
            return false;
        }else  if ( et_fragment_stock_ingoing_detail_caigou_outgoing_comp.getText().toString().equals("") ) {
            ((StockIngoingNewActivity) getContext()).showNotice("请输入发货单位");
            ((StockIngoingNewActivity) getContext()).reloacationSV(et_fragment_stock_ingoing_detail_caigou_outgoing_comp.getScrollX(), et_fragment_stock_ingoing_detail_caigou_outgoing_comp.getScrollY());
            // This is the only check that also opens the soft keyboard after focusing the field.
            et_fragment_stock_ingoing_detail_caigou_outgoing_comp.requestFocus();
            ((BaseActivity)getContext()).showSoftInput();
            return false;
        }else if ( et_fragment_stock_ingoing_detail_caigou_outgoing_person.getText().toString().equals("") ) {
            ((StockIngoingNewActivity) getContext()).showNotice("请输入发货人");
            ((StockIngoingNewActivity) getContext()).reloacationSV(et_fragment_stock_ingoing_detail_caigou_outgoing_person.getScrollX(), et_fragment_stock_ingoing_detail_caigou_outgoing_person.getScrollY());
            et_fragment_stock_ingoing_detail_caigou_outgoing_person.requestFocus();
            return false;
        }else if ( et_fragment_stock_ingoing_detail_caigou_outgoing_phone.getText().toString().equals("") ) {
            ((StockIngoingNewActivity) getContext()).showNotice("请输入发货人联系方式");
            ((StockIngoingNewActivity) getContext()).reloacationSV(et_fragment_stock_ingoing_detail_caigou_outgoing_phone.getScrollX(), et_fragment_stock_ingoing_detail_caigou_outgoing_phone.getScrollY());
            et_fragment_stock_ingoing_detail_caigou_outgoing_phone.requestFocus();
            return false;
        }else if ( et_fragment_stock_ingoing_detail_caigou_send_comp.getText().toString().equals("") ) {
            ((StockIngoingNewActivity) getContext()).showNotice("请输入物流公司");
            ((StockIngoingNewActivity) getContext()).reloacationSV(et_fragment_stock_ingoing_detail_caigou_send_comp.getScrollX(), et_fragment_stock_ingoing_detail_caigou_send_comp.getScrollY());
            et_fragment_stock_ingoing_detail_caigou_send_comp.requestFocus();
            return false;
        }else if ( et_fragment_stock_ingoing_detail_caigou_send_person.getText().toString().equals("") ) {
            ((StockIngoingNewActivity) getContext()).showNotice("请输入送货人");
            ((StockIngoingNewActivity) getContext()).reloacationSV(et_fragment_stock_ingoing_detail_caigou_send_person.getScrollX(), et_fragment_stock_ingoing_detail_caigou_send_person.getScrollY());
            et_fragment_stock_ingoing_detail_caigou_send_person.requestFocus();
            return false;
        }else if ( et_fragment_stock_ingoing_detail_caigou_send_phone.getText().toString().equals("") ) {
            ((StockIngoingNewActivity) getContext()).showNotice("请输入送货人电话");
            ((StockIngoingNewActivity) getContext()).reloacationSV(et_fragment_stock_ingoing_detail_caigou_send_phone.getScrollX(), et_fragment_stock_ingoing_detail_caigou_send_phone.getScrollY());
            et_fragment_stock_ingoing_detail_caigou_send_phone.requestFocus();
            return false;
        }else if ( et_fragment_stock_ingoing_detail_caigou_send_price.getText().toString().equals("") ) {
            ((StockIngoingNewActivity) getContext()).showNotice("请输入总运费");
            ((StockIngoingNewActivity) getContext()).reloacationSV(et_fragment_stock_ingoing_detail_caigou_send_price.getScrollX(), et_fragment_stock_ingoing_detail_caigou_send_price.getScrollY());
            et_fragment_stock_ingoing_detail_caigou_send_price.requestFocus();
            return false;
        }else if ( stockProList.size() <= 0) {
            ((StockIngoingNewActivity) getContext()).showNotice("请添加单品");
            ((StockIngoingNewActivity) getContext()).reloacationSV(ll_fragment_stock_ingoing_detail_caigou_content.getScrollX(), ll_fragment_stock_ingoing_detail_caigou_content.getScrollY());
            return false;
        }else {
            ((BaseActivity) getContext()).showAlertDialog(new BaseActivity.OnDialogDismissListener() {
                @Override
                public void onConfirm() {


                    // Runs only after the user confirms. Each row becomes one JSON object; a row
                    // whose put throws JSONException is logged and left out of the array.
                    JSONArray goodsArray = new JSONArray();
                    for ( UploadStockProModel model : stockProList) {
                        JSONObject goodObj = new JSONObject();
                        try {
                            // Keys follow the server's field names; because org.json drops a key
                            // put with a null value, a getter returning null leaves that field out
                            // of the object.
                            goodObj.put("goodsCode",model.getPro_code())
                                        .put("goodsNum",model.getPro_num())
                                        .put("goodsRouWei",model.getPro_rough_weight())
                                        .put("goodsSutWei",model.getPro_suttle_weight())
                                        .put("goodsAvgPrice",model.getPro_unit_price())
                                        .put("goodsAvePrice",model.getPro_ave_price())
                                        .put("goodsPrice",model.getPro_price())
                                        .put("packAvgPrice",model.getPacking_unit_price())
                                        .put("packPrice",model.getPacking_price())
                                        .put("labAvgPrice",model.getArtificial_unit_price())
                                        .put("labPrice",model.getArtificial_price())
                                        .put("wastWei",model.getWastWei())
                                        .put("wastNum",model.getWastNum())
                                        .put("wastPrice",model.getWastPrice());
                            goodsArray.put(goodObj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Text fields are sent exactly as typed; the place id comes from currentNet,
                    // which the first check guaranteed is set.
                    UploadIngoingBuyModel model = new UploadIngoingBuyModel();
                    model.setEnterNetId(currentNet.getId());
                    model.setSendComName(et_fragment_stock_ingoing_detail_caigou_outgoing_comp.getText().toString());
                    model.setSendMan(et_fragment_stock_ingoing_detail_caigou_outgoing_person.getText().toString());
                    model.setSendPhone(et_fragment_stock_ingoing_detail_caigou_outgoing_phone.getText().toString());
                    model.setTranComName(et_fragment_stock_ingoing_detail_caigou_send_comp.getText().toString());
                    model.setTranMan(et_fragment_stock_ingoing_detail_caigou_send_person.getText().toString());
                    model.setTranPhone(et_fragment_stock_ingoing_detail_caigou_send_phone.getText().toString());
                    model.setTranPrice(et_fragment_stock_ingoing_detail_caigou_send_price.getText().toString());
                    model.setWaybillId(et_fragment_stock_ingoing_detail_caigou_waybill_id.getText().toString());

                    // The batch amount is summed with BigDecimal from the same strings that
                    // coutPrice parses as floats, so the submitted value is the exact decimal sum,
                    // e.g. "110.5" + "20" + freight "5" = 135.5.
                    BigDecimal totalPrice=BigDecimal.ZERO;
                    for(int i=0;i<stockProList.size();i++){
                        totalPrice = totalPrice.add(new BigDecimal(stockProList.get(i).getTotalPrice().trim()));
                    }
                    if( !et_fragment_stock_ingoing_detail_caigou_send_price.getText().toString().replace(" ","").equals("")){
                        totalPrice = totalPrice.add(new BigDecimal(et_fragment_stock_ingoing_detail_caigou_send_price.getText().toString().trim()));
                    }
                    // Converted through double before becoming text, so 135.50 is sent as "135.5".
                    model.setBatchAmt(totalPrice.doubleValue() + "");
                    // Counts rows, not units: three rows of any quantity send "3".
                    model.setGoodsTypeNum(""+stockProList.size());
                    model.setGoodsList(goodsArray.toString());

                    ((BaseActivity)getContext()).ShowProgress();
                    // Uploads the form together with all four photo lists; on success the host
                    // activity is finished and a toast shown, on failure the server message is
                    // shown and the form stays as it was.
                    Api_upload_ingoing_buy t = new Api_upload_ingoing_buy(new NetworkTaskListner() {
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
                        public void onTokenTimeOut(boolean isRefreshToken) {

                        }
                    },model,mIdPicList,mFilePicList,mProtocolPicList,mOtherPicList);
                    t.excute();

                }
            },"是否确认入库？");
            return true;
        }
    }


    /**
     * Must be called before the first coutPrice, which in edit mode already happens inside
     * onViewCreated.
     */
    public void setPriceListener(OnPriceChangeListener listener){
        this.listener = listener;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled result is ignored, so the rows and photo lists keep their previous content.
        if(resultCode==Activity.RESULT_CANCELED){
        }else{
            switch (requestCode){
                // The file screen returns all four lists, which replace the current ones
                // wholesale; each key must be present, because setupFilePic reads every list's
                // size.
                case STOCK_ingoing_detail_CAIGOU_FILE:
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
                // The product screen returns one row as strings, including the precomputed
                // totalPrice that coutPrice and setupSubmit later parse.
                case STOCK_ingoing_detail_CAIGOU_PRO:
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

                    model.setWastNum(b_pro.getString("wastNum"));
                    model.setWastWei(b_pro.getString("wastWei"));
                    model.setWastPrice(b_pro.getString("wastPrice"));

                    // editIndex -1 appends a new row; any other value replaces the row at that
                    // position, which is the index setupPro tagged on the clicked row. A missing
                    // key reads as 0 and would replace the first row.
                    int editIndex = b_pro.getInt("editIndex");
                    if(editIndex == -1){
                        stockProList.add(model);
                    }else{
                        stockProList.set(editIndex,model);
                    }

                    setupPro();
                    break;
                default:
                    break;

            }
        }
    }


    /**
     * Rebuilds the product container from stockProList and ends with coutPrice, so every add, edit
     * or delete updates the reported total.
     */
    private void setupPro(){
        ll_fragment_stock_ingoing_detail_caigou_content.removeAllViews();
        if(stockProList.size()<=0){
            // With no rows, edit mode shows a placeholder that opens the product screen for a new
            // row (index -1, no model); read-only mode shows nothing.
            if(editType == 0){
                View defaultView = LayoutInflater.from(getContext()).inflate(R.layout.view_fragment_stock_outgoing_detail_pro_default, null);
                ll_fragment_stock_ingoing_detail_caigou_content.addView(defaultView);
                defaultView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(),StockProductManagerActivity.class);
                        intent.putExtras(StockProductManagerActivity.initParam(2,true,editType,-1,null));
                        startActivityForResult(intent,STOCK_ingoing_detail_CAIGOU_PRO);
                    }
                });
            }

        }else{

            // One view per row; the loop index becomes the tag on both the row and its delete
            // icon.
            for (int i = 0; i < stockProList.size(); i++) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_fragment_stock_outgoing_detail_pro_item, null);
                ImageView iv_view_fragment_stock_outgoing_detail_pro_item = (ImageView)itemView.findViewById(R.id.iv_view_fragment_stock_outgoing_detail_pro_item);
                TextView tv_view_fragment_stock_outgoing_detail_pro_item_name = (TextView)itemView.findViewById(R.id.tv_view_fragment_stock_outgoing_detail_pro_item_name);
                TextView tv_view_fragment_stock_outgoing_detail_pro_item_number = (TextView)itemView.findViewById(R.id.tv_view_fragment_stock_outgoing_detail_pro_item_number);
                TextView tv_view_fragment_stock_outgoing_detail_pro_item_price = (TextView)itemView.findViewById(R.id.tv_view_fragment_stock_outgoing_detail_pro_item_price);
                ImageView iv_view_fragment_stock_outgoing_detail_pro_item_delete = (ImageView)itemView.findViewById(R.id.iv_view_fragment_stock_outgoing_detail_pro_item_delete);

                // The row shows the quantity as "x" followed by pro_num and the amount as
                // totalPrice formatted by Util.getNumWithFormat.
                tv_view_fragment_stock_outgoing_detail_pro_item_number.setText("x"+stockProList.get(i).getPro_num());
                tv_view_fragment_stock_outgoing_detail_pro_item_price.setText("金额：￥"+ Util.getNumWithFormat(stockProList.get(i).getTotalPrice()));

                if(editType == 0){
                    iv_view_fragment_stock_outgoing_detail_pro_item_delete.setVisibility(View.VISIBLE);
                }else{
                    iv_view_fragment_stock_outgoing_detail_pro_item_delete.setVisibility(View.GONE);
                }

                // The tag carries this row's position into the click handler, since the loop
                // variable itself cannot be read there.
                itemView.setTag(i);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int)v.getTag();
                        Intent intent = new Intent(getContext(),StockProductManagerActivity.class);
                        // Passes the row's current model and its index; the edited row comes back
                        // under STOCK_ingoing_detail_CAIGOU_PRO with that index as editIndex.
                        intent.putExtras(StockProductManagerActivity.initParam(2,true,editType,index,stockProList.get(index)));
                        startActivityForResult(intent,STOCK_ingoing_detail_CAIGOU_PRO);
                    }
                });

                iv_view_fragment_stock_outgoing_detail_pro_item_delete.setTag(i);
                iv_view_fragment_stock_outgoing_detail_pro_item_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is a primitive int, so List.remove(int) removes by position rather
                        // than searching for an Integer object.
                        int index = (int)v.getTag();

                        stockProList.remove(index);

                        // rebuild so the remaining rows get fresh index tags and the total is recalculated
                        setupPro();
                    }
                });

                try {
                    // Name and image come from the local goods table by goodsCode; with no match
                    // or a query error the row keeps the layout's default name and image.
                    BaseGoodsInfoModel goodModel = ((BaseActivity)getContext()).getHelper().getDao(BaseGoodsInfoModel.class).queryBuilder().where().eq("goodsCode", stockProList.get(i).getPro_code()).queryForFirst();
                    if(goodModel != null){
                        tv_view_fragment_stock_outgoing_detail_pro_item_name.setText(goodModel.getGoodsName());
                    }
                    if(goodModel != null && goodModel.getImageUrl()!=null && !goodModel.getImageUrl().equals("")){
                        iv_view_fragment_stock_outgoing_detail_pro_item.setTag(goodModel.getImageUrl());
                        BaseApplication.displayImageByImageLoader(goodModel.getImageUrl(),iv_view_fragment_stock_outgoing_detail_pro_item);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                ll_fragment_stock_ingoing_detail_caigou_content.addView(itemView);
            }

            // In edit mode an add button follows the rows and opens the product screen for a new
            // row, just like the empty-list placeholder.
            if(editType == 0) {
                View defaultView = LayoutInflater.from(getContext()).inflate(R.layout.view_fragment_stock_outgoing_detail_pro_item_add, null);
                ll_fragment_stock_ingoing_detail_caigou_content.addView(defaultView);
                defaultView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(),StockProductManagerActivity.class);
                        intent.putExtras(StockProductManagerActivity.initParam(2,true,editType,-1,null));
                        startActivityForResult(intent,STOCK_ingoing_detail_CAIGOU_PRO);
                    }
                });
            }
        }
        // Runs even when the list is empty, in which case freight alone is reported.
        coutPrice();
    }


    /**
     * Rebuilds the photo container: in edit mode first an add button, then, if any list holds
     * photos, one section per list in fixed order (stock-in code sheet, stock-in sheet, transport
     * agreement, other), including sections whose own list is empty.
     */
    private void setupFilePic() {

        //设置入库材料
        ll_fragment_stock_ingoing_detail_caigou_file.removeAllViews();

        //设置新增按钮
        if (editType == 0) {
            View defaultView = LayoutInflater.from(getContext()).inflate(R.layout.view_fragment_stock_outgoing_detail_new_file, null);
            ll_fragment_stock_ingoing_detail_caigou_file.addView(defaultView);
            defaultView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentToFile = new Intent(getContext(), StockInputFileActivity.class);
                    // Passes the current four lists so the file screen starts from them; its
                    // result replaces them in onActivityResult.
                    intentToFile.putExtras(StockInputFileActivity.initParam(1, false, mIdPicList, mFilePicList, mProtocolPicList, mOtherPicList));
                    startActivityForResult(intentToFile, STOCK_ingoing_detail_CAIGOU_FILE);
                }
            });
        }

        // Sections are drawn only when the four lists hold at least one photo between them.
        if ((mIdPicList.size() + mFilePicList.size() + mProtocolPicList.size() + mOtherPicList.size()) > 0) {
            //设置入库码单
            View idV = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file, null);
            TextView tv_view_stock_detail_file_id = (TextView) idV.findViewById(R.id.tv_view_stock_detail_file);
            tv_view_stock_detail_file_id.setText("入库码单");
            LinearLayout ll_view_stock_detail_file_content_id = (LinearLayout) idV.findViewById(R.id.ll_view_stock_detail_file_content);
            // Rows of four: the row count is size/4 rounded up. E.g. 9 photos give 9/4 + 1 = 3
            // rows; the third row fills only j = 8, in slot 8 % 4 = 0, and its other three slots
            // stay empty.
            for (int i = 0; i < ((mIdPicList.size() % 4 == 0 ? (mIdPicList.size() / 4) : (mIdPicList.size() / 4 + 1))); i++) {
                View idImageView = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file_detail, null);
                idImgs = new ImageView[4];
                idImgs[0] = (ImageView) idImageView.findViewById(R.id.iv_view_stock_detail_file_1);
                idImgs[1] = (ImageView) idImageView.findViewById(R.id.iv_view_stock_detail_file_2);
                idImgs[2] = (ImageView) idImageView.findViewById(R.id.iv_view_stock_detail_file_3);
                idImgs[3] = (ImageView) idImageView.findViewById(R.id.iv_view_stock_detail_file_4);
                for (int j = i * 4; j < mIdPicList.size() && j < ((i + 1) * 4); j++) {
                    // A path starting with "http" is loaded as-is; anything else is treated as a
                    // local file path and turned into a file URI. The tag holds the same string
                    // that is handed to the image loader.
                    if(mIdPicList.get(j).filePath.startsWith("http")){
                        idImgs[j % 4].setTag(mIdPicList.get(j).filePath);
                        BaseApplication.displayImageByImageLoader(mIdPicList.get(j).filePath,idImgs[j % 4]);
                    }else{
                        idImgs[j % 4].setTag(Uri.fromFile(new File(mIdPicList.get(j).filePath)).toString());
                        BaseApplication.displayImageByImageLoader(Uri.fromFile(new File(mIdPicList.get(j).filePath)).toString(),idImgs[j % 4]);
                    }
                }
                ll_view_stock_detail_file_content_id.addView(idImageView);
            }
            // Tapping the section opens the image pager on its photos, starting at the first, with
            // paths converted the same way; an empty section does nothing.
            idV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> photoList = new ArrayList<String>();
                    for(PhotoData data : mIdPicList){
                        if(data.filePath.startsWith("http")){
                            photoList.add(data.filePath);
                        }else{
                            photoList.add(Uri.fromFile(new File(data.filePath)).toString());
                        }
                    }
                    if(photoList.size()>0){
                        Intent imgIntent = new Intent(getContext(), ImagePagerActivity.class);
                        imgIntent.putExtras(ImagePagerActivity.initParam("",photoList,0));
                        startActivity(imgIntent);
                    }
                }
            });
            ll_fragment_stock_ingoing_detail_caigou_file.addView(idV);

            //设置入库单
            View FileV = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file, null);
            // Same layout, row splitting and tap behaviour as the code-sheet section, applied to
            // mFilePicList.
            TextView tv_view_stock_detail_file_file = (TextView) FileV.findViewById(R.id.tv_view_stock_detail_file);
            tv_view_stock_detail_file_file.setText("入库单");
            LinearLayout ll_view_stock_detail_file_content_file = (LinearLayout) FileV.findViewById(R.id.ll_view_stock_detail_file_content);
            for (int i = 0; i < ((mFilePicList.size() % 4 == 0 ? (mFilePicList.size() / 4) : (mFilePicList.size() / 4 + 1))); i++) {
                View fileImageView = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file_detail, null);
                fileImgs = new ImageView[4];
                fileImgs[0] = (ImageView) fileImageView.findViewById(R.id.iv_view_stock_detail_file_1);
                fileImgs[1] = (ImageView) fileImageView.findViewById(R.id.iv_view_stock_detail_file_2);
                fileImgs[2] = (ImageView) fileImageView.findViewById(R.id.iv_view_stock_detail_file_3);
                fileImgs[3] = (ImageView) fileImageView.findViewById(R.id.iv_view_stock_detail_file_4);
                for (int j = i * 4; j < mFilePicList.size() && j < ((i + 1) * 4); j++) {

                    if(mFilePicList.get(j).filePath.startsWith("http")){
                        fileImgs[j % 4].setTag(mFilePicList.get(j).filePath);
                        BaseApplication.displayImageByImageLoader(mFilePicList.get(j).filePath,fileImgs[j % 4]);
                    }else{
                        fileImgs[j % 4].setTag(Uri.fromFile(new File(mFilePicList.get(j).filePath)).toString());
                        BaseApplication.displayImageByImageLoader(Uri.fromFile(new File(mFilePicList.get(j).filePath)).toString(),fileImgs[j % 4]);
                    }


                }
                ll_view_stock_detail_file_content_file.addView(fileImageView);
            }
            FileV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> photoList = new ArrayList<String>();
                    for(PhotoData data : mFilePicList){
                        if(data.filePath.startsWith("http")){
                            photoList.add(data.filePath);
                        }else{
                            photoList.add(Uri.fromFile(new File(data.filePath)).toString());
                        }
                    }
                    if(photoList.size()>0){
                        Intent imgIntent = new Intent(getContext(), ImagePagerActivity.class);
                        imgIntent.putExtras(ImagePagerActivity.initParam("",photoList,0));
                        startActivity(imgIntent);
                    }
                }
            });
            ll_fragment_stock_ingoing_detail_caigou_file.addView(FileV);


            //设置协议
            View protocolV = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file, null);
            // Same layout, row splitting and tap behaviour as the code-sheet section, applied to
            // mProtocolPicList.
            TextView tv_view_stock_detail_file_protocol = (TextView) protocolV.findViewById(R.id.tv_view_stock_detail_file);
            tv_view_stock_detail_file_protocol.setText("运输协议");
            LinearLayout ll_view_stock_detail_file_content_protocol = (LinearLayout) protocolV.findViewById(R.id.ll_view_stock_detail_file_content);
            for (int i = 0; i < ((mProtocolPicList.size() % 4 == 0 ? (mProtocolPicList.size() / 4) : (mProtocolPicList.size() / 4 + 1))); i++) {
                View protocolImageView = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file_detail, null);
                protocolImgs = new ImageView[4];
                protocolImgs[0] = (ImageView) protocolImageView.findViewById(R.id.iv_view_stock_detail_file_1);
                protocolImgs[1] = (ImageView) protocolImageView.findViewById(R.id.iv_view_stock_detail_file_2);
                protocolImgs[2] = (ImageView) protocolImageView.findViewById(R.id.iv_view_stock_detail_file_3);
                protocolImgs[3] = (ImageView) protocolImageView.findViewById(R.id.iv_view_stock_detail_file_4);
                for (int j = i * 4; j < mProtocolPicList.size() && j < ((i + 1) * 4); j++) {
                    if(mProtocolPicList.get(j).filePath.startsWith("http")){
                        protocolImgs[j % 4].setTag(mProtocolPicList.get(j).filePath);
                        BaseApplication.displayImageByImageLoader(mProtocolPicList.get(j).filePath,protocolImgs[j % 4]);
                    }else{
                        protocolImgs[j % 4].setTag(Uri.fromFile(new File(mProtocolPicList.get(j).filePath)).toString());
                        BaseApplication.displayImageByImageLoader(Uri.fromFile(new File(mProtocolPicList.get(j).filePath)).toString(),protocolImgs[j % 4]);
                    }

                }
                ll_view_stock_detail_file_content_protocol.addView(protocolImageView);
            }
            protocolV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> photoList = new ArrayList<String>();
                    for(PhotoData data : mProtocolPicList){
                        if(data.filePath.startsWith("http")){
                            photoList.add(data.filePath);
                        }else{
                            photoList.add(Uri.fromFile(new File(data.filePath)).toString());
                        }
                    }
                    if(photoList.size()>0){
                        Intent imgIntent = new Intent(getContext(), ImagePagerActivity.class);
                        imgIntent.putExtras(ImagePagerActivity.initParam("",photoList,0));
                        startActivity(imgIntent);
                    }
                }
            });
            ll_fragment_stock_ingoing_detail_caigou_file.addView(protocolV);


            //设置其他
            View otherV = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file, null);
            // Same layout, row splitting and tap behaviour as the code-sheet section, applied to
            // mOtherPicList.
            TextView tv_view_stock_detail_file_other = (TextView) otherV.findViewById(R.id.tv_view_stock_detail_file);
            tv_view_stock_detail_file_other.setText("其他");
            LinearLayout ll_view_stock_detail_file_content_other = (LinearLayout) otherV.findViewById(R.id.ll_view_stock_detail_file_content);
            for (int i = 0; i < ((mOtherPicList.size() % 4 == 0 ? (mOtherPicList.size() / 4) : (mOtherPicList.size() / 4 + 1))); i++) {
                View otherImageView = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file_detail, null);
                otherImgs = new ImageView[4];
                otherImgs[0] = (ImageView) otherImageView.findViewById(R.id.iv_view_stock_detail_file_1);
                otherImgs[1] = (ImageView) otherImageView.findViewById(R.id.iv_view_stock_detail_file_2);
                otherImgs[2] = (ImageView) otherImageView.findViewById(R.id.iv_view_stock_detail_file_3);
                otherImgs[3] = (ImageView) otherImageView.findViewById(R.id.iv_view_stock_detail_file_4);
                for (int j = i * 4; j < mOtherPicList.size() && j < ((i + 1) * 4); j++) {

                    if(mOtherPicList.get(j).filePath.startsWith("http")){
                        otherImgs[j % 4].setTag(mOtherPicList.get(j).filePath);
                        BaseApplication.displayImageByImageLoader(mOtherPicList.get(j).filePath,otherImgs[j % 4]);
                    }else{
                        otherImgs[j % 4].setTag(Uri.fromFile(new File(mOtherPicList.get(j).filePath)).toString());
                        BaseApplication.displayImageByImageLoader(Uri.fromFile(new File(mOtherPicList.get(j).filePath)).toString(),otherImgs[j % 4]);
                    }

                }
                ll_view_stock_detail_file_content_other.addView(otherImageView);
            }
            otherV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> photoList = new ArrayList<String>();
                    for(PhotoData data : mOtherPicList){
                        if(data.filePath.startsWith("http")){
                            photoList.add(data.filePath);
                        }else{
                            photoList.add(Uri.fromFile(new File(data.filePath)).toString());
                        }
                    }
                    if(photoList.size()>0){
                        Intent imgIntent = new Intent(getContext(), ImagePagerActivity.class);
                        imgIntent.putExtras(ImagePagerActivity.initParam("",photoList,0));
                        startActivity(imgIntent);
                    }
                }
            });
            ll_fragment_stock_ingoing_detail_caigou_file.addView(otherV);
        }
    }



    /**
     * Lists place names in netPlaceList order with item 0 shown as selected. Confirming without
     * tapping falls back to the first place, matching that highlight; with no places, confirming
     * leaves currentNet null and the label unchanged.
     */
    private void showSelectNetPlace(){
        // Reset on every opening so a choice from an earlier dialog cannot carry over.
        tempNet = null;
        String[] selectStr = new String[netPlaceList.size()];
        for(int i=0;i<netPlaceList.size();i++){
            selectStr[i] = netPlaceList.get(i).getNetName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("请选择入库网点");
        // Cancelling by back press or an outside touch, like the negative button, drops the
        // in-dialog choice without touching currentNet.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                tempNet = null;
            }
        });
        builder.setSingleChoiceItems(selectStr, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped position in selectStr, which equals the index in
                // netPlaceList because both were built in one order.
                tempNet = netPlaceList.get(which);
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(tempNet == null){
                    currentNet = netPlaceList.size()>0?netPlaceList.get(0):null;
                }else{
                    currentNet = tempNet;
                    tempNet = null;
                }
                if(currentNet != null){
                    tv_fragment_stock_ingoing_detail_caigou_ingoing_place.setText(currentNet.getNetName());
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tempNet = null;
            }
        });

        builder.show();
    }


    /**
     * 加载本地数据
     */
    private void loadBaseData(){
        // Replaces netPlaceList with the locally stored places; a load failure leaves the list as
        // it was. The dialog and setupData's name lookup both depend on this list.
        QueryBaseNetPlace t = new QueryBaseNetPlace(new LoadDataListener() {
            @Override
            public void onDataLoadSuccess(Object result) {
                netPlaceList.clear();
                // The result is cast to a list of BaseNetPlaceModel, so the local query must
                // deliver exactly that type.
                for(BaseNetPlaceModel model :(ArrayList<BaseNetPlaceModel>) result){
                    netPlaceList.add(model);
                }
            }

            @Override
            public void onDataLoadFail(int errorNo, String info) {

            }
        });
        t.runLocalData();
    }
}
