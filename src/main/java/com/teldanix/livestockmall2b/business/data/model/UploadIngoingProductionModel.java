package com.teldanix.livestockmall2b.business.data.model;

/**
 * 生产入库新建提交单（mall/mallEnterbatch/add），字段与采购入库 UploadIngoingBuyModel 相同
 */
public class UploadIngoingProductionModel extends UploadIngoingBuyModel {
}
