/*
 * Submits an outgoing loss batch to the mall/mallLeavebatch/add endpoint as a form with up to four
 * photo groups. excute() posts to the main looper, fetches a Qiniu upload token through
 * Api_query_qiniu_token, and passes it to postData(). postData() builds the form, folds each photo
 * group into a single field, and lets PhotoUploads send it. The task ends in one finish() call:
 * SUCCESS, FAIL, or FAIL plus logout and a return to the login screen when the session token has
 * expired.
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
import com.teldanix.livestockmall2b.business.data.model.UploadOutgoingLossModel;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.DDHttp;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.DDUrl;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.http.AjaxCallBack;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.http.AjaxParams;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class Api_upload_outgoing_loss extends PostTask {
    /**
     * Only references are kept. The model and the lists are read later, on the main thread, once
     * the token reply has arrived.
     */
    public Api_upload_outgoing_loss(NetworkTaskListner listener, UploadOutgoingLossModel model, ArrayList<PhotoData> fileList1, ArrayList<PhotoData> fileList2, ArrayList<PhotoData> fileList3, ArrayList<PhotoData> fileList4) {
        super(listener);
        this.model = model;
        this.fileList1 = fileList1;
        this.fileList2 = fileList2;
        this.fileList3 = fileList3;
        this.fileList4 = fileList4;
    }

    private UploadOutgoingLossModel model;
    /**
     * Each group can be empty. A null group makes postData throw, and that exception is reported
     * as onFail(-1, ...).
     */
    private ArrayList<PhotoData> fileList1, fileList2, fileList3, fileList4;

    @Override
    public boolean prepare() {
        // The task always proceeds, because there is no precondition check.
        return true;
    }

    @Override
    public void excute() {
        // The token request is queued rather than run here, so excute() returns immediately from
        // whatever thread called it.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Api_query_qiniu_token api = new Api_query_qiniu_token(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object result) {
                        // Exceptions thrown while building or posting the form end up here. The
                        // listener's onFail is called and the task becomes FAIL.
                        try {
                            JSONObject jsonObject = new JSONObject(result.toString());
                            // A missing "upToken" key yields an empty string, not an exception,
                            // and that empty token is still used for the uploads.
                            String token = jsonObject.optString("upToken");
                            postData(token);
                        } catch (Exception e) {
                            e.printStackTrace();
                            System.out.println("失败了++++++++++++++++++");
                            // -1 distinguishes an exception raised on the device from an error
                            // number the server sends back.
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
                        // The task state is set only after the listener has been told of the
                        // failure.
                        finish(TaskState.FAIL);
                    }

                    @Override
                    public void onTokenTimeOut(boolean hasToken) {
                        // An expired session ends the task as FAIL, closes all activities, logs
                        // the account out, and reopens login.
                        finish(TaskState.FAIL);
                        BaseActivity.clearAllActivities();
                        AccountInfo.getInstance().logOut();
                        // Starting an activity from the application context requires
                        // FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP is added alongside it.
                        BaseApplication.getInstance().startActivity(new Intent(BaseApplication.getInstance(), LoginActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        );
                    }
                });
                // postData is reached only through the success callback, so a failed token request
                // never sends the form.
                api.excute();
            }
        });
    }

    /**
     * Unlike the allocation task, this form sends only the leaving network id, plus the waste
     * type. Photo uploads are started here, and the form is posted once they have all finished.
     */
    private void postData(String token) throws Exception {

        DDHttp http = new DDHttp();
        DDUrl url = new DDUrl(getRootUrl());
        url.put("mall/mallLeavebatch/add");
        AjaxParams param = new AjaxParams();
        param.put("leaveNetId", model.getLeaveNetId());
        // Falls back to an empty operator when no user id is stored.
        param.put("operator", AccountInfo.getInstance().getString("Live_Stock_Mall_userId", ""));
        // A new formatter is created on each call. It formats device-local time on a 24-hour
        // clock.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        param.put("operatorTime",  df.format(new Date()));
        // Fixed batch code for loss batches. The allocation task sends its own code to the same
        // path.
        param.put("batchType", "0003");
        param.put("wastType", model.getWastType());
        param.put("waybillId", model.getWaybillId());
        param.put("tranComName", model.getTranComName());
        param.put("tranMan", model.getTranMan());
        param.put("tranPhone", model.getTranPhone());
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
            // A path starting with "http" is reused by name only and is not uploaded again.
            if (fileList1.get(i).filePath.startsWith("http")) {
                qiniuPath = qiniuPath + fileList1.get(i).filePath.substring(fileList1.get(i).filePath.lastIndexOf("/"), fileList1.get(i).filePath.length()) + "|";

            } else {
                File file = new File(fileList1.get(i).filePath);
                boolean shouldDel = fileList1.get(i).isNeedDelete;
                // The extension is cut from the last dot onward, so "c.jpeg" gives ".jpeg". A name
                // without a dot throws here, and the whole submission fails with error -1.
                String resultKey = BaseApplication.uploadFile2QINIU(token, file
                        , file.getName().substring(file.getName().lastIndexOf("."), file.getName().length()), uploads.handler(file, shouldDel));
                // Local keys are followed by a comma, while remote names are followed by "|". For
                // example, local key K plus remote b.png gives "K,/b.png|".
                resultKey += ",";
                qiniuPath = qiniuPath + resultKey;
            }
        }
        // Only the last character is removed, so "K,/b.png|" is sent as "K,/b.png". With no
        // entries, fileId1 is not put into the form at all.
        if (qiniuPath.length() > 0) {
            qiniuPath = qiniuPath.substring(0, qiniuPath.length() - 1);
            param.put("fileId1", qiniuPath);
        }

        // Clears the accumulator before the second group is read.
        qiniuPath = "";
        // Repeats the same rules for fileList2, writing into fileId2.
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
        // Repeats the same rules for fileList3, writing into fileId3.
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
        // Repeats the same rules for fileList4, writing into fileId4.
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

        // The callbacks below handle the final response. Each path calls finish() once.
        uploads.post(http, getHeader(), url.getUrl(), param, new AjaxCallBack<String>() {

            public void onSuccess(String content) {
                // The response body reaches the listener exactly as received, and SUCCESS is set
                // afterwards.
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
                // Any failure the server reports leaves the task in FAIL.
                finish(PostTask.TaskState.FAIL);

            }

            @Override
            public void onTokenTimeOut(boolean hasToken, int errorCode, String strMsg) {
                // Same logout sequence as in the token request's timeout handler.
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
