/*
 * Cancels one order by posting orderId to mall/mallOrder/cancelOrder. The constructor stores the
 * id, excute queues postData on the main thread, and postData builds the URL from getRootUrl() and
 * sends it with the headers from getHeader(). The server's raw reply goes to the listener, and
 * finish marks the task SUCCESS or FAIL. On token time-out the session is torn down and the login
 * screen opens.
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

public class Api_sale_cancel_order extends PostTask {

    /**
     * The only request parameter, stored once and posted unchanged as orderId.
     */
    private String orderId;

    public Api_sale_cancel_order(NetworkTaskListner listener,String orderId){
        super(listener);

        this.orderId=orderId;

    }


    @Override
    public boolean prepare() {
        // Returns true without checking orderId, so the cancel request is always sent.
        return true;
    }

    @Override
    public void excute() {

        // The request runs later on the UI thread, and excute returns before the order is sent.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // A failure thrown synchronously while building or sending the request ends
                    // the task without telling the listener.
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

        ddurl.put("mall/mallOrder/cancelOrder");

        AjaxParams param = new AjaxParams();

        param.put("orderId",this.orderId);


        http.postContentString(getHeader(),ddurl.getUrl(), param, new AjaxCallBack<String>() {



            @Override
            public void onSuccess(String strContent) {
                if(mListner!=null){
                    // The reply body is handed over as raw text and is not read here.
                    mListner.onSuccess(strContent);
                }

                // The task counts as SUCCESS whenever onSuccess fires, so any refusal written in
                // the body must be spotted by the listener.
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
                // This path skips the listener. The task fails first, then all activities close
                // and the account is logged out.
                finish(TaskState.FAIL);

                BaseActivity.clearAllActivities();
                AccountInfo.getInstance().logOut();
                // FLAG_ACTIVITY_NEW_TASK lets the Application context start the login screen, and
                // CLEAR_TOP clears activities above an existing one.
                BaseApplication.getInstance()
                        .startActivity(new Intent(BaseApplication.getInstance(),
                                LoginActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }

        });
    }
}
