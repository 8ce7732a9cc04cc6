/*
 * Joins path segments onto a root with slashes: root "api", put("a"), put("b") gives "api/a/b".
 */
package com.teldanix.livestockmall2b.framework.webapi.tools.net;

public class DDUrl {
    String appendUrl = "";
    String rootUrl;

    public DDUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    public void put(String value) {
        this.appendUrl += "/" + value;
    }

    public String getUrl() {
        return rootUrl + appendUrl;
    }

}
