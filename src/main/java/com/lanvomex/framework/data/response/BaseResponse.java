package com.lanvomex.framework.data.response;

/**
 * Response envelope {code, message, data}; code 100000 is success.
 */
public class BaseResponse<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
