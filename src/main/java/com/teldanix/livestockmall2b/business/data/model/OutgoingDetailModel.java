/*
 * Holds one outgoing batch record as string fields plus a list of goods lines, and moves it across
 * Android Parcels. writeToParcel writes the 38 string fields in a fixed order, then a goods count
 * (-1 when the list is null), then each GoodDetailInfo's own fields through its private writeTo.
 * The Parcel constructor, reached through CREATOR, reads everything back in the same order, with
 * readFrom filling each goods line. Parcel values carry no names, so the write order in
 * writeToParcel and writeTo must match the read order in the constructor and readFrom.
 */
package com.teldanix.livestockmall2b.business.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Extends BaseModel, whose getId this class overrides, and implements Parcelable so an instance
 * can be written into a Parcel and rebuilt through CREATOR.
 */
public class OutgoingDetailModel extends BaseModel implements Parcelable{

    /**
     * Android looks up this public static CREATOR field to rebuild instances. createFromParcel
     * hands off to the protected Parcel constructor, so all reading stays in one place. newArray
     * only allocates an array of nulls of the requested size.
     */
    public static final Creator<OutgoingDetailModel> CREATOR = new Creator<OutgoingDetailModel>() {
        @Override
        public OutgoingDetailModel createFromParcel(Parcel in) {
            return new OutgoingDetailModel(in);
        }

        @Override
        public OutgoingDetailModel[] newArray(int size) {
            return new OutgoingDetailModel[size];
        }
    };
    /**
     * Every scalar field is a String, prices and times included, so nothing here parses or checks
     * values. A field that is never set stays null, and writeString and readString carry that null
     * through a round trip.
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
    private String enterBatId;
    private String fileId1;
    private String fileId2;
    private String fileId3;
    private String fileId4;
    /**
     * Declared between the file ids and goodsTypeNum, but written to and read from the Parcel
     * after all the string fields. Its place in the class therefore does not decide its place in
     * the Parcel.
     */
    private ArrayList<GoodDetailInfo> goodsList;
    private String goodsTypeNum;
    private String id;
    private String leaveNetId;
    private String leavePrice;
    private String leaveTime;
    private String netName;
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
    private String wastType;
    private String wastTypeText;
    private String waybillId;

    /**
     * Creates an empty instance with every field null. Because goodsList stays null, writeToParcel
     * writes -1 for it and the Parcel constructor leaves it null on the other side.
     */
    public OutgoingDetailModel() {

    }

    /**
     * Reads fields in the exact order writeToParcel writes them. Reordering, adding or removing a
     * line on one side only would shift every later value into the wrong field.
     */
    protected OutgoingDetailModel(Parcel in) {
        batchStat = in.readString();
        batchStatText = in.readString();
        batchType = in.readString();
        batchTypeText = in.readString();
        behavior = in.readString();
        createBy = in.readString();
        createTime = in.readString();
        deleteFlag = in.readString();
        enable = in.readString();
        enterNetId = in.readString();
        enterBatId = in.readString();
        fileId1 = in.readString();
        fileId2 = in.readString();
        fileId3 = in.readString();
        fileId4 = in.readString();
        goodsTypeNum = in.readString();
        id = in.readString();
        leaveNetId = in.readString();
        leavePrice = in.readString();
        leaveTime = in.readString();
        netName = in.readString();
        operator = in.readString();
        operatorTime = in.readString();
        ordId = in.readString();
        receAddr = in.readString();
        receComName = in.readString();
        receMan = in.readString();
        recePhone = in.readString();
        remark = in.readString();
        tranComName = in.readString();
        tranMan = in.readString();
        tranPhone = in.readString();
        tranPrice = in.readString();
        updateBy = in.readString();
        updateTime = in.readString();
        wastType = in.readString();
        wastTypeText = in.readString();
        waybillId = in.readString();
        // Reads the count that follows the strings. A value of -1 stands for a null list, so a
        // round trip keeps null apart from empty. For example, a list of 2 goods is read as count
        // 2, then two runs of 24 strings each.
        int goodsCount = in.readInt();
        // A negative count skips this block and leaves goodsList null, while a count of 0 produces
        // an empty list.
        if (goodsCount >= 0) {
            // The list is sized to the count up front because the exact number of entries is
            // already known.
            goodsList = new ArrayList<GoodDetailInfo>(goodsCount);
            for (int i = 0; i < goodsCount; i++) {
                // GoodDetailInfo is a non-static inner class, so each new goods line is bound to
                // the model being built. The loop reads one line's 24 strings before the next pass
                // reads the next line.
                GoodDetailInfo good = new GoodDetailInfo();
                good.readFrom(in);
                goodsList.add(good);
            }
        }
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

    public String getEnterBatId() {
        return enterBatId;
    }

    public void setEnterBatId(String enterBatId) {
        this.enterBatId = enterBatId;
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
     * Returns the stored list itself, not a copy, and may return null. Changes the caller makes
     * show up in this model and in anything writeToParcel writes later.
     */
    public ArrayList<GoodDetailInfo> getGoodsList() {
        return goodsList;
    }

    /**
     * Stores the given reference as is. Passing null makes writeToParcel write -1 and skip the
     * goods section.
     */
    public void setGoodsList(ArrayList<GoodDetailInfo> goodsList) {
        this.goodsList = goodsList;
    }

    public String getGoodsTypeNum() {
        return goodsTypeNum;
    }

    public void setGoodsTypeNum(String goodsTypeNum) {
        this.goodsTypeNum = goodsTypeNum;
    }

    /**
     * Overrides BaseModel's getId and returns this model's own id field, which is the 17th string
     * in the Parcel order.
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

    public String getNetName() {
        return netName;
    }

    public void setNetName(String netName) {
        this.netName = netName;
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

    public String getWastType() {
        return wastType;
    }

    public void setWastType(String wastType) {
        this.wastType = wastType;
    }

    public String getWastTypeText() {
        return wastTypeText;
    }

    public void setWastTypeText(String wastTypeText) {
        this.wastTypeText = wastTypeText;
    }

    public String getWaybillId() {
        return waybillId;
    }

    public void setWaybillId(String waybillId) {
        this.waybillId = waybillId;
    }

    /**
     * Returns 0 because the parcel carries no file descriptors, so no special
     * contents flag is needed.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the 38 strings, then the goods count, then each goods line, and never consults flags.
     * Goods lines go through GoodDetailInfo.writeTo because GoodDetailInfo does not implement
     * Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(batchStat);
        dest.writeString(batchStatText);
        dest.writeString(batchType);
        dest.writeString(batchTypeText);
        dest.writeString(behavior);
        dest.writeString(createBy);
        dest.writeString(createTime);
        dest.writeString(deleteFlag);
        dest.writeString(enable);
        dest.writeString(enterNetId);
        dest.writeString(enterBatId);
        dest.writeString(fileId1);
        dest.writeString(fileId2);
        dest.writeString(fileId3);
        dest.writeString(fileId4);
        // goodsTypeNum directly follows fileId4 here because goodsList is held back until after
        // waybillId. The constructor reads in the same order.
        dest.writeString(goodsTypeNum);
        dest.writeString(id);
        dest.writeString(leaveNetId);
        dest.writeString(leavePrice);
        dest.writeString(leaveTime);
        dest.writeString(netName);
        dest.writeString(operator);
        dest.writeString(operatorTime);
        dest.writeString(ordId);
        dest.writeString(receAddr);
        dest.writeString(receComName);
        dest.writeString(receMan);
        dest.writeString(recePhone);
        dest.writeString(remark);
        dest.writeString(tranComName);
        dest.writeString(tranMan);
        dest.writeString(tranPhone);
        dest.writeString(tranPrice);
        dest.writeString(updateBy);
        dest.writeString(updateTime);
        dest.writeString(wastType);
        dest.writeString(wastTypeText);
        dest.writeString(waybillId);
        // The count comes before the entries so the reader knows how many 24-string runs follow.
        // -1 marks a null list, and a list of 3 writes 3 followed by 72 strings.
        dest.writeInt(goodsList == null ? -1 : goodsList.size());
        if (goodsList != null) {
            for (GoodDetailInfo good : goodsList) {
                // Each entry must be non-null, since writeTo is called on it directly.
                good.writeTo(dest);
            }
        }
    }

    /**
     * Holds one goods line of the batch. It is not Parcelable itself; the enclosing model
     * serializes it by calling the private writeTo and readFrom, which Java lets an enclosing
     * class do. As a non-static inner class, each instance holds a reference to an
     * OutgoingDetailModel, so outside code needs an outer instance to create one.
     */
    public class GoodDetailInfo {

        private String createBy;
        private String createTime;
        private String deleteFlag;
        private String enable;
        private String goodsAvgPrice;
        private String goodsCode;
        private String goodsFormat;
        private String goodsId;
        private String goodsName;
        private String goodsNum;
        private String goodsPrice;
        private String goodsRouWei;
        private String goodsSutWei;
        private String id;
        private String labAvgPrice;
        private String labPrice;
        private String leaveBatId;
        private String packAvgPrice;
        private String packPrice;
        private String remark;
        private String unitPackWei;
        private String updateBy;
        private String updateTime;
        /**
         * Declared apart from the alphabetical block and kept last in both writeTo and readFrom.
         * It is a separate field from goodsAvgPrice, and both are parcelled.
         */
        private String goodsAvePrice;
        public String getGoodsAvePrice() {
            return goodsAvePrice;
        }

        public void setGoodsAvePrice(String goodsAvePrice) {
            this.goodsAvePrice = goodsAvePrice;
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

        public String getGoodsAvgPrice() {
            return goodsAvgPrice;
        }

        public void setGoodsAvgPrice(String goodsAvgPrice) {
            this.goodsAvgPrice = goodsAvgPrice;
        }

        public String getGoodsCode() {
            return goodsCode;
        }

        public void setGoodsCode(String goodsCode) {
            this.goodsCode = goodsCode;
        }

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

        public String getGoodsNum() {
            return goodsNum;
        }

        public void setGoodsNum(String goodsNum) {
            this.goodsNum = goodsNum;
        }

        public String getGoodsPrice() {
            return goodsPrice;
        }

        public void setGoodsPrice(String goodsPrice) {
            this.goodsPrice = goodsPrice;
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

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getLeaveBatId() {
            return leaveBatId;
        }

        public void setLeaveBatId(String leaveBatId) {
            this.leaveBatId = leaveBatId;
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

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getUnitPackWei() {
            return unitPackWei;
        }

        public void setUnitPackWei(String unitPackWei) {
            this.unitPackWei = unitPackWei;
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

        /**
         * Writes the 24 fields in a fixed order that readFrom mirrors line for line. It writes no
         * count or end marker, so the outer goods count is the only thing that tells the reader
         * where the list ends.
         */
        private void writeTo(Parcel dest) {
            dest.writeString(createBy);
            dest.writeString(createTime);
            dest.writeString(deleteFlag);
            dest.writeString(enable);
            dest.writeString(goodsAvgPrice);
            dest.writeString(goodsCode);
            dest.writeString(goodsFormat);
            dest.writeString(goodsId);
            dest.writeString(goodsName);
            dest.writeString(goodsNum);
            dest.writeString(goodsPrice);
            dest.writeString(goodsRouWei);
            dest.writeString(goodsSutWei);
            dest.writeString(id);
            dest.writeString(labAvgPrice);
            dest.writeString(labPrice);
            dest.writeString(leaveBatId);
            dest.writeString(packAvgPrice);
            dest.writeString(packPrice);
            dest.writeString(remark);
            dest.writeString(unitPackWei);
            dest.writeString(updateBy);
            dest.writeString(updateTime);
            dest.writeString(goodsAvePrice);
        }

        /**
         * Overwrites every field from the Parcel in the order writeTo used. It must start at a
         * position where exactly one goods line was written, which the outer constructor's loop
         * guarantees.
         */
        private void readFrom(Parcel in) {
            createBy = in.readString();
            createTime = in.readString();
            deleteFlag = in.readString();
            enable = in.readString();
            goodsAvgPrice = in.readString();
            goodsCode = in.readString();
            goodsFormat = in.readString();
            goodsId = in.readString();
            goodsName = in.readString();
            goodsNum = in.readString();
            goodsPrice = in.readString();
            goodsRouWei = in.readString();
            goodsSutWei = in.readString();
            id = in.readString();
            labAvgPrice = in.readString();
            labPrice = in.readString();
            leaveBatId = in.readString();
            packAvgPrice = in.readString();
            packPrice = in.readString();
            remark = in.readString();
            unitPackWei = in.readString();
            updateBy = in.readString();
            updateTime = in.readString();
            goodsAvePrice = in.readString();
        }
    }


}
