/*
 * Wraps the IM SDK in one lazily created, app-wide instance. init configures the SDK and logs its
 * connection events, while login and logout pass straight through to it. A successful logout runs
 * handleLogout, which clears the account and the quit-group list and then opens the login screen.
 * Friend checks, HTTP group joins, muting and conversation lookups send their failures to
 * handleErrorMsg, which runs that same logout path only for a fixed set of codes and only when the
 * SDK reports no logged-in user. The instance also holds shared UI state that callers set and read
 * back: quit group IDs, a member-changed flag, pending remark edits and a pinned conversation.
 */
package com.lanvomex.mmplanet.im;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ToggleButton;

import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.RuntimeApplication;
import com.lanvomex.mmplanet.bean.ConversationInfo;
import com.lanvomex.mmplanet.bean.request.JoinGroupRequest;
import com.lanvomex.mmplanet.chat.ChatProfileSettingActivity;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.login.LoginActivity;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMFriendCheckResult;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMLogListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: Im管理类，IM登录、登出封装
 */
public class ImManager {
    /**
     * Created on the first getInstance call, and every later call returns this same object, so all
     * the fields below are shared across the app.
     */
    private static ImManager sImManager;
    // 记录已退出的群组
    private List<String> quitGroupList = new ArrayList<>();
    // 当前群组成员变动
    private boolean mGroupMemberChanged = false;
    // 备注改变情况
    private Map<String, String> mUserRemarkChangeMap = new HashMap<>();
    private final String TAG = ImManager.class.getName();

    /**
     * Only stored and returned by the pin getter and setter; no other method here reads it.
     */
    private ConversationInfo mPinConversationInfo;

    /**
     * 获取ImManager实例
     */
    public static ImManager getInstance() {
        // The outer null check skips locking once the instance exists, and the inner check inside
        // the lock stops two threads that both saw null from each creating an instance.
        if (sImManager == null) {
            synchronized (ImManager.class) {
                if (sImManager == null) {
                    sImManager = new ImManager();
                }
            }
        }
        return sImManager;
    }

    /**
     * 初始化IM SDK
     */
    public void init(Context context, int sdkAppId) {
        // Log level 4 is set with a listener that only defers to the superclass, and the SDK
        // listener below only logs each connection and account event, so none of these events
        // changes any state in this class.
        V2TIMSDKConfig v2TIMSDKConfig = new V2TIMSDKConfig();
        v2TIMSDKConfig.setLogLevel(4);
        v2TIMSDKConfig.setLogListener(new V2TIMLogListener() {
            @Override
            public void onLog(int logLevel, String logContent) {
                super.onLog(logLevel, logContent);
            }
        });
        V2TIMManager.getInstance().initSDK(context, sdkAppId, v2TIMSDKConfig, new V2TIMSDKListener() {
            @Override
            public void onConnecting() {
                super.onConnecting();
                Log.i(TAG, "正在连接到腾讯云服务器");
            }

            @Override
            public void onConnectSuccess() {
                super.onConnectSuccess();
                Log.i(TAG, "已经成功连接到腾讯云服务器");

            }

            @Override
            public void onConnectFailed(int code, String error) {
                super.onConnectFailed(code, error);
                Log.i(TAG, "连接腾讯云服务器失败");
            }

            @Override
            public void onKickedOffline() {
                super.onKickedOffline();
                Log.i(TAG, "当前用户被踢下线");
            }

            @Override
            public void onUserSigExpired() {
                super.onUserSigExpired();
                Log.i(TAG, "登录票据已经过期");
            }

            @Override
            public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
                super.onSelfInfoUpdated(info);
                Log.i(TAG, "当前用户的资料发生了更新");
            }
        });
    }

    /**
     * 登录到IM平台
     *
     * @param userId   用户ID
     * @param userSig  用户票据(用户鉴权信息)
     * @param callback 是否登录成功的回调
     */
    public void login(String userId, String userSig, V2TIMCallback callback) {
        // The callback goes straight to the SDK and no user is recorded here; getUserId later
        // reads the login user back from the SDK.
        V2TIMManager.getInstance().login(userId, userSig, callback);
    }

    /**
     * 登出IM
     */
    public void logout() {
        // On success the full local logout in handleLogout runs; on failure the code goes through
        // handleErrorMsg, which may still reach handleLogout for certain codes.
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                handleLogout();
            }

            @Override
            public void onError(int code, String desc) {
                handleErrorMsg(code, desc);
            }
        });
    }

    /**
     * Uses the application context, which is not an activity, so NEW_TASK is required to start the
     * login screen; the member-changed flag, remark map and pinned conversation are left
     * unchanged.
     */
    public void handleLogout() {
        AppProxyFactory.getInstance().getAccountManager().logout();
        quitGroupList.clear();
        // 跳转登录页面
        Intent intent = new Intent(RuntimeApplication.getRuntimeApplication(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        RuntimeApplication.getRuntimeApplication().startActivity(intent);
    }

    /**
     * 获取当前退出的群组ID
     *
     * @return 群组ID
     */
    public List<String> getQuitGroupIDList() {
        // Returns the live field rather than a copy, so callers see later additions and the clear
        // done by handleLogout.
        return quitGroupList;
    }

    /**
     * 记录当前已被离开或者被踢掉的群组ID
     *
     * @param quitGroupID 当前退出/被踢的群组ID
     */
    public void addQuitGroupID(String quitGroupID) {
        // Duplicates are not filtered, so the same ID can appear more than once.
        quitGroupList.add(quitGroupID);
    }

    public String getC2CConversationId(String userId) {
        // For example, userId "u1" gives "c2c_u1", and a null userId gives "c2c_null" because
        // format prints null as text.
        return String.format("c2c_%s", userId);
    }

    public String getGroupConversationId(String groupId) {
        return String.format("group_%s", groupId);
    }

    /**
     * 通过user_id或者group_id获取conversation
     */
    public void getConversation(String userId, String groupId, V2TIMValueCallback<V2TIMConversation> callback) {
        // The C2C ID is built first and replaced only when userId is null or empty, so a non-empty
        // userId wins even if a groupId is also given; userId "" with groupId "g7" looks up
        // "group_g7".
        String converId = getC2CConversationId(userId);
        if (TextUtils.isEmpty(userId)) {
            converId = getGroupConversationId(groupId);
        }
        V2TIMManager.getConversationManager().getConversation(converId, callback);
    }

    public static void muteGroupMember(ToggleButton toggleButton, String groupId, String userId) {
        // A checked button sends a fixed nonzero duration, and an unchecked one sends 0, which the
        // overload below treats as unmute when it picks its toast.
        int mutedDays = toggleButton.isChecked() ? -1141367296 : 0;
        muteGroupMember(toggleButton, groupId, userId, mutedDays);
    }

    /**
     * 禁言群组成员（解禁）
     *
     * @param groupId     群组ID
     * @param userId      要禁言的群组成员ID
     * @param mutedDays   禁言时长
     * @param toggleButton 当前按钮
     */
    private static void muteGroupMember(ToggleButton toggleButton, String groupId, String userId, int mutedDays) {

        // The button has already flipped by the time this runs, so on error it is flipped back to
        // its previous position, while success only shows a toast chosen by whether mutedDays is
        // 0.
        V2TIMManager.getGroupManager().muteGroupMember(groupId, userId, mutedDays, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (mutedDays == 0) {
                    Toaster.getInstance().showToast("已解禁");
                } else {
                    Toaster.getInstance().showToast("已禁言");
                }
            }

            @Override
            public void onError(int code, String desc) {
                ImManager.getInstance().handleErrorMsg(code, desc);
                toggleButton.setChecked(!toggleButton.isChecked());
            }
        });
    }

    public static String getCustomInfo(Map<String, byte[]> customInfoHashMap, String key) {
        // A missing key gives an empty string rather than null, so callers cannot tell a missing
        // key from an empty stored value.
        byte[] valueBytes = customInfoHashMap.get(key);
        if (valueBytes != null) {
            return new String(valueBytes);
        }

        return "";
    }

    public static void putCustomInfo(Map<String, byte[]> hashMap, String key, String value) {
        // Replaces any earlier entry for the key; a null value throws NullPointerException before
        // the map changes.
        hashMap.put(key, value.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 判断是否已经添加好友，如果添加了，返回用户信息，如果没有添加，则默认添加为好友
     * 跳转用户信息界面
     *
     * @param userId
     */
    public void launchUserPage(Context context, String userId, String groupId) {
        // The profile screen opens only after the friend check or the friend add succeeds; if
        // either step fails, the error goes to handleErrorMsg and nothing opens.
        addFriend(userId, () -> ChatProfileSettingActivity.launch(context, userId, groupId));
    }

    /**
     * 添加好友
     *
     * @param userId 要添加到用户ID
     */
    public void addFriend(String userId, ICallBack checkFriendListener) {
        // The listener is null-checked and fires only on the success paths; an empty result list
        // ends the flow with neither the listener nor handleErrorMsg being called.
        List<String> userList = new ArrayList<>();
        userList.add(userId);
        V2TIMManager.getFriendshipManager().checkFriend(userList, 2, new V2TIMValueCallback<List<V2TIMFriendCheckResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendCheckResult> v2TIMFriendCheckResults) {
                if (v2TIMFriendCheckResults.size() > 0) {
                    // 3 为双向好友
                    if (v2TIMFriendCheckResults.get(0).getResultType() == 3) {
                        if (checkFriendListener != null) {
                            checkFriendListener.onSuccess();
                        }
                    } else {
                        // For any result type other than 3, a friend request with add source
                        // "android" is sent, and the listener fires whenever the SDK reports
                        // success, whatever result code gets logged.
                        V2TIMFriendAddApplication application = new V2TIMFriendAddApplication(userId);
                        application.setAddSource("android");
                        V2TIMManager.getFriendshipManager().addFriend(application, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
                            @Override
                            public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                                Log.d("ImManager", v2TIMFriendOperationResult.getResultCode() + v2TIMFriendOperationResult.getResultInfo());
                                if (checkFriendListener != null) {
                                    checkFriendListener.onSuccess();
                                }

                            }

                            @Override
                            public void onError(int code, String desc) {
                                ImManager.getInstance().handleErrorMsg(code, desc);
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(int code, String desc) {
                ImManager.getInstance().handleErrorMsg(code, desc);
            }
        });
    }

    public void joinGroup(String groupId, String selfId, ICallBack callBack) {
        // Joining goes through the app's own backend, not the IM SDK, and the callback fires on
        // any successful response without reading the Boolean in the body.
        BaseRequest<JoinGroupRequest> request = new BaseRequest<>(new JoinGroupRequest(selfId, groupId));
        ReqBody reqBody = new ReqBody("/app/im/join/group", request, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<Boolean>>() {
            @Override
            public void onError(int errorCode, String msg) {
                handleErrorMsg(errorCode, msg);
            }

            @Override
            public void onSuccess(BaseResponse<Boolean> booleanBaseResponse) {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
    }

    public void markC2CMessageAsRead(String userID) {
        V2TIMManager.getMessageManager().markC2CMessageAsRead(userID, new V2TIMCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }

    /**
     * 获取当前用户ID
     */
    public String getUserId() {
        // Read from the SDK on every call; handleErrorMsg takes an empty result as the sign that
        // no user is logged in.
        return V2TIMManager.getInstance().getLoginUser();
    }

    public void addUserRemark(String userId, String remark) {
        // A later edit for the same user overwrites the earlier one, and entries are never removed
        // here.
        mUserRemarkChangeMap.put(userId, remark);
    }

    public Map getUserRemark() {
        return mUserRemarkChangeMap;
    }

    public boolean isGroupMemberChanged() {
        return mGroupMemberChanged;
    }

    public void setGroupMemberChanged(boolean groupMemberChanged) {
        this.mGroupMemberChanged = groupMemberChanged;
    }

    public void handleErrorMsg(int errCode, String errMsg) {
        // Any code outside this list returns with no toast or log, so callers that send errors
        // here show nothing for it.
        if (errCode == 6014
                || errCode == 6206
                || errCode == 6208
                || errCode == 6026
                || errCode == 6004
                || errCode == -10001
                || errCode == -10003) {
            if (!TextUtils.isEmpty(ImManager.getInstance().getUserId())) {
                // 仍有登录用户时不跳转登录页
                return;
            }
            ImManager.getInstance().handleLogout();
        }
    }

    /**
     * Success-only: failure paths in this class go to handleErrorMsg instead, so implementers are
     * never told of an error.
     */
    public interface ICallBack {
        void onSuccess();
    }

    public ConversationInfo getPinConversationInfo() {
        return mPinConversationInfo;
    }

    public void setPinConversationInfo(ConversationInfo pinConversationInfo) {
        mPinConversationInfo = pinConversationInfo;
    }

}
