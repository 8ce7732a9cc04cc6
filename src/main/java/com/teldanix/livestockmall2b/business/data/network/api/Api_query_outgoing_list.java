/*
 * Loads one page of the outgoing-batch list. Two paging strings from the constructor are posted to
 * mall/mallLeavebatch/app/read/list by postData, which excute schedules on the main thread. The
 * reply goes to the listener as raw text, and finish records SUCCESS or FAIL. When the server
 * reports an expired token, the task fails, all activities close, the account logs out and the
 * login screen opens.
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

public class Api_query_outgoing_list extends PostTask {

    /**
     * Sent as the pageNum parameter exactly as the caller passed it.
     */
    private String pageNum;

    /**
     * Sent as pageSize; for example, a task built with "1" and "10" posts pageNum 1 and pageSize
     * 10.
     */
    private String pageSize;

    public Api_query_outgoing_list(NetworkTaskListner listener,String pageNum,String pageSize){
        super(listener);

        this.pageNum=pageNum;

        this.pageSize=pageSize;

    }


    @Override
    public boolean prepare() {
        // Returns true unconditionally, so empty or malformed paging values are not caught before
        // the request.
        return true;
    }

    @Override
    public void excute() {

        // The request is queued on the main Looper, so excute returns before it is built and
        // postData then runs on the UI thread.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // Only synchronous errors from postData reach this catch; they mark the task
                    // FAIL without telling the listener.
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

        ddurl.put("mall/mallLeavebatch/app/read/list");

        AjaxParams param = new AjaxParams();

        param.put("pageNum",this.pageNum);
        // The same AjaxParams instance carries both paging values into the POST below.
        param.put("pageSize",this.pageSize);

        http.postContentString(getHeader(),ddurl.getUrl(), param, new AjaxCallBack<String>() {



            @Override
            public void onSuccess(String strContent) {
                // The reply text is passed on unchanged and the task is still finished when no
                // listener is set.
                if(mListner!=null){
                    mListner.onSuccess(strContent);
                }

                // SUCCESS follows any onSuccess call; the body is not checked for a server-side
                // error.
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
                // FAIL is recorded after the listener has the error number and message.
                finish(TaskState.FAIL);
            }

            @Override
            public void onTokenTimeOut(boolean tokenTimeOut, int errorNo, String strMsg) {
                // The listener gets no call on this path. The task closes as FAIL and the whole
                // session is reset instead.
                finish(TaskState.FAIL);

                BaseActivity.clearAllActivities();
                AccountInfo.getInstance().logOut();
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from the Application
                // context, and CLEAR_TOP keeps only one login screen.
                BaseApplication.getInstance()
                        .startActivity(new Intent(BaseApplication.getInstance(),
                                LoginActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }

        });
    }
}
