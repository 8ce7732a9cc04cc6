/*
 * Screen for entering a new stock-in record of the purchase type. It hosts one detail fragment in
 * a frame container, shows the running total that the fragment reports through a price listener,
 * and passes the submit tap on to that fragment. onCreate binds the views, then initView sets up
 * the header and labels and calls setupTypeSelect, which creates the fragment and attaches it.
 * Both the header back icon and the hardware back key ask for confirmation before the screen
 * closes. showNotice shows a banner that a handler message hides three seconds later.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.activitys.stock.fragments.StockIngoingDetailCaigouFragment;
import com.teldanix.livestockmall2b.business.activitys.stock.listener.OnPriceChangeListener;
import com.teldanix.livestockmall2b.business.base.BaseActivity;
import com.teldanix.livestockmall2b.business.common.Util;

public class StockIngoingNewActivity extends BaseActivity implements View.OnClickListener{

    private ImageView tf_common_back;
    private TextView tf_common_title;
    private TextView tv_activity_stock_outgoing_new;//入库类型
    private TextView tv_activity_stock_outgoing_new_type_diaobo;
    private TextView tv_activity_stock_outgoing_new_type_dingdan;//采购入库
    private TextView tv_activity_stock_outgoing_new_submit_price;//总金额
    private TextView tv_activity_stock_outgoing_new_submit;//提交
    private RelativeLayout rl_activity_stock_outgoing_new_notice;//提示
    private TextView tv_activity_stock_outgoing_new_notice;//提示

    private LinearLayout ll_activity_stock_outgoing_new_type_2;//不显示的入库类型
    private ScrollView sv_activity_stock_outgoing_new;

    /**
     * The only entry type defined. The submit switch in onClick and setupTypeSelect both branch on
     * it, and any other value falls to their empty default branches.
     */
    public static final int STOCK_NEW_TYPE_采购入库=0;
    /**
     * The currently selected entry type. It starts as purchase and is only ever set to that same
     * value.
     */
    private int defaultType=STOCK_NEW_TYPE_采购入库;

    /**
     * Created by setupTypeSelect, which initView calls before any click can arrive, so a submit
     * tap always finds a fragment here.
     */
    StockIngoingDetailCaigouFragment fragment1;
    /**
     * The fragment calls this with its total. The float is turned into a string, formatted by
     * Util.getNumWithFormat and shown after a currency sign; for example, 12.5 is passed to the
     * formatter as "12.5".
     */
    OnPriceChangeListener priceListener=new OnPriceChangeListener() {
        @Override
        public void onPriceChange(float price) {
            tv_activity_stock_outgoing_new_submit_price.setText("￥ "+ Util.getNumWithFormat(""+price));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_outgoing_new);
        // findView must run before initView, because initView reads every field that findView
        // fills in.
        findView();
        getParam();
        initView();
    }

    private void findView() {
/*顶部导航*/
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title=(TextView)findViewById(R.id.tf_common_title);
/*顶部导航*/
        tv_activity_stock_outgoing_new=(TextView)findViewById(R.id.tv_activity_stock_outgoing_new);
        tv_activity_stock_outgoing_new_type_diaobo=(TextView)findViewById(R.id.tv_activity_stock_outgoing_new_type_diaobo);
        tv_activity_stock_outgoing_new_type_dingdan=(TextView)findViewById(R.id.tv_activity_stock_outgoing_new_type_dingdan);
        tv_activity_stock_outgoing_new_submit_price=(TextView)findViewById(R.id.tv_activity_stock_outgoing_new_submit_price);
        tv_activity_stock_outgoing_new_submit=(TextView)findViewById(R.id.tv_activity_stock_outgoing_new_submit);
        rl_activity_stock_outgoing_new_notice=(RelativeLayout)findViewById(R.id.rl_activity_stock_outgoing_new_notice);
        tv_activity_stock_outgoing_new_notice=(TextView)findViewById(R.id.tv_activity_stock_outgoing_new_notice);
        ll_activity_stock_outgoing_new_type_2=(LinearLayout)findViewById(R.id.ll_activity_stock_outgoing_new_type_2);
        sv_activity_stock_outgoing_new=(ScrollView)findViewById(R.id.sv_activity_stock_outgoing_new);
    }

    private void initView() {
/*顶部导航*/
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_back.setImageResource(R.mipmap.ic_back);
        tf_common_back.setOnClickListener(this);
        tf_common_title.setText("入库单");
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));
/*顶部导航*/


        tv_activity_stock_outgoing_new.setText("入库类型");
        tv_activity_stock_outgoing_new_type_dingdan.setText("采购入库");
        tv_activity_stock_outgoing_new_type_dingdan.setOnClickListener(this);
        // INVISIBLE hides the transfer option but still keeps its space in the row. The second
        // type row below is set to GONE, so it takes no space at all.
        tv_activity_stock_outgoing_new_type_diaobo.setVisibility(View.INVISIBLE);
        tv_activity_stock_outgoing_new_submit.setText("入库");
        tv_activity_stock_outgoing_new_submit.setOnClickListener(this);
        ll_activity_stock_outgoing_new_type_2.setVisibility(View.GONE);

        // Attaches the fragment for the starting type. Without this call the container stays empty
        // and fragment1 stays null.
        setupTypeSelect(defaultType);
    }

    /**
     * Returns an empty bundle, because this screen reads no extras; getParam is empty to match.
     */
    public static Bundle initParam() {
        Bundle b = new Bundle();
        return b;
    }

    private void getParam() {

    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_activity_stock_outgoing_new_type_dingdan:
                // setupTypeSelect always replaces the fragment with a new instance. This guard
                // keeps a tap on the type that is already selected from throwing away the fragment
                // that holds the current entry.
                if (defaultType!=STOCK_NEW_TYPE_采购入库) {
                    defaultType=STOCK_NEW_TYPE_采购入库;
                    setupTypeSelect(defaultType);
                }
                break;
            case R.id.tv_activity_stock_outgoing_new_submit://入库
                switch (defaultType) {
                    case STOCK_NEW_TYPE_采购入库:
                        // Submission is left entirely to the fragment, which owns the entered
                        // data.
                        fragment1.setupSubmit();
                        break;
                    default:
                        break;
                }
                break;
            case R.id.tf_common_back:
                // The keyboard is closed first so that the confirm dialog is not covered. Only the
                // confirm callback finishes the screen; dismissing the dialog keeps the entry.
                closeSoftInput();
                showAlertDialog(new OnDialogDismissListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                },"是否取消入库？");
                break;
            default:
                break;
        }
    }
    private void setupTypeSelect(int type) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        switch (type) {
            case STOCK_NEW_TYPE_采购入库:
                tv_activity_stock_outgoing_new_type_dingdan.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_outgoing_new_check, 0, 0, 0);
                fragment1 = new StockIngoingDetailCaigouFragment();
                // The fragment gets arguments built from 0 and null by its own initParam. It also
                // gets the price listener, so totals reach the bottom bar.
                fragment1.setArguments(StockIngoingDetailCaigouFragment.initParam(0,null));
                fragment1.setPriceListener(priceListener);
                // replace removes whatever fragment is already in the container. commit runs the
                // change asynchronously, not at once.
                transaction.replace(R.id.fl_activity_stock_outgoing_new,fragment1);
                transaction.commit();
                break;
            default:
                break;
        }
    }

    /**
     * Any pending hide message is removed first, so each notice gets its full three seconds. For
     * example, with notices at 0 s and 2 s, the banner hides at 5 s, not at 3 s.
     */
    public void showNotice(String notice) {
        if (mHandler.hasMessages(1)) {
            mHandler.removeMessages(1);
        }
        rl_activity_stock_outgoing_new_notice.setVisibility(View.VISIBLE);
        tv_activity_stock_outgoing_new_notice.setText(notice);
        mHandler.sendEmptyMessageDelayed(1,3000);
    }



    /**
     * Created when the activity is constructed, so it is bound to the main thread's looper and can
     * touch views. Message 1 hides the notice banner.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    rl_activity_stock_outgoing_new_notice.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Only closes the soft keyboard; the coordinates are not read.
     */
    public void reloacationSV(int xLocation, int yLocation) {
        closeSoftInput();
    }

    // 重写系统返回上一个activity事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default finish does not happen and only the
        // dialog can close the screen. Other keys go to the default handling.
        boolean b;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeSoftInput();
            showAlertDialog(new OnDialogDismissListener() {
                        @Override
                        public void onConfirm() {
                            finish();
                        }
                    },
                    "是否取消入库？");
            b = true;

        } else {
            b =  super.onKeyDown(keyCode, event);
        }
        return b;
    }

}
