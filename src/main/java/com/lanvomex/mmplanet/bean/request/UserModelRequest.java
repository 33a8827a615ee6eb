/*
 * Holds one user id, set only by the constructor and exposed by no accessor.
 */
package com.lanvomex.mmplanet.bean.request;

public class UserModelRequest {

    private String userId;

    public UserModelRequest(String userId) {
        this.userId = userId;
    }
}
