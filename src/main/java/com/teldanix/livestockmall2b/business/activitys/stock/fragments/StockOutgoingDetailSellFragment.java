/*
 * Drives one tab of a stock outgoing (sell) form. It either collects a new outgoing record or
 * shows an existing one, chosen by the editType argument: 1 loads the record from the server and
 * disables the fields, any other value enables them, and 0 also offers rows for adding goods and
 * attachments. Setup runs in a fixed order: onCreateView binds views and queries the local net
 * place list, then onViewCreated reads the arguments, fetches the record in detail mode and sets
 * up the fields. Goods rows and four attachment groups live in lists that setupPro and
 * setupFilePic redraw in full after every change, including results returned through
 * onActivityResult. Each goods redraw and each freight edit recomputes the grand total and hands
 * it to the price listener supplied by the host.
 */
package com.teldanix.livestockmall2b.business.activitys.stock.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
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
import com.teldanix.livestockmall2b.business.activitys.stock.StockProductManagerActivity;
import com.teldanix.livestockmall2b.business.activitys.stock.listener.OnPriceChangeListener;
import com.teldanix.livestockmall2b.business.base.BaseActivity;
import com.teldanix.livestockmall2b.business.base.BaseApplication;
import com.teldanix.livestockmall2b.business.base.BaseLazyFragment;
import com.teldanix.livestockmall2b.business.common.ToastUtil;
import com.teldanix.livestockmall2b.business.common.Util;
import com.teldanix.livestockmall2b.business.data.model.BaseGoodsInfoModel;
import com.teldanix.livestockmall2b.business.data.model.BaseNetPlaceModel;
import com.teldanix.livestockmall2b.business.data.model.OutgoingDetailModel;
import com.teldanix.livestockmall2b.business.data.model.PhotoData;
import com.teldanix.livestockmall2b.business.data.model.UploadStockProModel;
import com.teldanix.livestockmall2b.business.data.network.api.Api_query_leave_batch_detail;
import com.teldanix.livestockmall2b.business.data.network.api.NetworkTaskListner;
import com.teldanix.livestockmall2b.business.data.network.datamanager.LoadDataListener;
import com.teldanix.livestockmall2b.business.data.network.datamanager.contruction.QueryBaseNetPlace;
import com.google.gson.Gson;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StockOutgoingDetailSellFragment extends BaseLazyFragment implements View.OnClickListener {
    private View thisView;
    /**
     * Becomes true once onCreateView has bound every view, and onVisible only loads data after
     * that, so the network callback never writes into unbound fields.
     */
    private boolean isPrepared;
    private TextView tv_fragment_stock_outgoing_detail_sell_send_place;//出库网点
    private EditText et_fragment_stock_outgoing_detail_sell_receive_comp;//收货企业
    private EditText et_fragment_stock_outgoing_detail_sell_receive_address;//收货地址
    private EditText et_fragment_stock_outgoing_detail_sell_receive_person;//收货人
    private EditText et_fragment_stock_outgoing_detail_sell_receive_phone;//收货电话
    private EditText et_fragment_stock_outgoing_detail_sell_send_comp;//承运企业
    private EditText et_fragment_stock_outgoing_detail_sell_send_person;//承运人
    private EditText et_fragment_stock_outgoing_detail_sell_send_phone;//承运电话
    private EditText et_fragment_stock_outgoing_detail_sell_send_price;//运费
    private EditText et_fragment_stock_outgoing_detail_sell_send_waybill;//运单号

    /**
     * Emptied and refilled by setupPro on every change to stockProList, so no view in it outlives
     * a redraw.
     */
    private LinearLayout ll_fragment_stock_outgoing_detail_sell_content;//出入库商品
    /**
     * Emptied and refilled by setupFilePic whenever the four attachment lists change.
     */
    private LinearLayout ll_fragment_stock_outgoing_detail_sell_file;//出入库附件

    /**
     * Goods rows in display order. A row's position is both its view tag and the editIndex sent to
     * the product screen, and each getTotalPrice must parse as a float because coutPrice sums it.
     */
    private ArrayList<UploadStockProModel> stockProList = new ArrayList<UploadStockProModel>();

    /**
     * 1 means an existing record shown read-only. Any other value enables the fields, and only 0
     * shows the add and delete controls. Read from the arguments in getParam.
     */
    private int editType = 0;

    /**
     * Key of the record to fetch in detail mode. When it is null, loadData fetches nothing and the
     * form stays empty.
     */
    private String orderId = null;

    /**
     * Each of the four attachment lists is replaced by a new list from the attachment screen
     * result, and it is refilled from comma separated ids when a record loads.
     */
    private ArrayList<PhotoData> mIdPicList = new ArrayList<PhotoData>();//出库码单
    private ArrayList<PhotoData> mFilePicList = new ArrayList<PhotoData>();//出库单
    private ArrayList<PhotoData> mProtocolPicList = new ArrayList<PhotoData>();//运输协议
    private ArrayList<PhotoData> mOtherPicList = new ArrayList<PhotoData>();//其他

    //图片控件
    ImageView[] idImgs;//出库码单
    /**
     * Each of these four arrays is reassigned for every row of four images built in setupFilePic,
     * so after a redraw it only holds the views of that group's last row.
     */
    ImageView[] fileImgs;//出库单
    ImageView[] protocolImgs;//运输协议
    ImageView[] otherImgs;//其他

    /**
     * Filled in place by loadBaseData. The chooser dialog's item positions map directly onto this
     * list, and setupData searches it by id to show the record's net place name.
     */
    private ArrayList<BaseNetPlaceModel> netPlaceList = new ArrayList<>();
    /**
     * Net place confirmed in the chooser. It stays null until the user confirms with at least one
     * entry in the list.
     */
    private BaseNetPlaceModel currentNet = null;
    /**
     * Item tapped in the open chooser but not yet confirmed. It is cleared when the dialog opens,
     * is cancelled or is dismissed with the negative button.
     */
    private BaseNetPlaceModel tempNet = null;
    /**
     * Gets every recomputed grand total from coutPrice.
     */
    private OnPriceChangeListener listener;

    /**
     * Request codes for startActivityForResult. onActivityResult switches on them to tell the
     * attachment result from the goods result.
     */
    public static final int STOCK_OUTGOING_DETAIL_ALLOCATION_FILE = 1;//添加附件
    public static final int STOCK_OUTGOING_DETAIL_ALLOCATION_PRO = 2;//添加商品

    /**
     * Inflates the layout and binds views, then starts the net place query before marking the
     * fragment prepared. Arguments are read later, in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        thisView = inflater.inflate(R.layout.fragment_stock_outgoing_detail_sell, container, false);
        findView(thisView);
        // Started early so the net place list can be ready before a detail response looks up its
        // name, and before the user opens the chooser.
        loadBaseData();
        isPrepared = true;
        return thisView;
    }

    /**
     * getParam has to run before onVisible and initView, because both branch on editType and
     * loadData also needs orderId.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getParam();
        // Runs the first load directly. isPrepared is already true here, so in detail mode the
        // record request is sent now.
        onVisible();
        // Runs after the request is sent, but the fields are disabled right away because this call
        // does not wait for the response.
        initView(view);
    }

    @Override
    protected void onVisible() {
        if (isPrepared) {
            loadData();
        }
    }

    /**
     * Nothing is paused or released when the fragment is hidden.
     */
    @Override
    protected void onInvisible() {

    }

    /**
     * Only detail mode with a known orderId fetches anything. Edit mode starts from the empty
     * lists and blank fields.
     */
    private void loadData() {
        //查询出库单详情
        if (editType == 1) {
            if (orderId != null) {
                ((BaseActivity) getContext()).ShowProgress();
                // The progress indicator is hidden on success and on failure before anything else
                // is handled, so a parse error after a success still clears it.
                new Api_query_leave_batch_detail(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object result) {
                        ((BaseActivity) getContext()).HideProgress();
                        Gson gson = new Gson();
                        try {
                            // Expects a JSON object whose "data" member holds the record. Gson
                            // maps that member onto OutgoingDetailModel, and a malformed body is
                            // only printed and leaves the form unchanged.
                            JSONObject object = new JSONObject(result.toString());
                            OutgoingDetailModel detailModel = gson.fromJson(object.getJSONObject("data").toString(), OutgoingDetailModel.class);
                            setupData(detailModel);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int errorNo, String info) {
                        ((BaseActivity) getContext()).HideProgress();
                        // Shows the server's failure text as-is. The fields keep whatever they
                        // held before.
                        ToastUtil.showToast(getContext(), info);
                    }

                    @Override
                    public void onTokenTimeOut(boolean fromRefreshToken) {

                    }
                }, orderId).excute();
            }
        }

    }

    /**
     * 加载详情数据
     *
     * @param model
     */
    private void setupData(OutgoingDetailModel model) {
        // Copies the record into the form fields one by one. The freight goes through
        // Util.getNumWithFormat before display.
        et_fragment_stock_outgoing_detail_sell_receive_comp.setText(model.getReceComName());
        et_fragment_stock_outgoing_detail_sell_receive_address.setText(model.getReceAddr());
        et_fragment_stock_outgoing_detail_sell_receive_person.setText(model.getReceMan());
        et_fragment_stock_outgoing_detail_sell_receive_phone.setText(model.getRecePhone());
        et_fragment_stock_outgoing_detail_sell_send_waybill.setText(model.getWaybillId());
        et_fragment_stock_outgoing_detail_sell_send_comp.setText(model.getTranComName());
        et_fragment_stock_outgoing_detail_sell_send_person.setText(model.getTranMan());
        et_fragment_stock_outgoing_detail_sell_send_phone.setText(model.getTranPhone());
        et_fragment_stock_outgoing_detail_sell_send_price.setText(Util.getNumWithFormat(model.getTranPrice()));

        // Shows the name of the first net place whose id equals the record's leave net id. If the
        // local list has no such id yet, the field keeps its previous text.
        for (BaseNetPlaceModel netPlace : netPlaceList) {
            if (netPlace.getId().equals(model.getLeaveNetId())) {
                tv_fragment_stock_outgoing_detail_sell_send_place.setText(netPlace.getNetName());
                break;
            }
        }

        // Each file id field is a comma separated list that becomes one PhotoData per entry, so
        // "a,b" gives two. A null or empty field leaves that list untouched rather than clearing
        // it.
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

        // Attachments are redrawn first and goods second, and the goods redraw also recomputes the
        // grand total.
        setupFilePic();
        setupReadPro(model);
    }

    /**
     * 加载详情里面的商品数据
     *
     * @param model
     */
    private void setupReadPro(OutgoingDetailModel model) {
        // Rebuilds stockProList from the record's goods list. Existing rows are dropped, so a
        // second load does not duplicate them.
        stockProList.clear();
        for (int i = 0; i < model.getGoodsList().size(); i++) {
            UploadStockProModel proModel = new UploadStockProModel();
            proModel.setPro_code(model.getGoodsList().get(i).getGoodsCode());
            proModel.setPro_num(model.getGoodsList().get(i).getGoodsNum());
            proModel.setPro_unit_price(model.getGoodsList().get(i).getGoodsAvgPrice());
            proModel.setPro_ave_price(model.getGoodsList().get(i).getGoodsAvePrice());
            proModel.setPro_price(model.getGoodsList().get(i).getGoodsPrice());

            // Null and empty weights and fee fields are stored as "" so later code always finds a
            // string, never null.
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

            // Each row total is worked out here from three parts, and a missing part counts as 0.
            // For example, a goods price "100", pack price "5" and an empty labour price give
            // 105.0.
            float pro_price = 0;
            if (model.getGoodsList().get(i).getGoodsPrice() != null && !model.getGoodsList().get(i).getGoodsPrice().equals("")) {
                pro_price = Float.parseFloat(model.getGoodsList().get(i).getGoodsPrice());
            }

            float packing_price = 0;
            if (model.getGoodsList().get(i).getPackPrice() != null && !model.getGoodsList().get(i).getPackPrice().equals("")) {
                packing_price = Float.parseFloat(model.getGoodsList().get(i).getPackPrice());
            }

            float artificial_price = 0;
            if (model.getGoodsList().get(i).getLabPrice() != null && !model.getGoodsList().get(i).getLabPrice().equals("")) {
                artificial_price = Float.parseFloat(model.getGoodsList().get(i).getLabPrice());
            }

            // Stored as a string, for example "105.0", because coutPrice and the row price label
            // read it back as text.
            float totalPrice = pro_price + packing_price + artificial_price;
            proModel.setTotalPrice(("" + totalPrice));
            stockProList.add(proModel);
        }
        setupPro();
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void findView(View view) {
        // Must run before any setter in this class, since every later method uses these fields
        // without null checks.
        tv_fragment_stock_outgoing_detail_sell_send_place = (TextView) view.findViewById(R.id.tv_fragment_stock_outgoing_detail_sell_send_place);
        et_fragment_stock_outgoing_detail_sell_receive_comp = (EditText) view.findViewById(R.id.et_fragment_stock_outgoing_detail_sell_receive_comp);
        et_fragment_stock_outgoing_detail_sell_receive_address = (EditText) view.findViewById(R.id.et_fragment_stock_outgoing_detail_sell_receive_address);
        et_fragment_stock_outgoing_detail_sell_receive_person = (EditText) view.findViewById(R.id.et_fragment_stock_outgoing_detail_sell_receive_person);
        et_fragment_stock_outgoing_detail_sell_receive_phone = (EditText) view.findViewById(R.id.et_fragment_stock_outgoing_detail_sell_receive_phone);
        et_fragment_stock_outgoing_detail_sell_send_comp = (EditText) view.findViewById(R.id.et_fragment_stock_outgoing_detail_sell_send_comp);
        et_fragment_stock_outgoing_detail_sell_send_person = (EditText) view.findViewById(R.id.et_fragment_stock_outgoing_detail_sell_send_person);
        et_fragment_stock_outgoing_detail_sell_send_phone = (EditText) view.findViewById(R.id.et_fragment_stock_outgoing_detail_sell_send_phone);
        et_fragment_stock_outgoing_detail_sell_send_price = (EditText) view.findViewById(R.id.et_fragment_stock_outgoing_detail_sell_send_price);
        et_fragment_stock_outgoing_detail_sell_send_waybill = (EditText) view.findViewById(R.id.et_fragment_stock_outgoing_detail_sell_send_waybill);
        ll_fragment_stock_outgoing_detail_sell_content = (LinearLayout) view.findViewById(R.id.ll_fragment_stock_outgoing_detail_sell_content);
        ll_fragment_stock_outgoing_detail_sell_file = (LinearLayout) view.findViewById(R.id.ll_fragment_stock_outgoing_detail_sell_file);
    }

    /**
     * 初始化布局
     *
     * @param view
     */
    private void initView(View view) {
        // Detail mode disables every input, including the net place text, so a tap no longer opens
        // the chooser.
        if (editType == 1) {
            tv_fragment_stock_outgoing_detail_sell_send_place.setEnabled(false);
            et_fragment_stock_outgoing_detail_sell_receive_comp.setEnabled(false);
            et_fragment_stock_outgoing_detail_sell_receive_address.setEnabled(false);
            et_fragment_stock_outgoing_detail_sell_receive_person.setEnabled(false);
            et_fragment_stock_outgoing_detail_sell_receive_phone.setEnabled(false);
            et_fragment_stock_outgoing_detail_sell_send_comp.setEnabled(false);
            et_fragment_stock_outgoing_detail_sell_send_person.setEnabled(false);
            et_fragment_stock_outgoing_detail_sell_send_phone.setEnabled(false);
            et_fragment_stock_outgoing_detail_sell_send_price.setEnabled(false);
            et_fragment_stock_outgoing_detail_sell_send_waybill.setEnabled(false);
        } else {
            tv_fragment_stock_outgoing_detail_sell_send_place.setEnabled(true);
            et_fragment_stock_outgoing_detail_sell_receive_comp.setEnabled(true);
            et_fragment_stock_outgoing_detail_sell_receive_address.setEnabled(true);
            et_fragment_stock_outgoing_detail_sell_receive_person.setEnabled(true);
            et_fragment_stock_outgoing_detail_sell_receive_phone.setEnabled(true);
            et_fragment_stock_outgoing_detail_sell_send_comp.setEnabled(true);
            et_fragment_stock_outgoing_detail_sell_send_person.setEnabled(true);
            et_fragment_stock_outgoing_detail_sell_send_phone.setEnabled(true);
            et_fragment_stock_outgoing_detail_sell_send_price.setEnabled(true);
            et_fragment_stock_outgoing_detail_sell_send_waybill.setEnabled(true);

            // In edit mode the add rows are drawn now. In detail mode setupData draws them once
            // the response arrives.
            setupFilePic();
            setupPro();
        }
        // The listener is attached in both modes, but a disabled view does not deliver clicks.
        tv_fragment_stock_outgoing_detail_sell_send_place.setOnClickListener(this);

        // Every change to the freight text recomputes the grand total, so it follows the user's
        // typing as it happens.
        et_fragment_stock_outgoing_detail_sell_send_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //计算出入库商品总金额
                coutPrice();
            }
        });
    }

    //计算出入库商品总金额
    private void coutPrice() {
        // Grand total is the sum of the row totals plus the freight. For example, rows "105.0" and
        // "20" with freight "15" report 140.0.
        float totalPrice = 0;
        for (int i = 0; i < stockProList.size(); i++) {
            totalPrice += Float.parseFloat(stockProList.get(i).getTotalPrice());
        }
        // Blank freight, even only spaces, adds nothing. The text is not parsed in that case.
        if (!et_fragment_stock_outgoing_detail_sell_send_price.getText().toString().replace(" ", "").equals("")) {
            try {
                totalPrice += Float.parseFloat(et_fragment_stock_outgoing_detail_sell_send_price.getText().toString());
            } catch (NumberFormatException e) {
                // Incomplete input such as "." or "-" adds nothing.
            }
        }
        // Runs without a null check, so setPriceListener has to be called before the first redraw
        // or freight edit.
        listener.onPriceChange(totalPrice);
    }

    /**
     * Builds the arguments that getParam reads back. The key strings in both methods must stay the
     * same.
     */
    public static Bundle initParam(int editType, String orderId) {
        Bundle b = new Bundle();
        b.putInt("editType", editType);
        b.putString("orderId", orderId);
        return b;
    }

    /**
     * getArguments has to be non-null, so the fragment must be created with a bundle such as the
     * one initParam builds.
     */
    private void getParam() {
        editType = getArguments().getInt("editType");
        orderId = getArguments().getString("orderId");
    }


    public boolean setupSubmit() {
        boolean isLegal = false;
        return isLegal;
    }

    /**
     * The host passes the callback that receives every grand total from coutPrice.
     */
    public void setPriceListener(OnPriceChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The net place text is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.tv_fragment_stock_outgoing_detail_sell_send_place:
                //选择出库网点
                showSelectNetPlace();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any result code other than RESULT_CANCELED is processed, so a cancelled screen leaves
        // both lists unchanged.
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                //添加附件
                case STOCK_OUTGOING_DETAIL_ALLOCATION_FILE://附件
                    // All four lists are cleared and then replaced by the lists from the result
                    // bundle. After this the fields point at the returned lists, not at the
                    // cleared ones.
                    mIdPicList.clear();
                    mFilePicList.clear();
                    mProtocolPicList.clear();
                    mOtherPicList.clear();
                    // The attachment screen returns the four groups under these keys. They match
                    // the order in which setupFilePic passes the lists to it.
                    Bundle b = intent.getExtras();
                    mIdPicList = b.getParcelableArrayList("STOCK_FILE_ID");
                    mFilePicList = b.getParcelableArrayList("STOCK_FILE_FILE");
                    mProtocolPicList = b.getParcelableArrayList("STOCK_FILE_PROTOCOL");
                    mOtherPicList = b.getParcelableArrayList("STOCK_FILE_OTHER");
                    setupFilePic();
                    break;
                case STOCK_OUTGOING_DETAIL_ALLOCATION_PRO://商品
                    // Builds a row from the product screen's extras. Its totalPrice comes back as
                    // text and is used as-is by coutPrice and the price label.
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
                    // -1 means a new row and is appended. Any other value replaces the row at that
                    // position, which is the tag the row had when it was opened.
                    int editIndex = b_pro.getInt("editIndex");
                    if (editIndex == -1)
                        stockProList.add(model);
                    else {
                        stockProList.set(editIndex, model);
                    }
                    setupPro();
                    break;
            }
        }
    }

    //加载出入库商品
    private void setupPro() {
        // Removes every old row before redrawing, so rows, tags and listeners always match the
        // current list positions.
        ll_fragment_stock_outgoing_detail_sell_content.removeAllViews();
        // With no goods, edit mode shows a single add prompt and detail mode leaves the section
        // empty.
        if (stockProList.size() <= 0) {
            if (editType == 0) {
                View defaultView = LayoutInflater.from(getContext()).inflate(R.layout.view_fragment_stock_outgoing_detail_pro_default, null);
                ll_fragment_stock_outgoing_detail_sell_content.addView(defaultView);
                defaultView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), StockProductManagerActivity.class);
                        // Passing editIndex -1 and no model opens the product screen for a new
                        // row, and its result is appended in onActivityResult.
                        intent.putExtras(StockProductManagerActivity.initParam(2, false, editType, -1, null));
                        startActivityForResult(intent, STOCK_OUTGOING_DETAIL_ALLOCATION_PRO);
                    }
                });
            }
        } else {
            // One item view per goods row, added in list order, followed in edit mode by a
            // trailing add row.
            for (int i = 0; i < stockProList.size(); i++) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_fragment_stock_outgoing_detail_pro_item, null);
                ImageView iv_view_fragment_stock_outgoing_detail_pro_item = (ImageView) itemView.findViewById(R.id.iv_view_fragment_stock_outgoing_detail_pro_item);
                TextView tv_view_fragment_stock_outgoing_detail_pro_item_name = (TextView) itemView.findViewById(R.id.tv_view_fragment_stock_outgoing_detail_pro_item_name);
                TextView tv_view_fragment_stock_outgoing_detail_pro_item_number = (TextView) itemView.findViewById(R.id.tv_view_fragment_stock_outgoing_detail_pro_item_number);
                TextView tv_view_fragment_stock_outgoing_detail_pro_item_price = (TextView) itemView.findViewById(R.id.tv_view_fragment_stock_outgoing_detail_pro_item_price);
                ImageView iv_view_fragment_stock_outgoing_detail_pro_item_delete = (ImageView) itemView.findViewById(R.id.iv_view_fragment_stock_outgoing_detail_pro_item_delete);

                // For example, a quantity "3" is shown as "x3".
                tv_view_fragment_stock_outgoing_detail_pro_item_number.setText("x" + stockProList.get(i).getPro_num());
                tv_view_fragment_stock_outgoing_detail_pro_item_price.setText("金额：￥" + Util.getNumWithFormat(stockProList.get(i).getTotalPrice()));
                if (editType == 0) {
                    iv_view_fragment_stock_outgoing_detail_pro_item_delete.setVisibility(View.VISIBLE);
                } else {
                    iv_view_fragment_stock_outgoing_detail_pro_item_delete.setVisibility(View.GONE);
                }
                // The position is stored in the tag so the click handlers below read the index at
                // click time rather than capturing the loop variable.
                itemView.setTag(i);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the product screen with this row and its position. The returned
                        // editIndex then replaces it in place.
                        int index = (int) v.getTag();
                        Intent intent = new Intent(getContext(), StockProductManagerActivity.class);
                        intent.putExtras(StockProductManagerActivity.initParam(2, false, editType, index, stockProList.get(index)));
                        startActivityForResult(intent, STOCK_OUTGOING_DETAIL_ALLOCATION_PRO);
                    }
                });
                iv_view_fragment_stock_outgoing_detail_pro_item_delete.setTag(i);
                iv_view_fragment_stock_outgoing_detail_pro_item_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // remove is called with an int position, so it removes by index, not by
                        // matching object.
                        int index = (int) v.getTag();
                        stockProList.remove(index);
                        //重建列表，使其余条目的下标保持一致
                        setupPro();
                    }
                });

                //加载商品详情
                try {
                    // The name and image come from the local goods table, matched by goods code;
                    // the first match is used. A database error only prints, and the name stays
                    // unset; a code with no row also leaves the name unset.
                    BaseGoodsInfoModel goodModel = ((BaseActivity) getContext()).getHelper().getDao(BaseGoodsInfoModel.class).queryBuilder().where().eq("goodsCode", stockProList.get(i).getPro_code()).queryForFirst();
                    // The image URL is also stored as the tag before the loader is called, and an
                    // empty URL leaves the image untouched.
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
                // The row is added even when the goods lookup finds nothing, so a code missing
                // from the local table still shows its quantity and price.
                ll_fragment_stock_outgoing_detail_sell_content.addView(itemView);
            }

            // Edit mode ends the list with an add row that opens the product screen for a new
            // entry, exactly like the empty-list prompt. After this branch coutPrice recomputes
            // the total for the redrawn list.
            if (editType == 0) {
                View defaultView = LayoutInflater.from(getContext()).inflate(R.layout.view_fragment_stock_outgoing_detail_pro_item_add, null);
                ll_fragment_stock_outgoing_detail_sell_content.addView(defaultView);
                defaultView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), StockProductManagerActivity.class);
                        intent.putExtras(StockProductManagerActivity.initParam(2, false, editType, -1, null));
                        startActivityForResult(intent, STOCK_OUTGOING_DETAIL_ALLOCATION_PRO);
                    }
                });
            }

        }
        //计算出入库商品总金额
        coutPrice();
    }

    /**
     * 加载附件
     */
    private void setupFilePic() {
        // Clears the attachment section and rebuilds it. In edit mode an entry row comes first,
        // then the four groups in a fixed order: code sheets, outgoing sheets, transport
        // agreements, others.
        ll_fragment_stock_outgoing_detail_sell_file.removeAllViews();
        // The entry row opens the attachment screen with the four current lists. Its result comes
        // back under STOCK_OUTGOING_DETAIL_ALLOCATION_FILE.
        if (editType == 0) {
            View defaultView = LayoutInflater.from(getContext()).inflate(R.layout.view_fragment_stock_outgoing_detail_new_file, null);
            ll_fragment_stock_outgoing_detail_sell_file.addView(defaultView);
            defaultView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent fileIntent = new Intent(getContext(), StockInputFileActivity.class);
                    fileIntent.putExtras(StockInputFileActivity.initParam(1, true, mIdPicList, mFilePicList, mProtocolPicList, mOtherPicList));
                    startActivityForResult(fileIntent, STOCK_OUTGOING_DETAIL_ALLOCATION_FILE);
                }
            });
        }

        // If any group has a picture, all four group views are added, and a group with no pictures
        // shows its title with no image rows.
        if (mIdPicList.size() + mFilePicList.size() + mProtocolPicList.size() + mOtherPicList.size() > 0) {
            //出库码单
            final View idV = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file, null);
            TextView tv_view_stock_detail_file_id = (TextView) idV.findViewById(R.id.tv_view_stock_detail_file);
            tv_view_stock_detail_file_id.setText("出库码单");
            LinearLayout ll_view_stock_detail_file_content_id = (LinearLayout) idV.findViewById(R.id.ll_view_stock_detail_file_content);
            // Row count is the list size divided by four, rounded up. For example, five pictures
            // give 5 / 4 + 1 = 2 rows, and an exact eight gives 2.
            for (int i = 0; i < ((mIdPicList.size() % 4) == 0 ? mIdPicList.size() / 4 : mIdPicList.size() / 4 + 1); i++) {
                View idImageView = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file_detail, null);
                idImgs = new ImageView[4];
                idImgs[0] = (ImageView) idImageView.findViewById(R.id.iv_view_stock_detail_file_1);
                idImgs[1] = (ImageView) idImageView.findViewById(R.id.iv_view_stock_detail_file_2);
                idImgs[2] = (ImageView) idImageView.findViewById(R.id.iv_view_stock_detail_file_3);
                idImgs[3] = (ImageView) idImageView.findViewById(R.id.iv_view_stock_detail_file_4);
                // Fills positions i*4 up to (i+1)*4 - 1 of the list into slots j % 4. With five
                // pictures, row 1 only fills slot 0, and its other three slots get no image.
                for (int j = i * 4; j < mIdPicList.size() && j < ((i + 1) * 4); j++) {
                    // Paths starting with "http" are loaded directly. Any other path is treated as
                    // a local file and turned into a file URI string, which is also stored as the
                    // view's tag.
                    if (mIdPicList.get(j).filePath.startsWith("http")) {
                        idImgs[j % 4].setTag(mIdPicList.get(j).filePath);
                        BaseApplication.displayImageByImageLoader(mIdPicList.get(j).filePath, idImgs[j % 4]);
                    } else {
                        idImgs[j % 4].setTag(Uri.fromFile(new File(mIdPicList.get(j).filePath)).toString());
                        BaseApplication.displayImageByImageLoader((Uri.fromFile(new File(mIdPicList.get(j).filePath)).toString()), idImgs[j % 4]);
                    }
                }
                ll_view_stock_detail_file_content_id.addView(idImageView);
            }
            // Tapping the group opens the image pager at the first picture, using the same URL or
            // file URI conversion as the thumbnails.
            idV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> photoList = new ArrayList<>();
                    for (PhotoData data : mIdPicList) {
                        if (data.filePath.startsWith("http")) {
                            photoList.add(data.filePath);
                        } else {
                            photoList.add(Uri.fromFile(new File(data.filePath)).toString());
                        }
                    }

                    // An empty group opens nothing when tapped.
                    if (photoList.size() > 0) {
                        Intent imgIntent = new Intent(getContext(), ImagePagerActivity.class);
                        imgIntent.putExtras(ImagePagerActivity.initParam("", photoList, 0));
                        startActivity(imgIntent);
                    }
                }
            });
            ll_fragment_stock_outgoing_detail_sell_file.addView(idV);

            //出库单
            final View FileV = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file, null);
            TextView tv_view_stock_detail_File = (TextView) FileV.findViewById(R.id.tv_view_stock_detail_file);
            tv_view_stock_detail_File.setText("出库单");
            LinearLayout ll_view_stock_detail_file_content_file = (LinearLayout) FileV.findViewById(R.id.ll_view_stock_detail_file_content);
            // Same four-per-row layout as the code sheet group. For example, four outgoing sheets
            // fill exactly one row.
            for (int i = 0; i < ((mFilePicList.size() % 4) == 0 ? mFilePicList.size() / 4 : mFilePicList.size() / 4 + 1); i++) {
                View idImageView = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file_detail, null);
                fileImgs = new ImageView[4];
                fileImgs[0] = (ImageView) idImageView.findViewById(R.id.iv_view_stock_detail_file_1);
                fileImgs[1] = (ImageView) idImageView.findViewById(R.id.iv_view_stock_detail_file_2);
                fileImgs[2] = (ImageView) idImageView.findViewById(R.id.iv_view_stock_detail_file_3);
                fileImgs[3] = (ImageView) idImageView.findViewById(R.id.iv_view_stock_detail_file_4);
                for (int j = i * 4; j < mFilePicList.size() && j < ((i + 1) * 4); j++) {
                    if (mFilePicList.get(j).filePath.startsWith("http")) {
                        fileImgs[j % 4].setTag(mFilePicList.get(j).filePath);
                        BaseApplication.displayImageByImageLoader(mFilePicList.get(j).filePath, fileImgs[j % 4]);
                    } else {
                        fileImgs[j % 4].setTag(Uri.fromFile(new File(mFilePicList.get(j).filePath)).toString());
                        BaseApplication.displayImageByImageLoader((Uri.fromFile(new File(mFilePicList.get(j).filePath)).toString()), fileImgs[j % 4]);
                    }
                }
                ll_view_stock_detail_file_content_file.addView(idImageView);
            }
            // Opens the pager over the outgoing sheet pictures only, starting at the first one.
            FileV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
            ll_fragment_stock_outgoing_detail_sell_file.addView(FileV);

            //运输协议
            final View protocolV = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file, null);
            TextView tv_view_stock_detail_protocol = (TextView) protocolV.findViewById(R.id.tv_view_stock_detail_file);
            tv_view_stock_detail_protocol.setText("运输协议");
            LinearLayout ll_view_stock_detail_file_content_protocol = (LinearLayout) protocolV.findViewById(R.id.ll_view_stock_detail_file_content);
            // Same rounding up to whole rows of four, applied to the transport agreement pictures.
            for (int i = 0; i < ((mProtocolPicList.size() % 4) == 0 ? mProtocolPicList.size() / 4 : mProtocolPicList.size() / 4 + 1); i++) {
                View protocolImageView = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file_detail, null);
                protocolImgs = new ImageView[4];
                protocolImgs[0] = (ImageView) protocolImageView.findViewById(R.id.iv_view_stock_detail_file_1);
                protocolImgs[1] = (ImageView) protocolImageView.findViewById(R.id.iv_view_stock_detail_file_2);
                protocolImgs[2] = (ImageView) protocolImageView.findViewById(R.id.iv_view_stock_detail_file_3);
                protocolImgs[3] = (ImageView) protocolImageView.findViewById(R.id.iv_view_stock_detail_file_4);
                for (int j = i * 4; j < mProtocolPicList.size() && j < ((i + 1) * 4); j++) {
                    if (mProtocolPicList.get(j).filePath.startsWith("http")) {
                        protocolImgs[j % 4].setTag(mProtocolPicList.get(j).filePath);
                        BaseApplication.displayImageByImageLoader(mProtocolPicList.get(j).filePath, protocolImgs[j % 4]);
                    } else {
                        protocolImgs[j % 4].setTag(Uri.fromFile(new File(mProtocolPicList.get(j).filePath)).toString());
                        BaseApplication.displayImageByImageLoader((Uri.fromFile(new File(mProtocolPicList.get(j).filePath)).toString()), protocolImgs[j % 4]);
                    }
                }
                ll_view_stock_detail_file_content_protocol.addView(protocolImageView);
            }
            // Opens the pager over the transport agreement pictures only.
            protocolV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
            ll_fragment_stock_outgoing_detail_sell_file.addView(protocolV);

            //其他
            final View otherV = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file, null);
            TextView tv_view_stock_detail_other = (TextView) otherV.findViewById(R.id.tv_view_stock_detail_file);
            tv_view_stock_detail_other.setText("其他");
            LinearLayout ll_view_stock_detail_file_content_other = (LinearLayout) otherV.findViewById(R.id.ll_view_stock_detail_file_content);
            // Same layout for the remaining pictures. Three pictures give one row with its last
            // slot empty.
            for (int i = 0; i < ((mOtherPicList.size() % 4) == 0 ? mOtherPicList.size() / 4 : mOtherPicList.size() / 4 + 1); i++) {
                View otherImageView = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file_detail, null);
                otherImgs = new ImageView[4];
                otherImgs[0] = (ImageView) otherImageView.findViewById(R.id.iv_view_stock_detail_file_1);
                otherImgs[1] = (ImageView) otherImageView.findViewById(R.id.iv_view_stock_detail_file_2);
                otherImgs[2] = (ImageView) otherImageView.findViewById(R.id.iv_view_stock_detail_file_3);
                otherImgs[3] = (ImageView) otherImageView.findViewById(R.id.iv_view_stock_detail_file_4);
                for (int j = i * 4; j < mOtherPicList.size() && j < ((i + 1) * 4); j++) {
                    if (mOtherPicList.get(j).filePath.startsWith("http")) {
                        otherImgs[j % 4].setTag(mOtherPicList.get(j).filePath);
                        BaseApplication.displayImageByImageLoader(mOtherPicList.get(j).filePath, otherImgs[j % 4]);
                    } else {
                        otherImgs[j % 4].setTag(Uri.fromFile(new File(mOtherPicList.get(j).filePath)).toString());
                        BaseApplication.displayImageByImageLoader((Uri.fromFile(new File(mOtherPicList.get(j).filePath)).toString()), otherImgs[j % 4]);
                    }
                }
                ll_view_stock_detail_file_content_other.addView(otherImageView);
            }
            // Opens the pager over the other pictures only.
            otherV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
            ll_fragment_stock_outgoing_detail_sell_file.addView(otherV);
        }
    }

    /**
     * Resets tempNet so a selection from an earlier opening cannot carry over into this one.
     */
    private void showSelectNetPlace() {
        tempNet = null;
        // Labels follow the order of netPlaceList, so a dialog position indexes that list
        // directly.
        String[] selectStr = new String[netPlaceList.size()];
        for (int i = 0; i < netPlaceList.size(); i++) {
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
        // Item 0 shows as checked, but tempNet is only set when an item is tapped.
        builder.setSingleChoiceItems(selectStr, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tempNet = netPlaceList.get(which);
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming without tapping picks the first net place, which matches the
                // pre-checked item. With an empty list currentNet becomes null.
                if (tempNet == null) {
                    currentNet = netPlaceList.size() > 0 ? netPlaceList.get(0) : null;
                } else {
                    currentNet = tempNet;
                    tempNet = null;
                }

                // When there is no net place to choose, the text keeps whatever it showed before.
                if (currentNet != null) {
                    tv_fragment_stock_outgoing_detail_sell_send_place.setText(currentNet.getNetName());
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

    //加载基础数据
    private void loadBaseData() {
        // Copies the result into the existing list instead of replacing it, so the dialog and
        // setupData keep reading the same object.
        new QueryBaseNetPlace(new LoadDataListener() {
            @Override
            public void onDataLoadSuccess(Object result) {
                netPlaceList.clear();
                // The result is cast to a list of net place models, and each entry is added in the
                // order given.
                for (BaseNetPlaceModel model : (ArrayList<BaseNetPlaceModel>) result) {
                    netPlaceList.add(model);
                }
            }

            // On failure the list keeps its previous contents, and nothing is shown to the user.
            @Override
            public void onDataLoadFail(int errorNo, String info) {

            }
        }).runLocalData();
    }
}
