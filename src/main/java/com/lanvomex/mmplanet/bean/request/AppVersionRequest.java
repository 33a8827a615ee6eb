/*
 * Holds an app version string and a platform field that is always "android", because it is set
 * inline and never reassigned.
 */
package com.lanvomex.mmplanet.bean.request;

public class AppVersionRequest {
    private String platform = "android";
    private String version;

    public AppVersionRequest(String version) {
        this.version = version;
    }
}
