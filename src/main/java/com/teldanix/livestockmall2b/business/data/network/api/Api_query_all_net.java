/*
 * Fetches the complete net list from sys/net/read/getAll with a parameterless POST and relays the
 * result. excute runs postData through a main-thread Handler. The DDHttp callback passes the
 * response or error to mListner and closes the task with finish. When the server reports a token
 * timeout, the app fails the task, closes all activities, logs the account out and opens the login
 * screen.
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

public class Api_query_all_net extends PostTask {

    public Api_query_all_net(NetworkTaskListner listner) {
        super(listner);
    }

    @Override
    public boolean prepare() {
        // Always ready; there is no input to validate.
        return true;
    }

    @Override
    public void excute() {
        // postData is started from the main thread; anything it throws synchronously is caught and
        // turns into finish(TaskState.FAIL) without reaching mListner.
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
        url.put("sys/net/read/getAll");
        // The body is empty, so anything else the server needs must come from getHeader() or the
        // root URL.
        AjaxParams param = new AjaxParams();
        http.postContentString(getHeader(), url.getUrl(), param, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                // The raw response string is forwarded unparsed; a null listener just skips this
                // step before the task succeeds.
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
                finish(TaskState.FAIL);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken, int errorNo, String strMsg) {
                // The task is marked failed first, then every activity is cleared and the stored
                // account is logged out, so the login screen opens on a fresh stack with no
                // session left.
                finish(TaskState.FAIL);
                BaseActivity.clearAllActivities();
                AccountInfo.getInstance().logOut();
                // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called on the
                // application context rather than an Activity; CLEAR_TOP removes any existing
                // instance above the login screen.
                BaseApplication.getInstance().startActivity(new Intent(BaseApplication.getInstance(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }

}
