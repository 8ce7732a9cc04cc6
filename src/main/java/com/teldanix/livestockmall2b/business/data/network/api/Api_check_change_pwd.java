/*
 * Posts a phone number and new password to the modPassword endpoint. excute defers postData to the
 * main thread's Handler. DDHttp's callback then relays the response string or the error number and
 * message to mListner, and calls finish with SUCCESS or FAIL. The three callback paths never
 * trigger a logout here.
 */
package com.teldanix.livestockmall2b.business.data.network.api;

import android.os.Handler;
import android.os.Looper;

import com.teldanix.livestockmall2b.framework.webapi.tools.net.DDHttp;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.DDUrl;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.http.AjaxCallBack;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.http.AjaxParams;

public class Api_check_change_pwd extends PostTask {

    /**
     * Stored at construction and read only inside postData, so a later change to the caller's
     * strings has no effect.
     */
    private String userPhone, password;
    public Api_check_change_pwd(NetworkTaskListner listner, String userPhone, String password) {
        super(listner);
        this.userPhone = userPhone;
        this.password = password;
    }

    @Override
    public boolean prepare() {
        // Always true: the inputs are not validated before sending.
        return true;
    }

    @Override
    public void excute() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                try {
                    // Any exception from building the URL, the parameters or the call itself lands
                    // in this catch, which prints it and finishes the task as FAIL without telling
                    // mListner.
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
        url.put("modPassword");
        AjaxParams param = new AjaxParams();
        param.put("userPhone", userPhone);
        param.put("password", password);
        http.postContentString(getHeader(), url.getUrl(), param, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                // With no listener the response is dropped, but the task still finishes as
                // SUCCESS.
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
                // Unlike onFailure, this path ends the task without informing the listener.
                finish(TaskState.FAIL);
            }
        });
    }

}
