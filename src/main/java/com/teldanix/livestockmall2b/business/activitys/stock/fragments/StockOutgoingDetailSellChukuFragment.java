/*
 * Shows an outgoing order received as a Parcelable argument and lets the user edit its outgoing
 * outlet, transport details, goods lines and attached pictures before uploading it. onCreateView
 * reads the argument and loads goods records and outlets from local data. onViewCreated then turns
 * the order's goods into stockProList, which setupPro draws as rows; setupFilePic draws the
 * picture sections. Rows and pictures are edited in other activities, whose results come back
 * through onActivityResult to update the shared lists and redraw. The host must be a
 * StockOutgoingEditActivity, must set the price listener before the view is created, and calls
 * setupSubmit to validate, confirm and upload.
 */
package com.teldanix.livestockmall2b.business.activitys.stock.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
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
import com.teldanix.livestockmall2b.business.activitys.stock.StockOutgoingEditActivity;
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
import com.teldanix.livestockmall2b.business.data.model.UploadOutgoingSellChuku;
import com.teldanix.livestockmall2b.business.data.model.UploadStockProModel;
import com.teldanix.livestockmall2b.business.data.network.api.Api_upload_outgoing_sell_chuku;
import com.teldanix.livestockmall2b.business.data.network.api.NetworkTaskListner;
import com.teldanix.livestockmall2b.business.data.network.datamanager.LoadDataListener;
import com.teldanix.livestockmall2b.business.data.network.datamanager.contruction.QueryBaseNetPlace;

import java.io.File;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/******************************************************************
 * Function   : 库存
 * Description: 出库单的详情页面
 ****************************************************************/

public class StockOutgoingDetailSellChukuFragment extends BaseLazyFragment implements View.OnClickListener{

    /**
     * Root view inflated in onCreateView; it is returned to the framework and not read again here.
     */
    private View thisView;
    /**
     * The content layout holds one row per stockProList entry in list order, then a divider and
     * the total text, so row i is child i. The file layout holds the add-picture view and the
     * picture sections.
     */
    private LinearLayout ll_fragment_stock_outgoing_detail_sell_chuku_content, ll_fragment_stock_outgoing_detail_sell_chuku_file;
    private TextView tv_fragment_stock_outgoing_detail_sell_chuku_send_place;
    /**
     * Transport fields; each must hold text before setupSubmit passes, and their raw text is
     * uploaded as typed.
     */
    private EditText et_fragment_stock_outgoing_detail_sell_chuku_send_comp, et_fragment_stock_outgoing_detail_sell_chuku_send_person,
            et_fragment_stock_outgoing_detail_sell_chuku_send_phone, et_fragment_stock_outgoing_detail_sell_chuku_send_price, et_fragment_stock_outgoing_detail_sell_chuku_send_waybill;

    /**
     * The order being edited; it supplies the ids, receiver fields and preselected outlet, and its
     * goods list gives the ids of lines that are replaced through onActivityResult.
     */
    private OutgoingDetailModel detailModel = null;
    /**
     * Working copy of the goods lines; its order matches the rows in the content layout, and it is
     * what gets totalled and uploaded.
     */
    private ArrayList<UploadStockProModel> stockProList = new ArrayList<>();
    /**
     * Four picture lists, one per file section, filled from the order's comma-separated file ids
     * or from StockInputFileActivity, and sent with the upload.
     */
    private ArrayList<PhotoData> mIdPicList = new ArrayList<>(), mFilePicList = new ArrayList<>(), mProtocolPicList = new ArrayList<>(), mOtherPicList = new ArrayList<>();   //图片

    /**
     * Set as the last step of onCreateView, so onVisible does nothing before the views are bound.
     */
    private boolean isPrepared;//标志位，标志已经初始化完成
    /**
     * Total text created by setupPro; it stays null until the first row build, which coutPrice
     * checks for.
     */
    TextView tvGoodsPrice = null;
    /**
     * Receives goods plus freight from coutPrice on each row rebuild and freight edit.
     */
    private OnPriceChangeListener listener;

    /**
     * Request codes used with startActivityForResult and told apart in onActivityResult.
     */
    public static final int STOCK_OUTGOING_DETAIL_ALLOCATION_FILE = 1;                  //选择文件
    public static final int STOCK_OUTGOING_DETAIL_ALLOCATION_PRO = 2;                  //添加货品

    /**
     * Every goods record from the local database, used by setupSubmit to look up a line's flag
     * text by code; it stays empty if the query fails.
     */
    private ArrayList<BaseGoodsInfoModel> totalGoodInfoList = new ArrayList<>();          //货物列表
    /**
     * Outlets offered by the selector dialog, filled by loadBaseData.
     */
    private ArrayList<BaseNetPlaceModel> netPlaceList = new ArrayList<>();

    /**
     * currentNet is the chosen outlet and is required to submit; tempNet holds the row tapped in
     * the open dialog until it is confirmed.
     */
    private BaseNetPlaceModel currentNet = null, tempNet = null;

    /**
     * findView must run first because later steps write to the views. getParam must run before
     * loadBaseData, whose callback compares outlet ids with detailModel's leave-net id. isPrepared
     * is set last so onVisible can act only on a built view.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        thisView = inflater.inflate(R.layout.fragment_stock_outgoing_detail_sell_chuku, container, false);
        findView(thisView);
        getParam();
        initBaseGoodData();
        loadBaseData();
        isPrepared = true;           //可以加载数据了
        return thisView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onVisible runs before initView; loadData has no body, so rows and pictures appear
        // through initView's call to setupReadPro.
        onVisible();
        initView(view);
    }

    @Override
    protected void onVisible() {//显示后 加载数据
        // Gate set at the end of onCreateView; before that there are no views to fill.
        if (isPrepared) {
            loadData();
        }
    }

    /**
     * Nothing is released or paused when the fragment is hidden.
     */
    @Override
    protected void onInvisible() {

    }

    /**
     * Builds the argument bundle under the "model" key that getParam reads back, so the fragment
     * should be created with this bundle.
     */
    public static Bundle initParam(OutgoingDetailModel detailModel){
        Bundle b = new Bundle();
        b.putParcelable("model", detailModel);
        return b;
    }

    private void getParam(){
        // getArguments is used without a null check, so a fragment created without the initParam
        // bundle fails here.
        detailModel = getArguments().getParcelable("model");
    }

    /******************************************************************
     * Function   : 设置价格变化监听器
     * Input      : listener - 价格变化时的监听器
     * Description: 设置价格变化监听器
     ****************************************************************/
    public void setPriceListener(OnPriceChangeListener listener){
        // coutPrice calls this listener without a null check, and setupPro calls coutPrice while
        // the view is first built, so it must be set before onViewCreated runs.
        this.listener = listener;
    }

    /******************************************************************
     * Function   : findView
     * Input      : view - fragment的根View
     * Description: 找到所有的View
     ****************************************************************/
    private void findView(View view){
        // Binds every view used later; the outlet label gets this fragment as click handler, and
        // onClick routes its id to the selector.
        ll_fragment_stock_outgoing_detail_sell_chuku_content = view.findViewById(R.id.ll_fragment_stock_outgoing_detail_sell_chuku_content);
        ll_fragment_stock_outgoing_detail_sell_chuku_file = view.findViewById(R.id.ll_fragment_stock_outgoing_detail_sell_chuku_file);
        tv_fragment_stock_outgoing_detail_sell_chuku_send_place = view.findViewById(R.id.tv_fragment_stock_outgoing_detail_sell_chuku_send_place);
        tv_fragment_stock_outgoing_detail_sell_chuku_send_place.setOnClickListener(this);
        et_fragment_stock_outgoing_detail_sell_chuku_send_comp = view.findViewById(R.id.et_fragment_stock_outgoing_detail_sell_chuku_send_comp);
        et_fragment_stock_outgoing_detail_sell_chuku_send_person = view.findViewById(R.id.et_fragment_stock_outgoing_detail_sell_chuku_send_person);
        et_fragment_stock_outgoing_detail_sell_chuku_send_phone = view.findViewById(R.id.et_fragment_stock_outgoing_detail_sell_chuku_send_phone);
        et_fragment_stock_outgoing_detail_sell_chuku_send_price = view.findViewById(R.id.et_fragment_stock_outgoing_detail_sell_chuku_send_price);
        et_fragment_stock_outgoing_detail_sell_chuku_send_waybill = view.findViewById(R.id.et_fragment_stock_outgoing_detail_sell_chuku_send_waybill);
    }

    private void initView(View view){
        // Each finished edit of the freight field recomputes totals, so the listener's figure
        // follows the typed freight; the shown goods total does not change with it.
        et_fragment_stock_outgoing_detail_sell_chuku_send_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                coutPrice();
            }
        });
        // Builds stockProList and the picture lists from the order and draws them; it runs after
        // findView, so both containers exist.
        setupReadPro(detailModel);
    }

    private void loadData(){

    }

    /**
     * Validates in a fixed order and stops at the first failure: outlet, transport company,
     * person, phone, freight, waybill, then weights of non-standard lines. A failing field shows a
     * notice and is passed to reloacationSV with its getScrollX and getScrollY; text fields also
     * get focus and the soft keyboard. The return value reports validation only: when true, the
     * upload starts later, after the user confirms the dialog.
     */
    public boolean setupSubmit(){
        boolean result = true;
        // currentNet is set by loadBaseData's preselection or by the selector dialog; until one of
        // them sets it, submitting stops here.
        if (currentNet == null){
            result = false;
            ((StockOutgoingEditActivity)getContext()).showNotice("请选择出库网点");
            ((StockOutgoingEditActivity)getContext()).reloacationSV(tv_fragment_stock_outgoing_detail_sell_chuku_send_place.getScrollX(), tv_fragment_stock_outgoing_detail_sell_chuku_send_place.getScrollY());
        }else if (et_fragment_stock_outgoing_detail_sell_chuku_send_comp.getText().toString().equals("")){
            result = false;
            ((StockOutgoingEditActivity)getContext()).showNotice("请输入物流公司");
            ((StockOutgoingEditActivity)getContext()).reloacationSV(et_fragment_stock_outgoing_detail_sell_chuku_send_comp.getScrollX(), et_fragment_stock_outgoing_detail_sell_chuku_send_comp.getScrollY());
            // Focus plus the soft keyboard puts the cursor in the failing field; the same steps
            // repeat for each text check below.
            et_fragment_stock_outgoing_detail_sell_chuku_send_comp.requestFocus();
            ((BaseActivity)getContext()).showSoftInput();
        }else if (et_fragment_stock_outgoing_detail_sell_chuku_send_person.getText().toString().equals("")){
            result = false;
            ((StockOutgoingEditActivity)getContext()).showNotice("请输入送货人");
            ((StockOutgoingEditActivity)getContext()).reloacationSV(et_fragment_stock_outgoing_detail_sell_chuku_send_person.getScrollX(), et_fragment_stock_outgoing_detail_sell_chuku_send_person.getScrollY());
            et_fragment_stock_outgoing_detail_sell_chuku_send_person.requestFocus();
            ((BaseActivity)getContext()).showSoftInput();
        }else if (et_fragment_stock_outgoing_detail_sell_chuku_send_phone.getText().toString().equals("")){
            result = false;
            ((StockOutgoingEditActivity)getContext()).showNotice("请输入送货人联系方式");
            ((StockOutgoingEditActivity)getContext()).reloacationSV(et_fragment_stock_outgoing_detail_sell_chuku_send_phone.getScrollX(), et_fragment_stock_outgoing_detail_sell_chuku_send_phone.getScrollY());
            et_fragment_stock_outgoing_detail_sell_chuku_send_phone.requestFocus();
            ((BaseActivity)getContext()).showSoftInput();
        }else if (et_fragment_stock_outgoing_detail_sell_chuku_send_price.getText().toString().equals("")){
            // The freight check compares the raw text with "", so text made only of spaces passes
            // here and is later treated as no freight.
            result = false;
            ((StockOutgoingEditActivity)getContext()).showNotice("请输入总运费");
            ((StockOutgoingEditActivity)getContext()).reloacationSV(et_fragment_stock_outgoing_detail_sell_chuku_send_price.getScrollX(), et_fragment_stock_outgoing_detail_sell_chuku_send_price.getScrollY());
            et_fragment_stock_outgoing_detail_sell_chuku_send_price.requestFocus();
            ((BaseActivity)getContext()).showSoftInput();
        }else if (et_fragment_stock_outgoing_detail_sell_chuku_send_waybill.getText().toString().equals("")){
            result = false;
            ((StockOutgoingEditActivity)getContext()).showNotice("请输入运单号");
            ((StockOutgoingEditActivity)getContext()).reloacationSV(et_fragment_stock_outgoing_detail_sell_chuku_send_waybill.getScrollX(), et_fragment_stock_outgoing_detail_sell_chuku_send_waybill.getScrollY());
            et_fragment_stock_outgoing_detail_sell_chuku_send_waybill.requestFocus();
            ((BaseActivity)getContext()).showSoftInput();
        }else {
            // Goods checks run only when all text fields passed. Each line is matched to the first
            // goods record with the same code; a line whose code has no record in
            // totalGoodInfoList is not checked.
            for (int i = 0; i < stockProList.size(); i++) {
                for (BaseGoodsInfoModel goodsModel : totalGoodInfoList) {
                    if (goodsModel.getGoodsCode().equals(stockProList.get(i).getPro_code())) {
                        // Only goods whose flag text is "非标准品" need both weights; a blank rough
                        // weight fails before the net weight is looked at, so the user fixes them
                        // one at a time.
                        if (goodsModel.getGoodsFlagText().equals("非标准品")) {
                            if (stockProList.get(i).getPro_rough_weight() == null || stockProList.get(i).getPro_rough_weight().equals("")) {
                                ((StockOutgoingEditActivity) getContext()).showNotice("请填写单品 " + goodsModel.getGoodsName() + " 的总毛重");
                                // getChildAt(i) finds the right row because setupPro adds one row
                                // per line in list order ahead of its divider and total. The row's
                                // notice layout is tinted until setupPro rebuilds the rows.
                                ll_fragment_stock_outgoing_detail_sell_chuku_content.getChildAt(i).findViewById(R.id.ll_view_item_fragment_stock_outgoing_list_notice).setBackgroundColor(Color.rgb(255, 238, 238));
                                ((StockOutgoingEditActivity) getContext()).reloacationSV(ll_fragment_stock_outgoing_detail_sell_chuku_content.getChildAt(i).getScrollX(), ll_fragment_stock_outgoing_detail_sell_chuku_content.getChildAt(i).getScrollY());
                                // Returning here skips the confirm dialog entirely.
                                return false;
                            } else if (stockProList.get(i).getPro_suttle_weight() == null || stockProList.get(i).getPro_suttle_weight().equals("")) {
                                ((StockOutgoingEditActivity) getContext()).showNotice("请填写单品 " + goodsModel.getGoodsName() + " 的总净重");
                                ll_fragment_stock_outgoing_detail_sell_chuku_content.getChildAt(i).findViewById(R.id.ll_view_item_fragment_stock_outgoing_list_notice).setBackgroundColor(Color.rgb(255, 238, 238));
                                ((StockOutgoingEditActivity) getContext()).reloacationSV(ll_fragment_stock_outgoing_detail_sell_chuku_content.getChildAt(i).getScrollX(), ll_fragment_stock_outgoing_detail_sell_chuku_content.getChildAt(i).getScrollY());
                                return false;
                            }
                        }
                        // Stops at the first record with this code, so duplicate codes in the
                        // database do not repeat the check.
                        break;
                    }
                }
            }
        }
        // Nothing is uploaded unless the user confirms the dialog; no cancel handler is passed
        // here.
        if (result){
            ((BaseActivity)getContext()).showAlertDialog(new BaseActivity.OnDialogDismissListener() {
                @Override
                public void onConfirm() {
                    // One JSON object per line, in stockProList order, with the line fields under
                    // the upload's key names; optional fields left blank go out as the "" set by
                    // setupReadPro. A JSONException drops only that line from the array.
                    JSONArray goodsArray = new JSONArray();
                    for (UploadStockProModel model : stockProList){
                        JSONObject goodObj = new JSONObject();
                        try {
                            // Lines appended through onActivityResult with editIndex -1 never get
                            // setId called, so their id is whatever UploadStockProModel holds by
                            // default.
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
                    // Order id, record id and receiver fields are copied unchanged from
                    // detailModel; only the outlet and transport fields come from this screen.
                    UploadOutgoingSellChuku model = new UploadOutgoingSellChuku();
                    model.setId(detailModel.getId());
                    model.setOrderId(detailModel.getOrdId());
                    // currentNet cannot be null here because the outlet check above must pass
                    // before the dialog is shown.
                    model.setLeaveNetId(currentNet.getId());
                    model.setReceComName(detailModel.getReceComName());
                    model.setReceMan(detailModel.getReceMan());
                    model.setRecePhone(detailModel.getRecePhone());
                    model.setReceAddr(detailModel.getReceAddr());
                    model.setTranComName(et_fragment_stock_outgoing_detail_sell_chuku_send_comp.getText().toString());
                    model.setTranMan(et_fragment_stock_outgoing_detail_sell_chuku_send_person.getText().toString());
                    model.setTranPhone(et_fragment_stock_outgoing_detail_sell_chuku_send_phone.getText().toString());
                    model.setTranPrice(et_fragment_stock_outgoing_detail_sell_chuku_send_price.getText().toString());
                    // Batch amount is the sum of the line totals plus freight. For example, lines
                    // of 107.5 and 30 with freight 15 give 152.5. Each line's totalPrice must be a
                    // number string, or the BigDecimal parse throws.
                    BigDecimal totalPrice = BigDecimal.ZERO;
                    // Each line total is trimmed before parsing; lines that came from setupReadPro
                    // carry strings such as "105.0".
                    for (int i = 0; i < stockProList.size(); i++) {
                        totalPrice = totalPrice.add(new BigDecimal(stockProList.get(i).getTotalPrice().trim()));
                    }
                    // Spaces are stripped before the blank check, so a freight of only spaces adds
                    // nothing. Otherwise the trimmed text is parsed, and text that is not a
                    // number, such as "1a", makes the BigDecimal constructor throw
                    // NumberFormatException.
                    if (!et_fragment_stock_outgoing_detail_sell_chuku_send_price.getText().toString().replace(" ", "").equals("")) {
                        totalPrice = totalPrice.add(new BigDecimal(et_fragment_stock_outgoing_detail_sell_chuku_send_price.getText().toString().trim()));
                    }
                    // Sent as the sum's plain number form, for example "152.5", without the display
                    // formatting used on screen.
                    model.setBatchAmt("" + totalPrice.doubleValue());
                    // The waybill is sent as typed; validation only required it to be non-empty.
                    model.setWaybillId(et_fragment_stock_outgoing_detail_sell_chuku_send_waybill.getText().toString());
                    // The line count as a string, e.g. "3" for three lines, taken from
                    // stockProList rather than from the JSON array.
                    model.setGoodsTypeNum("" + stockProList.size());
                    // The goods array travels as one JSON string inside the upload model.
                    model.setGoodsList(goodsArray.toString());
                    ((BaseActivity)getContext()).ShowProgress();
                    // Uploads with the four picture lists as they stand. On success the progress
                    // is hidden and the host is finished. On failure the returned info is shown
                    // and the host stays open, so submitting can be tried again.
                    new Api_upload_outgoing_sell_chuku(new NetworkTaskListner() {
                        @Override
                        public void onSuccess(Object result) {
                            ((BaseActivity)getContext()).HideProgress();
                            ((BaseActivity)getContext()).finish();
                            ToastUtil.showToast(getContext(), "提交成功");
                        }

                        @Override
                        public void onFail(int errorNo, String info) {
                            ToastUtil.showToast(getContext(), info);
                            ((BaseActivity)getContext()).HideProgress();
                        }

                        @Override
                        public void onTokenTimeOut(boolean isRefreshToken) {

                        }
                    }, model, mIdPicList, mFilePicList, mProtocolPicList, mOtherPicList).excute();
                }
            }, "是否确认出库？");
        }
        // Returned right away: true means the confirm dialog was shown, not that the upload
        // succeeded.
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the outlet text is routed here (registered in findView).
            case R.id.tv_fragment_stock_outgoing_detail_sell_chuku_send_place:
                showSelectNetPlace();
                break;
        }
    }
    /******************************************************************
     * Function   : showSelectNetPlace
     * Description: 显示网点选择器
     ****************************************************************/
    private void showSelectNetPlace(){
        // Opens a single-choice list of outlet names in netPlaceList order and commits the choice
        // to currentNet only on confirm. tempNet is cleared first so a choice from an earlier,
        // dismissed dialog cannot leak in.
        tempNet = null;
        String[] selectStr = new String[netPlaceList.size()];
        for(int i = 0; i < netPlaceList.size(); i++){
            selectStr[i] = netPlaceList.get(i).getNetName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());//实例化对话框生成对象
        builder.setTitle("请选择出库网点");
        // Tapping outside drops the pending choice and leaves currentNet as it was.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                tempNet = null;
            }
        });//点空白关闭window
        // Row 0 is shown checked, but tempNet is set only when the user taps a row.
        builder.setSingleChoiceItems(selectStr, 0, new DialogInterface.OnClickListener() {//设置单选项及初始为多少
            public void onClick(DialogInterface dialog, int which) {//which是响应这个监听器后可以接受一个参数 这个参数决定你点击的是哪个
                // which is the tapped row, which indexes netPlaceList because the names were
                // copied in the same order.
                tempNet = netPlaceList.get(which);
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (tempNet == null){
                    // Confirming without tapping takes the first outlet, matching the checked row:
                    // with outlets [A, B], open then confirm gives A; tap B then confirm gives B.
                    // With an empty list currentNet becomes null even if an outlet was chosen
                    // before, and the label keeps its old text.
                    currentNet = netPlaceList.size() > 0 ? netPlaceList.get(0) : null;
                }else {
                    currentNet = tempNet;
                    tempNet = null;
                }
                // The label is updated only for a non-null choice.
                if (currentNet != null){
                    tv_fragment_stock_outgoing_detail_sell_chuku_send_place.setText(currentNet.getNetName());
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {//点击取消
                // Cancel drops the pending choice; currentNet and the label keep their earlier
                // values.
                tempNet = null;
            }
        });
        builder.show();
    }

    /******************************************************************
     * Function   : loadBaseData
     * Description: 加载基础数据
     ****************************************************************/
    private void loadBaseData(){
        //加载网点信息
        new QueryBaseNetPlace(new LoadDataListener() {
            @Override
            public void onDataLoadSuccess(Object result) {
                // Clearing first keeps outlets from doubling if results arrive again. The outlet
                // whose id equals detailModel's leave-net id is preselected and shown; if several
                // match, the last wins, and if none match currentNet keeps its current value.
                netPlaceList.clear();
                for (BaseNetPlaceModel model : (ArrayList<BaseNetPlaceModel>)result){
                    netPlaceList.add(model);
                    if (model.getId().equals(detailModel.getLeaveNetId())){
                        currentNet = model;
                        tv_fragment_stock_outgoing_detail_sell_chuku_send_place.setText(currentNet.getNetName());
                    }
                }
            }

            // On failure the list keeps its earlier contents, empty on first load, and the
            // selector then offers no rows, so setupSubmit cannot pass until outlets load.
            @Override
            public void onDataLoadFail(int errorNo, String info) {

            }
        }).runLocalData();
    }

    /**
     * Converts each goods entry of the order into an UploadStockProModel, turning missing optional
     * values into "" so later blank checks and JSON output see one form. It also computes each
     * line total, draws the rows, and fills the picture lists from the order's comma-separated
     * file ids before drawing them.
     */
    private void setupReadPro(OutgoingDetailModel model){
        stockProList.clear();
        for (int i = 0; i < model.getGoodsList().size(); i++){
            UploadStockProModel proModel = new UploadStockProModel();
            proModel.setId(model.getGoodsList().get(i).getId());
            proModel.setPro_code(model.getGoodsList().get(i).getGoodsCode());
            // Count, goods price and the two average prices are copied as they are, without blank
            // handling.
            proModel.setPro_num(model.getGoodsList().get(i).getGoodsNum());
            proModel.setPro_unit_price(model.getGoodsList().get(i).getGoodsAvgPrice());
            proModel.setPro_ave_price(model.getGoodsList().get(i).getGoodsAvePrice());
            proModel.setPro_price(model.getGoodsList().get(i).getGoodsPrice());
            // A null or empty rough weight becomes "", which is what setupSubmit looks for on
            // non-standard goods; the five checks below follow the same rule.
            if (model.getGoodsList().get(i).getGoodsRouWei() != null && !model.getGoodsList().get(i).getGoodsRouWei().equals("")) {
                proModel.setPro_rough_weight(model.getGoodsList().get(i).getGoodsRouWei());
            }else {
                proModel.setPro_rough_weight("");
            }
            if (model.getGoodsList().get(i).getGoodsSutWei() != null && !model.getGoodsList().get(i).getGoodsSutWei().equals("")) {
                proModel.setPro_suttle_weight(model.getGoodsList().get(i).getGoodsSutWei());
            }else {
                proModel.setPro_suttle_weight("");
            }
            if (model.getGoodsList().get(i).getPackAvgPrice() != null && !model.getGoodsList().get(i).getPackAvgPrice().equals("")) {
                proModel.setPacking_unit_price(model.getGoodsList().get(i).getPackAvgPrice());
            }else {
                proModel.setPacking_unit_price("");
            }
            if (model.getGoodsList().get(i).getPackPrice() != null && !model.getGoodsList().get(i).getPackPrice().equals("")) {
                proModel.setPacking_price(model.getGoodsList().get(i).getPackPrice());
            }else {
                proModel.setPacking_price("");
            }
            if (model.getGoodsList().get(i).getLabAvgPrice() != null && !model.getGoodsList().get(i).getLabAvgPrice().equals("")) {
                proModel.setArtificial_unit_price(model.getGoodsList().get(i).getLabAvgPrice());
            }else {
                proModel.setArtificial_unit_price("");
            }
            if (model.getGoodsList().get(i).getLabPrice() != null && !model.getGoodsList().get(i).getLabPrice().equals("")) {
                proModel.setArtificial_price(model.getGoodsList().get(i).getLabPrice());
            }else {
                proModel.setArtificial_price("");
            }
            // Line total = goods price + pack price + lab price, each parsed as float and 0 when
            // missing. Example: "100", "5" and "" give 105.0, stored as "105.0". This string is
            // what coutPrice and the upload add up.
            float pro_price, packing_price, artificial_price;
            if (model.getGoodsList().get(i).getGoodsPrice() != null && !model.getGoodsList().get(i).getGoodsPrice().equals("")) {
                pro_price = Float.parseFloat(model.getGoodsList().get(i).getGoodsPrice());
            }else {
                pro_price = 0;
            }
            if (model.getGoodsList().get(i).getPackPrice() != null && !model.getGoodsList().get(i).getPackPrice().equals("")) {
                packing_price = Float.parseFloat(model.getGoodsList().get(i).getPackPrice());
            }else {
                packing_price = 0;
            }
            if (model.getGoodsList().get(i).getLabPrice() != null && !model.getGoodsList().get(i).getLabPrice().equals("")) {
                artificial_price = Float.parseFloat(model.getGoodsList().get(i).getLabPrice());
            }else {
                artificial_price = 0;
            }
            float totalPrice = pro_price + packing_price + artificial_price;
            proModel.setTotalPrice("" + totalPrice);
            stockProList.add(proModel);
        }
        // Any exception from setupPro, such as one from the database query, is swallowed; the
        // picture lists are still filled afterwards.
        try {
            setupPro();
        } catch (Exception e) {
        }
        // A list is replaced only when its id string is non-empty; otherwise it keeps its current
        // contents.
        if (model.getFileId1() != null && model.getFileId1().length() > 0){
            mIdPicList.clear();
            // String.split drops trailing empty entries, so "a,b," gives two pictures, while
            // "a,,b" gives three, one with an empty path.
            String[] fileId1List = model.getFileId1().split(",");
            for (int i = 0; i < fileId1List.length; i++){
                PhotoData pd = new PhotoData(fileId1List[i], false);
                mIdPicList.add(pd);
            }
        }
        if (model.getFileId2() != null && model.getFileId2().length() > 0){
            mFilePicList.clear();
            String[] fileId2List = model.getFileId2().split(",");
            for (int i = 0; i < fileId2List.length; i++){
                PhotoData pd = new PhotoData(fileId2List[i], false);
                mFilePicList.add(pd);
            }
        }
        if (model.getFileId3() != null && model.getFileId3().length() > 0){
            mProtocolPicList.clear();
            String[] fileId3List = model.getFileId3().split(",");
            for (int i = 0; i < fileId3List.length; i++){
                PhotoData pd = new PhotoData(fileId3List[i], false);
                mProtocolPicList.add(pd);
            }
        }
        if (model.getFileId4() != null && model.getFileId4().length() > 0){
            mOtherPicList.clear();
            String[] fileId4List = model.getFileId4().split(",");
            for (int i = 0; i < fileId4List.length; i++){
                PhotoData pd = new PhotoData(fileId4List[i], false);
                mOtherPicList.add(pd);
            }
        }
        // Runs even when every id string is empty, so the add-picture view always appears.
        setupFilePic();
    }

    /**
     * Rebuilds the goods area from scratch: one row per line in list order, then a divider and a
     * new total text, giving size + 2 children. Each row reads its name, image and format text
     * from the first local goods record with the line's code, and tapping it opens
     * StockProductManagerActivity for that line. The total is then recomputed.
     */
    private void setupPro() throws Exception {
        ll_fragment_stock_outgoing_detail_sell_chuku_content.removeAllViews();
        for (int i = 0; i < stockProList.size(); i++){
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_item_fragment_stock_outgoing_list, null);
            LinearLayout layout = itemView.findViewById(R.id.ll_view_item_fragment_stock_outgoing_list_notice);
            ImageView iv_view_item_fragment_stock_outgoing_list = itemView.findViewById(R.id.iv_view_item_fragment_stock_outgoing_list);
            TextView tv_view_item_fragment_stock_outgoing_list_name = itemView.findViewById(R.id.tv_view_item_fragment_stock_outgoing_list_name), tv_view_item_fragment_stock_outgoing_list_unit = itemView.findViewById(R.id.tv_view_item_fragment_stock_outgoing_list_unit),
                    tv_view_item_fragment_stock_outgoing_list_price = itemView.findViewById(R.id.tv_view_item_fragment_stock_outgoing_list_price), tv_view_item_fragment_stock_outgoing_list_num = itemView.findViewById(R.id.tv_view_item_fragment_stock_outgoing_list_num);
            // Queries the host's database per row; queryForFirst returns the first record whose
            // goodsCode equals the line's code.
            BaseGoodsInfoModel goodInfo = ((BaseActivity)getContext()).getHelper().getDao(BaseGoodsInfoModel.class).queryBuilder().where().eq("goodsCode", stockProList.get(i).getPro_code()).queryForFirst();
            // The image is loaded only for a non-empty URL; the URL is also stored as the view's
            // tag.
            if (goodInfo.getImageUrl() != null && !goodInfo.getImageUrl().equals("")){
                iv_view_item_fragment_stock_outgoing_list.setTag(goodInfo.getImageUrl());
                BaseApplication.displayImageByImageLoader(goodInfo.getImageUrl(), iv_view_item_fragment_stock_outgoing_list);
            }
            tv_view_item_fragment_stock_outgoing_list_name.setText(goodInfo.getGoodsName());
            tv_view_item_fragment_stock_outgoing_list_unit.setText("规格：" + goodInfo.getGoodsFormatText());
            // The row shows the average price through Util.getNumWithFormat and the count prefixed
            // with "x"; the line total is not shown per row.
            tv_view_item_fragment_stock_outgoing_list_price.setText("￥" + Util.getNumWithFormat(stockProList.get(i).getPro_ave_price()));
            tv_view_item_fragment_stock_outgoing_list_num.setText("x" + stockProList.get(i).getPro_num());
            // The tag holds the row's list position, read back in the click listener below.
            itemView.setTag(i);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int)v.getTag();
                    Intent intent = new Intent(getContext(), StockProductManagerActivity.class);
                    // onActivityResult treats the returned editIndex as a position in
                    // stockProList, so the index passed here ties a result to this row.
                    intent.putExtras(StockProductManagerActivity.initParam(2, false, 2, index, stockProList.get(index)));
                    startActivityForResult(intent, STOCK_OUTGOING_DETAIL_ALLOCATION_PRO);
                }
            });
            ll_fragment_stock_outgoing_detail_sell_chuku_content.addView(itemView);
        }
        // A 1 dp divider with 10 dp side margins, converted to pixels by Util.dip2px, separates
        // the rows from the total.
        View line = new View(getContext());
        line.setBackgroundColor(getResources().getColor(R.color.ddjk_color_line_f9f9f9));
        LinearLayout.LayoutParams lpLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)Util.dip2px(getContext(), 1));
        lpLine.setMargins((int)Util.dip2px(getContext(), 10), 0, (int)Util.dip2px(getContext(), 10), 0);
        line.setLayoutParams(lpLine);
        ll_fragment_stock_outgoing_detail_sell_chuku_content.addView(line);
        // A new total view is made on each rebuild, so tvGoodsPrice always points at the one on
        // screen.
        tvGoodsPrice = new TextView(getContext());
        tvGoodsPrice.setTextSize(15);
        tvGoodsPrice.setTextColor(getResources().getColor(R.color.ddjk_color_3D4145));
        tvGoodsPrice.setPadding((int)Util.dip2px(getContext(), 10), (int)Util.dip2px(getContext(), 10), (int)Util.dip2px(getContext(), 10), (int)Util.dip2px(getContext(), 10));
        tvGoodsPrice.setGravity(Gravity.RIGHT);
        ll_fragment_stock_outgoing_detail_sell_chuku_content.addView(tvGoodsPrice);
        // Called last so the new total view exists when the text is set.
        coutPrice();
    }

    /**
     * The text shows goods only. The listener gets goods plus freight. For example, lines of 107.5
     * and 30 with freight "15" show 137.5 and report 152.5. Freight that does not parse as a float
     * is left out of the reported total.
     */
    private void coutPrice(){
        // Each line's totalPrice is parsed as a float without a guard, unlike the freight below,
        // so lines must hold number strings.
        float totalPrice = 0;
        for (int i = 0; i < stockProList.size(); i++){
            totalPrice = totalPrice + Float.parseFloat(stockProList.get(i).getTotalPrice());
        }
        // Skipped while the rows have not yet been built.
        if (tvGoodsPrice != null) tvGoodsPrice.setText("合计：￥" + Util.getNumWithFormat("" + totalPrice));
        if (!et_fragment_stock_outgoing_detail_sell_chuku_send_price.getText().toString().replace(" ", "").equals("")){
            try {
                totalPrice = totalPrice + Float.parseFloat(et_fragment_stock_outgoing_detail_sell_chuku_send_price.getText().toString()) ;
            } catch (NumberFormatException e) {
                // Incomplete input such as "." or "-" adds nothing.
            }
        }
        // Called on every rebuild and every freight edit, so the listener always gets the latest
        // goods-plus-freight figure.
        listener.onPriceChange(totalPrice);
    }

    /**
     * Any result other than RESULT_CANCELED is handled, and intent is read without a null check.
     * The file case replaces the four picture lists; the goods case appends or replaces one line.
     * Each case then redraws its area.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode){
                // The clear calls empty the old list objects before the fields are pointed at the
                // returned lists.
                case STOCK_OUTGOING_DETAIL_ALLOCATION_FILE:
                    mIdPicList.clear();
                    mFilePicList.clear();
                    mProtocolPicList.clear();
                    mOtherPicList.clear();
                    Bundle b = intent.getExtras();
                    // Each list is taken from its own key in the returned extras; setupFilePic
                    // then draws whatever came back.
                    mIdPicList = b.getParcelableArrayList("STOCK_FILE_ID");
                    mFilePicList = b.getParcelableArrayList("STOCK_FILE_FILE");
                    mProtocolPicList = b.getParcelableArrayList("STOCK_FILE_PROTOCOL");
                    mOtherPicList = b.getParcelableArrayList("STOCK_FILE_OTHER");
                    setupFilePic();
                    break;
                // Rebuilds a line from the returned extras, including its totalPrice, which
                // coutPrice parses as a float.
                case STOCK_OUTGOING_DETAIL_ALLOCATION_PRO:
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
                    // -1 means a new line to append. Any other value is a position in
                    // stockProList. Bundle.getInt returns 0 for a missing key, which would replace
                    // the first line.
                    int editIndex = b_pro.getInt("editIndex");
                    if (editIndex == -1){
                        stockProList.add(model);
                    }else {
                        // The id is taken from the order's original goods list at the same
                        // position. Example: editing row 1 replaces stockProList[1] and gives it
                        // the id of the order's goods entry 1.
                        model.setId(detailModel.getGoodsList().get(editIndex).getId());
                        stockProList.set(editIndex, model);
                    }
                    // Redraws the rows and total; exceptions are swallowed as in setupReadPro.
                    try {
                        setupPro();
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    }

    /**
     * Reassigned for each grid row, so after setupFilePic each array holds only the last row's
     * image views.
     */
    ImageView[] idImgs, fileImgs, protocolImgs, otherImgs;
    /**
     * Rebuilds the picture area: first an add view that opens StockInputFileActivity with all four
     * lists and expects a FILE result. Then, if any list has pictures, four titled sections follow
     * in fixed order (id, file, protocol, other), including empty ones, each as a grid four wide
     * that opens a pager when tapped.
     */
    private void setupFilePic(){
        ll_fragment_stock_outgoing_detail_sell_chuku_file.removeAllViews();
        View defaultView = LayoutInflater.from(getContext()).inflate(R.layout.view_fragment_stock_outgoing_detail_new_file, null);
        ll_fragment_stock_outgoing_detail_sell_chuku_file.addView(defaultView);
        defaultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent fileIntent = new Intent(getContext(), StockInputFileActivity.class);
                fileIntent.putExtras(StockInputFileActivity.initParam(1, true, mIdPicList, mFilePicList, mProtocolPicList, mOtherPicList));
                startActivityForResult(fileIntent, STOCK_OUTGOING_DETAIL_ALLOCATION_FILE);
            }
        });
        // With no pictures in any list, only the add view is shown.
        if ((mIdPicList.size() + mFilePicList.size() + mProtocolPicList.size() + mOtherPicList.size()) > 0) {
            View idV = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file, null);
            TextView tv_view_stock_detail_file_id = idV.findViewById(R.id.tv_view_stock_detail_file);
            tv_view_stock_detail_file_id.setText("出库码单");
            LinearLayout ll_view_stock_detail_file_content_id = idV.findViewById(R.id.ll_view_stock_detail_file_content);
            // Grid rows = ceiling of size / 4. Example: 6 pictures give 6 / 4 + 1 = 2 rows; row 0
            // fills slots 0 to 3 with pictures 0 to 3, row 1 fills slots 0 and 1 with pictures 4
            // and 5, and its slots 2 and 3 stay as inflated.
            for (int i = 0; i < (mIdPicList.size() % 4 == 0 ? (mIdPicList.size() / 4) : (mIdPicList.size() / 4) + 1); i++) {
                View idImageView = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file_detail, null);
                idImgs = new ImageView[4];
                idImgs[0] = idImageView.findViewById(R.id.iv_view_stock_detail_file_1);
                idImgs[1] = idImageView.findViewById(R.id.iv_view_stock_detail_file_2);
                idImgs[2] = idImageView.findViewById(R.id.iv_view_stock_detail_file_3);
                idImgs[3] = idImageView.findViewById(R.id.iv_view_stock_detail_file_4);
                // j runs over this row's pictures only, and j % 4 picks the slot within the row.
                for (int j = i * 4; j < mIdPicList.size() && j < (i + 1) * 4; j++) {
                    // Paths starting with "http" are loaded as given; any other path is treated as
                    // a local file and turned into a file URI. The tag stores the same string that
                    // is loaded.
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
            // Tapping the section builds the same URIs and opens ImagePagerActivity at the first
            // picture; an empty list opens nothing.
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
                    if (photoList.size() > 0) {
                        Intent imgIntent = new Intent(getContext(), ImagePagerActivity.class);
                        imgIntent.putExtras(ImagePagerActivity.initParam("", photoList, 0));
                        startActivity(imgIntent);
                    }
                }
            });
            ll_fragment_stock_outgoing_detail_sell_chuku_file.addView(idV);
            // The file list gets the same section layout, grid and pager behaviour as the id list
            // above.
            View FileV = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file, null);
            TextView tv_view_stock_detail_file_file = FileV.findViewById(R.id.tv_view_stock_detail_file);
            tv_view_stock_detail_file_file.setText("出库单");
            LinearLayout ll_view_stock_detail_file_content_file = FileV.findViewById(R.id.ll_view_stock_detail_file_content);
            for (int i = 0; i < (mFilePicList.size() % 4 == 0 ? (mFilePicList.size() / 4) : (mFilePicList.size() / 4) + 1); i++) {
                View fileImageView = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file_detail, null);
                fileImgs = new ImageView[4];
                fileImgs[0] = fileImageView.findViewById(R.id.iv_view_stock_detail_file_1);
                fileImgs[1] = fileImageView.findViewById(R.id.iv_view_stock_detail_file_2);
                fileImgs[2] = fileImageView.findViewById(R.id.iv_view_stock_detail_file_3);
                fileImgs[3] = fileImageView.findViewById(R.id.iv_view_stock_detail_file_4);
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
            ll_fragment_stock_outgoing_detail_sell_chuku_file.addView(FileV);
            // The protocol list repeats the same section pattern.
            View protocolV = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file, null);
            TextView tv_view_stock_detail_file_protocol = protocolV.findViewById(R.id.tv_view_stock_detail_file);
            tv_view_stock_detail_file_protocol.setText("运输协议");
            LinearLayout ll_view_stock_detail_file_content_protocol = protocolV.findViewById(R.id.ll_view_stock_detail_file_content);
            for (int i = 0; i < (mProtocolPicList.size() % 4 == 0 ? (mProtocolPicList.size() / 4) : (mProtocolPicList.size() / 4) + 1); i++) {
                View protocolImageView = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file_detail, null);
                protocolImgs = new ImageView[4];
                protocolImgs[0] = protocolImageView.findViewById(R.id.iv_view_stock_detail_file_1);
                protocolImgs[1] = protocolImageView.findViewById(R.id.iv_view_stock_detail_file_2);
                protocolImgs[2] = protocolImageView.findViewById(R.id.iv_view_stock_detail_file_3);
                protocolImgs[3] = protocolImageView.findViewById(R.id.iv_view_stock_detail_file_4);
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
            ll_fragment_stock_outgoing_detail_sell_chuku_file.addView(protocolV);
            // The other list repeats the same section pattern and is added last.
            View otherV = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file, null);
            TextView tv_view_stock_detail_file_other = otherV.findViewById(R.id.tv_view_stock_detail_file);
            tv_view_stock_detail_file_other.setText("其他");
            LinearLayout ll_view_stock_detail_file_content_other = otherV.findViewById(R.id.ll_view_stock_detail_file_content);
            for (int i = 0; i < (mOtherPicList.size() % 4 == 0 ? (mOtherPicList.size() / 4) : (mOtherPicList.size() / 4) + 1); i++) {
                View otherImageView = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail_file_detail, null);
                otherImgs = new ImageView[4];
                otherImgs[0] = otherImageView.findViewById(R.id.iv_view_stock_detail_file_1);
                otherImgs[1] = otherImageView.findViewById(R.id.iv_view_stock_detail_file_2);
                otherImgs[2] = otherImageView.findViewById(R.id.iv_view_stock_detail_file_3);
                otherImgs[3] = otherImageView.findViewById(R.id.iv_view_stock_detail_file_4);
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
            ll_fragment_stock_outgoing_detail_sell_chuku_file.addView(otherV);
        }
    }

    /**
     * Loads every goods record through the host's database helper. On SQLException the list stays
     * empty, so setupSubmit matches no line and skips all weight checks.
     */
    private void initBaseGoodData(){
        try {
            totalGoodInfoList = (ArrayList<BaseGoodsInfoModel>)((BaseActivity)getContext()).getHelper().getDao(BaseGoodsInfoModel.class).queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
