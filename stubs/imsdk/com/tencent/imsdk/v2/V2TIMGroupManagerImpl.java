// Stand-in for the IM SDK's V2 API: group manager implementation over IMStore.
package com.tencent.imsdk.v2;

import java.util.List;

class V2TIMGroupManagerImpl extends V2TIMGroupManager {
    static final V2TIMGroupManagerImpl INSTANCE = new V2TIMGroupManagerImpl();

    @Override
    public void getJoinedGroupList(V2TIMValueCallback<List<V2TIMGroupInfo>> callback) {
        IMStore.value(callback, me -> IMStore.get().joinedGroups(me));
    }

    @Override
    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        IMStore.value(callback, me -> IMStore.get().groupsInfo(me, groupIDList));
    }

    @Override
    public void setGroupInfo(V2TIMGroupInfo info, V2TIMCallback callback) {
        IMStore.done(callback, me -> IMStore.get().setGroupInfo(me, info));
    }

    @Override
    public void getGroupMemberList(String groupID, int filter, long nextSeq, V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        IMStore.value(callback, me -> IMStore.get().memberList(groupID, filter, nextSeq));
    }

    @Override
    public void getGroupMembersInfo(String groupID, List<String> memberList, V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>> callback) {
        IMStore.value(callback, me -> IMStore.get().membersInfo(groupID, memberList));
    }

    @Override
    public void setGroupMemberInfo(String groupID, V2TIMGroupMemberFullInfo info, V2TIMCallback callback) {
        IMStore.done(callback, me -> IMStore.get().setMemberInfo(me, groupID, info));
    }

    @Override
    public void muteGroupMember(String groupID, String userID, int seconds, V2TIMCallback callback) {
        IMStore.done(callback, me -> IMStore.get().mute(me, groupID, userID, seconds));
    }

    @Override
    public void kickGroupMember(String groupID, List<String> memberList, String reason, V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> callback) {
        // The reason argument is ignored in this stub; the real SDK sends it with the kick notice.
        IMStore.value(callback, me -> IMStore.get().kick(me, groupID, memberList));
    }

    @Override
    public void getGroupApplicationList(V2TIMValueCallback<V2TIMGroupApplicationResult> callback) {
        IMStore.value(callback, me -> IMStore.get().groupApplications(me));
    }

    @Override
    public void acceptGroupApplication(V2TIMGroupApplication application, String reason, V2TIMCallback callback) {
        // For both accept and refuse the reason argument is ignored here; the real SDK passes it
        // to the applicant.
        IMStore.done(callback, me -> IMStore.get().handleGroupApplication(me, application, true));
    }

    @Override
    public void refuseGroupApplication(V2TIMGroupApplication application, String reason, V2TIMCallback callback) {
        IMStore.done(callback, me -> IMStore.get().handleGroupApplication(me, application, false));
    }
}
