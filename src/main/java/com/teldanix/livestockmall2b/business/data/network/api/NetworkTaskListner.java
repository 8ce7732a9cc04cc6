/*
 * Callbacks a network task uses to report success, failure or a token timeout.
 */
package com.teldanix.livestockmall2b.business.data.network.api;

public interface NetworkTaskListner {
	public void onFail(int errorNo,String info);
	public void onSuccess(Object result);
	public void onTokenTimeOut(boolean isRefreshToken);
}
