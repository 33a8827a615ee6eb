package com.lanvomex.mmplanet.common.js;

/**
 * Called from page JavaScript through JSInterface.closePage.
 */
public interface JSCallBack {
    /**
     * 关闭当前webview
     * @param msg
     */
    void closePage(String msg);
}
