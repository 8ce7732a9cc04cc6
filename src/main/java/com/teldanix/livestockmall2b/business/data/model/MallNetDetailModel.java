/*
 * Carries one goods line of a network point's stock as read-only strings, filled from JSON fields
 * marked @NetJsonFiled.
 */
package com.teldanix.livestockmall2b.business.data.model;

import com.teldanix.livestockmall2b.framework.webapi.tools.json.NetJsonFiled;

/**
 * 网点库存明细（mall/stock/app/read/list 的一项），由 JsonParse 解析
 */
public class MallNetDetailModel extends BaseModel {

    //商品编码
    @NetJsonFiled
    private String goodsCode;
    //商品名称
    @NetJsonFiled
    private String goodsName;
    //库存数量
    @NetJsonFiled
    private String goodsNum;
    //规格
    @NetJsonFiled
    private String goodsFormat;
    //库存预警：0 或空为充足，其他为不足
    @NetJsonFiled
    private String isWarnVal;

    public String getGoodsCode() {
        return goodsCode;
    }

    public String getGoodsName() {
        return goodsName;
    }

    /**
     * The quantity stays the string that was received, so callers parse it when they need a
     * number.
     */
    public String getGoodsNum() {
        return goodsNum;
    }

    public String getGoodsFormat() {
        return goodsFormat;
    }

    public String getIsWarnVal() {
        return isWarnVal;
    }
}
