/*
 * Fetches the tracking data for one customer order by posting orderId as a form field to
 * mall/mallOrder/app/read/track under the root URL, and hands the reply string to the listener as
 * received. excute schedules postData on the main thread, postData builds and sends the request,
 * and the AjaxCallBack sends each outcome to the listener and to finish with a TaskState. A token
 * timeout takes its own path: it ends the task, logs the account out and opens the login screen.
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

public class Api_query_cust_order_trans_info extends PostTask {
    /**
     * Set once by the constructor and read only when postData runs, so it is sent exactly as the
     * caller gave it.
     */
    private String orderId;

    public Api_query_cust_order_trans_info(NetworkTaskListner listner, String orderId) {
        super(listner);
        this.orderId = orderId;
    }

    @Override
    public boolean prepare() {
        // No check is made here, so an empty or null orderId still goes on to postData.
        return true;
    }

    @Override
    public void excute() {
        // A Handler on the main Looper runs postData on the main thread, on a later pass of its
        // message queue, not inside the excute call itself.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // Only exceptions thrown while building or starting the request end up here;
                    // the listener gets no callback on this path, only the FAIL state.
                    finish(TaskState.FAIL);
                }
            }
        });
    }

    /**
     * 提交模型
     *
     * @throws Exception
     */
    private void postData() throws Exception {
        DDHttp ddHttp = new DDHttp();
        DDUrl url = new DDUrl(getRootUrl());
        url.put("mall/mallOrder/app/read/track");

        AjaxParams postParams = new AjaxParams();
        postParams.put("orderId", orderId);

        ddHttp.postContentString(getHeader(), url.getUrl(), postParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                if (mListner != null) {
                    mListner.onSuccess(t);
                }
                // finish runs after the listener, so the listener has the body before the task is
                // marked SUCCESS.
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
                // FAIL is set whether or not a listener was registered.
                finish(TaskState.FAIL);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken, int errorNo, String strMsg) {
                // Token expiry is not passed to the listener; the task fails and the session is
                // ended.
                finish(TaskState.FAIL);
                BaseActivity.clearAllActivities();
                AccountInfo.getInstance().logOut();
                // FLAG_ACTIVITY_NEW_TASK is required because the Application context, not an
                // Activity, starts LoginActivity; CLEAR_TOP closes anything above an existing
                // LoginActivity in the task.
                BaseApplication.getInstance().startActivity(new Intent(BaseApplication.getInstance(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }
}
