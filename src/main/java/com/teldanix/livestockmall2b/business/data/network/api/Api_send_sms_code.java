/*
 * Sends a POST request to the sendSmsCode path under the task's root URL, with the phone number
 * and purpose as form fields, and reports the result through the listener given to the
 * constructor. excute queues postData on the main thread's looper. postData builds the URL and
 * parameters and hands them to DDHttp. The DDHttp callbacks inform the listener first and then
 * call finish with SUCCESS or FAIL.
 */
package com.teldanix.livestockmall2b.business.data.network.api;

import android.os.Handler;
import android.os.Looper;

import com.teldanix.livestockmall2b.framework.webapi.tools.net.DDHttp;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.DDUrl;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.http.AjaxCallBack;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.http.AjaxParams;

public class Api_send_sms_code extends PostTask {

    /**
     * Sent unchanged as the userPhone form field.
     */
    private String userPhone;
    private String purpose;

    public Api_send_sms_code(NetworkTaskListner mListner, String userPhone, String purpose) {
        super(mListner);
        this.userPhone = userPhone;
        this.purpose = purpose;
    }

    @Override
    public boolean prepare() {
        // No checks run before excute, so an empty or null phone number and purpose still reach
        // the request.
        return true;
    }

    @Override
    public void excute() {

        // The work is queued rather than run inline, so excute returns before postData starts, and
        // postData runs on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    // An exception thrown while building or starting the request only marks the
                    // task FAIL. Unlike onFailure, this path does not call the listener.
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    finish(TaskState.FAIL);
                }
            }
        });

    }

    private void postData() throws Exception {

        DDHttp http = new DDHttp();
        DDUrl mDDUrl = new DDUrl(getRootUrl());
        mDDUrl.put("sendSmsCode");
        AjaxParams param = new AjaxParams();
        param.put("userPhone", userPhone);
        param.put("purpose", purpose);

        http.postContentString(getHeader(), mDDUrl.getUrl(), param, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String content) {
                if (mListner != null) {
                    mListner.onSuccess(content);
                }
                // finish runs after the listener, so the listener sees the response before the
                // task state changes.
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
            public void onTokenTimeOut(boolean isRefresh, int errorNo, String strMsg) {
                // A token timeout ends the task as FAIL without calling the listener.
                finish(TaskState.FAIL);
            }

        });
    }

}
