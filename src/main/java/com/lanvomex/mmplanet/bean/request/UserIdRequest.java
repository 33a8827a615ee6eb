/*
 * Wraps a single user id, fixed at construction and exposed by no accessor.
 */
package com.lanvomex.mmplanet.bean.request;

public class UserIdRequest {
    private String userId;

    public UserIdRequest(String userId) {
        this.userId = userId;
    }
}
