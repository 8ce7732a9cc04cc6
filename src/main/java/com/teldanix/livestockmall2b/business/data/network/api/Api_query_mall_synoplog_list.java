/*
 * Requests one page of the synoplog list. The constructor keeps pageNum and pageSize as strings,
 * excute hands postData to the main thread, and postData posts both values to
 * mall/mallSynoplog/read/list with the headers from getHeader(). A successful reply goes to the
 * listener as raw text and then the task finishes as SUCCESS. A failure notifies the listener and
 * finishes as FAIL, while a token time-out finishes as FAIL and sends the user back to the login
 * screen.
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

public class Api_query_mall_synoplog_list extends PostTask {

    /**
     * Kept as a String and sent exactly as given; nothing here checks that it holds a number.
     */
    private String pageNum;

    /**
     * For example, pageNum "2" with pageSize "20" puts pageNum 2 and pageSize 20 into the request.
     */
    private String pageSize;

    public Api_query_mall_synoplog_list(NetworkTaskListner listener, String pageNum, String pageSize){
        super(listener);

        this.pageNum=pageNum;

        this.pageSize=pageSize;

    }


    @Override
    public boolean prepare() {
        // No validation happens; an empty or non-numeric page value still reaches the server.
        return true;
    }

    @Override
    public void excute() {

        // Posting to the main Looper defers the request, so excute returns at once and the work
        // runs on the UI thread.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // A failure thrown synchronously by postData ends the task here without any
                    // listener call.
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

        ddurl.put("mall/mallSynoplog/read/list");

        AjaxParams param = new AjaxParams();

        param.put("pageNum",this.pageNum);
        // Both paging values go into the same AjaxParams that is posted below, in the order page
        // number then page size.
        param.put("pageSize",this.pageSize);


        http.postContentString(getHeader(),ddurl.getUrl(), param, new AjaxCallBack<String>() {



            @Override
            public void onSuccess(String strContent) {
                // The body is forwarded untouched; the listener is responsible for reading it.
                if(mListner!=null){
                    mListner.onSuccess(strContent);
                }

                // The task state becomes SUCCESS whenever the HTTP layer calls onSuccess, whatever
                // the reply body says.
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
                // The task state becomes FAIL after the listener has been told the error number
                // and message.
                finish(TaskState.FAIL);
            }

            @Override
            public void onTokenTimeOut(boolean tokenTimeOut, int errorNo, String strMsg) {
                // The listener hears nothing on a token time-out; only the task state and the
                // app's session change.
                finish(TaskState.FAIL);

                BaseActivity.clearAllActivities();
                AccountInfo.getInstance().logOut();
                // The Application context has no activity task of its own, so the login screen
                // must be started with FLAG_ACTIVITY_NEW_TASK.
                BaseApplication.getInstance()
                        .startActivity(new Intent(BaseApplication.getInstance(),
                                LoginActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }

        });
    }
}
