/*
 * Holds one waybill's number and its list of tracking entries, each entry being a content text and
 * a time string. The fields are filled by name from the track response and read only through
 * getters.
 */
package com.teldanix.livestockmall2b.business.data.model;

import java.util.ArrayList;

/**
 * 一张运单的物流跟踪（mall/mallOrder/app/read/track 的一项）。
 * willBillId、orderRecodList 的拼写照接口保留。
 */
public class OrderTransInfoModel extends BaseModel {

    private String willBillId;//运单号
    private ArrayList<orderTransDetail> orderRecodList;//跟踪记录，最新的在前

    public String getWillBillId() {
        return willBillId;
    }

    public ArrayList<orderTransDetail> getOrderRecodList() {
        return orderRecodList;
    }

    /**
     * 一条跟踪记录
     */
    public static class orderTransDetail {
        private String content;//内容
        private String dateTime;//时间

        public String getContent() {
            return content;
        }

        public String getDateTime() {
            return dateTime;
        }
    }
}
