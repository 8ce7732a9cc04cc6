/*
 * Drives a stock-outgoing form in one of two modes, chosen by the editType argument: 0 lets the
 * user build a new order, and 1 fetches an existing order by orderId and shows it read-only.
 * onCreateView binds the fields and loads the outgoing-site list. onViewCreated then reads the
 * arguments, calls loadData to request the detail, and calls initView to set editability and draw
 * the product and document sections. The product rows in stockProList, the four picture lists and
 * the chosen site currentNet are shared state, changed through activity results and a picker
 * dialog. Every product redraw or freight edit reports the running total through the price
 * listener, and the public setupSubmit validates the fields in order and, after a confirmation
 * dialog, uploads the order with its pictures.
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
import com.teldanix.livestockmall2b.business.activitys.stock.StockInputRelatedPersonActivity;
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
import com.teldanix.livestockmall2b.business.data.model.OutgoingDetailModel;
import com.teldanix.livestockmall2b.business.data.model.PhotoData;
import com.teldanix.livestockmall2b.business.data.model.UploadOutgoingSelfSupportModel;
import com.teldanix.livestockmall2b.business.data.model.UploadStockProModel;
import com.teldanix.livestockmall2b.business.data.network.api.Api_query_leave_batch_detail;
import com.teldanix.livestockmall2b.business.data.network.api.Api_upload_outgoing_self_support;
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
 * Desc 出库detail
 */
public class StockOutgoingDetailSelfSupportFragment extends BaseLazyFragment implements View.OnClickListener {
    /**
     * Root view inflated in onCreateView and returned to the framework; findView binds every field
     * from it before anything else touches them.
     */
    private View thisView;

    /**
     * The receiver name works as a picker. Tapping it opens the related-person screen, and its tag
     * then holds the chosen customer id, which setupSubmit requires and sends as custId.
     */
    private TextView tv_fragment_stock_outgoing_detail_self_support_receive_man;//收货人
    private EditText et_fragment_stock_outgoing_detail_self_support_receive_phone;//收货人联系方式
    private EditText et_fragment_stock_outgoing_detail_self_support_receive_comp;//收货人公司
    private EditText et_fragment_stock_outgoing_detail_self_support_receive_address;//收货人详细地址
    /**
     * Shows the chosen site's name only. The selection itself lives in currentNet, so setupSubmit
     * checks currentNet and not this text.
     */
    private TextView tv_fragment_stock_outgoing_detail_self_support_send_place;//出库网点
    private EditText et_fragment_stock_outgoing_detail_self_support_send_comp;//物流公司
    private EditText et_fragment_stock_outgoing_detail_self_support_send_person;//送货人
    private EditText et_fragment_stock_outgoing_detail_self_support_send_phone;//送货人联系方式
    /**
     * Its text is added to the product totals, both in coutPrice and in the batch amount built on
     * submit.
     */
    private EditText et_fragment_stock_outgoing_detail_self_support_send_price;//总运费
    private EditText et_fragment_stock_outgoing_detail_self_support_send_waybill;//提货二维码
    /**
     * Cleared and redrawn from stockProList by setupPro on every change.
     */
    private LinearLayout ll_fragment_stock_outgoing_detail_self_support_content;//商品内容
    /**
     * Cleared and redrawn from the four picture lists by setupFilePic.
     */
    private LinearLayout ll_fragment_stock_outgoing_detail_self_support_file;//单据



    /**
     * Becomes true only at the end of onCreateView, so onVisible never starts a load before
     * findView has bound the fields.
     */
    private boolean isPrepared;
    /**
     * Receives the order total from coutPrice. It must be set through setPriceListener before
     * coutPrice first runs, because coutPrice calls it without a null check.
     */
    private OnPriceChangeListener listener;

    /**
     * One UploadStockProModel per product row, filled from the detail response or from
     * product-screen results. setupPro draws it, coutPrice sums it and setupSubmit serialises it;
     * each row's totalPrice must be a numeric string.
     */
    private ArrayList<UploadStockProModel> stockProList = new ArrayList<>();
    private int editType = 0;//编辑类型 0 new 1 查看详情

    /**
     * Order to fetch in detail mode; new mode never reads it.
     */
    private String orderId = null;

    /**
     * Four picture groups, shown as separate sections and uploaded together. A PhotoData filePath
     * starting with http is loaded as a URL, and any other value is treated as a local file path.
     */
    private ArrayList<PhotoData> mIdPicList = new ArrayList<>();
    private ArrayList<PhotoData> mFilePicList = new ArrayList<>();
    private ArrayList<PhotoData> mProtocolPicList = new ArrayList<>();
    private ArrayList<PhotoData> mOtherPicList = new ArrayList<>();

    /**
     * Slot arrays for one row of four images. They are reassigned for every row drawn, so after a
     * redraw each one refers only to the last row built for its group.
     */
    ImageView[] protocolImgs;
    ImageView[] idImgs;
    ImageView[] fileImgs;
    ImageView[] otherImgs;

    /**
     * Binds the fields and starts loading the site list before marking the fragment prepared, so
     * the site lookup in setupData has a list to search.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        thisView = inflater.inflate(R.layout.fragment_stock_outgoing_detail_self_support, container, false);
        findView(thisView);
        loadBaseData();
        isPrepared = true;
        return thisView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be read before onVisible and initView, because both branch on editType
        // and loadData also needs orderId.
        getParam();
        // Runs the first load directly instead of waiting for a visibility change.
        onVisible();
        // Editability and placeholders are set after the load starts. In new mode this draws the
        // empty product and document sections, which already needs the price listener.
        initView(view);
    }

    @Override
    protected void onVisible() {
        // In detail mode, each call after the view exists sends a fresh request for the same
        // order.
        if (isPrepared) {
            loadData();
        }
    }

    @Override
    protected void onInvisible() {

    }

    /**
     * Only detail mode with a non-null orderId sends a request; new mode leaves the form empty for
     * input.
     */
    private void loadData() {
        //数据加载
        if (editType == 1) {
            if (orderId != null) {
                ((BaseActivity) getContext()).ShowProgress();
                Api_query_leave_batch_detail api = new Api_query_leave_batch_detail(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object result) {
                        ((BaseActivity) getContext()).HideProgress();
                        Gson gson = new Gson();
                        JSONObject obj = null;
                        try {
                            // The response must be a JSON object whose data member maps onto
                            // OutgoingDetailModel. A JSONException is only logged, which leaves
                            // the form unfilled with the progress already hidden.
                            obj = new JSONObject(result.toString());
                            OutgoingDetailModel detailModel = gson.fromJson(obj.getJSONObject("data").toString(), OutgoingDetailModel.class);
                            setupData(detailModel);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int errorNo, String info) {
                        ((BaseActivity) getContext()).HideProgress();
                        // Shows the server's failure text as it is, and the form stays empty.
                        ToastUtil.showToast(getContext(), info);
                    }

                    @Override
                    public void onTokenTimeOut(boolean isRefreshToken) {

                    }
                }, orderId);
                // The listener callbacks above handle the result; nothing after this call waits
                // for it.
                api.excute();
            }
        }
    }

    /**
     * Copies a fetched order into the fields, picture lists and product rows. Freight goes through
     * Util.getNumWithFormat before display, and setting it fires the freight watcher if initView
     * has already attached it.
     */
    private void setupData(OutgoingDetailModel model) {
        tv_fragment_stock_outgoing_detail_self_support_receive_man.setText(model.getReceMan());//收货人
        et_fragment_stock_outgoing_detail_self_support_receive_phone.setText(model.getRecePhone());//收货人联系方式
        et_fragment_stock_outgoing_detail_self_support_receive_comp.setText(model.getReceComName());//收货人公司
        et_fragment_stock_outgoing_detail_self_support_receive_address.setText(model.getReceAddr());//收货人详细地址
        et_fragment_stock_outgoing_detail_self_support_send_waybill.setText(model.getWaybillId());//提货二维码
        et_fragment_stock_outgoing_detail_self_support_send_comp.setText(model.getTranComName());//物流公司
        et_fragment_stock_outgoing_detail_self_support_send_person.setText(model.getTranMan());//送货人
        et_fragment_stock_outgoing_detail_self_support_send_phone.setText(model.getTranPhone());//送货人联系方式
        et_fragment_stock_outgoing_detail_self_support_send_price.setText(Util.getNumWithFormat(model.getTranPrice()));//总运费

        //查询出库网点key
        for (BaseNetPlaceModel netPlace : netPlaceList) {
            // Looks up the site name by matching leaveNetId against the ids in netPlaceList. With
            // no match the field keeps its current text, and currentNet is not changed here in
            // either case.
            if (netPlace.getId().equals(model.getLeaveNetId())) {
                tv_fragment_stock_outgoing_detail_self_support_send_place.setText(netPlace.getNetName());
                break;
            }
        }

        //图片list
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
        // Drawn after all four lists are filled, so the sections reflect the whole order at once.
        setupFilePic();

        //商品列表
        setupReadPro(model);

    }

    /**
     * Rebuilds stockProList from the order's goods, turning null or empty weight and cost strings
     * into empty strings. Each row total is goodsPrice plus packPrice plus labPrice, with empty
     * parts counted as 0. Example: "100", "5" and an empty labPrice give 105.0, stored as "105.0".
     */
    private void setupReadPro(OutgoingDetailModel model) {
        stockProList.clear();
        for (int i = 0; i < model.getGoodsList().size(); i++) {
            UploadStockProModel proModel = new UploadStockProModel();
            proModel.setPro_code(model.getGoodsList().get(i).getGoodsCode());
            proModel.setPro_num(model.getGoodsList().get(i).getGoodsNum());
            proModel.setPro_unit_price(model.getGoodsList().get(i).getGoodsAvgPrice());
            proModel.setPro_ave_price(model.getGoodsList().get(i).getGoodsAvePrice());
            proModel.setPro_price(model.getGoodsList().get(i).getGoodsPrice());

            // Null and empty both become "", so the later upload sends empty strings for these
            // keys and never null.
            if (model.getGoodsList().get(i).getGoodsRouWei() != null && !model.getGoodsList().get(i).getGoodsRouWei().equals(""))
                proModel.setPro_rough_weight(model.getGoodsList().get(i).getGoodsRouWei());
            else
                proModel.setPro_rough_weight("");

            if (model.getGoodsList().get(i).getGoodsSutWei() != null && !model.getGoodsList().get(i).getGoodsSutWei().equals(""))
                proModel.setPro_suttle_weight(model.getGoodsList().get(i).getGoodsSutWei());
            else
                proModel.setPro_suttle_weight("");

            if (model.getGoodsList().get(i).getPackAvgPrice() != null && !model.getGoodsList().get(i).getPackAvgPrice().equals(""))
                proModel.setPacking_unit_price(model.getGoodsList().get(i).getPackAvgPrice());
            else {
                proModel.setPacking_unit_price("");
            }

            if (model.getGoodsList().get(i).getPackPrice() != null && !model.getGoodsList().get(i).getPackPrice().equals(""))
                proModel.setPacking_price(model.getGoodsList().get(i).getPackPrice());
            else {
                proModel.setPacking_price("");
            }

            if (model.getGoodsList().get(i).getLabAvgPrice() != null && !model.getGoodsList().get(i).getLabAvgPrice().equals(""))
                proModel.setArtificial_unit_price(model.getGoodsList().get(i).getLabAvgPrice());
            else {
                proModel.setArtificial_unit_price("");
            }

            if (model.getGoodsList().get(i).getLabPrice() != null && !model.getGoodsList().get(i).getLabPrice().equals(""))
                proModel.setArtificial_price(model.getGoodsList().get(i).getLabPrice());
            else {
                proModel.setArtificial_price("");
            }

            // The sum is a float, and its Float.toString form becomes the row total that coutPrice
            // and setupSubmit parse again.
            float pro_price;
            float packing_price;
            float artificial_price;
            if (model.getGoodsList().get(i).getGoodsPrice() != null && !model.getGoodsList().get(i).getGoodsPrice().equals("")) {
                // parseFloat throws NumberFormatException when a price is non-empty but not
                // numeric.
                pro_price = Float.parseFloat(model.getGoodsList().get(i).getGoodsPrice());
            } else {
                pro_price = 0;
            }
            if (model.getGoodsList().get(i).getPackPrice() != null && !model.getGoodsList().get(i).getPackPrice().equals("")) {
                packing_price = Float.parseFloat(model.getGoodsList().get(i).getPackPrice());
            } else {
                packing_price = 0;
            }
            if (model.getGoodsList().get(i).getLabPrice() != null && !model.getGoodsList().get(i).getLabPrice().equals("")) {
                artificial_price = Float.parseFloat(model.getGoodsList().get(i).getLabPrice());
            } else {
                artificial_price = 0;
            }
            float totalPrice = pro_price + packing_price + artificial_price;
            proModel.setTotalPrice(totalPrice + "");

            stockProList.add(proModel);
        }
        // Redraws the rows and, through setupPro, pushes the new total to the listener.
        setupPro();
    }

    /**
     * Binds every field this fragment uses later. It must run before any other method, which
     * onCreateView ensures.
     */
    private void findView(View view) {
        tv_fragment_stock_outgoing_detail_self_support_receive_man = view.findViewById(R.id.tv_fragment_stock_outgoing_detail_self_support_receive_man);//收货人
        et_fragment_stock_outgoing_detail_self_support_receive_phone = view.findViewById(R.id.et_fragment_stock_outgoing_detail_self_support_receive_phone);//收货人联系方式
        et_fragment_stock_outgoing_detail_self_support_receive_comp = view.findViewById(R.id.et_fragment_stock_outgoing_detail_self_support_receive_comp);//收货人公司
        et_fragment_stock_outgoing_detail_self_support_receive_address = view.findViewById(R.id.et_fragment_stock_outgoing_detail_self_support_receive_address);//收货人详细地址
        tv_fragment_stock_outgoing_detail_self_support_send_place = view.findViewById(R.id.tv_fragment_stock_outgoing_detail_self_support_send_place);//出库网点
        et_fragment_stock_outgoing_detail_self_support_send_comp = view.findViewById(R.id.et_fragment_stock_outgoing_detail_self_support_send_comp);//物流公司
        et_fragment_stock_outgoing_detail_self_support_send_person = view.findViewById(R.id.et_fragment_stock_outgoing_detail_self_support_send_person);//送货人
        et_fragment_stock_outgoing_detail_self_support_send_phone = view.findViewById(R.id.et_fragment_stock_outgoing_detail_self_support_send_phone);//送货人联系方式
        et_fragment_stock_outgoing_detail_self_support_send_price = view.findViewById(R.id.et_fragment_stock_outgoing_detail_self_support_send_price);//总运费
        et_fragment_stock_outgoing_detail_self_support_send_waybill = view.findViewById(R.id.et_fragment_stock_outgoing_detail_self_support_send_waybill);//提货二维码
        ll_fragment_stock_outgoing_detail_self_support_content = view.findViewById(R.id.ll_fragment_stock_outgoing_detail_self_support_content);//商品内容
        ll_fragment_stock_outgoing_detail_self_support_file = view.findViewById(R.id.ll_fragment_stock_outgoing_detail_self_support_file);//单据
    }

    /**
     * Runs after getParam, so editType is already final for this view.
     */
    private void initView(View view) {
        //限定金额输入
        et_fragment_stock_outgoing_detail_self_support_send_price.setFilters(new InputFilter[]{new MoneyValueFilter()});
        //属性修改
        //详情不可编辑，新建可编辑
        if (editType == 1) {
            // Detail mode disables every field, including both pickers. Disabled views do not
            // deliver clicks, so the receiver and site selectors cannot open.
            et_fragment_stock_outgoing_detail_self_support_receive_phone.setEnabled(false);
            et_fragment_stock_outgoing_detail_self_support_send_phone.setEnabled(false);
            et_fragment_stock_outgoing_detail_self_support_send_person.setEnabled(false);
            et_fragment_stock_outgoing_detail_self_support_send_price.setEnabled(false);
            et_fragment_stock_outgoing_detail_self_support_receive_comp.setEnabled(false);
            et_fragment_stock_outgoing_detail_self_support_receive_address.setEnabled(false);
            et_fragment_stock_outgoing_detail_self_support_send_comp.setEnabled(false);
            et_fragment_stock_outgoing_detail_self_support_send_waybill.setEnabled(false);
            tv_fragment_stock_outgoing_detail_self_support_receive_man.setEnabled(false);
            tv_fragment_stock_outgoing_detail_self_support_send_place.setEnabled(false);
        } else {
            // New mode enables all fields and draws the document tile and product placeholder now,
            // since no detail request will fill them.
            et_fragment_stock_outgoing_detail_self_support_receive_phone.setEnabled(true);
            et_fragment_stock_outgoing_detail_self_support_send_phone.setEnabled(true);
            et_fragment_stock_outgoing_detail_self_support_send_person.setEnabled(true);
            et_fragment_stock_outgoing_detail_self_support_send_price.setEnabled(true);
            et_fragment_stock_outgoing_detail_self_support_receive_comp.setEnabled(true);
            et_fragment_stock_outgoing_detail_self_support_receive_address.setEnabled(true);
            et_fragment_stock_outgoing_detail_self_support_send_comp.setEnabled(true);
            et_fragment_stock_outgoing_detail_self_support_send_waybill.setEnabled(true);
            tv_fragment_stock_outgoing_detail_self_support_receive_man.setEnabled(true);
            tv_fragment_stock_outgoing_detail_self_support_send_place.setEnabled(true);
            setupFilePic();
            setupPro();
        }

        //监听
        tv_fragment_stock_outgoing_detail_self_support_receive_man.setOnClickListener(this);
        tv_fragment_stock_outgoing_detail_self_support_send_place.setOnClickListener(this);
        // Every freight edit recomputes the total, so the listener sees the freight change at
        // once.
        et_fragment_stock_outgoing_detail_self_support_send_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                coutPrice();
            }
        });
    }

    //总价计算
    private void coutPrice() {
        // Sums each row's totalPrice as a float, then adds freight if its text is not blank once
        // spaces are removed, and reports the result. Example: rows "105.0" and "20" with freight
        // "8" give 133.0, or 125.0 with the freight cleared. A non-numeric row total or freight
        // throws NumberFormatException.
        float totalPrice = 0;
        for (int i = 0; i < stockProList.size(); i++) {
            totalPrice = totalPrice + Float.parseFloat(stockProList.get(i).getTotalPrice());
        }

        if (!et_fragment_stock_outgoing_detail_self_support_send_price.getText().toString().replace(" ", "").equals("")) {
            totalPrice = totalPrice + Float.parseFloat(et_fragment_stock_outgoing_detail_self_support_send_price.getText().toString());
        }
        // Requires the listener set through setPriceListener.
        listener.onPriceChange(totalPrice);
    }

    //构建参数
    public static Bundle initParam(int editType, String orderId) {
        // Pairs with getParam: pass editType 0 for a new order, or 1 with an orderId to show that
        // order's details.
        Bundle b = new Bundle();
        b.putInt("editType", editType);
        b.putString("orderId", orderId);
        return b;
    }

    private void getParam() {
        // getArguments must not be null. A missing editType reads as 0, which means new mode.
        this.editType = getArguments().getInt("editType");
        this.orderId = getArguments().getString("orderId");
    }

    /**
     * 提交
     */
    public boolean setupSubmit() {
        // Checks the fields in a fixed order and stops at the first failure. It shows a notice,
        // passes the failing view's scroll offsets to reloacationSV and, for text entries, focuses
        // the field and opens the keyboard. The host must be a StockOutgoingNewActivity. Returns
        // true once the confirmation dialog is shown, not when the upload succeeds; the upload
        // runs only if the user confirms.
        boolean canSubmit = false;
        if (tv_fragment_stock_outgoing_detail_self_support_receive_man.getText().toString().replace(" ", "").equals("")) {
            ((StockOutgoingNewActivity) getContext()).showNotice("请选择收货人");
            ((StockOutgoingNewActivity) getContext()).reloacationSV(tv_fragment_stock_outgoing_detail_self_support_receive_man.getScrollX(), tv_fragment_stock_outgoing_detail_self_support_receive_man.getScrollY());
        }
        else if (tv_fragment_stock_outgoing_detail_self_support_receive_man.getTag() == null){
            ((StockOutgoingNewActivity) getContext()).showNotice("请选择收货人");
            ((StockOutgoingNewActivity) getContext()).reloacationSV(tv_fragment_stock_outgoing_detail_self_support_receive_man.getScrollX(), tv_fragment_stock_outgoing_detail_self_support_receive_man.getScrollY());
        }
        else if (et_fragment_stock_outgoing_detail_self_support_receive_phone.getText().toString().trim().equals("")) {
            ((StockOutgoingNewActivity) getContext()).showNotice("请输入收货人联系方式");
            ((StockOutgoingNewActivity) getContext()).reloacationSV(et_fragment_stock_outgoing_detail_self_support_receive_phone.getScrollX(), et_fragment_stock_outgoing_detail_self_support_receive_phone.getScrollY());
            et_fragment_stock_outgoing_detail_self_support_receive_phone.requestFocus();
            ((BaseActivity) getContext()).showSoftInput();
        }
        else if (et_fragment_stock_outgoing_detail_self_support_receive_comp.getText().toString().equals("")) {
            ((StockOutgoingNewActivity) getContext()).showNotice("请输入收货公司");
            ((StockOutgoingNewActivity) getContext()).reloacationSV(et_fragment_stock_outgoing_detail_self_support_receive_comp.getScrollX(), et_fragment_stock_outgoing_detail_self_support_receive_comp.getScrollY());
            et_fragment_stock_outgoing_detail_self_support_receive_comp.requestFocus();
            ((BaseActivity) getContext()).showSoftInput();
        }
        else if(et_fragment_stock_outgoing_detail_self_support_receive_address.getText().toString().trim().equals("")){
            ((StockOutgoingNewActivity) getContext()).showNotice("请输入收货地址");
            ((StockOutgoingNewActivity) getContext()).reloacationSV(et_fragment_stock_outgoing_detail_self_support_receive_address.getScrollX(), et_fragment_stock_outgoing_detail_self_support_receive_address.getScrollY());
            et_fragment_stock_outgoing_detail_self_support_receive_address.requestFocus();
            ((BaseActivity) getContext()).showSoftInput();
        }
        else if(currentNet == null){
            ((StockOutgoingNewActivity) getContext()).showNotice("请选择出库网点");
            ((StockOutgoingNewActivity) getContext()).reloacationSV(tv_fragment_stock_outgoing_detail_self_support_send_place.getScrollX(), tv_fragment_stock_outgoing_detail_self_support_send_place.getScrollY());
        }
        else if (et_fragment_stock_outgoing_detail_self_support_send_comp.getText().toString().equals("")) {
            ((StockOutgoingNewActivity) getContext()).showNotice("请输入物流公司");
            ((StockOutgoingNewActivity) getContext()).reloacationSV(et_fragment_stock_outgoing_detail_self_support_send_comp.getScrollX(), et_fragment_stock_outgoing_detail_self_support_send_comp.getScrollY());
            et_fragment_stock_outgoing_detail_self_support_send_comp.requestFocus();
            ((BaseActivity) getContext()).showSoftInput();
        }
        else if (et_fragment_stock_outgoing_detail_self_support_send_person.getText().toString().equals("")){
            ((StockOutgoingNewActivity) getContext()).showNotice("请输入送货人");
            ((StockOutgoingNewActivity) getContext()).reloacationSV(et_fragment_stock_outgoing_detail_self_support_send_person.getScrollX(), et_fragment_stock_outgoing_detail_self_support_send_person.getScrollY());
            et_fragment_stock_outgoing_detail_self_support_send_person.requestFocus();
            ((BaseActivity) getContext()).showSoftInput();
        }
        else if (et_fragment_stock_outgoing_detail_self_support_send_phone.getText().toString().equals("")){
            ((StockOutgoingNewActivity) getContext()).showNotice("请输入送货人联系方式");
            ((StockOutgoingNewActivity) getContext()).reloacationSV(et_fragment_stock_outgoing_detail_self_support_send_phone.getScrollX(), et_fragment_stock_outgoing_detail_self_support_send_phone.getScrollY());
            et_fragment_stock_outgoing_detail_self_support_send_phone.requestFocus();
            ((BaseActivity) getContext()).showSoftInput();
        }
        else if (et_fragment_stock_outgoing_detail_self_support_send_price.getText().toString().equals("")){
            ((StockOutgoingNewActivity) getContext()).showNotice("请输入总运费");
            ((StockOutgoingNewActivity) getContext()).reloacationSV(et_fragment_stock_outgoing_detail_self_support_send_price.getScrollX(), et_fragment_stock_outgoing_detail_self_support_send_price.getScrollY());
            et_fragment_stock_outgoing_detail_self_support_send_price.requestFocus();
            ((BaseActivity) getContext()).showSoftInput();
        }
        else if (stockProList.size() <= 0) {
            ((StockOutgoingNewActivity) getContext()).showNotice("请添加单品");
            ((StockOutgoingNewActivity) getContext()).reloacationSV(ll_fragment_stock_outgoing_detail_self_support_content.getScrollX(), ll_fragment_stock_outgoing_detail_self_support_content.getScrollY());
        } else {
            ((BaseActivity) getContext()).showAlertDialogWithBack(new BaseActivity.OnDialogDismissListener() {
                @Override
                public void onConfirm() {
                    //商品列表
                    JSONArray goodsArray = new JSONArray();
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
                    // Form values are sent as raw text. The customer id comes from the receiver
                    // view's tag, which the person picker sets.
                    UploadOutgoingSelfSupportModel model = new UploadOutgoingSelfSupportModel();
                    model.setLeaveNetId(currentNet.getId());//出库网点
                    model.setCustId(tv_fragment_stock_outgoing_detail_self_support_receive_man.getTag().toString());//收货人id
                    model.setReceMan(tv_fragment_stock_outgoing_detail_self_support_receive_man.getText().toString());//收货人
                    model.setRecePhone(et_fragment_stock_outgoing_detail_self_support_receive_phone.getText().toString());//收货人手机号
                    model.setReceComName(et_fragment_stock_outgoing_detail_self_support_receive_comp.getText().toString());//收货公司
                    model.setReceAddr(et_fragment_stock_outgoing_detail_self_support_receive_address.getText().toString());//收货人地址
                    model.setTranComName(et_fragment_stock_outgoing_detail_self_support_send_comp.getText().toString());//物流公司
                    model.setTranMan(et_fragment_stock_outgoing_detail_self_support_send_person.getText().toString());//送货人
                    model.setTranPhone(et_fragment_stock_outgoing_detail_self_support_send_phone.getText().toString());//手机号码
                    model.setTranPrice(et_fragment_stock_outgoing_detail_self_support_send_price.getText().toString());//运费

                    //总价格
                    BigDecimal totalPrice = BigDecimal.ZERO;
                    for (int i = 0; i < stockProList.size(); i++) {
                        totalPrice = totalPrice.add(new BigDecimal(stockProList.get(i).getTotalPrice().trim()));
                    }

                    if (!et_fragment_stock_outgoing_detail_self_support_send_price.getText().toString().replace(" ", "").equals("")) {
                        totalPrice = totalPrice.add(new BigDecimal(et_fragment_stock_outgoing_detail_self_support_send_price.getText().toString().trim()));
                    }
                    model.setBatchAmt(totalPrice.doubleValue() + "");//总价
                    model.setWaybillId(et_fragment_stock_outgoing_detail_self_support_send_waybill.getText().toString());//提货二维码
                    // Counts rows, not distinct codes: two rows with the same code count as 2.
                    model.setGoodsTypeNum(stockProList.size() + "");//商品种类
                    model.setGoodsList(goodsArray.toString());
                    //上传网络请求
                    ((BaseActivity) getContext()).ShowProgress();
                    // The four picture lists travel with the model. On success the host activity
                    // is closed; on failure the form stays open for another try.
                    Api_upload_outgoing_self_support api = new Api_upload_outgoing_self_support(new NetworkTaskListner() {
                        @Override
                        public void onSuccess(Object result) {
                            ((BaseActivity) getContext()).HideProgress();
                            ((BaseActivity) getContext()).finish();//finish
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
                    }, model, mIdPicList, mFilePicList, mProtocolPicList, mOtherPicList);
                    // Runs after the user confirms, so canSubmit below is already true whatever
                    // the upload result.
                    api.excute();
                }

            },"请确认运费是你所在仓库支付的费用而不是对方支付的！");
            canSubmit = true;
        }
        return canSubmit;
    }

    /**
     * Must be called before the view is created, because in new mode initView's setupPro already
     * calls coutPrice.
     */
    public void setPriceListener(OnPriceChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The receiver field opens the related-person screen with request code 3, and the site
        // field opens the single-choice dialog.
        switch (view.getId()) {
            case R.id.tv_fragment_stock_outgoing_detail_self_support_receive_man:
                Intent intent = new Intent(getContext(), StockInputRelatedPersonActivity.class);
                intent.putExtras(StockInputRelatedPersonActivity.initParam(STOCK_OUTGOING_DETAIL_RELATED_PERSON));
                startActivityForResult(intent, STOCK_OUTGOING_DETAIL_RELATED_PERSON);
                break;
            case R.id.tv_fragment_stock_outgoing_detail_self_support_send_place:
                showSelectNetPlace();
                break;
        }
    }

    /**
     * Request codes that route results in onActivityResult: 1 for document pictures, 2 for a
     * product row, 3 for the receiver.
     */
    public static final int STOCK_OUTGOING_DETAIL_self_support_FILE = 1;
    public static final int STOCK_OUTGOING_DETAIL_self_support_PRO = 2;
    public static final int STOCK_OUTGOING_DETAIL_RELATED_PERSON = 3;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any result other than RESULT_CANCELED is processed, and the intent must then carry
        // extras.
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case STOCK_OUTGOING_DETAIL_self_support_FILE:
                    // The file screen's result replaces all four groups. Each key must be present,
                    // because setupFilePic reads the size of every list.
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
                case STOCK_OUTGOING_DETAIL_self_support_PRO:
                    // Builds a row from the product screen's string extras. totalPrice must be
                    // numeric, because coutPrice and setupSubmit parse it.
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

                    // -1 appends a new row; any other value replaces the row at that index, which
                    // must lie within the list. A result without editIndex reads as 0 and replaces
                    // the first row.
                    int editIndex = b_pro.getInt("editIndex");
                    if (editIndex == -1) {
                        stockProList.add(model);
                    } else {
                        stockProList.set(editIndex, model);
                    }
                    // The redraw re-tags every row with its index and refreshes the total.
                    setupPro();
                    break;
                case STOCK_OUTGOING_DETAIL_RELATED_PERSON:
                    Bundle b_person = intent.getExtras();
                    // Fills the receiver fields from the chosen customer and keeps custId in the
                    // tag that setupSubmit checks and sends.
                    tv_fragment_stock_outgoing_detail_self_support_receive_man.setText(b_person.getString("custName"));//收货人
                    et_fragment_stock_outgoing_detail_self_support_receive_phone.setText(b_person.getString("custMp"));//收货人联系方式
                    et_fragment_stock_outgoing_detail_self_support_receive_comp.setText(b_person.getString("custComp"));//收货人公司
                    et_fragment_stock_outgoing_detail_self_support_receive_address.setText(b_person.getString("custAddress"));//收货人详细地址
                    tv_fragment_stock_outgoing_detail_self_support_receive_man.setTag(b_person.getString("custId"));
                    break;
            }
        }
    }

    /**
     * Clears and redraws the product area. With no rows, new mode shows a placeholder that opens
     * the product screen, and detail mode shows nothing. Otherwise each row shows its count and
     * formatted total and carries its index for editing or deleting, and new mode ends the list
     * with an add tile. Every path ends by reporting the total.
     */
    private void setupPro() {
        ll_fragment_stock_outgoing_detail_self_support_content.removeAllViews();
        if (stockProList.size() <= 0) {
            if (editType == 0) {
                View defaultView = LayoutInflater.from(getContext()).inflate(R.layout.view_fragment_stock_outgoing_detail_pro_default, null);
                ll_fragment_stock_outgoing_detail_self_support_content.addView(defaultView);
                defaultView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), StockProductManagerActivity.class);
                        // Passes index -1 and no row, the same -1 that onActivityResult treats as
                        // an append when it comes back as editIndex.
                        intent.putExtras(StockProductManagerActivity.initParam(2, false, editType, -1, null));
                        startActivityForResult(intent, STOCK_OUTGOING_DETAIL_self_support_PRO);
                    }
                });
            }
        } else {
            for (int i = 0; i < stockProList.size(); i++) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_fragment_stock_outgoing_detail_pro_item, null);
                ImageView iv_view_fragment_stock_outgoing_detail_pro_item = itemView.findViewById(R.id.iv_view_fragment_stock_outgoing_detail_pro_item);//商品图片
                TextView tv_view_fragment_stock_outgoing_detail_pro_item_name = itemView.findViewById(R.id.tv_view_fragment_stock_outgoing_detail_pro_item_name);//商品名称
                TextView tv_view_fragment_stock_outgoing_detail_pro_item_number = itemView.findViewById(R.id.tv_view_fragment_stock_outgoing_detail_pro_item_number);//数量
                TextView tv_view_fragment_stock_outgoing_detail_pro_item_price = itemView.findViewById(R.id.tv_view_fragment_stock_outgoing_detail_pro_item_price);//金额
                ImageView iv_view_fragment_stock_outgoing_detail_pro_item_delete = itemView.findViewById(R.id.iv_view_fragment_stock_outgoing_detail_pro_item_delete);//删除

                // Example: pro_num "3" shows as x3.
                tv_view_fragment_stock_outgoing_detail_pro_item_number.setText("x" + stockProList.get(i).getPro_num());
                tv_view_fragment_stock_outgoing_detail_pro_item_price.setText("金额：￥" + Util.getNumWithFormat(stockProList.get(i).getTotalPrice()));//格式化

                // Delete is offered only in new mode; detail rows can still be tapped.
                if (editType == 0) {
                    iv_view_fragment_stock_outgoing_detail_pro_item_delete.setVisibility(View.VISIBLE);
                } else {
                    iv_view_fragment_stock_outgoing_detail_pro_item_delete.setVisibility(View.GONE);
                }

                // The click handlers read the position back from the tag when tapped; it matches
                // stockProList only because every list change redraws all rows.
                itemView.setTag(i);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int index = (int) view.getTag();
                        Intent intent = new Intent(getContext(), StockProductManagerActivity.class);
                        // Reopens the product screen with this row and its position, so a returned
                        // result replaces the row in place.
                        intent.putExtras(StockProductManagerActivity.initParam(2, false, editType, index, stockProList.get(index)));
                        startActivityForResult(intent, STOCK_OUTGOING_DETAIL_self_support_PRO);
                    }
                });

                iv_view_fragment_stock_outgoing_detail_pro_item_delete.setTag(i);
                iv_view_fragment_stock_outgoing_detail_pro_item_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int index = (int) view.getTag();
                        stockProList.remove(index);
                        //重建列表，使各项的索引标签与列表保持一致
                        setupPro();
                    }
                });

                //商品名称赋值，商品图片按照urlpath设定
                try {
                    // Name and image come from the local goods table, matched by goodsCode. With
                    // no match the row keeps the layout's default name and image; a query error is
                    // only logged.
                    BaseGoodsInfoModel goodModel = ((BaseActivity) getContext()).getHelper().getDao(BaseGoodsInfoModel.class).queryBuilder().where().eq("goodsCode", stockProList.get(i).getPro_code()).queryForFirst();
                    if (goodModel != null) {
                        tv_view_fragment_stock_outgoing_detail_pro_item_name.setText(goodModel.getGoodsName());
                        if (goodModel.getImageUrl() != null && !goodModel.getImageUrl().equals("")) {
                            // The image view's tag keeps the URL it displays.
                            iv_view_fragment_stock_outgoing_detail_pro_item.setTag(goodModel.getImageUrl());
                            BaseApplication.displayImageByImageLoader(goodModel.getImageUrl(), iv_view_fragment_stock_outgoing_detail_pro_item);
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                ll_fragment_stock_outgoing_detail_self_support_content.addView(itemView);
            }

            // New mode adds a tile after the rows that opens the product screen for another row.
            if (editType == 0) {
                View defaultView = LayoutInflater.from(getContext()).inflate(R.layout.view_fragment_stock_outgoing_detail_pro_item_add, null);
                ll_fragment_stock_outgoing_detail_self_support_content.addView(defaultView);
                defaultView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), StockProductManagerActivity.class);
                        intent.putExtras(StockProductManagerActivity.initParam(2, false, editType, -1, null));
                        startActivityForResult(intent, STOCK_OUTGOING_DETAIL_self_support_PRO);
                    }
                });
            }
        }
        // Reports the total after every redraw, including redraws that follow a delete.
        coutPrice();
    }

    /**
     * Clears and redraws the document area. New mode first adds a tile that opens the file screen
     * with the current four groups. If any group has pictures, all four sections are drawn in rows
     * of four, and an empty group still shows its title with no rows.
     */
    private void setupFilePic() {
        ll_fragment_stock_outgoing_detail_self_support_file.removeAllViews();
        if (editType == 0) {
            View defaultView = LayoutInflater.from(getContext()).inflate(R.layout.view_fragment_stock_outgoing_detail_new_file, null);
            ll_fragment_stock_outgoing_detail_self_support_file.addView(defaultView);
            defaultView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent fileIntent = new Intent(getContext(), StockInputFileActivity.class);
                    fileIntent.putExtras(StockInputFileActivity.initParam(1, true, mIdPicList, mFilePicList, mProtocolPicList, mOtherPicList));
                    startActivityForResult(fileIntent, STOCK_OUTGOING_DETAIL_self_support_FILE);
                }
            });
        }

        // Sections appear only when the four lists together hold at least one picture.
        if (mIdPicList.size() + mFilePicList.size() + mProtocolPicList.size() + mOtherPicList.size() > 0) {
            View idV = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file, null);
            TextView tv_view_stock_detail_file_id = idV.findViewById(R.id.tv_view_stock_detail_file);
            tv_view_stock_detail_file_id.setText("出库码单");
            LinearLayout ll_view_stock_detail_file_content_id = idV.findViewById(R.id.ll_view_stock_detail_file_content);
            // The row count is size/4 rounded up: 8 pictures give 2 rows, and 9 give 3 (9 % 4 = 1,
            // so 9/4 + 1).
            for (int i = 0; i < ((mIdPicList.size() % 4 == 0) ? (mIdPicList.size() / 4) : (mIdPicList.size() / 4 + 1)); i++) {
                View idImageView = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file_detail, null);
                idImgs = new ImageView[4];
                idImgs[0] = idImageView.findViewById(R.id.iv_view_stock_detail_file_1);
                idImgs[1] = idImageView.findViewById(R.id.iv_view_stock_detail_file_2);
                idImgs[2] = idImageView.findViewById(R.id.iv_view_stock_detail_file_3);
                idImgs[3] = idImageView.findViewById(R.id.iv_view_stock_detail_file_4);

                // Row i covers indexes 4i to 4i+3 and stops at the end of the list. j % 4 picks
                // the slot, so the ninth picture (index 8) lands in slot 0 of the third row, and
                // slots 1 to 3 stay empty.
                for (int j = i * 4; (j < mIdPicList.size()) && (j < (i + 1) * 4); j++) {
                    // http paths load as given; anything else is converted from a local path to a
                    // file URI.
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
            // Tapping the section opens the pager at the first picture with every path in this
            // group; an empty group does nothing.
            idV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> photoList = new ArrayList<>();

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
            ll_fragment_stock_outgoing_detail_self_support_file.addView(idV);

            // Same layout and rules as the first section, applied to mFilePicList.
            View FileV = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file, null);
            TextView tv_view_stock_detail_file_file = FileV.findViewById(R.id.tv_view_stock_detail_file);
            tv_view_stock_detail_file_file.setText("出库单");
            LinearLayout ll_view_stock_detail_file_content_file = FileV.findViewById(R.id.ll_view_stock_detail_file_content);
            for (int i = 0; i < ((mFilePicList.size() % 4 == 0) ? (mFilePicList.size() / 4) : (mFilePicList.size() / 4 + 1)); i++) {
                View fileImageView = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file_detail, null);
                fileImgs = new ImageView[4];
                fileImgs[0] = fileImageView.findViewById(R.id.iv_view_stock_detail_file_1);
                fileImgs[1] = fileImageView.findViewById(R.id.iv_view_stock_detail_file_2);
                fileImgs[2] = fileImageView.findViewById(R.id.iv_view_stock_detail_file_3);
                fileImgs[3] = fileImageView.findViewById(R.id.iv_view_stock_detail_file_4);

                for (int j = i * 4; (j < mFilePicList.size()) && (j < (i + 1) * 4); j++) {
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
                public void onClick(View view) {
                    ArrayList<String> photoList = new ArrayList<>();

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
            ll_fragment_stock_outgoing_detail_self_support_file.addView(FileV);


            // Same layout and rules, applied to mProtocolPicList.
            View protocolV = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file, null);
            TextView tv_view_stock_detail_file_protocol = protocolV.findViewById(R.id.tv_view_stock_detail_file);
            tv_view_stock_detail_file_protocol.setText("运输协议");
            LinearLayout ll_view_stock_detail_file_content_protocol = protocolV.findViewById(R.id.ll_view_stock_detail_file_content);
            for (int i = 0; i < ((mProtocolPicList.size() % 4 == 0) ? (mProtocolPicList.size() / 4) : (mProtocolPicList.size() / 4 + 1)); i++) {
                View protocolImageView = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file_detail, null);

                protocolImgs = new ImageView[4];
                protocolImgs[0] = protocolImageView.findViewById(R.id.iv_view_stock_detail_file_1);
                protocolImgs[1] = protocolImageView.findViewById(R.id.iv_view_stock_detail_file_2);
                protocolImgs[2] = protocolImageView.findViewById(R.id.iv_view_stock_detail_file_3);
                protocolImgs[3] = protocolImageView.findViewById(R.id.iv_view_stock_detail_file_4);

                for (int j = i * 4; (j < mProtocolPicList.size()) && (j < (i + 1) * 4); j++) {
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
                public void onClick(View view) {
                    ArrayList<String> photoList = new ArrayList<>();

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
            ll_fragment_stock_outgoing_detail_self_support_file.addView(protocolV);


            // Same layout and rules, applied to mOtherPicList.
            View otherV = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file, null);
            TextView tv_view_stock_detail_file_other = otherV.findViewById(R.id.tv_view_stock_detail_file);
            tv_view_stock_detail_file_other.setText("其他");
            LinearLayout ll_view_stock_detail_file_content_other = otherV.findViewById(R.id.ll_view_stock_detail_file_content);
            for (int i = 0; i < ((mOtherPicList.size() % 4 == 0) ? (mOtherPicList.size() / 4) : (mOtherPicList.size() / 4 + 1)); i++) {
                View otherImageView = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file_detail, null);

                otherImgs = new ImageView[4];
                otherImgs[0] = otherImageView.findViewById(R.id.iv_view_stock_detail_file_1);
                otherImgs[1] = otherImageView.findViewById(R.id.iv_view_stock_detail_file_2);
                otherImgs[2] = otherImageView.findViewById(R.id.iv_view_stock_detail_file_3);
                otherImgs[3] = otherImageView.findViewById(R.id.iv_view_stock_detail_file_4);

                for (int j = i * 4; (j < mOtherPicList.size()) && (j < (i + 1) * 4); j++) {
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
                public void onClick(View view) {
                    ArrayList<String> photoList = new ArrayList<>();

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
            ll_fragment_stock_outgoing_detail_self_support_file.addView(otherV);
        }
    }

    //出库网点建立
    private ArrayList<BaseNetPlaceModel> netPlaceList = new ArrayList<>();
    /**
     * Site confirmed in the picker. setupSubmit requires it and sends its id as leaveNetId.
     */
    private BaseNetPlaceModel currentNet = null;
    /**
     * Row tapped in the open dialog, waiting for confirmation. It is reset when the dialog opens,
     * is cancelled or is closed with the negative button.
     */
    private BaseNetPlaceModel tempNet = null;

    /**
     * Lists the site names in netPlaceList order, with the first item shown as checked.
     */
    private void showSelectNetPlace() {
        tempNet = null;
        String[] selectStr = new String[netPlaceList.size()];
        for (int i = 0; i < netPlaceList.size(); i++) {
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
        // The first item is shown as checked while tempNet stays null, so the positive button
        // falls back to the first site to match what the user sees.
        builder.setSingleChoiceItems(selectStr, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                tempNet = netPlaceList.get(i);
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                if (tempNet == null) {
                    // With an empty list nothing is chosen, and the field text is left unchanged.
                    currentNet = netPlaceList.size() > 0 ? netPlaceList.get(0) : null;
                } else {
                    currentNet = tempNet;
                    tempNet = null;
                }

                if (currentNet != null) {
                    tv_fragment_stock_outgoing_detail_self_support_send_place.setText(currentNet.getNetName());
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                tempNet = null;
            }
        });
        builder.show();
    }

    /**
     * 加载基础数据
     * 1、出库网点
     */
    private void loadBaseData() {
        // Fills netPlaceList from local data, replacing any earlier contents. The picker and
        // setupData's site lookup both read this list, and a failed load leaves it as it was. The
        // result must be an ArrayList of BaseNetPlaceModel.
        QueryBaseNetPlace queryBaseNetPlace = new QueryBaseNetPlace(new LoadDataListener() {
            @Override
            public void onDataLoadSuccess(Object result) {
                netPlaceList.clear();
                for (BaseNetPlaceModel model : (ArrayList<BaseNetPlaceModel>) result) {
                    netPlaceList.add(model);
                }
            }

            @Override
            public void onDataLoadFail(int errorNo, String info) {

            }
        });
        // Reads the local copy only; no network request is made here.
        queryBaseNetPlace.runLocalData();
    }
}
