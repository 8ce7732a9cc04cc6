/*
 * Fetches stock-management data for one goods code by posting goodsCode to
 * mall/stock/read/stockmng. The constructor stores the code, and excute queues postData on the
 * main thread, which builds the URL from getRootUrl() and sends the request with the headers from
 * getHeader(). Each callback ends the task with finish. Success forwards the raw reply, a failure
 * forwards the error, and a token time-out forces logout and opens the login screen.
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

public class Api_query_stock_mng extends PostTask {

    /**
     * Stored once and sent unchanged as the goodsCode parameter.
     */
    private String goodsCode;

    public Api_query_stock_mng(NetworkTaskListner listener,String goodsCode){
        super(listener);

        this.goodsCode=goodsCode;

    }


    @Override
    public boolean prepare() {
        // Always true, so goodsCode is never checked for null or empty before posting.
        return true;
    }

    @Override
    public void excute() {

        // excute only schedules the work, and postData runs on the UI thread after excute has
        // returned.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // Errors thrown while building or starting the request end the task here; the
                    // listener is not informed.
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

        // The endpoint path is added onto the root URL held by ddurl.
        ddurl.put("mall/stock/read/stockmng");

        AjaxParams param = new AjaxParams();

        param.put("goodsCode",this.goodsCode);


        http.postContentString(getHeader(),ddurl.getUrl(), param, new AjaxCallBack<String>() {



            @Override
            public void onSuccess(String strContent) {
                // Forwarding is skipped when there is no listener, but the task is still finished
                // below.
                if(mListner!=null){
                    mListner.onSuccess(strContent);
                }

                // SUCCESS is recorded whenever the HTTP layer calls onSuccess, whatever the body
                // holds.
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
                // The task becomes FAIL once the listener has received the error number and
                // message.
                finish(TaskState.FAIL);
            }

            @Override
            public void onTokenTimeOut(boolean tokenTimeOut, int errorNo, String strMsg) {
                // No listener call happens on a token time-out; finish(FAIL) runs first and then
                // the session is reset.
                finish(TaskState.FAIL);

                BaseActivity.clearAllActivities();
                AccountInfo.getInstance().logOut();
                // Because the Application context is not an activity, FLAG_ACTIVITY_NEW_TASK is
                // required to open the login screen.
                BaseApplication.getInstance()
                        .startActivity(new Intent(BaseApplication.getInstance(),
                                LoginActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }

        });
    }
}
