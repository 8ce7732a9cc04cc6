/*
 * Fetches the stock-log list for one net from the server. The constructor stores netId, excute
 * queues the work on the main thread, and postData sends netId in a POST to
 * mall/mallStocklog/app/read/list. The reply reaches the listener as a raw string and is not
 * parsed here. Each outcome ends the task through finish with SUCCESS or FAIL. A token time-out
 * instead logs the account out and returns the user to the login screen.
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

public class Api_query_mall_stock_log_read_list extends PostTask {

    /**
     * Set once in the constructor and sent unchanged as the netId request parameter.
     */
    private String netId;

    public Api_query_mall_stock_log_read_list(NetworkTaskListner listener,String netId){
        super(listener);

        this.netId=netId;
    }


    /**
     * Returns true unconditionally, so no argument is checked before the request is built.
     */
    @Override
    public boolean prepare() {
        return true;
    }

    @Override
    public void excute() {

        // A Handler on the main Looper runs postData on the UI thread, whatever thread called
        // excute. excute itself returns before the request is even built.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only exceptions thrown while building or starting the request land here; errors
                // reported later come through onFailure instead.
                try {
                    postData();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // The listener is not told about this failure; only the task state becomes
                    // FAIL.
                    finish(TaskState.FAIL);
                }
            }
        });
    }

    private void postData() throws Exception
    {
        DDHttp http = new DDHttp();
        String strurl = getRootUrl();
        DDUrl ddurl = new DDUrl(strurl);

        // The endpoint path is put onto a DDUrl built from getRootUrl(), and getUrl() below gives
        // the address that is posted to.
        ddurl.put("mall/mallStocklog/app/read/list");

        AjaxParams param = new AjaxParams();

        param.put("netId",this.netId);


        http.postContentString(getHeader(),ddurl.getUrl(), param, new AjaxCallBack<String>() {



            @Override
            public void onSuccess(String strContent) {
                // The null check lets the task run without a listener, and finish runs either way.
                if(mListner!=null){
                    mListner.onSuccess(strContent);
                }

                // finish comes after the listener call, so the listener gets the data before the
                // task is marked done.
                finish(TaskState.SUCCESS);

            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if(mListner!=null){
                    try
                    {
                        mListner.onFail(errorNo, strMsg);
                    }
                    catch(Exception e)
                    {
                        mListner.onFail(errorNo, strMsg);
                        e.printStackTrace();
                    }
                }
                finish(TaskState.FAIL);
            }

            @Override
            public void onTokenTimeOut(boolean tokenTimeOut, int errorNo, String strMsg) {
                // Unlike onFailure, this path never calls the listener. The task is marked FAIL
                // first, then every open activity is cleared and the account is logged out.
                finish(TaskState.FAIL);

                BaseActivity.clearAllActivities();
                AccountInfo.getInstance().logOut();
                // FLAG_ACTIVITY_NEW_TASK is required because the login screen is started from the
                // Application context rather than from an activity.
                BaseApplication.getInstance()
                        .startActivity(new Intent(BaseApplication.getInstance(),
                                LoginActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }

        });
    }
}
