package com.teldanix.livestockmall2b.business.data.model;

import java.util.ArrayList;

/**
 * 订单详情（mall/mallOrder/app/read/detail 的 data）。字段名即 json 键名，
 * wayBilllList、wayDetaillList、creatDt 的拼写照接口保留。
 */
public class OrderDetailModel extends BaseModel {

    /**
     * Amounts and counts are all text as received; parse before arithmetic.
     */
    private String orderId;//订单编号
    /**
     * H 待付款, I 待出库, D 待收货, P 部分收货, G 待核销, S 已完成, C 已取消
     */
    private String orderStat;
    private String creatDt;//下单时间
    private String wayBillCount;//运单数
    private String receiverName;//收货人
    private String receiverMp;//收货人电话
    private String usrAddr;//收货地址
    private String ordAmt;//商品金额
    private String deliveryAmt;//运费
    private String additionalAmt;//附加费
    private String transAmt;//合计
    /**
     * 支付方式（可能为空）：D01 支付宝, D02 微信, 001 信用, 002 线下
     */
    private String paySide;
    private ArrayList<WayBill> wayBilllList;//运单列表

    public String getOrderId() {
        return orderId;
    }

    /**
     * Compare against the single-letter codes listed on the field.
     */
    public String getOrderStat() {
        return orderStat;
    }

    public String getCreatDt() {
        return creatDt;
    }

    public String getWayBillCount() {
        return wayBillCount;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverMp() {
        return receiverMp;
    }

    public String getUsrAddr() {
        return usrAddr;
    }

    public String getOrdAmt() {
        return ordAmt;
    }

    public String getDeliveryAmt() {
        return deliveryAmt;
    }

    public String getAdditionalAmt() {
        return additionalAmt;
    }

    public String getTransAmt() {
        return transAmt;
    }

    /**
     * May be null; codes outside the listed ones may still arrive.
     */
    public String getPaySide() {
        return paySide;
    }

    /**
     * Null when the key is absent, not an empty list.
     */
    public ArrayList<WayBill> getWayBilllList() {
        return wayBilllList;
    }

    /**
     * 一张运单
     */
    public static class WayBill {
        private String waybillId;//运单号
        /**
         * Only "Y" counts as received; null counts as pending.
         */
        private String confirmFlag;//Y 已收货，其他为待收货
        private String shipTime;//发货时间
        private String goodsShipNum;//发货件数
        private ArrayList<WayBillDetail> wayDetaillList;//运单商品

        public String getWaybillId() {
            return waybillId;
        }

        public String getConfirmFlag() {
            return confirmFlag;
        }

        public String getShipTime() {
            return shipTime;
        }

        public String getGoodsShipNum() {
            return goodsShipNum;
        }

        public ArrayList<WayBillDetail> getWayDetaillList() {
            return wayDetaillList;
        }
    }

    /**
     * 运单中的一行商品（imageUrl、goodsName、goodsFormat、goodsPriceDesc、shipNum），
     * 字段与订单列表的 OrderListModel.OrderGoodInfo 相同
     */
    public static class WayBillDetail extends OrderListModel.OrderGoodInfo {
        /**
         * Each instance creates its own OrderListModel, used only as the outer instance, so a
         * public no-argument constructor stays available.
         */
        public WayBillDetail() {
            //OrderGoodInfo 是 OrderListModel 的内部类，构造时需要一个外部实例
            new OrderListModel().super();
        }
    }
}
