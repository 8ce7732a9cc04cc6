/*
 * Shows and submits a stock outgoing form for losses inside a host activity, which is cast to
 * BaseActivity throughout and to StockOutgoingNewActivity in setupSubmit. The arguments built by
 * initParam set the mode: editType 0 gives an editable form, while editType 1 with an orderId
 * disables every input and fills the form from Api_query_leave_batch_detail. Net places and waste
 * types are loaded from local data in onCreateView; they feed the two pick dialogs and the
 * place-name lookup in setupData. Products and attachment photos come back from
 * StockProductManagerActivity and StockInputFileActivity through onActivityResult, and each change
 * rebuilds its view area, with setupPro and the freight watcher pushing the running total to the
 * OnPriceChangeListener. The host calls setupSubmit, which checks fields in a fixed order and
 * uploads only after the user confirms a dialog.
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
import com.teldanix.livestockmall2b.business.activitys.stock.StockInputFileActivity;
import com.teldanix.livestockmall2b.business.activitys.stock.StockOutgoingNewActivity;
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
import com.teldanix.livestockmall2b.business.data.model.BaseWasteType;
import com.teldanix.livestockmall2b.business.data.model.OutgoingDetailModel;
import com.teldanix.livestockmall2b.business.data.model.PhotoData;
import com.teldanix.livestockmall2b.business.data.model.UploadOutgoingLossModel;
import com.teldanix.livestockmall2b.business.data.model.UploadStockProModel;
import com.teldanix.livestockmall2b.business.data.network.api.Api_query_leave_batch_detail;
import com.teldanix.livestockmall2b.business.data.network.api.Api_upload_outgoing_loss;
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
 * 仓储模块损耗出库单界面
 */

public class StockOutgoingDetailLossFragment extends BaseLazyFragment implements View.OnClickListener {

    private View thisView;

    private TextView tv_fragment_stock_outgoing_loss_type;
    private TextView tv_fragment_stock_outgoing_detail_loss_place;
    private EditText et_fragment_stock_outgoing_detail_loss_price;
    private EditText et_fragment_stock_outgoing_detail_loss_send_comp;
    private EditText et_fragment_stock_outgoing_detail_loss_send_person;
    private EditText et_fragment_stock_outgoing_detail_loss_send_phone;
    private EditText et_fragment_stock_outgoing_detail_loss_send_waybill;
    private LinearLayout ll_fragment_stock_outgoing_detail_loss_content;
    private LinearLayout ll_fragment_stock_outgoing_detail_loss_file;

    /**
     * Set at the end of onCreateView, after the widgets are bound and base data is loaded, so
     * onVisible calls loadData only when there are widgets to fill.
     */
    private boolean isPrepared;
    /**
     * Receives every total computed by coutPrice. coutPrice calls it without a null check, so
     * setPriceListener has to be called before any rebuild of the product area or any freight
     * edit.
     */
    private OnPriceChangeListener listener;
    /**
     * Products on this order, in display order. A product's position here is the tag on its row
     * view and the editIndex sent to the product editor. Each entry's totalPrice string is summed
     * by coutPrice and again on submit, so each must hold a number.
     */
    private ArrayList<UploadStockProModel> stockProList = new ArrayList<UploadStockProModel>();

    /**
     * 0 means a new editable order and 1 means an existing order shown read-only. It is set from
     * the arguments in getParam and read by initView, setupPro and setupFilePic to decide which
     * controls appear.
     */
    private int editType = 0;
    /**
     * Order to fetch when editType is 1; loadData does nothing while this is null.
     */
    private String orderId = null;

    /**
     * Slot arrays for attachment rows. setupFilePic reassigns them for each four-slot row it
     * builds, so after a rebuild each holds only the last row of its section.
     */
    ImageView[] idImgs;
    ImageView[] fileImgs;
    ImageView[] protocolImgs;
    ImageView[] otherImgs;

    /**
     * Photos for the four attachment sections, in this order: outgoing code sheet, outgoing sheet,
     * transport agreement, other. They come either from the comma-separated file ids of a loaded
     * order or from the lists returned by StockInputFileActivity. All four go to the picker on the
     * next launch and to the upload call.
     */
    private ArrayList<PhotoData> mIdPicList = new ArrayList<PhotoData>();
    private ArrayList<PhotoData> mFilePicList = new ArrayList<PhotoData>();
    private ArrayList<PhotoData> mProtocolPicList = new ArrayList<PhotoData>();
    private ArrayList<PhotoData> mOtherPicList = new ArrayList<PhotoData>();

    /**
     * Filled by loadBaseData. Positions match the rows of the net place dialog, and setupData
     * searches it by id to show a loaded order's place.
     */
    private ArrayList<BaseNetPlaceModel> netPlaceList = new ArrayList<BaseNetPlaceModel>();
    /**
     * currentNet is the confirmed choice; setupSubmit requires it and sends its id as leaveNetId.
     * tempNet holds the row tapped while the dialog is open and is cleared on cancel or after
     * commit.
     */
    private BaseNetPlaceModel currentNet = null;
    private BaseNetPlaceModel tempNet = null;

    /**
     * Read from the local BaseWasteType table by loadBaseData. Positions match the rows of the
     * waste type dialog; currentWaste and tempWaste follow the same staged-then-commit pattern as
     * the net place fields.
     */
    private ArrayList<BaseWasteType> wasteTypeList = new ArrayList<BaseWasteType>();
    private BaseWasteType currentWaste = null;
    private BaseWasteType tempWaste = null;

    /**
     * Request codes for startActivityForResult, matched in onActivityResult: 1 returns the four
     * attachment lists, 2 returns one edited or new product.
     */
    public static final int STOCK_OUTGOING_DETAIL_ALLOCATION_FILE = 1;
    public static final int STOCK_OUTGOING_DETAIL_LOSS_PRO = 2;

    /**
     * Only the two selector text views register this fragment as click listener, in initView. Both
     * are disabled when editType is 1, so the pick dialogs open only on an editable form.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_fragment_stock_outgoing_detail_loss_type:
                showSelectWasteType();
                break;
            case R.id.tv_fragment_stock_outgoing_detail_loss_place:
                showSelectNetPlace();
                break;
        }
    }

    /**
     * Binds the widgets and loads the place and waste type lists before setting isPrepared, so a
     * later onVisible can rely on both.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        thisView = inflater.inflate(R.layout.fragment_stock_outgoing_detail_loss, container, false);
        findView(thisView);
        loadBaseData();
        isPrepared = true;
        return thisView;
    }

    /**
     * getParam has to run first, because onVisible and initView both read editType and orderId. In
     * read-only mode onVisible starts the detail request here, and setupData fills the form when
     * its callback runs; initView wires the listeners and sets which inputs are enabled.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getParam();
        this.onVisible();
        initView(view);
    }

    /**
     * Loads only after onCreateView has set isPrepared; a call before that finds nothing to fill
     * and does nothing.
     */
    @Override
    protected void onVisible() {
        if (isPrepared) {
            loadData();
        }
    }

    @Override
    protected void onInvisible() {

    }

    /**
     * Fetches the order detail only in read-only mode with a known orderId. A JSONException while
     * parsing is only logged, so the form stays blank. On failure the server message is shown as a
     * toast.
     */
    private void loadData(){
        if(editType == 1 && orderId != null){
            ((BaseActivity) getContext()).ShowProgress();
            new Api_query_leave_batch_detail(new NetworkTaskListner() {
                @Override
                public void onSuccess(Object result) {
                    ((BaseActivity) getContext()).HideProgress();
                    Gson gson = new Gson();
                    try {
                        // The result is read as text and only its data object is mapped with Gson,
                        // so fields outside it are ignored.
                        OutgoingDetailModel detailModel = gson.fromJson(new JSONObject(result.toString()).getJSONObject("data").toString(), OutgoingDetailModel.class);
                        setupData(detailModel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(int errorNo, String info) {
                    ((BaseActivity) getContext()).HideProgress();
                    ToastUtil.showToast(getContext(),info);
                }

                @Override
                public void onTokenTimeOut(boolean isRefreshToken) {

                }
            },orderId).excute();
        }
    }

    /**
     * Copies a loaded order into the widgets, then rebuilds the attachment and product areas.
     * Setting the freight text fires the TextWatcher, which runs coutPrice on the product list as
     * it stands before setupReadPro replaces it; setupPro then reports the total again with the
     * loaded products.
     */
    private void setupData(OutgoingDetailModel model){
        tv_fragment_stock_outgoing_loss_type.setText(model.getWastTypeText());
        et_fragment_stock_outgoing_detail_loss_send_waybill.setText(model.getWaybillId());
        et_fragment_stock_outgoing_detail_loss_send_comp.setText(model.getTranComName());
        et_fragment_stock_outgoing_detail_loss_send_person.setText(model.getTranMan());
        et_fragment_stock_outgoing_detail_loss_send_phone.setText(model.getTranPhone());
        // Freight passes through Util.getNumWithFormat before display; this setText triggers
        // afterTextChanged and so coutPrice.
        et_fragment_stock_outgoing_detail_loss_price.setText(Util.getNumWithFormat(model.getTranPrice()));

        // The place name is found by matching leaveNetId against netPlaceList, stopping at the
        // first match. The label stays blank when the list has no place with that id.
        for(BaseNetPlaceModel netPlace : netPlaceList){
            if(netPlace.getId().equals(model.getLeaveNetId())){
                tv_fragment_stock_outgoing_detail_loss_place.setText(netPlace.getNetName());
                break;
            }
        }

        // Each file id string is split on commas, so "a,b" gives two PhotoData entries. A null or
        // empty string leaves that list as it was; a non-empty one replaces its contents.
        if(model.getFileId1()!=null && model.getFileId1().length()>0){
            mIdPicList.clear();
            String[] fileId1List = model.getFileId1().split(",");
            for(int i=0;i<fileId1List.length;i++){
                PhotoData pd = new PhotoData(fileId1List[i], false);
                mIdPicList.add(pd);
            }
        }
        if(model.getFileId2()!=null && model.getFileId2().length()>0){
            mFilePicList.clear();
            String[] fileId2List = model.getFileId2().split(",");
            for(int i=0;i<fileId2List.length;i++){
                PhotoData pd = new PhotoData(fileId2List[i], false);
                mFilePicList.add(pd);
            }
        }
        if(model.getFileId3()!=null && model.getFileId3().length()>0){
            mProtocolPicList.clear();
            String[] fileId3List = model.getFileId3().split(",");
            for(int i=0;i<fileId3List.length;i++){
                PhotoData pd = new PhotoData(fileId3List[i], false);
                mProtocolPicList.add(pd);
            }
        }
        if(model.getFileId4()!=null && model.getFileId4().length()>0){
            mOtherPicList.clear();
            String[] fileId4List = model.getFileId4().split(",");
            for(int i=0;i<fileId4List.length;i++){
                PhotoData pd = new PhotoData(fileId4List[i], false);
                mOtherPicList.add(pd);
            }
        }
        setupFilePic();
        setupReadPro(model);
    }

    /**
     * Rebuilds stockProList from the order's goods list, copying code, count and prices into
     * UploadStockProModel, and ends with setupPro to redraw the rows and report the total.
     */
    private void setupReadPro(OutgoingDetailModel model){
        stockProList.clear();
        for(int i=0;i<model.getGoodsList().size();i++){
            UploadStockProModel proModel = new UploadStockProModel();
            proModel.setPro_code(model.getGoodsList().get(i).getGoodsCode());
            proModel.setPro_num(model.getGoodsList().get(i).getGoodsNum());
            proModel.setPro_unit_price(model.getGoodsList().get(i).getGoodsAvgPrice());
            proModel.setPro_ave_price(model.getGoodsList().get(i).getGoodsAvePrice());
            proModel.setPro_price(model.getGoodsList().get(i).getGoodsPrice());
            // Null or empty optional weights, packing prices and labour prices are stored as "",
            // so these fields hold a string and not null when they are later put into JSON.
            if(model.getGoodsList().get(i).getGoodsRouWei()!=null && !model.getGoodsList().get(i).getGoodsRouWei().equals(""))
                proModel.setPro_rough_weight(model.getGoodsList().get(i).getGoodsRouWei());
            else
                proModel.setPro_rough_weight("");
            if(model.getGoodsList().get(i).getGoodsSutWei()!=null && !model.getGoodsList().get(i).getGoodsSutWei().equals(""))
                proModel.setPro_suttle_weight(model.getGoodsList().get(i).getGoodsSutWei());
            else
                proModel.setPro_suttle_weight("");

            if(model.getGoodsList().get(i).getPackAvgPrice()!=null && !model.getGoodsList().get(i).getPackAvgPrice().equals(""))
                proModel.setPacking_unit_price(model.getGoodsList().get(i).getPackAvgPrice());
            else
                proModel.setPacking_unit_price("");
            if(model.getGoodsList().get(i).getPackPrice()!=null && !model.getGoodsList().get(i).getPackPrice().equals(""))
                proModel.setPacking_price(model.getGoodsList().get(i).getPackPrice());
            else
                proModel.setPacking_price("");
            if(model.getGoodsList().get(i).getLabAvgPrice()!=null && !model.getGoodsList().get(i).getLabAvgPrice().equals(""))
                proModel.setArtificial_unit_price(model.getGoodsList().get(i).getLabAvgPrice());
            else
                proModel.setArtificial_unit_price("");
            if(model.getGoodsList().get(i).getLabPrice()!=null && !model.getGoodsList().get(i).getLabPrice().equals(""))
                proModel.setArtificial_price(model.getGoodsList().get(i).getLabPrice());
            else
                proModel.setArtificial_price("");

            // The row total is goods price plus packing price plus labour price, each taken as 0
            // when null or empty. For example goodsPrice "12.5", packPrice "" and labPrice "3"
            // give 15.5, stored as "15.5". A value that is not a number makes parseFloat throw
            // NumberFormatException.
            float pro_price = 0f;
            float packing_price = 0f;
            float artificial_price = 0f;
            if(model.getGoodsList().get(i).getGoodsPrice()!=null &&!model.getGoodsList().get(i).getGoodsPrice().equals("")) {
                pro_price = Float.parseFloat(model.getGoodsList().get(i).getGoodsPrice());
            }
            if(model.getGoodsList().get(i).getPackPrice()!=null &&!model.getGoodsList().get(i).getPackPrice().equals("")) {
                packing_price = Float.parseFloat(model.getGoodsList().get(i).getPackPrice());
            }
            if(model.getGoodsList().get(i).getLabPrice()!=null &&!model.getGoodsList().get(i).getLabPrice().equals("")) {
                artificial_price = Float.parseFloat(model.getGoodsList().get(i).getLabPrice());
            }
            float totalPrice = pro_price + packing_price + artificial_price;
            proModel.setTotalPrice(""+totalPrice);

            stockProList.add(proModel);
        }
        setupPro();
    }

    /**
     * Binds the form widgets by id; runs from onCreateView before loadBaseData.
     */
    private void findView(View view){
        tv_fragment_stock_outgoing_loss_type = (TextView) view.findViewById(R.id.tv_fragment_stock_outgoing_detail_loss_type);
        tv_fragment_stock_outgoing_detail_loss_place = (TextView) view.findViewById(R.id.tv_fragment_stock_outgoing_detail_loss_place);
        et_fragment_stock_outgoing_detail_loss_price = (EditText) view.findViewById(R.id.et_fragment_stock_outgoing_detail_loss_price);
        et_fragment_stock_outgoing_detail_loss_send_comp = (EditText) view.findViewById(R.id.et_fragment_stock_outgoing_detail_loss_send_comp);
        et_fragment_stock_outgoing_detail_loss_send_person = (EditText) view.findViewById(R.id.et_fragment_stock_outgoing_detail_loss_send_person);
        et_fragment_stock_outgoing_detail_loss_send_phone = (EditText) view.findViewById(R.id.et_fragment_stock_outgoing_detail_loss_send_phone);
        et_fragment_stock_outgoing_detail_loss_send_waybill = (EditText) view.findViewById(R.id.et_fragment_stock_outgoing_detail_loss_send_waybill);
        ll_fragment_stock_outgoing_detail_loss_content = (LinearLayout) view.findViewById(R.id.ll_fragment_stock_outgoing_detail_loss_content);
        ll_fragment_stock_outgoing_detail_loss_file = (LinearLayout) view.findViewById(R.id.ll_fragment_stock_outgoing_detail_loss_file);
    }

    /**
     * Adds the money filter and live totalling to the freight field, hooks up both selectors, and
     * enables the inputs only when editType is not 1. Only the editable branch builds the
     * attachment and product areas here; in read-only mode setupData does that once the order
     * arrives.
     */
    private void initView(View view){
        et_fragment_stock_outgoing_detail_loss_price.setFilters(new InputFilter[]{new MoneyValueFilter()});
        et_fragment_stock_outgoing_detail_loss_price.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            // Each change, including setText from setupData, recomputes the total and sends it to
            // the listener.
            public void afterTextChanged(Editable s) {
                coutPrice();
            }
        });

        tv_fragment_stock_outgoing_detail_loss_place.setOnClickListener(this);
        tv_fragment_stock_outgoing_loss_type.setOnClickListener(this);

        // Read-only mode disables every input, so neither selector dialog can open and no field
        // can be edited.
        if(editType == 1){
            tv_fragment_stock_outgoing_loss_type.setEnabled(false);
            tv_fragment_stock_outgoing_detail_loss_place.setEnabled(false);
            et_fragment_stock_outgoing_detail_loss_price.setEnabled(false);
            et_fragment_stock_outgoing_detail_loss_send_comp.setEnabled(false);
            et_fragment_stock_outgoing_detail_loss_send_person.setEnabled(false);
            et_fragment_stock_outgoing_detail_loss_send_phone.setEnabled(false);
            et_fragment_stock_outgoing_detail_loss_send_waybill.setEnabled(false);
        }else{
            tv_fragment_stock_outgoing_loss_type.setEnabled(true);
            tv_fragment_stock_outgoing_detail_loss_place.setEnabled(true);
            et_fragment_stock_outgoing_detail_loss_price.setEnabled(true);
            et_fragment_stock_outgoing_detail_loss_send_comp.setEnabled(true);
            et_fragment_stock_outgoing_detail_loss_send_person.setEnabled(true);
            et_fragment_stock_outgoing_detail_loss_send_phone.setEnabled(true);
            et_fragment_stock_outgoing_detail_loss_send_waybill.setEnabled(true);
            setupFilePic();
            setupPro();
        }
    }

    /**
     * Sums each product's totalPrice as a float, adds the freight field and reports the sum. For
     * example products "15.5" and "4" with freight "10" give 29.5. Freight that is empty once
     * spaces are removed adds nothing; a null or empty totalPrice makes parseFloat throw.
     */
    private void coutPrice(){
        float totalPrice = 0;
        for(int i=0;i<stockProList.size();i++){
            totalPrice +=Float.parseFloat(stockProList.get(i).getTotalPrice());
        }

        // Spaces are removed only for the empty test; the parse below uses the raw text.
        if(!et_fragment_stock_outgoing_detail_loss_price.getText().toString().replace(" ","").equals("")){
            totalPrice += Float.parseFloat(et_fragment_stock_outgoing_detail_loss_price.getText().toString());
        }
        listener.onPriceChange(totalPrice);
    }

    /**
     * Builds the arguments that getParam reads back; the key names in the two methods have to
     * match.
     */
    public static Bundle initParam(int editType, String orderId){
        Bundle b = new Bundle();
        b.putInt("editType",editType);
        b.putString("orderId",orderId);
        return b;
    }

    /**
     * getArguments() is used without a null check, so the fragment must be created with
     * initParam's bundle. Bundle.getInt returns 0 for a missing key, which is the editable mode.
     */
    private void getParam(){
        editType = getArguments().getInt("editType");
        orderId = getArguments().getString("orderId");
    }

    /**
     * Checks in a fixed order: waste type, net place, logistics company, contact person, contact
     * phone, freight, waybill number, then at least one product. At the first failure it shows a
     * notice and asks the host to scroll, and for text fields it also focuses the field and opens
     * the soft keyboard. The upload runs only from the confirmation dialog's onConfirm.
     */
    public boolean setupSubmit(){
        // The two dialog choices are checked first. Text fields are compared against "" without
        // trimming, so input made only of spaces passes.
        if(currentWaste == null){
            ((StockOutgoingNewActivity)getContext()).showNotice("请选择损耗类型");
            ((StockOutgoingNewActivity)getContext()).reloacationSV(tv_fragment_stock_outgoing_loss_type.getScrollX(),tv_fragment_stock_outgoing_loss_type.getScrollY());
            return false;
        }else if(currentNet == null){
            ((StockOutgoingNewActivity)getContext()).showNotice("请选择出库网点");
            ((StockOutgoingNewActivity)getContext()).reloacationSV(tv_fragment_stock_outgoing_detail_loss_place.getScrollX(),tv_fragment_stock_outgoing_detail_loss_place.getScrollY());
            return false;
        }else if(et_fragment_stock_outgoing_detail_loss_send_comp.getText().toString().equals("")){
            ((StockOutgoingNewActivity)getContext()).showNotice("请输入物流公司");
            ((StockOutgoingNewActivity)getContext()).reloacationSV(et_fragment_stock_outgoing_detail_loss_send_comp.getScrollX(),et_fragment_stock_outgoing_detail_loss_send_comp.getScrollY());
            et_fragment_stock_outgoing_detail_loss_send_comp.requestFocus();
            ((BaseActivity)getContext()).showSoftInput();
            return false;
        }else if(et_fragment_stock_outgoing_detail_loss_send_person.getText().toString().equals("")){
            ((StockOutgoingNewActivity)getContext()).showNotice("请输入联系人");
            ((StockOutgoingNewActivity)getContext()).reloacationSV(et_fragment_stock_outgoing_detail_loss_send_person.getScrollX(),et_fragment_stock_outgoing_detail_loss_send_person.getScrollY());
            et_fragment_stock_outgoing_detail_loss_send_person.requestFocus();
            ((BaseActivity)getContext()).showSoftInput();
            return false;
        }else if(et_fragment_stock_outgoing_detail_loss_send_phone.getText().toString().equals("")){
            ((StockOutgoingNewActivity)getContext()).showNotice("请输入联系方式");
            ((StockOutgoingNewActivity)getContext()).reloacationSV(et_fragment_stock_outgoing_detail_loss_send_phone.getScrollX(),et_fragment_stock_outgoing_detail_loss_send_phone.getScrollY());
            et_fragment_stock_outgoing_detail_loss_send_phone.requestFocus();
            ((BaseActivity)getContext()).showSoftInput();
            return false;
        }else if(et_fragment_stock_outgoing_detail_loss_price.getText().toString().equals("")){
            ((StockOutgoingNewActivity)getContext()).showNotice("请输入运费");
            ((StockOutgoingNewActivity)getContext()).reloacationSV(et_fragment_stock_outgoing_detail_loss_price.getScrollX(),et_fragment_stock_outgoing_detail_loss_price.getScrollY());
            et_fragment_stock_outgoing_detail_loss_price.requestFocus();
            ((BaseActivity)getContext()).showSoftInput();
            return false;
        }else if(et_fragment_stock_outgoing_detail_loss_send_waybill.getText().toString().equals("")){
            ((StockOutgoingNewActivity)getContext()).showNotice("请输入运单号");
            ((StockOutgoingNewActivity)getContext()).reloacationSV(et_fragment_stock_outgoing_detail_loss_send_waybill.getScrollX(),et_fragment_stock_outgoing_detail_loss_send_waybill.getScrollY());
            et_fragment_stock_outgoing_detail_loss_send_waybill.requestFocus();
            ((BaseActivity)getContext()).showSoftInput();
            return false;
        }else if(stockProList.size()<=0){
            ((StockOutgoingNewActivity)getContext()).showNotice("请添加单品");
            ((StockOutgoingNewActivity)getContext()).reloacationSV(ll_fragment_stock_outgoing_detail_loss_content.getScrollX(),ll_fragment_stock_outgoing_detail_loss_content.getScrollY());
            // An empty product list ends validation here, with the scroll request pointing at the
            // product area.
            return false;
        }else{
            ((BaseActivity)getContext()).showAlertDialogWithBack(new BaseActivity.OnDialogDismissListener() {
                @Override
                public void onConfirm() {
                    // Builds one JSON object per product using the server's field names. If a put
                    // throws, the error is logged and that product's object is not added to the
                    // array.
                    JSONArray goodsArray = new JSONArray();
                    for(UploadStockProModel model : stockProList){
                        JSONObject goodObj = new JSONObject();
                        try {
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
                                    .put("labPrice",model.getArtificial_price());
                            goodsArray.put(goodObj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Header fields come from the two confirmed selections and the text fields
                    // exactly as typed.
                    UploadOutgoingLossModel model = new UploadOutgoingLossModel();
                    model.setLeaveNetId(currentNet.getId());
                    model.setWastType(currentWaste.getId());
                    model.setWaybillId(et_fragment_stock_outgoing_detail_loss_send_waybill.getText().toString());
                    model.setTranComName(et_fragment_stock_outgoing_detail_loss_send_comp.getText().toString());
                    model.setTranMan(et_fragment_stock_outgoing_detail_loss_send_person.getText().toString());
                    model.setTranPhone(et_fragment_stock_outgoing_detail_loss_send_phone.getText().toString());
                    model.setTranPrice(et_fragment_stock_outgoing_detail_loss_price.getText().toString());
                    model.setRemark(et_fragment_stock_outgoing_detail_loss_price.getText().toString());
                    // The batch amount repeats coutPrice's sum with BigDecimal on trimmed strings,
                    // so products "15.5" and "4" with freight "10" give exactly 29.5, sent as
                    // "29.5" through doubleValue. new BigDecimal throws on an empty or non-numeric
                    // totalPrice.
                    BigDecimal totalPrice = BigDecimal.ZERO;
                    for(int i=0;i<stockProList.size();i++){
                        totalPrice = totalPrice.add(new BigDecimal(stockProList.get(i).getTotalPrice().trim()));
                    }
                    if(!et_fragment_stock_outgoing_detail_loss_price.getText().toString().replace(" ","").equals("")){
                        totalPrice = totalPrice.add(new BigDecimal(et_fragment_stock_outgoing_detail_loss_price.getText().toString().trim()));
                    }
                    model.setBatchAmt(""+totalPrice.doubleValue());
                    // goodsTypeNum is the number of product rows; the goods list is sent as JSON
                    // text.
                    model.setGoodsTypeNum(""+stockProList.size());
                    model.setGoodsList(goodsArray.toString());
                    ((BaseActivity)getContext()).ShowProgress();
                    // The four photo lists are sent with the model. On success progress is hidden,
                    // the host activity finishes and a success toast shows; on failure the server
                    // message shows and progress is hidden so the user can submit again.
                    new Api_upload_outgoing_loss(new NetworkTaskListner() {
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
                    },model,mIdPicList,mFilePicList,mProtocolPicList,mOtherPicList).excute();
                }
            },"请确认运费是你所在仓库支付的费用而不是对方支付的！");
            // True means validation passed and the confirmation dialog is showing, not that the
            // upload succeeded.
            return true;
        }
    }

    /**
     * Must be called before the view is created in editable mode, because initView's setupPro
     * calls coutPrice at once.
     */
    public void setPriceListener(OnPriceChangeListener listener){
        this.listener = listener;
    }

    /**
     * A cancelled child activity returns early and leaves every list unchanged. Code 1 replaces
     * the four photo lists with those returned under the STOCK_FILE_ keys and redraws the
     * attachments. Code 2 builds an UploadStockProModel from the editor's extras, appends it when
     * editIndex is -1 or overwrites that position otherwise, then rebuilds the product area.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case STOCK_OUTGOING_DETAIL_ALLOCATION_FILE:
                // The old lists are cleared, then the fields take the returned lists, which become
                // what the next picker launch and the upload receive.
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
            case STOCK_OUTGOING_DETAIL_LOSS_PRO:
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
                // editIndex is the index sent through initParam: -1 from the add views, or the
                // tapped row's tag when editing.
                int editIndex = b_pro.getInt("editIndex");
                if(editIndex == -1){
                    stockProList.add(model);
                }else{
                    stockProList.set(editIndex,model);
                }
                setupPro();
                break;
        }
    }

    /**
     * Redraws the product area from stockProList and ends with coutPrice, so every add, edit or
     * delete also reports a new total. Editable mode adds entry points into
     * StockProductManagerActivity and a delete icon per row; read-only mode shows only the rows.
     */
    private void setupPro(){
        ll_fragment_stock_outgoing_detail_loss_content.removeAllViews();

        // With no products, editable mode shows a placeholder that opens the editor with index -1
        // and no model; read-only mode leaves the area empty.
        if(stockProList.size()<=0){
            if(editType == 0){
                View defaultView = LayoutInflater.from(getContext()).inflate(R.layout.view_fragment_stock_outgoing_detail_pro_default,null);
                ll_fragment_stock_outgoing_detail_loss_content.addView(defaultView);
                defaultView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), StockProductManagerActivity.class);
                        Bundle b = StockProductManagerActivity.initParam(2, false, editType,-1,null);
                        intent.putExtras(b);
                        startActivityForResult(intent, STOCK_OUTGOING_DETAIL_LOSS_PRO);
                    }
                });
            }
        }else{
            for(int i=0;i<stockProList.size();i++){
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_fragment_stock_outgoing_detail_pro_item,null);

                ImageView iv_view_fragment_stock_outgoing_detail_pro_item = (ImageView) itemView.findViewById(R.id.iv_view_fragment_stock_outgoing_detail_pro_item);
                TextView tv_view_fragment_stock_outgoing_detail_pro_item_name = (TextView) itemView.findViewById(R.id.tv_view_fragment_stock_outgoing_detail_pro_item_name);
                TextView tv_view_fragment_stock_outgoing_detail_pro_item_number = (TextView) itemView.findViewById(R.id.tv_view_fragment_stock_outgoing_detail_pro_item_number);
                TextView tv_view_fragment_stock_outgoing_detail_pro_item_price = (TextView) itemView.findViewById(R.id.tv_view_fragment_stock_outgoing_detail_pro_item_price);
                ImageView iv_view_fragment_stock_outgoing_detail_pro_item_delete = (ImageView) itemView.findViewById(R.id.iv_view_fragment_stock_outgoing_detail_pro_item_delete);

                // Each row shows the count as "x" plus pro_num and the row total formatted by
                // Util.getNumWithFormat.
                tv_view_fragment_stock_outgoing_detail_pro_item_number.setText("x"+stockProList.get(i).getPro_num());
                tv_view_fragment_stock_outgoing_detail_pro_item_price.setText("金额：￥"+ Util.getNumWithFormat(stockProList.get(i).getTotalPrice()));

                if(editType == 0)
                    iv_view_fragment_stock_outgoing_detail_pro_item_delete.setVisibility(View.VISIBLE);
                else
                    iv_view_fragment_stock_outgoing_detail_pro_item_delete.setVisibility(View.GONE);

                // The tag holds the row's position in stockProList and is read back on click to
                // pick the model to edit; rebuilding after every change keeps tags and positions
                // aligned.
                itemView.setTag(i);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int)v.getTag();
                        Intent intent = new Intent(getContext(), StockProductManagerActivity.class);
                        // The current model and its index go to the editor, which returns the
                        // index as editIndex so onActivityResult replaces this row.
                        Bundle b = StockProductManagerActivity.initParam(2, false, editType,index,stockProList.get(index));
                        intent.putExtras(b);
                        startActivityForResult(intent, STOCK_OUTGOING_DETAIL_LOSS_PRO);
                    }
                });

                iv_view_fragment_stock_outgoing_detail_pro_item_delete.setTag(i);
                iv_view_fragment_stock_outgoing_detail_pro_item_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int)v.getTag();
                        stockProList.remove(index);
                        // 重建列表，使剩余条目的索引标签保持正确
                        setupPro();
                    }
                });

                // The name and image come from the local goods table by goodsCode. When no row
                // matches or the query throws, the name and image stay as inflated.
                try {
                    BaseGoodsInfoModel goodModel = ((BaseActivity)getContext()).getHelper().getDao(BaseGoodsInfoModel.class).queryBuilder().where().eq("goodsCode",stockProList.get(i).getPro_code()).queryForFirst();
                    if(goodModel != null){
                        tv_view_fragment_stock_outgoing_detail_pro_item_name.setText(goodModel.getGoodsName());
                        if(goodModel.getImageUrl()!=null&&!goodModel.getImageUrl().equals("")){
                            iv_view_fragment_stock_outgoing_detail_pro_item.setTag(goodModel.getImageUrl());
                            BaseApplication.displayImageByImageLoader(goodModel.getImageUrl(),iv_view_fragment_stock_outgoing_detail_pro_item);
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                ll_fragment_stock_outgoing_detail_loss_content.addView(itemView);
            }

            // In editable mode an add view follows the rows and opens the editor with index -1 for
            // a new product.
            if(editType == 0){
                View defaultView = LayoutInflater.from(getContext()).inflate(R.layout.view_fragment_stock_outgoing_detail_pro_item_add,null);
                ll_fragment_stock_outgoing_detail_loss_content.addView(defaultView);
                defaultView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), StockProductManagerActivity.class);
                        Bundle b = StockProductManagerActivity.initParam(2, false, editType,-1,null);
                        intent.putExtras(b);
                        startActivityForResult(intent, STOCK_OUTGOING_DETAIL_LOSS_PRO);
                    }
                });
            }
        }
        coutPrice();
    }

    /**
     * Rebuilds the attachment area. In editable mode an entry view comes first and opens
     * StockInputFileActivity with the current four lists. When any list holds a photo, all four
     * sections are drawn in their fixed order.
     */
    private void setupFilePic(){
        ll_fragment_stock_outgoing_detail_loss_file.removeAllViews();
        if(editType == 0){
            View defaultView = LayoutInflater.from(getContext()).inflate(R.layout.view_fragment_stock_outgoing_detail_new_file,null);
            ll_fragment_stock_outgoing_detail_loss_file.addView(defaultView);
            defaultView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent fileIntent = new Intent (getContext(), StockInputFileActivity.class);
                    Bundle mBundle = StockInputFileActivity.initParam(1,true,mIdPicList,mFilePicList,mProtocolPicList,mOtherPicList);
                    fileIntent.putExtras(mBundle);
                    startActivityForResult(fileIntent, STOCK_OUTGOING_DETAIL_ALLOCATION_FILE);
                }
            });
        }

        // The sections appear once the total of the four lists is above zero; a section whose own
        // list is empty keeps its header and has no rows.
        if(mIdPicList.size()+mFilePicList.size()+mProtocolPicList.size()+mOtherPicList.size()>0){
            View idV = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file,null);
            TextView tv_view_stock_detail_file_id = (TextView) idV.findViewById(R.id.tv_view_stock_detail_file);
            tv_view_stock_detail_file_id.setText("出库码单");
            LinearLayout ll_view_stock_detail_file_content_id = (LinearLayout) idV.findViewById(R.id.ll_view_stock_detail_file_content);
            // The row count is size / 4 rounded up: 5 photos give 5 % 4 = 1, so 5 / 4 + 1 = 2
            // rows; 8 photos give 2 rows; 0 give none.
            for(int i=0;i<(mIdPicList.size()%4==0?mIdPicList.size()/4:mIdPicList.size()/4+1);i++){
                View idImageView = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file_detail,null);
                idImgs = new ImageView[4];
                idImgs[0] = (ImageView) idImageView.findViewById(R.id.iv_view_stock_detail_file_1);
                idImgs[1] = (ImageView) idImageView.findViewById(R.id.iv_view_stock_detail_file_2);
                idImgs[2] = (ImageView) idImageView.findViewById(R.id.iv_view_stock_detail_file_3);
                idImgs[3] = (ImageView) idImageView.findViewById(R.id.iv_view_stock_detail_file_4);
                // Row i takes photos i*4 through (i+1)*4 - 1 and puts each in slot j % 4. With 5
                // photos, row 1 loads only photo 4 into slot 0, and its other three slots get no
                // image.
                for(int j = i*4; j<mIdPicList.size() && j<(i + 1) * 4;j++){
                    // Paths starting with http are loaded as URLs; anything else is treated as a
                    // local file path and turned into a file URI. The same string is stored as the
                    // image's tag.
                    if(mIdPicList.get(j).filePath.startsWith("http")){
                        idImgs[j%4].setTag(mIdPicList.get(j).filePath);
                        BaseApplication.displayImageByImageLoader(mIdPicList.get(j).filePath,idImgs[j%4]);
                    }else{
                        idImgs[j%4].setTag(Uri.fromFile(new File(mIdPicList.get(j).filePath)).toString());
                        BaseApplication.displayImageByImageLoader(Uri.fromFile(new File(mIdPicList.get(j).filePath)).toString(),idImgs[j%4]);
                    }
                }

                ll_view_stock_detail_file_content_id.addView(idImageView);
            }

            // Tapping a section opens ImagePagerActivity at the section's first photo, with paths
            // built by the same URL-or-file rule; an empty section opens nothing.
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
                    if(photoList.size()>0) {
                        Intent imgIntent = new Intent(getContext(), ImagePagerActivity.class);
                        imgIntent.putExtras(ImagePagerActivity.initParam("", photoList, 0));
                        startActivity(imgIntent);
                    }
                }
            });

            ll_fragment_stock_outgoing_detail_loss_file.addView(idV);

            // The outgoing sheet, transport agreement and other sections repeat the code sheet's
            // row layout, slot placement and tap handling, each on its own list.
            View FileV = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file,null);
            TextView tv_view_stock_detail_file_file = (TextView) FileV.findViewById(R.id.tv_view_stock_detail_file);
            tv_view_stock_detail_file_file.setText("出库单");
            LinearLayout ll_view_stock_detail_file_content_file = (LinearLayout) FileV.findViewById(R.id.ll_view_stock_detail_file_content);
            for(int i=0;i<(mFilePicList.size()%4==0?mFilePicList.size()/4:mFilePicList.size()/4+1);i++){
                View fileImageView = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file_detail,null);
                fileImgs = new ImageView[4];
                fileImgs[0] = (ImageView) fileImageView.findViewById(R.id.iv_view_stock_detail_file_1);
                fileImgs[1] = (ImageView) fileImageView.findViewById(R.id.iv_view_stock_detail_file_2);
                fileImgs[2] = (ImageView) fileImageView.findViewById(R.id.iv_view_stock_detail_file_3);
                fileImgs[3] = (ImageView) fileImageView.findViewById(R.id.iv_view_stock_detail_file_4);
                for(int j = i*4; j<mFilePicList.size() && j<(i + 1) * 4;j++){
                    if(mFilePicList.get(j).filePath.startsWith("http")){
                        fileImgs[j%4].setTag(mFilePicList.get(j).filePath);
                        BaseApplication.displayImageByImageLoader(mFilePicList.get(j).filePath,fileImgs[j%4]);
                    }else{
                        fileImgs[j%4].setTag(Uri.fromFile(new File(mFilePicList.get(j).filePath)).toString());
                        BaseApplication.displayImageByImageLoader(Uri.fromFile(new File(mFilePicList.get(j).filePath)).toString(),fileImgs[j%4]);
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
                    if(photoList.size()>0) {
                        Intent imgIntent = new Intent(getContext(), ImagePagerActivity.class);
                        imgIntent.putExtras(ImagePagerActivity.initParam("", photoList, 0));
                        startActivity(imgIntent);
                    }
                }
            });
            ll_fragment_stock_outgoing_detail_loss_file.addView(FileV);

            View protocolV = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file,null);
            TextView tv_view_stock_detail_file_protocol = (TextView) protocolV.findViewById(R.id.tv_view_stock_detail_file);
            tv_view_stock_detail_file_protocol.setText("运输协议");
            LinearLayout ll_view_stock_detail_file_content_protocol = (LinearLayout) protocolV.findViewById(R.id.ll_view_stock_detail_file_content);
            for(int i=0;i<(mProtocolPicList.size()%4==0?mProtocolPicList.size()/4:mProtocolPicList.size()/4+1);i++){
                View protocolImageView = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file_detail,null);
                protocolImgs = new ImageView[4];
                protocolImgs[0] = (ImageView) protocolImageView.findViewById(R.id.iv_view_stock_detail_file_1);
                protocolImgs[1] = (ImageView) protocolImageView.findViewById(R.id.iv_view_stock_detail_file_2);
                protocolImgs[2] = (ImageView) protocolImageView.findViewById(R.id.iv_view_stock_detail_file_3);
                protocolImgs[3] = (ImageView) protocolImageView.findViewById(R.id.iv_view_stock_detail_file_4);
                for(int j = i*4; j<mProtocolPicList.size() && j<(i + 1) * 4;j++){
                    if(mProtocolPicList.get(j).filePath.startsWith("http")){
                        protocolImgs[j%4].setTag(mProtocolPicList.get(j).filePath);
                        BaseApplication.displayImageByImageLoader(mProtocolPicList.get(j).filePath,protocolImgs[j%4]);
                    }else{
                        protocolImgs[j%4].setTag(Uri.fromFile(new File(mProtocolPicList.get(j).filePath)).toString());
                        BaseApplication.displayImageByImageLoader(Uri.fromFile(new File(mProtocolPicList.get(j).filePath)).toString(),protocolImgs[j%4]);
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
                    if(photoList.size()>0) {
                        Intent imgIntent = new Intent(getContext(), ImagePagerActivity.class);
                        imgIntent.putExtras(ImagePagerActivity.initParam("", photoList, 0));
                        startActivity(imgIntent);
                    }
                }
            });
            ll_fragment_stock_outgoing_detail_loss_file.addView(protocolV);

            View otherV = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file,null);
            TextView tv_view_stock_detail_file_other = (TextView) otherV.findViewById(R.id.tv_view_stock_detail_file);
            tv_view_stock_detail_file_other.setText("其他");
            LinearLayout ll_view_stock_detail_file_content_other = (LinearLayout) otherV.findViewById(R.id.ll_view_stock_detail_file_content);
            for(int i=0;i<(mOtherPicList.size()%4==0?mOtherPicList.size()/4:mOtherPicList.size()/4+1);i++){
                View otherImageView = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file_detail,null);
                otherImgs = new ImageView[4];
                otherImgs[0] = (ImageView) otherImageView.findViewById(R.id.iv_view_stock_detail_file_1);
                otherImgs[1] = (ImageView) otherImageView.findViewById(R.id.iv_view_stock_detail_file_2);
                otherImgs[2] = (ImageView) otherImageView.findViewById(R.id.iv_view_stock_detail_file_3);
                otherImgs[3] = (ImageView) otherImageView.findViewById(R.id.iv_view_stock_detail_file_4);
                for(int j = i*4; j<mOtherPicList.size() && j<(i + 1) * 4;j++){
                    if(mOtherPicList.get(j).filePath.startsWith("http")){
                        otherImgs[j%4].setTag(mOtherPicList.get(j).filePath);
                        BaseApplication.displayImageByImageLoader(mOtherPicList.get(j).filePath,otherImgs[j%4]);
                    }else{
                        otherImgs[j%4].setTag(Uri.fromFile(new File(mOtherPicList.get(j).filePath)).toString());
                        BaseApplication.displayImageByImageLoader(Uri.fromFile(new File(mOtherPicList.get(j).filePath)).toString(),otherImgs[j%4]);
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
                    if(photoList.size()>0) {
                        Intent imgIntent = new Intent(getContext(), ImagePagerActivity.class);
                        imgIntent.putExtras(ImagePagerActivity.initParam("", photoList, 0));
                        startActivity(imgIntent);
                    }
                }
            });
            ll_fragment_stock_outgoing_detail_loss_file.addView(otherV);
        }
    }

    /**
     * Lists place names in netPlaceList order with row 0 checked. A tap only stages the row in
     * tempNet; Confirm commits it to currentNet and the label. Confirm without a tap falls back to
     * the first place, which is the checked row. Cancel, back or the negative button drop the
     * staged row.
     */
    private void showSelectNetPlace() {
        // Cleared first so that a row staged during an earlier opening cannot be committed by this
        // one.
        tempNet = null;
        String[] selectStr = new String[netPlaceList.size()];
        for(int i=0;i<netPlaceList.size();i++){
            selectStr[i] = netPlaceList.get(i).getNetName();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("请选择出库网点");
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                tempNet = null;
            }
        });
        builder.setSingleChoiceItems(selectStr, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tempNet = netPlaceList.get(which);
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With an empty list there is nothing to commit: currentNet becomes null and the
                // label keeps its old text.
                if (tempNet == null)
                    currentNet = netPlaceList.size()>0?netPlaceList.get(0):null;
                else {
                    currentNet = tempNet;
                    tempNet = null;
                }
                if(currentNet!=null){
                    tv_fragment_stock_outgoing_detail_loss_place.setText(currentNet.getNetName());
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
     * Same staged-then-commit pattern as showSelectNetPlace for waste types, showing each type's
     * text and committing to currentWaste, which setupSubmit requires and sends as wastType.
     */
    private void showSelectWasteType() {
        String[] selectStr = new String[wasteTypeList.size()];
        for(int i=0;i<wasteTypeList.size();i++){
            selectStr[i] = wasteTypeList.get(i).getText();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("请选择损耗类型");
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                tempWaste = null;
            }
        });
        builder.setSingleChoiceItems(selectStr, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tempWaste = wasteTypeList.get(which);
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirm without a tap picks the first type, which is the checked row; an empty
                // list commits null and leaves the label as it was.
                if (tempWaste == null)
                    currentWaste = wasteTypeList.size()>0?wasteTypeList.get(0):null;
                else {
                    currentWaste = tempWaste;
                    tempWaste = null;
                }
                if(currentWaste!=null){
                    tv_fragment_stock_outgoing_loss_type.setText(currentWaste.getText());
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tempWaste = null;
            }
        });
        builder.show();
    }

    /**
     * Runs from onCreateView, before getParam. Net places come from QueryBaseNetPlace's local data
     * through the listener; on a load failure the list keeps what it held. Waste types are read in
     * full from the local BaseWasteType table through the host's database helper, and on
     * SQLException the field keeps its earlier list.
     */
    private void loadBaseData(){
        QueryBaseNetPlace netData = new QueryBaseNetPlace(new LoadDataListener() {
            @Override
            public void onDataLoadSuccess(Object result) {
                // Cleared first so that a repeated load does not list the same places twice.
                netPlaceList.clear();
                for(BaseNetPlaceModel model : (ArrayList<BaseNetPlaceModel>)result)
                    netPlaceList.add(model);
            }

            @Override
            public void onDataLoadFail(int errorNo, String info) {

            }
        });
        netData.runLocalData();

        try {
            // The query result replaces the field's list rather than being added to it.
            wasteTypeList = (ArrayList<BaseWasteType>) ((BaseActivity)getContext()).getHelper().getDao(BaseWasteType.class).queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
