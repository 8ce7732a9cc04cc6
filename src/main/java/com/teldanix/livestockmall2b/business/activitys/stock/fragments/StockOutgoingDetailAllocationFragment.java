/*
 * Builds a form for a transfer out of stock (receiving outlet, consignee, carrier, freight, goods
 * lines and four groups of attached photos) and either lets the user fill and submit it or, when
 * editType is 1, shows an existing order read-only. onCreateView binds the views and starts
 * loading both outlet lists, and onViewCreated reads the arguments, fetches the order detail if
 * needed and builds the widgets. The goods list and the four photo lists are shared state:
 * setupPro and setupFilePic rebuild their containers from them, and every goods rebuild or freight
 * edit reports a new total through the price listener. setupSubmit checks the fields in a fixed
 * order and, after the user confirms, uploads the order with its photos.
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
import com.teldanix.livestockmall2b.business.activitys.stock.StockCheckActivity;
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
import com.teldanix.livestockmall2b.business.data.model.NetAllModel;
import com.teldanix.livestockmall2b.business.data.model.OutgoingDetailModel;
import com.teldanix.livestockmall2b.business.data.model.PhotoData;
import com.teldanix.livestockmall2b.business.data.model.UploadOutgoingAllocationModel;
import com.teldanix.livestockmall2b.business.data.model.UploadStockProModel;
import com.teldanix.livestockmall2b.business.data.network.api.Api_query_all_net;
import com.teldanix.livestockmall2b.business.data.network.api.Api_query_leave_batch_detail;
import com.teldanix.livestockmall2b.business.data.network.api.Api_upload_outgoing_allocation;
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
 * 出库详情页面
 */

public class StockOutgoingDetailAllocationFragment extends BaseLazyFragment implements View.OnClickListener{

    /**
     * 出库二级资料模块
     */
    public final static int STOCK_OUTGOING_DETAIL_ALLOCATION_FILE = 1;
    /**
     * 出库商品模块
     */
    public final static int STOCK_OUTGOING_DETAIL_ALLOCATION_PRO = 2;

    /**
     * 收货人姓名
     */
    private EditText et_fragment_stock_outgoing_detail_allocation_receive_person;
    /**
     * 收货人电话
     */
    private EditText et_fragment_stock_outgoing_detail_allocation_receive_phone;
    /**
     * 收货人地址
     */
    private EditText et_fragment_stock_outgoing_detail_allocation_receive_address;
    /**
     * 物流公司
     */
    private EditText et_fragment_stock_outgoing_detail_allocation_send_comp;
    /**
     * 送货人姓名
     */
    private EditText et_fragment_stock_outgoing_detail_allocation_send_person;
    /**
     * 送货人电话
     */
    private EditText et_fragment_stock_outgoing_detail_allocation_send_phone;
    /**
     * 总运费
     */
    private EditText et_fragment_stock_outgoing_detail_allocation_send_price;
    /**
     * 运单ID
     */
    private EditText et_fragment_stock_outgoing_detail_allocation_send_waybill;

    /**
     * 内容容器View事例
     */
    private LinearLayout ll_fragment_stock_outgoing_detail_allocation_content;
    /**
     * 二级资料容器View事例
     */
    private LinearLayout ll_fragment_stock_outgoing_detail_allocation_file;
    /**
     * 调拨单ID容器View事例
     */
    private LinearLayout ll_fragment_stock_outgoing_detail_allocation_id;
    /**
     * 调拨单ID展示TV
     */
    private TextView tv_fragment_stock_outgoing_detail_diaobo_id;
    /**
     * 收货网点
     */
    private TextView tv_fragment_stock_outgoing_detail_allocation_receive_net;
    /**
     * 出库网点
     */
    private TextView tv_fragment_stock_outgoing_detail_allocation_send_place;

    /**
     * 保存商品信息的列表
     */
    private ArrayList<UploadStockProModel> stockProList = new ArrayList<UploadStockProModel>();

    /**
     * 判断展示类型，return：0，detail：1
     */
    private int editType = 0;

    /**
     * Id of the order to show; set only from the arguments, and loadData fetches a detail only
     * when this is non-null and editType is 1.
     */
    private String orderId = null;

    /**
     * 出库码单信息
     */
    private ArrayList<PhotoData> mIdPicList = new ArrayList<PhotoData>();
    /**
     * 出库单信息
     */
    private ArrayList<PhotoData> mFilePicList = new ArrayList<PhotoData>();
    /**
     * 运输协议信息
     */
    private ArrayList<PhotoData> mProtocolPicList = new ArrayList<PhotoData>();
    /**
     * 其他
     */
    private ArrayList<PhotoData> mOtherPicList = new ArrayList<PhotoData>();


    /**
     * items
     */
    ImageView[] fileImgs;
    /**
     * These arrays are replaced for each row of four thumbnails in setupFilePic, so after a
     * rebuild each one holds only the slots of the last row drawn for its group.
     */
    ImageView[] idImgs;
    ImageView[] protocolImgs;
    ImageView[] otherImgs;

    /**
     * 基础网点对象，用于出库时选择网点使用
     */
    private ArrayList<BaseNetPlaceModel> netPlaceList = new ArrayList<BaseNetPlaceModel>();
    /**
     * Outgoing outlet confirmed in the dialog and required by setupSubmit; tempNet holds the row
     * tapped in the open dialog until the positive button copies it here.
     */
    private BaseNetPlaceModel currentNet = null;
    private BaseNetPlaceModel tempNet = null;

    /**
     * 入库对象，用于入库时选择网点使用
     */
    private ArrayList<NetAllModel> allPlaceList = new ArrayList<NetAllModel>();
    /**
     * Receiving outlet confirmed in the dialog and checked first by setupSubmit; tempEnterNet is
     * the pending pick while the dialog is open, reset by cancel or negative button.
     */
    private NetAllModel currentEnterNet = null;
    private NetAllModel tempEnterNet = null;

    /**
     * Root of the inflated layout, kept so the fragment holds the same tree that findView bound.
     */
    private View thisView;
    /**
     * Set only at the end of onCreateView, so onVisible ignores calls that arrive before the views
     * exist and loadData never writes into unbound fields.
     */
    private boolean isPrepared;

    /**
     * Receives each recomputed order total; coutPrice calls it without a null check, so the host
     * must call setPriceListener before the view is created, since initView in editable mode
     * already triggers a total.
     */
    private OnPriceChangeListener listener;

    /**
     * Binds views and starts the outlet loads before isPrepared is set, so both lookup lists are
     * being filled while the rest of the setup runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        thisView =  inflater.inflate(R.layout.fragment_stock_outgoing_detail_allocation, container, false);
        findView(thisView);
        // setupData resolves outlet names by matching ids against the two lists filled here; if
        // the detail response arrives before a list is filled, that outlet name stays blank.
        loadBaseData();
        isPrepared = true;
        return thisView;
    }

    /**
     * Order matters: getParam must run before onVisible, because loadData decides from editType
     * and orderId, and initView reads editType to choose between read-only and editable widgets.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getParam();
        // Called directly so the detail request starts as soon as the arguments are known, without
        // waiting for a later visibility change.
        onVisible();
        initView(view);
    }

    /**
     * Guarded by isPrepared so a visibility change before onCreateView finishes does nothing.
     */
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
     * Requests the order detail only in read-only mode with a known id; editable mode starts with
     * empty lists and the user fills them.
     */
    private void loadData(){
        if (editType == 1 && orderId != null){
            ((BaseActivity)getContext()).ShowProgress();
            new Api_query_leave_batch_detail(new NetworkTaskListner() {
                @Override
                public void onSuccess(Object s) {
                    ((BaseActivity)getContext()).HideProgress();
                    Gson gson = new Gson();
                    try {
                        // The body is read as a JSON object whose "data" member Gson maps into
                        // OutgoingDetailModel; a parse error is only logged, so the form stays
                        // empty without a message.
                        OutgoingDetailModel detailModel = gson.fromJson(new JSONObject(s.toString()).getJSONObject("data").toString(),OutgoingDetailModel.class);
                        setupData(detailModel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(int errorNo, String strMsg) {
                    ((BaseActivity)getContext()).HideProgress();
                    // Server failure: the progress is hidden and the server's message is shown as
                    // a toast; the form keeps whatever it already shows.
                    ToastUtil.showToast(getContext(),strMsg);
                }

                @Override
                public void onTokenTimeOut(boolean tag) {

                }
            },orderId).excute();
        }
    }

    /**
     * Copies a loaded order into the read-only form, then rebuilds the photo groups and goods
     * lines from it, which also reports the total to the listener.
     */
    private void setupData(OutgoingDetailModel model){

        // The transfer id row appears only when the order has one; the id is stored as the view's
        // tag so the click handler reads the value set at bind time.
        if (model.getEnterBatId() != null){
            ll_fragment_stock_outgoing_detail_allocation_id.setVisibility(View.VISIBLE);
            tv_fragment_stock_outgoing_detail_diaobo_id.setText(model.getEnterBatId());
            tv_fragment_stock_outgoing_detail_diaobo_id.setTag(model.getEnterBatId());
            tv_fragment_stock_outgoing_detail_diaobo_id.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String batId = (String) v.getTag();
                    Intent intent = new Intent(getContext(), StockCheckActivity.class);
                    // Opens the check screen for that id; the first argument is passed as it
                    // stands.
                    intent.putExtras(StockCheckActivity.initParam("0008",batId));
                    getContext().startActivity(intent);
                }
            });
        }

        et_fragment_stock_outgoing_detail_allocation_receive_phone.setText(model.getRecePhone());
        et_fragment_stock_outgoing_detail_allocation_receive_person.setText(model.getReceMan());
        et_fragment_stock_outgoing_detail_allocation_receive_address.setText(model.getReceAddr());
        et_fragment_stock_outgoing_detail_allocation_send_waybill.setText(model.getWaybillId());
        et_fragment_stock_outgoing_detail_allocation_send_comp.setText(model.getTranComName());
        et_fragment_stock_outgoing_detail_allocation_send_person.setText(model.getTranMan());
        et_fragment_stock_outgoing_detail_allocation_send_phone.setText(model.getTranPhone());
        // The freight amount goes through Util.getNumWithFormat before display; the goods lines
        // are not shown here but rebuilt by setupReadPro below.
        et_fragment_stock_outgoing_detail_allocation_send_price.setText(Util.getNumWithFormat(model.getTranPrice()));

        // Linear search of the network outlet list for the receiving outlet id; the first match
        // sets the name and stops, no match leaves the text unchanged.
        for (NetAllModel netPlace : allPlaceList){
            if (netPlace.getId().equals(model.getEnterNetId())){
                tv_fragment_stock_outgoing_detail_allocation_receive_net.setText(netPlace.getNetName());
                break;
            }
        }

        // Same lookup for the outgoing outlet, but against the local list loaded from
        // QueryBaseNetPlace.
        for (BaseNetPlaceModel netPlace : netPlaceList){
            if (netPlace.getId().equals(model.getLeaveNetId())){
                tv_fragment_stock_outgoing_detail_allocation_send_place.setText(netPlace.getNetName());
                break;
            }
        }
        //增加图片内容
        if (model.getFileId1() != null && model.getFileId1().length() > 0){
            mIdPicList.clear();
            final String[] fileId1List = model.getFileId1().split(",");
            for (int i = 0; i < fileId1List.length; i++){
                PhotoData pd = new PhotoData(fileId1List[i],false);
                mIdPicList.add(pd);
            }
        }
        if (model.getFileId2() != null && model.getFileId2().length() > 0){
            mFilePicList.clear();
            final String[] fileId2List = model.getFileId2().split(",");
            for (int i = 0; i < fileId2List.length; i++){
                PhotoData pd = new PhotoData(fileId2List[i],false);
                mFilePicList.add(pd);
            }
        }
        if (model.getFileId3() != null && model.getFileId3().length() > 0){
            mProtocolPicList.clear();
            final String[] fileId3List = model.getFileId3().split(",");
            for (int i = 0; i < fileId3List.length; i++){
                PhotoData pd = new PhotoData(fileId3List[i],false);
                mProtocolPicList.add(pd);
            }
        }
        if (model.getFileId4() != null && model.getFileId4().length() > 0){
            mOtherPicList.clear();
            final String[] fileId4List = model.getFileId4().split(",");
            for (int i = 0; i < fileId4List.length; i++){
                PhotoData pd = new PhotoData(fileId4List[i],false);
                mOtherPicList.add(pd);
            }
        }
        // Photos are drawn first; setupReadPro then fills stockProList and ends in setupPro, which
        // calls coutPrice, so the listener sees the loaded total.
        setupFilePic();
        setupReadPro(model);
    }

    /**
     * Converts each server goods line into the same UploadStockProModel that the editor returns,
     * so setupPro and the total code treat loaded and newly added lines alike.
     */
    private void setupReadPro(OutgoingDetailModel model){
        stockProList.clear();

        // The list is cleared above, so a second response replaces the lines instead of appending
        // to them.
        for (int i = 0; i < model.getGoodsList().size(); i++){
            UploadStockProModel proModel = new UploadStockProModel();
            proModel.setPro_code(model.getGoodsList().get(i).getGoodsCode());
            proModel.setPro_num(model.getGoodsList().get(i).getGoodsNum());
            proModel.setPro_unit_price(model.getGoodsList().get(i).getGoodsAvgPrice());
            proModel.setPro_ave_price(model.getGoodsList().get(i).getGoodsAvePrice());
            proModel.setPro_price(model.getGoodsList().get(i).getGoodsPrice());
            // Optional weight and cost fields are normalised so a missing value becomes "" rather
            // than null.
            if (model.getGoodsList().get(i).getGoodsRouWei() != null && !model.getGoodsList().get(i).getGoodsRouWei().equals("")){
                proModel.setPro_rough_weight(model.getGoodsList().get(i).getGoodsRouWei());
            }else {
                proModel.setPro_rough_weight("");
            }
            if (model.getGoodsList().get(i).getGoodsSutWei() != null && !model.getGoodsList().get(i).getGoodsSutWei().equals("")){
                proModel.setPro_suttle_weight(model.getGoodsList().get(i).getGoodsSutWei());
            }else {
                proModel.setPro_suttle_weight("");
            }

            if (model.getGoodsList().get(i).getPackAvgPrice() != null && !model.getGoodsList().get(i).getPackAvgPrice().equals("")){
                proModel.setPacking_unit_price(model.getGoodsList().get(i).getPackAvgPrice());
            }else {
                proModel.setPacking_unit_price("");
            }

            if (model.getGoodsList().get(i).getPackPrice() != null && !model.getGoodsList().get(i).getPackPrice().equals("")){
                proModel.setPacking_price(model.getGoodsList().get(i).getPackPrice());
            }else {
                proModel.setPacking_price("");
            }

            if (model.getGoodsList().get(i).getLabAvgPrice() != null && !model.getGoodsList().get(i).getLabAvgPrice().equals("")){
                proModel.setArtificial_unit_price(model.getGoodsList().get(i).getLabAvgPrice());
            }else {
                proModel.setArtificial_unit_price("");
            }

            if (model.getGoodsList().get(i).getLabPrice() != null && !model.getGoodsList().get(i).getLabPrice().equals("")){
                proModel.setArtificial_price(model.getGoodsList().get(i).getLabPrice());
            }else {
                proModel.setArtificial_price("");
            }

            // A line total is goods price plus packing price plus labour price, each blank value
            // counted as 0; e.g. "100.5", "" and "20" give 120.5.
            float pro_price = 0;
            if (model.getGoodsList().get(i).getGoodsPrice() != null && !model.getGoodsList().get(i).getGoodsPrice().equals("")){
                pro_price = Float.parseFloat(model.getGoodsList().get(i).getGoodsPrice());
            }
            float packing_price = 0;
            if (model.getGoodsList().get(i).getPackPrice() != null && !model.getGoodsList().get(i).getPackPrice().equals("")){
                packing_price = Float.parseFloat(model.getGoodsList().get(i).getPackPrice());
            }
            float artificial_price = 0;
            if (model.getGoodsList().get(i).getLabPrice() != null && !model.getGoodsList().get(i).getLabPrice().equals("")){
                artificial_price = Float.parseFloat(model.getGoodsList().get(i).getLabPrice());
            }
            float totalPrice = pro_price + packing_price + artificial_price;
            // Stored as the float's string form, e.g. "120.5"; coutPrice and the submit sum parse
            // this text back.
            proModel.setTotalPrice(totalPrice+"");

            stockProList.add(proModel);
        }
        setupPro();
    }

    /**
     * Binds every field used elsewhere; must run before any method that touches these views, which
     * is why onCreateView calls it first.
     */
    private void findView(View view){
        tv_fragment_stock_outgoing_detail_allocation_receive_net = (TextView) view.findViewById(R.id.tv_fragment_stock_outgoing_detail_allocation_receive_net);
        et_fragment_stock_outgoing_detail_allocation_receive_phone = (EditText) view.findViewById(R.id.et_fragment_stock_outgoing_detail_allocation_receive_phone);
        et_fragment_stock_outgoing_detail_allocation_receive_person = (EditText) view.findViewById(R.id.et_fragment_stock_outgoing_detail_allocation_receive_person);
        et_fragment_stock_outgoing_detail_allocation_receive_address = (EditText) view.findViewById(R.id.et_fragment_stock_outgoing_detail_allocation_receive_address);
        tv_fragment_stock_outgoing_detail_allocation_send_place = (TextView) view.findViewById(R.id.tv_fragment_stock_outgoing_detail_allocation_send_place);
        et_fragment_stock_outgoing_detail_allocation_send_comp = (EditText) view.findViewById(R.id.et_fragment_stock_outgoing_detail_allocation_send_comp);
        et_fragment_stock_outgoing_detail_allocation_send_person = (EditText) view.findViewById(R.id.et_fragment_stock_outgoing_detail_allocation_send_person);
        et_fragment_stock_outgoing_detail_allocation_send_phone = (EditText) view.findViewById(R.id.et_fragment_stock_outgoing_detail_allocation_send_phone);
        et_fragment_stock_outgoing_detail_allocation_send_price = (EditText) view.findViewById(R.id.et_fragment_stock_outgoing_detail_allocation_send_price);
        et_fragment_stock_outgoing_detail_allocation_send_waybill = (EditText) view.findViewById(R.id.et_fragment_stock_outgoing_detail_allocation_send_waybill);
        ll_fragment_stock_outgoing_detail_allocation_content = (LinearLayout) view.findViewById(R.id.ll_fragment_stock_outgoing_detail_allocation_content);
        ll_fragment_stock_outgoing_detail_allocation_file = (LinearLayout) view.findViewById(R.id.ll_fragment_stock_outgoing_detail_allocation_file);
        ll_fragment_stock_outgoing_detail_allocation_id = (LinearLayout) view.findViewById(R.id.ll_fragment_stock_outgoing_detail_allocation_id);
        tv_fragment_stock_outgoing_detail_diaobo_id = (TextView) view.findViewById(R.id.tv_fragment_stock_outgoing_detail_diaobo_id);
    }

    /**
     * Applies the money filter to freight and enables or disables all inputs and both outlet
     * pickers by mode; the click and text listeners are attached in both modes, but the disabled
     * outlet views do not deliver clicks.
     */
    private void initView(View view){
        et_fragment_stock_outgoing_detail_allocation_send_price.setFilters(new InputFilter[] { new MoneyValueFilter() });
        // In read-only mode the photo and goods sections stay empty here; setupData fills them
        // when the detail response arrives.
        if (editType == 1){
            et_fragment_stock_outgoing_detail_allocation_receive_phone.setEnabled(false);
            et_fragment_stock_outgoing_detail_allocation_send_phone.setEnabled(false);
            et_fragment_stock_outgoing_detail_allocation_send_person.setEnabled(false);
            et_fragment_stock_outgoing_detail_allocation_send_price.setEnabled(false);
            et_fragment_stock_outgoing_detail_allocation_receive_person.setEnabled(false);
            et_fragment_stock_outgoing_detail_allocation_receive_address.setEnabled(false);
            et_fragment_stock_outgoing_detail_allocation_send_comp.setEnabled(false);
            et_fragment_stock_outgoing_detail_allocation_send_waybill.setEnabled(false);

            tv_fragment_stock_outgoing_detail_allocation_receive_net.setEnabled(false);
            tv_fragment_stock_outgoing_detail_allocation_send_place.setEnabled(false);
        }else {
            et_fragment_stock_outgoing_detail_allocation_receive_phone.setEnabled(true);
            et_fragment_stock_outgoing_detail_allocation_send_phone.setEnabled(true);
            et_fragment_stock_outgoing_detail_allocation_send_person.setEnabled(true);
            et_fragment_stock_outgoing_detail_allocation_send_price.setEnabled(true);
            et_fragment_stock_outgoing_detail_allocation_receive_person.setEnabled(true);
            et_fragment_stock_outgoing_detail_allocation_receive_address.setEnabled(true);
            et_fragment_stock_outgoing_detail_allocation_send_comp.setEnabled(true);
            et_fragment_stock_outgoing_detail_allocation_send_waybill.setEnabled(true);

            tv_fragment_stock_outgoing_detail_allocation_receive_net.setEnabled(true);
            tv_fragment_stock_outgoing_detail_allocation_send_place.setEnabled(true);

            // Editable mode draws the empty states now: the photo add button and the goods
            // placeholder, and setupPro's coutPrice sends an initial total of 0.
            setupFilePic();
            setupPro();

        }

        tv_fragment_stock_outgoing_detail_allocation_receive_net.setOnClickListener(this);
        tv_fragment_stock_outgoing_detail_allocation_send_place.setOnClickListener(this);

        // Every edit of the freight field, including setText from setupData, recomputes the total
        // and reports it.
        et_fragment_stock_outgoing_detail_allocation_send_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                coutPrice();
            }
        });
    }

    /**
     * Sums each line's totalPrice as a float, then adds the freight if its text without spaces is
     * non-empty; e.g. lines "120.5" and "30" with freight "10" report 160.5.
     */
    private void coutPrice(){
        float totalPrice = 0;
        for (int i = 0; i < stockProList.size(); i++){
            totalPrice += Float.parseFloat(stockProList.get(i).getTotalPrice());
        }
        if (!et_fragment_stock_outgoing_detail_allocation_send_price.getText().toString().replace(" ","").equals("")){
            totalPrice += Float.parseFloat(et_fragment_stock_outgoing_detail_allocation_send_price.getText().toString());
        }
        // The value goes to the host, which displays or uses it; the submitted amount is computed
        // again with BigDecimal in setupSubmit.
        listener.onPriceChange(totalPrice);
    }

    /**
     * 初始化参数
     * @param editType 类型，return，detail
     * @param orderId null，orderId
     * @return 参数
     */
    public static Bundle initParam(int editType,String orderId){
        Bundle b = new Bundle();
        b.putInt("editType",editType);
        b.putString("orderId",orderId);
        return b;
    }

    /**
     * Reads the values stored by initParam; an absent editType reads as 0, giving the editable
     * form.
     */
    private void getParam(){
        editType = getArguments().getInt("editType");
        orderId = getArguments().getString("orderId");
    }

    /**
     * 校验输入并提交调拨出库信息
     */
    public boolean setupSubmit(){
        // Checks run in order and stop at the first gap: receiving outlet, address, consignee,
        // phone, outgoing outlet, carrier, driver, driver phone, freight, goods. A failure shows a
        // notice, asks the host to scroll using that view's scroll offsets, focuses text fields
        // and returns false.
        boolean flag = true;
        if (currentEnterNet == null){
            ((StockOutgoingNewActivity)getContext()).showNotice("请选择收货网点");
            ((StockOutgoingNewActivity)getContext()).reloacationSV(tv_fragment_stock_outgoing_detail_allocation_receive_net.getScrollX(),tv_fragment_stock_outgoing_detail_allocation_receive_net.getScrollY());
            flag = false;
        }else if (et_fragment_stock_outgoing_detail_allocation_receive_address.getText().toString().trim().equals("")){
            ((StockOutgoingNewActivity)getContext()).showNotice("请输入收货地址");
            ((StockOutgoingNewActivity)getContext()).reloacationSV(et_fragment_stock_outgoing_detail_allocation_receive_address.getScrollX(),et_fragment_stock_outgoing_detail_allocation_receive_address.getScrollY());
            et_fragment_stock_outgoing_detail_allocation_receive_address.requestFocus();
            ((BaseActivity)getContext()).showSoftInput();
            flag = false;
        }else if (et_fragment_stock_outgoing_detail_allocation_receive_person.getText().toString().equals("")){
            ((StockOutgoingNewActivity)getContext()).showNotice("请输入收货人");
            ((StockOutgoingNewActivity)getContext()).reloacationSV(et_fragment_stock_outgoing_detail_allocation_receive_person.getScrollX(),et_fragment_stock_outgoing_detail_allocation_receive_person.getScrollY());
            et_fragment_stock_outgoing_detail_allocation_receive_person.requestFocus();
            ((BaseActivity)getContext()).showSoftInput();
            flag = false;
        }else if (et_fragment_stock_outgoing_detail_allocation_receive_phone.getText().toString().trim().equals("")){
            ((StockOutgoingNewActivity)getContext()).showNotice("请输入收货人联系方式");
            ((StockOutgoingNewActivity)getContext()).reloacationSV(et_fragment_stock_outgoing_detail_allocation_receive_phone.getScrollX(),et_fragment_stock_outgoing_detail_allocation_receive_phone.getScrollY());
            et_fragment_stock_outgoing_detail_allocation_receive_phone.requestFocus();
            ((BaseActivity)getContext()).showSoftInput();
            flag = false;
        }else if (currentNet == null){
            ((StockOutgoingNewActivity)getContext()).showNotice("请选择出库网点");
            ((StockOutgoingNewActivity)getContext()).reloacationSV(tv_fragment_stock_outgoing_detail_allocation_send_place.getScrollX(),tv_fragment_stock_outgoing_detail_allocation_send_place.getScrollY());
            flag = false;
        }else if (et_fragment_stock_outgoing_detail_allocation_send_comp.getText().toString().equals("")){
            ((StockOutgoingNewActivity)getContext()).showNotice("请输入物流公司");
            ((StockOutgoingNewActivity)getContext()).reloacationSV(et_fragment_stock_outgoing_detail_allocation_send_comp.getScrollX(),et_fragment_stock_outgoing_detail_allocation_send_comp.getScrollY());
            et_fragment_stock_outgoing_detail_allocation_send_comp.requestFocus();
            ((BaseActivity)getContext()).showSoftInput();
            flag = false;
        }else if (et_fragment_stock_outgoing_detail_allocation_send_person.getText().toString().equals("")){
            ((StockOutgoingNewActivity)getContext()).showNotice("请输入送货人");
            ((StockOutgoingNewActivity)getContext()).reloacationSV(et_fragment_stock_outgoing_detail_allocation_send_person.getScrollX(),et_fragment_stock_outgoing_detail_allocation_send_person.getScrollY());
            et_fragment_stock_outgoing_detail_allocation_send_person.requestFocus();
            ((BaseActivity)getContext()).showSoftInput();
            flag = false;
        }else if (et_fragment_stock_outgoing_detail_allocation_send_phone.getText().toString().equals("")){
            ((StockOutgoingNewActivity)getContext()).showNotice("请输入送货人联系方式");
            ((StockOutgoingNewActivity)getContext()).reloacationSV(et_fragment_stock_outgoing_detail_allocation_send_phone.getScrollX(),et_fragment_stock_outgoing_detail_allocation_send_phone.getScrollY());
            et_fragment_stock_outgoing_detail_allocation_send_phone.requestFocus();
            ((BaseActivity)getContext()).showSoftInput();
            flag = false;
        }else if (et_fragment_stock_outgoing_detail_allocation_send_price.getText().toString().equals("")){
            ((StockOutgoingNewActivity)getContext()).showNotice("请输入总运费");
            ((StockOutgoingNewActivity)getContext()).reloacationSV(et_fragment_stock_outgoing_detail_allocation_send_price.getScrollX(),et_fragment_stock_outgoing_detail_allocation_send_price.getScrollY());
            et_fragment_stock_outgoing_detail_allocation_send_price.requestFocus();
            ((BaseActivity)getContext()).showSoftInput();
            flag = false;
        }else if (stockProList.size() <= 0) {
            ((StockOutgoingNewActivity) getContext()).showNotice("请添加单品");
            ((StockOutgoingNewActivity) getContext()).reloacationSV(ll_fragment_stock_outgoing_detail_allocation_content.getScrollX(), ll_fragment_stock_outgoing_detail_allocation_content.getScrollY());
            flag = false;
        }else {
            ((BaseActivity)getContext()).showAlertDialogWithBack(new BaseActivity.OnDialogDismissListener() {
                @Override
                public void onConfirm() {
                    // Builds the goods array with the server's field names; a line whose put
                    // throws is logged and left out of the array, while goodsTypeNum below still
                    // counts it.
                    JSONArray goodsArray = new JSONArray();
                    for ( UploadStockProModel model : stockProList){
                        JSONObject goodObj = new JSONObject();
                        try {
                            goodObj.put("goodsCode",model.getPro_code());
                            goodObj.put("goodsNum",model.getPro_num());
                            goodObj.put("goodsRouWei",model.getPro_rough_weight());
                            goodObj.put("goodsSutWei",model.getPro_suttle_weight());
                            goodObj.put("goodsAvgPrice",model.getPro_unit_price());
                            goodObj.put("goodsAvePrice",model.getPro_ave_price());
                            goodObj.put("goodsPrice",model.getPro_price());
                            goodObj.put("packAvgPrice",model.getPacking_unit_price());
                            goodObj.put("packPrice",model.getPacking_price());
                            goodObj.put("labAvgPrice",model.getArtificial_unit_price());
                            goodObj.put("labPrice",model.getArtificial_price());
                            goodsArray.put(goodObj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Outlet ids come from the confirmed selections, which the checks above
                    // guarantee are non-null.
                    UploadOutgoingAllocationModel model = new UploadOutgoingAllocationModel();
                    model.setLeaveNetId(currentNet.getId());
                    model.setEnterNetId(currentEnterNet.getId());
                    model.setReceMan(et_fragment_stock_outgoing_detail_allocation_receive_person.getText().toString());
                    model.setRecePhone(et_fragment_stock_outgoing_detail_allocation_receive_phone.getText().toString());
                    model.setReceAddr(et_fragment_stock_outgoing_detail_allocation_receive_address.getText().toString());
                    model.setTranComName(et_fragment_stock_outgoing_detail_allocation_send_comp.getText().toString());
                    model.setTranMan(et_fragment_stock_outgoing_detail_allocation_send_person.getText().toString());
                    model.setTranPhone(et_fragment_stock_outgoing_detail_allocation_send_phone.getText().toString());
                    model.setTranPrice(et_fragment_stock_outgoing_detail_allocation_send_price.getText().toString());
                    // The submitted amount uses BigDecimal on the trimmed strings, so "0.1" plus
                    // "0.2" gives exactly 0.3; the text is sent through doubleValue, so "0.3"
                    // here.
                    BigDecimal totalPrice = BigDecimal.ZERO;
                    for (int i = 0; i < stockProList.size(); i++){
                        totalPrice = totalPrice.add(new BigDecimal(stockProList.get(i).getTotalPrice().trim()));
                    }
                    if (!et_fragment_stock_outgoing_detail_allocation_send_price.getText().toString().replace(" ","").equals("")){
                        totalPrice = totalPrice.add(new BigDecimal(et_fragment_stock_outgoing_detail_allocation_send_price.getText().toString().trim()));
                    }
                    model.setBatchAmt(totalPrice.doubleValue() + "");
                    model.setWaybillId(et_fragment_stock_outgoing_detail_allocation_send_waybill.getText().toString());
                    // Number of distinct lines, not the sum of quantities; two lines of 5 and 3
                    // send "2".
                    model.setGoodsTypeNum(stockProList.size()+"");
                    model.setGoodsList(goodsArray.toString());

                    ((BaseActivity)getContext()).ShowProgress();
                    // The four photo lists are sent with the model; on success the host activity
                    // is finished and a success toast shown, on failure the message is shown and
                    // the form stays.
                    new Api_upload_outgoing_allocation(new NetworkTaskListner() {
                        @Override
                        public void onSuccess(Object s) {
                            ((BaseActivity)getContext()).HideProgress();
                            ((BaseActivity)getContext()).finish();
                            ToastUtil.showToast(getContext(),"提交成功");
                        }

                        @Override
                        public void onFail(int errorNo, String strMsg) {
                            ToastUtil.showToast(getContext(),strMsg);
                            ((BaseActivity)getContext()).HideProgress();
                        }

                        @Override
                        public void onTokenTimeOut(boolean tag) {

                        }
                    },model,mIdPicList,mFilePicList,mProtocolPicList,mOtherPicList).excute();
                }
            },"请确认运费是你所在仓库支付的费用而不是对方支付的！");
            // True means the checks passed and the confirmation was shown, not that the upload has
            // completed.
            flag = true;
        }
        return flag;
    }

    /**
     * Must be set before the view is created, because initView and setupPro report totals through
     * it.
     */
    public void setPriceListener(OnPriceChangeListener listener){
        this.listener = listener;
    }

    /**
     * Only the two outlet text views use this fragment as their click listener; each opens its own
     * selection dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_fragment_stock_outgoing_detail_allocation_receive_net:
                showSelectEnterNetPlace();
                break;
            case R.id.tv_fragment_stock_outgoing_detail_allocation_send_place:
                showSelectNetPlace();
                break;
        }
    }

    /**
     * Any result other than cancelled is handled; the request codes are the two used by
     * setupFilePic and setupPro.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_CANCELED){
            switch (requestCode){
                case STOCK_OUTGOING_DETAIL_ALLOCATION_FILE:
                    // The four lists are replaced by the ones returned under the STOCK_FILE_*
                    // keys, then the photo section is redrawn.
                    mIdPicList.clear();
                    mFilePicList.clear();
                    mProtocolPicList.clear();
                    mOtherPicList.clear();
                    Bundle b = data.getExtras();
                    mIdPicList = b.getParcelableArrayList("STOCK_FILE_ID");
                    mFilePicList = b.getParcelableArrayList("STOCK_FILE_FILE");
                    mProtocolPicList = b.getParcelableArrayList("STOCK_FILE_PROTOCOL");
                    mOtherPicList = b.getParcelableArrayList("STOCK_FILE_OTHER");
                    setupFilePic();
                    break;
                case STOCK_OUTGOING_DETAIL_ALLOCATION_PRO:
                    // Rebuilds one goods line from the editor's extras, including its totalPrice
                    // string used by coutPrice and the submit sum.
                    Bundle b_pro = data.getExtras();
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

                    // -1 is what the add rows pass, so it appends; any other value is the tapped
                    // row's index and replaces that line in place.
                    int editIndex = b_pro.getInt("editIndex");
                    if (editIndex == -1){
                        stockProList.add(model);
                    }else {
                        stockProList.set(editIndex,model);
                    }

                    setupPro();
                    break;
            }
        }
    }

    /**
     * 设置单品界面
     */
    private void setupPro(){
        ll_fragment_stock_outgoing_detail_allocation_content.removeAllViews();
        // An empty list shows the add placeholder only in editable mode; read-only mode leaves the
        // container empty.
        if (stockProList.size() <= 0){
            if (editType == 0){
                View defaultView = LayoutInflater.from(getContext()).inflate(R.layout.view_fragment_stock_outgoing_detail_pro_default,null);
                ll_fragment_stock_outgoing_detail_allocation_content.addView(defaultView);
                defaultView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), StockProductManagerActivity.class);
                        // Index -1 and a null model mark a new line, which onActivityResult
                        // appends.
                        intent.putExtras(StockProductManagerActivity.initParam(StockOutgoingDetailAllocationFragment.STOCK_OUTGOING_DETAIL_ALLOCATION_PRO,false,editType,-1,null));
                        startActivityForResult(intent, STOCK_OUTGOING_DETAIL_ALLOCATION_PRO);
                    }
                });
            }
        }else {
            for (int i = 0; i < stockProList.size(); i++){
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_fragment_stock_outgoing_detail_pro_item,null);

                ImageView iv_view_fragment_stock_outgoing_detail_pro_item = (ImageView) itemView.findViewById(R.id.iv_view_fragment_stock_outgoing_detail_pro_item);
                TextView tv_view_fragment_stock_outgoing_detail_pro_item_name = (TextView) itemView.findViewById(R.id.tv_view_fragment_stock_outgoing_detail_pro_item_name);
                TextView tv_view_fragment_stock_outgoing_detail_pro_item_number = (TextView) itemView.findViewById(R.id.tv_view_fragment_stock_outgoing_detail_pro_item_number);
                TextView tv_view_fragment_stock_outgoing_detail_pro_item_price = (TextView) itemView.findViewById(R.id.tv_view_fragment_stock_outgoing_detail_pro_item_price);

                ImageView iv_view_fragment_stock_outgoing_detail_pro_item_delete = (ImageView) itemView.findViewById(R.id.iv_view_fragment_stock_outgoing_detail_pro_item_delete);

                // Shows quantity as "x" plus the number and the line total through
                // Util.getNumWithFormat.
                tv_view_fragment_stock_outgoing_detail_pro_item_number.setText("x" + stockProList.get(i).getPro_num());
                tv_view_fragment_stock_outgoing_detail_pro_item_price.setText("金额：￥" + Util.getNumWithFormat(stockProList.get(i).getTotalPrice()));

                // Delete buttons appear only in editable mode.
                if (editType == 0){
                    iv_view_fragment_stock_outgoing_detail_pro_item_delete.setVisibility(View.VISIBLE);
                }else {
                    iv_view_fragment_stock_outgoing_detail_pro_item_delete.setVisibility(View.GONE);
                }

                // The position is stored as the tag so the click handler reads the row's current
                // index; rows are rebuilt after each change, keeping tags in step.
                itemView.setTag(i);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) v.getTag();
                        Intent intent = new Intent(getContext(), StockProductManagerActivity.class);
                        // Passes the row's index and model so the editor opens pre-filled and its
                        // result replaces this line; in read-only mode editType is passed on as
                        // is.
                        intent.putExtras(StockProductManagerActivity.initParam(StockOutgoingDetailAllocationFragment.STOCK_OUTGOING_DETAIL_ALLOCATION_PRO,false,editType,index,stockProList.get(index)));
                        startActivityForResult(intent, STOCK_OUTGOING_DETAIL_ALLOCATION_PRO);
                    }
                });

                iv_view_fragment_stock_outgoing_detail_pro_item_delete.setTag(i);
                iv_view_fragment_stock_outgoing_detail_pro_item_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final int index = (int) view.getTag();
                        // index is an int, so this removes by position, not by object equality.
                        stockProList.remove(index);
                        // 重建列表，使其余条目的下标与总价保持一致
                        setupPro();
                    }
                });

                try {
                    // Looks up name and image in the local goods table by goodsCode (ORMLite query
                    // builder); no match or a SQL error leaves the row without name or image.
                    BaseGoodsInfoModel goodModel = ((BaseActivity)getContext()).getHelper().getDao(BaseGoodsInfoModel.class).queryBuilder().where().eq("goodsCode",stockProList.get(i).getPro_code()).queryForFirst();
                    if (goodModel != null){
                        tv_view_fragment_stock_outgoing_detail_pro_item_name.setText(goodModel.getGoodsName());
                        if (goodModel.getImageUrl() != null && !goodModel.getImageUrl().equals("")){
                            // The image URL is stored as the tag before the loader is given the
                            // view.
                            iv_view_fragment_stock_outgoing_detail_pro_item.setTag(goodModel.getImageUrl());
                            BaseApplication.displayImageByImageLoader(goodModel.getImageUrl(),iv_view_fragment_stock_outgoing_detail_pro_item);
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                ll_fragment_stock_outgoing_detail_allocation_content.addView(itemView);
            }
            // Editable lists end with an add row that opens the editor for a new line.
            if (editType == 0){
                View defaultView = LayoutInflater.from(getContext()).inflate(R.layout.view_fragment_stock_outgoing_detail_pro_item_add,null);
                ll_fragment_stock_outgoing_detail_allocation_content.addView(defaultView);
                defaultView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), StockProductManagerActivity.class);
                        intent.putExtras(StockProductManagerActivity.initParam(StockOutgoingDetailAllocationFragment.STOCK_OUTGOING_DETAIL_ALLOCATION_PRO,false,editType,-1,null));
                        startActivityForResult(intent, STOCK_OUTGOING_DETAIL_ALLOCATION_PRO);
                    }
                });
            }
        }
        // Every rebuild reports the new total, including 0 for an empty list.
        coutPrice();
    }

    /**
     * 设置附件界面
     */
    private void setupFilePic(){
        ll_fragment_stock_outgoing_detail_allocation_file.removeAllViews();
        if (editType == 0){
            View defaultView = LayoutInflater.from(getContext()).inflate(R.layout.view_fragment_stock_outgoing_detail_new_file,null);
            ll_fragment_stock_outgoing_detail_allocation_file.addView(defaultView);
            defaultView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent fileIntent = new Intent(getContext(), StockInputFileActivity.class);
                    fileIntent.putExtras(StockInputFileActivity.initParam(STOCK_OUTGOING_DETAIL_ALLOCATION_FILE,true,mIdPicList,mFilePicList,mProtocolPicList,mOtherPicList));
                    startActivityForResult(fileIntent,STOCK_OUTGOING_DETAIL_ALLOCATION_FILE);
                }
            });
        }
        if ((mIdPicList.size() + mFilePicList.size() + mProtocolPicList.size() + mOtherPicList.size()) > 0){
            //出库码单
            View idV = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file,null);
            TextView tv_view_stock_detail_file_id = (TextView) idV.findViewById(R.id.tv_view_stock_detail_file);
            tv_view_stock_detail_file_id.setText("出库码单");
            LinearLayout ll_view_stock_detail_file_content_id = (LinearLayout) idV.findViewById(R.id.ll_view_stock_detail_file_content);
            // Rows hold four thumbnails, so the count is size/4 rounded up: 6 photos give 6/4 + 1
            // = 2 rows, row 0 using slots 0-3 and row 1 slots 0-1 with two left empty.
            for (int i = 0; i < (mIdPicList.size() % 4 == 0 ? mIdPicList.size()/4 : mIdPicList.size()/4 + 1 ); i ++){
                View idImageView = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file_detail,null);
                idImgs = new ImageView[4];
                idImgs[0] = (ImageView) idImageView.findViewById(R.id.iv_view_stock_detail_file_1);
                idImgs[1] = (ImageView) idImageView.findViewById(R.id.iv_view_stock_detail_file_2);
                idImgs[2] = (ImageView) idImageView.findViewById(R.id.iv_view_stock_detail_file_3);
                idImgs[3] = (ImageView) idImageView.findViewById(R.id.iv_view_stock_detail_file_4);

                for (int j = i*4; j < mIdPicList.size() && j < (i + 1) * 4; j++){
                    // Paths starting with "http" are used as URLs; any other path is treated as a
                    // local file and turned into a file URI, which is both the tag and the loader
                    // source.
                    if (mIdPicList.get(j).filePath.startsWith("http")){
                        idImgs[j % 4].setTag(mIdPicList.get(j).filePath);
                        BaseApplication.displayImageByImageLoader(mIdPicList.get(j).filePath,idImgs[j % 4]);
                    }else {
                        idImgs[j % 4].setTag(Uri.fromFile(new File(mIdPicList.get(j).filePath)).toString());
                        BaseApplication.displayImageByImageLoader(Uri.fromFile(new File(mIdPicList.get(j).filePath)).toString(),idImgs[j % 4]);
                    }
                }
                ll_view_stock_detail_file_content_id.addView(idImageView);
            }

            // Tapping the section opens the pager on all its images from the first; with an empty
            // list nothing opens.
            idV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //组装图片
                    ArrayList<String> photoList = new ArrayList<String>();
                    for (PhotoData data : mIdPicList){
                        if (data.filePath.startsWith("http")){
                            photoList.add(data.filePath);
                        }else {
                            photoList.add(Uri.fromFile(new File(data.filePath)).toString());
                        }
                    }
                    if (photoList.size() > 0){
                        Intent imgIntent = new Intent(getContext(), ImagePagerActivity.class);
                        imgIntent.putExtras(ImagePagerActivity.initParam("",photoList,0));
                        startActivity(imgIntent);
                    }
                }
            });

            ll_fragment_stock_outgoing_detail_allocation_file.addView(idV);

            //出库单
            View FileV = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file,null);
            TextView tv_view_stock_detail_file_file = (TextView) FileV.findViewById(R.id.tv_view_stock_detail_file);
            tv_view_stock_detail_file_file.setText("出库单");
            LinearLayout ll_view_stock_detail_file_content_file = (LinearLayout) FileV.findViewById(R.id.ll_view_stock_detail_file_content);
            for (int i = 0; i < (mFilePicList.size() % 4 == 0 ? mFilePicList.size()/4 : mFilePicList.size()/4 + 1 ); i ++){
                View fileImageView = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file_detail,null);
                fileImgs = new ImageView[4];
                fileImgs[0] = (ImageView) fileImageView.findViewById(R.id.iv_view_stock_detail_file_1);
                fileImgs[1] = (ImageView) fileImageView.findViewById(R.id.iv_view_stock_detail_file_2);
                fileImgs[2] = (ImageView) fileImageView.findViewById(R.id.iv_view_stock_detail_file_3);
                fileImgs[3] = (ImageView) fileImageView.findViewById(R.id.iv_view_stock_detail_file_4);

                for (int j = i*4; j < mFilePicList.size() && j < (i + 1) * 4; j++){
                    if (mFilePicList.get(j).filePath.startsWith("http")){
                        fileImgs[j % 4].setTag(mFilePicList.get(j).filePath);
                        BaseApplication.displayImageByImageLoader(mFilePicList.get(j).filePath,fileImgs[j % 4]);
                    }else {
                        fileImgs[j % 4].setTag(Uri.fromFile(new File(mFilePicList.get(j).filePath)).toString());
                        BaseApplication.displayImageByImageLoader(Uri.fromFile(new File(mFilePicList.get(j).filePath)).toString(),fileImgs[j % 4]);
                    }
                }
                ll_view_stock_detail_file_content_file.addView(fileImageView);
            }

            FileV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //组装图片
                    ArrayList<String> photoList = new ArrayList<String>();
                    for (PhotoData data : mFilePicList){
                        if (data.filePath.startsWith("http")){
                            photoList.add(data.filePath);
                        }else {
                            photoList.add(Uri.fromFile(new File(data.filePath)).toString());
                        }
                    }
                    if (photoList.size() > 0){
                        Intent imgIntent = new Intent(getContext(), ImagePagerActivity.class);
                        imgIntent.putExtras(ImagePagerActivity.initParam("",photoList,0));
                        startActivity(imgIntent);
                    }
                }
            });

            ll_fragment_stock_outgoing_detail_allocation_file.addView(FileV);

            //运输协议
            View protocolV = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file,null);
            TextView tv_view_stock_detail_file_protocol = (TextView) protocolV.findViewById(R.id.tv_view_stock_detail_file);
            tv_view_stock_detail_file_protocol.setText("运输协议");
            LinearLayout ll_view_stock_detail_file_content_protocol = (LinearLayout) protocolV.findViewById(R.id.ll_view_stock_detail_file_content);
            for (int i = 0; i < (mProtocolPicList.size() % 4 == 0 ? mProtocolPicList.size()/4 : mProtocolPicList.size()/4 + 1 ); i ++){
                View protocolImageView = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file_detail,null);
                protocolImgs = new ImageView[4];
                protocolImgs[0] = (ImageView) protocolImageView.findViewById(R.id.iv_view_stock_detail_file_1);
                protocolImgs[1] = (ImageView) protocolImageView.findViewById(R.id.iv_view_stock_detail_file_2);
                protocolImgs[2] = (ImageView) protocolImageView.findViewById(R.id.iv_view_stock_detail_file_3);
                protocolImgs[3] = (ImageView) protocolImageView.findViewById(R.id.iv_view_stock_detail_file_4);

                for (int j = i*4; j < mProtocolPicList.size() && j < (i + 1) * 4; j++){
                    if (mProtocolPicList.get(j).filePath.startsWith("http")){
                        protocolImgs[j % 4].setTag(mProtocolPicList.get(j).filePath);
                        BaseApplication.displayImageByImageLoader(mProtocolPicList.get(j).filePath,protocolImgs[j % 4]);
                    }else {
                        protocolImgs[j % 4].setTag(Uri.fromFile(new File(mProtocolPicList.get(j).filePath)).toString());
                        BaseApplication.displayImageByImageLoader(Uri.fromFile(new File(mProtocolPicList.get(j).filePath)).toString(),protocolImgs[j % 4]);
                    }
                }
                ll_view_stock_detail_file_content_protocol.addView(protocolImageView);
            }

            protocolV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //组装图片
                    ArrayList<String> photoList = new ArrayList<String>();
                    for (PhotoData data : mProtocolPicList){
                        if (data.filePath.startsWith("http")){
                            photoList.add(data.filePath);
                        }else {
                            photoList.add(Uri.fromFile(new File(data.filePath)).toString());
                        }
                    }
                    if (photoList.size() > 0){
                        Intent imgIntent = new Intent(getContext(), ImagePagerActivity.class);
                        imgIntent.putExtras(ImagePagerActivity.initParam("",photoList,0));
                        startActivity(imgIntent);
                    }
                }
            });

            ll_fragment_stock_outgoing_detail_allocation_file.addView(protocolV);

            //其他
            View otherV = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file,null);
            TextView tv_view_stock_detail_file_other = (TextView) otherV.findViewById(R.id.tv_view_stock_detail_file);
            tv_view_stock_detail_file_other.setText("其他");
            LinearLayout ll_view_stock_detail_file_content_other = (LinearLayout) otherV.findViewById(R.id.ll_view_stock_detail_file_content);
            for (int i = 0; i < (mOtherPicList.size() % 4 == 0 ? mOtherPicList.size()/4 : mOtherPicList.size()/4 + 1 ); i ++){
                View otherImageView = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file_detail,null);
                otherImgs = new ImageView[4];
                otherImgs[0] = (ImageView) otherImageView.findViewById(R.id.iv_view_stock_detail_file_1);
                otherImgs[1] = (ImageView) otherImageView.findViewById(R.id.iv_view_stock_detail_file_2);
                otherImgs[2] = (ImageView) otherImageView.findViewById(R.id.iv_view_stock_detail_file_3);
                otherImgs[3] = (ImageView) otherImageView.findViewById(R.id.iv_view_stock_detail_file_4);

                for (int j = i*4; j < mOtherPicList.size() && j < (i + 1) * 4; j++){
                    if (mOtherPicList.get(j).filePath.startsWith("http")){
                        otherImgs[j % 4].setTag(mOtherPicList.get(j).filePath);
                        BaseApplication.displayImageByImageLoader(mOtherPicList.get(j).filePath,otherImgs[j % 4]);
                    }else {
                        otherImgs[j % 4].setTag(Uri.fromFile(new File(mOtherPicList.get(j).filePath)).toString());
                        BaseApplication.displayImageByImageLoader(Uri.fromFile(new File(mOtherPicList.get(j).filePath)).toString(),otherImgs[j % 4]);
                    }
                }
                ll_view_stock_detail_file_content_other.addView(otherImageView);
            }

            otherV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //组装图片
                    ArrayList<String> photoList = new ArrayList<String>();
                    for (PhotoData data : mOtherPicList){
                        if (data.filePath.startsWith("http")){
                            photoList.add(data.filePath);
                        }else {
                            photoList.add(Uri.fromFile(new File(data.filePath)).toString());
                        }
                    }
                    if (photoList.size() > 0){
                        Intent imgIntent = new Intent(getContext(), ImagePagerActivity.class);
                        imgIntent.putExtras(ImagePagerActivity.initParam("",photoList,0));
                        startActivity(imgIntent);
                    }
                }
            });

            ll_fragment_stock_outgoing_detail_allocation_file.addView(otherV);
        }
    }

    /**
     * 显示网点选择控件
     */
    private void showSelectNetPlace(){

        tempNet = null;
        String[] selectStr = new String[netPlaceList.size()];
        for (int i = 0; i < netPlaceList.size(); i++){
            selectStr[i] = netPlaceList.get(i).getNetName();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("请选择出库网点");
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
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
                if (tempNet == null) {
                    // Fallback for confirm without a tap, matching the pre-checked row 0.
                    currentNet = netPlaceList.size() > 0 ? netPlaceList.get(0) : null;
                }else {
                    currentNet = tempNet;
                    tempNet = null;
                }
                if (currentNet != null){
                    tv_fragment_stock_outgoing_detail_allocation_send_place.setText(currentNet.getNetName());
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
     * 显示网点选择控件
     */
    private void showSelectEnterNetPlace(){
        tempEnterNet = null;
        String[] selectStr = new String[allPlaceList.size()];
        for (int i = 0; i < allPlaceList.size(); i++){
            selectStr[i] = allPlaceList.get(i).getNetName();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("请选择收货网点");
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                tempEnterNet = null;
            }
        });
        builder.setSingleChoiceItems(selectStr, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tempEnterNet = allPlaceList.get(which);
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (tempEnterNet == null) {
                    // Confirming without a tap takes row 0, the row shown as checked.
                    currentEnterNet = allPlaceList.size() > 0 ? allPlaceList.get(0) : null;
                }else {
                    currentEnterNet = tempEnterNet;
                    tempEnterNet = null;
                }
                if (currentEnterNet != null){
                    tv_fragment_stock_outgoing_detail_allocation_receive_net.setText(currentEnterNet.getNetName());
                    et_fragment_stock_outgoing_detail_allocation_receive_address.setText(currentEnterNet.getNetAddr());
                    et_fragment_stock_outgoing_detail_allocation_receive_person.setText(currentEnterNet.getLinkMan());
                    et_fragment_stock_outgoing_detail_allocation_receive_phone.setText(currentEnterNet.getLinkPhone());
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tempEnterNet = null;
            }
        });
        builder.show();
    }

    /**
     * 加载基础网点信息
     */
    private void loadBaseData(){
        new QueryBaseNetPlace(new LoadDataListener() {
            @Override
            public void onDataLoadSuccess(Object o) {
                // Cleared first so a repeated load replaces the list; the result object is cast to
                // a list of BaseNetPlaceModel.
                netPlaceList.clear();
                for (BaseNetPlaceModel model : (ArrayList<BaseNetPlaceModel>)o){
                    netPlaceList.add(model);
                }
            }

            @Override
            public void onDataLoadFail(int errorNo, String errorInfo) {

            }
        }).runLocalData();

        // The server reply is a JSON object whose "data" array is mapped element by element into
        // NetAllModel; a parse error stops filling and is only logged, leaving the entries read so
        // far.
        new Api_query_all_net(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object s) {
                ((BaseActivity)getContext()).HideProgress();
                try {
                    allPlaceList.clear();
                    Gson gson = new Gson();
                    JSONArray array = new JSONObject(s.toString()).getJSONArray("data");
                    for (int i = 0; i < array.length(); i++){
                        allPlaceList.add(gson.fromJson(array.get(i).toString(),NetAllModel.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorNo, String strMsg) {
                ((BaseActivity)getContext()).HideProgress();
                ToastUtil.showToast(getContext(),strMsg);
            }

            @Override
            public void onTokenTimeOut(boolean tag) {

            }
        }).excute();
    }
}
