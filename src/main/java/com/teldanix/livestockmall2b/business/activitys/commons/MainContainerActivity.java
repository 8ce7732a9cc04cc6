/*
 * Main screen that hosts four tab pages through MainTabbar, takes tab jumps from intents and
 * events, and loads base data at startup. onCreate builds the tab bar first, then registers with
 * EventBus, then starts two network loads. onNewIntent and JumpToSaleEvent both switch tabs
 * through the same tabbar. onStart and onStop forward to the tab bar so that only the visible page
 * is active. A static flag and a delayed handler message implement the press-back-twice-to-exit
 * behaviour.
 */
package com.teldanix.livestockmall2b.business.activitys.commons;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.base.BaseActivity;
import com.teldanix.livestockmall2b.business.common.FileUtil;
import com.teldanix.livestockmall2b.business.data.MessageEvent.JumpToSaleEvent;
import com.teldanix.livestockmall2b.business.data.model.BaseWasteType;
import com.teldanix.livestockmall2b.business.data.network.api.Api_query_list_dic;
import com.teldanix.livestockmall2b.business.data.network.api.NetworkTaskListner;
import com.teldanix.livestockmall2b.business.data.network.datamanager.LoadDataListener;
import com.teldanix.livestockmall2b.business.data.network.datamanager.contruction.QueryBaseGoodsInfo;
import com.teldanix.livestockmall2b.framework.webapi.tools.json.JsonParse;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainContainerActivity extends BaseActivity implements
        View.OnClickListener {
    MainTabbar tabbar;

    private int currentViewIndex;

    private TextView common_title;

    /**
     * The only message ever sent to this handler is the delayed one posted in exit, which clears
     * isExit and so closes the two-second window for a second back press.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    LayoutInflater inflater;

    private static boolean isExit = false;

    RelativeLayout mRelative;

    private int switchIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        init();

        // Registration comes after init, so the tabbar already exists when a JumpToSaleEvent
        // arrives.
        EventBus.getDefault().register(this);

        initBaseData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The INDEX extra uses -1 as its default, so an intent without the extra leaves the
        // current tab unchanged.
        int index = intent.getIntExtra("INDEX", -1);
        if (index != -1) {
            switchIndex = index;
            tabbar.switchTab(switchIndex);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        tabbar.onViewResume();
    }

    /**
     * POSTING delivers the event on the thread that posted it. Because switchTab changes views,
     * the event must be posted from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(JumpToSaleEvent event) {
        tabbar.switchTab(MainTabbar.MAIN_3);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        tabbar.onViewPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * 初始化组件
     */
    public void init() {
        inflater = LayoutInflater.from(this);
        mRelative = (RelativeLayout) findViewById(R.id.rl_activity_main);

        // The callback runs on every real tab change and records the index in currentViewIndex.
        tabbar = new MainTabbar(new MainTabbar.OnSwitchViewListener() {
            @Override
            public void onChangeView(int index) {
                currentViewIndex = index;
            }
        }, this);

        tabbar.switchTab(switchIndex);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * 按键事件，返回键触发退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so the normal back navigation of this activity
        // never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出
     */
    private void exit() {
        // The first press sets the flag, shows a toast, and schedules a reset after 2000 ms. A
        // second press before that reset deletes the files in the cache directory and ends the
        // process.
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(),
                    R.string.one_more_back_exist, Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            isExit = false;
            FileUtil.deleteFilesByDirectory(context.getCacheDir());
            System.exit(0);
        }
    }

    private void initBaseData() {
        new QueryBaseGoodsInfo(new LoadDataListener() {
            @Override
            public void onDataLoadSuccess(Object result) {

            }

            @Override
            public void onDataLoadFail(int errorNo, String info) {

            }
        }).run();
        Api_query_list_dic apiQueryListDic = new Api_query_list_dic(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    // Expects the shape {"dicts":{"WASTTYPE":[...]}}. If either key is missing,
                    // the chained call throws before any write, the catch block ends the sync, and
                    // the table is left unchanged.
                    JSONArray wastArray = jsonObject.optJSONObject("dicts").optJSONArray("WASTTYPE");
                    Dao<BaseWasteType, ?> dao = getHelper().getDao(BaseWasteType.class);
                    ArrayList<String> ids = new ArrayList<>();
                    for (int i = 0; i < wastArray.length(); i++) {
                        BaseWasteType model = (BaseWasteType) JsonParse.parseJson(wastArray.getJSONObject(i),BaseWasteType.class);
                        // Each received entry is inserted or updated by its id, and that id is
                        // collected to decide which local rows to keep.
                        dao.createOrUpdate(model);
                        ids.add(model.getId());
                    }
                    // Rows whose id was not in this reply are deleted. For example, if the local
                    // rows have ids A, B and C and the reply lists A and B, then A and B are
                    // updated and C is removed.
                    List<BaseWasteType> delArray = dao.queryBuilder().where().notIn("id", ids).query();
                    for (BaseWasteType delItem : delArray) {
                        delItem.delele();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFail(int errorNo, String info) {

            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        }, "08");
        apiQueryListDic.excute();
    }
}
