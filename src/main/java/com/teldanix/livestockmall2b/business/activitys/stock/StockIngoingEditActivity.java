/*
 * Lets the user edit and submit an inbound stock document of one of two types, reusing the review
 * screen's layout. getParam reads the type code and order id. initView then loads either the
 * production fragment (mode 0) or the transfer fragment (mode 3) and shows a 入库 submit button, and
 * onClick forwards a submit tap to that same fragment's setupSubmit. The fragment reports its
 * total through priceListener, and showNotice flashes a message in the notice bar for three
 * seconds. Both the toolbar back arrow and the hardware back key ask for confirmation before the
 * screen closes.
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
import com.teldanix.livestockmall2b.business.activitys.stock.fragments.StockIngoingDetailDiaoboFragment;
import com.teldanix.livestockmall2b.business.activitys.stock.fragments.StockIngoingDetailShengchanFragment;
import com.teldanix.livestockmall2b.business.activitys.stock.listener.OnPriceChangeListener;
import com.teldanix.livestockmall2b.business.base.BaseActivity;
import com.teldanix.livestockmall2b.business.common.ToastUtil;
import com.teldanix.livestockmall2b.business.common.Util;

/**
 * 入库单编辑
 */
public class StockIngoingEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These are the same codes as StockCheckActivity's 0006 and 0008, so a batchType taken from
     * there selects the matching inbound form here.
     */
    public static final String STOCK_INGOING_SHENGCHAN = "0006";
    public static final String STOCK_INGOING_DIAOBO = "0008";
    private RelativeLayout rl_activity_stock_check_notice;
    private ImageView tf_common_back;
    private TextView tf_common_title;
    private TextView tv_activity_stock_check_type_title;
    private TextView tv_activity_stock_check_type;
    private TextView tv_activity_stock_check_submit;
    private TextView tv_activity_stock_check_submit_price;
    private TextView tv_activity_stock_check_notice;
    private ScrollView sv_activity_stock_check;

    private String orderId;
    private String batchType;
    /**
     * initView sets only the field that matches batchType, and the other stays null. onClick
     * switches on the same batchType, so it reaches the same fragment that initView created.
     */
    private StockIngoingDetailShengchanFragment fragment1;
    private StockIngoingDetailDiaoboFragment fragment2;

    /**
     * Receives the running total from the loaded fragment and writes it after a yuan sign,
     * formatted by Util.getNumWithFormat.
     */
    OnPriceChangeListener priceListener = new OnPriceChangeListener() {
        @Override
        public void onPriceChange(float price) {
            tv_activity_stock_check_submit_price.setText("￥ " + Util.getNumWithFormat(price + ""));
        }
    };

    // message 1 hides the notice bar
    Handler mHandler = new Handler() {
        // Created without a Looper argument in a field initializer, the Handler binds to the
        // thread that constructs the activity, so the hide runs on the UI thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    rl_activity_stock_check_notice.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_check);

        findView();
        getParam();
        initView();
    }

    /**
     * Uses the same keys that getParam reads, so it is meant for the launching Intent's extras.
     */
    public static Bundle initParam(String batchType, String orderId) {
        Bundle b = new Bundle();
        b.putString("batchType", batchType);
        b.putString("orderId", orderId);
        return b;
    }
    private void getParam() {
        batchType = getIntent().getStringExtra("batchType");
        orderId = getIntent().getStringExtra("orderId");
    }

    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        tv_activity_stock_check_type_title = (TextView) findViewById(R.id.tv_activity_stock_check_type_title);
        tv_activity_stock_check_type = (TextView) findViewById(R.id.tv_activity_stock_check_type);
        tv_activity_stock_check_submit_price = (TextView) findViewById(R.id.tv_activity_stock_check_submit_price);
        tv_activity_stock_check_submit = (TextView) findViewById(R.id.tv_activity_stock_check_submit);
        tv_activity_stock_check_notice = (TextView) findViewById(R.id.tv_activity_stock_check_notice);
        rl_activity_stock_check_notice = (RelativeLayout) findViewById(R.id.rl_activity_stock_check_notice);
        sv_activity_stock_check = (ScrollView) findViewById(R.id.sv_activity_stock_check);
    }

    /**
     * The header, type label and submit button are set the same way for both types; only the type
     * name and the fragment depend on batchType.
     */
    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_back.setImageResource(R.mipmap.ic_back);
        tf_common_back.setOnClickListener(this);
        tf_common_title.setText("入库单");
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));
        tv_activity_stock_check_type_title.setText("入库类型");
        tv_activity_stock_check_submit.setVisibility(View.VISIBLE);
        tv_activity_stock_check_submit.setText("入库");

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // A null batchType makes this switch throw NullPointerException, so the Intent must carry
        // it. Transfer (0008) loads its fragment with mode 3 and production (0006) with mode 0;
        // any other code shows placeholders and a 数据异常 toast and loads nothing.
        switch (batchType) {
            case STOCK_INGOING_DIAOBO:
                tv_activity_stock_check_type.setText("调拨入库");
                fragment2 = new StockIngoingDetailDiaoboFragment();
                fragment2.setArguments(StockIngoingDetailDiaoboFragment.initParam(3, orderId));
                fragment2.setPriceListener(priceListener);
                transaction.replace(R.id.fl_activity_stock_check, fragment2);
                transaction.commit();
                break;
            case STOCK_INGOING_SHENGCHAN:
                tv_activity_stock_check_type.setText("生产入库");
                fragment1 = new StockIngoingDetailShengchanFragment();
                fragment1.setArguments(StockIngoingDetailShengchanFragment.initParam(0, orderId));
                fragment1.setPriceListener(priceListener);
                transaction.replace(R.id.fl_activity_stock_check, fragment1);
                transaction.commit();
                break;
            default:
                tf_common_title.setText("标题");
                tv_activity_stock_check_type.setText("");
                ToastUtil.showToast(this, "数据异常");
                break;
        }

        // The submit listener is attached after the switch, so it is set even when the default
        // case ran.
        tv_activity_stock_check_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tf_common_back:
                closeSoftInput();
                // The prompt names the document type; for a code outside the two cases it stays
                // empty.
                String noticeStr = "";
                switch (batchType) {
                    case STOCK_INGOING_DIAOBO:
                        noticeStr = "是否取消调拨入库？";
                        break;
                    case STOCK_INGOING_SHENGCHAN:
                        noticeStr = "是否取消生产入库？";
                        break;
                }
                // finish() is called only from onConfirm; nothing else here closes the screen.
                showAlertDialog(new OnDialogDismissListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                }, noticeStr);
                break;

            case R.id.tv_activity_stock_check_submit:
                // Delegates submission to the fragment that initView created for this batchType.
                switch (batchType) {
                    case STOCK_INGOING_DIAOBO:
                        fragment2.setupSubmit();
                        break;
                    case STOCK_INGOING_SHENGCHAN:
                        fragment1.setupSubmit();
                        break;
                }
                break;
        }
    }

    /**
     * Clearing any pending hide and restarting the timer keeps each notice up for a full three
     * seconds: with a notice at 0 s and another at 2 s, the bar hides at 5 s, not at 3 s.
     */
    public void showNotice(String notice) {
        if (mHandler.hasMessages(1)) {
            mHandler.removeMessages(1);
        }
        rl_activity_stock_check_notice.setVisibility(View.VISIBLE);
        tv_activity_stock_check_notice.setText(notice);
        mHandler.sendEmptyMessageDelayed(1, 3000);
    }

    public void reloacationSV(int xlocation, int ylocation) {
        closeSoftInput();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = true;
        if(keyCode == KeyEvent.KEYCODE_BACK){
            closeSoftInput();
            String noticeStr = "";
            switch (batchType) {
                case STOCK_INGOING_DIAOBO:
                    noticeStr = "是否取消调拨入库？";
                    break;
                case STOCK_INGOING_SHENGCHAN:
                    noticeStr = "是否取消生产入库？";
                    break;
            }
            showAlertDialog(new OnDialogDismissListener() {
                @Override
                public void onConfirm() {
                    finish();
                }
            }, noticeStr);
        }else{
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }
}
