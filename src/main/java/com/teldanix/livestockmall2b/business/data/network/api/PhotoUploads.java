package com.teldanix.livestockmall2b.business.data.network.api;

import com.teldanix.livestockmall2b.framework.webapi.tools.net.DDHttp;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.http.AjaxCallBack;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.http.AjaxParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * The photo uploads of one form. The form is posted only after every upload has finished, and not
 * at all when one has failed. The local copies marked isNeedDelete are removed once the form is
 * stored, so a form that fails can be sent again with them.
 */
class PhotoUploads {

    private final ArrayList<File> copies = new ArrayList<>();
    private int running;
    private ResponseInfo failed;
    private Runnable post;

    /** The completion handler of one upload of file; qiniu calls it on the main thread. */
    UpCompletionHandler handler(File file, boolean isNeedDelete) {
        running++;
        if (isNeedDelete) {
            copies.add(file);
        }
        return new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (!info.isOK() && failed == null) {
                    failed = info;
                }
                running--;
                if (running == 0 && post != null) {
                    post.run();
                }
            }
        };
    }

    /** http.postContentString once the uploads have finished; a failed upload goes to callBack.onFailure instead. */
    void post(final DDHttp http, final Header[] headers, final String url, final AjaxParams params, final AjaxCallBack<String> callBack) {
        post = new Runnable() {
            @Override
            public void run() {
                if (failed != null) {
                    callBack.onFailure(null, failed.statusCode, failed.error);
                    return;
                }
                http.postContentString(headers, url, params, new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String content) {
                        for (File copy : copies) {
                            copy.delete();
                        }
                        callBack.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        callBack.onFailure(t, errorNo, strMsg);
                    }

                    @Override
                    public void onTokenTimeOut(boolean isRefreshToken, int errorNo, String strMsg) {
                        callBack.onTokenTimeOut(isRefreshToken, errorNo, strMsg);
                    }
                });
            }
        };
        if (running == 0) {
            post.run();
        }
    }
}
