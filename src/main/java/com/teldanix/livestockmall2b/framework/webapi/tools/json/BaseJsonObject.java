/*
 * Common status code and info text, each annotated for JSON mapping.
 */
package com.teldanix.livestockmall2b.framework.webapi.tools.json;

public class BaseJsonObject {
    @NetJsonFiled
    public int status;
    @NetJsonFiled
    public String info;
}
