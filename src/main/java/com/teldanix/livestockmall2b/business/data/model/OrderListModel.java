/*
 * Holds one order as shown in an order list: order-level codes, amounts, times and contact fields,
 * plus a typed list of order lines held as OrderGoodInfo objects. Apart from that list, every
 * value is a String, and each getter and setter reads or writes one field with no checks or
 * conversion. Several codes have a matching text field beside them, and the two are stored
 * separately, so nothing keeps them in agreement. No totals or counts are computed here; each
 * figure is whatever was last set.
 */
package com.teldanix.livestockmall2b.business.data.model;

import java.util.ArrayList;

public class OrderListModel extends BaseModel {
    private String orderStat;//1显示取消2显示支付
    private String behavior;//采购意向 1.求购2.确认采购
    private String billOverdueDt;
    /**
     * This is the only collection field. It stays null until set, and the getter hands back the
     * same list, so edits made through it change this order.
     */
    private ArrayList<OrderGoodInfo> buyDetaillList;
    private String cancelTime;
    private String comName;//供应商的姓名
    /**
     * creatDt and createTime are independent fields; setting one leaves the other unchanged.
     */
    private String creatDt;
    private String createBy;
    private String createTime;
    private String custId;//采购商
    private String deleteFlag;
    private String deliveryAmt;//代收款
    private String deliveryAmtDesc;//代收款描述
    private String deliveryFee;//配送费
    private String deliveryWay;//配送方式1自提2对方配送
    private String deliveryWayText;//配送方式描述
    private String downConfirmTime;
    private String downOperId;
    private String enable;
    /**
     * financeMark and financeMarkText are stored independently. After changing the mark, set the
     * text too, or the two will disagree.
     */
    private String financeMark;
    private String financeMarkText;
    /**
     * goodsInfoList is a plain String, unlike buyDetaillList, so no OrderGoodInfo objects come
     * from it here.
     */
    private String goodsInfoList;
    private String goodsTypeCount;//总种类
    private String id;
    private String invoiceType;//1-增值税发票（开户专用) 2-增值税发票  3-普通发票
    private String nvoiceTypeText;//发票类型
    private String leaveMess;//留言
    /**
     * oldPayStat and oldTransStat are separate from payStat and transStat. The setters for the
     * current codes never copy into them, so a caller that wants the previous value recorded must
     * set it explicitly.
     */
    private String oldPayStat;
    private String oldTransStat;
    private String ordAmt;//总金额(实际支付)
    private String ordAmtDesc;//金额描述
    private String ordOverTime;
    private String orderId;//订单编号
    private String outOrdId;
    /**
     * overdueTime and billOverdueDt are two unrelated text fields; neither is derived from the
     * other.
     */
    private String overdueTime;
    private String payOperId;
    private String payOrdTime;
    private String paySide;//0-商城快捷支付  1-线下转账  2-货到付款
    private String paySideText;//付款方式中文
    private String payStat;//0-未支付  1-已支付 2-部分支付 3-待对账
    private String paySuccTime;
    private String receiveTime;
    /**
     * receiverMp and receiverName are separate from usrName, so the receiver and the contact can
     * hold different values.
     */
    private String receiverMp;
    private String receiverName;
    private String remark;//下单备注
    /**
     * sysDate with sysDateText, and sysTime with sysTimeText, are pairs whose members are set one
     * by one; updating one member leaves its partner as it was.
     */
    private String sysDate;
    private String sysDateText;
    private String sysTime;
    private String sysTimeText;
    private String taxNum;
    /**
     * totalBuyNum, totalShipNum and goodsTypeCount are set directly, not summed from
     * buyDetaillList. With lines whose buyNum values are "2" and "3", totalBuyNum still shows
     * whatever was last set, not necessarily 5.
     */
    private String totalBuyNum;
    private String totalPrice;//按照产品的数量算出的价格
    private String totalShipNum;//数量
    /**
     * Amount fields must be parsed before arithmetic: new BigDecimal("12.50").add(new
     * BigDecimal("3")) gives 15.50, while "12.50" + "3" gives "12.503".
     */
    private String transAmt;
    private String transAmtDesc;
    private String transStat;//1-待发货 2-已发货 3-已签收  4-异常签收
    private String transStatText;//订单状态
    private String updateBy;
    private String updateTime;
    /**
     * The address is a single text value with no separate parts.
     */
    private String usrAddr;
    private String usrName;//联系人的姓名
    private String wayBillCount;//运单数量
    /**
     * wayBilllList and wayBilllogBean are Strings, so no waybill objects are built here, and
     * wayBillCount is not derived from them.
     */
    private String wayBilllList;
    private String wayBilllogBean;

    public String getOrderStat() {
        return orderStat;
    }

    public void setOrderStat(String orderStat) {
        this.orderStat = orderStat;
    }

    public String getBehavior() {
        return behavior;
    }

    public void setBehavior(String behavior) {
        this.behavior = behavior;
    }

    public String getBillOverdueDt() {
        return billOverdueDt;
    }

    public void setBillOverdueDt(String billOverdueDt) {
        this.billOverdueDt = billOverdueDt;
    }

    public ArrayList<OrderGoodInfo> getBuyDetaillList() {
        return buyDetaillList;
    }

    /**
     * Stores the given list reference. Later changes the caller makes to that list show through
     * getBuyDetaillList, and passing null removes the lines.
     */
    public void setBuyDetaillList(ArrayList<OrderGoodInfo> buyDetaillList) {
        this.buyDetaillList = buyDetaillList;
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }

    public String getComName() {
        return comName;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    public String getCreatDt() {
        return creatDt;
    }

    public void setCreatDt(String creatDt) {
        this.creatDt = creatDt;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(String deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getDeliveryAmt() {
        return deliveryAmt;
    }

    public void setDeliveryAmt(String deliveryAmt) {
        this.deliveryAmt = deliveryAmt;
    }

    public String getDeliveryAmtDesc() {
        return deliveryAmtDesc;
    }

    public void setDeliveryAmtDesc(String deliveryAmtDesc) {
        this.deliveryAmtDesc = deliveryAmtDesc;
    }

    public String getDeliveryFee() {
        return deliveryFee;
    }

    public void setDeliveryFee(String deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public String getDeliveryWay() {
        return deliveryWay;
    }

    public void setDeliveryWay(String deliveryWay) {
        this.deliveryWay = deliveryWay;
    }

    public String getDeliveryWayText() {
        return deliveryWayText;
    }

    public void setDeliveryWayText(String deliveryWayText) {
        this.deliveryWayText = deliveryWayText;
    }

    public String getDownConfirmTime() {
        return downConfirmTime;
    }

    public void setDownConfirmTime(String downConfirmTime) {
        this.downConfirmTime = downConfirmTime;
    }

    public String getDownOperId() {
        return downOperId;
    }

    public void setDownOperId(String downOperId) {
        this.downOperId = downOperId;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getFinanceMark() {
        return financeMark;
    }

    public void setFinanceMark(String financeMark) {
        this.financeMark = financeMark;
    }

    public String getFinanceMarkText() {
        return financeMarkText;
    }

    public void setFinanceMarkText(String financeMarkText) {
        this.financeMarkText = financeMarkText;
    }

    public String getGoodsInfoList() {
        return goodsInfoList;
    }

    public void setGoodsInfoList(String goodsInfoList) {
        this.goodsInfoList = goodsInfoList;
    }

    public String getGoodsTypeCount() {
        return goodsTypeCount;
    }

    public void setGoodsTypeCount(String goodsTypeCount) {
        this.goodsTypeCount = goodsTypeCount;
    }

    /**
     * Overrides BaseModel's getId, so code holding the order as a BaseModel reads this id field.
     * It is distinct from orderId, and setting one leaves the other unchanged.
     */
    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    /**
     * Returns the text paired with invoiceType; setInvoiceType does not update it.
     */
    public String getNvoiceTypeText() {
        return nvoiceTypeText;
    }

    public void setNvoiceTypeText(String nvoiceTypeText) {
        this.nvoiceTypeText = nvoiceTypeText;
    }

    public String getLeaveMess() {
        return leaveMess;
    }

    public void setLeaveMess(String leaveMess) {
        this.leaveMess = leaveMess;
    }

    public String getOldPayStat() {
        return oldPayStat;
    }

    public void setOldPayStat(String oldPayStat) {
        this.oldPayStat = oldPayStat;
    }

    public String getOldTransStat() {
        return oldTransStat;
    }

    public void setOldTransStat(String oldTransStat) {
        this.oldTransStat = oldTransStat;
    }

    public String getOrdAmt() {
        return ordAmt;
    }

    /**
     * An empty string is stored without complaint, but new BigDecimal("") throws
     * NumberFormatException, so readers that parse this value should check for null and empty
     * first.
     */
    public void setOrdAmt(String ordAmt) {
        this.ordAmt = ordAmt;
    }

    public String getOrdAmtDesc() {
        return ordAmtDesc;
    }

    public void setOrdAmtDesc(String ordAmtDesc) {
        this.ordAmtDesc = ordAmtDesc;
    }

    public String getOrdOverTime() {
        return ordOverTime;
    }

    public void setOrdOverTime(String ordOverTime) {
        this.ordOverTime = ordOverTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOutOrdId() {
        return outOrdId;
    }

    public void setOutOrdId(String outOrdId) {
        this.outOrdId = outOrdId;
    }

    public String getOverdueTime() {
        return overdueTime;
    }

    public void setOverdueTime(String overdueTime) {
        this.overdueTime = overdueTime;
    }

    public String getPayOperId() {
        return payOperId;
    }

    public void setPayOperId(String payOperId) {
        this.payOperId = payOperId;
    }

    public String getPayOrdTime() {
        return payOrdTime;
    }

    public void setPayOrdTime(String payOrdTime) {
        this.payOrdTime = payOrdTime;
    }

    public String getPaySide() {
        return paySide;
    }

    public void setPaySide(String paySide) {
        this.paySide = paySide;
    }

    public String getPaySideText() {
        return paySideText;
    }

    /**
     * Set this together with setPaySide; neither setter touches the other field.
     */
    public void setPaySideText(String paySideText) {
        this.paySideText = paySideText;
    }

    /**
     * Returns the code as text, for example "1". Test it with "1".equals(getPayStat()), which
     * gives false instead of throwing when the field is null.
     */
    public String getPayStat() {
        return payStat;
    }

    public void setPayStat(String payStat) {
        this.payStat = payStat;
    }

    public String getPaySuccTime() {
        return paySuccTime;
    }

    public void setPaySuccTime(String paySuccTime) {
        this.paySuccTime = paySuccTime;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public String getReceiverMp() {
        return receiverMp;
    }

    public void setReceiverMp(String receiverMp) {
        this.receiverMp = receiverMp;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSysDate() {
        return sysDate;
    }

    public void setSysDate(String sysDate) {
        this.sysDate = sysDate;
    }

    public String getSysDateText() {
        return sysDateText;
    }

    public void setSysDateText(String sysDateText) {
        this.sysDateText = sysDateText;
    }

    public String getSysTime() {
        return sysTime;
    }

    public void setSysTime(String sysTime) {
        this.sysTime = sysTime;
    }

    public String getSysTimeText() {
        return sysTimeText;
    }

    public void setSysTimeText(String sysTimeText) {
        this.sysTimeText = sysTimeText;
    }

    public String getTaxNum() {
        return taxNum;
    }

    public void setTaxNum(String taxNum) {
        this.taxNum = taxNum;
    }

    public String getTotalBuyNum() {
        return totalBuyNum;
    }

    public void setTotalBuyNum(String totalBuyNum) {
        this.totalBuyNum = totalBuyNum;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getTotalShipNum() {
        return totalShipNum;
    }

    public void setTotalShipNum(String totalShipNum) {
        this.totalShipNum = totalShipNum;
    }

    public String getTransAmt() {
        return transAmt;
    }

    public void setTransAmt(String transAmt) {
        this.transAmt = transAmt;
    }

    public String getTransAmtDesc() {
        return transAmtDesc;
    }

    public void setTransAmtDesc(String transAmtDesc) {
        this.transAmtDesc = transAmtDesc;
    }

    public String getTransStat() {
        return transStat;
    }

    /**
     * Changes only transStat; transStatText and oldTransStat keep their values.
     */
    public void setTransStat(String transStat) {
        this.transStat = transStat;
    }

    public String getTransStatText() {
        return transStatText;
    }

    public void setTransStatText(String transStatText) {
        this.transStatText = transStatText;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUsrAddr() {
        return usrAddr;
    }

    public void setUsrAddr(String usrAddr) {
        this.usrAddr = usrAddr;
    }

    public String getUsrName() {
        return usrName;
    }

    public void setUsrName(String usrName) {
        this.usrName = usrName;
    }

    public String getWayBillCount() {
        return wayBillCount;
    }

    public void setWayBillCount(String wayBillCount) {
        this.wayBillCount = wayBillCount;
    }

    public String getWayBilllList() {
        return wayBilllList;
    }

    public void setWayBilllList(String wayBilllList) {
        this.wayBilllList = wayBilllList;
    }

    public String getWayBilllogBean() {
        return wayBilllogBean;
    }

    public void setWayBilllogBean(String wayBilllogBean) {
        this.wayBilllogBean = wayBilllogBean;
    }

    /**
     * One order line. Because this is a non-static inner class, each instance holds a reference to
     * an enclosing OrderListModel and is created as order.new OrderGoodInfo(). It does not extend
     * BaseModel, so its getId overrides nothing.
     */
    public class OrderGoodInfo {
        private String buyNum;//采购量
        private String createBy;
        private String createTime;
        private String deleteFlag;
        private String enable;
        private String goodsFormat;//{"CAS":"123456","规格":"2斤","型号":"3条"}
        private String goodsId;
        private String goodsName;
        private String goodsPrice;
        private String goodsPriceDesc;//采购价格
        private String id;
        private String imageUrl;//图片
        /**
         * The line keeps its own orderId as text; nothing checks it against the enclosing order's
         * orderId or id.
         */
        private String orderId;
        private String provId;
        private String remark;
        /**
         * shipNum is kept apart from buyNum, and neither is checked against the other, so a line
         * can hold any pair of values.
         */
        private String shipNum;
        /**
         * Not computed from goodsPrice and buyNum: with goodsPrice "5" and buyNum "4", this field
         * holds only what was set, not necessarily "20".
         */
        private String totalPrice;
        private String updateBy;
        private String updateTime;

        public String getBuyNum() {
            return buyNum;
        }

        public void setBuyNum(String buyNum) {
            this.buyNum = buyNum;
        }

        public String getCreateBy() {
            return createBy;
        }

        public void setCreateBy(String createBy) {
            this.createBy = createBy;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getDeleteFlag() {
            return deleteFlag;
        }

        public void setDeleteFlag(String deleteFlag) {
            this.deleteFlag = deleteFlag;
        }

        public String getEnable() {
            return enable;
        }

        public void setEnable(String enable) {
            this.enable = enable;
        }

        /**
         * Returns the format as unparsed text. This class offers no per-key access, so keys and
         * values must be read by parsing it.
         */
        public String getGoodsFormat() {
            return goodsFormat;
        }

        public void setGoodsFormat(String goodsFormat) {
            this.goodsFormat = goodsFormat;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getGoodsPrice() {
            return goodsPrice;
        }

        /**
         * Changes only goodsPrice; goodsPriceDesc is a separate field and keeps its old value.
         */
        public void setGoodsPrice(String goodsPrice) {
            this.goodsPrice = goodsPrice;
        }

        public String getGoodsPriceDesc() {
            return goodsPriceDesc;
        }

        public void setGoodsPriceDesc(String goodsPriceDesc) {
            this.goodsPriceDesc = goodsPriceDesc;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getProvId() {
            return provId;
        }

        public void setProvId(String provId) {
            this.provId = provId;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getShipNum() {
            return shipNum;
        }

        public void setShipNum(String shipNum) {
            this.shipNum = shipNum;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getUpdateBy() {
            return updateBy;
        }

        public void setUpdateBy(String updateBy) {
            this.updateBy = updateBy;
        }

        /**
         * Like the other time fields in this line, updateTime is text in whatever format was set;
         * no parsing or time zone handling happens here.
         */
        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }
    }
}
