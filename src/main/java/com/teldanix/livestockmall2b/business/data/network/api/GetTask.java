/*
 * Base for read tasks that query a locally stored version string and pass it on to a network load.
 * start calls getData, which gets the version from the subclass through queryOldVersion, wraps it
 * in double quotes, and hands it to loadNetWorkData. The constructor takes an ORMLite DBHelper
 * reference that finish, releaseHelper or finalize gives back.
 */
package com.teldanix.livestockmall2b.business.data.network.api;

import com.teldanix.livestockmall2b.business.base.BaseApplication;
import com.teldanix.livestockmall2b.business.common.Constants;
import com.teldanix.livestockmall2b.business.data.database.DBHelper;
import com.teldanix.livestockmall2b.business.data.model.BaseModel;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public abstract class GetTask<T extends BaseModel>{

	protected NetworkTaskListner mListner;

	protected DBHelper helper;
	
	public GetTask(NetworkTaskListner l){
		mListner = l;

		helper = OpenHelperManager.getHelper(BaseApplication.getInstance(), DBHelper.class);
	}	
	
	public void setListener(NetworkTaskListner l){
		mListner = l;
	}
	
	public static String getRootUrl(){
		String baseUrl = BaseApplication.getInstance().getGlobalStr("_livestockmall2b_GLOBAL_CONFIG_url_prefix", Constants.getBaseUrl());
		return baseUrl;
	}
	

	/**
	 * A SQLException from getData reports code 0 and releases the helper. On the normal path,
	 * releasing is left to the subclass calling finish, or to finalize.
	 */
	public void start(){
		try {
			getData();
		} catch (SQLException e) {
			e.printStackTrace();
			if(mListner!=null){
				mListner.onFail(0, "访问数据库出错");
			}
			
			finish();
		}
	}
	
	protected void getData() throws SQLException{
		String oldVersion = queryOldVersion();
		if(oldVersion!=null){
			// Quotes the version, so 12 becomes "12" and null becomes a pair of quote characters.
			oldVersion = "\"" + oldVersion + "\"";
		}else{
			oldVersion = "\"\"";
		}
		loadNetWorkData(oldVersion);
	}
	
	protected abstract String queryOldVersion() throws SQLException;
	
	protected abstract void loadNetWorkData(String oldVersion);
	
	protected void finish(){

		this.releaseHelper();
	}

	/**
	 * Nulls helper after releasing it, so when finish and finalize both run, the reference is
	 * released only once.
	 */
	protected void releaseHelper() {
		if (helper != null) {
			OpenHelperManager.releaseHelper();
			helper = null;
		}
	}
	@Override
	protected void finalize() throws Throwable {
		releaseHelper();
		super.finalize();
	}
	public abstract String getTag();
}
