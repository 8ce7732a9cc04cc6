/*
 * Looks up customers by name at mall/mallLeavebatch/getCustlist and returns the server's reply.
 * The constructor stores the name; excute queues postData on the main looper, and postData sends
 * the name as a POST parameter. The DDHttp callback passes the response or the error number and
 * message to mListner, then calls finish. An expired token ends the session and reopens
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

public class Api_query_cust_list extends PostTask {

    /**
     * Sent as-is under the key custName; nothing here trims or checks it, so an empty or null name
     * is passed through to AjaxParams.
     */
    private String custName;
    public Api_query_cust_list(NetworkTaskListner listner, String custName) {
        super(listner);
        this.custName = custName;
    }

    @Override
    public boolean prepare() {
        // No validation of custName happens before sending.
        return true;
    }

    @Override
    public void excute() {
        // postData is always started from the main thread; if building or sending the request
        // throws, the task fails without any listener callback.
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
        url.put("mall/mallLeavebatch/getCustlist");
        AjaxParams param = new AjaxParams();
        // Example: new Api_query_cust_list(l, "Li") posts custName=Li to the getCustlist endpoint.
        param.put("custName", custName);
        http.postContentString(getHeader(), url.getUrl(), param, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                // Success forwards the raw string first, then marks the task SUCCESS even if no
                // listener was set.
                if (mListner != null)
                    mListner.onSuccess(t);

                finish(TaskState.SUCCESS);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if (mListner != null) {
                    try {
                        mListner.onFail(errorNo, strMsg);
                    } catch (Exception e) {
                        mListner.onFail(errorNo, strMsg);
                        e.printStackTrace();
                    }
                }
                // Failure always ends as TaskState.FAIL after the listener, if any, is told.
                finish(TaskState.FAIL);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken, int errorNo, String strMsg) {
                // The task is finished first; then open screens are closed, the stored account is
                // logged out, and LoginActivity is launched.
                finish(TaskState.FAIL);
                BaseActivity.clearAllActivities();
                AccountInfo.getInstance().logOut();
                // The application context has no task of its own, so NEW_TASK is required;
                // CLEAR_TOP removes screens above an existing login instance.
                BaseApplication.getInstance().startActivity(new Intent(BaseApplication.getInstance(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }

}
