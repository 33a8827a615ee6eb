// Stand-in for the Umeng share SDK: sign-in options (kept, nothing reads them here).
package com.umeng.socialize;

public class UMShareConfig {
    private boolean needAuthOnGetUserInfo = true;

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
        return this;
    }
}
