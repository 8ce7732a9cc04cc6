package com.teldanix.livestockmall2b.business.data.model;

/**
 * 入库批次详情（mall/mallEnterbatch/read/detail 的 data），字段与入库列表行 StockIngoingModel 相同
 */
public class IngoingDetailModel extends StockIngoingModel {
}
