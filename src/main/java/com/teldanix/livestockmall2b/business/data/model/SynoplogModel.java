/*
 * Holds one activity-log entry parsed from JSON: a type text, a time and a description. It also
 * carries the batch type and batch id, or the order id, that point to the related record. All
 * values are strings read through getters.
 */
package com.teldanix.livestockmall2b.business.data.model;

import com.teldanix.livestockmall2b.framework.webapi.tools.json.NetJsonFiled;

/**
 * 动态记录（mall/mallSynoplog/read/list 的一项），由 JsonParse 解析
 */
public class SynoplogModel extends BaseModel {

    //动态类型名称：含“库存”打开批次，含“销售”打开订单
    @NetJsonFiled
    private String synopTypeText;
    //时间
    @NetJsonFiled
    private String createTime;
    //内容
    @NetJsonFiled
    private String synoplogDesc;
    //批次类型
    @NetJsonFiled
    private String batchType;
    //批次id
    @NetJsonFiled
    private String batchId;
    //订单id
    @NetJsonFiled
    private String ordId;

    public String getSynopTypeText() {
        return synopTypeText;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getSynoplogDesc() {
        return synoplogDesc;
    }

    public String getBatchType() {
        return batchType;
    }

    public String getBatchId() {
        return batchId;
    }

    public String getOrdId() {
        return ordId;
    }
}
