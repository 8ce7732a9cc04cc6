/*
 * Callback that takes an upload's progress as strLen against totalSize.
 */
package com.teldanix.livestockmall2b.business.data.network.api;

public interface NetworkUploadListener {
	public void onProgress(int strLen, int totalSize);
}
