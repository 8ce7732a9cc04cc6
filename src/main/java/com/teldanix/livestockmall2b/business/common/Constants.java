/*
 * Holds app-wide constants: separator tokens and their regex-escaped forms, invalid-number and
 * invalid-time markers, page size, edit modes, payment-type and sales-status codes, and the server
 * base URL.
 */
package com.teldanix.livestockmall2b.business.common;

/**
 * 常量
 */
public class Constants {

    /**
     * Multi-character tokens that act as comma and semicolon separators inside joined strings.
     */
    public static final String SYMBOL_COMMA = "^$&";
	public static final String SYMBOL_SEMICOLON = "^#&";
    /**
     * Escaped forms of the tokens above for regex calls such as String.split, where ^ and $ would
     * otherwise act as anchors.
     */
    public static final String SYMBOL_COMMA_TRANSFERRED = "\\^\\$\\&";
    public static final String SYMBOL_SEMICOLON_TRANSFERRED = "\\^\\#\\&";

    /** 无效的请求数         	**/
    public static final float INVALID_NUMBER = Integer.MIN_VALUE;
    /**
     * The concatenation yields "-2147483648", the text form of the same sentinel as
     * INVALID_NUMBER.
     */
    public static final String INVALID_NUMBER_STR = Integer.MIN_VALUE + "";
    /** 无效的时间         	**/
    public static final String INVALID_TIME = "0001-01-01T00:00:00";

    /**
     * Page size is kept as text rather than a number.
     */
    public static final String COMMON_PAGE_SIZE = "10";

    public static final String DEFAULT_SELECT_HINT = "请选择" ;

    // 编辑类型 新增
    public static final int EDIT_TYPE_NEW = 0 ;
    /**
     * These continue the 0 used for new entries: read-only is 1, edit is 2 and edit-more is 3.
     */
    public static final int EDIT_TYPE_READ = 1 ;
    public static final int EDIT_TYPE_EDIT = 2 ;
    public static final int EDIT_TYPE_EDIT_MORE = 3 ;

    //销售支付方式
    //微信
    public static final String SELL_PAY_TYPE_微信 = "D02";
    //支付宝
    public static final String SELL_PAY_TYPE_支付宝 = "D01";
    //信用
    public static final String SELL_PAY_TYPE_信用 = "001";
    //线下
    public static final String SELL_PAY_TYPE_线下 = "002";

    //销售交易待付款
    public static final String SELL_TRANS_STAT_待付款 = "H";
    //销售交易待出库
    public static final String SELL_TRANS_STAT_待出库 = "I";
    //销售交易已取消
    public static final String SELL_TRANS_STAT_已取消 = "C";
    //销售交易待收货
    public static final String SELL_TRANS_STAT_待收货 = "D";
    //销售交易部分收货
    public static final String SELL_TRANS_STAT_部分收货 = "P";
    //销售交易待核销
    public static final String SELL_TRANS_STAT_待核销 = "G";
    //销售交易已完成
    public static final String SELL_TRANS_STAT_已完成 = "S";

    private static final String GLOBAL_BASE_URL = "http://s.mall-server.example";


    /**
     * Every caller gets the same fixed value of GLOBAL_BASE_URL.
     */
    public static String getBaseUrl() {
        return GLOBAL_BASE_URL;
    }

}
