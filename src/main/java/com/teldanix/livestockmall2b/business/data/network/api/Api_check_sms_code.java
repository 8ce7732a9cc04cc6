/*
 * Submits a phone number and an SMS code to the checkSmsCode endpoint via POST. excute schedules
 * postData on the main looper. The DDHttp callback hands the raw response or the error number and
 * message to mListner before finish records SUCCESS or FAIL. A token timeout only fails the task.
 */
package com.teldanix.livestockmall2b.business.data.network.api;

import android.os.Handler;
import android.os.Looper;

import com.teldanix.livestockmall2b.framework.webapi.tools.net.DDHttp;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.DDUrl;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.http.AjaxCallBack;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.http.AjaxParams;

public class Api_check_sms_code extends PostTask {

    /**
     * The value held in password is sent under the key captcha, not password, so callers must pass
     * the received SMS code here.
     */
    private String userPhone, password;
    public Api_check_sms_code(NetworkTaskListner listner, String userPhone, String password) {
        super(listner);
        this.userPhone = userPhone;
        this.password = password;
    }

    @Override
    public boolean prepare() {
        // Returns true with no checks on the phone number or code.
        return true;
    }

    @Override
    public void excute() {
        // The Handler is bound to the main looper, so postData starts on the main thread even when
        // excute is called elsewhere.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    // Synchronous errors end here: the stack trace and a marker line are printed,
                    // and the task fails with no listener callback.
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
        url.put("checkSmsCode");
        AjaxParams param = new AjaxParams();
        param.put("userPhone", userPhone);
        // Example: a code of 123456 goes out as captcha=123456 next to userPhone.
        param.put("captcha", password);
        http.postContentString(getHeader(), url.getUrl(), param, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                // The listener is optional; finish(SUCCESS) follows either way.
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
                finish(TaskState.FAIL);
            }
        });
    }

}
