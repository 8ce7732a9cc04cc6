/*
 * Sends a self-support outgoing batch, with receiver and transport details and up to four photo
 * groups, to mall/mallLeavebatch/add. excute starts an Api_query_qiniu_token request from the main
 * looper, and its success callback passes upToken to postData. postData fills the form from the
 * model and the account, starts a Qiniu upload through one shared PhotoUploads instance for each
 * local photo, and lets that instance post the form. Each outcome calls finish with SUCCESS or
 * FAIL. A token timeout also clears all activities, logs out and opens LoginActivity.
 */
package com.teldanix.livestockmall2b.business.data.network.api;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.teldanix.livestockmall2b.business.activitys.commons.LoginActivity;
import com.teldanix.livestockmall2b.business.base.BaseActivity;
import com.teldanix.livestockmall2b.business.base.BaseApplication;
import com.teldanix.livestockmall2b.business.common.AccountInfo;
import com.teldanix.livestockmall2b.business.data.model.PhotoData;
import com.teldanix.livestockmall2b.business.data.model.UploadOutgoingSelfSupportModel;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.DDHttp;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.DDUrl;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.http.AjaxCallBack;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.http.AjaxParams;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class Api_upload_outgoing_self_support extends PostTask {
    /**
     * Source of every non-photo form field except operator, operatorTime and batchType.
     */
    private UploadOutgoingSelfSupportModel model;
    /**
     * The four groups map to fileId1 to fileId4. An entry whose path starts with "http" counts as
     * already remote; anything else is read as a local file.
     */
    private ArrayList<PhotoData> fileList1;
    private ArrayList<PhotoData> fileList2;
    private ArrayList<PhotoData>  fileList3;
    private ArrayList<PhotoData> fileList4;
    /**
     * Stores the given references as they are. A list still null when postData runs fails at
     * size(), and the catch reports it as onFail(-1, ...).
     */
    public Api_upload_outgoing_self_support(NetworkTaskListner l, UploadOutgoingSelfSupportModel model, ArrayList<PhotoData> fileList1, ArrayList<PhotoData> fileList2, ArrayList<PhotoData> fileList3, ArrayList<PhotoData> fileList4) {
        super(l);
        this.model=model;
        this.fileList1=fileList1;
        this.fileList2=fileList2;
        this.fileList3=fileList3;
        this.fileList4=fileList4;
    }

    @Override
    public boolean prepare() {
        // Always true, so no input is checked before excute runs.
        return true;
    }

    @Override
    public void excute() {
        // Starts the token query from the main thread no matter which thread calls excute; excute
        // returns without waiting.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {

                Api_query_qiniu_token api_query_qiniu_token = new Api_query_qiniu_token(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object result) {
                        try {
                            // optString yields an empty string, not an exception, when upToken is
                            // missing. A non-JSON result throws JSONException into the catch.
                            String qiniuToken = new JSONObject(result.toString()).optString("upToken");
                            // Exceptions from postData are caught here. These include a local file
                            // name without "." and errors building the request. The listener is
                            // told and the task finishes as FAIL.
                            postData(qiniuToken);
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                            System.out.println("失败了++++++++++++++++++");
                            if (mListner != null) {
                                try {
                                    // getMessage() can be null, and String.valueOf then sends the
                                    // text "null". The inner try keeps an exception from the
                                    // listener from skipping the finish(TaskState.FAIL) below.
                                    mListner.onFail(-1, String.valueOf(e.getMessage()));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            finish(TaskState.FAIL);
                        }
                    }

                    @Override
                    public void onFail(int errorNo, String info) {
                        // Forwards the token query's own error number and text, then marks the
                        // task FAIL.
                        if (mListner != null) {
                            try {
                                mListner.onFail(errorNo, info);
                            } catch (Exception e) {
                                mListner.onFail(errorNo, info);
                                e.printStackTrace();
                            }

                        }

                        finish(TaskState.FAIL);
                    }

                    @Override
                    public void onTokenTimeOut( boolean isRefreshToken) {
                        // The task is failed first, then the session is cleared.
                        // FLAG_ACTIVITY_NEW_TASK is required because the start comes from the
                        // application context.
                        finish(TaskState.FAIL);
                        BaseActivity.clearAllActivities();
                        AccountInfo.getInstance().logOut();
                        BaseApplication.getInstance().startActivity(new Intent(BaseApplication.getInstance(), LoginActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                });
                api_query_qiniu_token.excute();
            }
        });

    }

    /**
     * Called only from the token success callback. Form fields are set first, then each photo
     * group is scanned in order 1 to 4, and last the form is given to uploads to post.
     */
    private void postData(String qiniuToken) throws Exception {
        DDHttp http = new DDHttp();
        DDUrl url = new DDUrl(getRootUrl());
        url.put("mall/mallLeavebatch/add");
        AjaxParams param = new AjaxParams();
        param.put("leaveNetId", model.getLeaveNetId());
        // The stored user id under "Live_Stock_Mall_userId", or an empty string if nothing is
        // stored.
        param.put("operator", AccountInfo.getInstance().getString("Live_Stock_Mall_userId", ""));
        // The pattern gives a 24-hour local time in the device's default zone, recorded before any
        // upload has run.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        param.put("operatorTime", df.format(now));
        // The fixed batch type for this class; the production task uses the same endpoint with
        // another value.
        param.put("batchType","0001");
        // Receiver and transport values go in straight from the model getters, with no checks or
        // defaults added here.
        param.put("custId", model.getCustId());
        param.put("receComName", model.getReceComName());
        param.put("receMan", model.getReceMan());
        param.put("recePhone", model.getRecePhone());
        param.put("receAddr", model.getReceAddr());
        param.put("tranComName", model.getTranComName());
        param.put("tranMan", model.getTranMan());
        param.put("tranPhone", model.getTranPhone());
        param.put("waybillId", model.getWaybillId());
        param.put("tranPrice", model.getTranPrice());
        param.put("batchAmt", model.getBatchAmt());
        param.put("goodsTypeNum", model.getGoodsTypeNum());
        param.put("goodsList", model.getGoodsList());
        param.put("remark", model.getRemark());
        // New local photos are uploaded first, and the form is posted once they have all finished.
        PhotoUploads uploads = new PhotoUploads();
        String enclosure1="";
        for(int i=0;i<fileList1.size();i++)
        {
            // A remote photo contributes the text from its last "/" onward, slash kept, plus "|";
            // ".../p/b.png" adds "/b.png|".
            if(fileList1.get(i).filePath.startsWith("http"))
            {
                enclosure1+=fileList1.get(i).filePath.substring(fileList1.get(i).filePath.lastIndexOf("/"),fileList1.get(i).filePath.length())+"|";
            }else {
                File file = new File(fileList1.get(i).filePath);
                // Marks a local copy that is removed once the batch is stored.
                final boolean isNeedDelete =fileList1.get(i).isNeedDelete;
                // The extension comes from the last "." of the local name, for example "DSC_2.png"
                // gives ".png". The upload's return value is appended with ",", and
                // uploads.handler ties the upload to the pending post.
                enclosure1 += BaseApplication.uploadFile2QINIU(qiniuToken, file, file.getName().substring(file.getName().lastIndexOf("."), file.getName().length()), uploads.handler(file, isNeedDelete)) + ",";
            }
        }
        if (enclosure1.length() > 0) {
            // Removes the separator after the last entry, so "k1,k2," becomes "k1,k2". With an
            // empty list, fileId1 is never put in the form.
            enclosure1 = enclosure1.substring(0, enclosure1.length() - 1);
            param.put("fileId1", enclosure1);
        }

        // Groups 2 to 4 follow the same pattern into fileId2 to fileId4. A group mixing remote and
        // local photos gets both "|" and "," separators.
        String enclosure2="";
        for(int i=0;i<fileList2.size();i++)
        {
            if(fileList2.get(i).filePath.startsWith("http"))
            {
                enclosure2+=fileList2.get(i).filePath.substring(fileList2.get(i).filePath.lastIndexOf("/"),fileList2.get(i).filePath.length())+"|";
            }else {
                File file = new File(fileList2.get(i).filePath);
                final boolean isNeedDelete =fileList2.get(i).isNeedDelete;
                enclosure2 += BaseApplication.uploadFile2QINIU(qiniuToken, file, file.getName().substring(file.getName().lastIndexOf("."), file.getName().length()), uploads.handler(file, isNeedDelete)) + ",";
            }
        }
        if (enclosure2.length() > 0) {
            enclosure2 = enclosure2.substring(0, enclosure2.length() - 1);
            param.put("fileId2", enclosure2);
        }

        String enclosure3="";
        for(int i=0;i<fileList3.size();i++)
        {
            if(fileList3.get(i).filePath.startsWith("http"))
            {
                enclosure3+=fileList3.get(i).filePath.substring(fileList3.get(i).filePath.lastIndexOf("/"),fileList3.get(i).filePath.length())+"|";
            }else {
                File file = new File(fileList3.get(i).filePath);
                final boolean isNeedDelete =fileList3.get(i).isNeedDelete;
                enclosure3 += BaseApplication.uploadFile2QINIU(qiniuToken, file, file.getName().substring(file.getName().lastIndexOf("."), file.getName().length()), uploads.handler(file, isNeedDelete)) + ",";
            }
        }
        if (enclosure3.length() > 0) {
            enclosure3 = enclosure3.substring(0, enclosure3.length() - 1);
            param.put("fileId3", enclosure3);
        }

        String enclosure4="";
        for(int i=0;i<fileList4.size();i++)
        {
            if(fileList4.get(i).filePath.startsWith("http"))
            {
                enclosure4+=fileList4.get(i).filePath.substring(fileList4.get(i).filePath.lastIndexOf("/"),fileList4.get(i).filePath.length())+"|";
            }else {
                File file = new File(fileList4.get(i).filePath);
                final boolean isNeedDelete =fileList4.get(i).isNeedDelete;
                enclosure4 += BaseApplication.uploadFile2QINIU(qiniuToken, file, file.getName().substring(file.getName().lastIndexOf("."), file.getName().length()), uploads.handler(file, isNeedDelete)) + ",";
            }
        }
        if (enclosure4.length() > 0) {
            enclosure4 = enclosure4.substring(0, enclosure4.length() - 1);
            param.put("fileId4", enclosure4);
        }
        // The form is posted only once every upload has finished; a failed upload fails the task
        // instead.
        uploads.post(http, getHeader(), url.getUrl(), param, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String content) {

                if (mListner != null) {
                    // The listener receives the raw response string, unparsed, before the task is
                    // marked SUCCESS.
                    mListner.onSuccess(content);
                }

                finish(TaskState.SUCCESS);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // The post's error number and message are passed on unchanged, and the task then
                // finishes as FAIL.
                if (mListner != null) {
                    try {
                        mListner.onFail(errorNo, strMsg);
                    } catch (Exception e) {
                        mListner.onFail(errorNo, strMsg);
                        e.printStackTrace();
                    }
                }
                finish(TaskState.FAIL);
            }

            @Override
            public void onTokenTimeOut( boolean isRefreshToken, int errorNo, String strMsg) {
                // Session expiry on the post is handled the same way as on the token query: fail,
                // clear activities, log out, open the login screen.
                finish(TaskState.FAIL);
                BaseActivity.clearAllActivities();
                AccountInfo.getInstance().logOut();
                BaseApplication.getInstance().startActivity(new Intent(BaseApplication.getInstance(), LoginActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }
}
