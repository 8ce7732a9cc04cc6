/*
 * Wraps a list of stock log entries, each holding a log date, creation time, weight and average
 * price as text, behind a plain getter and setter.
 */
package com.teldanix.livestockmall2b.business.data.model;

import java.util.ArrayList;

/**
 * 商城库存变化记录
 */

public class MallStockLogModel extends BaseModel {
    private ArrayList<MallStockLog> data;

    /**
     * Returns the stored list itself, not a copy, so clearing or adding to it changes this model;
     * it is null unless set.
     */
    public ArrayList<MallStockLog> getData() {
        return data;
    }

    public void setData(ArrayList<MallStockLog> data) {
        this.data = data;
    }

    /**
     * Non-static inner class: each entry needs an enclosing model and is created as outer.new
     * MallStockLog().
     */
    public class MallStockLog {
        private String createTime;
        private String goodsAvgPrice;
        private String goodsWei;
        private String logDate;

        public String getLogDate() {
            return logDate;
        }

        public void setLogDate(String logDate) {
            this.logDate = logDate;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getGoodsWei() {
            return goodsWei;
        }

        public void setGoodsWei(String goodsWei) {
            this.goodsWei = goodsWei;
        }

        public String getGoodsAvgPrice() {
            return goodsAvgPrice;
        }

        public void setGoodsAvgPrice(String goodsAvgPrice) {
            this.goodsAvgPrice = goodsAvgPrice;
        }
    }
}
