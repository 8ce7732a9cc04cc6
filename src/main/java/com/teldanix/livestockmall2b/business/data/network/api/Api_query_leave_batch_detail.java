/*
 * Fetches one leave-batch record by posting its id to mall/mallLeavebatch/read/detail under the
 * root URL, and hands back the unparsed reply string. excute posts postData to the main thread,
 * and postData sends the request through DDHttp with an AjaxCallBack. That callback reports
 * success or failure to the listener and then calls finish with the matching TaskState. Token
 * expiry instead fails the task, clears activities, logs the account out and starts LoginActivity.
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

public class Api_query_leave_batch_detail extends PostTask {
    /**
     * Set by the constructor and sent as the single id form field.
     */
    private String id;

    public Api_query_leave_batch_detail(NetworkTaskListner listner, String id) {
        super(listner);
        this.id = id;
    }

    @Override
    public boolean prepare() {
        // The id is never checked, so null or empty values still produce a request.
        return true;
    }

    @Override
    public void excute() {
        // The Handler is bound to the main Looper, so the request starts on the main thread on a
        // later message.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // Exceptions from building or sending the request set FAIL here, and the
                    // listener is not called.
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
        url.put("mall/mallLeavebatch/read/detail");

        AjaxParams postParams = new AjaxParams();
        postParams.put("id", id);

        // The full URL is the root URL with the detail path appended by DDUrl.put.
        ddHttp.postContentString(getHeader(), url.getUrl(), postParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                if (mListner != null) {
                    mListner.onSuccess(t);
                }
                // SUCCESS is set only after the listener has the body.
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
                // The task fails after the listener, whether or not one exists.
                finish(TaskState.FAIL);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken, int errorNo, String strMsg) {
                // Expiry skips the listener: the task is marked FAIL first, then the session is
                // reset.
                finish(TaskState.FAIL);
                BaseActivity.clearAllActivities();
                AccountInfo.getInstance().logOut();
                // NEW_TASK is mandatory when an Application context starts an activity; CLEAR_TOP
                // closes activities above an existing LoginActivity.
                BaseApplication.getInstance().startActivity(new Intent(BaseApplication.getInstance(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }
}
