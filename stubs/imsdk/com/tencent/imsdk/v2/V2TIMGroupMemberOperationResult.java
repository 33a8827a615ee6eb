// Stand-in for the IM SDK's V2 API: per-member result of a kick (1 success, 0 fail).
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberOperationResult {
    String memberID;
    int result;
}
