/*
 * Turns date text into the backslash-escaped /Date(millis+0800)/ form.
 */
package com.teldanix.livestockmall2b.framework.webapi.tools.json;

public class JsonHelper {
    /***
     * 解析时间类型数据为json数据
     */
    public static String parseDateToJson(
            String date) {

        // The legacy Date(String) constructor parses the text and throws IllegalArgumentException
        // if it cannot.
        java.util.Date mDate = new java.util.Date(date);

        StringBuilder sb = new StringBuilder();

        sb.append("\\/");
        sb.append("Date(");
        sb.append(mDate.getTime());
        sb.append("+0800");
        sb.append(")");
        sb.append("\\/");
        return sb.toString();
    }
}
