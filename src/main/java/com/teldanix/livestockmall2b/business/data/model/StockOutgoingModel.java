/*
 * Holds one outgoing stock batch as plain text fields, with its goods as a list of nested goodInfo
 * line items. Every value, including amounts, prices, counts and times, is a String stored and
 * returned exactly as given, with no parsing, validation or defaults, so unset fields read as
 * null. Summary fields such as batchAmt, goodsSumPrice and goodsTypeNum sit beside the per-item
 * values in goodsList, and no code here computes one from the other, so a caller filling the model
 * must keep them consistent. getId is overridden, so identity for this type comes from the local
 * id field.
 */
package com.teldanix.livestockmall2b.business.data.model;

import java.util.ArrayList;

/**
 * The only inherited member this class touches is getId, which it replaces further down;
 * everything else here is its own state.
 */
public class StockOutgoingModel extends BaseModel {
    /**
     * Kept as text rather than a number, so a value like "12.50" passes through unchanged, any
     * rounding or comparison is the caller's job, and an unparseable string is stored without
     * complaint.
     */
    private String batchAmt;
    /**
     * batchStat and batchType each have a paired Text field; their setters are independent, so
     * updating a code leaves its Text field as it was until that is set too.
     */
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
     * Four fixed file slots rather than a collection, so there is no place for a fifth file, and
     * an unused slot is simply null.
     */
    private String fileId1;
    private String fileId2;
    private String fileId3;
    private String fileId4;
    /**
     * Unlike the upload models, which carry goods as one String, this holds typed goodInfo items;
     * it starts null, not empty, so callers must check before iterating.
     */
    private ArrayList<goodInfo> goodsList;
    /**
     * Stored apart from goodsList: nothing here adds up item prices, so this value can differ from
     * the items if only one side is updated.
     */
    private String goodsSumPrice;
    private String goodsTypeNum;
    /**
     * Backs the getId override below, so this field, not anything BaseModel keeps, is what getId
     * reports.
     */
    private String id;
    private String leaveNetId;
    private String leavePrice;
    private String leaveTime;
    private String operator;
    private String operatorTime;
    private String ordId;
    private String receAddr;
    private String receComName;
    private String receMan;
    private String recePhone;
    private String remark;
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
     * Returns the stored list itself, not a copy, so adding or removing items through the result
     * changes this model's goods.
     */
    public ArrayList<goodInfo> getGoodsList() {
        return goodsList;
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list show up here; passing
     * null clears the goods.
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
     * Code that holds this object as a BaseModel still gets this class's id field here, the same
     * field setId writes.
     */
    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLeaveNetId() {
        return leaveNetId;
    }

    public void setLeaveNetId(String leaveNetId) {
        this.leaveNetId = leaveNetId;
    }

    public String getLeavePrice() {
        return leavePrice;
    }

    public void setLeavePrice(String leavePrice) {
        this.leavePrice = leavePrice;
    }

    public String getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(String leaveTime) {
        this.leaveTime = leaveTime;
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

    public String getOrdId() {
        return ordId;
    }

    public void setOrdId(String ordId) {
        this.ordId = ordId;
    }

    public String getReceAddr() {
        return receAddr;
    }

    public void setReceAddr(String receAddr) {
        this.receAddr = receAddr;
    }

    public String getReceComName() {
        return receComName;
    }

    public void setReceComName(String receComName) {
        this.receComName = receComName;
    }

    public String getReceMan() {
        return receMan;
    }

    public void setReceMan(String receMan) {
        this.receMan = receMan;
    }

    public String getRecePhone() {
        return recePhone;
    }

    public void setRecePhone(String recePhone) {
        this.recePhone = recePhone;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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
    * A non-static inner class: each instance keeps a reference to an enclosing StockOutgoingModel,
    * so code outside this class must create one as outer.new goodInfo() rather than new
    * goodInfo().
    */
   public class goodInfo {
    /**
     * goodsAvePrice and goodsAvgPrice are two separate fields with separate accessors; setting one
     * never changes the other, so a reader must use whichever one the source fills.
     */
    private String goodsAvePrice;
    private String goodsCode;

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

    /**
     * Item-level prices are independent strings; nothing here computes any of them from goodsNum
     * or from the average-price fields.
     */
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
     * These fields are declared after their accessors; Java resolves members regardless of order,
     * so moving them changes nothing.
     */
    private String goodsNum;
    private String goodsRouWei;
    private String goodsSutWei;
    private String goodsAvgPrice;
    private String goodsPrice;
    private String packAvgPrice;
    private String packPrice;
    private String labAvgPrice;
    private String labPrice;

   }
}
