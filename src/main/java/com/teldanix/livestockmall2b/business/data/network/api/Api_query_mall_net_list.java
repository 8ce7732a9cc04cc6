/*
 * Requests the current list of nets by posting an empty form to sys/net/app/read/currentList under
 * the root URL, and hands the reply string to the listener as received. The request carries only
 * what getHeader supplies, so its result depends on the headers rather than on any caller input.
 * excute runs postData on the main thread, and the AjaxCallBack maps each outcome to the listener
 * and finish. Token expiry fails the task, logs the account out and opens the login screen.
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

public class Api_query_mall_net_list extends PostTask {

    /**
     * Only the listener is taken, since the request has no parameters.
     */
    public Api_query_mall_net_list(NetworkTaskListner listner) {
        super(listner);
    }

    @Override
    public boolean prepare() {
        // Nothing needs checking, so preparation always succeeds.
        return true;
    }

    @Override
    public void excute() {
        // postData is posted to the main Looper, so it runs on the main thread after excute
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
                    // If preparing the request throws, the task gets FAIL and the listener is not
                    // called.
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

        url.put("sys/net/app/read/currentList");
        // The form stays empty but is still passed, because postContentString takes a params
        // argument.
        AjaxParams postParams = new AjaxParams();
        ddHttp.postContentString(getHeader(), url.getUrl(), postParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                if (mListner != null) {
                    mListner.onSuccess(t);
                }
                // The listener receives the list before the task is marked SUCCESS.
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
                // FAIL is set even when no listener is attached.
                finish(TaskState.FAIL);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken, int errorNo, String strMsg) {
                // The listener is not told about expiry; the task ends before the session reset.
                finish(TaskState.FAIL);
                BaseActivity.clearAllActivities();
                AccountInfo.getInstance().logOut();
                // NEW_TASK allows the Application context to start an activity, and CLEAR_TOP
                // closes anything above an existing LoginActivity.
                BaseApplication.getInstance().startActivity(new Intent(BaseApplication.getInstance(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }
}
