// Stand-in for the IM SDK's V2 API: group manager (profile, members, mute, kick, join applications).
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMGroupManager {

    public abstract void getJoinedGroupList(V2TIMValueCallback<List<V2TIMGroupInfo>> callback);

    public abstract void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback);

    public abstract void setGroupInfo(V2TIMGroupInfo info, V2TIMCallback callback);

    public abstract void getGroupMemberList(String groupID, int filter, long nextSeq, V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback);

    public abstract void getGroupMembersInfo(String groupID, List<String> memberList, V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>> callback);

    public abstract void setGroupMemberInfo(String groupID, V2TIMGroupMemberFullInfo info, V2TIMCallback callback);

    public abstract void muteGroupMember(String groupID, String userID, int seconds, V2TIMCallback callback);

    public abstract void kickGroupMember(String groupID, List<String> memberList, String reason, V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> callback);

    public abstract void getGroupApplicationList(V2TIMValueCallback<V2TIMGroupApplicationResult> callback);

    public abstract void acceptGroupApplication(V2TIMGroupApplication application, String reason, V2TIMCallback callback);

    public abstract void refuseGroupApplication(V2TIMGroupApplication application, String reason, V2TIMCallback callback);
}
