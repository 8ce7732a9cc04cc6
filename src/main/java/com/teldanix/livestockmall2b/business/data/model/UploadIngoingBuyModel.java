/*
 * Carries sender, transport, file and batch details for an incoming record as flat String fields,
 * each set on its own and read back unchanged. Goods travel as one string in goodsList rather than
 * as structured items, so the caller must encode the line items into that string, whose format is
 * not defined here.
 */
package com.teldanix.livestockmall2b.business.data.model;

/**
 * Has no superclass besides Object, so unlike the other upload models it picks up nothing that
 * BaseModel declares, including getId.
 */
public class UploadIngoingBuyModel {
    /**
     * The total stays text; no check ties it to goodsList or goodsTypeNum, so the three can
     * disagree unless the caller sets them together.
     */
    private String batchAmt;
    private String batchType;
    private String enterNetId;
    /**
     * Four fixed file slots; any that go unused stay null.
     */
    private String fileId1;
    private String fileId2;
    private String fileId3;
    private String fileId4;
    /**
     * A String, not a list: the goods come in already encoded, and this class neither builds nor
     * checks that encoding, so an empty or malformed value is accepted as is.
     */
    private String goodsList;
    private String goodsTypeNum;
    private String operator;
    private String operatorTime;
    private String remark;
    /**
     * Sender fields take the place of the receiver fields that the outgoing models carry.
     */
    private String sendComName;
    private String sendMan;
    private String sendPhone;
    private String tranComName;
    private String tranMan;
    private String tranPhone;
    private String tranPrice;
    private String waybillId;

    public String getBatchAmt() {
        return batchAmt;
    }

    public void setBatchAmt(String batchAmt) {
        this.batchAmt = batchAmt;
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

    public String getEnterNetId() {
        return enterNetId;
    }

    public void setEnterNetId(String enterNetId) {
        this.enterNetId = enterNetId;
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

    public String getGoodsTypeNum() {
        return goodsTypeNum;
    }

    public void setGoodsTypeNum(String goodsTypeNum) {
        this.goodsTypeNum = goodsTypeNum;
    }

    public String getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(String goodsList) {
        this.goodsList = goodsList;
    }
}
