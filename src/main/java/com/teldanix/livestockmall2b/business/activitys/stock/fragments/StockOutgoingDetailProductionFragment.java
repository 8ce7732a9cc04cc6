/*
 * Builds an outgoing order form inside a host activity, either editable for a new order (editType
 * 0) or read-only for an existing order fetched by orderId (editType 1). The shared state is four
 * photo lists and a list of product rows. These are filled from the file and product editor
 * activities or from the detail query, and setupFilePic and setupPro rebuild their containers from
 * them. Every product rebuild reports the summed row totals through the price listener.
 * setupSubmit, called by the host, checks the chosen site and rows, then after confirmation
 * uploads the order with its photos and closes the host.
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
import com.teldanix.livestockmall2b.business.activitys.stock.StockInputFileActivity;
import com.teldanix.livestockmall2b.business.activitys.stock.StockOutgoingNewActivity;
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
import com.teldanix.livestockmall2b.business.data.model.UploadOutgoingProductionModel;
import com.teldanix.livestockmall2b.business.data.model.UploadStockProModel;
import com.teldanix.livestockmall2b.business.data.network.api.Api_query_leave_batch_detail;
import com.teldanix.livestockmall2b.business.data.network.api.Api_upload_outgoing_production;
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
 * 出库单
 */
public class StockOutgoingDetailProductionFragment extends BaseLazyFragment implements View.OnClickListener {

    /**
     * Request code for StockInputFileActivity; onActivityResult reads the four photo lists back
     * from its result under this code.
     */
    public static final int STOCK_OUTGOING_DETAIL_PRODUCTION_FILE = 1;
    /**
     * Request code for StockProductManagerActivity, used both for adding a row (index -1) and for
     * editing an existing one.
     */
    public static final int STOCK_OUTGOING_DETAIL_PRODUCTION_PRO = 2;
    private View thisView;
    /**
     * Set at the end of onCreateView, so an onVisible call made before the views and site list
     * exist does not run the detail query.
     */
    private boolean isPrepared;
    /**
     * Receives the summed row total after every setupPro. It has to be set through
     * setPriceListener before the rows are first built, because coutPrice calls it without
     * checking for null.
     */
    private OnPriceChangeListener listener;
    /**
     * Cells of the most recently built four-image row; each row built in setupFilePic replaces the
     * array, so after a rebuild these arrays hold only the last row of their section.
     */
    ImageView[] idImgs;//出库码单
    ImageView[] fileImgs;//出库单
    ImageView[] protocolImgs;//运输协议
    ImageView[] otherImgs;//其他

    private TextView tv_fragment_stock_outgoing_detail_production_place;
    private LinearLayout ll_fragment_stock_outgoing_detail_production_content;
    private LinearLayout ll_fragment_stock_outgoing_detail_production_file;
    private LinearLayout ll_fragment_stock_outgoing_detail_production_id;
    private TextView tv_fragment_stock_outgoing_detail_production_id;

    /**
     * Product rows shown and submitted. Row positions double as view tags and as editIndex values,
     * so every change to this list is followed by setupPro.
     */
    private ArrayList<UploadStockProModel> stockProList = new ArrayList<UploadStockProModel>();
    /**
     * 0 makes the form editable: site picker, add and delete rows, photo editor. 1 shows an
     * existing order read-only and, with orderId set, triggers the detail query. Filled by
     * getParam.
     */
    private int editType = 0;//编辑状态
    private String orderId = null;

    /**
     * Each photo list holds either remote paths beginning with "http" or local file paths; the
     * grids and the upload both use the entries as they stand.
     */
    private ArrayList<PhotoData> mIdPicList = new ArrayList<PhotoData>();//出库码单图片地址
    private ArrayList<PhotoData> mFilePicList = new ArrayList<PhotoData>();//出库单图片地址
    private ArrayList<PhotoData> mProtocolPicList = new ArrayList<PhotoData>();//运输协议图片地址
    private ArrayList<PhotoData> mOtherPicList = new ArrayList<PhotoData>();//其他图片地址

    /**
     * Sites loaded from local data by loadBaseData; they feed the picker dialog and resolve the
     * site name of a loaded order.
     */
    private ArrayList<BaseNetPlaceModel> netPlaceList = new ArrayList<BaseNetPlaceModel>();
    /**
     * Site sent as leaveNetId on submit; it is set only through the picker, and setupSubmit
     * refuses to continue while it is null.
     */
    private BaseNetPlaceModel currentNet = null;
    /**
     * Pending choice inside the open picker dialog; null means the user has not tapped an item
     * yet.
     */
    private BaseNetPlaceModel tempNet = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The site list is requested here, before onViewCreated runs the detail query, so
        // setupData can look up the site name when the detail arrives.
        thisView = inflater.inflate(R.layout.fragment_stock_outgoing_detail_production, container, false);
        findView(thisView);
        loadBaseData();
        isPrepared = true;
        return thisView;
    }

    /**
     * Only the site label is routed here; every other clickable view gets its own listener.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fragment_stock_outgoing_detail_production_place:
                showSelectNetPlace();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getParam has to run before onVisible, because loadData decides from editType and orderId
        // whether to query; initView then builds the editable sections for a new order.
        getParam();
        onVisible();
        initView(view);
    }


    /**
     * Also called directly from onViewCreated, which is what starts the detail query on first
     * display.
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

    private void loadData() {
        // Only read-only mode with an order id queries the server; a new order starts from the
        // empty lists.
        if (editType == 1 && orderId != null) {//查询出库详情
            ((BaseActivity) getContext()).ShowProgress();
            // The progress indicator shown just above is hidden in both onSuccess and onFail; a
            // token timeout leaves it as it is.
            new Api_query_leave_batch_detail(new NetworkTaskListner() {
                @Override
                public void onSuccess(Object result) {
                    ((BaseActivity) getContext()).HideProgress();
                    Gson gson = new Gson();
                    try {
                        JSONObject obj = new JSONObject(result.toString());
                        // The detail sits under the "data" key of the response; a response without
                        // it makes getJSONObject throw a JSONException, which the catch handles.
                        OutgoingDetailModel detailModel = gson.fromJson(obj.getJSONObject("data").toString(), OutgoingDetailModel.class);
                        // A parse failure ends in the catch below, so the form then stays empty
                        // and the user sees no message.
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
     * Copies a fetched order into the form: site name, optional entry batch link, the four photo
     * lists, then the product rows. Both rebuilds run at the end so the views match the refilled
     * lists.
     */
    private void setupData(OutgoingDetailModel model) {
        // Only the label is set from the matching site; currentNet is left as it was. With no
        // match, or a site list that is still empty, the label keeps its previous text.
        for (BaseNetPlaceModel netPlace : netPlaceList) {
            if (netPlace.getId().equals(model.getLeaveNetId())) {
                tv_fragment_stock_outgoing_detail_production_place.setText(netPlace.getNetName());
                break;
            }
        }

        // The batch row appears only when the order has an entry batch id; tapping it opens
        // StockCheckActivity for that batch.
        if (model.getEnterBatId() != null) {
            ll_fragment_stock_outgoing_detail_production_id.setVisibility(View.VISIBLE);
            tv_fragment_stock_outgoing_detail_production_id.setText(model.getEnterBatId());
            tv_fragment_stock_outgoing_detail_production_id.setTag(model.getEnterBatId());
            tv_fragment_stock_outgoing_detail_production_id.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read back from the view tag set above rather than from the model.
                    String batId = (String) v.getTag();

                    Intent i = new Intent(getContext(), StockCheckActivity.class);
                    i.putExtras(StockCheckActivity.initParam("0006", batId));
                    getContext().startActivity(i);
                }
            });
        }

        // A null or empty id string leaves the existing list unchanged instead of clearing it. For
        // a string like "a,b,c", split gives three ids, each wrapped in its own PhotoData.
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

        // Photo sections are rebuilt before the rows, so the whole form reflects the loaded order
        // once setupPro has reported the total.
        setupFilePic();//处理文件

        setupReadPro(model);//处理单品
    }

    /**
     * Turns each goods entry of the fetched order into a row model of the same kind the product
     * editor returns, then rebuilds the rows. Null and blank weight and cost fields become empty
     * strings, so later code and a resubmit see "" instead of null.
     */
    private void setupReadPro(OutgoingDetailModel model) {
        // Clearing first keeps a repeated detail load from appending duplicate rows.
        stockProList.clear();
        for (int i = 0; i < model.getGoodsList().size(); i++) {
            UploadStockProModel proModel = new UploadStockProModel();
            proModel.setPro_code(model.getGoodsList().get(i).getGoodsCode());
            proModel.setPro_num(model.getGoodsList().get(i).getGoodsNum());
            proModel.setPro_unit_price(model.getGoodsList().get(i).getGoodsAvgPrice());
            proModel.setPro_ave_price(model.getGoodsList().get(i).getGoodsAvePrice());
            proModel.setPro_price(model.getGoodsList().get(i).getGoodsPrice());

            // Null and "" are both stored as ""; the same rule repeats for the pack and lab fields
            // below.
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

            // The row total is goods price plus pack price plus lab price as floats, each counting
            // as 0 when missing; unit and average prices are not part of it. Example: "100", "5"
            // and "2.5" give 107.5, stored as the string "107.5". A non-numeric value makes
            // parseFloat throw a NumberFormatException.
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
            float totalPrice = pro_price + packing_price + artificial_price;
            proModel.setTotalPrice(totalPrice + "");
            stockProList.add(proModel);
        }
        // Rebuilding the rows also pushes the new sum to the price listener.
        setupPro();//处理单品
    }

    /**
     * Binds the form-level views once, right after inflation; every later rebuild fills these same
     * containers.
     */
    private void findView(View view) {
        tv_fragment_stock_outgoing_detail_production_place = (TextView) view.findViewById(R.id.tv_fragment_stock_outgoing_detail_production_place);
        ll_fragment_stock_outgoing_detail_production_content = (LinearLayout) view.findViewById(R.id.ll_fragment_stock_outgoing_detail_production_content);
        ll_fragment_stock_outgoing_detail_production_file = (LinearLayout) view.findViewById(R.id.ll_fragment_stock_outgoing_detail_production_file);
        ll_fragment_stock_outgoing_detail_production_id = (LinearLayout) view.findViewById(R.id.ll_fragment_stock_outgoing_detail_production_id);
        tv_fragment_stock_outgoing_detail_production_id = (TextView) view.findViewById(R.id.tv_fragment_stock_outgoing_detail_production_id);
    }

    /**
     * Wires the site label to onClick. In view mode the label is disabled, so the picker cannot
     * change the site. In new mode the photo header and the empty-row placeholder are built right
     * away, since no detail load will build them.
     */
    private void initView(View view) {
        tv_fragment_stock_outgoing_detail_production_place.setOnClickListener(this);
        if (editType == 1) {
            tv_fragment_stock_outgoing_detail_production_place.setEnabled(false);
        } else {
            tv_fragment_stock_outgoing_detail_production_place.setEnabled(true);
            setupFilePic();//处理文件
            setupPro();//处理单品
        }
    }

    /**
     * Adds up every row's total string as a float and reports the sum; an empty list reports 0.
     * Example: rows with totals "107.5" and "20" report 127.5. Every row's total has to be a
     * parseable number.
     */
    private void coutPrice() {
        float totalPrice = 0;
        for (int i = 0; i < stockProList.size(); i++) {
            totalPrice += Float.parseFloat(stockProList.get(i).getTotalPrice());
        }
        listener.onPriceChange(totalPrice);
    }

    /**
     * Builds the arguments read by getParam: an int mode under "editType" and the order id under
     * "orderId".
     */
    public static Bundle initParam(int editType, String orderId) {
        Bundle b = new Bundle();
        b.putInt("editType", editType);
        b.putString("orderId", orderId);
        return b;
    }

    /**
     * Reads the arguments built by initParam. A missing "editType" key gives 0 and a missing
     * "orderId" gives null, which together mean an editable new order.
     */
    private void getParam() {
        editType = getArguments().getInt("editType");
        orderId = getArguments().getString("orderId");
    }

    /**
     * Called by the host when the user submits. Without a site or without rows it shows a notice,
     * calls reloacationSV with that view's scroll offsets and returns false. Otherwise it only
     * opens the confirm dialog and returns true at once; the upload runs later from onConfirm. The
     * notice path casts the context to StockOutgoingNewActivity, so the fragment has to be hosted
     * there.
     */
    public boolean setupSubmit() {
        if (currentNet == null) {
            ((StockOutgoingNewActivity) getContext()).showNotice("请选择出库网点");
            ((StockOutgoingNewActivity) getContext()).reloacationSV(tv_fragment_stock_outgoing_detail_production_place.getScrollX(), tv_fragment_stock_outgoing_detail_production_place.getScrollY());
            return false;
        } else if (stockProList.size() <= 0) {
            ((StockOutgoingNewActivity) getContext()).showNotice("请添加单品");
            ((StockOutgoingNewActivity) getContext()).reloacationSV(ll_fragment_stock_outgoing_detail_production_content.getScrollX(), ll_fragment_stock_outgoing_detail_production_content.getScrollY());
            return false;
        } else {
            ((BaseActivity) getContext()).showAlertDialog(new BaseActivity.OnDialogDismissListener() {
                @Override
                public void onConfirm() {
                    // Each row becomes one JSON object in goodsArray. Unit and average prices are
                    // sent as stored, and the row total is not sent per row. A row whose put
                    // throws is left out of the array.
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

                    // The batch total is summed with BigDecimal from the same trimmed total
                    // strings that coutPrice parses as floats, so no float rounding builds up
                    // during the sum; "107.5" and "20" give 127.5, sent as "127.5".
                    UploadOutgoingProductionModel model = new UploadOutgoingProductionModel();
                    model.setLeaveNetId(currentNet.getId());
                    BigDecimal totalPrice = BigDecimal.ZERO;
                    for (int i = 0; i < stockProList.size(); i++) {
                        totalPrice = totalPrice.add(new BigDecimal(stockProList.get(i).getTotalPrice().trim()));
                    }
                    model.setBatchAmt(totalPrice.doubleValue() + "");
                    // This is the number of rows, not the sum of quantities: two rows holding 3
                    // and 5 pieces send "2".
                    model.setGoodsTypeNum(stockProList.size() + "");
                    // goodsList is sent as a JSON array string; the four photo lists are passed
                    // next to the model.
                    model.setGoodsList(goodsArray.toString());

                    ((BaseActivity) getContext()).ShowProgress();
                    new Api_upload_outgoing_production(new NetworkTaskListner() {
                        @Override
                        public void onSuccess(Object result) {
                            ((BaseActivity) getContext()).HideProgress();
                            ((BaseActivity) getContext()).finish();
                            // Success closes the host activity. On failure, below, the form stays
                            // open with the server message shown, so the user can submit again.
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
            }, "是否确认出库？");
        }
        // Also reached on the confirm path, before the user has answered the dialog, so true means
        // the dialog was opened, not that the upload succeeded.
        return true;
    }

    /**
     * Must be called before the first setupPro, which for a new order happens in initView.
     */
    public void setPriceListener(OnPriceChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled results are ignored, leaving both the lists and the views untouched.
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case STOCK_OUTGOING_DETAIL_PRODUCTION_FILE:
                    // The old lists are cleared and then replaced by the lists in the result, so
                    // afterwards the photo sets are exactly what StockInputFileActivity returned.
                    mIdPicList.clear();
                    mFilePicList.clear();
                    mProtocolPicList.clear();
                    mOtherPicList.clear();

                    Bundle b = intent.getExtras();
                    // The result has to carry all four keys, because setupFilePic calls size() on
                    // each of these lists.
                    mIdPicList = b.getParcelableArrayList("STOCK_FILE_ID");
                    mFilePicList = b.getParcelableArrayList("STOCK_FILE_FILE");
                    mProtocolPicList = b.getParcelableArrayList("STOCK_FILE_PROTOCOL");
                    mOtherPicList = b.getParcelableArrayList("STOCK_FILE_OTHER");
                    setupFilePic();
                    break;
                case STOCK_OUTGOING_DETAIL_PRODUCTION_PRO:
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
                    // editIndex -1 marks a new row, appended at the end. Any other value replaces
                    // the row at that position, which is the index passed when the row was opened.
                    // Example: editing the second row returns 1 and overwrites that row.
                    int editIndex = b_pro.getInt("editIndex");
                    if (editIndex == -1) {
                        stockProList.add(model);
                    } else {
                        stockProList.set(editIndex, model);
                    }
                    setupPro();
                    break;
            }
        }
    }

    /**
     * Rebuilds the row container from stockProList and ends by reporting the new total. In new
     * mode an empty list shows one placeholder that opens the product editor for a new row, and a
     * non-empty list shows one view per row followed by an add button. In view mode an empty list
     * shows nothing, and rows have no delete button.
     */
    private void setupPro() {
        ll_fragment_stock_outgoing_detail_production_content.removeAllViews();
        if (stockProList.size() <= 0) {
            if (editType == 0) {
                View defaultView = LayoutInflater.from(getContext()).inflate(R.layout.view_fragment_stock_outgoing_detail_pro_default, null);
                ll_fragment_stock_outgoing_detail_production_content.addView(defaultView);
                defaultView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), StockProductManagerActivity.class);
                        intent.putExtras(StockProductManagerActivity.initParam(2, false, editType, -1, null));
                        startActivityForResult(intent, STOCK_OUTGOING_DETAIL_PRODUCTION_PRO);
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

                // Quantity shows as "x" followed by the raw count; the amount is the row total
                // passed through Util.getNumWithFormat.
                tv_view_fragment_stock_outgoing_detail_pro_item_number.setText("x" + stockProList.get(i).getPro_num());
                tv_view_fragment_stock_outgoing_detail_pro_item_price.setText("金额：￥" + Util.getNumWithFormat(stockProList.get(i).getTotalPrice()));

                if (editType == 0) {
                    iv_view_fragment_stock_outgoing_detail_pro_item_delete.setVisibility(View.VISIBLE);
                } else {
                    iv_view_fragment_stock_outgoing_detail_pro_item_delete.setVisibility(View.GONE);
                }

                // The position is stored as a tag so that handlers created in the loop read the
                // right index at click time; the tags stay correct because every list change ends
                // in a full rebuild.
                itemView.setTag(i);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) v.getTag();

                        Intent intent = new Intent(getContext(), StockProductManagerActivity.class);
                        // A tapped row opens the editor with its index and model in both modes,
                        // with editType passed through; the index comes back as editIndex.
                        intent.putExtras(StockProductManagerActivity.initParam(2, false, editType, index, stockProList.get(index)));
                        startActivityForResult(intent, STOCK_OUTGOING_DETAIL_PRODUCTION_PRO);
                    }
                });
                iv_view_fragment_stock_outgoing_detail_pro_item_delete.setTag(i);
                iv_view_fragment_stock_outgoing_detail_pro_item_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) v.getTag();
                        stockProList.remove(index);
                        // rebuild so the remaining item tags and the total price stay in sync
                        setupPro();
                    }
                });

                try {
                    // Name and image come from the local goods table by goods code; if no row
                    // matches, queryForFirst gives null and both stay unset.
                    BaseGoodsInfoModel goodModel = ((BaseActivity) getContext()).getHelper().getDao(BaseGoodsInfoModel.class).queryBuilder().where().eq("goodsCode", stockProList.get(i).getPro_code()).queryForFirst();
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

                ll_fragment_stock_outgoing_detail_production_content.addView(itemView);
            }
            // The add button follows the last row, and only in new mode.
            if (editType == 0) {
                View defaultView = LayoutInflater.from(getContext()).inflate(R.layout.view_fragment_stock_outgoing_detail_pro_item_add, null);
                ll_fragment_stock_outgoing_detail_production_content.addView(defaultView);
                defaultView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), StockProductManagerActivity.class);
                        intent.putExtras(StockProductManagerActivity.initParam(2, false, editType, -1, null));
                        startActivityForResult(intent, STOCK_OUTGOING_DETAIL_PRODUCTION_PRO);
                    }
                });
            }
        }
        // Also runs for an empty list, so deleting the last row reports 0.
        coutPrice();
    }

    /**
     * Rebuilds the photo area. In new mode it first adds a header that opens
     * StockInputFileActivity with the current four lists. When at least one list is non-empty,
     * four labelled sections follow in a fixed order, each a grid of four images per row; a
     * section whose own list is empty still appears, with no rows.
     */
    private void setupFilePic() {
        ll_fragment_stock_outgoing_detail_production_file.removeAllViews();
        if (editType == 0) {
            View defaultView = LayoutInflater.from(getContext()).inflate(R.layout.view_fragment_stock_outgoing_detail_new_file, null);
            ll_fragment_stock_outgoing_detail_production_file.addView(defaultView);
            defaultView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent fileIntent = new Intent(getContext(), StockInputFileActivity.class);
                    fileIntent.putExtras(StockInputFileActivity.initParam(1, true, mIdPicList, mFilePicList, mProtocolPicList, mOtherPicList));
                    startActivityForResult(fileIntent, STOCK_OUTGOING_DETAIL_PRODUCTION_FILE);
                }
            });
        }

        if (mIdPicList.size() + mFilePicList.size() + mProtocolPicList.size() + mOtherPicList.size() > 0) {
            View idV = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file, null);
            TextView tv_view_stock_detail_file_id = (TextView) idV.findViewById(R.id.tv_view_stock_detail_file);
            tv_view_stock_detail_file_id.setText("出库码单");
            LinearLayout ll_view_stock_detail_file_content_id = (LinearLayout) idV.findViewById(R.id.ll_view_stock_detail_file_content);
            // The row count is the list size divided by 4, rounded up. With 5 photos, 5 % 4 = 1,
            // so 5 / 4 + 1 = 2 rows; 8 photos give exactly 2; 0 gives none.
            for (int i = 0; i < (mIdPicList.size() % 4 == 0 ? mIdPicList.size() / 4 : mIdPicList.size() / 4 + 1); i++) {
                View idImageView = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file_detail, null);
                idImgs = new ImageView[4];
                idImgs[0] = (ImageView) idImageView.findViewById(R.id.iv_view_stock_detail_file_1);
                idImgs[1] = (ImageView) idImageView.findViewById(R.id.iv_view_stock_detail_file_2);
                idImgs[2] = (ImageView) idImageView.findViewById(R.id.iv_view_stock_detail_file_3);
                idImgs[3] = (ImageView) idImageView.findViewById(R.id.iv_view_stock_detail_file_4);
                // Row i covers positions i*4 through i*4+3, capped at the list size, and j % 4
                // picks the cell; with 5 photos the second row fills only cell 0 and its other
                // three cells stay empty.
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
            // Tapping the section opens ImagePagerActivity on the whole list, starting at the
            // first image; the list is built with the same http-or-file rule as the grid, and an
            // empty list opens nothing.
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
            ll_fragment_stock_outgoing_detail_production_file.addView(idV);


            // Second section: the same grid and pager logic as the first, applied to mFilePicList.
            View FileV = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file, null);
            TextView tv_view_stock_detail_file_file = (TextView) FileV.findViewById(R.id.tv_view_stock_detail_file);
            tv_view_stock_detail_file_file.setText("出库单");
            LinearLayout ll_view_stock_detail_file_content_file = (LinearLayout) FileV.findViewById(R.id.ll_view_stock_detail_file_content);
            for (int i = 0; i < (mFilePicList.size() % 4 == 0 ? mFilePicList.size() / 4 : mFilePicList.size() / 4 + 1); i++) {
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
            ll_fragment_stock_outgoing_detail_production_file.addView(FileV);


            // Third section: the same logic applied to mProtocolPicList.
            View protocolV = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file, null);
            TextView tv_view_stock_detail_file_protocol = (TextView) protocolV.findViewById(R.id.tv_view_stock_detail_file);
            tv_view_stock_detail_file_protocol.setText("运输协议");
            LinearLayout ll_view_stock_detail_file_content_protocol = (LinearLayout) protocolV.findViewById(R.id.ll_view_stock_detail_file_content);
            for (int i = 0; i < (mProtocolPicList.size() % 4 == 0 ? mProtocolPicList.size() / 4 : mProtocolPicList.size() / 4 + 1); i++) {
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
            ll_fragment_stock_outgoing_detail_production_file.addView(protocolV);


            // Fourth section: the same logic applied to mOtherPicList.
            View otherV = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file, null);
            TextView tv_view_stock_detail_file_other = (TextView) otherV.findViewById(R.id.tv_view_stock_detail_file);
            tv_view_stock_detail_file_other.setText("其他");
            LinearLayout ll_view_stock_detail_file_content_other = (LinearLayout) otherV.findViewById(R.id.ll_view_stock_detail_file_content);
            for (int i = 0; i < (mOtherPicList.size() % 4 == 0 ? mOtherPicList.size() / 4 : mOtherPicList.size() / 4 + 1); i++) {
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
            ll_fragment_stock_outgoing_detail_production_file.addView(otherV);
        }
    }

    /**
     * Shows a single-choice dialog of site names with the first item pre-checked. A confirmed
     * choice becomes currentNet and the label text. Cancelling, or the negative button, drops the
     * pending choice and leaves currentNet as it was.
     */
    private void showSelectNetPlace() {
        // Reset so that a choice left over from an earlier dialog cannot be confirmed.
        tempNet = null;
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
        // The pre-checked first item does not fire this listener, so tempNet stays null until the
        // user taps an item.
        builder.setSingleChoiceItems(selectStr, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tempNet = netPlaceList.get(which);
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming without a tap takes the first site, which matches the pre-checked
                // item. With an empty site list currentNet becomes null and the label keeps its
                // text.
                if (tempNet == null) {
                    currentNet = netPlaceList.size() > 0 ? netPlaceList.get(0) : null;
                } else {
                    currentNet = tempNet;
                    tempNet = null;
                }

                if (currentNet != null) {
                    tv_fragment_stock_outgoing_detail_production_place.setText(currentNet.getNetName());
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
     * Fills netPlaceList from the local query result, replacing earlier entries. A failure leaves
     * the list as it was, so the picker can be empty and setupData cannot resolve a site name.
     */
    private void loadBaseData() {
        new QueryBaseNetPlace(new LoadDataListener() {
            @Override
            public void onDataLoadSuccess(Object result) {
                netPlaceList.clear();
                // The result is cast to ArrayList<BaseNetPlaceModel> without a check; any other
                // result type throws ClassCastException here.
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
