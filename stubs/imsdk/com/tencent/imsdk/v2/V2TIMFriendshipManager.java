// Stand-in for the IM SDK's V2 API: friendship manager (friends, requests, blacklist).
package com.tencent.imsdk.v2;

import java.util.List;

/**
 * Unlike the real SDK's friendship manager, which also declares further calls such as
 * getBlackList, this stub declares only these methods.
 */
public abstract class V2TIMFriendshipManager {

    public abstract void getFriendList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback);

    public abstract void getFriendsInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendInfoResult>> callback);

    public abstract void setFriendInfo(V2TIMFriendInfo info, V2TIMCallback callback);

    public abstract void addFriend(V2TIMFriendAddApplication application, V2TIMValueCallback<V2TIMFriendOperationResult> callback);

    public abstract void deleteFromFriendList(List<String> userIDList, int deleteType, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback);

    public abstract void checkFriend(List<String> userIDList, int checkType, V2TIMValueCallback<List<V2TIMFriendCheckResult>> callback);

    public abstract void getFriendApplicationList(V2TIMValueCallback<V2TIMFriendApplicationResult> callback);

    public abstract void acceptFriendApplication(V2TIMFriendApplication application, int responseType, V2TIMValueCallback<V2TIMFriendOperationResult> callback);

    public abstract void addToBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback);

    public abstract void deleteFromBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback);

    public abstract void addFriendListener(V2TIMFriendshipListener listener);

    public abstract void removeFriendListener(V2TIMFriendshipListener listener);
}
