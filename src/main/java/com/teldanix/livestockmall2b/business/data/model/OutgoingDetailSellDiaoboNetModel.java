package com.teldanix.livestockmall2b.business.data.model;

/**
 * 可接手发货的网点（字典 NETWORK 的一项：id、text），字段与 BaseWasteType 相同
 */
public class OutgoingDetailSellDiaoboNetModel extends BaseWasteType {
}
