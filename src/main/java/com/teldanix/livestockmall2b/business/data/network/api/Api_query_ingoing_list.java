/*
 * Requests one page of entry batches by posting pageNum and pageSize to
 * mall/mallEnterbatch/app/read/list under the root URL, and passes the reply string to the
 * listener as received. excute schedules postData on the main thread, and postData sends the form
 * through DDHttp with an AjaxCallBack that maps each result to the listener and finish. Paging is
 * driven entirely by the caller's two strings. On token expiry the task fails, the account is
 * logged out and the login screen is opened.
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

public class Api_query_ingoing_list extends PostTask {
    /**
     * Page values are kept as text and never parsed here; for example pageNum "2" and pageSize
     * "20" go out unchanged as two form fields.
     */
    private String pageNum;
    private String pageSize;

    public Api_query_ingoing_list(NetworkTaskListner listner, String pageNum, String pageSize) {
        super(listner);
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public boolean prepare() {
        // No range or format check is made, so "0", "-1" or null are sent just as given.
        return true;
    }

    @Override
    public void excute() {
        // The main-Looper Handler runs postData on the main thread later, not inside this call.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // A throw while preparing the request gives FAIL with no listener callback.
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
        url.put("mall/mallEnterbatch/app/read/list");

        AjaxParams postParams = new AjaxParams();
        postParams.put("pageNum", pageNum);
        // Both fields are always added, in this order, before the request is sent.
        postParams.put("pageSize", pageSize);

        ddHttp.postContentString(getHeader(), url.getUrl(), postParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                if (mListner != null) {
                    mListner.onSuccess(t);
                }
                // The listener gets the page body before the task is marked SUCCESS.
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
                // FAIL follows the failure report, and is set even with no listener.
                finish(TaskState.FAIL);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken, int errorNo, String strMsg) {
                // The listener is not called for token expiry; the task ends before the session
                // reset.
                finish(TaskState.FAIL);
                BaseActivity.clearAllActivities();
                AccountInfo.getInstance().logOut();
                // NEW_TASK is needed because the Application context starts the activity;
                // CLEAR_TOP removes anything above an existing LoginActivity.
                BaseApplication.getInstance().startActivity(new Intent(BaseApplication.getInstance(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }
}
