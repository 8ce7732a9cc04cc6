/*
 * Fetches one order's details from mall/mallOrder/app/read/detail by posting its orderId. excute
 * defers postData to the main thread. The DDHttp callback gives mListner the raw response or the
 * error number and message, and finish records SUCCESS or FAIL. On a token timeout the app clears
 * its activities, logs out and shows the login screen.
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

public class Api_query_cust_order_detail extends PostTask {

    /**
     * Captured once at construction and sent unchanged as the orderId parameter; a null or empty
     * id is not rejected here.
     */
    private String orderId;
    public Api_query_cust_order_detail(NetworkTaskListner listner, String orderId) {
        super(listner);
        this.orderId = orderId;
    }

    @Override
    public boolean prepare() {
        // Returns true without inspecting orderId.
        return true;
    }

    @Override
    public void excute() {
        // A main-looper Handler starts postData from the main thread. Exceptions thrown while
        // preparing or sending the request are printed and end the task as FAIL, with no listener
        // callback.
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
        url.put("mall/mallOrder/app/read/detail");
        AjaxParams param = new AjaxParams();
        // Example: an orderId of 42 is posted as orderId=42, the only parameter in the body.
        param.put("orderId", orderId);
        http.postContentString(getHeader(), url.getUrl(), param, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                // The detail response reaches the listener as an unparsed string before
                // finish(SUCCESS).
                if (mListner != null)
                    mListner.onSuccess(t);

                finish(TaskState.SUCCESS);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // With a listener present, it gets the error number and message; either way the
                // task then finishes as FAIL.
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
                // The failure is recorded before the session is torn down. Clearing activities and
                // logging out before launching LoginActivity leaves the user on a single login
                // screen.
                finish(TaskState.FAIL);
                BaseActivity.clearAllActivities();
                AccountInfo.getInstance().logOut();
                // NEW_TASK is mandatory when starting an activity from the application context;
                // CLEAR_TOP removes anything above an existing login instance.
                BaseApplication.getInstance().startActivity(new Intent(BaseApplication.getInstance(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }

}
