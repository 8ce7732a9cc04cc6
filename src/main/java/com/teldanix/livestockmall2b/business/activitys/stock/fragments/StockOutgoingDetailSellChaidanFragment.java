/*
 * Shows the goods of an outgoing sell order and lets the user split the order into several
 * waybills, each shipped from its own outlet. Creating the view reads the order from the
 * arguments. It then fetches the outlet list, which adds the first split panel. It also renders
 * the read-only goods rows with their combined price, which is reported to the price listener.
 * Split panels live both in myChaidanList and as children of the split container, so the two must
 * stay in step. The host activity calls setupSubmit, which checks every split against the order
 * quantities, asks for confirmation and uploads the split list.
 */
package com.teldanix.livestockmall2b.business.activitys.stock.fragments;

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
import com.teldanix.livestockmall2b.business.activitys.stock.listener.OnRemoveListener;
import com.teldanix.livestockmall2b.business.base.BaseActivity;
import com.teldanix.livestockmall2b.business.base.BaseApplication;
import com.teldanix.livestockmall2b.business.base.BaseLazyFragment;
import com.teldanix.livestockmall2b.business.common.ToastUtil;
import com.teldanix.livestockmall2b.business.common.Util;
import com.teldanix.livestockmall2b.business.data.model.BaseGoodsInfoModel;
import com.teldanix.livestockmall2b.business.data.model.OutgoingDetailModel;
import com.teldanix.livestockmall2b.business.data.model.OutgoingDetailSellDiaoboNetModel;
import com.teldanix.livestockmall2b.business.data.model.UploadSplitModel;
import com.teldanix.livestockmall2b.business.data.model.UploadStockProModel;
import com.teldanix.livestockmall2b.business.data.network.api.Api_query_list_dic;
import com.teldanix.livestockmall2b.business.data.network.api.Api_upload_outgoing_sell_split;
import com.teldanix.livestockmall2b.business.data.network.api.NetworkTaskListner;
import com.teldanix.livestockmall2b.business.widget.MyChaidanView;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类简介：
 * 拆单
 */

public class StockOutgoingDetailSellChaidanFragment extends BaseLazyFragment {


    /**
     * Root view inflated in onCreateView, kept so later steps can reach the layout.
     */
    private View thisView;
    /**
     * Set once the views are found; onVisible refuses to load data before this, so a visibility
     * change ahead of onCreateView does no network call.
     */
    private boolean isPrepared;

    /**
     * Order being split, read from the "model" argument; its goods list drives the rows, the split
     * panels and the quantity checks.
     */
    private OutgoingDetailModel detailModel = null;
    private LinearLayout ll_fragment_stock_outgoing_detail_sell_chaidan_pro_content;                    //商品列表
    private LinearLayout ll_fragment_stock_outgoing_detail_sell_chaidan_content;                    //拆单列表
    private LinearLayout ll_fragment_stock_outgoing_detail_sell_chaidan_add;                    //添加拆单

     /**
      * One entry per order goods line, in the same order as the order's goods list; rows are built
      * from it, and each entry's totalPrice string feeds coutPrice.
      */
     private ArrayList<UploadStockProModel> stockProList = new ArrayList<>();

    /**
     * Total price label appended under the goods rows by setupPro; coutPrice skips updating it
     * while it is still null.
     */
    TextView tvGoodsPrice=null;

    /**
     * Outlets parsed from the dictionary query; cleared and refilled on each successful load and
     * handed to every split panel created afterwards.
     */
    private ArrayList<OutgoingDetailSellDiaoboNetModel> netPlaceList = new ArrayList<>();           //调出网点列表

    /**
     * Split panels in display order; an entry's position must equal its child index in the split
     * container, because onRemove removes both by the same index.
     */
    private ArrayList<MyChaidanView> myChaidanList = new ArrayList<>();

    /**
     * Request code used when a goods row opens StockProductManagerActivity.
     */
    public static final int STOCK_OUTGOING_DETAIL_ALLOCATION_PRO = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment framework adds the returned view to the
        // container.
        thisView = inflater.inflate(R.layout.fragment_stock_outgoing_detail_sell_chaidan, container, false);
        findView(thisView);
        // Marked only after findView, so loadData's success path can rely on the layouts being
        // resolved.
        isPrepared = true;
        return thisView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before onVisible and initView, since both go on to read detailModel.
        getParam();
        // Starts the outlet query; its success adds the first split panel.
        onVisible();
        // The goods rows are built here, and coutPrice then calls the price listener.
        // setPriceListener must therefore be called before the view is created.
        initView(view);
    }

    @Override
    protected void onVisible() {
        // Guards against loading before onCreateView has found the views.
        if (!isPrepared) {
            return;
        }
        loadData();
    }

    @Override
    protected void onInvisible() {

    }

    /**
     * Builds the argument bundle this fragment expects; getParam reads the same "model" key back.
     */
    public static Bundle initParam(OutgoingDetailModel model) {
        Bundle b = new Bundle();
        b.putParcelable("model", model);
        return b;
    }

    private void getParam() {
        Bundle b = getArguments();
        // Assumes arguments were set through initParam; without them getArguments returns null and
        // this line throws.
        detailModel = b.getParcelable("model");
    }

    /**
     * Receives the summed goods price each time coutPrice runs.
     */
    private OnPriceChangeListener listener;

    public void setPriceListener(OnPriceChangeListener listener){
        this.listener=listener;
    }


    private void findView(View view) {
        ll_fragment_stock_outgoing_detail_sell_chaidan_pro_content = (LinearLayout) view.findViewById(R.id.ll_fragment_stock_outgoing_detail_sell_chaidan_pro_content);
        ll_fragment_stock_outgoing_detail_sell_chaidan_content = (LinearLayout) view.findViewById(R.id.ll_fragment_stock_outgoing_detail_sell_chaidan_content);
        ll_fragment_stock_outgoing_detail_sell_chaidan_add = (LinearLayout) view.findViewById(R.id.ll_fragment_stock_outgoing_detail_sell_chaidan_add);

    }

    private void initView(View view) {
        // Goods rows come from the order itself, so they can be shown without waiting for the
        // network.
        setupReadPro(detailModel);
        ll_fragment_stock_outgoing_detail_sell_chaidan_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap appends one more split panel, using whatever outlets netPlaceList holds
                // at that moment.
                addSpiltInfo();
            }
        });
    }


    private void loadData() {
        ((BaseActivity) getContext()).ShowProgress();
        Api_query_list_dic api_query_list_dic = new Api_query_list_dic(new NetworkTaskListner() {
            @Override
            public void onTokenTimeOut(boolean IsTimeOut) {

            }

            @Override
            public void onSuccess(Object result) {
                ((BaseActivity) getContext()).HideProgress();

                try {
                    // Cleared first so a repeated load does not duplicate outlets.
                    netPlaceList.clear();

                    Gson gson = new Gson();
                    JSONObject jsonObject = new JSONObject(result.toString());
                    // Expects the response shaped as {"dicts":{"NETWORK":[...]}}; each array
                    // element becomes one outlet through Gson.
                    JSONObject dicts = jsonObject.optJSONObject("dicts");
                    JSONArray NETWORK = dicts.optJSONArray("NETWORK");
                    for (int i = 0; i < NETWORK.length(); i++) {
                        netPlaceList.add(gson.fromJson(NETWORK.get(i).toString(), OutgoingDetailSellDiaoboNetModel.class));
                    }

                    // The first split panel is created only after the outlets are known, so its
                    // outlet choice has entries.
                    addSpiltInfo();
                } catch (JSONException e) {
                    // A malformed response is only logged: no panel is added and the progress is
                    // already hidden.
                    e.printStackTrace();

                }
            }

            @Override
            public void onFail(int errorNo, String info) {
                ((BaseActivity) getContext()).HideProgress();
                // The server's message is shown as is; no split panel is added on failure.
                ToastUtil.showToast(getContext(),info);
            }


        }, "10");

        // Runs asynchronously; the callbacks above fire later on success or failure.
        api_query_list_dic.excute();

    }


    /**
     * 设置拆单提交数据
     */
    public boolean setupSubmit() {
        try {
            // Four arrays run parallel to the order's goods list. Index i holds the ordered
            // quantity, code, name and running split total of goods line i.
            double[] maxs=new double[detailModel.getGoodsList().size()];
            String[] maxCode=new String[detailModel.getGoodsList().size()];
            String [] maxName=new String[detailModel.getGoodsList().size()];
            BigDecimal[] currentNums=new BigDecimal[detailModel.getGoodsList().size()];
            for (int i = 0; i <detailModel.getGoodsList().size() ; i++) {
                // Order quantities are strings here; a non-numeric value throws and ends in the
                // "提交失败" toast with false.
                maxs[i]= Double.parseDouble(detailModel.getGoodsList().get(i).getGoodsNum());
                maxCode[i]=detailModel.getGoodsList().get(i).getGoodsCode();
                maxName[i]=detailModel.getGoodsList().get(i).getGoodsName();
                currentNums[i]=BigDecimal.ZERO;
            }

            for (int i = 0; i < myChaidanList.size(); i++) {
                // A split without a chosen outlet stops validation at the first such split,
                // numbered from 1 in the notice.
                if(myChaidanList.get(i).getNetId()==null){
                    ((StockOutgoingEditActivity)getContext()).showNotice("请选择第"+(i+1)+"运单出库网点");
                    ((StockOutgoingEditActivity)getContext()).reloacationSV(ll_fragment_stock_outgoing_detail_sell_chaidan_pro_content.getChildAt(i).getScrollX(),ll_fragment_stock_outgoing_detail_sell_chaidan_pro_content.getChildAt(i).getScrollY());
                    return false;
                }
                // Used only to detect an all-zero split, so double precision is enough here.
                double currentNum=0;

                // Each split's goods array is assumed to list goods in the same order as the
                // order's goods list. A line is credited to total j only when its goodsCode equals
                // maxCode[j].
                for (int j = 0; j <myChaidanList.get(i).getGoodList().length() ; j++) {
                    if(myChaidanList.get(i).getGoodList().optJSONObject(j).opt("goodsCode").equals(maxCode[j])){
                        // BigDecimal keeps the per-goods sums exact. For example, 0.1 + 0.2 from
                        // two splits equals an ordered 0.3, which plain double addition would
                        // miss.
                        currentNums[j]=currentNums[j].add(new BigDecimal(myChaidanList.get(i).getGoodList().optJSONObject(j).opt("goodsNum").toString().trim()));
                    }
                    currentNum+=Double.parseDouble(myChaidanList.get(i).getGoodList().optJSONObject(j).opt("goodsNum").toString());
                }

                // A split whose quantities add up to 0 is rejected even if it has an outlet.
                if(currentNum==0){
                    ((StockOutgoingEditActivity)getContext()).showNotice("第"+(i+1)+"运单单品数量为0，请重新编辑");
                    ((StockOutgoingEditActivity)getContext()).reloacationSV(ll_fragment_stock_outgoing_detail_sell_chaidan_pro_content.getChildAt(i).getScrollX(),ll_fragment_stock_outgoing_detail_sell_chaidan_pro_content.getChildAt(i).getScrollY());
                    return false;
                }
            }

            // Every goods line must be fully distributed. For example, an order of A×5 split as
            // A×2 and A×3 passes, but A×2 and A×2 reports A as mismatched.
            for (int i = 0; i <maxCode.length ; i++) {
                // compareTo ignores scale, so an ordered 5.0 from BigDecimal.valueOf matches a
                // split sum written as "5".
                if(BigDecimal.valueOf(maxs[i]).compareTo(currentNums[i])!=0){
                    ((StockOutgoingEditActivity)getContext()).showNotice("货品 "+maxName[i]+" 数量不匹配");
                    ((StockOutgoingEditActivity)getContext()).reloacationSV(ll_fragment_stock_outgoing_detail_sell_chaidan_pro_content.getScrollX(),ll_fragment_stock_outgoing_detail_sell_chaidan_pro_content.getScrollY());
                    return false;
                }
            }



            ((BaseActivity) getContext()).showAlertDialog(new BaseActivity.OnDialogDismissListener() {
                @Override
                public void onConfirm() {
                    try {
                        // The upload carries the order id plus one {netId, goodsList} object per
                        // split, in panel order, serialised as a JSON string.
                        UploadSplitModel uploadSplitModel=new UploadSplitModel();
                        uploadSplitModel.setId(detailModel.getId());
                        JSONArray splitList=new JSONArray();
                        for (int i = 0; i < myChaidanList.size(); i++) {
                            JSONObject temp=new JSONObject();
                            temp.put("netId",myChaidanList.get(i).getNetId());
                            temp.put("goodsList",myChaidanList.get(i).getGoodList());
                            splitList.put(temp);
                        }
                        uploadSplitModel.setSplitList(splitList.toString());


                        ((BaseActivity)getContext()).ShowProgress();
                        Api_upload_outgoing_sell_split api_upload_outgoing_sell_split=new Api_upload_outgoing_sell_split(new NetworkTaskListner() {
                            @Override
                            public void onTokenTimeOut(boolean IsTimeOut) {

                            }

                            // On success the host activity is finished, closing the edit screen
                            // together with this fragment.
                            @Override
                            public void onSuccess(Object result) {
                                ((BaseActivity)getContext()).HideProgress();
                                ((BaseActivity) getContext()).finish();

                                ToastUtil.showToast(getContext(),"提交成功");

                            }

                            @Override
                            public void onFail(int errorNo, String info) {
                                // On failure the screen stays open, so the user can edit the
                                // splits and submit again.
                                ToastUtil.showToast(getContext(),info);
                                ((BaseActivity)getContext()).HideProgress();
                            }


                        },uploadSplitModel);
                        api_upload_outgoing_sell_split.excute();
                    } catch (Exception e) {
                        // Covers JSON building errors inside the confirm step; the upload is not
                        // started in that case.
                        ToastUtil.showToast(getContext(),"提交失败");
                    }

                }
            }, "此订单即将分拆到多个仓库发货，点确认后部分运单将从您的出库单中移除");

            // True means validation passed and the dialog was shown, not that the upload
            // succeeded.
            return  true;
        }catch (Exception e){
            // Catches parse and cast failures during validation, such as a host that is not a
            // StockOutgoingEditActivity.
            ToastUtil.showToast(getContext(),"提交失败");
            return false;
        }


    }

    /**
     * 设置单品信息展示
     *
     * @param model
     */
    private void setupReadPro(OutgoingDetailModel model) {

        // Rebuilt from scratch so repeated calls do not duplicate rows.
        stockProList.clear();



        for (int i = 0; i < model.getGoodsList().size(); i++) {
            UploadStockProModel uploadStockProModel = new UploadStockProModel();
            uploadStockProModel.setId(model.getGoodsList().get(i).getId());
            uploadStockProModel.setPro_code(model.getGoodsList().get(i).getGoodsCode());

            uploadStockProModel.setPro_num(model.getGoodsList().get(i).getGoodsNum());

            uploadStockProModel.setPro_unit_price(model.getGoodsList().get(i).getGoodsAvgPrice());

            uploadStockProModel.setPro_ave_price(model.getGoodsList().get(i).getGoodsAvePrice());

            uploadStockProModel.setPro_price(model.getGoodsList().get(i).getGoodsPrice());


            // Weight, packing and labour fields are normalised so null becomes "", giving the
            // upload model empty strings instead of nulls.
            if (model.getGoodsList().get(i).getGoodsRouWei()==null || model.getGoodsList().get(i).getGoodsRouWei().equals("")) {
                uploadStockProModel.setPro_rough_weight("");

            } else {
                uploadStockProModel.setPro_rough_weight(model.getGoodsList().get(i).getGoodsRouWei());

            }


            if (model.getGoodsList().get(i).getGoodsSutWei() == null || model.getGoodsList().get(i).getGoodsSutWei().equals("")) {
                uploadStockProModel.setPro_suttle_weight("");
            } else {
                uploadStockProModel.setPro_suttle_weight(model.getGoodsList().get(i).getGoodsSutWei());
            }


            if (model.getGoodsList().get(i).getPackAvgPrice() == null || model.getGoodsList().get(i).getPackAvgPrice().equals("")) {
                //包装
                uploadStockProModel.setPacking_unit_price("");

            } else {
                //包装
                uploadStockProModel.setPacking_unit_price(model.getGoodsList().get(i).getPackAvgPrice());

            }
            if (model.getGoodsList().get(i).getPackPrice() == null || model.getGoodsList().get(i).getPackPrice().equals("")) {
                //包装
                uploadStockProModel.setPacking_price("");

            } else {
                //包装
                uploadStockProModel.setPacking_price(model.getGoodsList().get(i).getPackPrice());

            }


            if (model.getGoodsList().get(i).getLabAvgPrice() == null || model.getGoodsList().get(i).getLabAvgPrice().equals("")) {
                //劳务
                uploadStockProModel.setArtificial_unit_price("");

            } else {
                //劳务
                uploadStockProModel.setArtificial_unit_price(model.getGoodsList().get(i).getLabAvgPrice());

            }


            if (model.getGoodsList().get(i).getLabPrice() == null || model.getGoodsList().get(i).getLabPrice().equals("")) {
                //劳务
                uploadStockProModel.setArtificial_price("");

            } else {
                //劳务
                uploadStockProModel.setArtificial_price(model.getGoodsList().get(i).getLabPrice());

            }


            //总价 单品总价
            float pro_price=model.getGoodsList().get(i).getGoodsPrice()==null|| model.getGoodsList().get(i).getGoodsPrice().equals("")?0.0f:Float.parseFloat(model.getGoodsList().get(i).getGoodsPrice());

            float packing_price=model.getGoodsList().get(i).getPackPrice()==null||model.getGoodsList().get(i).getPackPrice().equals("")?0.0f:Float.parseFloat(model.getGoodsList().get(i).getPackPrice());

            float artificial_price=model.getGoodsList().get(i).getLabPrice()==null||model.getGoodsList().get(i).getLabPrice().equals("")?0.0f:Float.parseFloat(model.getGoodsList().get(i).getLabPrice());

            // Row total is goods plus packing plus labour price. For example, 12.5 + 1 + 0.5 gives
            // 14.0, stored as the string "14.0".
            float totalPrice=pro_price+packing_price+artificial_price;
            uploadStockProModel.setTotalPrice(""+totalPrice);

            stockProList.add(uploadStockProModel);
        }
        // Any exception while building rows is swallowed, leaving the goods list partly or wholly
        // empty without notice.
        try {
            setupPro();
        } catch (Exception e) {

        }
    }

    private void setupPro() throws Exception {
        // Clears old rows, the divider and the total label before rebuilding them all.
        ll_fragment_stock_outgoing_detail_sell_chaidan_pro_content.removeAllViews();
        for (int i = 0; i < stockProList.size(); i++) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_item_fragment_stock_outgoing_list, null);

            ImageView iv_view_item_fragment_stock_outgoing_list = (ImageView) itemView.findViewById(R.id.iv_view_item_fragment_stock_outgoing_list);
            TextView tv_view_item_fragment_stock_outgoing_list_name = (TextView) itemView.findViewById(R.id.tv_view_item_fragment_stock_outgoing_list_name);
            TextView tv_view_item_fragment_stock_outgoing_list_unit = (TextView) itemView.findViewById(R.id.tv_view_item_fragment_stock_outgoing_list_unit);
            TextView tv_view_item_fragment_stock_outgoing_list_price = (TextView) itemView.findViewById(R.id.tv_view_item_fragment_stock_outgoing_list_price);
            TextView tv_view_item_fragment_stock_outgoing_list_num = (TextView) itemView.findViewById(R.id.tv_view_item_fragment_stock_outgoing_list_num);

            // Name, image and format come from the local goods table matched by goodsCode;
            // quantity and price come from the order row.
            BaseGoodsInfoModel goodInfo = ((BaseActivity) getContext()).getHelper().getDao(BaseGoodsInfoModel.class).queryBuilder().where().eq("goodsCode", stockProList.get(i).getPro_code()).queryForFirst();

            // The image is loaded only when a URL is present, so rows without one keep the
            // layout's default image.
            if (goodInfo.getImageUrl() != null && !goodInfo.getImageUrl().equals("")) {
                iv_view_item_fragment_stock_outgoing_list.setTag(goodInfo.getImageUrl());
                BaseApplication.displayImageByImageLoader(goodInfo.getImageUrl(), iv_view_item_fragment_stock_outgoing_list);
            }


            tv_view_item_fragment_stock_outgoing_list_name.setText(goodInfo.getGoodsName());

            tv_view_item_fragment_stock_outgoing_list_unit.setText("规格：" + goodInfo.getGoodsFormatText());
            // The displayed unit price is pro_ave_price, not pro_unit_price.
            tv_view_item_fragment_stock_outgoing_list_price.setText("￥" + Util.getNumWithFormat(stockProList.get(i).getPro_ave_price()));
            tv_view_item_fragment_stock_outgoing_list_num.setText("x" + stockProList.get(i).getPro_num());


            // The row position is stored as the tag so the click handler can find its stockProList
            // entry.
            itemView.setTag(i);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();

                    Intent intent = new Intent(getContext(), StockProductManagerActivity.class);
                    // Opens the product screen for this row with its stockProList entry; the
                    // result comes back under STOCK_OUTGOING_DETAIL_ALLOCATION_PRO.
                    intent.putExtras(StockProductManagerActivity.initParam(1, false, 1, index, stockProList.get(index)));
                    startActivityForResult(intent, STOCK_OUTGOING_DETAIL_ALLOCATION_PRO);
                }
            });

            ll_fragment_stock_outgoing_detail_sell_chaidan_pro_content.addView(itemView);

        }


        // A 1dp divider with 10dp side margins separates the goods rows from the total label.
        View line = new View(getContext());

        line.setBackgroundColor(getResources().getColor(R.color.ddjk_color_line_f9f9f9));

        LinearLayout.LayoutParams lpLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) Util.dip2px(getContext(), 1));
        lpLine.setMargins((int) Util.dip2px(getContext(), 10), 0, (int) Util.dip2px(getContext(), 10), 0);
        line.setLayoutParams(lpLine);

        ll_fragment_stock_outgoing_detail_sell_chaidan_pro_content.addView(line);

        tvGoodsPrice = new TextView(getContext());
        tvGoodsPrice.setTextSize(15);
        tvGoodsPrice.setTextColor(getResources().getColor(R.color.ddjk_color_3D4145));
        tvGoodsPrice.setPadding((int) Util.dip2px(getContext(), 10), (int) Util.dip2px(getContext(), 10), (int) Util.dip2px(getContext(), 10), (int) Util.dip2px(getContext(), 10));
        tvGoodsPrice.setGravity(Gravity.RIGHT);
        ll_fragment_stock_outgoing_detail_sell_chaidan_pro_content.addView(tvGoodsPrice);

        // Runs last, so the new tvGoodsPrice exists and the total is shown straight away.
        coutPrice();

    }



    /**
     * 计算合计价格
     */
    private void coutPrice(){
        // Adds the row totals as floats. For example, rows "14.0" and "6.0" give 20.0, shown as
        // "合计：￥" plus the formatted value.
        float totalPrice=0f;
        for (int i = 0; i < stockProList.size(); i++) {
            totalPrice=totalPrice+Float.parseFloat(stockProList.get(i).getTotalPrice());
         }

         if(tvGoodsPrice!=null){
             tvGoodsPrice.setText("合计：￥"+Util.getNumWithFormat(""+totalPrice));
         }

        // Called even when tvGoodsPrice is null, so listener must already be set.
        listener.onPriceChange(totalPrice);

     }





    private void addSpiltInfo() {

        // Each panel receives the shared container, the order's goods, the outlets and
        // removeListener. Keeping it in myChaidanList lets setupSubmit read its outlet and goods.
        myChaidanList.add(new MyChaidanView(getContext(), ll_fragment_stock_outgoing_detail_sell_chaidan_content, detailModel.getGoodsList(), netPlaceList, removeListener));

    }

    /**
     * Shared by every split panel; index is the panel's current position, kept right by
     * refreshIndex.
     */
    OnRemoveListener removeListener = new OnRemoveListener() {

        @Override
        public void onRemove(int index) {
            // The view and the list entry are removed at the same index, keeping both in the same
            // order.
            ll_fragment_stock_outgoing_detail_sell_chaidan_content.removeViewAt(index);
            myChaidanList.remove(index);

            // Later panels shift down by one and are told their new positions. For example,
            // removing index 1 of three panels moves the old index 2 panel to 1.
            for (int i = index; i < myChaidanList.size(); i++) {
                MyChaidanView myChaidanView=myChaidanList.get(i);
                myChaidanView.refreshIndex(i);
            }
        }
    };
}
