package com.teldanix.livestockmall2b.business.data.model;

/**
 * 生产出库提交单（mall/mallLeavebatch/add），字段与损耗出库 UploadOutgoingLossModel 相同
 */
public class UploadOutgoingProductionModel extends UploadOutgoingLossModel {
}
