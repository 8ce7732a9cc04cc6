/*
 * Fetches one entry-batch record by posting its id to mall/mallEnterbatch/read/detail under the
 * root URL, and gives the raw reply string to the listener. excute defers postData to the main
 * thread, and the AjaxCallBack passed to DDHttp routes success, failure and token expiry. Each of
 * those paths calls finish, and the task state comes only from those calls and from the exception
 * catch in excute. On token expiry it also clears activities, logs the account out and starts
 * LoginActivity.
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

public class Api_query_enter_batch_detail extends PostTask {
    /**
     * Batch id sent as the id form field; it is fixed at construction.
     */
    private String id;

    public Api_query_enter_batch_detail(NetworkTaskListner listner, String id) {
        super(listner);
        this.id = id;
    }

    @Override
    public boolean prepare() {
        // Always true: the id is not validated before the request is built.
        return true;
    }

    @Override
    public void excute() {
        // Posting to the main Looper means postData runs on the main thread after excute returns.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // If building the URL or params throws, the task becomes FAIL without any
                    // listener callback.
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
        url.put("mall/mallEnterbatch/read/detail");

        AjaxParams postParams = new AjaxParams();
        postParams.put("id", id);

        // getHeader supplies the request headers and url.getUrl the root plus the detail path.
        ddHttp.postContentString(getHeader(), url.getUrl(), postParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                if (mListner != null) {
                    mListner.onSuccess(t);
                }
                // The listener is notified first and the task is marked SUCCESS second.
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
                // The task is marked FAIL even when no listener is attached.
                finish(TaskState.FAIL);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken, int errorNo, String strMsg) {
                // The task is closed before the app state is reset, and the listener is not told
                // about the expiry.
                finish(TaskState.FAIL);
                BaseActivity.clearAllActivities();
                AccountInfo.getInstance().logOut();
                // NEW_TASK lets the Application context start an activity, and CLEAR_TOP drops
                // activities above an existing LoginActivity.
                BaseApplication.getInstance().startActivity(new Intent(BaseApplication.getInstance(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }
}
