/*
 * Offers an app update through dialogs, downloads the package with visible progress, and hands it
 * to the system installer only if it matches the running app. A confirm button calls downloadAPK,
 * which builds the shared progressDialog and starts downloadAsyncTask. The task streams the file
 * on a worker thread while publishing percentages, then checks the archive's package name and
 * signatures. On a match it launches the installer; otherwise it dismisses the dialog.
 */
package com.teldanix.livestockmall2b.business.data.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.app.AlertDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class UpdateAppManager {

    private static final String TAG = "Update_log";
    private Context context;

    private static final int INSTALL_TOKEN = 1;
    private ProgressDialog progressDialog;
    public UpdateAppManager(Context context) {
        this.context = context;
    }

    public static final String DOWNLOAD_FLODER = "livestockmall2b";
    public static final String DOWNLOAD_ALL_FLODER = "file";
    public static final String DOWNLOAD_ALL_FILE_FULL_PATH = Environment.getExternalStorageDirectory()+"/"+DOWNLOAD_FLODER+"/"+DOWNLOAD_ALL_FLODER+"/";
    private static final String FILE_NAME = DOWNLOAD_ALL_FILE_FULL_PATH +"livestockmall2b.apk";

    /**
     * 判断是否是最新版本，未完待用
     */
    public void getUpdateMsg() {

    }

    /**
     * The dialog cannot be cancelled and its only button starts the download, so the only way to
     * leave it is to update.
     */
    public void showDialogMustUpData(String description,final String updateUrl) {
        new AlertDialog.Builder(context).setTitle("版本更新提示").setCancelable(false).setMessage(description)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        downloadAPK(updateUrl);

                    }
                }).show();
    }

    /**
     * Same flow as showDialogMustUpData, but cancelable, with a cancel button that only dismisses.
     */
    private void showDialogUpdata(String description,final String updateUrl){
        new AlertDialog.Builder(context).setTitle("版本更新提示").setMessage(description)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        downloadAPK(updateUrl);

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     *
     * @param updateUrl 下载地址
     */
    private void downloadAPK(String updateUrl) {
        // A fresh dialog replaces the field on each call, and the task reads the field in its
        // callbacks rather than keeping its own reference.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("正在下载...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        // AsyncTask runs onPreExecute, onProgressUpdate and onPostExecute on the main thread and
        // doInBackground on a worker, so the dialog is touched only from the main thread.
        new downloadAsyncTask(updateUrl).execute();

    }

    private void installApp() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opens DownloadManager.DOWNLOAD_TEMP_FILE_PATH, which spells out the same
        // external-storage path that doInBackground writes to; changing either path alone makes
        // the installer open a different file.
        intent.setDataAndType(Uri.fromFile(new File(DownloadManager.DOWNLOAD_TEMP_FILE_PATH)), "application/vnd.android.package-archive");
        // NEW_TASK lets the install screen start even when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns true only when the downloaded archive parses, carries signatures, declares this
     * app's package name, and has a signature array equal to the installed one element by element
     * in the same order. Every other case, including a failed lookup of the installed package,
     * returns false.
     */
    private boolean hasSameSignature(String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private class downloadAsyncTask extends AsyncTask<Void,Integer,Integer>{
        private final String updateUrl;

        public downloadAsyncTask(String updateUrl) {
            this.updateUrl=updateUrl;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                String path = DOWNLOAD_ALL_FILE_FULL_PATH +"livestockmall2b.apk";
                File fileCover = new File(path);
                // Both branches delete, so any previous file at the path is removed and the
                // download always starts from an empty file.
                if(fileCover.exists()&&fileCover.length()>0){
                    fileCover.delete();
                }else{
                    fileCover.delete();
                }
                File file = new File(path);
                FileOutputStream out = new FileOutputStream(file);
                URL myFileUrl=new URL(updateUrl);
                HttpURLConnection conn=(HttpURLConnection)myFileUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                BufferedInputStream is = new BufferedInputStream(conn.getInputStream());
                // getContentLength is -1 when the server sends no length; then the loop reads to
                // end of stream.
                long fileLength=conn.getContentLength();
                long readLength=0;

                byte[] b = new byte[1024];
                int n;
                while((n = is.read(b))!=-1){
                    out.write(b, 0, n);
                    readLength+=n;
                    // Percent of the announced length: 500000 of 2000000 bytes gives (int)(0.25 *
                    // 100) = 25. With no announced length it stays 0.
                    int curProgress = fileLength > 0 ? (int) (((float) readLength / fileLength) * 100) : 0;
                    publishProgress(curProgress);
                    // Stops once readLength reaches the announced length, even if the stream has
                    // more data; without a length, reading goes on until the end of the stream.
                    if(fileLength<=0||readLength<fileLength){
                        continue;
                    }
                    // 已读满内容长度即结束
                    break;
                }
                out.flush();
                out.close();
                is.close();
                // INSTALL_TOKEN is returned only after the file is closed and its signature check
                // passes; a mismatch or an IOException yields null.
                if (hasSameSignature(path)) {
                    return INSTALL_TOKEN;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // A null or any other value just dismisses the dialog without a message; on
            // INSTALL_TOKEN the dialog stays up while the installer starts.
            if (integer != null && integer == INSTALL_TOKEN) {
                installApp();
            } else {
                progressDialog.dismiss();
            }
        }
    }
}
