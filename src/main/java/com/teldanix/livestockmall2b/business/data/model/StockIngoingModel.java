/*
 * Holds one inbound stock batch as string fields plus a list of goods lines of the inner type
 * goodInfo, with one getter and setter per field. It has no serialization code of its own, and
 * values are set and read one field at a time. The class declares no constructor, so the implicit
 * no-argument one leaves every field null, goodsList included.
 */
package com.teldanix.livestockmall2b.business.data.model;

import java.util.ArrayList;

/**
 * Extends BaseModel and overrides its getId. Unlike OutgoingDetailModel, it does not itself
 * implement Parcelable or declare a CREATOR.
 */
public class StockIngoingModel  extends BaseModel{

    /**
     * batchAmt and goodsSumPrice are Strings like every other field here, so any arithmetic on
     * them needs parsing by the caller. A null means the value was never set.
     */
    private String batchAmt;
    private String goodsSumPrice;
    private String batchStat;
    private String batchStatText;
    private String batchType;
    private String batchTypeText;
    private String behavior;
    private String createBy;
    private String createTime;
    private String deleteFlag;
    private String enable;
    private String enterNetId;
    /**
     * enterPrice and enterTime are stored exactly as given, with no format or number check.
     */
    private String enterPrice;
    private String enterTime;
    private String fileId1;
    private String fileId2;
    private String fileId3;
    private String fileId4;
    /**
     * The element type goodInfo is a non-static inner class, so every element holds a reference to
     * some StockIngoingModel. Code outside this class must create elements through an outer
     * instance, as in outer.new goodInfo().
     */
    private ArrayList<goodInfo> goodsList;
    private String goodsTypeNum;
    private String id;
    private String leaveBatId;
    private String leaveNetId;
    private String operator;
    private String operatorTime;
    private String remark;
    /**
     * The send and tran groups each keep a company name, a person and a phone as separate Strings.
     * Nothing ties the three together or checks that all of them are set.
     */
    private String sendComName;
    private String sendMan;
    private String sendPhone;
    private String tranComName;
    private String tranMan;
    private String tranPhone;
    private String tranPrice;
    private String updateBy;
    private String updateTime;
    private String waybillId;

    public String getBatchAmt() {
        return batchAmt;
    }

    public void setBatchAmt(String batchAmt) {
        this.batchAmt = batchAmt;
    }

    public String getGoodsSumPrice() {
        return goodsSumPrice;
    }

    public void setGoodsSumPrice(String goodsSumPrice) {
        this.goodsSumPrice = goodsSumPrice;
    }

    public String getBatchStat() {
        return batchStat;
    }

    public void setBatchStat(String batchStat) {
        this.batchStat = batchStat;
    }

    public String getBatchStatText() {
        return batchStatText;
    }

    public void setBatchStatText(String batchStatText) {
        this.batchStatText = batchStatText;
    }

    public String getBatchType() {
        return batchType;
    }

    public void setBatchType(String batchType) {
        this.batchType = batchType;
    }

    public String getBatchTypeText() {
        return batchTypeText;
    }

    public void setBatchTypeText(String batchTypeText) {
        this.batchTypeText = batchTypeText;
    }

    public String getBehavior() {
        return behavior;
    }

    public void setBehavior(String behavior) {
        this.behavior = behavior;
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

    public String getEnterNetId() {
        return enterNetId;
    }

    public void setEnterNetId(String enterNetId) {
        this.enterNetId = enterNetId;
    }

    public String getEnterPrice() {
        return enterPrice;
    }

    public void setEnterPrice(String enterPrice) {
        this.enterPrice = enterPrice;
    }

    public String getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(String enterTime) {
        this.enterTime = enterTime;
    }

    public String getFileId1() {
        return fileId1;
    }

    public void setFileId1(String fileId1) {
        this.fileId1 = fileId1;
    }

    public String getFileId2() {
        return fileId2;
    }

    public void setFileId2(String fileId2) {
        this.fileId2 = fileId2;
    }

    public String getFileId3() {
        return fileId3;
    }

    public void setFileId3(String fileId3) {
        this.fileId3 = fileId3;
    }

    public String getFileId4() {
        return fileId4;
    }

    public void setFileId4(String fileId4) {
        this.fileId4 = fileId4;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes change this model.
     * It is null until setGoodsList is called.
     */
    public ArrayList<goodInfo> getGoodsList() {
        return goodsList;
    }

    /**
     * Keeps the caller's list reference as is, null included.
     */
    public void setGoodsList(ArrayList<goodInfo> goodsList) {
        this.goodsList = goodsList;
    }

    public String getGoodsTypeNum() {
        return goodsTypeNum;
    }

    public void setGoodsTypeNum(String goodsTypeNum) {
        this.goodsTypeNum = goodsTypeNum;
    }

    /**
     * Overrides BaseModel's getId with this batch's own id field, which is separate from the id of
     * each goodInfo line.
     */
    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLeaveBatId() {
        return leaveBatId;
    }

    public void setLeaveBatId(String leaveBatId) {
        this.leaveBatId = leaveBatId;
    }

    public String getLeaveNetId() {
        return leaveNetId;
    }

    public void setLeaveNetId(String leaveNetId) {
        this.leaveNetId = leaveNetId;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getOperatorTime() {
        return operatorTime;
    }

    public void setOperatorTime(String operatorTime) {
        this.operatorTime = operatorTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSendComName() {
        return sendComName;
    }

    public void setSendComName(String sendComName) {
        this.sendComName = sendComName;
    }

    public String getSendMan() {
        return sendMan;
    }

    public void setSendMan(String sendMan) {
        this.sendMan = sendMan;
    }

    public String getSendPhone() {
        return sendPhone;
    }

    public void setSendPhone(String sendPhone) {
        this.sendPhone = sendPhone;
    }

    public String getTranComName() {
        return tranComName;
    }

    public void setTranComName(String tranComName) {
        this.tranComName = tranComName;
    }

    public String getTranMan() {
        return tranMan;
    }

    public void setTranMan(String tranMan) {
        this.tranMan = tranMan;
    }

    public String getTranPhone() {
        return tranPhone;
    }

    public void setTranPhone(String tranPhone) {
        this.tranPhone = tranPhone;
    }

    public String getTranPrice() {
        return tranPrice;
    }

    public void setTranPrice(String tranPrice) {
        this.tranPrice = tranPrice;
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

    public String getWaybillId() {
        return waybillId;
    }

    public void setWaybillId(String waybillId) {
        this.waybillId = waybillId;
    }


    /**
     * Holds one goods line as Strings with getters and setters. goodsAvePrice and goodsAvgPrice
     * are two separate fields, each with its own accessor pair.
     */
    public class goodInfo{

        private String goodsAvePrice;
        private String goodsCode;
        private String goodsNum;
        private String goodsRouWei;
        private String goodsSutWei;
        private String goodsAvgPrice;
        private String goodsPrice;
        private String labAvgPrice;
        private String labPrice;
        private String packAvgPrice;
        private String packPrice;
        private String id;//明细行id（详情接口返回，调拨入库提交时回传）

        public String getGoodsAvePrice() {
            return goodsAvePrice;
        }

        public void setGoodsAvePrice(String goodsAvePrice) {
            this.goodsAvePrice = goodsAvePrice;
        }

        public String getGoodsCode() {
            return goodsCode;
        }

        public void setGoodsCode(String goodsCode) {
            this.goodsCode = goodsCode;
        }

        public String getGoodsNum() {
            return goodsNum;
        }

        public void setGoodsNum(String goodsNum) {
            this.goodsNum = goodsNum;
        }

        public String getGoodsRouWei() {
            return goodsRouWei;
        }

        public void setGoodsRouWei(String goodsRouWei) {
            this.goodsRouWei = goodsRouWei;
        }

        public String getGoodsSutWei() {
            return goodsSutWei;
        }

        public void setGoodsSutWei(String goodsSutWei) {
            this.goodsSutWei = goodsSutWei;
        }

        public String getGoodsAvgPrice() {
            return goodsAvgPrice;
        }

        public void setGoodsAvgPrice(String goodsAvgPrice) {
            this.goodsAvgPrice = goodsAvgPrice;
        }

        public String getGoodsPrice() {
            return goodsPrice;
        }

        public void setGoodsPrice(String goodsPrice) {
            this.goodsPrice = goodsPrice;
        }

        public String getPackAvgPrice() {
            return packAvgPrice;
        }

        public void setPackAvgPrice(String packAvgPrice) {
            this.packAvgPrice = packAvgPrice;
        }

        public String getPackPrice() {
            return packPrice;
        }

        public void setPackPrice(String packPrice) {
            this.packPrice = packPrice;
        }

        public String getLabAvgPrice() {
            return labAvgPrice;
        }

        public void setLabAvgPrice(String labAvgPrice) {
            this.labAvgPrice = labAvgPrice;
        }

        public String getLabPrice() {
            return labPrice;
        }

        public void setLabPrice(String labPrice) {
            this.labPrice = labPrice;
        }

        /**
         * id has a getter but no setter, so code outside goodInfo cannot assign it through this
         * class's methods. A newly created goodInfo returns null here until something fills the
         * private field.
         */
        public String getId() {
            return id;
        }
    }
}
