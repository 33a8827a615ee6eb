/*
 * Adds a groupId to the userId, which is handed to the UserIdRequest superclass constructor.
 */
package com.lanvomex.mmplanet.bean.request;

public class JoinGroupRequest extends UserIdRequest {
    private String groupId;

    public JoinGroupRequest(String userId, String groupId) {
        super(userId);
        this.groupId = groupId;
    }

}
