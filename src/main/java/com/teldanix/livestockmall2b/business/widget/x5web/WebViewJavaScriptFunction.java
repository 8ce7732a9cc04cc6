/*
 * Single callback receiving one string parameter from a JavaScript function call.
 */
package com.teldanix.livestockmall2b.business.widget.x5web;

public interface WebViewJavaScriptFunction {
    void onJsFunctionCalled(String param);
}
