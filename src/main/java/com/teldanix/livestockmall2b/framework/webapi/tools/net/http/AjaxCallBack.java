package com.teldanix.livestockmall2b.framework.webapi.tools.net.http;

/**
 * 请求结果回调，均在主线程调用
 */
public abstract class AjaxCallBack<T> {

    /** 服务器返回 httpCode 200：t 为完整的响应内容 */
    public abstract void onSuccess(T t);

    /** 网络错误或服务器返回的业务错误：strMsg 为给用户看的提示 */
    public abstract void onFailure(Throwable t, int errorNo, String strMsg);

    /** 会话（tfmsid）缺失或过期 */
    public abstract void onTokenTimeOut(boolean isRefreshToken, int errorNo, String strMsg);
}
