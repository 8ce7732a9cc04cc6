/*
 * Sends a phone number and password to the appLogin endpoint as a POST and reports the outcome.
 * excute queues postData on the main thread; postData builds the address and form parameters and
 * gives DDHttp a callback. That callback passes the raw response string, or the error number and
 * message, to mListner and then ends the task with finish.
 */
package com.teldanix.livestockmall2b.business.data.network.api;

import android.os.Handler;
import android.os.Looper;

import com.teldanix.livestockmall2b.framework.webapi.tools.net.DDHttp;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.DDUrl;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.http.AjaxCallBack;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.http.AjaxParams;

public class Api_app_login extends PostTask {

    /**
     * Both values are kept as given to the constructor and sent unchanged when postData runs.
     */
    private String userPhone, password;
    public Api_app_login(NetworkTaskListner listner, String userPhone, String password) {
        super(listner);
        this.userPhone = userPhone;
        this.password = password;
    }

    @Override
    public boolean prepare() {
        // No check is made here, so the task is always ready.
        return true;
    }

    @Override
    public void excute() {
        // Posting to the main looper means the request is started from the main thread whichever
        // thread calls excute; an exception thrown while building or sending it is caught below
        // and ends the task as FAIL.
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
        url.put("appLogin");
        AjaxParams param = new AjaxParams();
        param.put("userPhone", userPhone);
        param.put("password", password);
        http.postContentString(getHeader(), url.getUrl(), param, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                // A null listener is allowed. The listener sees the response before
                // finish(SUCCESS) runs.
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
                // A token timeout only marks the task failed; mListner receives no callback on
                // this path.
                finish(TaskState.FAIL);
            }
        });
    }

}
