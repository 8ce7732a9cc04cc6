/*
 * Looks up the dictionary entries for one code by posting code to sys/dicIndex/read/listdic under
 * the root URL, and delivers the reply string to the listener as received. excute queues postData
 * on the main thread, and postData sends the form through DDHttp. The AjaxCallBack informs the
 * listener and then sets the TaskState through finish. A token timeout bypasses the listener, logs
 * the account out and restarts at LoginActivity.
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

public class Api_query_list_dic extends PostTask {
    /**
     * Dictionary code, sent as the code form field exactly as given to the constructor.
     */
    private String code;

    public Api_query_list_dic(NetworkTaskListner listner, String code) {
        super(listner);
        this.code = code;
    }

    @Override
    public boolean prepare() {
        // Returns true with no check, so a null or unknown code is still posted.
        return true;
    }

    @Override
    public void excute() {
        // Going through the main Looper's Handler runs postData on the main thread, after excute
        // returns.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // Only a failure while preparing the request reaches this point; it sets FAIL
                    // and does not call the listener.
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
        url.put("sys/dicIndex/read/listdic");

        AjaxParams postParams = new AjaxParams();
        postParams.put("code", code);

        // Headers from getHeader and the one-field form are sent to the URL built above.
        ddHttp.postContentString(getHeader(), url.getUrl(), postParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                if (mListner != null) {
                    mListner.onSuccess(t);
                }
                // The listener sees the dictionary body before the task is marked SUCCESS.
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
                // FAIL is set even when no listener is registered.
                finish(TaskState.FAIL);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken, int errorNo, String strMsg) {
                // Token expiry ends the task before the session is cleared, and the listener is
                // not notified.
                finish(TaskState.FAIL);
                BaseActivity.clearAllActivities();
                AccountInfo.getInstance().logOut();
                // The Application context can start an activity only with NEW_TASK; CLEAR_TOP
                // closes anything above an existing LoginActivity.
                BaseApplication.getInstance().startActivity(new Intent(BaseApplication.getInstance(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }
}
