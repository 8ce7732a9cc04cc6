/*
 * Fetches the stock list for one net by posting netId to mall/stock/app/read/list under the root
 * URL, and passes the raw reply string to the listener. excute schedules postData on the main
 * thread, where the request is built and sent through DDHttp. The AjaxCallBack routes success and
 * failure to the listener and then to finish with a TaskState. On token expiry the task fails,
 * activities are cleared, the account is logged out and LoginActivity is started.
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

public class Api_query_mall_net_detail_list extends PostTask {
    /**
     * Net id taken at construction and sent as the netId form field.
     */
    private String netId;

    public Api_query_mall_net_detail_list(NetworkTaskListner listner, String netId) {
        super(listner);
        this.netId = netId;
    }

    @Override
    public boolean prepare() {
        // The net id is not validated, so a null or empty netId is still sent.
        return true;
    }

    @Override
    public void excute() {
        // The main-Looper Handler makes the request start on the main thread on a later message,
        // not during excute.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // Errors thrown while building or sending the request set FAIL, and the
                    // listener gets no callback.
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
        url.put("mall/stock/app/read/list");
        AjaxParams postParams = new AjaxParams();
        // netId is the only field in the form.
        postParams.put("netId", netId);
        ddHttp.postContentString(getHeader(), url.getUrl(), postParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                if (mListner != null) {
                    mListner.onSuccess(t);
                }
                // The stock body goes to the listener first; SUCCESS is set afterwards.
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
                // The task is marked FAIL after the listener, and also when there is none.
                finish(TaskState.FAIL);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken, int errorNo, String strMsg) {
                // Expiry is not passed to the listener; the task fails before the session is torn
                // down.
                finish(TaskState.FAIL);
                BaseActivity.clearAllActivities();
                AccountInfo.getInstance().logOut();
                // NEW_TASK is required for starting an activity from the Application context;
                // CLEAR_TOP closes activities above an existing LoginActivity.
                BaseApplication.getInstance().startActivity(new Intent(BaseApplication.getInstance(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }
}
