/*
 * Loads one page of the current user's customer orders from mall/mallOrder/app/read/myCusList. The
 * constructor keeps the page number and size; excute queues postData on the main looper, and
 * postData posts both values. The DDHttp callback relays the response or the error to mListner
 * before finish sets the task state. A token timeout logs the user out and returns to
 * LoginActivity.
 */
package com.teldanix.livestockmall2b.business.data.network.api;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.teldanix.livestockmall2b.business.activitys.commons.LoginActivity;
import com.teldanix.livestockmall2b.business.base.BaseActivity;
import com.teldanix.livestockmall2b.business.base.BaseApplication;
import com.teldanix.livestockmall2b.business.common.AccountInfo;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.DDHttp;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.DDUrl;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.http.AjaxCallBack;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.http.AjaxParams;

public class Api_query_cust_order_list extends PostTask {

    /**
     * Both are strings and are sent exactly as given. Nothing here checks they are numeric or
     * positive, or computes an offset; the server interprets them.
     */
    private String pageNum, pageSize;
    public Api_query_cust_order_list(NetworkTaskListner listner, String pageNum, String pageSize) {
        super(listner);
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public boolean prepare() {
        // Always true; paging values are not checked before the request.
        return true;
    }

    @Override
    public void excute() {
        // The request is started from the main thread. A synchronous exception is printed and
        // finishes the task as FAIL without notifying mListner.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    finish(TaskState.FAIL);
                }
            }
        });

    }

    private void postData() throws Exception {
        DDHttp http = new DDHttp();
        DDUrl url = new DDUrl(getRootUrl());
        url.put("mall/mallOrder/app/read/myCusList");
        AjaxParams param = new AjaxParams();
        // Example: pageNum "2" and pageSize "20" are posted as pageNum=2 and pageSize=20; any
        // further paging is left to the server.
        param.put("pageNum", pageNum);
        param.put("pageSize", pageSize);
        http.postContentString(getHeader(), url.getUrl(), param, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                // The page arrives as the raw response string; a missing listener only skips
                // delivery, and the task still succeeds.
                if (mListner != null)
                    mListner.onSuccess(t);

                finish(TaskState.SUCCESS);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Errors from DDHttp reach the listener with their number and message, then the
                // task ends as FAIL.
                if (mListner != null) {
                    try {
                        mListner.onFail(errorNo, strMsg);
                    } catch (Exception e) {
                        mListner.onFail(errorNo, strMsg);
                        e.printStackTrace();
                    }
                }
                finish(TaskState.FAIL);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken, int errorNo, String strMsg) {
                // Ordering matters: the task fails first, then all activities close and the
                // account logs out, so LoginActivity starts with no prior screens or session.
                finish(TaskState.FAIL);
                BaseActivity.clearAllActivities();
                AccountInfo.getInstance().logOut();
                // Starting from the application context requires NEW_TASK; CLEAR_TOP collapses any
                // existing LoginActivity instance to the top.
                BaseApplication.getInstance().startActivity(new Intent(BaseApplication.getInstance(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }

}
