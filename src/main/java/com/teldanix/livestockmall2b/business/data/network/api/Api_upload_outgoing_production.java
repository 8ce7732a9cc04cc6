/*
 * Sends a production-type outgoing batch to mall/mallLeavebatch/add, together with up to four
 * groups of photos. excute starts an Api_query_qiniu_token request on the main looper. That
 * request's success callback reads upToken and calls postData. postData builds the form from the
 * model and the signed-in account, starts a Qiniu upload for each local photo through one
 * PhotoUploads instance, and hands the form to that instance to post. Each outcome ends in finish
 * with SUCCESS or FAIL. A token timeout on either request also logs the user out and opens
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
import com.teldanix.livestockmall2b.business.data.model.PhotoData;
import com.teldanix.livestockmall2b.business.data.model.UploadOutgoingProductionModel;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.DDHttp;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.DDUrl;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.http.AjaxCallBack;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.http.AjaxParams;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class Api_upload_outgoing_production extends PostTask {
    /**
     * Supplies leaveNetId, goodsTypeNum, batchAmt, goodsList and remark; postData reads them only
     * after the token arrives.
     */
    private UploadOutgoingProductionModel model;
    /**
     * Each of the four lists feeds its own form field, fileId1 to fileId4. A list may mix remote
     * entries, whose path starts with "http", and local file paths.
     */
    private ArrayList<PhotoData> fileList1;
    private ArrayList<PhotoData> fileList2;
    private ArrayList<PhotoData>  fileList3;
    private ArrayList<PhotoData> fileList4;
    /**
     * Keeps the passed list references. A list that is null when postData runs throws a
     * NullPointerException at size(), and the token callback's catch turns that into onFail(-1,
     * ...).
     */
    public Api_upload_outgoing_production(NetworkTaskListner l, UploadOutgoingProductionModel model, ArrayList<PhotoData> fileList1, ArrayList<PhotoData> fileList2, ArrayList<PhotoData> fileList3, ArrayList<PhotoData> fileList4) {
        super(l);
        this.model=model;
        this.fileList1=fileList1;
        this.fileList2=fileList2;
        this.fileList3=fileList3;
        this.fileList4=fileList4;
    }

    @Override
    public boolean prepare() {
        // Always true, so nothing about the model or the lists is checked before excute.
        return true;
    }

    @Override
    public void excute() {
        // The token query is built and started on the main thread whichever thread calls excute;
        // excute itself returns at once without waiting for any result.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {

                Api_query_qiniu_token api_query_qiniu_token = new Api_query_qiniu_token(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object result) {
                        try {
                            // optString gives an empty string rather than throwing when upToken is
                            // absent; a result that is not JSON throws JSONException into the
                            // catch.
                            String qiniuToken = new JSONObject(result.toString()).optString("upToken");
                            // Anything postData throws lands in the catch below. That covers a
                            // path with no "." and errors from building the request. The listener
                            // is told, and the task then finishes as FAIL.
                            postData(qiniuToken);
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                            System.out.println("失败了++++++++++++++++++");
                            if (mListner != null) {
                                // e.toString() starts with the exception class name, so a null
                                // list reports as a NullPointerException text with error number
                                // -1.
                                mListner.onFail(-1, e.toString());
                            }
                            finish(TaskState.FAIL);
                        }
                    }

                    @Override
                    public void onFail(int errorNo, String info) {
                        // Token-query errors reach the listener with their number and text
                        // unchanged, before the task is marked FAIL.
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
                        // The task is marked FAIL before the logout. FLAG_ACTIVITY_NEW_TASK is
                        // needed because LoginActivity is started from the application context,
                        // not from an Activity.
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
     * Runs inside the token success callback. The form is filled first, then the four photo
     * groups, then the post is handed to uploads, so every upload is started before the form is
     * queued.
     */
    private void postData(String qiniuToken) throws Exception {
        DDHttp http = new DDHttp();
        DDUrl url = new DDUrl(getRootUrl());
        url.put("mall/mallLeavebatch/add");
        AjaxParams param = new AjaxParams();
        param.put("leaveNetId", model.getLeaveNetId());
        // The saved user id under "Live_Stock_Mall_userId", or an empty string when none is
        // stored.
        param.put("operator", AccountInfo.getInstance().getString("Live_Stock_Mall_userId", ""));
        // Uses the device's default time zone and a 24-hour clock. The time is taken when the form
        // is built, before the uploads run.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        param.put("operatorTime", df.format(now));
        // The only batch type this class sends; the self-support task posts to the same path with
        // a different value.
        param.put("batchType","0004");
        param.put("goodsTypeNum", model.getGoodsTypeNum());
        param.put("batchAmt", model.getBatchAmt());
        param.put("goodsList", model.getGoodsList());
        param.put("remark", model.getRemark());
        // New local photos are uploaded first, and the form is posted once they have all finished.
        PhotoUploads uploads = new PhotoUploads();
        String enclosure1="";
        for(int i=0;i<fileList1.size();i++)
        {
            // For a remote photo, the text from the last "/" to the end, slash included, is
            // appended with "|"; for example ".../img/a.jpg" adds "/a.jpg|".
            if(fileList1.get(i).filePath.startsWith("http"))
            {
                enclosure1+=fileList1.get(i).filePath.substring(fileList1.get(i).filePath.lastIndexOf("/"),fileList1.get(i).filePath.length())+"|";
            }else {
                File file = new File(fileList1.get(i).filePath);
                // Marks a local copy that is removed once the batch is stored.
                final boolean isNeedDelete =fileList1.get(i).isNeedDelete;
                // The extension is the local name from its last ".", so "IMG_7.jpg" gives ".jpg".
                // Whatever uploadFile2QINIU returns is appended with ",", and the handler from
                // uploads links this upload to the later post.
                enclosure1 += BaseApplication.uploadFile2QINIU(qiniuToken, file, file.getName().substring(file.getName().lastIndexOf("."), file.getName().length()), uploads.handler(file, isNeedDelete)) + ",";
            }
        }
        if (enclosure1.length() > 0) {
            // Drops the last character, the separator after the final entry, so "k1,k2," becomes
            // "k1,k2". An empty list leaves fileId1 out of the form altogether.
            enclosure1 = enclosure1.substring(0, enclosure1.length() - 1);
            param.put("fileId1", enclosure1);
        }

        // Groups 2 to 4 repeat the same steps into fileId2 to fileId4. A group that mixes remote
        // and local photos ends up with both "|" and "," separators.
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
                    // The raw response text goes to the listener unparsed, before the task is
                    // marked SUCCESS.
                    mListner.onSuccess(content);
                }

                finish(TaskState.SUCCESS);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // The post's error number and message are forwarded unchanged, then the task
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
                // Handles session expiry on the post the same way as on the token query.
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
