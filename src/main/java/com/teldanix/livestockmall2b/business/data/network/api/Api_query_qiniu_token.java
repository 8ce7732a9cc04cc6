/*
 * Posts an empty parameter set to mall/mallBatch/getUpToken and hands the server's raw reply to
 * the listener. The constructor takes only the listener. excute queues postData on the main
 * thread, where the request is built with the headers from getHeader(). Success or failure ends
 * the task through finish, and a token time-out additionally clears all activities, logs out and
 * opens the login screen.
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

public class Api_query_qiniu_token extends PostTask {


    /**
     * No request state is kept; each instance sends the same body-less request.
     */
    public Api_query_qiniu_token(NetworkTaskListner listener){
        super(listener);

    }


    @Override
    public boolean prepare() {
        // Nothing needs checking because the task has no inputs, so this always returns true.
        return true;
    }

    @Override
    public void excute() {

        // Scheduling on the main Looper means excute returns at once and the request is built
        // later on the UI thread.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // A synchronous failure in postData ends the task as FAIL without any listener
                    // call.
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

        ddurl.put("mall/mallBatch/getUpToken");

        // The AjaxParams stays empty but is still passed to postContentString.
        AjaxParams param = new AjaxParams();

        http.postContentString(getHeader(),ddurl.getUrl(), param, new AjaxCallBack<String>() {



            @Override
            public void onSuccess(String strContent) {
                // The raw reply text goes to the listener unchanged, if one is set.
                if(mListner!=null){
                    mListner.onSuccess(strContent);
                }

                // The task is marked SUCCESS whenever onSuccess is called; the reply content is
                // not examined.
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
                // FAIL is set after the listener has been told the error number and message.
                finish(TaskState.FAIL);
            }

            @Override
            public void onTokenTimeOut(boolean tokenTimeOut, int errorNo, String strMsg) {
                // Here the listener is not called at all; the task ends as FAIL before the session
                // is reset.
                finish(TaskState.FAIL);

                BaseActivity.clearAllActivities();
                AccountInfo.getInstance().logOut();
                // Starting from the Application context needs FLAG_ACTIVITY_NEW_TASK, and
                // CLEAR_TOP removes activities above an existing login screen.
                BaseApplication.getInstance()
                        .startActivity(new Intent(BaseApplication.getInstance(),
                                LoginActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }

        });
    }
}
