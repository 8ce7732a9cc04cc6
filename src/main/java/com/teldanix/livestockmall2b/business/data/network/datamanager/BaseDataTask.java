/*
 * Base for tasks that load one kind of data: they first report rows cached in the database, then
 * fetch from the network when the device is online. Each task borrows the shared ORMLite helper in
 * its constructor and hands it back through finish. Subclasses supply getLocalData and
 * getNetworkData and report their results to the listener.
 */
package com.teldanix.livestockmall2b.business.data.network.datamanager;

import com.teldanix.livestockmall2b.business.base.BaseApplication;
import com.teldanix.livestockmall2b.business.common.Util;
import com.teldanix.livestockmall2b.business.data.database.DBHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public abstract class BaseDataTask {
	protected LoadDataListener dataLoadListener;
	protected DBHelper helper;
	public BaseDataTask(LoadDataListener listener){
		this.dataLoadListener = listener;
		// OpenHelperManager counts how many times the helper is in use, so each getHelper here
		// must be matched by one releaseHelper.
		helper = OpenHelperManager.getHelper(BaseApplication.getInstance(),DBHelper.class);
	}
	/**
	 * 设置消息接收对象
	 * @param listener LoadDataListener
	 */
	public void setListener(LoadDataListener listener){
		this.dataLoadListener = listener;
	}
	/**
	 * 先读取本地数据，网络可用时再去网络获取。
	 */
	public void run(){
		try {
			getLocalData();
			// Offline, the cached rows have already been delivered by this point, so a failure
			// with code 0 follows them.
			if(Util.isNetworkConnected(BaseApplication.getInstance()))
				getNetworkData();
			else{
				if(dataLoadListener!=null)
					dataLoadListener.onDataLoadFail(0, "网络异常");
			}
		} catch (SQLException e) {
			e.printStackTrace();
			if(dataLoadListener!=null)
				dataLoadListener.onDataLoadFail(0, "网络异常");
			finish();
		}
	}
	/**
	 * 读取本地数据
	 */
	public void runLocalData(){
		try {
			getLocalData();
		} catch (SQLException e) {
			e.printStackTrace();
			if(dataLoadListener!=null)
				dataLoadListener.onDataLoadFail(0, "数据异常");
			finish();
		}
	}
	
	protected void finish(){
		releaseHelper();
	}

	/**
	 * 获取本地数据
	 * @throws SQLException
	 */
	protected abstract void getLocalData() throws SQLException;
	/**
	 * 获取网络数据
	 */
	protected abstract void getNetworkData();
	/**
	 * 释放数据库
	 */
	protected void releaseHelper(){
		if(helper!=null){
			OpenHelperManager.releaseHelper();
			// Nulling the field makes a second finish do nothing, so the shared count is not
			// decremented twice.
			helper = null;
		}
	}
}
