/*
 * Records a new ingoing batch in two stages: excute runs Api_query_qiniu_token on the main looper,
 * and its success callback reads upToken and hands it to postData. postData builds the form for
 * mall/mallEnterbatch/add from the model and the current account. It turns each of the four photo
 * lists into a fileId value, uploading local photos with the token and keeping only the name part
 * of paths that already start with http. PhotoUploads.post then sends the form, and every callback
 * path ends the task through finish with SUCCESS or FAIL.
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
import com.teldanix.livestockmall2b.business.data.model.UploadIngoingProductionModel;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.DDHttp;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.DDUrl;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.http.AjaxCallBack;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.http.AjaxParams;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * [录入入养信息]
 */
public class Api_upload_ingoing_production extends PostTask {

    /**
     * Supplies enterNetId, batchAmt, goodsTypeNum, goodsList and remark, read only when postData
     * builds the form.
     */
    private UploadIngoingProductionModel model;
    /**
     * The four lists feed fileId1 to fileId4 in this order and must be non-null, because postData
     * calls size() on each; a null list throws inside postData and is reported by excute as
     * onFail(-1, ...).
     */
    private ArrayList<PhotoData> fileList1;
    private ArrayList<PhotoData> fileList2;
    private ArrayList<PhotoData> fileList3;
    private ArrayList<PhotoData> fileList4;

    /**
     * The model and lists are kept by reference, so the caller's later changes, made before
     * postData runs, are what get sent.
     */
    public Api_upload_ingoing_production(NetworkTaskListner mNetworkTaskListner, UploadIngoingProductionModel model

        ,ArrayList<PhotoData> fileList1 ,ArrayList<PhotoData> fileList2 ,ArrayList<PhotoData> fileList3 ,ArrayList<PhotoData> fileList4) {
        super(mNetworkTaskListner);
        this.model = model;
        this.fileList1 = fileList1;
        this.fileList2 = fileList2;
        this.fileList3 = fileList3;
        this.fileList4 = fileList4;
    }

    /**
     * Returns true without checking the model or the lists, so bad input only surfaces later as a
     * failure inside postData.
     */
    @Override public boolean prepare() {
        return true;
    }

    @Override public void excute() {
        // Posting to the main looper makes the token request start on the main thread whichever
        // thread calls excute, and excute returns before that request begins.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override public void run() {
                new Api_query_qiniu_token(new NetworkTaskListner() {
                    @Override public void onSuccess(Object result) {
                        try {
                            // optString yields an empty string when upToken is absent, so postData
                            // still runs and the uploads are attempted with that value; a reply
                            // that is not JSON throws here instead.
                            String qiniuToken = new JSONObject(result.toString()).optString("upToken");
                            postData(qiniuToken);
                        } catch (Exception e) {
                            e.printStackTrace();
                            System.out.println("失败了++++++++++++++++++");
                            if (mListner != null) {
                                // Every exception caught here, whatever its type, is reported with
                                // code -1 and the exception's message.
                                mListner.onFail(-1, e.getMessage());
                            }
                            finish(TaskState.FAIL);
                        }
                    }

                    @Override
                    public void onFail(int errorNo, String info) {
                        if (mListner != null) {
                            try {
                                // If the listener throws, it is called once more with the same
                                // values; an exception from that second call leaves this method,
                                // so finish below is not reached.
                                mListner.onFail(errorNo, info);
                            } catch (Exception e) {
                                mListner.onFail(errorNo, info);
                                e.printStackTrace();
                            }
                        }
                        finish(TaskState.FAIL);
                    }

                    @Override
                    public void onTokenTimeOut(boolean isFreezed) {
                        // The listener is not told about a token timeout; the session is cleared
                        // and the login screen is shown instead.
                        finish(TaskState.FAIL);
                        //退出到登录界面
                        BaseActivity.clearAllActivities();
                        AccountInfo.getInstance().logOut();
                        // NEW_TASK is required because the start uses the application context
                        // rather than an Activity; CLEAR_TOP closes anything above an existing
                        // LoginActivity in its task.
                        BaseApplication.getInstance().startActivity(
                            new Intent(BaseApplication.getInstance(), LoginActivity.class).
                                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }

                ).excute();
            }
        });
    }

    private void postData(String qiniuToken) throws Exception {

        DDHttp http = new DDHttp();
        DDUrl url = new DDUrl(getRootUrl());
        // This endpoint and the enterNetId field are what set this task apart from the update
        // task.
        url.put("mall/mallEnterbatch/add");
        AjaxParams param = new AjaxParams();
        //关联id
        param.put("enterNetId" , model.getEnterNetId());
        //操作人
        param.put("operator" , AccountInfo.getInstance().getString("Live_Stock_Mall_userId" ,""));
        //操作时间
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // SimpleDateFormat uses the device's default locale and time zone, so operatorTime is the
        // local wall-clock time at submission.
        param.put("operatorTime" , df.format(new Date()));
        //批次类型
        param.put("batchType" , "0006");
        //批次金额
        param.put("batchAmt" , model.getBatchAmt());
        //商品种类
        param.put("goodsTypeNum" , model.getGoodsTypeNum());
        //商品列表-                        已笼为单位
        param.put("goodsList" , model.getGoodsList());
        //备注
        param.put("remark" , model.getRemark());
        // New local photos are uploaded first, and the form is posted once they have all finished.
        PhotoUploads uploads = new PhotoUploads();
        // Remote entries add the text from the last slash, slash included, plus '|' (a path ending
        // in /img/b.jpg adds "/b.jpg|"); local entries add whatever uploadFile2QINIU returns plus
        // ','.
        String enclosure1 = "";
        for (int i = 0; i < fileList1.size(); i++) {
            if (fileList1.get(i).filePath.startsWith("http")) {
                enclosure1 += fileList1.get(i).filePath.substring(fileList1.get(i).filePath.lastIndexOf("/") ,fileList1.get(i).filePath.length())
                    + '|';
            } else {
                // Only paths not starting with http reach here and are treated as local files.
                final File file = new File(fileList1.get(i).filePath);
                final boolean shouldDel = fileList1.get(i).isNeedDelete;
                // The extension is cut from the last dot inclusive, so photo.jpg passes ".jpg"; a
                // name with no dot makes substring throw and fails the whole task. uploads.handler
                // registers the file with PhotoUploads so the form post waits for it.
                enclosure1 += BaseApplication.uploadFile2QINIU(qiniuToken, file,
                    file.getName().substring(file.getName().lastIndexOf(".") ,file.getName().length()), uploads.handler(file, shouldDel)) + ',';
            }
        }
        // Drops only the final character, whichever separator it is: "/a.jpg|k1,k2," becomes
        // "/a.jpg|k1,k2". An empty list leaves the string empty, so fileId1 is left out of the
        // form.
        if (enclosure1.length() > 0) {
            enclosure1 = enclosure1.substring(0, enclosure1.length() - 1);
            param.put("fileId1", enclosure1);
        }

        // Same scheme as the first list, producing fileId2.
        String enclosure2 = "";
        for (int i = 0; i < fileList2.size(); i++) {
            if (fileList2.get(i).filePath.startsWith("http")) {
                enclosure2 += fileList2.get(i).filePath.substring(fileList2.get(i).filePath.lastIndexOf("/") ,fileList2.get(i).filePath.length())
                    + '|';
            } else {
                final File file = new File(fileList2.get(i).filePath);
                final boolean shouldDel = fileList2.get(i).isNeedDelete;
                enclosure2 += BaseApplication.uploadFile2QINIU(qiniuToken, file,
                    file.getName().substring(file.getName().lastIndexOf(".") ,file.getName().length()), uploads.handler(file, shouldDel)) + ',';
            }
        }
        if (enclosure2.length() > 0) {
            enclosure2 = enclosure2.substring(0, enclosure2.length() - 1);
            param.put("fileId2", enclosure2);
        }

        // Same scheme, producing fileId3.
        String enclosure3 = "";
        for (int i = 0; i < fileList3.size(); i++) {
            if (fileList3.get(i).filePath.startsWith("http")) {
                enclosure3 += fileList3.get(i).filePath.substring(fileList3.get(i).filePath.lastIndexOf("/") ,fileList3.get(i).filePath.length())
                    + '|';
            } else {
                final File file = new File(fileList3.get(i).filePath);
                final boolean shouldDel = fileList3.get(i).isNeedDelete;
                enclosure3 += BaseApplication.uploadFile2QINIU(qiniuToken, file,
                    file.getName().substring(file.getName().lastIndexOf(".") ,file.getName().length()), uploads.handler(file, shouldDel)) + ',';
            }
        }
        if (enclosure3.length() > 0) {
            enclosure3 = enclosure3.substring(0, enclosure3.length() - 1);
            param.put("fileId3", enclosure3);
        }

        // Same scheme, producing fileId4.
        String enclosure4 = "";
        for (int i = 0; i < fileList4.size(); i++) {
            if (fileList4.get(i).filePath.startsWith("http")) {
                enclosure4 += fileList4.get(i).filePath.substring(fileList4.get(i).filePath.lastIndexOf("/") ,fileList4.get(i).filePath.length())
                    + '|';
            } else {
                final File file = new File(fileList4.get(i).filePath);
                final boolean shouldDel = fileList4.get(i).isNeedDelete;
                enclosure4 += BaseApplication.uploadFile2QINIU(qiniuToken, file,
                    file.getName().substring(file.getName().lastIndexOf(".") ,file.getName().length()), uploads.handler(file, shouldDel)) + ',';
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
                // The raw response text is passed on unparsed; callers must read any result fields
                // themselves.
                if (mListner != null) {
                    mListner.onSuccess(content);
                }
                finish(TaskState.SUCCESS);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Handled like a token-request failure: the listener gets a retry call if it
                // throws, then the task is marked failed.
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
            public void onTokenTimeOut(boolean isFreezed, int errorNo, String strMsg) {
                // As with the token request, the listener is skipped and the user is logged out
                // and sent to login.
                finish(TaskState.FAIL);
                //退出到登录界面
                BaseActivity.clearAllActivities();
                AccountInfo.getInstance().logOut();
                BaseApplication.getInstance().startActivity(
                    new Intent(BaseApplication.getInstance(), LoginActivity.class).
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });

    }
}
