/*
 * Carries the inputs for an outgoing allocation record, with both enterNetId and leaveNetId,
 * receiver and transport details, four file slots and batch totals, all as Strings stored and
 * returned unchanged. goodsTypeNum and goodsList hold a goods count and an already-encoded goods
 * string, and nothing here builds, parses or cross-checks them.
 */
package com.teldanix.livestockmall2b.business.data.model;

/**
 * Declares no getId, so getId on this type resolves to the inherited one and reads nothing
 * declared here.
 */
public class UploadOutgoingAllocationModel extends BaseModel {
    /**
     * Holds both enterNetId and leaveNetId, where the loss and self-support models keep only
     * leaveNetId; nothing checks that the two differ.
     */
    private String enterNetId;
    private String batchAmt;
    private String leaveNetId;
    private String operator;
    private String operatorTime;
    private String batchType;
    /**
     * Receiver fields without a company name, unlike the self-support model, which also has
     * receComName.
     */
    private String receMan;
    private String recePhone;
    private String receAddr;
    private String tranComName;
    private String tranMan;
    private String tranPhone;
    private String waybillId;
    private String tranPrice;
    /**
     * Four fixed file slots; any that go unused stay null.
     */
    private String fileId1;
    private String fileId2;
    private String fileId3;
    private String fileId4;
    private String remark;

    /**
     * goodsTypeNum and goodsList are declared after these accessors; the order has no effect in
     * Java.
     */
    public String getGoodsTypeNum() {
        return goodsTypeNum;
    }

    public void setGoodsTypeNum(String goodsTypeNum) {
        this.goodsTypeNum = goodsTypeNum;
    }

    public String getGoodsList() {
        return goodsList;
    }

    /**
     * Stores the encoded goods string as given; null or empty is accepted, and goodsTypeNum is
     * never checked against it.
     */
    public void setGoodsList(String goodsList) {
        this.goodsList = goodsList;
    }

    private String goodsTypeNum;
    private String goodsList;

    public String getEnterNetId() {
        return enterNetId;
    }

    public void setEnterNetId(String enterNetId) {
        this.enterNetId = enterNetId;
    }

    public String getBatchAmt() {
        return batchAmt;
    }

    public void setBatchAmt(String batchAmt) {
        this.batchAmt = batchAmt;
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

    public String getBatchType() {
        return batchType;
    }

    public void setBatchType(String batchType) {
        this.batchType = batchType;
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

    public String getReceAddr() {
        return receAddr;
    }

    public void setReceAddr(String receAddr) {
        this.receAddr = receAddr;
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

    public String getWaybillId() {
        return waybillId;
    }

    public void setWaybillId(String waybillId) {
        this.waybillId = waybillId;
    }

    public String getTranPrice() {
        return tranPrice;
    }

    public void setTranPrice(String tranPrice) {
        this.tranPrice = tranPrice;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
