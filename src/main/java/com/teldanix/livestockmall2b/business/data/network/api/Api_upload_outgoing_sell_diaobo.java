/*
 * Sends a batch id and a net id to the otherSend endpoint of the outgoing-batch API, and reports
 * the raw response to the listener. excute posts postData to the main looper. postData builds the
 * two-field form and passes it to DDHttp.postContentString along with the Cookie header from
 * getHeader. Success finishes as SUCCESS, a failed response calls onFail and then finishes as
 * FAIL, and a token timeout logs the user out and opens LoginActivity.
 */
package com.teldanix.livestockmall2b.business.data.network.api;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.teldanix.livestockmall2b.business.activitys.commons.LoginActivity;
import com.teldanix.livestockmall2b.business.base.BaseActivity;
import com.teldanix.livestockmall2b.business.base.BaseApplication;
import com.teldanix.livestockmall2b.business.common.AccountInfo;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.DDHttp;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.DDUrl;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.http.AjaxCallBack;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.http.AjaxParams;

public class Api_upload_outgoing_sell_diaobo extends PostTask {
	private String id;
	private String netId;
	
	public Api_upload_outgoing_sell_diaobo(NetworkTaskListner l, String id, String netId) {
		super(l);
		this.id=id;
		this.netId=netId;
	}

	@Override
	public boolean prepare() {
		// Always returns true, so nothing is checked before excute.
		return true;
	}

	@Override
	public void excute() {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {

				// An exception while building or sending ends the task as FAIL without calling any
				// listener method. A failed server response, by contrast, does reach onFail.
				try {
					postData();
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("失败了++++++++++++++++++");
					finish(TaskState.FAIL);
				}

			}
		});
	}
	private void postData() throws Exception {

		DDHttp http = new DDHttp();
		DDUrl url = new DDUrl(getRootUrl());
		url.put("mall/mallLeavebatch/otherSend");
		AjaxParams param = new AjaxParams();
		param.put("id", id);
		param.put("netId", netId);

		http.postContentString(getHeader(), url.getUrl(), param, new AjaxCallBack<String>() {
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
					try {
						// If the listener's onFail throws, it is called once more with the same
						// arguments, and a second throw skips finish.
						mListner.onFail(errorNo, strMsg);
					} catch (Exception e) {
						mListner.onFail(errorNo, strMsg);
						e.printStackTrace();
					}
				}
				finish(TaskState.FAIL);
			}

			@Override
			public void onTokenTimeOut(boolean isRefreshToken, int errorNo, String strMsg) {
				// FLAG_ACTIVITY_NEW_TASK is required because LoginActivity is started from the
				// application context, not from an activity.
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
