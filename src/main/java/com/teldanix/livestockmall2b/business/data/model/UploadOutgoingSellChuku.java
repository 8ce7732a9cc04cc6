/*
 * Holds one outgoing sale batch record as plain string properties on top of BaseModel: transport
 * and receiver details, order number, batch weight and type, four file id slots, a remark,
 * operator data and a goods summary. Each accessor only reads or writes its field, and nothing
 * validates, converts or derives a value, so numbers, times and the goods list leave exactly as
 * the caller formatted them.
 */
package com.teldanix.livestockmall2b.business.data.model;

/**
 * 销售批次出栏单
 */
public class UploadOutgoingSellChuku extends BaseModel {

    /**
     * Record identifier, kept as an opaque string; it is not generated or checked here and stays
     * null until setId is called.
     */
    private String id;
    /**
     * 网点批次id
     */
    private String leaveNetId;

    /**
     * 运输公司
     */
    private String tranComName;

    /**
     * 运输人
     */
    private String tranMan;

    /**
     * 运输人电话
     */
    private String tranPhone;

    /**
     * 车牌
     */
    private String waybillId;

    /**
     * 运输费
     */
    private String tranPrice;
    /**
     * 单号
     */
    private String ordId;

    /**
     * 出栏重量
     */
    private String batchAmt;
    /**
     * 批次类型
     */
    private String batchType;

    /**
     * 收货公司
     */
    private String receComName;

    /**
     * 收货人
     */
    private String receMan;

    /**
     * 收货人电话
     */
    private String recePhone;

    /**
     * 收货地址
     */
    private String receAddr;

    /**
     * First of four independent file id slots, each with its own accessor pair; no count or order
     * is tracked across them, and an unused slot simply stays null.
     */
    private String fileId1;

    private String fileId2;

    private String fileId3;

    private String fileId4;

    /**
     * Free-text remark stored as given, with no length limit or trimming.
     */
    private String remark;

    /**
     * 录入人员
     */
    private String operator;

    /**
     * 录入时间
     */
    private String operatorTime;


    /**
     * 品种数量
     */
    private String goodsTypeNum;

    /**
     * 商品数组
     */
    private String goodsList;



    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the ordId field under the accessor name orderId, so bean-style code that goes
     * through getters sees a property called orderId, while code that reads fields directly sees
     * ordId.
     */
    public String getOrderId() {
        return ordId;
    }

    /**
     * Writes the same ordId field that getOrderId reads; there is no separate orderId field, so
     * both names always refer to one value.
     */
    public void setOrderId(String orderId) {
        this.ordId = orderId;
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

    public String getReceAddr() {
        return receAddr;
    }

    public void setReceAddr(String receAddr) {
        this.receAddr = receAddr;
    }

    /**
     * Batch weight is text, not a number, and no parsing or unit handling happens here, so callers
     * must format and parse a value such as 1250.5 themselves.
     */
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

    /**
     * The variety count is held as text, and nothing ties it to the entries inside goodsList, so
     * the two stay consistent only if the caller sets both together.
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
     * Replaces the whole goods text at once, so a list of goods must be serialized into this
     * single string before it is set.
     */
    public void setGoodsList(String goodsList) {
        this.goodsList = goodsList;
    }
}
