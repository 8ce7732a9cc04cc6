/*
 * Base for write tasks. It holds the listener, the final TaskState, and an ORMLite DBHelper
 * reference taken in the constructor. Subclasses implement prepare and excute and call finish with
 * the outcome, which records it for getState and releases the helper. getHeader supplies the
 * Cookie header that carries the stored access token, and getRootUrl supplies the configured
 * server root.
 */
package com.teldanix.livestockmall2b.business.data.network.api;

import com.teldanix.livestockmall2b.business.base.BaseApplication;
import com.teldanix.livestockmall2b.business.common.AccountInfo;
import com.teldanix.livestockmall2b.business.common.Constants;
import com.teldanix.livestockmall2b.business.data.database.DBHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.ParseException;

public abstract class PostTask {
	protected NetworkTaskListner mListner;

	/**
	 * Null until finish first runs; after that it holds the last state passed to finish.
	 */
	protected TaskState mState;

	protected DBHelper helper;
	
	public enum TaskState {
		STOP, RUNNING, SUCCESS, FAIL, JUMP
	}
	
	public PostTask(NetworkTaskListner l) {
		mListner = l;
		helper = OpenHelperManager.getHelper(BaseApplication.getInstance(), DBHelper.class);
	}
	
	public void setListener(NetworkTaskListner l) {
		mListner = l;
	}

	public static String getRootUrl(){
		String baseUrl = BaseApplication.getInstance().getGlobalStr("_livestockmall2b_GLOBAL_CONFIG_url_prefix", Constants.getBaseUrl());
		return baseUrl;
	}

	/**
	 * Records the outcome for getState, then hands back the DBHelper reference taken in the
	 * constructor.
	 */
	protected void finish(TaskState state) {
		mState = state;
		if(helper!=null){
			OpenHelperManager.releaseHelper();
		}
	}

	public final TaskState getState() {
		return mState;
	}

	/**
	 * 返回任务是否可以执行
	 * 
	 * @return true 可以，false 不能
	 */
	public abstract boolean prepare();

	/**
	 * 执行任务
	 */
	public abstract void excute();



	public  Header[] getHeader(){
				// A single anonymous Cookie header. Only its name and value are filled in, and
				// getElements returns null.
				Header[] headers = new Header[]{new Header(){
					@Override
					public HeaderElement[] getElements() throws ParseException {
						return null;
					}

					@Override
					public String getName() {
						return "Cookie";
					}

					@Override
					public String getValue() {
						// Read on every getValue call, so the header carries whichever token is
						// stored at the moment it is read, not the token stored when getHeader
						// ran.
						return "tfmsid="+AccountInfo.getInstance().getString("Live_Stock_Mall_accessToken","");
					}
				}};
		return headers;
	};

}
