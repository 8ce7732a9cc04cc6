/*
 * Receives a transfer's outcome: a result string on success, a message on failure.
 */
package com.teldanix.livestockmall2b.business.data.network;

public interface DownloadListener {
	void onSuccess(String FilePath);
	void onFail(String info);
}
