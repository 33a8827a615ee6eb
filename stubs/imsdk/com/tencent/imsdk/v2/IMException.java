// Stand-in for the IM SDK's V2 API: an SDK error code raised inside the store, reported through onError.
package com.tencent.imsdk.v2;

class IMException extends RuntimeException {
    final int code;

    IMException(int code, String desc) {
        super(desc);
        this.code = code;
    }
}
