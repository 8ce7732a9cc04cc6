/*
 * Drives the first page of the main screen: a swipe-refreshable list whose row 0 is a line chart
 * of the stock log (average price or weight), row 1 is a block of shortcut buttons with an
 * empty-state panel, and rows 2 onward are synoplog entries fetched ten per page. Refresh and
 * load-more call loadData, whose network callbacks replace stockLog or fill synlogList, notify
 * MyRecyclerAdapter and post codes to mHandler to end the loading indicators. A net-place popup
 * sets currentNet, the filter passed to the stock-log request, and a scroll listener keeps the
 * title in step with the row at the top.
 */
package com.teldanix.livestockmall2b.business.activitys.commons.maincontainerviews;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.activitys.sale.SaleInfoActivity;
import com.teldanix.livestockmall2b.business.activitys.stock.StockCheckActivity;
import com.teldanix.livestockmall2b.business.activitys.stock.StockMainActivity;
import com.teldanix.livestockmall2b.business.base.BaseActivity;
import com.teldanix.livestockmall2b.business.base.BaseView;
import com.teldanix.livestockmall2b.business.common.ToastUtil;
import com.teldanix.livestockmall2b.business.common.Util;
import com.teldanix.livestockmall2b.business.data.MessageEvent.JumpToSaleEvent;
import com.teldanix.livestockmall2b.business.data.model.BaseNetPlaceModel;
import com.teldanix.livestockmall2b.business.data.model.MallStockLogModel;
import com.teldanix.livestockmall2b.business.data.model.SynoplogModel;
import com.teldanix.livestockmall2b.business.data.network.api.Api_query_mall_stock_log_read_list;
import com.teldanix.livestockmall2b.business.data.network.api.Api_query_mall_synoplog_list;
import com.teldanix.livestockmall2b.business.data.network.api.NetworkTaskListner;
import com.teldanix.livestockmall2b.business.data.network.datamanager.LoadDataListener;
import com.teldanix.livestockmall2b.business.data.network.datamanager.contruction.QueryBaseNetPlace;
import com.teldanix.livestockmall2b.business.widget.swiperecycleview.SwipeRecyclerView;
import com.teldanix.livestockmall2b.framework.webapi.tools.json.JsonParse;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面第一个Layout视图
 */
public class Main1View extends BaseView implements View.OnClickListener {
    /**
     * Title text: shows the current filter name with a drop-down arrow, or the label of the row at
     * the top with no arrow, as set by the scroll listener in initView; tapping it opens the net
     * picker unless it shows "总览".
     */
    private TextView tv_layout_main1_title;
    /**
     * Wraps the RecyclerView with pull-to-refresh and load-more callbacks; mHandler ends its
     * loading states.
     */
    private SwipeRecyclerView srv_layout_main1;
    /**
     * Rebuilt on every title tap in showChooseTypePopupWindow; the item and background listeners
     * dismiss it through this field.
     */
    private PopupWindow chooseTypePop;
    /**
     * 1-based page of the synoplog list, ten rows per page; reset to 1 on refresh or filter
     * change, advanced in onLoadMore and stepped back if that page fails.
     */
    private int pageNum = 1;
    /**
     * Parsed stock-log response for the chart; null until the first page-1 request parses, and
     * while null the header row skips drawing.
     */
    private MallStockLogModel stockLog = null;
    /**
     * Net places from loadBaseData; popup position p greater than 0 maps to element p-1, because
     * position 0 is the all-stock entry.
     */
    private ArrayList<BaseNetPlaceModel> netPlaceList = new ArrayList<>();
    /**
     * Selected net place, or null for all stock; its id goes to the stock-log request and its name
     * to the title.
     */
    private BaseNetPlaceModel currentNet = null;
    private MyRecyclerAdapter myRecAdapter;
    /**
     * Synoplog rows shown from adapter position 2; replaced on a page-1 success and appended to on
     * later pages.
     */
    private ArrayList<SynoplogModel> synlogList = new ArrayList<>();

    /**
     * Order matters: initView uses the views looked up by findView, and its closing
     * setRefreshing(true) runs before the net-place list is requested.
     */
    public Main1View(BaseActivity context) {
        super(context);
        findView();
        initView();
        loadBaseData();
    }

    private void findView() {
        srv_layout_main1 = (SwipeRecyclerView) findViewById(R.id.srv_layout_main1);
        tv_layout_main1_title = (TextView) findViewById(R.id.tv_layout_main1_title);
    }

    private void initView() {
        tv_layout_main1_title.setOnClickListener(this);
        srv_layout_main1.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        srv_layout_main1.getRecyclerView().setLayoutManager(new LinearLayoutManager(context));
        myRecAdapter = new MyRecyclerAdapter();
        srv_layout_main1.setAdapter(myRecAdapter);
        // Probes the child 5 pixels below the list top, horizontally at half the title's measured
        // width. The header row carries an empty content description while the centre block and
        // list rows carry "总览", so the title follows whichever is at the top; a child with no
        // description leaves the title unchanged.
        srv_layout_main1.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                View stickyInfoView = recyclerView.findChildViewUnder(tv_layout_main1_title.getMeasuredWidth() / 2, 5);
                if (null == stickyInfoView || null == stickyInfoView.getContentDescription())
                    return;
                // Header at the top: restore the filter name and the drop-down arrow.
                if (String.valueOf(stickyInfoView.getContentDescription()).equals("")) {
                    if (currentNet != null) {
                        tv_layout_main1_title.setText(currentNet.getNetName());
                    } else {
                        tv_layout_main1_title.setText("全部库存");
                    }
                    tv_layout_main1_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_narrow, 0);
                } else {
                    // Any other row: show its label and drop the arrow; onClick then ignores taps
                    // because the title reads "总览".
                    tv_layout_main1_title.setText(String.valueOf(stickyInfoView.getContentDescription()));
                    tv_layout_main1_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
        });
        srv_layout_main1.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1, which in loadData also reloads the chart and, on
                // success, replaces synlogList.
                pageNum = 1;
                if (currentNet != null) {
                    loadData(currentNet.getId(), pageNum);
                    tv_layout_main1_title.setText(currentNet.getNetName());
                } else {
                    loadData("", pageNum);
                    tv_layout_main1_title.setText("全部库存");
                }
            }

            @Override
            public void onLoadMore() {
                // A full last page suggests more rows: with pageNum 2 and 20 rows, 20 >= 20 loads
                // page 3; with 17 rows the else branch posts code 3, and an empty list posts code
                // 4, each after 500 ms.
                if (synlogList.size() > 0 && synlogList.size() >= pageNum * 10) {
                    pageNum = pageNum + 1;
                    if (currentNet != null)
                        loadData(currentNet.getId(), pageNum);
                    else
                        loadData("", pageNum);
                } else if (synlogList.size() <= 0) {
                    mHandler.sendEmptyMessageDelayed(4, 500);
                } else {
                    mHandler.sendEmptyMessageDelayed(3, 500);
                }
            }
        });
        // Shows the refresh indicator at start; the popup makes the same call after changing the
        // filter and calls loadData nowhere itself.
        srv_layout_main1.setRefreshing(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_main1;
    }

    @Override
    public void OnViewHide() {
    }

    @Override
    public void OnViewShow() {
    }

    @Override
    public void OnViewPause() {
    }

    @Override
    public void OnViewResume() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_layout_main1_title:
                // Taps are ignored while the title shows the "总览" row label, so the picker opens
                // only over a filter name; ic_narrow1 marks the open state and the popup's
                // onDismiss restores ic_narrow.
                if (!tv_layout_main1_title.getText().equals("总览")) {
                    tv_layout_main1_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_narrow1, 0);
                    showChooseTypePopupWindow();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Configures the chart axes from stockLog and plots goodsAvgPrice when isPrice is true,
     * otherwise goodsWei, with x being the entry index. Requires stockLog to be non-null; parse
     * errors in the numeric strings leave as exceptions, which the callers in onBindViewHolder
     * catch and drop, leaving the chart partly configured.
     */
    private void setData(final LineChart mLineChar, boolean isPrice) throws Exception {
        // 基础配置
        mLineChar.setDrawGridBackground(false);
        mLineChar.getDescription().setEnabled(false);
        mLineChar.setTouchEnabled(true);// 设置是否可以触摸
        mLineChar.setDragEnabled(true);// 是否可以拖拽
        mLineChar.setScaleEnabled(true);// 是否能够缩放
        mLineChar.setPinchZoom(true);

        XAxis xAxis = mLineChar.getXAxis();
        // 设置X轴的位置，默认在顶部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.WHITE);
        // X runs from 0 to size-1 with one forced label per entry, so each index gets a tick that
        // the formatter below turns into that entry's time text.
        xAxis.setAxisMaximum(stockLog.getData().size() - 1);
        xAxis.setAxisMinimum(0f);
        xAxis.setDrawAxisLine(false);// 不绘制x轴线
        // 设置x轴的刻度数量，第二个参数为true,将会画出明确数量（带有小数点），但是可能值导致不均匀
        xAxis.setLabelCount(stockLog.getData().size(), true);
        xAxis.setGridColor(Color.TRANSPARENT);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Returns "" for any value that is not a whole index in range. The label is cut
                // from createTime between the first '-' and the first space; if createTime is null
                // or empty, logDate from after its first '-' to the end is used; if both are empty
                // the label stays "".
                String time = "";
                for (int i = 0; i < stockLog.getData().size(); i++) {
                    if (value == i) {
                        if (stockLog.getData().get(i).getCreateTime() != null && !stockLog.getData().get(i).getCreateTime().equals("")) {
                            String date = stockLog.getData().get(i).getCreateTime();
                            time = date.substring(date.indexOf("-") + 1, date.indexOf(" "));
                        } else if (stockLog.getData().get(i).getLogDate() != null && !stockLog.getData().get(i).getLogDate().equals("")) {
                            String date = stockLog.getData().get(i).getLogDate();
                            time = date.substring(date.indexOf("-") + 1, date.length());
                        }
                        break;
                    }
                }
                return time;
            }
        });

        YAxis leftAxis = mLineChar.getAxisLeft();

        leftAxis.removeAllLimitLines(); // 清除掉所有LimitLine

        leftAxis.setTextColor(Color.WHITE);

        ArrayList<Entry> values = new ArrayList<>();
        // The price and weight branches run the same range calculation on different fields.
        if (isPrice) {
            //获取最高价格并计算相应坐标值
            float max = getMaxPrice();
            //获取最低价格并计算相应坐标值
            float min = getMinPrice();
            float tempMax;
            float tempRoundMax;
            float tempMin;
            float tempRoundMin;
            // Pads the range by a third of its width on each side, clamping the lower bound at 0;
            // a flat series (max == min) is padded by 0.2 instead, so it still gets a non-empty
            // axis.
            if (max != min) {
                tempMax = max + (max - min) / 3;
                tempRoundMax = (float) (Math.round(tempMax));
                if (min - (max - min) / 3 > 0) {
                    tempMin = min - (max - min) / 3;
                } else {
                    tempMin = 0;
                }
                tempRoundMin = (float) (Math.round(tempMin));
            } else {
                tempMax = max + 0.2f;
                tempRoundMax = (float) (Math.round(tempMax));
                if (min > 0.2) {
                    tempMin = min - 0.2f;
                } else {
                    tempMin = 0;
                }
                tempRoundMin = (float) (Math.round(tempMin));
            }
            // Rounded bounds are pushed outward: a rounded minimum not below the padded one drops
            // by 1, then is clamped at 0. Example: max 10, min 4 pads to 12 and 2; 2 >= 2, so the
            // minimum becomes 1.
            tempRoundMin = tempRoundMin >= tempMin ? (tempRoundMin - 1) : tempRoundMin;
            tempRoundMin = tempRoundMin <= 0 ? 0 : tempRoundMin;
            leftAxis.setAxisMinimum(tempRoundMin);

            // A rounded maximum below the padded one rises by 1; in the example 12 is not below
            // 12, so it stays 12.
            tempRoundMax = tempRoundMax < tempMax ? (tempRoundMax + 1) : tempRoundMax;
            // Stretches the top so the integer span is a multiple of 4, matching the five forced
            // labels set below. Example: span 12 - 1 = 11 is not, so the top becomes (2 + 1) * 4 +
            // 1 = 13, giving labels 1, 4, 7, 10, 13. Flat series at 5: 5.2 rounds to 5 then rises
            // to 6, 4.8 rounds to 5 then drops to 4, span 2 stretches the top to 8.
            if ((tempRoundMax - tempRoundMin) % 4 == 0.0) {
                leftAxis.setAxisMaximum(tempRoundMax);
            } else {
                leftAxis.setAxisMaximum(((int) ((tempRoundMax - tempRoundMin) / 4) + 1) * 4 + tempRoundMin);
            }
            for (int i = 0; i < stockLog.getData().size(); i++) {
                // Float.parseFloat throws on a null or non-numeric price, abandoning the rest of
                // setData.
                values.add(new Entry(i, Float.parseFloat(stockLog.getData().get(i).getGoodsAvgPrice())));
            }
        } else {
            //获取最高重量并计算相应坐标值
            float max = getMaxWei();
            //获取最低重量并计算相应坐标值
            float min = getMinPrWei();
            float tempMax;
            float tempRoundMax;
            float tempMin;
            float tempRoundMin;
            if (max != min) {
                tempMax = max + (max - min) / 3;
                tempRoundMax = (float) (Math.round(tempMax));
                if (min - (max - min) / 3 > 0) {
                    tempMin = min - (max - min) / 3;
                } else {
                    tempMin = 0;
                }
                tempRoundMin = (float) (Math.round(tempMin));

            } else {
                tempMax = max + 0.2f;
                tempRoundMax = (float) (Math.round(tempMax));
                if (min > 0.2) {
                    tempMin = min - 0.2f;
                } else {
                    tempMin = 0;
                }
                tempRoundMin = (float) (Math.round(tempMin));
            }
            tempRoundMin = tempRoundMin >= tempMin ? (tempRoundMin - 1) : tempRoundMin;
            tempRoundMin = tempRoundMin <= 0 ? 0 : tempRoundMin;
            leftAxis.setAxisMinimum(tempRoundMin);

            tempRoundMax = tempRoundMax < tempMax ? (tempRoundMax + 1) : tempRoundMax;
            if ((tempRoundMax - tempRoundMin) % 4 == 0.0) {
                leftAxis.setAxisMaximum(tempRoundMax);
            } else {
                leftAxis.setAxisMaximum(((int) ((tempRoundMax - tempRoundMin) / 4) + 1) * 4 + tempRoundMin);
            }
            for (int i = 0; i < stockLog.getData().size(); i++) {
                // Same entry building on goodsWei; the weight branch above mirrors the price
                // calculation step for step.
                values.add(new Entry(i, Float.parseFloat(stockLog.getData().get(i).getGoodsWei())));
            }
        }
        // Labels are the raw float text plus two spaces, so 4.0 shows as "4.0  ".
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return value + "  ";
            }
        });
        leftAxis.setDrawAxisLine(false);
        leftAxis.setLabelCount(5, true);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setGridColor(getResources().getColor(R.color.ddjk_color_1789fb));
        leftAxis.setDrawLimitLinesBehindData(true);
        // 右侧y轴不显示值
        mLineChar.getAxisRight().setEnabled(false);

        // With no entries the chart keeps whatever data set it already had and only the axis
        // settings change.
        if (values.size() > 0) {
            setData(mLineChar, values, isPrice);
        }

        // Runs on every call, so switching between price and weight replays the 1500 ms animation.
        mLineChar.animateY(1500);
        // 刷新图表
        mLineChar.invalidate();

        Legend l = mLineChar.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTextSize(11f);
        l.setTextColor(Color.WHITE);
    }

    /**
     * Reuses the chart's first data set when one exists, so a later call only swaps entries and
     * label and keeps the styling; otherwise it builds the white, filled, cubic-curve set once and
     * attaches it.
     */
    private void setData(LineChart mLineChar, ArrayList<Entry> values, boolean isPrice) {
        LineDataSet set1;
        if (mLineChar.getData() != null && mLineChar.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) mLineChar.getData().getDataSetByIndex(0);
            set1.setValues(values);
            if (isPrice)
                set1.setLabel("价格(元)");
            else
                set1.setLabel("库存(斤)");
            // Notifies the data object and then the chart, so the swapped entries and label are
            // picked up.
            mLineChar.getData().notifyDataChanged();
            mLineChar.notifyDataSetChanged();
        } else {
            if (isPrice)
                set1 = new LineDataSet(values, "价格(元)");
            else
                set1 = new LineDataSet(values, "库存(斤)");
            set1.setColor(Color.WHITE);
            set1.setLineWidth(1f);
            set1.setValueTextColor(Color.WHITE);
            set1.setDrawCircles(false);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(true);
            set1.setFormLineWidth(1f);
            set1.setFormSize(15.f);
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            LineData data = new LineData(dataSets);
            mLineChar.setData(data);

        }
    }

    /**
     * Fills netPlaceList for the picker, casting the result to a list of BaseNetPlaceModel. A
     * failure changes nothing, so the picker then lists only the all-stock entry.
     */
    private void loadBaseData() {
        new QueryBaseNetPlace(new LoadDataListener() {
            @Override
            public void onDataLoadSuccess(Object result) {
                // Cleared first so a repeated load does not duplicate entries.
                netPlaceList.clear();
                for (BaseNetPlaceModel model : (ArrayList<BaseNetPlaceModel>) result) {
                    netPlaceList.add(model);
                }
            }

            @Override
            public void onDataLoadFail(int errorNo, String info) {

            }
        }).run();
    }

    /**
     * Page 1 fires two separate requests: the stock log for netId, which feeds the chart, and the
     * first ten synoplog rows, which take only page and size. Each posts code 1 on success or
     * failure, so complete() is reached twice per refresh. Later pages fetch only synoplog rows
     * and answer with code 2.
     */
    private void loadData(String netId, int pageNum) {
        if (pageNum == 1) {
            new Api_query_mall_stock_log_read_list(new NetworkTaskListner() {
                @Override
                public void onSuccess(Object result) {
                    // Code 1 is posted before parsing, so the refresh ends even if parsing fails;
                    // a Gson failure is swallowed and leaves stockLog as it was.
                    mHandler.sendEmptyMessage(1);
                    try {
                        stockLog = new Gson().fromJson(result.toString(), MallStockLogModel.class);
                        // Rebinds every row, including the header, which redraws the chart from
                        // the new stockLog.
                        myRecAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFail(int errorNo, String info) {
                    ToastUtil.showToast(context, info);
                    mHandler.sendEmptyMessage(1);
                }

                @Override
                public void onTokenTimeOut(boolean isRefreshToken) {
                }
            }, netId).excute();

            new Api_query_mall_synoplog_list(new NetworkTaskListner() {
                @Override
                public void onSuccess(Object result) {
                    mHandler.sendEmptyMessage(1);
                    // Cleared only once the request has succeeded, so a failed refresh keeps the
                    // old rows on screen.
                    synlogList.clear();
                    try {
                        JSONObject obj = new JSONObject(result.toString());
                        // If "data" or "list" is absent, the array is null and no rows are added.
                        JSONArray array = obj.optJSONObject("data") != null ? obj.optJSONObject("data").optJSONArray("list") : null;
                        for (int i = 0; array != null && i < array.length(); i++) {
                            // A JSONException skips the remaining rows and the notify call below;
                            // rows parsed before it stay in synlogList.
                            synlogList.add((SynoplogModel) JsonParse.parseJson(array.getJSONObject(i), SynoplogModel.class));
                        }
                        myRecAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(int errorNo, String info) {
                    ToastUtil.showToast(context, info);
                    mHandler.sendEmptyMessage(1);
                }

                @Override
                public void onTokenTimeOut(boolean isRefreshToken) {
                }
            }, pageNum + "", "10").excute();
        } else {
            new Api_query_mall_synoplog_list(new NetworkTaskListner() {
                @Override
                public void onSuccess(Object result) {
                    // Later pages append to synlogList without clearing it.
                    mHandler.sendEmptyMessage(2);
                    try {
                        JSONObject obj = new JSONObject(result.toString());
                        JSONArray array = obj.optJSONObject("data") != null ? obj.optJSONObject("data").optJSONArray("list") : null;
                        for (int i = 0; array != null && i < array.length(); i++) {
                            synlogList.add((SynoplogModel) JsonParse.parseJson(array.getJSONObject(i), SynoplogModel.class));
                        }
                        myRecAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(int errorNo, String info) {
                    ToastUtil.showToast(context, info);
                    // The parameter pageNum shadows the field, so the field is set back to the
                    // page before the failed one; with 20 rows and page 3 failing, pageNum returns
                    // to 2 and the next load-more passes 20 >= 20 and asks for page 3 again.
                    Main1View.this.pageNum = pageNum - 1;
                    mHandler.sendEmptyMessage(2);
                }

                @Override
                public void onTokenTimeOut(boolean isRefreshToken) {
                }
            }, pageNum + "", "10").excute();
        }
    }

    /**
     * Largest goodsAvgPrice, starting from 0, so the result is never below 0 and is 0 for an empty
     * log.
     */
    private float getMaxPrice() {
        float tempC = 0f;
        for (int i = 0; i < stockLog.getData().size(); i++) {
            if (tempC < Float.parseFloat(stockLog.getData().get(i).getGoodsAvgPrice())) {
                tempC = Float.parseFloat(stockLog.getData().get(i).getGoodsAvgPrice());
            }
        }
        return tempC;
    }

    /**
     * Smallest goodsAvgPrice, seeded from the first entry; 0 for an empty log.
     */
    private float getMinPrice() {
        float tempD = 0f;
        if (stockLog.getData().size() > 0) {
            tempD = Float.parseFloat(stockLog.getData().get(0).getGoodsAvgPrice());
            for (int i = 0; i < stockLog.getData().size(); i++) {
                if (tempD > Float.parseFloat(stockLog.getData().get(i).getGoodsAvgPrice())) {
                    tempD = Float.parseFloat(stockLog.getData().get(i).getGoodsAvgPrice());
                }
            }
        }
        return tempD;
    }

    /**
     * Same as getMaxPrice but on goodsWei: starts from 0 and returns 0 for an empty log.
     */
    private float getMaxWei() {
        float tempC = 0f;
        for (int i = 0; i < stockLog.getData().size(); i++) {
            if (tempC < Float.parseFloat(stockLog.getData().get(i).getGoodsWei())) {
                tempC = Float.parseFloat(stockLog.getData().get(i).getGoodsWei());
            }
        }
        return tempC;
    }

    /**
     * Same as getMinPrice but on goodsWei: seeded from the first entry, 0 for an empty log.
     */
    private float getMinPrWei() {
        float tempD = 0f;
        if (stockLog.getData().size() > 0) {
            tempD = Float.parseFloat(stockLog.getData().get(0).getGoodsWei());
            for (int i = 0; i < stockLog.getData().size(); i++) {
                if (tempD > Float.parseFloat(stockLog.getData().get(i).getGoodsWei())) {
                    tempD = Float.parseFloat(stockLog.getData().get(i).getGoodsWei());
                }
            }
        }
        return tempD;
    }

    /**
     * 显示网点选择PopWindow
     */
    private void showChooseTypePopupWindow() {
        // Builds a new popup on each call listing "全部库存" and then every net place; picking an
        // entry resets pageNum, sets currentNet and calls setRefreshing(true).
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_common_select_net, null);
        chooseTypePop = new PopupWindow(contentView, Util.getScreenInfo(true, context), ViewGroup.LayoutParams.MATCH_PARENT, true);
        chooseTypePop.setContentView(contentView);
        chooseTypePop.setFocusable(true);
        chooseTypePop.setOutsideTouchable(true);
        // A ColorDrawable with color 0 is fully transparent, so the popup adds no backdrop of its
        // own.
        ColorDrawable dw = new ColorDrawable(0);
        chooseTypePop.setBackgroundDrawable(dw);
        // Below API 24 the popup drops down from rl_layout_main1_top; from 24 it is placed at x 0
        // and a screen y equal to that view's top plus its height, i.e. just under it.
        if (Build.VERSION.SDK_INT < 24) {
            chooseTypePop.showAsDropDown(context.findViewById(R.id.rl_layout_main1_top));
        } else {
            int[] location = new int[2];
            context.findViewById(R.id.rl_layout_main1_top).getLocationOnScreen(location);
            chooseTypePop.showAtLocation((View) context.findViewById(R.id.rl_layout_main1_top), Gravity.NO_GRAVITY, 0, location[1] + context.findViewById(R.id.rl_layout_main1_top).getHeight());
        }
        ListView lv_pop_common_select_net = (ListView) contentView.findViewById(R.id.lv_pop_common_select_net);
        lv_pop_common_select_net.setAdapter(new myNetAdapter());
        lv_pop_common_select_net.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chooseTypePop.dismiss();
                // Position 0 is the all-stock entry; any other position p selects
                // netPlaceList[p-1], matching myNetAdapter's row order.
                if (position == 0) {
                    pageNum = 1;
                    currentNet = null;
                } else {
                    pageNum = 1;
                    currentNet = netPlaceList.get(position - 1);
                }
                srv_layout_main1.setRefreshing(true);
            }
        });
        // Tapping the popup's surrounding layout dismisses it without changing the filter.
        LinearLayout ll_pop_common_select_net = (LinearLayout) contentView.findViewById(R.id.ll_pop_common_select_net);
        ll_pop_common_select_net.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseTypePop.dismiss();
            }
        });
        // Restores the closed-state arrow on every dismissal, whether by a choice, a background
        // tap or an outside touch.
        chooseTypePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv_layout_main1_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_narrow, 0);
            }
        });
    }

    /**
     * Backs the picker list: one extra row at position 0 for all stock, then one row per net
     * place. Each call builds a fresh TextView without reusing convertView; the selected row,
     * matched by id against currentNet or position 0 when currentNet is null, gets the highlight
     * colour and the check icon.
     */
    public class myNetAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return netPlaceList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; the item click handler works from positions, not items.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = new TextView(context);
            tv.setBackgroundColor(getResources().getColor(R.color.white));
            tv.setPadding(0, (int) Util.dip2px(context, 15),
                    (int) Util.dip2px(context, 5), (int) Util.dip2px(context, 15));
            tv.setTextSize(15f);
            if (position == 0) {
                tv.setText("全部库存");
                if (currentNet == null) {
                    tv.setTextColor(getResources().getColor(R.color.ddjk_color_1789fb));
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_pop_select, 0);
                } else {
                    tv.setTextColor(getResources().getColor(R.color.ddjk_color_999999));
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            } else {
                tv.setText(netPlaceList.get(position - 1).getNetName());
                if (null == currentNet) {
                    tv.setTextColor(getResources().getColor(R.color.ddjk_color_999999));
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else if (currentNet.getId().equals(netPlaceList.get(position - 1).getId())) {
                    tv.setTextColor(getResources().getColor(R.color.ddjk_color_1789fb));
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_pop_select, 0);
                } else {
                    tv.setTextColor(getResources().getColor(R.color.ddjk_color_999999));
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
            return tv;
        }
    }

    /**
     * Three view types by position: 0 header chart, 1 centre block, 2 and up synoplog rows, so the
     * count is synlogList.size() + 2 and rows read synlogList[position - 2]. Each bound row sets
     * the content description the scroll listener reads to choose the title.
     */
    private class MyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int RECYCLE_VIEW_STYLE_HEADER = 0x01; // 头部部分
        private static final int RECYCLE_VIEW_STYLE_CENTER = 0x02; // 中间部分
        private static final int RECYCLE_VIEW_STYLE_ITEM = 0x03; // 详情部分


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == RECYCLE_VIEW_STYLE_HEADER) {
                View mView = LayoutInflater.from(context).inflate(R.layout.item_layout_main1_top, null);
                holder = new ViewHolderA(mView);
            } else if (viewType == RECYCLE_VIEW_STYLE_CENTER) {
                View mView = LayoutInflater.from(context).inflate(R.layout.item_layout_main1_center, null);
                holder = new ViewHolderB(mView);
            } else {
                View mView = LayoutInflater.from(context).inflate(R.layout.item_layout_main1_bottom_list, null);
                holder = new ViewHolderC(mView);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ViewHolderA) {
                ((ViewHolderA) holder).ll_item_layout_main1_top.setContentDescription("");
                try {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ((ViewHolderA) holder).chart_item_layout_main1_top.getLayoutParams();
                    // Chart height is a third of Util.getScreenInfo(false, context); the existing
                    // layout params object is changed in place.
                    lp.height = Util.getScreenInfo(false, context) / 3;
                    ((ViewHolderA) holder).chart_item_layout_main1_top.setNoDataText("暂无数据");
                    // While stockLog is null only the no-data text is set. Otherwise price is
                    // checked and drawn first; the change listener is attached after setChecked,
                    // so on a fresh holder that call reaches no listener.
                    if (stockLog != null) {
                        ((ViewHolderA) holder).rb_item_layout_main1_top1.setChecked(true);
                        setData(((ViewHolderA) holder).chart_item_layout_main1_top, true);
                    }
                    ((ViewHolderA) holder).rg_item_layout_main1_top.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            // Toggling redraws the same chart from stockLog with the other series;
                            // any exception is dropped.
                            try {
                                switch (checkedId) {
                                    case R.id.rb_item_layout_main1_top1:
                                        setData(((ViewHolderA) holder).chart_item_layout_main1_top, true);
                                        break;
                                    case R.id.rb_item_layout_main1_top2:
                                        setData(((ViewHolderA) holder).chart_item_layout_main1_top, false);
                                        break;
                                    default:
                                        break;
                                }
                            } catch (Exception e) {

                            }
                        }
                    });
                } catch (Exception e) {

                }
            } else if (holder instanceof ViewHolderB) {
                ((ViewHolderB) holder).ll_item_layout_main1_center.setContentDescription("总览");
                ((ViewHolderB) holder).tv_item_layout_main1_center_1.setOnClickListener(new View.OnClickListener() {
                    // Centre shortcuts: the first two open StockMainActivity with initParam 0 and
                    // 1, while the third posts a JumpToSaleEvent on the default EventBus instead
                    // of starting an activity.
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(context, StockMainActivity.class);
                        i.putExtras(StockMainActivity.initParam(0));
                        context.startActivity(i);
                    }
                });
                ((ViewHolderB) holder).tv_item_layout_main1_center_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(context, StockMainActivity.class);
                        i.putExtras(StockMainActivity.initParam(1));
                        context.startActivity(i);
                    }
                });
                ((ViewHolderB) holder).tv_item_layout_main1_center_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new JumpToSaleEvent(""));
                    }
                });
                // The empty-state panel shows while no synoplog rows are loaded.
                if (synlogList.size() <= 0) {
                    ((ViewHolderB) holder).ll_layout_main1_center_nodata.setVisibility(View.VISIBLE);
                } else {
                    ((ViewHolderB) holder).ll_layout_main1_center_nodata.setVisibility(View.GONE);
                }
            } else if (holder instanceof ViewHolderC) {
                ((ViewHolderC) holder).ll_item_layout_main1_bottom_list.setContentDescription("总览");
                ((ViewHolderC) holder).tv_item_layout_main1_bottom_list_title.setText(synlogList.get(position - 2).getSynopTypeText());
                ((ViewHolderC) holder).tv_item_layout_main1_bottom_list_time.setText(synlogList.get(position - 2).getCreateTime());
                ((ViewHolderC) holder).tv_item_layout_main1_bottom_list_content.setText(synlogList.get(position - 2).getSynoplogDesc());
                ((ViewHolderC) holder).ll_item_layout_main1_bottom_list.setTag(R.id.ll_item_layout_main1_bottom_list, synlogList.get(position - 2));
                // Dot colour follows the type text; text containing neither keyword keeps the
                // image the recycled view already had.
                if (synlogList.get(position - 2).getSynopTypeText().contains("库存")) {
                    ((ViewHolderC) holder).iv_item_layout_main1_bottom_list.setImageResource(R.mipmap.point_blue);
                } else if (synlogList.get(position - 2).getSynopTypeText().contains("销售")) {
                    ((ViewHolderC) holder).iv_item_layout_main1_bottom_list.setImageResource(R.mipmap.point_purple);
                }
                ((ViewHolderC) holder).ll_item_layout_main1_bottom_list.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The model comes from the tag set during bind, so the click uses the
                        // row's current data rather than a captured position; 库存 rows open
                        // StockCheckActivity with batch type and id, 销售 rows open SaleInfoActivity
                        // with the order id, and others do nothing.
                        SynoplogModel model = (SynoplogModel) v.getTag(R.id.ll_item_layout_main1_bottom_list);
                        if (model.getSynopTypeText().contains("库存")) {
                            Intent intent = new Intent(context, StockCheckActivity.class);
                            intent.putExtras(StockCheckActivity.initParam(model.getBatchType(), model.getBatchId()));
                            context.startActivity(intent);
                        } else if (model.getSynopTypeText().contains("销售")) {
                            Intent intent = new Intent(context, SaleInfoActivity.class);
                            intent.putExtras(SaleInfoActivity.initParam(model.getOrdId()));
                            context.startActivity(intent);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? RECYCLE_VIEW_STYLE_HEADER : (position == 1 ? RECYCLE_VIEW_STYLE_CENTER : RECYCLE_VIEW_STYLE_ITEM);
        }

        @Override
        public int getItemCount() {
            return synlogList.size() + 2;
        }

        /**
         * Header row views: the chart plus the radio pair that picks price (top1) or weight
         * (top2).
         */
        class ViewHolderA extends RecyclerView.ViewHolder {
            LineChart chart_item_layout_main1_top;
            LinearLayout ll_item_layout_main1_top;
            RadioGroup rg_item_layout_main1_top;
            RadioButton rb_item_layout_main1_top1;
            RadioButton rb_item_layout_main1_top2;

            public ViewHolderA(View itemView) {
                super(itemView);
                chart_item_layout_main1_top = (LineChart) itemView.findViewById(R.id.chart_item_layout_main1_top);
                ll_item_layout_main1_top = (LinearLayout) itemView.findViewById(R.id.ll_item_layout_main1_top);
                rg_item_layout_main1_top = (RadioGroup) itemView.findViewById(R.id.rg_item_layout_main1_top);
                rb_item_layout_main1_top1 = (RadioButton) itemView.findViewById(R.id.rb_item_layout_main1_top1);
                rb_item_layout_main1_top2 = (RadioButton) itemView.findViewById(R.id.rb_item_layout_main1_top2);
            }
        }

        /**
         * Centre row views: three shortcut texts, the container that carries the "总览" description,
         * and the empty-state panel.
         */
        class ViewHolderB extends RecyclerView.ViewHolder {
            TextView tv_item_layout_main1_center_1;
            TextView tv_item_layout_main1_center_2;
            TextView tv_item_layout_main1_center_3;
            LinearLayout ll_item_layout_main1_center;
            LinearLayout ll_layout_main1_center_nodata;

            public ViewHolderB(View itemView) {
                super(itemView);
                tv_item_layout_main1_center_1 = (TextView) itemView.findViewById(R.id.tv_item_layout_main1_center_1);
                tv_item_layout_main1_center_2 = (TextView) itemView.findViewById(R.id.tv_item_layout_main1_center_2);
                tv_item_layout_main1_center_3 = (TextView) itemView.findViewById(R.id.tv_item_layout_main1_center_3);
                ll_item_layout_main1_center = (LinearLayout) itemView.findViewById(R.id.ll_item_layout_main1_center);
                ll_layout_main1_center_nodata = (LinearLayout) itemView.findViewById(R.id.ll_layout_main1_center_nodata);
            }
        }

        /**
         * One synoplog row: the container holding the tag and click listener, the title, time and
         * content texts, and the type dot.
         */
        class ViewHolderC extends RecyclerView.ViewHolder {
            LinearLayout ll_item_layout_main1_bottom_list;
            TextView tv_item_layout_main1_bottom_list_title;
            TextView tv_item_layout_main1_bottom_list_time;
            TextView tv_item_layout_main1_bottom_list_content;
            ImageView iv_item_layout_main1_bottom_list;

            public ViewHolderC(View itemView) {
                super(itemView);
                ll_item_layout_main1_bottom_list = (LinearLayout) itemView.findViewById(R.id.ll_item_layout_main1_bottom_list);
                tv_item_layout_main1_bottom_list_title = (TextView) itemView.findViewById(R.id.tv_item_layout_main1_bottom_list_title);
                tv_item_layout_main1_bottom_list_time = (TextView) itemView.findViewById(R.id.tv_item_layout_main1_bottom_list_time);
                tv_item_layout_main1_bottom_list_content = (TextView) itemView.findViewById(R.id.tv_item_layout_main1_bottom_list_content);
                iv_item_layout_main1_bottom_list = (ImageView) itemView.findViewById(R.id.iv_item_layout_main1_bottom_list);
            }
        }

    }

    /**
     * 用于处理异步请求数据完成的结果
     */
    Handler mHandler = new Handler() {

        // Runs on the looper of the thread that built this view and turns codes into indicator
        // calls: 1 calls complete() after a page-1 request, 2 stopLoadingMore() after a later
        // page, and 3 and 4 call onNoMore with "" and " " for a short last page and an empty list.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                srv_layout_main1.complete();
            }
            if (msg.what == 2) {
                srv_layout_main1.stopLoadingMore();
            }
            if (msg.what == 3) {
                srv_layout_main1.onNoMore("");
            }
            if (msg.what == 4) {
                srv_layout_main1.onNoMore(" ");
            }
        }
    };

}
