/*
 * Requests the goods code information list from mall/codeInfo/app/read/list with an empty POST
 * body. excute defers postData to the main looper. The DDHttp callback reports the response string
 * or the error number and message to mListner, then records the task result through finish. A
 * token timeout closes all activities, logs the account out and returns the user to LoginActivity.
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

public class Api_query_base_goods_info extends PostTask {

    public Api_query_base_goods_info(NetworkTaskListner listner) {
        super(listner);
    }

    @Override
    public boolean prepare() {
        // Unconditionally true because the request takes no arguments.
        return true;
    }

    @Override
    public void excute() {
        // The Runnable makes postData begin on the main thread; a thrown exception is printed and
        // ends the task as FAIL without a listener call.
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
        url.put("mall/codeInfo/app/read/list");
        // No parameters are added, so the request depends only on the header from getHeader() and
        // the endpoint path.
        AjaxParams param = new AjaxParams();
        http.postContentString(getHeader(), url.getUrl(), param, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                // mListner may be null; the task is still finished as SUCCESS after this.
                if (mListner != null)
                    mListner.onSuccess(t);

                finish(TaskState.SUCCESS);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // The listener receives the error number and message from DDHttp unchanged, and
                // the task then ends as FAIL.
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
                // The task fails before the session is torn down. Then activities are cleared, the
                // account is logged out and the login screen is started.
                finish(TaskState.FAIL);
                BaseActivity.clearAllActivities();
                AccountInfo.getInstance().logOut();
                // Because the application context starts the activity, NEW_TASK is required;
                // CLEAR_TOP drops anything above an existing LoginActivity.
                BaseApplication.getInstance().startActivity(new Intent(BaseApplication.getInstance(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }

}
