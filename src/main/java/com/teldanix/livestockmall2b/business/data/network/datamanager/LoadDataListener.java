package com.teldanix.livestockmall2b.business.data.network.datamanager;

/**
 * Callbacks for a BaseDataTask; onDataLoadSuccess may fire more than once per run.
 */
public interface LoadDataListener {

	/**
	 * 数据载入
	 * @param result Object
	 */
	void onDataLoadSuccess(Object result);
	/**
	 * 数据读取错误
	 * @param errorNo int
	 * @param info String
	 */
	void onDataLoadFail(int errorNo, String info);
}
