/*
 * Submits an outgoing allocation batch, made of form fields plus four groups of photos, to the
 * mall/mallLeavebatch/add endpoint. excute() switches to the main looper and asks
 * Api_query_qiniu_token for an upload token. On success, postData() builds the form, turns each
 * photo group into a single field, and hands everything to PhotoUploads to send. Every outcome
 * ends in exactly one finish() call: SUCCESS, FAIL, or FAIL followed by a forced return to the
 * login screen when the session token has timed out.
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
import com.teldanix.livestockmall2b.business.data.model.UploadOutgoingAllocationModel;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.DDHttp;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.DDUrl;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.http.AjaxCallBack;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.http.AjaxParams;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class Api_upload_outgoing_allocation extends PostTask {
    /**
     * The references are stored as given and are not read until postData runs, after the token
     * reply arrives. Any change made to the model or the lists before that point is what gets
     * sent.
     */
    public Api_upload_outgoing_allocation(NetworkTaskListner listener, UploadOutgoingAllocationModel model, ArrayList<PhotoData> fileList1, ArrayList<PhotoData> fileList2, ArrayList<PhotoData> fileList3, ArrayList<PhotoData> fileList4) {
        super(listener);
        this.model = model;
        this.fileList1 = fileList1;
        this.fileList2 = fileList2;
        this.fileList3 = fileList3;
        this.fileList4 = fileList4;
    }

    private UploadOutgoingAllocationModel model;
    /**
     * A group may be empty. A null group throws inside postData, which the token onSuccess handler
     * turns into onFail(-1, ...).
     */
    private ArrayList<PhotoData> fileList1, fileList2, fileList3, fileList4;

    @Override
    public boolean prepare() {
        // No input is checked before the task runs.
        return true;
    }

    @Override
    public void excute() {
        // Queues the token request on the main thread, so excute() can be called from any thread
        // and still returns before any network work starts.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Api_query_qiniu_token api = new Api_query_qiniu_token(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object result) {
                        // Any exception from postData, including the ones its photo handling can
                        // raise, is caught here. The listener's onFail is called and the task then
                        // ends as FAIL.
                        try {
                            JSONObject jsonObject = new JSONObject(result.toString());
                            // optString returns an empty string when "upToken" is missing. That
                            // value is still passed to postData and then on to every local upload.
                            String token = jsonObject.optString("upToken");
                            postData(token);
                        } catch (Exception e) {
                            e.printStackTrace();
                            System.out.println("失败了++++++++++++++++++");
                            // Error number -1 marks a local exception rather than a server error.
                            // The exception message may be null.
                            if (mListner != null)
                                mListner.onFail(-1, e.getMessage());
                            finish(TaskState.FAIL);
                        }
                    }

                    @Override
                    public void onFail(int errorNo, String info) {
                        if (mListner != null)
                            try {
                                mListner.onFail(errorNo, info);
                            } catch (Exception e) {
                                mListner.onFail(errorNo, info);
                                e.printStackTrace();
                            }
                        // The listener hears about the failure before the task state changes to
                        // FAIL.
                        finish(TaskState.FAIL);
                    }

                    @Override
                    public void onTokenTimeOut(boolean hasToken) {
                        // The task is marked FAIL first. Then every activity is closed, the
                        // account is logged out, and the login screen is opened.
                        finish(TaskState.FAIL);
                        BaseActivity.clearAllActivities();
                        AccountInfo.getInstance().logOut();
                        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
                        // the application context rather than from an Activity.
                        BaseApplication.getInstance().startActivity(new Intent(BaseApplication.getInstance(), LoginActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        );
                    }
                });
                // The upload form is only built inside the token callback, so no form is posted
                // without a token reply.
                api.excute();
            }
        });
    }

    /**
     * Builds the form from the model and the four photo lists, then posts it. The photo uploads
     * are started here, and the form is sent once they have all completed.
     */
    private void postData(String token) throws Exception {

        DDHttp http = new DDHttp();
        // The path is appended to the root URL returned by the parent task.
        DDUrl url = new DDUrl(getRootUrl());

        url.put("mall/mallLeavebatch/add");
        AjaxParams param = new AjaxParams();
        param.put("leaveNetId", model.getLeaveNetId());
        param.put("enterNetId", model.getEnterNetId());
        // If no user id is stored, the operator field is sent as an empty string.
        param.put("operator", AccountInfo.getInstance().getString("Live_Stock_Mall_userId", ""));
        // The timestamp uses the device's local time zone and a 24-hour clock.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        param.put("operatorTime",  df.format(new Date()));
        // Fixed batch code for this task. The loss task posts a different code to the same
        // endpoint.
        param.put("batchType", "0007");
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
        // Remote files keep their existing name; local files are uploaded to Qiniu first
        String qiniuPath = "";
        for (int i = 0; i < fileList1.size(); i++) {
            // Paths starting with "http" are treated as already on the server and are not uploaded
            // again.
            if (fileList1.get(i).filePath.startsWith("http")) {
                qiniuPath = qiniuPath+ fileList1.get(i).filePath.substring(fileList1.get(i).filePath.lastIndexOf("/"), fileList1.get(i).filePath.length()) + "|";

            } else {
                File file = new File(fileList1.get(i).filePath);
                boolean shouldDel = fileList1.get(i).isNeedDelete;
                // The suffix passed is the extension including its dot: "p_01.jpg" gives ".jpg". A
                // file name with no dot makes lastIndexOf return -1, and the substring call
                // throws.
                String resultKey = BaseApplication.uploadFile2QINIU(token, file
                        , file.getName().substring(file.getName().lastIndexOf("."), file.getName().length()), uploads.handler(file, shouldDel));
                // The returned key is followed by a comma. Remote entries are followed by "|"
                // instead, so a mixed group such as remote a.jpg plus local key K builds
                // "/a.jpg|K,".
                resultKey += ",";
                qiniuPath = qiniuPath + resultKey;
            }
        }
        // Drops only the final character, whichever separator it is, so "/a.jpg|K," is sent as
        // "/a.jpg|K". An empty group leaves fileId1 out of the form entirely.
        if (qiniuPath.length() > 0) {
            qiniuPath = qiniuPath.substring(0, qiniuPath.length() - 1);
            param.put("fileId1", qiniuPath);
        }
        // Reset so that the next group's field starts empty.
        qiniuPath = "";
        // Same handling as the first group, written into fileId2.
        for (int i = 0; i < fileList2.size(); i++) {
            if (fileList2.get(i).filePath.startsWith("http")) {
                qiniuPath = qiniuPath + fileList2.get(i).filePath.substring(fileList2.get(i).filePath.lastIndexOf("/"), fileList2.get(i).filePath.length()) + "|";
            } else {
                File file = new File(fileList2.get(i).filePath);
                boolean shouldDel = fileList2.get(i).isNeedDelete;
                String resultKey = BaseApplication.uploadFile2QINIU(token, file
                        , file.getName().substring(file.getName().lastIndexOf("."), file.getName().length()), uploads.handler(file, shouldDel));
                resultKey += ",";
                qiniuPath = qiniuPath + resultKey;
            }
        }
        if (qiniuPath.length() > 0) {
            qiniuPath = qiniuPath.substring(0, qiniuPath.length() - 1);
            param.put("fileId2", qiniuPath);
        }
        qiniuPath = "";
        // Same handling, written into fileId3.
        for (int i = 0; i < fileList3.size(); i++) {
            if (fileList3.get(i).filePath.startsWith("http")) {
                qiniuPath = qiniuPath + fileList3.get(i).filePath.substring(fileList3.get(i).filePath.lastIndexOf("/"), fileList3.get(i).filePath.length()) + "|";
            } else {
                File file = new File(fileList3.get(i).filePath);
                boolean shouldDel = fileList3.get(i).isNeedDelete;
                String resultKey = BaseApplication.uploadFile2QINIU(token, file
                        , file.getName().substring(file.getName().lastIndexOf("."), file.getName().length()), uploads.handler(file, shouldDel));
                resultKey += ",";
                qiniuPath = qiniuPath + resultKey;
            }
        }
        if (qiniuPath.length() > 0) {
            qiniuPath = qiniuPath.substring(0, qiniuPath.length() - 1);
            param.put("fileId3", qiniuPath);
        }
        qiniuPath = "";
        // Same handling, written into fileId4.
        for (int i = 0; i < fileList4.size(); i++) {
            if (fileList4.get(i).filePath.startsWith("http")) {
                qiniuPath = qiniuPath + fileList4.get(i).filePath.substring(fileList4.get(i).filePath.lastIndexOf("/"), fileList4.get(i).filePath.length()) + "|";
            } else {
                File file = new File(fileList4.get(i).filePath);
                boolean shouldDel = fileList4.get(i).isNeedDelete;
                String resultKey = BaseApplication.uploadFile2QINIU(token, file
                        , file.getName().substring(file.getName().lastIndexOf("."), file.getName().length()), uploads.handler(file, shouldDel));
                resultKey += ",";
                qiniuPath = qiniuPath + resultKey;
            }
        }
        if (qiniuPath.length() > 0) {
            qiniuPath = qiniuPath.substring(0, qiniuPath.length() - 1);
            param.put("fileId4", qiniuPath);
        }

        // The callbacks below are the final step and the only place the task finishes after a
        // token has been obtained.
        uploads.post(http, getHeader(), url.getUrl(), param, new AjaxCallBack<String>() {

            public void onSuccess(String content) {

                // The raw response string is passed on unparsed. The task is marked SUCCESS after
                // the listener returns.
                if (mListner != null)
                    mListner.onSuccess(content);
                finish(PostTask.TaskState.SUCCESS);
            }

            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if (mListner != null)
                    try {
                        mListner.onFail(errorNo, strMsg);
                    } catch (Exception e) {
                        mListner.onFail(errorNo, strMsg);
                        e.printStackTrace();
                    }
                // Marked FAIL whatever error number the server reports.
                finish(PostTask.TaskState.FAIL);

            }

            @Override
            public void onTokenTimeOut(boolean hasToken, int errorCode, String strMsg) {
                // Same sequence as a token timeout during the token request: the task is marked
                // FAIL, activities are cleared, the account is logged out, and login is reopened.
                finish(PostTask.TaskState.FAIL);
                BaseActivity.clearAllActivities();
                AccountInfo.getInstance().logOut();
                BaseApplication.getInstance().startActivity(new Intent(BaseApplication.getInstance(), LoginActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                );
            }
        });
    }

}
