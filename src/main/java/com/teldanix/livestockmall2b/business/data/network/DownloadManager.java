/*
 * Moves files between the device and HTTP servers, keeping downloads under a folder tree on
 * external storage that the constructor creates. getFileDataRequestPuts streams a URL into a given
 * file on the caller's own thread. saveFileDataRequestPuts uploads files as a multipart post, and
 * downloadFile fetches into the shared file folder; each of these two starts a new thread that
 * also invokes its listener. getInstance returns the instance held in the static manager field,
 * creating one on first use.
 */
package com.teldanix.livestockmall2b.business.data.network;

import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.base.BaseApplication;
import com.teldanix.livestockmall2b.business.common.ToastUtil;
import com.teldanix.livestockmall2b.business.data.network.api.GetTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each call reports to the listener it was given, even when transfers overlap.
 */
public class DownloadManager {

	static DownloadManager manager;
	/**
	 * The constructor is public, so every construction replaces the shared instance. mkdirs builds
	 * the pic and file folders with any missing parents and does nothing if they already exist.
	 */
	public DownloadManager(){
		manager = this;
		File file=new File(DOWNLOAD_PIC_FULL_PATH);  
		file.mkdirs();
		file=new File(DOWNLOAD_ALL_FILE_FULL_PATH);  
		file.mkdirs();
	}
	
	public static DownloadManager getInstance(){
		if(manager==null){
			manager = new DownloadManager();
		}
		return manager;
	}
	public static final String DOWNLOAD_FLODER = "livestockmall2b";
	public static final String UPLOAD_FLODER = "upload";

    private static final String DOWNLOAD_PIC_FLODER = "pic";
	private static final String DOWNLOAD_ALL_FLODER = "file";
    /**
     * Spells out the livestockmall2b and file segments literally instead of using the folder
     * constants, so it equals DOWNLOAD_ALL_FILE_FULL_PATH plus livestockmall2b.apk only while
     * those constants keep their values. The update installer opens this path.
     */
    public static final String DOWNLOAD_TEMP_FILE_PATH =  Environment.getExternalStorageDirectory()+"/livestockmall2b/file"+"/livestockmall2b.apk";
	public static final String DOWNLOAD_PIC_FULL_PATH = Environment.getExternalStorageDirectory()+"/"+DOWNLOAD_FLODER+"/"+DOWNLOAD_PIC_FLODER+"/";
	public static final String DOWNLOAD_ALL_FILE_FULL_PATH = Environment.getExternalStorageDirectory()+"/"+DOWNLOAD_FLODER+"/"+DOWNLOAD_ALL_FLODER+"/";

    private static HashMap<String, Integer> uploadFailMap=new HashMap<>();


    
	/**
	 * 设置图片地址并下载	
	 */
	private void setImageViewByDownloadResource( final ImageView imageView,
			String urlStr,String fileName) {
		// Both targets sit in the pic folder; the thumbnail name adds an S_ prefix, so a fileName
		// of a.jpg gives S_a.jpg and a.jpg, both fetched from the same URL.
		final File thumbFile = new File(Environment.getExternalStorageDirectory()+"/"+DOWNLOAD_FLODER+"/"+DOWNLOAD_PIC_FLODER+"/"+"S_"+fileName);
		final File originalFile = new File(Environment.getExternalStorageDirectory()+"/"+DOWNLOAD_FLODER+"/"+DOWNLOAD_PIC_FLODER+"/"+fileName);
		// 先设置缩略图
		getFileDataRequestPuts(urlStr,thumbFile ,new DownloadListener() {
			@Override
			public void onSuccess(String FilePath) {
				imageView.setTag(Uri.fromFile(thumbFile).toString());
				BaseApplication.displayImageByImageLoader(Uri.fromFile(thumbFile).toString(), imageView);
			}
			@Override
			public void onFail(String info) {
				ToastUtil.showToast(BaseApplication.getInstance(), R.string.download_error, Toast.LENGTH_LONG);
			}
		});
		// 再下载原图
		getFileDataRequestPuts(urlStr, originalFile ,new DownloadListener() {
			@Override
			public void onSuccess(String FilePath) {
			}
			@Override
			public void onFail(String info) {
			}
		});
	}

	/**
	 * Runs synchronously on the calling thread. Every failure that throws, from a bad URL to a
	 * read error, reaches listener.onFail with the exception text.
	 */
	public static void getFileDataRequestPuts(final String urlStr,
			final File file, final DownloadListener listener) {
		try {
			URL url = new URL(urlStr);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			// Both timeouts are 120 * 1000 = 120000 ms, which gives two minutes for connecting and
			// two minutes for each read.
			connection.setReadTimeout(120 * 1000);
			connection.setConnectTimeout(120 * 1000);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream ins = connection.getInputStream();
				// Removes an existing regular file first. A directory at that path is left in
				// place, and the FileOutputStream below then throws, which reaches onFail.
				if (file.exists() && file.isFile()) {
					file.delete();
					System.out.println("file.delete");
				}
				BufferedOutputStream buffer = new BufferedOutputStream(
						new FileOutputStream(file));
				int length = 0;
				int totaladd=0;
				byte[] bytesBuffer = new byte[8 * 1024];
				while ((length = ins.read(bytesBuffer)) > 0) {
					buffer.write(bytesBuffer, 0, length);
					totaladd += length;//总共下载
					// totaladd is never reset, so once more than 262144 bytes have arrived, every
					// later 8 KiB chunk triggers a flush.
					if(totaladd > (256 * 1024)){
						buffer.flush();
					}
				}
				buffer.flush();
				buffer.close();
				ins.close();
				// Reports the path only after the stream is flushed and closed, so the file is
				// complete when the listener reads it.
				listener.onSuccess(file.getPath());
			} else {
				connection.disconnect();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			listener.onFail(e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			listener.onFail(e.toString());
		}catch (Exception e) {
			e.printStackTrace();
			listener.onFail(e.toString());
		}
	}
	/**
	 * Starts a new thread for each call, and the listener is invoked on that thread, not on the
	 * caller's thread.
	 */
	public void saveFileDataRequestPuts(final boolean isNeedDelete,final ArrayList<File> file, final DownloadListener listener) {
		new Thread(){
			public void run() {
		        try{  
		        	MultipartEntity entity =new MultipartEntity(); 
			        for(File f : file){
				        FileBody fb = new FileBody(f); 
				        entity.addPart(f.getName(), fb);
			        }
			        HttpClient client = new DefaultHttpClient();
			        // post请求
			        HttpPost httppost = new HttpPost(GetTask.getRootUrl() + "/uploadimg");
			        httppost.setEntity(entity);
			        HttpResponse response = client.execute(httppost);
			        HttpEntity result=response.getEntity();
			        InputStream is=result.getContent();
			        byte[] buffer=new byte[1024];

			        StringBuffer sbf=new StringBuffer();
			        while (true){
			            int lenth=is.read(buffer);
			            if (lenth>0){
			                String s=new String(buffer,0,lenth);
			                sbf.append(s);
			            }else {
			                break;
			            }
			        }
                    JSONObject resultObj=new JSONObject(sbf.toString());
                    // Success is decided by the JSON httpCode text starting with 200, not by the
                    // HTTP status. A missing httpCode throws, lands in the catch and ends as
                    // onFail.
                    if(resultObj.getString("httpCode").startsWith("200")){
                        String re="";
                        // Paths are joined with a trailing comma: [a.jpg, b.jpg] gives
                        // a.jpg,b.jpg, and an empty array gives an empty string. A missing data
                        // object ends in the catch and onFail.
                        JSONArray array=resultObj.optJSONObject("data").optJSONArray("filePaths");
                        for (int i = 0; i < array.length(); i++) {
                            re+=array.optString(i)+",";
                        }
                        listener.onSuccess(re);
                    }else{
                        listener.onFail("");
                    }
                    
	            }catch(Exception e){  
	                e.printStackTrace();  
	                listener.onFail(e.toString());
	            }  
			};
		}.start();
	}
	/**
	 * 下载文件到本地目录，已存在且非空时直接返回本地路径
	 */
	public static void downloadFile(final String url, final String fileName, final DownloadListener listener) {
		
		new Thread() {
            @Override
            public void run() {
            	// Any URL that contains the substring null anywhere is refused before any file
            	// work happens.
            	if(url.contains("null")){
            		listener.onFail("无法下载文件");
            		return ;
            	}
        		String path = DOWNLOAD_ALL_FILE_FULL_PATH + fileName;
        		File fileCover = new File(path);
        		// A nonempty file already at the target path is treated as the finished download
        		// and returned without contacting the server; an empty one is deleted so that it
        		// is fetched again.
        		if(fileCover.exists()&&fileCover.length()>0){
        			listener.onSuccess(path);
        			return;
        		}else{
        			fileCover.delete();
        		}
                File file = new File(path);
                // 执行文件下载
                try {
                	// The output file is created before connecting; it is removed again if the
                	// download fails.
                	FileOutputStream out = new FileOutputStream(file);
    				URL myFileUrl=new URL(url);
    				HttpURLConnection conn=(HttpURLConnection)myFileUrl.openConnection();
    				conn.setDoInput(true);
    				conn.connect();
    				BufferedInputStream is = new BufferedInputStream(conn.getInputStream());
    				byte[] b = new byte[1024];
    				int n;
    				while((n = is.read(b))!=-1){
    				 out.write(b, 0, n);
    				}
    				out.flush();
    				out.close();
    				is.close();
    				if(listener!=null){
    	    			listener.onSuccess(path);
    	    		}
    			} catch (IOException e) {
    				e.printStackTrace();
    				file.delete();
    				if(listener!=null){
    	    			listener.onFail("无法下载文件");
    	    		}
    			}
            }
        }.start();
	}
}
