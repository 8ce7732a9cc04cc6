/*
 * Runs a screen that loads one outgoing batch by the orderId from the launch intent, fills in the
 * receiver fields, and shows one of three fragments chosen by a type constant. onCreate binds
 * views, reads the intent extras, disables the type buttons and the submit button, then starts the
 * network query. Only a successful parse calls setupData, which enables those buttons and opens
 * the type given by jumpIndex. Each type switch builds a new fragment from the shared detailModel
 * and hands it priceListener so it can push totals into the submit bar. Submit is forwarded to the
 * fragment matching defaultType, and back asks for confirmation before finishing.
 */
package com.teldanix.livestockmall2b.business.activitys.stock;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.activitys.stock.fragments.StockOutgoingDetailSellChaidanFragment;
import com.teldanix.livestockmall2b.business.activitys.stock.fragments.StockOutgoingDetailSellChukuFragment;
import com.teldanix.livestockmall2b.business.activitys.stock.fragments.StockOutgoingDetailSellDiaoboFragment;
import com.teldanix.livestockmall2b.business.activitys.stock.listener.OnPriceChangeListener;
import com.teldanix.livestockmall2b.business.base.BaseActivity;
import com.teldanix.livestockmall2b.business.common.ToastUtil;
import com.teldanix.livestockmall2b.business.common.Util;
import com.teldanix.livestockmall2b.business.data.model.OutgoingDetailModel;
import com.teldanix.livestockmall2b.business.data.network.api.Api_query_leave_batch_detail;
import com.teldanix.livestockmall2b.business.data.network.api.NetworkTaskListner;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出库-发货
 */
public class StockOutgoingEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Type codes shared by initParam callers, jumpIndex, defaultType and every switch in this
     * class; 0 matches none of them, so it means no type is shown yet.
     */
    public static final int STOCK_SELL_TYPE_出库 = 1;
    public static final int STOCK_SELL_TYPE_调拨 = 2;
    public static final int STOCK_SELL_TYPE_拆单 = 3;
    private ImageView tf_common_back;
    private TextView tf_common_title;

    private TextView tv_activity_stock_outgoing_sell_new_type_outgoing;
    private TextView tv_activity_stock_outgoing_sell_new_type_allocate;
    private TextView tv_activity_stock_outgoing_sell_new_type_spilt;
    private TextView tv_activity_stock_outgoing_sell_new_rece_comp;
    private TextView tv_activity_stock_outgoing_sell_new_rece_addr;
    private TextView tv_activity_stock_outgoing_sell_new_rece_person;
    private TextView tv_activity_stock_outgoing_sell_new_rece_phone;
    private TextView tv_activity_stock_outgoing_sell_new_submit_price;
    private TextView tv_activity_stock_outgoing_sell_new_submit;
    private RelativeLayout rl_activity_stock_outgoing_sell_new_notice;
    private TextView tv_activity_stock_outgoing_sell_new_notice;
    private ScrollView sv_activity_stock_outgoing_sell_new;

    /**
     * Type currently shown; it stays 0 until setupData copies jumpIndex, so a back press before
     * loading ends reaches showAlertDialog with an empty prompt string.
     */
    private int defaultType = 0;
    private String orderId;
    /**
     * Type requested by the caller, STOCK_SELL_TYPE_出库 when the intent lacks the extra; a value
     * outside 1 to 3 leaves the frame empty after loading, since setupTypeSelect has no default
     * branch.
     */
    private int jumpIndex = 0;

    /**
     * Only the fragment of the shown type is the one on screen; the others keep the last instance
     * built for them, or stay null if that type was never opened.
     */
    private StockOutgoingDetailSellChukuFragment fragment1;
    private StockOutgoingDetailSellDiaoboFragment fragment2;
    private StockOutgoingDetailSellChaidanFragment fragment3;

    /**
     * Null until the query succeeds and parses; setupData and every fragment's arguments read it,
     * which is why the buttons stay disabled until then.
     */
    private OutgoingDetailModel detailModel = null;

    /**
     * Given to each fragment built in setupTypeSelect; the float is turned into a string before
     * formatting, so 12.5f reaches Util.getNumWithFormat as "12.5" and the result is prefixed with
     * the currency sign.
     */
    OnPriceChangeListener priceListener = new OnPriceChangeListener() {
        @Override
        public void onPriceChange(float price) {
            tv_activity_stock_outgoing_sell_new_submit_price.setText("￥ " + Util.getNumWithFormat(price + ""));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_outgoing_sell_new);
        // Order matters: views must be found before initView touches them, and getParam must set
        // orderId before loadData checks it.
        findView();
        getParam();
        initView();
        loadData();
    }

    /**
     * Builds the extras read in getParam, so these keys must stay identical to the ones read
     * there; index should be one of the STOCK_SELL_TYPE_ constants.
     */
    public static Bundle initParam(int index, String orderId) {
        Bundle b = new Bundle();
        b.putInt("jumpIndex", index);
        b.putString("orderId", orderId);
        return b;
    }

    private void getParam() {
        jumpIndex = getIntent().getIntExtra("jumpIndex", STOCK_SELL_TYPE_出库);
        orderId = getIntent().getStringExtra("orderId");
    }

    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        tv_activity_stock_outgoing_sell_new_type_outgoing = (TextView) findViewById(R.id.tv_activity_stock_outgoing_sell_new_type_outgoing);
        tv_activity_stock_outgoing_sell_new_type_allocate = (TextView) findViewById(R.id.tv_activity_stock_outgoing_sell_new_type_allocate);
        tv_activity_stock_outgoing_sell_new_type_spilt = (TextView) findViewById(R.id.tv_activity_stock_outgoing_sell_new_type_spilt);
        tv_activity_stock_outgoing_sell_new_rece_comp = (TextView) findViewById(R.id.tv_activity_stock_outgoing_sell_new_rece_comp);
        tv_activity_stock_outgoing_sell_new_rece_addr = (TextView) findViewById(R.id.tv_activity_stock_outgoing_sell_new_rece_addr);
        tv_activity_stock_outgoing_sell_new_rece_person = (TextView) findViewById(R.id.tv_activity_stock_outgoing_sell_new_rece_person);
        tv_activity_stock_outgoing_sell_new_rece_phone = (TextView) findViewById(R.id.tv_activity_stock_outgoing_sell_new_rece_phone);
        tv_activity_stock_outgoing_sell_new_submit_price = (TextView) findViewById(R.id.tv_activity_stock_outgoing_sell_new_submit_price);
        tv_activity_stock_outgoing_sell_new_submit = (TextView) findViewById(R.id.tv_activity_stock_outgoing_sell_new_submit);
        rl_activity_stock_outgoing_sell_new_notice = (RelativeLayout) findViewById(R.id.rl_activity_stock_outgoing_sell_new_notice);
        tv_activity_stock_outgoing_sell_new_notice = (TextView) findViewById(R.id.tv_activity_stock_outgoing_sell_new_notice);
        sv_activity_stock_outgoing_sell_new = (ScrollView) findViewById(R.id.sv_activity_stock_outgoing_sell_new);
    }

    /**
     * Type buttons and submit get their listener but start disabled; setupData is the only place
     * that enables them, so they stay inert if no orderId was given or loading fails.
     */
    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_back.setImageResource(R.mipmap.ic_back);
        tf_common_back.setOnClickListener(this);
        tf_common_title.setText("出库单");
        this.findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        this.findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));//白色

        tv_activity_stock_outgoing_sell_new_type_outgoing.setOnClickListener(this);
        tv_activity_stock_outgoing_sell_new_type_outgoing.setEnabled(false);
        tv_activity_stock_outgoing_sell_new_type_allocate.setOnClickListener(this);
        tv_activity_stock_outgoing_sell_new_type_allocate.setEnabled(false);
        tv_activity_stock_outgoing_sell_new_type_spilt.setOnClickListener(this);
        tv_activity_stock_outgoing_sell_new_type_spilt.setEnabled(false);
        tv_activity_stock_outgoing_sell_new_submit.setOnClickListener(this);
        tv_activity_stock_outgoing_sell_new_submit.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tf_common_back:
                closeSoftInput();
                String noticeStr = "";
                // The prompt depends on the shown type, and the screen finishes only from the
                // dialog's onConfirm, so any other way of closing the dialog keeps the screen
                // open.
                switch (defaultType) {
                    case STOCK_SELL_TYPE_出库:
                        noticeStr = "是否取消发货？";
                        break;
                    case STOCK_SELL_TYPE_调拨:
                        noticeStr = "是否取消调拨？";
                        break;
                    case STOCK_SELL_TYPE_拆单:
                        noticeStr = "是否取消拆单？";
                        break;
                }
                showAlertDialog(new OnDialogDismissListener() {
                    @Override
                    public void onConfirm() {
                        StockOutgoingEditActivity.this.finish();
                    }
                }, noticeStr);
                break;
            case R.id.tv_activity_stock_outgoing_sell_new_type_outgoing:
                // Clicking the type already shown does nothing, so its fragment and any input in
                // it are not rebuilt.
                if (defaultType != STOCK_SELL_TYPE_出库) {
                    defaultType = STOCK_SELL_TYPE_出库;
                    setupTypeSelect(defaultType);
                }
                break;
            case R.id.tv_activity_stock_outgoing_sell_new_type_allocate:
                if (defaultType != STOCK_SELL_TYPE_调拨) {
                    defaultType = STOCK_SELL_TYPE_调拨;
                    setupTypeSelect(defaultType);
                }
                break;
            case R.id.tv_activity_stock_outgoing_sell_new_type_spilt:
                if (defaultType != STOCK_SELL_TYPE_拆单) {
                    defaultType = STOCK_SELL_TYPE_拆单;
                    setupTypeSelect(defaultType);
                }
                break;
            case R.id.tv_activity_stock_outgoing_sell_new_submit:
                // The activity only forwards the click; the fragment of the shown type does the
                // actual submission.
                switch (defaultType) {
                    case STOCK_SELL_TYPE_出库:
                        fragment1.setupSubmit();
                        break;
                    case STOCK_SELL_TYPE_调拨:
                        fragment2.setupSubmit();
                        break;
                    case STOCK_SELL_TYPE_拆单:
                        fragment3.setupSubmit();
                        break;
                }
                break;
        }
    }

    private void loadData() {
        // Without an orderId no request is made and the screen stays with its buttons disabled.
        if (orderId != null) {
            ShowProgress();
            new Api_query_leave_batch_detail(new NetworkTaskListner() {
                @Override
                public void onSuccess(Object result) {
                    // Progress is hidden before parsing, so it goes away even when the parse below
                    // fails.
                    HideProgress();
                    Gson gson=new Gson();
                    try {
                        // Only the data object of the response is mapped onto OutgoingDetailModel;
                        // malformed text or a missing data key throws JSONException, which is
                        // printed and swallowed, so setupData never runs and the buttons stay
                        // disabled.
                        detailModel = gson.fromJson(new JSONObject(result.toString()).getJSONObject("data").toString(),OutgoingDetailModel.class);
                        setupData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(int errorNo, String info) {
                    // Failure only shows the server message; nothing is retried and the buttons
                    // remain disabled.
                    HideProgress();
                    ToastUtil.showToast(StockOutgoingEditActivity.this,info);
                }

                @Override
                public void onTokenTimeOut(boolean isTimeOut) {

                }
            },orderId).excute();
        }
    }

    /**
     * Receiver fields come straight from the model; the enabling below must happen only here
     * because every fragment and the submit path depend on detailModel.
     */
    private void setupData() {
        tv_activity_stock_outgoing_sell_new_rece_comp.setText(detailModel.getReceComName());
        tv_activity_stock_outgoing_sell_new_rece_addr.setText(detailModel.getReceAddr());
        tv_activity_stock_outgoing_sell_new_rece_person.setText(detailModel.getReceMan());
        tv_activity_stock_outgoing_sell_new_rece_phone.setText(detailModel.getRecePhone());

        tv_activity_stock_outgoing_sell_new_type_outgoing.setEnabled(true);
        tv_activity_stock_outgoing_sell_new_type_allocate.setEnabled(true);
        tv_activity_stock_outgoing_sell_new_type_spilt.setEnabled(true);
        tv_activity_stock_outgoing_sell_new_submit.setEnabled(true);

        // jumpIndex is applied only after the model exists, because each fragment is built from
        // detailModel.
        defaultType = jumpIndex;
        setupTypeSelect(jumpIndex);
    }

    /**
     * Each branch ticks one type icon, unticks the other two, and replaces the frame's content
     * with a newly created fragment carrying detailModel, so returning to a type discards earlier
     * input in it. Each branch commits its own transaction; an unknown select commits nothing.
     */
    private void setupTypeSelect(int select) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (select) {
            case STOCK_SELL_TYPE_出库:
                tv_activity_stock_outgoing_sell_new_type_outgoing.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_outgoing_new_check, 0, 0, 0);
                tv_activity_stock_outgoing_sell_new_type_allocate.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_outgoing_new_uncheck, 0, 0, 0);
                tv_activity_stock_outgoing_sell_new_type_spilt.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_outgoing_new_uncheck, 0, 0, 0);

                fragment1 = new StockOutgoingDetailSellChukuFragment();
                fragment1.setArguments(StockOutgoingDetailSellChukuFragment.initParam(detailModel));
                fragment1.setPriceListener(priceListener);
                // replace removes whatever fragment the frame holds, so only one type's fragment
                // is attached at a time.
                transaction.replace(R.id.fl_activity_stock_outgoing_sell_new, fragment1);
                transaction.commit();
                break;
            case STOCK_SELL_TYPE_调拨:
                tv_activity_stock_outgoing_sell_new_type_outgoing.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_outgoing_new_uncheck, 0, 0, 0);
                tv_activity_stock_outgoing_sell_new_type_allocate.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_outgoing_new_check, 0, 0, 0);
                tv_activity_stock_outgoing_sell_new_type_spilt.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_outgoing_new_uncheck, 0, 0, 0);
                fragment2 = new StockOutgoingDetailSellDiaoboFragment();
                fragment2.setArguments(StockOutgoingDetailSellDiaoboFragment.initParam(detailModel));
                fragment2.setPriceListener(priceListener);
                transaction.replace(R.id.fl_activity_stock_outgoing_sell_new, fragment2);
                transaction.commit();
                break;
            case STOCK_SELL_TYPE_拆单:
                tv_activity_stock_outgoing_sell_new_type_outgoing.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_outgoing_new_uncheck, 0, 0, 0);
                tv_activity_stock_outgoing_sell_new_type_allocate.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_outgoing_new_uncheck, 0, 0, 0);
                tv_activity_stock_outgoing_sell_new_type_spilt.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_outgoing_new_check, 0, 0, 0);

                fragment3 = new StockOutgoingDetailSellChaidanFragment();
                fragment3.setPriceListener(priceListener);
                fragment3.setArguments(StockOutgoingDetailSellDiaoboFragment.initParam(detailModel));
                transaction.replace(R.id.fl_activity_stock_outgoing_sell_new, fragment3);
                transaction.commit();
                break;
        }
    }

    /**
     * Shows the notice bar and hides it 3000 ms later through message 1 on mHandler. Pending
     * message 1 is removed first, so a second call restarts the full delay: calls at 0 ms and 2000
     * ms hide the bar at 5000 ms, not 3000 ms.
     */
    public void showNotice(String notice) {
        if (mHandler.hasMessages(1)) {
            mHandler.removeMessages(1);
        }
        rl_activity_stock_outgoing_sell_new_notice.setVisibility(View.VISIBLE);
        tv_activity_stock_outgoing_sell_new_notice.setText(notice);
        mHandler.sendEmptyMessageDelayed(1, 3000);
    }

    /**
     * Message 1 is the only one handled, and it only hides the notice bar set up by showNotice;
     * built without a Looper argument, it uses the Looper of the thread that constructs the
     * activity.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    rl_activity_stock_outgoing_sell_new_notice.setVisibility(View.GONE);
                    break;
            }
        }
    };

    public void reloacationSV(int xLocation, int yLocation) {
        closeSoftInput();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        // The hardware back key follows the same confirm-before-finish path as the title bar's
        // back button, and returning true stops the default handling from finishing the screen at
        // once; every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeSoftInput();
            String noticeStr = "";
            switch (defaultType) {
                case STOCK_SELL_TYPE_出库:
                    noticeStr = "是否取消发货？";
                    break;
                case STOCK_SELL_TYPE_调拨:
                    noticeStr = "是否取消调拨？";
                    break;
                case STOCK_SELL_TYPE_拆单:
                    noticeStr = "是否取消拆单？";
                    break;
            }
            showAlertDialog(new OnDialogDismissListener() {
                @Override
                public void onConfirm() {
                    StockOutgoingEditActivity.this.finish();
                }
            }, noticeStr);
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }
}
