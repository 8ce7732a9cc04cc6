/*
 * Sends a form-encoded POST on a shared cached thread pool and reports the outcome on the main
 * thread through AjaxCallBack. The worker writes the params and reads the body, from the error
 * stream when the status is 400 or above. It hands the status and body to deliver, which parses
 * the body as JSON and picks the callback from its httpCode field. Each call ends in one callback:
 * onFailure for a network or parse error, otherwise onSuccess, onTokenTimeOut or onFailure with
 * the server's msg.
 */
package com.teldanix.livestockmall2b.framework.webapi.tools.net;

import android.os.Handler;
import android.os.Looper;

import com.teldanix.livestockmall2b.framework.webapi.tools.net.http.AjaxCallBack;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.http.AjaxParams;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP 请求：在后台线程 POST 表单，在主线程回调。
 * 服务器应答 {"httpCode":200,...} 为成功，401 为会话超时，其余 httpCode 为业务错误（提示取 msg）。
 */
public class DDHttp {

    public static final int HTTP_CODE_SUCCESS = 200;
    public static final int HTTP_CODE_TOKEN_TIMEOUT = 401;
    private static final String NETWORK_ERROR = "网络连接失败，请检查网络";
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;
    /**
     * A cached pool reuses an idle thread or creates a new one, so requests run in parallel with
     * no queue limit.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public void postContentString(final Header[] headers, final String url, final AjaxParams params, final AjaxCallBack<String> callBack) {
        // Bound to the main looper, so every callback runs on the main thread whichever thread
        // called this method.
        final Handler handler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                String body;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(CONNECT_TIMEOUT);
                    conn.setReadTimeout(READ_TIMEOUT);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    // Set before the caller's headers; setRequestProperty replaces a value, so a
                    // header of the same name in headers overrides this one.
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    if (headers != null) {
                        for (Header header : headers) {
                            conn.setRequestProperty(header.getName(), header.getValue());
                        }
                    }
                    OutputStream out = conn.getOutputStream();
                    out.write(params.getParamString().getBytes("UTF-8"));
                    out.close();
                    status = conn.getResponseCode();
                    // HttpURLConnection throws from getInputStream for 4xx and 5xx, so the error
                    // stream is read instead. It can be null when there is no body, which gives
                    // "".
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    body = in == null ? "" : read(in);
                    conn.disconnect();
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, 0, NETWORK_ERROR);
                        }
                    });
                    return;
                }
                deliver(handler, callBack, status, body);
            }
        });
    }

    private static void deliver(Handler handler, final AjaxCallBack<String> callBack, final int status, final String body) {
        final JSONObject json;
        try {
            // A body that is not a JSON object, such as "" or an HTML error page, fails here and
            // becomes a network error carrying the HTTP status.
            json = new JSONObject(body);
        } catch (final Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(e, status, NETWORK_ERROR);
                }
            });
            return;
        }
        // The body's httpCode wins over the HTTP status, which is used only when the field is
        // absent; a body {} with status 200 counts as success.
        final int httpCode = json.optInt("httpCode", status);
        final String msg = json.optString("msg", "");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (httpCode == HTTP_CODE_SUCCESS) {
                    // The success callback gets the raw body text, not the parsed object.
                    callBack.onSuccess(body);
                } else if (httpCode == HTTP_CODE_TOKEN_TIMEOUT) {
                    callBack.onTokenTimeOut(false, httpCode, msg);
                } else {
                    callBack.onFailure(null, httpCode, msg);
                }
            }
        });
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        in.close();
        // All bytes are decoded at once, so a multi-byte UTF-8 character split across two
        // 4096-byte reads still decodes correctly.
        return bos.toString("UTF-8");
    }
}
