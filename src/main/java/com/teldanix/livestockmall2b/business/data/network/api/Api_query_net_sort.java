/*
 * Asks the server for sort data for one net by posting netId to sys/net/read/sort. Construction
 * only stores netId. excute queues postData on the main thread, where the request is built and
 * sent with the headers from getHeader(). The three callbacks each end the task through finish.
 * Success passes the raw reply to the listener, a failure passes the error number and message, and
 * a token time-out logs the user out and opens the login screen.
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

public class Api_query_net_sort extends PostTask {

    /**
     * Set only in the constructor; it is the sole parameter of the request.
     */
    private String netId;

    public Api_query_net_sort(NetworkTaskListner listener,String netId){
        super(listener);

        this.netId=netId;
    }


    /**
     * Returns true every time, so the netId value is never checked before it is sent.
     */
    @Override
    public boolean prepare() {
        return true;
    }

    @Override
    public void excute() {

        // The Runnable runs later on the UI thread, so postData never runs on the caller's stack
        // inside excute.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // Exceptions from postData stop here; the task is marked FAIL and the listener
                    // is not called.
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

        // The path is added to the root URL from getRootUrl(); the full address is read back with
        // getUrl() when posting.
        ddurl.put("sys/net/read/sort");

        AjaxParams param = new AjaxParams();

        param.put("netId",this.netId);


        // The anonymous AjaxCallBack receives the reply as a String and turns each outcome into a
        // task state.
        http.postContentString(getHeader(),ddurl.getUrl(), param, new AjaxCallBack<String>() {



            @Override
            public void onSuccess(String strContent) {
                // A missing listener only skips the forwarding; finish(SUCCESS) still runs.
                if(mListner!=null){
                    mListner.onSuccess(strContent);
                }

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
                // The task is marked FAIL only after the listener has had the error.
                finish(TaskState.FAIL);
            }

            @Override
            public void onTokenTimeOut(boolean tokenTimeOut, int errorNo, String strMsg) {
                // finish runs before the session is torn down, so the task is closed before any
                // activity is cleared.
                finish(TaskState.FAIL);

                BaseActivity.clearAllActivities();
                AccountInfo.getInstance().logOut();
                // The flags start the login screen in a new task from the Application context, and
                // CLEAR_TOP drops any login screen already above the stack base.
                BaseApplication.getInstance()
                        .startActivity(new Intent(BaseApplication.getInstance(),
                                LoginActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }

        });
    }
}
