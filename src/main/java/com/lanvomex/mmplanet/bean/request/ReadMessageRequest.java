/*
 * Adds a messageId to the userId, which is passed to the UserIdRequest superclass constructor.
 */
package com.lanvomex.mmplanet.bean.request;

public class ReadMessageRequest extends UserIdRequest {
    private String messageId;

    public ReadMessageRequest(String userId, String messageId) {
        super(userId);
        this.messageId = messageId;
    }
}
