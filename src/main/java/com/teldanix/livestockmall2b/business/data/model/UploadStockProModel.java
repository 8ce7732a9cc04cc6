/*
 * Carries one product line of a stock upload as sixteen string fields and is Parcelable, so it can
 * be passed between Android components. Writing and reading are positional: writeToParcel emits
 * the fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order, so the two lists must change together. No field is computed from
 * another; quantities, weights, prices and amounts are stored exactly as set.
 */
package com.teldanix.livestockmall2b.business.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商品信息
 */

public class UploadStockProModel extends BaseModel implements Parcelable {

    /**
     * Identifier stored as text; like every field here it may be null, and Parcel.writeString and
     * readString carry a null through unchanged.
     */
    private String id;
    /**
     * 产品标准code
     */
    private String pro_code;
    /**
     * 数量
     */
    private String pro_num;
    /**
     * 毛重
     */
    private String pro_rough_weight;

    /**
     * 净重
     */
    private String pro_suttle_weight;

    /**
     * 销售单价
     */
    private String pro_unit_price;
    /**
     * 平均单价
     */
    private String pro_ave_price;
    /**
     * 销售金额
     */
    private String pro_price;

    /**
     * 包装单价
     */
    private String packing_unit_price;

    /**
     * 包装金额
     */
    private String packing_price;
    /**
     * These two fields and the four after them have no descriptions; their accessors only copy
     * values, and in the parcel they follow packing_price in the order they are declared.
     */
    private String artificial_unit_price;
    private String artificial_price;

    /**
     * Not summed from the sale, packing or other amounts on this line; whatever the caller sets is
     * what gets sent.
     */
    private String totalPrice;
    private String wastNum;

    private String wastWei;
    private String wastPrice;

    /**
     * Android reads this type back from a Parcel through this public static field named CREATOR,
     * so renaming or removing it makes unmarshalling fail at runtime.
     */
    public static final Creator<UploadStockProModel> CREATOR = new Creator<UploadStockProModel>() {
        @Override
        public UploadStockProModel createFromParcel(Parcel in) {
            return new UploadStockProModel(in);
        }

        @Override
        public UploadStockProModel[] newArray(int size) {
            // Returns an array of the requested size whose slots all start as null.
            return new UploadStockProModel[size];
        }
    };

    /**
     * Leaves every field null so that setters can fill the object before it is written.
     */
    public UploadStockProModel() {
    }

    /**
     * Reads the sixteen strings in exactly the order writeToParcel wrote them. A value read out of
     * turn lands in the wrong field without any error; for example, swapping the two weight reads
     * would exchange the pro_rough_weight and pro_suttle_weight values.
     */
    protected UploadStockProModel(Parcel in) {
        id = in.readString();
        pro_code = in.readString();
        pro_num = in.readString();
        pro_rough_weight = in.readString();
        pro_suttle_weight = in.readString();
        pro_unit_price = in.readString();
        pro_ave_price = in.readString();
        pro_price = in.readString();
        packing_unit_price = in.readString();
        packing_price = in.readString();
        artificial_unit_price = in.readString();
        artificial_price = in.readString();
        totalPrice = in.readString();
        wastNum = in.readString();
        wastWei = in.readString();
        wastPrice = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWastNum() {
        return wastNum;
    }

    public void setWastNum(String wastNum) {
        this.wastNum = wastNum;
    }

    public String getWastWei() {
        return wastWei;
    }

    public void setWastWei(String wastWei) {
        this.wastWei = wastWei;
    }

    public String getWastPrice() {
        return wastPrice;
    }

    public void setWastPrice(String wastPrice) {
        this.wastPrice = wastPrice;
    }

    public String getPro_code() {
        return pro_code;
    }

    public void setPro_code(String pro_code) {
        this.pro_code = pro_code;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getPro_num() {
        return pro_num;
    }

    public void setPro_num(String pro_num) {
        this.pro_num = pro_num;
    }

    public String getPro_rough_weight() {
        return pro_rough_weight;
    }

    public void setPro_rough_weight(String pro_rough_weight) {
        this.pro_rough_weight = pro_rough_weight;
    }

    public String getPro_suttle_weight() {
        return pro_suttle_weight;
    }

    public void setPro_suttle_weight(String pro_suttle_weight) {
        this.pro_suttle_weight = pro_suttle_weight;
    }

    public String getPro_unit_price() {
        return pro_unit_price;
    }

    public void setPro_unit_price(String pro_unit_price) {
        this.pro_unit_price = pro_unit_price;
    }

    public String getPro_price() {
        return pro_price;
    }

    public void setPro_price(String pro_price) {
        this.pro_price = pro_price;
    }

    public String getPacking_unit_price() {
        return packing_unit_price;
    }

    public void setPacking_unit_price(String packing_unit_price) {
        this.packing_unit_price = packing_unit_price;
    }

    public String getPacking_price() {
        return packing_price;
    }

    public void setPacking_price(String packing_price) {
        this.packing_price = packing_price;
    }

    public String getArtificial_unit_price() {
        return artificial_unit_price;
    }

    public void setArtificial_unit_price(String artificial_unit_price) {
        this.artificial_unit_price = artificial_unit_price;
    }

    public String getArtificial_price() {
        return artificial_price;
    }

    public void setArtificial_price(String artificial_price) {
        this.artificial_price = artificial_price;
    }

    public String getPro_ave_price() {
        return pro_ave_price;
    }

    public void setPro_ave_price(String pro_ave_price) {
        this.pro_ave_price = pro_ave_price;
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Emits the fields in the same fixed order that the Parcel constructor reads them, so a new
     * field must be added at the same position in both methods. flags has no effect here because
     * only strings are written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(pro_code);
        dest.writeString(pro_num);
        dest.writeString(pro_rough_weight);
        dest.writeString(pro_suttle_weight);
        dest.writeString(pro_unit_price);
        dest.writeString(pro_ave_price);
        dest.writeString(pro_price);
        dest.writeString(packing_unit_price);
        dest.writeString(packing_price);
        dest.writeString(artificial_unit_price);
        dest.writeString(artificial_price);
        dest.writeString(totalPrice);
        dest.writeString(wastNum);
        dest.writeString(wastWei);
        dest.writeString(wastPrice);
    }
}
