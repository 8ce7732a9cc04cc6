package com.teldanix.livestockmall2b.business.data.model;

/**
 * 调拨入库收货提交单（mall/mallEnterbatch/update），字段与 UploadOutgoingSellChuku 相同
 */
public class UploadIngoingDiaoboModel extends UploadOutgoingSellChuku {
}
