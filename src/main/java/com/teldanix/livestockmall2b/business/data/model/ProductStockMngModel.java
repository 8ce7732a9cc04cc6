/*
 * Pairs a network point's name with one goods' stock quantity there, both kept as the strings
 * parsed from JSON and read through getters.
 */
package com.teldanix.livestockmall2b.business.data.model;

import com.teldanix.livestockmall2b.framework.webapi.tools.json.NetJsonFiled;

/**
 * 某商品在一个网点的库存（mall/stock/read/stockmng 的一项），由 JsonParse 解析
 */
public class ProductStockMngModel extends BaseModel {

    //网点名称
    @NetJsonFiled
    private String netName;
    //库存数量
    @NetJsonFiled
    private String goodsNum;

    public String getNetName() {
        return netName;
    }

    public String getGoodsNum() {
        return goodsNum;
    }
}
