/*
 * Lets a user add, view or edit one stock line item and hands the entered figures back to the
 * calling screen as a result Intent. onCreate binds the views, reads the launch extras that
 * initParam builds, and loads goods types and all goods from the local database. initView then
 * prefills any passed-in item and sets which fields can be edited from editType. TextWatchers link
 * each unit price to its total through a multiplier field: quantity for standard goods, net weight
 * for goods flagged "非标准品". Every change ends in countTotalPrice, which sums product, packing and
 * labour costs. The chosen product, held in currentGood, decides which watchers and weight rows
 * are active, and the stock query and submit both need it set.
 */
package com.teldanix.livestockmall2b.business.activitys.stock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.base.BaseActivity;
import com.teldanix.livestockmall2b.business.common.MoneyValueFilter;
import com.teldanix.livestockmall2b.business.common.ToastUtil;
import com.teldanix.livestockmall2b.business.common.Util;
import com.teldanix.livestockmall2b.business.data.model.BaseGoodsInfoModel;
import com.teldanix.livestockmall2b.business.data.model.BaseGoodsTypeModel;
import com.teldanix.livestockmall2b.business.data.model.ProductStockMngModel;
import com.teldanix.livestockmall2b.business.data.model.UploadStockProModel;
import com.teldanix.livestockmall2b.business.data.network.api.Api_query_stock_mng;
import com.teldanix.livestockmall2b.business.data.network.api.NetworkTaskListner;
import com.teldanix.livestockmall2b.framework.webapi.tools.json.JsonParse;

import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单品新增/查看/编辑
 */
public class StockProductManagerActivity extends BaseActivity implements View.OnClickListener {
    private ImageView tf_common_back;//返回键
    private TextView tf_common_title;//头部标题
    private TextView tf_common_top_banner_tv1;//查库存


    private TextView tv_activity_stock_product_manager_pro_type;//商品品类
    private TextView tv_activity_stock_product_manager_pro_name;//商品品名
    private TextView tv_activity_stock_product_manager_pro_unit;//商品规格
    private TextView tv_activity_stock_product_manager_pro_unit_price_title;//单价title

    private EditText et_activity_stock_product_manager_pro_num;//商品数量
    private EditText et_activity_stock_product_manager_pro_rough_weight;//商品总毛重
    private EditText et_activity_stock_product_manager_pro_suttle_weight;//商品总净重
    private EditText et_activity_stock_product_manager_pro_unit_price;//商品单价
    private EditText et_activity_stock_product_manager_pro_price;//商品总价
    private EditText et_activity_stock_product_manager_packing_unit_price;//包装单价
    private EditText et_activity_stock_product_manager_packing_price;//包装费
    private EditText et_activity_stock_product_manager_artificial_unit_price;//人工单价
    private EditText et_activity_stock_product_manager_artificial_price;//人工费
    private EditText et_activity_stock_product_manager_loss;//损耗

    private TextView tv_activity_stock_product_manager_total_price;//单品总价
    private TextView tv_activity_stock_product_manager_total_price_submit;//提交
    private TextView tv_activity_stock_product_manager_wast_title;//损耗title
    /**
     * Read from the "resultCode" extra, defaulting to 0, and handed to setResult on submit in
     * place of a fixed result code.
     */
    private int resultCode = 0;//返回时的接收常量
    /**
     * Read from the extra key "isFromCaigouIngoing". When true, initView hides the stock query
     * button and shows the loss row; when false it does the reverse.
     */
    private boolean isFromIngoing = false;//是否来自采购入库
    /**
     * In initView, 0 leaves the type and name pickers usable, 1 disables every input and hides
     * submit, 2 locks only the quantity, and 3 unlocks every input.
     */
    private int editType = 0;//操作类型（0:新增，1:查看，2:编辑,3:采购修改）
    /**
     * Echoed back in the result Intent so the caller can tell which row was edited. getParam
     * replaces this 0 with -1 when the extra is missing.
     */
    private int editIndex = 0;//编辑位置

    private LinearLayout ll_activity_stock_product_manager_pro_rough_weight;//商品总毛重
    private LinearLayout ll_activity_stock_product_manager_pro_suttle_weight;//商品总净重
    private LinearLayout ll_activity_stock_product_manager_loss;//损耗


    /**
     * Parcelable item passed in by the caller. When it is null, nothing is prefilled and the
     * screen starts empty.
     */
    UploadStockProModel proModel = null;//商品实体
    /**
     * Filled once in onCreate and used as the list for the type picker dialog. It stays empty if
     * the query throws.
     */
    private ArrayList<BaseGoodsTypeModel> goodTyleList = new ArrayList<BaseGoodsTypeModel>();//基础数据-商品类别
    /**
     * Set only by confirming the type dialog. The name picker refuses to open while it is null, so
     * a prefilled item in edit mode never sets it.
     */
    private BaseGoodsTypeModel currentType = null;//选择的商品类别
    /**
     * Holds the radio row the user tapped in the type dialog until "确定" is pressed. It is reset to
     * null on cancel, on "取消" and after it is applied.
     */
    private BaseGoodsTypeModel tempType = null;//临时点击选择的类别
    /**
     * Reloaded for the current type each time the name dialog opens, so it only ever holds goods
     * of one type.
     */
    private ArrayList<BaseGoodsInfoModel> goodInfoList = new ArrayList<BaseGoodsInfoModel>();//基础数据-商品信息
    /**
     * Null until a product is picked or matched by code from proModel. The watchers, the stock
     * query, the submit checks and the choice of standard or non-standard handling all read it.
     */
    private BaseGoodsInfoModel currentGood = null;//选择的商品
    private BaseGoodsInfoModel tempCurrentGood = null;//临时选择的商品
    /**
     * Used only to find the goods record whose code matches proModel when the screen is prefilled.
     */
    private ArrayList<BaseGoodsInfoModel> totalGoodInfoList = new ArrayList<BaseGoodsInfoModel>();//基础数据-商品信息（全部）

    //自动计算-单价总价的观察者
    private TextWatcher unitTextWatcher;
    /**
     * Both fields are overwritten by every setupCountTextWatcher call, so they refer to the pair
     * from the most recent call. The remove calls before re-registering can only detach that pair.
     */
    private TextWatcher totalTextWatcher;
    /**
     * Watches the quantity field for standard goods. While quantity is focused and not blank, it
     * reworks three unit/total pairs (product, packing, labour) from the new quantity. For each
     * pair, a filled unit price wins and its total is recomputed; otherwise a filled total yields
     * a new unit price.
     */
    TextWatcher textWatcherNormalTotal = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Spaces are stripped for this blank test only. A blank quantity disables the
            // dependent inputs instead of recalculating.
            if (!et_activity_stock_product_manager_pro_num.getText().toString()
                    .replace(" ", "").equals("")) {
                // The focus test limits recalculation to the user typing in the quantity box. The
                // setText calls in initView fire this watcher too, but they leave prices untouched
                // because the field is not focused.
                if (et_activity_stock_product_manager_pro_num.hasFocus()) {
                    //当商品数量有焦点时，处理
                    //先判断商品单价，有单价，则重新计算总价
                    if (!et_activity_stock_product_manager_pro_unit_price.getText()
                            .toString().equals("")) {
                        // The product is written unrounded as a plain double string, e.g. unit 2.5
                        // and quantity 4 give "10.0". The total field's own watcher ignores this
                        // because the total field does not have focus.
                        et_activity_stock_product_manager_pro_price.setText(""
                                + Double.parseDouble(et_activity_stock_product_manager_pro_unit_price.getText()
                                .toString()) *
                                Double.parseDouble(et_activity_stock_product_manager_pro_num.getText()
                                        .toString()));

                    } else if (!et_activity_stock_product_manager_pro_price.getText()
                            .toString().equals("")) {
                        //若无单价，有总价，则重新计算单价
                        et_activity_stock_product_manager_pro_unit_price.setText(""
                                + Double.parseDouble(et_activity_stock_product_manager_pro_price.getText()
                                .toString()) /
                                Double.parseDouble(et_activity_stock_product_manager_pro_num.getText()
                                        .toString()));

                    }
                    //先判断包装单价，有单价，则重新计算包装费
                    if (!et_activity_stock_product_manager_packing_unit_price.getText()
                            .toString().equals("")) {
                        et_activity_stock_product_manager_packing_price.setText(""
                                + Double.parseDouble(et_activity_stock_product_manager_packing_unit_price.getText()
                                .toString()) *
                                Double.parseDouble(et_activity_stock_product_manager_pro_num.getText()
                                        .toString()));

                    } else if (!et_activity_stock_product_manager_packing_price.getText()
                            .toString().equals("")) {
                        //若无单价，有总价，则重新计算单价
                        et_activity_stock_product_manager_packing_unit_price.setText(""
                                + Double.parseDouble(et_activity_stock_product_manager_packing_price.getText()
                                .toString()) /
                                Double.parseDouble(et_activity_stock_product_manager_pro_num.getText()
                                        .toString()));

                    }

                    //先判断人工单价，有单价，则重新计算人工费
                    if (!et_activity_stock_product_manager_artificial_unit_price.getText()
                            .toString().equals("")) {
                        et_activity_stock_product_manager_artificial_price.setText(""
                                + Double.parseDouble(et_activity_stock_product_manager_artificial_unit_price.getText()
                                .toString()) *
                                Double.parseDouble(et_activity_stock_product_manager_pro_num.getText()
                                        .toString()));

                    } else if (!et_activity_stock_product_manager_artificial_price.getText()
                            .toString().equals("")) {
                        //若无单价，有总价，则重新计算单价
                        et_activity_stock_product_manager_artificial_unit_price.setText(""
                                + Double.parseDouble(et_activity_stock_product_manager_artificial_price.getText()
                                .toString()) /
                                Double.parseDouble(et_activity_stock_product_manager_pro_num.getText()
                                        .toString()));

                    }

                }
                // Inputs open only when a quantity is present and a product has been chosen;
                // otherwise every dependent field is disabled.
                if (currentGood != null) {
                    setupInputEnable(true);
                } else {
                    setupInputEnable(false);
                }
            } else {
                setupInputEnable(false);
            }
            // Runs on every change, even a blank quantity, so the displayed total always follows
            // the quantity field.
            countTotalPrice();

        }
    };
    /**
     * Quantity watcher for non-standard goods. It is the same as textWatcherNormalTotal except the
     * product price pair is skipped here, because that pair follows net weight instead.
     */
    TextWatcher textWatcherUnNormalWithProNum = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            if (!et_activity_stock_product_manager_pro_num.getText().toString()
                    .replace(" ", "").equals("")) {
                if (et_activity_stock_product_manager_pro_num.hasFocus()) {
                    //先判断包装单价，有单价，则重新计算包装费
                    if (!et_activity_stock_product_manager_packing_unit_price.getText()
                            .toString().equals("")) {
                        // Same rule as for standard goods: a filled packing unit price sets the
                        // packing fee, e.g. 0.5 × 40 = "20.0". If only the fee is filled, it is
                        // divided by the quantity instead.
                        et_activity_stock_product_manager_packing_price.setText(""
                                + Double.parseDouble(et_activity_stock_product_manager_packing_unit_price.getText()
                                .toString()) *
                                Double.parseDouble(et_activity_stock_product_manager_pro_num.getText()
                                        .toString()));

                    } else if (!et_activity_stock_product_manager_packing_price.getText()
                            .toString().equals("")) {
                        //若无单价，有总价，则重新计算单价
                        et_activity_stock_product_manager_packing_unit_price.setText(""
                                + Double.parseDouble(et_activity_stock_product_manager_packing_price.getText()
                                .toString()) /
                                Double.parseDouble(et_activity_stock_product_manager_pro_num.getText()
                                        .toString()));

                    }

                    //先判断人工单价，有单价，则重新计算人工费
                    if (!et_activity_stock_product_manager_artificial_unit_price.getText()
                            .toString().equals("")) {
                        et_activity_stock_product_manager_artificial_price.setText(""
                                + Double.parseDouble(et_activity_stock_product_manager_artificial_unit_price.getText()
                                .toString()) *
                                Double.parseDouble(et_activity_stock_product_manager_pro_num.getText()
                                        .toString()));

                    } else if (!et_activity_stock_product_manager_artificial_price.getText()
                            .toString().equals("")) {
                        //若无单价，有总价，则重新计算单价
                        et_activity_stock_product_manager_artificial_unit_price.setText(""
                                + Double.parseDouble(et_activity_stock_product_manager_artificial_price.getText()
                                .toString()) /
                                Double.parseDouble(et_activity_stock_product_manager_pro_num.getText()
                                        .toString()));

                    }

                }
                if (currentGood != null) {
                    setupInputEnable(true);
                } else {
                    setupInputEnable(false);
                }
            } else {
                setupInputEnable(false);
            }
            countTotalPrice();

        }
    };
    /**
     * Net weight watcher for non-standard goods. It drives the product unit/total pair from the
     * weight while the weight field is focused. Unlike the quantity watchers, it never changes
     * which inputs are enabled.
     */
    TextWatcher textWatcherUnNormalWithWeigth = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            if (!et_activity_stock_product_manager_pro_suttle_weight.getText().toString()
                    .replace(" ", "").equals("")) {
                if (et_activity_stock_product_manager_pro_suttle_weight.hasFocus()) {
                    //当商品净重有焦点时，处理
                    //先判断商品单价，有单价，则重新计算总价
                    if (!et_activity_stock_product_manager_pro_unit_price.getText()
                            .toString().equals("")) {
                        // Total = unit price per jin × net weight, e.g. 3.2 × 50 gives "160.0"
                        // with no rounding.
                        et_activity_stock_product_manager_pro_price.setText(""
                                + Double.parseDouble(et_activity_stock_product_manager_pro_unit_price.getText()
                                .toString()) *
                                Double.parseDouble(et_activity_stock_product_manager_pro_suttle_weight.getText()
                                        .toString()));

                    } else if (!et_activity_stock_product_manager_pro_price.getText()
                            .toString().equals("")) {
                        //若无单价，有总价，则重新计算单价
                        et_activity_stock_product_manager_pro_unit_price.setText(""
                                + Double.parseDouble(et_activity_stock_product_manager_pro_price.getText()
                                .toString()) /
                                Double.parseDouble(et_activity_stock_product_manager_pro_suttle_weight.getText()
                                        .toString()));

                    }

                }
            }

            // Runs even when the weight is blank, so clearing the weight still refreshes the
            // displayed total.
            countTotalPrice();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must be bound before anything touches them, and getParam must
        // fill editType and proModel before initView reads them. initBaseGoodData must fill
        // totalGoodInfoList before initView matches the prefilled item's code against it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_product_manager);
        findView();
        getParam();
        initBaseData();
        initBaseGoodData();
        initView();
    }

    private void initBaseData() {
        //基础数据-商品类别
        try {
            // On an SQLException the trace is printed and the list keeps its empty start value, so
            // the type dialog then shows no rows.
            goodTyleList = (ArrayList<BaseGoodsTypeModel>) getHelper().getDao(BaseGoodsTypeModel.class)
                    .queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void initBaseGoodsData(String typeId) {
        //基础数据-指定类别的商品信息
        try {
            // Queries goods whose "goodsType" column equals the type id. A failed query leaves the
            // previous type's list in place.
            goodInfoList = (ArrayList<BaseGoodsInfoModel>) getHelper().getDao(BaseGoodsInfoModel.class)
                    .queryBuilder()
                    .where().eq("goodsType", typeId)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void initBaseGoodData() {
        //基础数据-全部商品信息
        try {
            // Full goods table, needed only to resolve proModel's product code. A failure leaves
            // the list empty, so no prefilled item would be matched.
            totalGoodInfoList = (ArrayList<BaseGoodsInfoModel>) getHelper().getDao(BaseGoodsInfoModel.class)
                    .queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    private void findView() {
        // Binds every view used later. Each later step assumes these fields are non-null, so the
        // view ids must exist in activity_stock_product_manager.
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        tf_common_top_banner_tv1 = (TextView) findViewById(R.id.tf_common_top_banner_tv1);

        tv_activity_stock_product_manager_pro_type = (TextView) findViewById(R.id.tv_activity_stock_product_manager_pro_type);
        tv_activity_stock_product_manager_pro_name = (TextView) findViewById(R.id.tv_activity_stock_product_manager_pro_name);
        tv_activity_stock_product_manager_pro_unit = (TextView) findViewById(R.id.tv_activity_stock_product_manager_pro_unit);
        tv_activity_stock_product_manager_pro_unit_price_title = (TextView) findViewById(R.id.tv_activity_stock_product_manager_pro_unit_price_title);
        tv_activity_stock_product_manager_wast_title = (TextView) findViewById(R.id.tv_activity_stock_product_manager_wast_title);

        et_activity_stock_product_manager_pro_num = (EditText) findViewById(R.id.et_activity_stock_product_manager_pro_num);
        et_activity_stock_product_manager_pro_rough_weight = (EditText) findViewById(R.id.et_activity_stock_product_manager_pro_rough_weight);
        et_activity_stock_product_manager_pro_suttle_weight = (EditText) findViewById(R.id.et_activity_stock_product_manager_pro_suttle_weight);
        et_activity_stock_product_manager_pro_unit_price = (EditText) findViewById(R.id.et_activity_stock_product_manager_pro_unit_price);
        et_activity_stock_product_manager_pro_price = (EditText) findViewById(R.id.et_activity_stock_product_manager_pro_price);
        et_activity_stock_product_manager_packing_unit_price = (EditText) findViewById(R.id.et_activity_stock_product_manager_packing_unit_price);
        et_activity_stock_product_manager_packing_price = (EditText) findViewById(R.id.et_activity_stock_product_manager_packing_price);
        et_activity_stock_product_manager_artificial_unit_price = (EditText) findViewById(R.id.et_activity_stock_product_manager_artificial_unit_price);
        et_activity_stock_product_manager_artificial_price = (EditText) findViewById(R.id.et_activity_stock_product_manager_artificial_price);
        et_activity_stock_product_manager_loss = (EditText) findViewById(R.id.et_activity_stock_product_manager_loss);

        tv_activity_stock_product_manager_total_price = (TextView) findViewById(R.id.tv_activity_stock_product_manager_total_price);
        tv_activity_stock_product_manager_total_price_submit = (TextView) findViewById(R.id.tv_activity_stock_product_manager_total_price_submit);

        ll_activity_stock_product_manager_pro_rough_weight = (LinearLayout) findViewById(R.id.ll_activity_stock_product_manager_pro_rough_weight);
        ll_activity_stock_product_manager_pro_suttle_weight = (LinearLayout) findViewById(R.id.ll_activity_stock_product_manager_pro_suttle_weight);
        ll_activity_stock_product_manager_loss = (LinearLayout) findViewById(R.id.ll_activity_stock_product_manager_loss);
    }

    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_back.setImageResource(R.mipmap.ic_back);
        tf_common_back.setOnClickListener(this);
        tf_common_top_banner_tv1.setVisibility(View.VISIBLE);
        tf_common_top_banner_tv1.setOnClickListener(this);
        tf_common_top_banner_tv1.setText("查库存");
        tf_common_top_banner_tv1.setTextColor(getResources().getColor(R.color.ddjk_color_ABABAB));
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));
        // Title follows editType; 2 and 3 share the edit title. Any other value leaves the title
        // text unset.
        if (editType == 0) {
            tf_common_title.setText("新增单品");
        } else if (editType == 2 || editType == 3) {
            tf_common_title.setText("编辑单品");
        } else if (editType == 1) {
            tf_common_title.setText("查看单品");
        }
        //输入过滤
        et_activity_stock_product_manager_pro_suttle_weight.setFilters(new InputFilter[]{new MoneyValueFilter()});
        et_activity_stock_product_manager_pro_rough_weight.setFilters(new InputFilter[]{new MoneyValueFilter()});
        et_activity_stock_product_manager_pro_unit_price.setFilters(new InputFilter[]{new MoneyValueFilter()});
        et_activity_stock_product_manager_pro_price.setFilters(new InputFilter[]{new MoneyValueFilter()});
        et_activity_stock_product_manager_artificial_unit_price.setFilters(new InputFilter[]{new MoneyValueFilter()});
        et_activity_stock_product_manager_artificial_price.setFilters(new InputFilter[]{new MoneyValueFilter()});
        et_activity_stock_product_manager_packing_unit_price.setFilters(new InputFilter[]{new MoneyValueFilter()});
        et_activity_stock_product_manager_packing_price.setFilters(new InputFilter[]{new MoneyValueFilter()});
        et_activity_stock_product_manager_loss.setFilters(new InputFilter[]{new MoneyValueFilter()});
        //注册点击事件
        tv_activity_stock_product_manager_pro_type.setOnClickListener(this);
        tv_activity_stock_product_manager_pro_name.setOnClickListener(this);
        tv_activity_stock_product_manager_total_price_submit.setOnClickListener(this);
        //注册输入监听
        setupCountTextWatcher(et_activity_stock_product_manager_packing_unit_price, et_activity_stock_product_manager_packing_price, et_activity_stock_product_manager_pro_num);
        setupCountTextWatcher(et_activity_stock_product_manager_artificial_unit_price, et_activity_stock_product_manager_artificial_price, et_activity_stock_product_manager_pro_num);
        //有传入商品时回填数据
        if (proModel != null) {
            //按商品类型切换界面
            for (BaseGoodsInfoModel goodInfo : totalGoodInfoList) {
                // Finds the goods record for the passed-in code. If no code matches, currentGood
                // stays null, the labels keep their layout defaults, and the loss field below
                // falls back to wastNum.
                if (goodInfo.getGoodsCode().equals(proModel.getPro_code())) {
                    tv_activity_stock_product_manager_pro_type.setText(goodInfo.getGoodsTypeText());
                    tv_activity_stock_product_manager_pro_name.setText(goodInfo.getGoodsName());
                    tv_activity_stock_product_manager_pro_unit.setText(goodInfo.getGoodsFormatText());
                    // Non-standard goods are priced by weight. The weight rows are shown, the unit
                    // price comes from pro_unit_price and the labels switch to per-jin units.
                    if (goodInfo.getGoodsFlagText().equals("非标准品")) {
                        ll_activity_stock_product_manager_pro_rough_weight.setVisibility(View.VISIBLE);
                        ll_activity_stock_product_manager_pro_suttle_weight.setVisibility(View.VISIBLE);
                        et_activity_stock_product_manager_pro_unit_price.setText(Util.getNumWithFormat(proModel.getPro_unit_price()));
                        tv_activity_stock_product_manager_pro_unit_price_title.setText("单价（元/斤）");
                        tv_activity_stock_product_manager_wast_title.setText("损耗（斤）");
                        // With no net weight on record the total is left blank instead of showing
                        // a price that has nothing to multiply against.
                        if (proModel.getPro_suttle_weight() == null || proModel.getPro_suttle_weight().equals("")) {
                            et_activity_stock_product_manager_pro_price.setText("");
                        } else {
                            et_activity_stock_product_manager_pro_price.setText(Util.getNumWithFormat(proModel.getPro_price()));
                        }

                        //重新注册单价与总价的观察者
                        et_activity_stock_product_manager_pro_unit_price.removeTextChangedListener(unitTextWatcher);
                        et_activity_stock_product_manager_pro_price.removeTextChangedListener(totalTextWatcher);
                        setupCountTextWatcher(et_activity_stock_product_manager_pro_unit_price, et_activity_stock_product_manager_pro_price, et_activity_stock_product_manager_pro_suttle_weight);
                        // Swaps quantity watchers: the non-standard set is added and the standard
                        // one is removed, so quantity no longer touches the product price.
                        et_activity_stock_product_manager_pro_num.addTextChangedListener(textWatcherUnNormalWithProNum);
                        et_activity_stock_product_manager_pro_suttle_weight.addTextChangedListener(textWatcherUnNormalWithWeigth);
                        et_activity_stock_product_manager_pro_num.removeTextChangedListener(textWatcherNormalTotal);
                    } else {
                        ll_activity_stock_product_manager_pro_rough_weight.setVisibility(View.GONE);
                        ll_activity_stock_product_manager_pro_suttle_weight.setVisibility(View.GONE);
                        // Standard goods take their unit price from pro_ave_price. The submit
                        // branch for standard goods stores the unit price under that same key.
                        et_activity_stock_product_manager_pro_unit_price.setText(Util.getNumWithFormat(proModel.getPro_ave_price()));
                        tv_activity_stock_product_manager_pro_unit_price_title.setText("单价（元）");
                        tv_activity_stock_product_manager_wast_title.setText("损耗（件）");
                        et_activity_stock_product_manager_pro_price.setText(Util.getNumWithFormat(proModel.getPro_price()));
                        //重新注册单价与总价的观察者
                        et_activity_stock_product_manager_pro_unit_price.removeTextChangedListener(unitTextWatcher);
                        et_activity_stock_product_manager_pro_price.removeTextChangedListener(totalTextWatcher);
                        // Re-links the product price pair to quantity for standard goods and
                        // restores the standard quantity watcher set.
                        setupCountTextWatcher(et_activity_stock_product_manager_pro_unit_price, et_activity_stock_product_manager_pro_price, et_activity_stock_product_manager_pro_num);
                        et_activity_stock_product_manager_pro_num.removeTextChangedListener(textWatcherUnNormalWithProNum);
                        et_activity_stock_product_manager_pro_suttle_weight.removeTextChangedListener(textWatcherUnNormalWithWeigth);
                        et_activity_stock_product_manager_pro_num.addTextChangedListener(textWatcherNormalTotal);
                    }

                    // The first matching code wins, and the loop stops there.
                    currentGood = goodInfo;
                    break;
                }

            }
            // These setText calls fire the quantity and weight watchers, but since nothing is
            // focused they only refresh input enabling and the total.
            et_activity_stock_product_manager_pro_num.setText(proModel.getPro_num());
            et_activity_stock_product_manager_pro_rough_weight.setText(proModel.getPro_rough_weight());
            et_activity_stock_product_manager_pro_suttle_weight.setText(proModel.getPro_suttle_weight());

            // Packing and labour values go through Util.getNumWithFormat before display, like the
            // product prices above.
            et_activity_stock_product_manager_packing_unit_price.setText(Util.getNumWithFormat(proModel.getPacking_unit_price()));
            et_activity_stock_product_manager_packing_price.setText(Util.getNumWithFormat(proModel.getPacking_price()));
            et_activity_stock_product_manager_artificial_unit_price.setText(Util.getNumWithFormat(proModel.getArtificial_unit_price()));
            et_activity_stock_product_manager_artificial_price.setText(Util.getNumWithFormat(proModel.getArtificial_price()));
            // A non-standard line holds its loss in wastWei, a standard line in wastNum.
            et_activity_stock_product_manager_loss.setText(currentGood != null && currentGood.getGoodsFlagText().equals("非标准品") ? proModel.getWastWei() : proModel.getWastNum());

            // Called directly because the packing and labour watchers only react while focused, so
            // prefilling them alone would not refresh the total.
            countTotalPrice();
        }
        // In add mode, inputs open straight away only when an item was passed in. Otherwise they
        // stay closed until a product and quantity are entered.
        if (editType == 0) {
            //新增
            if (proModel != null) {
                tf_common_top_banner_tv1.setTextColor(getResources().getColor(R.color.ddjk_color_1789fb));
                setupInputEnable(true);
            } else {
                tf_common_top_banner_tv1.setTextColor(getResources().getColor(R.color.ddjk_color_ABABAB));
                setupInputEnable(false);
            }
        } else {
            //查看/编辑
            tf_common_top_banner_tv1.setTextColor(getResources().getColor(R.color.ddjk_color_1789fb));
            // Viewing or editing an existing line keeps its product fixed, so the type, name and
            // unit views are disabled.
            tv_activity_stock_product_manager_pro_type.setEnabled(false);
            tv_activity_stock_product_manager_pro_name.setEnabled(false);
            tv_activity_stock_product_manager_pro_unit.setEnabled(false);
            if (editType == 1) {
                //查看
                et_activity_stock_product_manager_pro_num.setEnabled(false);
                et_activity_stock_product_manager_pro_rough_weight.setEnabled(false);
                et_activity_stock_product_manager_pro_suttle_weight.setEnabled(false);
                et_activity_stock_product_manager_pro_unit_price.setEnabled(false);
                et_activity_stock_product_manager_pro_price.setEnabled(false);
                et_activity_stock_product_manager_packing_unit_price.setEnabled(false);
                et_activity_stock_product_manager_packing_price.setEnabled(false);
                et_activity_stock_product_manager_artificial_unit_price.setEnabled(false);
                et_activity_stock_product_manager_artificial_price.setEnabled(false);
                et_activity_stock_product_manager_loss.setEnabled(false);
                tv_activity_stock_product_manager_total_price_submit.setVisibility(View.INVISIBLE);
            } else {
                // Mode 3 unlocks every field including quantity. Mode 2 keeps the quantity locked
                // but leaves prices, weights and loss editable.
                if (editType == 3) {
                    //采购修改入库信息，能全部修改
                    et_activity_stock_product_manager_pro_num.setEnabled(true);
                    et_activity_stock_product_manager_pro_rough_weight.setEnabled(true);
                    et_activity_stock_product_manager_pro_suttle_weight.setEnabled(true);
                    et_activity_stock_product_manager_pro_unit_price.setEnabled(true);
                    et_activity_stock_product_manager_pro_price.setEnabled(true);
                    et_activity_stock_product_manager_packing_unit_price.setEnabled(true);
                    et_activity_stock_product_manager_packing_price.setEnabled(true);
                    et_activity_stock_product_manager_artificial_unit_price.setEnabled(true);
                    et_activity_stock_product_manager_artificial_price.setEnabled(true);
                    et_activity_stock_product_manager_loss.setEnabled(true);
                    tv_activity_stock_product_manager_total_price_submit.setVisibility(View.VISIBLE);
                } else {
                    et_activity_stock_product_manager_pro_num.setEnabled(false);
                    et_activity_stock_product_manager_pro_rough_weight.setEnabled(true);
                    et_activity_stock_product_manager_pro_suttle_weight.setEnabled(true);
                    et_activity_stock_product_manager_pro_unit_price.setEnabled(true);
                    et_activity_stock_product_manager_pro_price.setEnabled(true);
                    et_activity_stock_product_manager_packing_unit_price.setEnabled(true);
                    et_activity_stock_product_manager_packing_price.setEnabled(true);
                    et_activity_stock_product_manager_artificial_unit_price.setEnabled(true);
                    et_activity_stock_product_manager_artificial_price.setEnabled(true);
                    et_activity_stock_product_manager_loss.setEnabled(true);
                    tv_activity_stock_product_manager_total_price_submit.setVisibility(View.VISIBLE);
                }
            }

            //判断监听
            if (currentGood != null && currentGood.getGoodsFlagText().equals("非标准品")) {
                et_activity_stock_product_manager_pro_num.addTextChangedListener(textWatcherUnNormalWithProNum);
                et_activity_stock_product_manager_pro_suttle_weight.addTextChangedListener(textWatcherUnNormalWithWeigth);
                et_activity_stock_product_manager_pro_num.removeTextChangedListener(textWatcherNormalTotal);
            } else {
                et_activity_stock_product_manager_pro_num.removeTextChangedListener(textWatcherUnNormalWithProNum);
                et_activity_stock_product_manager_pro_suttle_weight.removeTextChangedListener(textWatcherUnNormalWithWeigth);
                et_activity_stock_product_manager_pro_num.addTextChangedListener(textWatcherNormalTotal);
            }
        }
        // isFromIngoing decides whether the stock query button or the loss row is visible,
        // overriding the visibility set earlier in this method.
        if (isFromIngoing) {
            tf_common_top_banner_tv1.setVisibility(View.GONE);
            ll_activity_stock_product_manager_loss.setVisibility(View.VISIBLE);
        } else {
            tf_common_top_banner_tv1.setVisibility(View.VISIBLE);
            ll_activity_stock_product_manager_loss.setVisibility(View.GONE);
        }

    }

    //参数
    public static Bundle initParam(int resultCode, boolean isFromIngoing, int editType, int editIndex, UploadStockProModel proModel) {
        // Builds the extras that getParam reads back, so the keys must match in both places. Note
        // that isFromIngoing travels under "isFromCaigouIngoing".
        Bundle b = new Bundle();
        b.putInt("resultCode", resultCode);
        b.putBoolean("isFromCaigouIngoing", isFromIngoing);
        b.putInt("editType", editType);
        b.putInt("editIndex", editIndex);
        b.putParcelable("model", proModel);
        return b;
    }

    private void getParam() {
        resultCode = getIntent().getIntExtra("resultCode", 0);
        isFromIngoing = getIntent().getBooleanExtra("isFromCaigouIngoing", false);
        editType = getIntent().getIntExtra("editType", 0);
        // -1 marks a launch that supplied no index.
        editIndex = getIntent().getIntExtra("editIndex", -1);
        // A missing "model" extra yields null, which puts the screen in the empty, no-prefill
        // state.
        proModel = getIntent().getParcelableExtra("model");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tf_common_back:
                // Closes the keyboard before leaving; no result is set on this path.
                closeSoftInput();
                this.finish();
                break;
            case R.id.tv_activity_stock_product_manager_pro_type:
                showSelectGoodsType();
                break;
            case R.id.tv_activity_stock_product_manager_pro_name:
                // A product name can only be picked within a chosen type, because the name list is
                // loaded per type.
                if (currentType == null) {
                    ToastUtil.showToast(this, "请选择商品品类");
                } else {
                    showSelectGoodsName();
                }
                break;
            case R.id.tf_common_top_banner_tv1:
                // The stock query needs a product code, so it runs only after a product is chosen
                // or matched.
                if (currentGood != null) {
                    //查询库存
                    Api_query_stock_mng api = new Api_query_stock_mng(new NetworkTaskListner() {
                        @Override
                        public void onSuccess(Object result) {

                            try {
                                //解析库存信息
                                JSONObject object = new JSONObject(result.toString());
                                JSONObject data = object.optJSONObject("data");
                                JSONArray array = data.optJSONArray("list");
                                ArrayList<ProductStockMngModel> proStockList = new ArrayList<ProductStockMngModel>();
                                for (int i = 0; i < array.length(); i++) {
                                    proStockList.add((ProductStockMngModel) JsonParse.parseJson(array.getJSONObject(i), ProductStockMngModel.class));
                                }
                                // Skips the popup if one is already showing, so repeated taps do
                                // not stack windows.
                                if ((proStockPop == null || !proStockPop.isShowing())) {
                                    showProductStock(currentGood.getGoodsName(), proStockList);
                                }
                            } catch (Exception e) {
                                ToastUtil.showToast(StockProductManagerActivity.this, "库存数据异常");
                            }


                        }

                        @Override
                        public void onFail(int errorNo, String info) {
                            ToastUtil.showToast(StockProductManagerActivity.this, info);
                        }

                        @Override
                        public void onTokenTimeOut(boolean isRefreshToken) {

                        }
                    }, currentGood.getGoodsCode());
                    // Starts the request; the listener above receives the result.
                    api.excute();

                } else {
                    ToastUtil.showToast(this, "请选择商品");
                }
                break;
            case R.id.tv_activity_stock_product_manager_total_price_submit:
                //提交
                if (currentGood == null) {
                    ToastUtil.showToast(this, "请选择商品");
                } else if (et_activity_stock_product_manager_pro_num.getText().toString().replace(" ", "").equals("")) {
                    ToastUtil.showToast(this, "请输入商品数量");
                } else if (Double.parseDouble(et_activity_stock_product_manager_pro_num.getText().toString()) <= 0) {
                    ToastUtil.showToast(this, "商品数量应大于0");
                } else if (et_activity_stock_product_manager_pro_unit_price.getText().toString().replace(" ", "").equals("")) {
                    ToastUtil.showToast(this, "请输入商品单价或总价");
                } else {
                    //非标准品需校验毛重与净重
                    if (currentGood.getGoodsFlagText().equals("非标准品")) {
                        // Non-standard goods also need rough and net weights that are filled and
                        // above 0. Each break leaves the switch before the result is built.
                        if (et_activity_stock_product_manager_pro_rough_weight.getText().toString().replace(" ", "").equals("")) {
                            ToastUtil.showToast(this, "请输入商品总毛重");
                            break;
                        } else if (Double.parseDouble(et_activity_stock_product_manager_pro_rough_weight.getText().toString()) <= 0) {
                            ToastUtil.showToast(this, "商品总毛重应大于0");
                            break;
                        } else if (et_activity_stock_product_manager_pro_suttle_weight.getText().toString().replace(" ", "").equals("")) {
                            ToastUtil.showToast(this, "请输入商品总净重");
                            break;
                        } else if (Double.parseDouble(et_activity_stock_product_manager_pro_suttle_weight.getText().toString()) <= 0) {
                            ToastUtil.showToast(this, "商品总净重应大于0");
                            break;
                        }
                    }
                    Intent resultIntent = new Intent();
                    // Values are sent as the raw field strings. The total has its "￥" prefix
                    // removed, and editIndex tells the caller which row to replace.
                    resultIntent.putExtra("pro_code", currentGood.getGoodsCode())
                            .putExtra("pro_num", et_activity_stock_product_manager_pro_num.getText().toString())
                            .putExtra("pro_price", et_activity_stock_product_manager_pro_price.getText().toString())
                            .putExtra("packing_unit_price", et_activity_stock_product_manager_packing_unit_price.getText().toString())
                            .putExtra("packing_price", et_activity_stock_product_manager_packing_price.getText().toString())
                            .putExtra("artificial_unit_price", et_activity_stock_product_manager_artificial_unit_price.getText().toString())
                            .putExtra("artificial_price", et_activity_stock_product_manager_artificial_price.getText().toString())
                            .putExtra("totalPrice", tv_activity_stock_product_manager_total_price.getText().toString().replace("￥", ""))
                            .putExtra("editIndex", editIndex);
                    if (currentGood.getGoodsFlagText().equals("非标准品")) {

                        // Non-standard lines put the loss under wastWei and clear wastNum.
                        // pro_ave_price is the value per item: unit × net weight ÷ quantity,
                        // rounded to 2 places. For example 3 × 50 ÷ 4 = 37.5 becomes "37.5".
                        resultIntent.putExtra("wastWei", et_activity_stock_product_manager_loss.getText().toString())
                                .putExtra("wastNum", "")
                                .putExtra("pro_rough_weight", et_activity_stock_product_manager_pro_rough_weight.getText().toString())
                                .putExtra("pro_suttle_weight", et_activity_stock_product_manager_pro_suttle_weight.getText().toString())
                                .putExtra("pro_unit_price", et_activity_stock_product_manager_pro_unit_price.getText().toString())
                                .putExtra("pro_ave_price", Math.round((Double.parseDouble(et_activity_stock_product_manager_pro_unit_price.getText().toString()) *
                                        Double.parseDouble(et_activity_stock_product_manager_pro_suttle_weight.getText().toString()) /
                                        Double.parseDouble(et_activity_stock_product_manager_pro_num.getText().toString())) * 100) / 100.0 + "");

                    } else {
                        // Standard lines put the loss under wastNum, clear every weight field and
                        // pro_unit_price, and send the unit price itself as pro_ave_price.
                        resultIntent.putExtra("wastNum", et_activity_stock_product_manager_loss.getText().toString())
                                .putExtra("wastWei", "")
                                .putExtra("pro_rough_weight", "")
                                .putExtra("pro_suttle_weight", "").putExtra("pro_unit_price", "")
                                .putExtra("pro_ave_price", et_activity_stock_product_manager_pro_unit_price.getText().toString());
                    }
                    // Loss value = loss × unit price with no rounding, e.g. 2 × 3.5 gives "7.0". A
                    // blank loss sends an empty string.
                    if (et_activity_stock_product_manager_loss.getText().toString().equals("")) {
                        resultIntent.putExtra("wastPrice", "");
                    } else {
                        resultIntent.putExtra("wastPrice", Double.parseDouble(et_activity_stock_product_manager_loss.getText().toString()) *
                                Double.parseDouble(et_activity_stock_product_manager_pro_unit_price.getText().toString()) + "");
                    }

                    // Sets the caller's resultCode, closes the keyboard, and then finishes the
                    // screen.
                    setResult(resultCode, resultIntent);
                    closeSoftInput();
                    finish();
                }
                break;
            default:
                break;
        }

    }

    //自动计算单品总价
    private void countTotalPrice() {
        // A blank quantity shows ￥0.00 whatever the price fields hold. Otherwise product price,
        // packing fee and labour fee are added, each blank counting as 0, and rounded to 2 places.
        // For example 10 + 2.5 + 0 shows ￥ plus Util.getNumWithFormat("12.5").
        if (et_activity_stock_product_manager_pro_num.getText().toString().equals("")) {
            tv_activity_stock_product_manager_total_price.setText("￥0.00");
        } else {
            double pro_price = et_activity_stock_product_manager_pro_price.getText().toString().equals("") ? 0 : Double.parseDouble(et_activity_stock_product_manager_pro_price.getText().toString());
            double packing_price = et_activity_stock_product_manager_packing_price.getText().toString().equals("") ? 0 : Double.parseDouble(et_activity_stock_product_manager_packing_price.getText().toString());
            double artificial_price = et_activity_stock_product_manager_artificial_price.getText().toString().equals("") ? 0 : Double.parseDouble(et_activity_stock_product_manager_artificial_price.getText().toString());
            double total = pro_price + packing_price + artificial_price;
            total = Math.round(total * 100) / 100.0;
            tv_activity_stock_product_manager_total_price.setText("￥" + Util.getNumWithFormat(total + ""));
        }
    }

    //输入控件的使能设置
    private void setupInputEnable(boolean enable) {
        // The quantity field is not in this list, so it stays editable and the user can enter it
        // before anything else.
        et_activity_stock_product_manager_pro_rough_weight.setEnabled(enable);
        et_activity_stock_product_manager_pro_suttle_weight.setEnabled(enable);
        et_activity_stock_product_manager_pro_unit_price.setEnabled(enable);
        et_activity_stock_product_manager_pro_price.setEnabled(enable);
        et_activity_stock_product_manager_packing_unit_price.setEnabled(enable);
        et_activity_stock_product_manager_packing_price.setEnabled(enable);
        et_activity_stock_product_manager_artificial_unit_price.setEnabled(enable);
        et_activity_stock_product_manager_artificial_price.setEnabled(enable);
        et_activity_stock_product_manager_loss.setEnabled(enable);

        // Each call replaces the click listener on eight fields. The enabled path installs a
        // listener that does nothing, which overwrites the toast listener from the disabled path.
        if (enable) {
            //enable,解除
            View.OnClickListener noticeClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            };
            et_activity_stock_product_manager_pro_rough_weight.setOnClickListener(noticeClick);
            et_activity_stock_product_manager_pro_suttle_weight.setOnClickListener(noticeClick);
            et_activity_stock_product_manager_pro_unit_price.setOnClickListener(noticeClick);
            et_activity_stock_product_manager_pro_price.setOnClickListener(noticeClick);
            et_activity_stock_product_manager_packing_unit_price.setOnClickListener(noticeClick);
            et_activity_stock_product_manager_packing_price.setOnClickListener(noticeClick);
            et_activity_stock_product_manager_artificial_unit_price.setOnClickListener(noticeClick);
            et_activity_stock_product_manager_artificial_price.setOnClickListener(noticeClick);
        } else {
            //无效，加上一个监听
            View.OnClickListener noticeClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This listener prompts for a quantity first and is attached only while the
                    // fields are disabled.
                    ToastUtil.showToast(StockProductManagerActivity.this, "请输入商品数量");
                }
            };
            et_activity_stock_product_manager_pro_rough_weight.setOnClickListener(noticeClick);
            et_activity_stock_product_manager_pro_suttle_weight.setOnClickListener(noticeClick);
            et_activity_stock_product_manager_pro_unit_price.setOnClickListener(noticeClick);
            et_activity_stock_product_manager_pro_price.setOnClickListener(noticeClick);
            et_activity_stock_product_manager_packing_unit_price.setOnClickListener(noticeClick);
            et_activity_stock_product_manager_packing_price.setOnClickListener(noticeClick);
            et_activity_stock_product_manager_artificial_unit_price.setOnClickListener(noticeClick);
            et_activity_stock_product_manager_artificial_price.setOnClickListener(noticeClick);
        }

    }

    //相互计算
    private void setupCountTextWatcher(final EditText unitEt, final EditText totalEt, final EditText centerEt) {
        //两个editText，互相计算。
        unitTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The unit watcher acts only while its own field is focused. When the unit or the
                // multiplier field is blank, the total is cleared. Otherwise total = round(unit ×
                // multiplier × 100) / 100, so 2.35 × 3 gives 7.05. Setting totalEt here fires the
                // total watcher, which ignores it because totalEt is not focused.
                if (unitEt.hasFocus()) {
                    if (s.toString().equals("")) {
                        totalEt.setText("");
                    } else if (centerEt.getText().toString().replace(" ", "").equals("")) {
                        totalEt.setText("");
                    } else {
                        totalEt.setText(Util.getNumWithFormat(
                                Math.round((Double.parseDouble(s.toString()) * Double.parseDouble(centerEt.getText().toString())) * 100) / 100.0 + ""));
                    }
                    countTotalPrice();
                }
            }
        };
        // The total watcher is the mirror of the unit watcher: unit = round(total ÷ multiplier ×
        // 100) / 100. For example 10 ÷ 3 = 3.333 becomes 3.33. The focus test again stops the two
        // watchers from feeding each other.
        totalTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (totalEt.hasFocus()) {
                    if (s.toString().equals("")) {
                        unitEt.setText("");
                    } else if (centerEt.getText().toString().replace(" ", "").equals("")) {
                        unitEt.setText("");
                    } else {
                        unitEt.setText(Util.getNumWithFormat(
                                Math.round(Double.parseDouble(s.toString()) / Double.parseDouble(centerEt.getText().toString()) * 100) / 100.0 + ""));
                    }
                    countTotalPrice();
                }
            }
        };
        // Each call attaches a new pair. Earlier pairs stay on their fields unless they are
        // removed through the two fields above, which keep only the newest pair.
        unitEt.addTextChangedListener(unitTextWatcher);
        totalEt.addTextChangedListener(totalTextWatcher);
    }

    //选择商品类别弹窗
    private void showSelectGoodsType() {
        // The dialog marks row 0 as checked, but tempType stays null until a row is actually
        // tapped. Confirming without a tap therefore falls back to the first type.
        String[] selectStr = new String[goodTyleList.size()];
        for (int i = 0; i < goodTyleList.size(); i++) {
            selectStr[i] = goodTyleList.get(i).getText();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择商品品类");
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                tempType = null;
            }
        });
        builder.setSingleChoiceItems(selectStr, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Remembers the tapped row; nothing changes on screen until "确定" is pressed.
                tempType = goodTyleList.get(which);
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (tempType == null) {
                    // Falls back to the first type. With an empty list, currentType stays null and
                    // nothing below is changed.
                    currentType = goodTyleList.size() > 0 ? goodTyleList.get(0) : null;
                } else {
                    currentType = tempType;
                    tempType = null;
                }
                if (currentType != null) {
                    // A new type clears the chosen product and greys the stock query button. The
                    // name and unit labels are reset, so a name must be picked again.
                    currentGood = null;
                    tf_common_top_banner_tv1.setTextColor(getResources().getColor(R.color.ddjk_color_ABABAB));
                    tv_activity_stock_product_manager_pro_name.setText("请选择商品品名");
                    tv_activity_stock_product_manager_pro_unit.setText("规格");
                    tv_activity_stock_product_manager_pro_type.setText(currentType.getText());
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tempType = null;
            }
        });
        builder.show();

    }


    //选择商品名称
    private void showSelectGoodsName() {
        // Reloads goodInfoList for the current type every time, so the rows shown always belong to
        // that type.
        initBaseGoodsData(currentType.getId());
        String[] selectStr = new String[goodInfoList.size()];
        for (int i = 0; i < goodInfoList.size(); i++) {
            selectStr[i] = goodInfoList.get(i).getGoodsName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择商品品类");
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                tempCurrentGood = null;
            }
        });
        builder.setSingleChoiceItems(selectStr, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Remembers the tapped product until the dialog is confirmed.
                tempCurrentGood = goodInfoList.get(which);
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (tempCurrentGood == null) {
                    // Same fallback as the type dialog: no tap means the first product of the
                    // type, and an empty list leaves currentGood null.
                    currentGood = goodInfoList.size() > 0 ? goodInfoList.get(0) : null;
                } else {
                    currentGood = tempCurrentGood;
                    tempCurrentGood = null;
                }
                if (currentGood != null) {
                    // Choosing a product turns the stock query button blue and fills in its name
                    // and unit label.
                    tf_common_top_banner_tv1.setTextColor(getResources().getColor(R.color.ddjk_color_1789fb));
                    tv_activity_stock_product_manager_pro_name.setText(currentGood.getGoodsName());
                    tv_activity_stock_product_manager_pro_unit.setText(currentGood.getGoodsFormatText());
                    // Non-standard goods show the weight rows and link the product price to net
                    // weight. They also use the quantity watchers that leave the product price
                    // alone.
                    if (currentGood.getGoodsFlagText().equals("非标准品")) {
                        ll_activity_stock_product_manager_pro_rough_weight.setVisibility(View.VISIBLE);
                        ll_activity_stock_product_manager_pro_suttle_weight.setVisibility(View.VISIBLE);
                        tv_activity_stock_product_manager_pro_unit_price_title.setText("单价（元/斤）");
                        tv_activity_stock_product_manager_wast_title.setText("损耗（斤）");
                        //重新注册单价与总价的观察者
                        et_activity_stock_product_manager_pro_unit_price.removeTextChangedListener(unitTextWatcher);
                        et_activity_stock_product_manager_pro_price.removeTextChangedListener(totalTextWatcher);
                        setupCountTextWatcher(et_activity_stock_product_manager_pro_unit_price, et_activity_stock_product_manager_pro_price, et_activity_stock_product_manager_pro_suttle_weight);
                        et_activity_stock_product_manager_pro_num.addTextChangedListener(textWatcherUnNormalWithProNum);
                        et_activity_stock_product_manager_pro_suttle_weight.addTextChangedListener(textWatcherUnNormalWithWeigth);
                        et_activity_stock_product_manager_pro_num.removeTextChangedListener(textWatcherNormalTotal);
                    } else {
                        ll_activity_stock_product_manager_pro_rough_weight.setVisibility(View.GONE);
                        ll_activity_stock_product_manager_pro_suttle_weight.setVisibility(View.GONE);
                        // Standard goods hide the weight rows and clear the weights, so old weight
                        // values are not sent with the result.
                        et_activity_stock_product_manager_pro_suttle_weight.setText("");
                        et_activity_stock_product_manager_pro_rough_weight.setText("");
                        tv_activity_stock_product_manager_pro_unit_price_title.setText("单价（元）");
                        tv_activity_stock_product_manager_wast_title.setText("损耗（件）");
                        //重新注册单价与总价的观察者
                        et_activity_stock_product_manager_pro_unit_price.removeTextChangedListener(unitTextWatcher);
                        et_activity_stock_product_manager_pro_price.removeTextChangedListener(totalTextWatcher);
                        setupCountTextWatcher(et_activity_stock_product_manager_pro_unit_price, et_activity_stock_product_manager_pro_price, et_activity_stock_product_manager_pro_num);
                        et_activity_stock_product_manager_pro_num.removeTextChangedListener(textWatcherUnNormalWithProNum);
                        et_activity_stock_product_manager_pro_suttle_weight.removeTextChangedListener(textWatcherUnNormalWithWeigth);
                        et_activity_stock_product_manager_pro_num.addTextChangedListener(textWatcherNormalTotal);
                    }
                    // With a product now chosen, inputs open only if a quantity was already typed.
                    if (!et_activity_stock_product_manager_pro_num.getText().toString().equals("")) {
                        setupInputEnable(true);
                    } else {
                        setupInputEnable(false);
                    }
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tempCurrentGood = null;
            }
        });
        builder.show();
    }

    /**
     * Kept so the stock query can check whether a popup is already showing before opening another.
     */
    PopupWindow proStockPop;

    //弹出商品库存
    private void showProductStock(String proName, ArrayList<ProductStockMngModel> proStockList) {
        // Sized from Util.getScreenInfo: two thirds of the first reading and half of the second. A
        // transparent background drawable is set alongside setOutsideTouchable so that touches
        // outside can dismiss the popup.
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.pop_layout_product_manager_stock, null);
        proStockPop = new PopupWindow(contentView, Util.getScreenInfo(true, context) * 2 / 3, Util.getScreenInfo(false, context) / 2, true);
        proStockPop.setContentView(contentView);
        proStockPop.setFocusable(true);
        proStockPop.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        proStockPop.setBackgroundDrawable(dw);
        //居中显示
        proStockPop.showAtLocation((View) findViewById(R.id.rl_activity_stock_product_manager), Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        TextView tv_pop_layout_product_manager_stock_title = (TextView) contentView.findViewById(R.id.tv_pop_layout_product_manager_stock_title);
        // Titled with the product name, followed by one row per stock record from the query.
        tv_pop_layout_product_manager_stock_title.setText(proName + "库存数量");
        ListView lv_pop_layout_product_manager_stock = (ListView) contentView.findViewById(R.id.lv_pop_layout_product_manager_stock);
        lv_pop_layout_product_manager_stock.setAdapter(new myProStockAdapter(proStockList));
        //背景变暗
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the screen behind the popup to alpha 0.6. The dismiss listener below sets alpha
        // back to 1.
        params.alpha = 0.6f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
        proStockPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }


    //库存列表适配器
    public class myProStockAdapter extends BaseAdapter {

        /**
         * Holds the list it was given; each row shows one entry's network name and goods count.
         */
        ArrayList<ProductStockMngModel> stockList;

        public myProStockAdapter(ArrayList<ProductStockMngModel> stockList) {
            this.stockList = stockList;
        }

        @Override
        public int getCount() {
            return stockList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the stock record; nothing here reads the
            // item.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call and fills its title and count from the record at
            // this position.
            View view = View.inflate(StockProductManagerActivity.this, R.layout.item_pop_product_manager_stock, null);
            TextView tv_item_pop_product_manager_stock_title = (TextView) view.findViewById(R.id.tv_item_pop_product_manager_stock_title);
            TextView tv_item_pop_product_manager_stock_num = (TextView) view.findViewById(R.id.tv_item_pop_product_manager_stock_num);
            tv_item_pop_product_manager_stock_title.setText(stockList.get(position).getNetName());
            tv_item_pop_product_manager_stock_num.setText(stockList.get(position).getGoodsNum());
            return view;
        }
    }
}
