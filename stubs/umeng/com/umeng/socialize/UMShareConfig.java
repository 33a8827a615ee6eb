// Stand-in for the Umeng share SDK: sign-in options (kept, nothing reads them here).
package com.umeng.socialize;

public class UMShareConfig {
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        return this;
    }
}
