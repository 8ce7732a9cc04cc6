/*
 * Carries a batch id together with its split plan for upload.
 */
package com.teldanix.livestockmall2b.business.data.model;

/**
 * 销售批次拆单提交单（mall/mallLeavebatch/splitBatch）
 */
public class UploadSplitModel extends BaseModel {

    /**
     * 批次id
     */
    private String id;

    /**
     * 拆单列表，JSON 数组文本：[{"netId":..,"goodsList":[{"goodsId","goodsCode","goodsAvePrice","goodsNum"}]}]
     */
    private String splitList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSplitList() {
        return splitList;
    }

    /**
     * Takes text that is already serialized JSON; this class neither builds nor checks it.
     */
    public void setSplitList(String splitList) {
        this.splitList = splitList;
    }
}
