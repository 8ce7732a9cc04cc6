/*
 * Builds one removable block inside a parent LinearLayout: a tappable network label, one row per
 * goods entry with minus and plus buttons around a number field, and a delete action. The
 * constructor inflates the block and inserts it into the parent at the position given by the
 * parent's child count at that moment, and stores that position in viewIndex. Confirming delete
 * hands viewIndex to the OnRemoveListener, so the owner must keep it current through refreshIndex.
 * Before a submit, getGoodList turns the rows' number fields and their tags into JSON, and
 * getNetId reads the id that the selection dialog stored on the network label.
 */
package com.teldanix.livestockmall2b.business.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.activitys.stock.listener.OnRemoveListener;
import com.teldanix.livestockmall2b.business.base.BaseActivity;
import com.teldanix.livestockmall2b.business.base.BaseApplication;
import com.teldanix.livestockmall2b.business.data.model.BaseGoodsInfoModel;
import com.teldanix.livestockmall2b.business.data.model.OutgoingDetailModel;
import com.teldanix.livestockmall2b.business.data.model.OutgoingDetailSellDiaoboNetModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyChaidanView extends LinearLayout {
    /**
     * Position of the inflated block among the parent's children, and the value passed to
     * removeListener; it goes stale once an earlier sibling is removed, unless refreshIndex is
     * called.
     */
    private int viewIndex;
    private ArrayList<OutgoingDetailSellDiaoboNetModel> netPlaceList;
    /**
     * Pending choice of the open selection dialog; null means no row has been tapped since the
     * dialog opened.
     */
    private OutgoingDetailSellDiaoboNetModel tempNet = null;
    private ArrayList<OutgoingDetailModel.GoodDetailInfo> goodList;
    /**
     * One number field per goods row, in goodList order; getGoodList reads only this list.
     */
    private ArrayList<EditText> etNumList = new ArrayList<>();
    private OnRemoveListener removeListener;

    /**
     * Shows the chosen network's text; its tag holds that network's id for getNetId.
     */
    TextView tv_view_fragment_stock_outgoing_detail_sell_chaidan_content_net;

    /**
     * Builds nothing and leaves the other fields null; getGoodList then returns an empty array.
     */
    public MyChaidanView(Context context) {
        super(context);
    }

    public MyChaidanView(Context context, LinearLayout parent, ArrayList<OutgoingDetailModel.GoodDetailInfo> list, ArrayList<OutgoingDetailSellDiaoboNetModel> netPlaceList, OnRemoveListener listener) {
        super(context);
        // Taken before insertion, so the block goes at the end: a parent with 2 children gets
        // index 2.
        viewIndex = parent.getChildCount();
        this.netPlaceList = netPlaceList;
        this.goodList = list;
        this.removeListener = listener;

        // Any failure while building is swallowed and leaves the block partly built or not added
        // to the parent.
        try {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_fragment_stock_outgoing_detail_sell_chaidan_content, null);
            tv_view_fragment_stock_outgoing_detail_sell_chaidan_content_net = (TextView) view.findViewById(R.id.tv_view_fragment_stock_outgoing_detail_sell_chaidan_content_net);
            LinearLayout ll_view_fragment_stock_outgoing_detail_sell_chaidan_content = (LinearLayout) view.findViewById(R.id.ll_view_fragment_stock_outgoing_detail_sell_chaidan_content);
            TextView tv_view_fragment_stock_outgoing_detail_sell_chaidan_delete = (TextView) view.findViewById(R.id.tv_view_fragment_stock_outgoing_detail_sell_chaidan_delete);
            etNumList.clear();
            // An empty goods list gives a block with no rows, and getGoodList then returns an
            // empty array.
            for (int i = 0; i < goodList.size(); i++) {
                View proView = LayoutInflater.from(getContext()).inflate(R.layout.view_fragment_stock_outgoing_detail_sell_chaidan_pro_content, null);
                ImageView iv_view_fragment_stock_outgoing_detail_sell_chaidan_pro_item = (ImageView) proView.findViewById(R.id.iv_view_fragment_stock_outgoing_detail_sell_chaidan_pro_item);
                TextView tv_view_fragment_stock_outgoing_detail_sell_chaidan_pro_item_name = (TextView) proView.findViewById(R.id.tv_view_fragment_stock_outgoing_detail_sell_chaidan_pro_item_name);
                ImageView iv_view_fragment_stock_outgoing_detail_sell_chaidan_pro_minus = (ImageView) proView.findViewById(R.id.iv_view_fragment_stock_outgoing_detail_sell_chaidan_pro_minus);
                ImageView iv_view_fragment_stock_outgoing_detail_sell_chaidan_pro_plus = (ImageView) proView.findViewById(R.id.iv_view_fragment_stock_outgoing_detail_sell_chaidan_pro_plus);
                EditText et_view_fragment_stock_outgoing_detail_sell_chaidan_pro_number = (EditText) proView.findViewById(R.id.et_view_fragment_stock_outgoing_detail_sell_chaidan_pro_number);

                // queryForFirst yields null when no record matches; the row then shows no image
                // and no name.
                BaseGoodsInfoModel goodInfo = ((BaseActivity) getContext()).getHelper().getDao(BaseGoodsInfoModel.class).queryBuilder().where().eq("goodsCode", goodList.get(i).getGoodsCode()).queryForFirst();
                // The image is loaded only for a non-empty URL; the URL is also set as the view's
                // tag before the loader is called.
                if (goodInfo != null && goodInfo.getImageUrl() != null && !goodInfo.getImageUrl().equals("")) {
                    iv_view_fragment_stock_outgoing_detail_sell_chaidan_pro_item.setTag(goodInfo.getImageUrl());
                    BaseApplication.displayImageByImageLoader(goodInfo.getImageUrl(), iv_view_fragment_stock_outgoing_detail_sell_chaidan_pro_item);
                }
                // The number field carries the goods code, id and average price as keyed tags for getGoodList()
                et_view_fragment_stock_outgoing_detail_sell_chaidan_pro_number.setTag(R.id.et_view_fragment_stock_outgoing_detail_sell_chaidan_pro_number, goodList.get(i).getGoodsCode());
                et_view_fragment_stock_outgoing_detail_sell_chaidan_pro_number.setTag(R.id.tv_view_fragment_stock_outgoing_detail_sell_chaidan_pro_item_name, goodList.get(i).getGoodsId());
                et_view_fragment_stock_outgoing_detail_sell_chaidan_pro_number.setTag(R.id.iv_view_fragment_stock_outgoing_detail_sell_chaidan_pro_item, goodList.get(i).getGoodsAvePrice());
                etNumList.add(et_view_fragment_stock_outgoing_detail_sell_chaidan_pro_number);
                if (goodInfo != null) {
                    tv_view_fragment_stock_outgoing_detail_sell_chaidan_pro_item_name.setText(goodInfo.getGoodsName());
                }
                // The plain tag links the button to its own row's field, so each anonymous
                // listener finds the right field without capturing loop variables.
                iv_view_fragment_stock_outgoing_detail_sell_chaidan_pro_minus.setTag(et_view_fragment_stock_outgoing_detail_sell_chaidan_pro_number);
                iv_view_fragment_stock_outgoing_detail_sell_chaidan_pro_minus.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditText editT = (EditText) v.getTag();
                        // Empty text becomes "0", zero or below stays "0", otherwise it goes down
                        // by one ("3" becomes "2"). Text that is not an integer makes parseInt
                        // throw NumberFormatException, and this listener does not catch it.
                        if (editT.getText().toString().equals("")) {
                            editT.setText("0");
                        } else {
                            if (Integer.parseInt(editT.getText().toString()) <= 0) {
                                editT.setText("0");
                            } else {
                                editT.setText("" + (Integer.parseInt(editT.getText().toString()) - 1));
                            }
                        }
                    }
                });
                iv_view_fragment_stock_outgoing_detail_sell_chaidan_pro_plus.setTag(et_view_fragment_stock_outgoing_detail_sell_chaidan_pro_number);
                // The keyed tag holds the row position and is read back in the listener as index.
                iv_view_fragment_stock_outgoing_detail_sell_chaidan_pro_plus.setTag(R.id.et_view_fragment_stock_outgoing_detail_sell_chaidan_pro_number, i);
                iv_view_fragment_stock_outgoing_detail_sell_chaidan_pro_plus.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditText editT = (EditText) v.getTag();
                        int index = (int) v.getTag(R.id.et_view_fragment_stock_outgoing_detail_sell_chaidan_pro_number);
                        // Empty text becomes "0", not "1"; otherwise it goes up by one with no
                        // upper bound ("3" becomes "4").
                        if (editT.getText().toString().equals("")) {
                            editT.setText("0");
                        } else {
                            editT.setText("" + (Integer.parseInt(editT.getText().toString()) + 1));
                        }
                    }
                });
                ll_view_fragment_stock_outgoing_detail_sell_chaidan_content.addView(proView);
            }
            // Only after the dialog is confirmed does the current viewIndex go to removeListener;
            // taking the view out of the parent is left to that listener.
            tv_view_fragment_stock_outgoing_detail_sell_chaidan_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseActivity) getContext()).showAlertDialog(new BaseActivity.OnDialogDismissListener() {
                        @Override
                        public void onConfirm() {
                            removeListener.onRemove(viewIndex);
                        }
                    }, "确认删除此条运单？");
                }
            });
            tv_view_fragment_stock_outgoing_detail_sell_chaidan_content_net.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSelectNetPlace((TextView) v);
                }
            });
            // What goes into the parent is the inflated layout, not this MyChaidanView object.
            parent.addView(view, viewIndex);
        } catch (Exception e) {
        }
    }

    /**
     * Lists each entry's text in netPlaceList order, so the index "which" maps straight back to
     * netPlaceList. tempNet is reset so that a choice from an earlier opening does not carry over.
     */
    private void showSelectNetPlace(final TextView tv) {
        tempNet = null;
        String[] selectStr = new String[netPlaceList.size()];
        for (int i = 0; i < netPlaceList.size(); i++) {
            selectStr[i] = netPlaceList.get(i).getText();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("请选择出库网点");
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                tempNet = null;
            }
        });
        // Row 0 starts checked but only on screen; tempNet changes only when the user taps a row.
        builder.setSingleChoiceItems(selectStr, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                tempNet = netPlaceList.get(which);
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Confirming without a tap uses the first entry, to match the pre-checked row; an
                // empty list sets both text and tag to "", so getNetId then returns "".
                if (tempNet == null) {
                    if (netPlaceList.size() > 0) {
                        tv.setText(netPlaceList.get(0).getText());
                        tv.setTag(netPlaceList.get(0).getId());
                    } else {
                        tv.setText("");
                        tv.setTag("");
                    }
                } else {
                    // The text shows the name while the tag keeps the id that getNetId returns.
                    tv.setText(tempNet.getText());
                    tv.setTag(tempNet.getId());
                }

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                tempNet = null;
            }
        });
        builder.show();
    }

    /**
     * The owner calls this after siblings change. For example, with blocks at 0, 1 and 2, removing
     * block 0 should move the last block to 1; otherwise its delete would report 2.
     */
    public void refreshIndex(int index) {
        viewIndex = index;
    }

    /**
     * Makes one object per row, in display order, from the tags set during construction. goodsNum
     * is the raw field text, which may be empty or negative. A null goods id, code or price in the
     * source list makes toString throw here.
     */
    public JSONArray getGoodList() throws Exception {
        JSONArray resultArray = new JSONArray();
        for (EditText et : etNumList) {
            JSONObject obj = new JSONObject();
            obj.put("goodsId", et.getTag(R.id.tv_view_fragment_stock_outgoing_detail_sell_chaidan_pro_item_name).toString());
            obj.put("goodsCode", et.getTag(R.id.et_view_fragment_stock_outgoing_detail_sell_chaidan_pro_number).toString());
            obj.put("goodsAvePrice", et.getTag(R.id.iv_view_fragment_stock_outgoing_detail_sell_chaidan_pro_item).toString());
            obj.put("goodsNum", et.getText().toString());
            resultArray.put(obj);
        }
        return resultArray;
    }

    /**
     * Null until a choice is confirmed in the dialog, "" if the list was empty at confirm time,
     * otherwise the selected entry's id as a string.
     */
    public String getNetId() {
        return tv_view_fragment_stock_outgoing_detail_sell_chaidan_content_net.getTag() != null ? tv_view_fragment_stock_outgoing_detail_sell_chaidan_content_net.getTag().toString() : null;
    }
}
