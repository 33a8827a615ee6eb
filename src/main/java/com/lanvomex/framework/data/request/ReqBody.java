package com.lanvomex.framework.data.request;

/**
 * One backend call: the path after the host, its request and its HTTP method.
 */
public class ReqBody {

    public enum ReqType {
        REQ_GET, REQ_POST, REQ_PUT, REQ_DELETE, REQ_PATCH
    }

    public final String url;
    public final BaseRequest request;
    public final ReqType reqType;

    public ReqBody(String url, BaseRequest request, ReqType reqType) {
        this.url = url;
        this.request = request;
        this.reqType = reqType;
    }
}
