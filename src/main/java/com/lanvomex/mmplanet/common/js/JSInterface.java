/*
 * Gives a web page's JavaScript a closePage call that is forwarded to the registered JSCallBack,
 * or ignored when none is set.
 */
package com.lanvomex.mmplanet.common.js;

import android.webkit.JavascriptInterface;

public class JSInterface {
    private JSCallBack jsCallBack;

    public JSInterface setJsCallBack(JSCallBack jsCallBack) {
        this.jsCallBack = jsCallBack;
        return this;
    }

    @JavascriptInterface
    public void closePage(String object) {
        if (jsCallBack != null) {
            jsCallBack.closePage(object);
        }
    }

}
