/*
 * Read-only app version info: the fields have no setters and stay null unless filled.
 */
package com.lanvomex.mmplanet.bean.response;

public class AppVersionResponse {

    // 描述
    private String description;
    // 下载地址
    private String downloadAddress;
    // 版本号
    private String versionNumber;
    // 是否强制更新
    private String forceUpdate;
    // 是否最新版本
    private String isNew;

    public String getDescription() {
        return description;
    }

    public String getDownloadAddress() {
        return downloadAddress;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    /**
     * Both forceUpdate and isNew are strings, not booleans, so callers must compare their text.
     */
    public String getForceUpdate() {
        return forceUpdate;
    }

    public String getIsNew() {
        return isNew;
    }
}
