/*
 * Creates a new stock-in batch of type 0005 on the server in three steps. First it fetches an
 * upload token with Api_query_qiniu_token. Next it uploads each new local photo in four lists
 * through BaseApplication.uploadFile2QINIU. Last it posts the batch form to
 * mall/mallEnterbatch/add through PhotoUploads. Photos whose path already starts with http are not
 * uploaded again; their name is sent instead. Each list becomes one fileId field. Success and
 * failure reach the caller's listener before finish. A token timeout at either step ends the task,
 * logs the account out, clears all activities and opens LoginActivity.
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
import com.teldanix.livestockmall2b.business.data.model.UploadIngoingBuyModel;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.DDHttp;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.DDUrl;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.http.AjaxCallBack;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.http.AjaxParams;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class Api_upload_ingoing_buy extends PostTask {

    /**
     * Supplies every non-photo field of the add request; it must be non-null, because postData
     * reads it without a check.
     */
    private UploadIngoingBuyModel model;
    /**
     * Each list feeds its own form field, so fileList1 goes to fileId1 and so on. None of the
     * lists may be null, since postData calls size() on each one.
     */
    private ArrayList<PhotoData> fileList1;
    private ArrayList<PhotoData> fileList2;
    private ArrayList<PhotoData> fileList3;
    private ArrayList<PhotoData> fileList4;

    public Api_upload_ingoing_buy(NetworkTaskListner mListner, UploadIngoingBuyModel model, ArrayList<PhotoData> fileList1, ArrayList<PhotoData> fileList2, ArrayList<PhotoData> fileList3, ArrayList<PhotoData> fileList4) {
        super(mListner);
        this.model = model;
        this.fileList1 = fileList1;
        this.fileList2 = fileList2;
        this.fileList3 = fileList3;
        this.fileList4 = fileList4;
    }

    @Override
    public boolean prepare() {
        // No checks run before excute, so empty lists and model fields still go through the token
        // and upload steps.
        return true;
    }

    @Override
    public void excute() {

        // The token request is started from the main thread's looper, so excute returns before any
        // network work begins.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                new Api_query_qiniu_token(new NetworkTaskListner() {

                    @Override
                    public void onSuccess(Object result) {
                        try {
                            // A token result that is not JSON, or a throw inside postData, is
                            // passed to the listener and ends the task as FAIL.
                            JSONObject obj = new JSONObject(result.toString());
                            String qiniuToken = obj.optString("upToken");
                            // postData is reached only from this callback, so a failed token
                            // request never uploads photos or posts the form.
                            postData(qiniuToken);
                        } catch (Exception e) {
                            e.printStackTrace();
                            System.out.println("失败了++++++++++++++++++");
                            if (mListner != null) {
                                mListner.onFail(-1, e.getMessage());
                            }
                            finish(TaskState.FAIL);
                        }
                    }

                    @Override
                    public void onFail(int errorNo, String info) {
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
                    public void onTokenTimeOut(boolean isRefresh) {
                        // finish runs first, so the task is already FAIL when the app switches to
                        // the login screen.
                        finish(TaskState.FAIL);
                        BaseActivity.clearAllActivities();
                        AccountInfo.getInstance().logOut();
                        Intent intent = new Intent(BaseApplication.getInstance(), LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // NEW_TASK is needed because the intent is started from the application
                        // context rather than from an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        BaseApplication.getInstance().startActivity(intent);
                    }
                }).excute();
            }
        });

    }

    private void postData(String qiniuToken) throws Exception {

        DDHttp http = new DDHttp();
        DDUrl mDDUrl = new DDUrl(getRootUrl());
        mDDUrl.put("mall/mallEnterbatch/add");
        AjaxParams param = new AjaxParams();
        param.put("enterNetId", model.getEnterNetId());
        // operator is the user id saved in AccountInfo under Live_Stock_Mall_userId; if no id is
        // saved, the default given here is sent.
        param.put("operator", AccountInfo.getInstance().getString("Live_Stock_Mall_userId", ""));
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        // operatorTime is the device clock at the moment the form is built, in the default time
        // zone, with a space between the date and the time.
        param.put("operatorTime", df.format(new Date()));
        param.put("batchType", "0005");// 0005：购进
        param.put("tranComName", model.getTranComName());
        param.put("tranMan", model.getTranMan());
        param.put("tranPhone", model.getTranPhone());
        param.put("waybillId", model.getWaybillId());
        param.put("tranPrice", model.getTranPrice());
        param.put("sendComName", model.getSendComName());
        param.put("batchAmt", model.getBatchAmt());
        param.put("sendMan", model.getSendMan());
        param.put("sendPhone", model.getSendPhone());
        param.put("goodsTypeNum", model.getGoodsTypeNum());
        param.put("goodsList", model.getGoodsList());
        param.put("remark", model.getRemark());

        // New local photos are uploaded first, and the form is posted once they have all finished.
        PhotoUploads uploads = new PhotoUploads();
        String enclosure1 = "";
        for (int i = 0; i < fileList1.size(); i++) {
            // A path that starts with http is a photo already on the server. Only the part from
            // its last slash onward is kept, slash included, followed by '|'. For example, a path
            // ending in /p/a.jpg adds /a.jpg|.
            if (fileList1.get(i).filePath.startsWith("http")) {
                enclosure1 = enclosure1 + fileList1.get(i).filePath.substring(fileList1.get(i).filePath.lastIndexOf("/"), fileList1.get(i).filePath.length()) + "|";
            } else {
                // Any other path is treated as a local file and is uploaded with the token.
                File file = new File(fileList1.get(i).filePath);
                // Marks a local copy that is removed once the batch is stored.
                final boolean shouldDel = fileList1.get(i).isNeedDelete;

                // The extension passed is the file name from its last dot, so IMG_7.jpg gives
                // .jpg. A name with no dot makes substring(-1) throw. The token callback catches
                // that exception and reports it to the listener with code -1.
                String fileUrl = BaseApplication.uploadFile2QINIU(qiniuToken, file, file.getName().substring(file.getName().lastIndexOf("."), file.getName().length()), uploads.handler(file, shouldDel));
                // The value returned by uploadFile2QINIU is joined to the field with ','.
                enclosure1 = enclosure1 + fileUrl + ",";
            }
        }
        // Only the final character, '|' or ',', is dropped. Local uploads u1 and u2 give u1,u2,
        // and a stored a.jpg followed by a local u1 gives /a.jpg|u1. An empty list leaves fileId1
        // out of the form entirely.
        if (enclosure1.length() > 0) {
            enclosure1 = enclosure1.substring(0, enclosure1.length() - 1);
            param.put("fileId1", enclosure1);
        }

        // Lists 2 to 4 repeat the same steps for fileId2 to fileId4, so a change to one loop
        // usually has to be made in all four.
        String enclosure2 = "";
        for (int i = 0; i < fileList2.size(); i++) {
            if (fileList2.get(i).filePath.startsWith("http")) {
                enclosure2 = enclosure2 + fileList2.get(i).filePath.substring(fileList2.get(i).filePath.lastIndexOf("/"), fileList2.get(i).filePath.length()) + "|";
            } else {
                File file = new File(fileList2.get(i).filePath);
                final boolean shouldDel = fileList2.get(i).isNeedDelete;
                String fileUrl = BaseApplication.uploadFile2QINIU(qiniuToken, file, file.getName().substring(file.getName().lastIndexOf("."), file.getName().length()), uploads.handler(file, shouldDel));
                enclosure2 = enclosure2 + fileUrl + ",";
            }
        }
        if (enclosure2.length() > 0) {
            enclosure2 = enclosure2.substring(0, enclosure2.length() - 1);
            param.put("fileId2", enclosure2);
        }

        String enclosure3 = "";
        for (int i = 0; i < fileList3.size(); i++) {
            if (fileList3.get(i).filePath.startsWith("http")) {
                enclosure3 = enclosure3 + fileList3.get(i).filePath.substring(fileList3.get(i).filePath.lastIndexOf("/"), fileList3.get(i).filePath.length()) + "|";
            } else {
                File file = new File(fileList3.get(i).filePath);
                final boolean shouldDel = fileList3.get(i).isNeedDelete;
                String fileUrl = BaseApplication.uploadFile2QINIU(qiniuToken, file, file.getName().substring(file.getName().lastIndexOf("."), file.getName().length()), uploads.handler(file, shouldDel));
                enclosure3 = enclosure3 + fileUrl + ",";
            }
        }
        if (enclosure3.length() > 0) {
            enclosure3 = enclosure3.substring(0, enclosure3.length() - 1);
            param.put("fileId3", enclosure3);
        }

        String enclosure4 = "";
        for (int i = 0; i < fileList4.size(); i++) {
            if (fileList4.get(i).filePath.startsWith("http")) {
                enclosure4 = enclosure4 + fileList4.get(i).filePath.substring(fileList4.get(i).filePath.lastIndexOf("/"), fileList4.get(i).filePath.length()) + "|";
            } else {
                File file = new File(fileList4.get(i).filePath);
                final boolean shouldDel = fileList4.get(i).isNeedDelete;
                String fileUrl = BaseApplication.uploadFile2QINIU(qiniuToken, file, file.getName().substring(file.getName().lastIndexOf("."), file.getName().length()), uploads.handler(file, shouldDel));
                enclosure4 = enclosure4 + fileUrl + ",";
            }
        }
        if (enclosure4.length() > 0) {
            enclosure4 = enclosure4.substring(0, enclosure4.length() - 1);
            param.put("fileId4", enclosure4);
        }

        // The form is posted only once every upload has finished; a failed upload fails the task
        // instead.
        uploads.post(http, getHeader(), mDDUrl.getUrl(), param, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String content) {
                // On success the raw response text goes to the listener, and then the task is
                // marked SUCCESS.
                if (mListner != null) {
                    mListner.onSuccess(content);
                }
                finish(TaskState.SUCCESS);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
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
            public void onTokenTimeOut(boolean isRefresh, int errorNo, String strMsg) {
                // Unlike onFailure, this path does not call the listener; the user is sent back to
                // log in.
                finish(TaskState.FAIL);
                BaseActivity.clearAllActivities();
                AccountInfo.getInstance().logOut();
                Intent intent = new Intent(BaseApplication.getInstance(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseApplication.getInstance().startActivity(intent);
            }

        });
    }
}
