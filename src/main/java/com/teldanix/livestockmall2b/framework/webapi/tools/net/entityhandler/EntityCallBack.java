/*
 * Progress callback with total and current amounts and an upload flag.
 */
package com.teldanix.livestockmall2b.framework.webapi.tools.net.entityhandler;

public interface EntityCallBack {
    void callBack(long total, long current, boolean isUploading);
}
