/*
 * Updates an outgoing batch on the server with its receiving, transport and goods details plus
 * four groups of photo attachments. excute moves to the main looper, fetches an upload token
 * through Api_query_qiniu_token, and only then calls postData with that token. postData fills the
 * form from the model and the account, turns each of the four PhotoData lists into a fileId1 to
 * fileId4 value, uploading local files along the way, and sends the form through a PhotoUploads
 * instance. Each outcome is reported to mListner and closed with finish. A token timeout at either
 * stage logs the user out and reopens LoginActivity.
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
import com.teldanix.livestockmall2b.business.data.model.UploadOutgoingSellChuku;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.DDHttp;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.DDUrl;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.http.AjaxCallBack;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.http.AjaxParams;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class Api_upload_outgoing_sell_chuku extends PostTask{
    private UploadOutgoingSellChuku model;
    /**
     * Four photo groups, one for each fileIdN form field. All four must be non-null, because
     * postData calls size() on each of them. An entry whose filePath starts with "http" is already
     * on the server; any other entry is a local file to upload.
     */
    private ArrayList<PhotoData> fileList1;
    private ArrayList<PhotoData> fileList2;
    private ArrayList<PhotoData> fileList3;
    private ArrayList<PhotoData> fileList4;


    /**
     * Stores the caller's list references rather than copies, so the caller's changes made before
     * postData runs are still picked up.
     */
    public Api_upload_outgoing_sell_chuku(NetworkTaskListner l, UploadOutgoingSellChuku model,
                                          ArrayList<PhotoData> fileList1, ArrayList<PhotoData> fileList2,ArrayList<PhotoData> fileList3,ArrayList<PhotoData> fileList4) {
        super(l);
        this.model = model;
        this.fileList1=fileList1;
        this.fileList2=fileList2;
        this.fileList3=fileList3;
        this.fileList4=fileList4;

    }

    /**
     * Always returns true, so nothing is checked before excute.
     */
    @Override
    public boolean prepare() {
        return true;
    }

    @Override
    public void excute() {
        // The work is posted to the main looper, so excute returns at once without doing any
        // network work on the caller's thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {

                // The token must be fetched first because every local file upload in postData
                // needs it.
                new Api_query_qiniu_token(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object result) {
                        try {
                            // A result that is not valid JSON throws here and is handled by the
                            // catch below.
                            JSONObject obj = new JSONObject(result.toString());
                            String qiniuToken=obj.optString("upToken");
                            postData(qiniuToken);
                        } catch (Exception e) {
                            e.printStackTrace();
                            System.out.println("失败了++++++++++++++++++");
                            // Any exception in building or sending the request lands here, and the
                            // listener is told about the failure.
                            if(mListner!=null){
                                // Reports -1 with the exception message, since no server error
                                // number exists on this path.
                                mListner.onFail(-1, e.getMessage());
                            }
                            finish(TaskState.FAIL);
                        }
                    }

                    @Override
                    public void onFail(int errorNo, String info) {
                        if(mListner!=null){
                            // If the listener's own onFail throws, it is called once more with the
                            // same arguments. A second throw would propagate and skip the finish
                            // call below.
                            try {
                                mListner.onFail(errorNo,info);
                            } catch (Exception e) {
                                mListner.onFail(errorNo,info);
                                e.printStackTrace();
                            }
                        }
                        finish(TaskState.FAIL);
                    }

                    @Override
                    public void onTokenTimeOut(boolean isRefreshToken) {
                        // Marks the task failed, then closes every activity and logs out.
                        // FLAG_ACTIVITY_NEW_TASK is needed because LoginActivity is started from
                        // the application context rather than from an activity.
                        finish(TaskState.FAIL);
                        BaseActivity.clearAllActivities();
                        AccountInfo.getInstance().logOut();
                        BaseApplication.getInstance().startActivity(new Intent(BaseApplication.getInstance(),LoginActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }).excute();

            }
        });
    }

    // Uploads local attachments to Qiniu, then posts the outgoing batch with the attachment keys
    private void postData(String qiniuToken) throws Exception{

        DDHttp http = new DDHttp();
        DDUrl url = new DDUrl(getRootUrl());
        url.put("mall/mallLeavebatch/update");
        AjaxParams param=new AjaxParams();
        param.put("id",model.getId());
        param.put("ordId",model.getOrderId());
        param.put("leaveNetId",model.getLeaveNetId());
        // operator is the user id stored in AccountInfo, read at the moment the form is built.
        param.put("operator", AccountInfo.getInstance().getString("Live_Stock_Mall_userId",""));
        //获取系统当前时间
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // SimpleDateFormat uses the device's default time zone, so operatorTime is the phone's
        // local time.
        String operatorTime = df.format(new Date());
        param.put("operatorTime",operatorTime);
        param.put("batchType","0002");
        param.put("receComName",model.getReceComName());
        param.put("receMan",model.getReceMan());
        param.put("recePhone",model.getRecePhone());
        param.put("receAddr",model.getReceAddr());
        param.put("waybillId",model.getWaybillId());
        param.put("tranComName",model.getTranComName());
        param.put("tranMan",model.getTranMan());
        param.put("tranPhone",model.getTranPhone());
        param.put("tranPrice",model.getTranPrice());
        param.put("batchAmt",model.getBatchAmt());
        param.put("goodsTypeNum",model.getGoodsTypeNum());
        param.put("goodsList",model.getGoodsList());
        param.put("remark",model.getRemark());

        // New local photos are uploaded first, and the form is posted once they have all finished.
        PhotoUploads uploads = new PhotoUploads();
        // Each list is folded into one string in order. Remote and local entries use different
        // separators, as traced below.
        String enclosure1="";
        for (int i = 0; i < fileList1.size(); i++) {
            // A remote entry contributes its last path segment, including the leading slash,
            // followed by "|". For example, a filePath ending in /p/a.jpg adds "/a.jpg|".
            if(fileList1.get(i).filePath.startsWith("http")){
                enclosure1+=fileList1.get(i).filePath.substring(fileList1.get(i).filePath.lastIndexOf("/"), fileList1.get(i).filePath.length()) + "|";
            }else{
                final File file = new File(fileList1.get(i).filePath);
                final boolean shouldDel = fileList1.get(i).isNeedDelete;
                // A local file is uploaded with the extension cut from its last dot (IMG_1.jpg
                // gives .jpg) and a handler from uploads that is tied to this file and its
                // isNeedDelete flag. The string uploadFile2QINIU returns is then appended,
                // followed by ",". A file name without a dot makes substring(-1) throw, which ends
                // the task through the catch in excute.
                enclosure1+=BaseApplication.uploadFile2QINIU(qiniuToken, file, file.getName().substring(file.getName().lastIndexOf("."), file.getName().length()),
                                uploads.handler(file, shouldDel)) + ",";
            }
        }
        // Drops the final separator, whichever kind it is. For example, one remote entry and then
        // one local entry returning K build "/a.jpg|K," and post "/a.jpg|K". An empty list leaves
        // fileId1 out of the form.
        if(enclosure1.length()>0){
            enclosure1 = enclosure1.substring(0, enclosure1.length() - 1);
            param.put("fileId1",enclosure1);
        }

        // Same scheme as fileId1, applied to fileList2 for fileId2.
        String enclosure2="";
        for (int i = 0; i < fileList2.size(); i++) {
            if(fileList2.get(i).filePath.startsWith("http")){
                enclosure2+=fileList2.get(i).filePath.substring(fileList2.get(i).filePath.lastIndexOf("/"), fileList2.get(i).filePath.length()) + "|";
            }else{
                final File file = new File(fileList2.get(i).filePath);
                final boolean shouldDel = fileList2.get(i).isNeedDelete;
                enclosure2+=BaseApplication.uploadFile2QINIU(qiniuToken, file, file.getName().substring(file.getName().lastIndexOf("."), file.getName().length()),
                                uploads.handler(file, shouldDel)) + ",";
            }
        }
        if(enclosure2.length()>0){
            enclosure2 = enclosure2.substring(0, enclosure2.length() - 1);
            param.put("fileId2",enclosure2);
        }

        // Same scheme, applied to fileList3 for fileId3.
        String enclosure3="";
        for (int i = 0; i < fileList3.size(); i++) {
            if(fileList3.get(i).filePath.startsWith("http")){
                enclosure3+=fileList3.get(i).filePath.substring(fileList3.get(i).filePath.lastIndexOf("/"), fileList3.get(i).filePath.length()) + "|";
            }else{
                final File file = new File(fileList3.get(i).filePath);
                final boolean shouldDel = fileList3.get(i).isNeedDelete;
                enclosure3+=BaseApplication.uploadFile2QINIU(qiniuToken, file, file.getName().substring(file.getName().lastIndexOf("."), file.getName().length()),
                                uploads.handler(file, shouldDel)) + ",";
            }
        }
        if(enclosure3.length()>0){
            enclosure3 = enclosure3.substring(0, enclosure3.length() - 1);
            param.put("fileId3",enclosure3);
        }

        // Same scheme, applied to fileList4 for fileId4.
        String enclosure4="";
        for (int i = 0; i < fileList4.size(); i++) {
            if(fileList4.get(i).filePath.startsWith("http")){
                enclosure4+=fileList4.get(i).filePath.substring(fileList4.get(i).filePath.lastIndexOf("/"), fileList4.get(i).filePath.length()) + "|";
            }else{
                final File file = new File(fileList4.get(i).filePath);
                final boolean shouldDel = fileList4.get(i).isNeedDelete;
                enclosure4+=BaseApplication.uploadFile2QINIU(qiniuToken, file, file.getName().substring(file.getName().lastIndexOf("."), file.getName().length()),
                                uploads.handler(file, shouldDel)) + ",";
            }
        }
        if(enclosure4.length()>0){
            enclosure4 = enclosure4.substring(0, enclosure4.length() - 1);
            param.put("fileId4",enclosure4);
        }

        // Sends the form with the Cookie header from getHeader. On success, the raw response text
        // goes to the listener and the task finishes as SUCCESS.
        uploads.post(http, getHeader(), url.getUrl(), param, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String content) {
                if(mListner!=null){
                    mListner.onSuccess(content);
                }
                finish(TaskState.SUCCESS);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if(mListner!=null){
                    // A throwing listener gets the same second onFail call as in the token stage.
                    try {
                        mListner.onFail(errorNo, strMsg);
                    } catch (Exception e) {
                        mListner.onFail(errorNo,strMsg);
                        e.printStackTrace();
                    }
                }
                finish(TaskState.FAIL);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken, int errorNo, String strMsg) {
                // Same logout path as the timeout handler of the token request.
                finish(TaskState.FAIL);
                BaseActivity.clearAllActivities();
                AccountInfo.getInstance().logOut();
                BaseApplication.getInstance().startActivity(new Intent(BaseApplication.getInstance(),LoginActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }
}
