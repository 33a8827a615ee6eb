// Stand-in for the IM SDK's V2 API: friendship manager implementation over IMStore.
package com.tencent.imsdk.v2;

import java.util.List;

class V2TIMFriendshipManagerImpl extends V2TIMFriendshipManager {
    static final V2TIMFriendshipManagerImpl INSTANCE = new V2TIMFriendshipManagerImpl();

    @Override
    public void getFriendList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        IMStore.value(callback, me -> IMStore.get().friendList(me));
    }

    @Override
    public void getFriendsInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendInfoResult>> callback) {
        IMStore.value(callback, me -> IMStore.get().friendsInfo(me, userIDList));
    }

    @Override
    public void setFriendInfo(V2TIMFriendInfo info, V2TIMCallback callback) {
        IMStore.done(callback, me -> IMStore.get().setFriendInfo(me, info));
    }

    @Override
    public void addFriend(V2TIMFriendAddApplication application, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        IMStore.value(callback, me -> IMStore.get().addFriend(me, application));
    }

    @Override
    public void deleteFromFriendList(List<String> userIDList, int deleteType, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        IMStore.value(callback, me -> IMStore.get().deleteFriends(me, userIDList, deleteType));
    }

    @Override
    public void checkFriend(List<String> userIDList, int checkType, V2TIMValueCallback<List<V2TIMFriendCheckResult>> callback) {
        IMStore.value(callback, me -> IMStore.get().checkFriend(me, userIDList, checkType));
    }

    @Override
    public void getFriendApplicationList(V2TIMValueCallback<V2TIMFriendApplicationResult> callback) {
        IMStore.value(callback, me -> IMStore.get().friendApplications(me));
    }

    @Override
    public void acceptFriendApplication(V2TIMFriendApplication application, int responseType, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        IMStore.value(callback, me -> IMStore.get().acceptFriend(me, application, responseType));
    }

    @Override
    public void addToBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        IMStore.value(callback, me -> IMStore.get().blacklist(me, userIDList, true));
    }

    @Override
    public void deleteFromBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        IMStore.value(callback, me -> IMStore.get().blacklist(me, userIDList, false));
    }

    @Override
    public void addFriendListener(V2TIMFriendshipListener listener) {
        if (listener != null && !V2TIMManagerImpl.friendListeners.contains(listener)) {
            V2TIMManagerImpl.friendListeners.add(listener);
        }
    }

    @Override
    public void removeFriendListener(V2TIMFriendshipListener listener) {
        V2TIMManagerImpl.friendListeners.remove(listener);
    }
}
