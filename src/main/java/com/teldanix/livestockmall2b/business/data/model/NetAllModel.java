/*
 * Adds a network point's address, contact person and contact phone to the inherited id and name,
 * exposing all three through getters only.
 */
package com.teldanix.livestockmall2b.business.data.model;

/**
 * 全部网点（sys/net/read/getAll 的一项）：在 BaseNetPlaceModel（id、netName）上加地址和联系人
 */
public class NetAllModel extends BaseNetPlaceModel {

    //网点地址
    private String netAddr;
    //联系人
    private String linkMan;
    //联系电话
    private String linkPhone;

    public String getNetAddr() {
        return netAddr;
    }

    public String getLinkMan() {
        return linkMan;
    }

    public String getLinkPhone() {
        return linkPhone;
    }
}
