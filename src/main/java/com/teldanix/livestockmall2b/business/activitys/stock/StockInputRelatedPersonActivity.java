/*
 * Customer picker that searches as the user types. After each edit a 500 ms delay is restarted,
 * and only when it runs out is the customer-list API called with the latest text. A successful
 * response replaces the rows of the list. Tapping a row returns that customer's name, phone,
 * company, an empty address and id to the caller through setResult, using the result code passed
 * in the launching intent, and then finishes.
 */
package com.teldanix.livestockmall2b.business.activitys.stock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.base.BaseActivity;
import com.teldanix.livestockmall2b.business.common.ToastUtil;
import com.teldanix.livestockmall2b.business.common.Util;
import com.teldanix.livestockmall2b.business.data.model.CustSelectModel;
import com.teldanix.livestockmall2b.business.data.network.api.Api_query_cust_list;
import com.teldanix.livestockmall2b.business.data.network.api.NetworkTaskListner;
import com.teldanix.livestockmall2b.business.widget.MyClearEditText;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockInputRelatedPersonActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created on the main thread, so the delayed search runs there and may update the adapter
     * directly.
     */
    private Handler handler = new Handler();
    private MyClearEditText mcet_activity_stock_input_related_id;
    private ListView lv_activity_stock_input_related_id;
    private MyAdapter myAdapter;
    /**
     * Backs the adapter and is indexed by list position in the item click handler. Each successful
     * response clears it and refills it.
     */
    private ArrayList<CustSelectModel> custList = new ArrayList<>();

    /**
     * Written in afterTextChanged and read when delayRun fires, so the query uses the text as it
     * stood after the last edit.
     */
    private String editString;

    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            loadData(editString);
        }
    };

    private ImageView tf_common_back;
    private TextView tf_common_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_input_related_id);

        findView();
        getParam();
        initView();
    }
    /**
     * Read from the intent by getParam and used unchanged as the code in setResult.
     */
    private int resultCode;

    private void findView() {
/*顶部导航*/
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title=(TextView)findViewById(R.id.tf_common_title);
/*顶部导航*/
        mcet_activity_stock_input_related_id = (MyClearEditText) findViewById(R.id.mcet_activity_stock_input_related_id);
        lv_activity_stock_input_related_id = (ListView) findViewById(R.id.lv_activity_stock_input_related_id);
    }

    private void initView() {
/*顶部导航*/
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_title.setText("收货人");
        tf_common_back.setImageResource(R.mipmap.ic_back);
        tf_common_back.setOnClickListener(this);
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));
/*顶部导航*/

        mcet_activity_stock_input_related_id.requestFocus();
        mcet_activity_stock_input_related_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (delayRun != null) {
                    //每次editText有变化的时候，则移除上次发出的延迟线程
                    handler.removeCallbacks(delayRun);
                }
                // Example: typing "a" at 0 ms and "b" at 200 ms cancels the first search, so one
                // query for "ab" runs at about 700 ms.
                editString = s.toString();
                //延迟500ms，如果不再输入字符，则执行该线程的run方法
                handler.postDelayed(delayRun, 500);
            }
        });

        myAdapter = new MyAdapter();
        lv_activity_stock_input_related_id.setAdapter(myAdapter);
        lv_activity_stock_input_related_id.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The address extra is always an empty string. The other extras come from the
                // tapped customer's model.
                Intent resultIntent = new Intent()
                        .putExtra("custName", custList.get(position).getUsrName())
                        .putExtra("custMp", custList.get(position).getUsrMp())
                        .putExtra("custComp", custList.get(position).getComName())
                        .putExtra("custAddress", "")
                        .putExtra("custId", custList.get(position).getId());
                // setResult must be called before finish, or the caller does not receive the
                // selection.
                setResult(resultCode, resultIntent);
                closeSoftInput();
                finish();
            }
        });

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tf_common_back:
                closeSoftInput();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the extras the caller passes in; the value is returned as this screen's result code.
     */
    public static Bundle initParam(int resultCode) {
        Bundle b = new Bundle();
        b.putInt("resultCode",resultCode);
        return b;
    }

    private void getParam() {
        // Falls back to 0 when the caller passed no code.
        resultCode=getIntent().getIntExtra("resultCode",0);
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return custList.size();
        }

        @Override
        public Object getItem(int position) {
            return custList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's id is its position, which matches its index in custList.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built on every call. Padding is 15 dp top and bottom, converted to
            // pixels by Util.dip2px, and the text size of 15 is in sp.
            TextView tv = new TextView(StockInputRelatedPersonActivity.this);
            tv.setTextColor(getResources().getColor(R.color.ddjk_color_999999));
            tv.setTextSize(15);
            tv.setPadding(0, (int) Util.dip2px(StockInputRelatedPersonActivity.this, 15), 0, (int) Util.dip2px(StockInputRelatedPersonActivity.this, 15));
            tv.setText(custList.get(position).getUsrName());
            return tv;
        }
    }

    /**
     * Each call starts a new request. Only a successful response changes the list; a failure just
     * shows the message from the server.
     */
    private void loadData(String ustName) {
        Api_query_cust_list api_query_cust_list = new Api_query_cust_list(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {

                custList.clear();
                try {
                    // The response is expected in the shape data.list, an array of objects. Each
                    // element is mapped by Gson to a CustSelectModel.
                    JSONObject jsonObject = new JSONObject(result.toString());
                    JSONArray list = jsonObject.getJSONObject("data").getJSONArray("list");
                    Gson gson = new Gson();
                    for (int i = 0; i < list.length(); i++) {
                        CustSelectModel custSelectModel = gson.fromJson(list.getJSONObject(i).toString(), CustSelectModel.class);
                        custList.add(custSelectModel);
                    }
                    // Called only after the whole array has been parsed. On a JSONException the
                    // list has already been cleared, but the adapter is not told.
                    myAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorNo, String info) {
                ToastUtil.showToast(StockInputRelatedPersonActivity.this, info);
            }

            // An expired token is ignored here and the list is left unchanged.
            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }

        }, ustName);
        api_query_cust_list.excute();
    }


}
