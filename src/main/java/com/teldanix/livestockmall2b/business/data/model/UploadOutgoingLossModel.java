/*
 * Carries the inputs for an outgoing record that has a wastType, a single leaveNetId and transport
 * details but no receiver fields, all as Strings stored and returned unchanged. Goods arrive as
 * one pre-encoded string in goodsList beside goodsTypeNum and batchAmt, and nothing here relates
 * the three.
 */
package com.teldanix.livestockmall2b.business.data.model;

/**
 * Declares no getId, so getId on this type resolves to the inherited one, not to a field here.
 */
public class UploadOutgoingLossModel extends BaseModel {
    private String batchAmt;
    private String leaveNetId;
    /**
     * Free text: no set of allowed values is enforced, so an unknown type is stored without
     * complaint.
     */
    private String wastType;
    private String operator;
    private String operatorTime;
    private String batchType;
    /**
     * Transport fields are kept even though there is no receiver; all of them stay null unless the
     * caller sets them.
     */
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

    public String getBatchAmt() {
        return batchAmt;
    }

    public void setBatchAmt(String batchAmt) {
        this.batchAmt = batchAmt;
    }

    public String getWastType() {
        return wastType;
    }

    public void setWastType(String wastType) {
        this.wastType = wastType;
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
