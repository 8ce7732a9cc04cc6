/*
 * Collects form parameters and encodes them as key=value pairs joined by "&", with both sides
 * URL-encoded as UTF-8.
 */
package com.teldanix.livestockmall2b.framework.webapi.tools.net.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：按加入顺序以 application/x-www-form-urlencoded (UTF-8) 发送，值为 null 的参数不发送
 */
public class AjaxParams {

    /**
     * A LinkedHashMap keeps first-insertion order; putting an existing key replaces its value
     * without moving it.
     */
    private final LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public String getParamString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : urlParams.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // URLEncoder uses form encoding, so key "a b" with value "x&y" becomes a+b=x%26y.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java requires UTF-8 support, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
