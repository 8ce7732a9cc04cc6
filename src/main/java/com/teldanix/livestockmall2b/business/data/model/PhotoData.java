/*
 * Holds a photo path plus a delete-after-upload flag, and can pass between screens as a
 * Parcelable.
 */
package com.teldanix.livestockmall2b.business.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 待上传/已上传的一张照片
 */
public class PhotoData implements Parcelable {

    //http 开头为服务器上已有的图片，否则为本地文件路径
    public String filePath;
    //上传后是否删除本地文件
    public boolean isNeedDelete;

    public PhotoData(String filePath, boolean isNeedDelete) {
        this.filePath = filePath;
        this.isNeedDelete = isNeedDelete;
    }

    /**
     * Reads fields in the order writeToParcel writes them: the path first, then one byte where any
     * non-zero value means true.
     */
    protected PhotoData(Parcel in) {
        filePath = in.readString();
        isNeedDelete = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeByte((byte) (isNeedDelete ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild single instances and arrays when unparceling.
     */
    public static final Creator<PhotoData> CREATOR = new Creator<PhotoData>() {
        @Override
        public PhotoData createFromParcel(Parcel in) {
            return new PhotoData(in);
        }

        @Override
        public PhotoData[] newArray(int size) {
            return new PhotoData[size];
        }
    };
}
