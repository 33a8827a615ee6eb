// Stand-in for the IM SDK's V2 API: the in-memory IM server (users, friends, messages, conversations, groups),
// shared by the app-side managers and the backend stand-in. Every method locks the store; callbacks and listener
// events go to the Android main thread.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class IMStore {
    private static final IMStore INSTANCE = new IMStore();

    static final int ROLE_MEMBER = 200;
    static final int ROLE_ADMIN = 300;
    static final int ROLE_OWNER = 400;
    private static final int MEMBER_PAGE = 100;

    private static class User {
        String id;
        String nickName = "";
        String faceUrl = "";
        String selfSignature = "";
    }

    // one user's state of one conversation
    private static class Conv {
        int unread;
        String draft;
        boolean pinned;
        // messages up to this seq were cleared by the user
        long clearedSeq;
    }

    private static class Member {
        String id;
        int role;
        String nameCard = "";
        // seconds
        long muteUntil;
        int recvOpt;
        long joinTime;
    }

    private static class JoinRequest {
        String from;
        String msg;
        long time;
        boolean handled;
        boolean agreed;
        String handler;
    }

    private static class Group {
        String id;
        String name;
        String faceUrl;
        String notification;
        String owner;
        int addOpt = V2TIMGroupInfo.V2TIM_GROUP_ADD_AUTH;
        boolean allMuted;
        boolean dismissed;
        long createTime;
        final Map<String, Member> members = new LinkedHashMap<>();
        final List<JoinRequest> requests = new ArrayList<>();
    }

    private static class FriendRequest {
        String from;
        String to;
        String wording;
        String source;
        long time;
    }

    private final Map<String, User> users = new HashMap<>();
    // owner -> friend -> remark
    private final Map<String, Map<String, String>> friends = new HashMap<>();
    private final List<FriendRequest> friendRequests = new ArrayList<>();
    private final Map<String, Set<String>> blacklists = new HashMap<>();
    // "c2c_<a>|<b>" (a < b) or "group_<groupID>" -> messages in send order
    private final Map<String, List<V2TIMMessage>> messages = new HashMap<>();
    private final Map<String, V2TIMMessage> messagesByID = new HashMap<>();
    // msgID -> read time (seconds)
    private final Map<String, Long> readTimes = new HashMap<>();
    // user -> conversationID -> state
    private final Map<String, Map<String, Conv>> convs = new HashMap<>();
    // user -> peer -> C2C receive option
    private final Map<String, Map<String, Integer>> c2cOpts = new HashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private long seq;
    private long msgCounter;
    private int groupCounter;

    public static IMStore get() {
        return INSTANCE;
    }

    // ---------------------------------------------------------------- public API (backend stand-in, tests)

    public synchronized void putUser(String userID, String nickName, String faceUrl) {
        User u = ensureUser(userID);
        u.nickName = nickName == null ? "" : nickName;
        u.faceUrl = faceUrl == null ? "" : faceUrl;
        V2TIMSDKListener l = V2TIMManagerImpl.sdkListener;
        if (l != null && userID.equals(V2TIMManagerImpl.loginUser)) {
            V2TIMUserFullInfo p = profile(userID);
            post(() -> l.onSelfInfoUpdated(p));
        }
    }

    public synchronized String createGroup(String ownerID, String name, String faceUrl, String notification) {
        ensureUser(ownerID);
        Group g = new Group();
        g.id = "grp" + (++groupCounter);
        g.name = name;
        g.faceUrl = faceUrl;
        g.notification = notification;
        g.owner = ownerID;
        g.createTime = now();
        g.members.put(ownerID, newMember(ownerID, ROLE_OWNER));
        groups.put(g.id, g);
        return g.id;
    }

    public boolean joinGroup(String groupID, String userID, String message) {
        return joinGroup(groupID, userID, message, false);
    }

    // invited: added by a member, without the join approval
    public synchronized boolean joinGroup(String groupID, String userID, String message, boolean invited) {
        Group g = groups.get(groupID);
        if (g == null || g.dismissed) {
            throw new IllegalArgumentException("no group " + groupID);
        }
        ensureUser(userID);
        if (g.members.containsKey(userID)) {
            return true;
        }
        if (invited || g.addOpt == V2TIMGroupInfo.V2TIM_GROUP_ADD_ANY) {
            addMember(g, userID);
            return true;
        }
        JoinRequest q = pendingRequest(g, userID);
        if (q == null) {
            q = new JoinRequest();
            q.from = userID;
            g.requests.add(q);
        }
        q.msg = message;
        q.time = now();
        return false;
    }

    public synchronized void dismissGroup(String groupID) {
        Group g = groups.get(groupID);
        if (g == null) {
            throw new IllegalArgumentException("no group " + groupID);
        }
        if (g.dismissed) {
            return;
        }
        g.dismissed = true;
        V2TIMGroupMemberInfo op = memberInfo(g, g.owner, new V2TIMGroupMemberInfo());
        for (String uid : g.members.keySet()) {
            toUser(uid, () -> {
                for (V2TIMGroupListener l : V2TIMManagerImpl.groupListeners) {
                    l.onGroupDismissed(groupID, op);
                }
            });
        }
    }

    public synchronized V2TIMGroupInfo getGroupInfo(String groupID) {
        Group g = groups.get(groupID);
        return g == null || g.dismissed ? null : groupInfo(g, null);
    }

    public synchronized List<String> getJoinedGroupIDs(String userID) {
        List<String> ids = new ArrayList<>();
        for (Group g : groups.values()) {
            if (!g.dismissed && g.members.containsKey(userID)) {
                ids.add(g.id);
            }
        }
        return ids;
    }

    public synchronized void reset() {
        users.clear();
        friends.clear();
        friendRequests.clear();
        blacklists.clear();
        messages.clear();
        messagesByID.clear();
        readTimes.clear();
        convs.clear();
        c2cOpts.clear();
        groups.clear();
        seq = 0;
        msgCounter = 0;
        groupCounter = 0;
        V2TIMManagerImpl.loginUser = null;
        V2TIMManagerImpl.msgListeners.clear();
        V2TIMManagerImpl.groupListeners.clear();
        V2TIMManagerImpl.friendListeners.clear();
    }

    // ---------------------------------------------------------------- call plumbing for the managers

    interface Op<T> {
        T run(String me);
    }

    interface Act {
        void run(String me);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static String me() {
        String u = V2TIMManagerImpl.loginUser;
        if (u == null) {
            throw new IMException(6014, "not logged in");
        }
        return u;
    }

    static <T> void value(V2TIMValueCallback<T> cb, Op<T> op) {
        try {
            T result = op.run(me());
            if (cb != null) {
                post(() -> cb.onSuccess(result));
            }
        } catch (IMException e) {
            if (cb != null) {
                post(() -> cb.onError(e.code, e.getMessage()));
            }
        }
    }

    static void done(V2TIMCallback cb, Act act) {
        try {
            act.run(me());
            if (cb != null) {
                post(cb::onSuccess);
            }
        } catch (IMException e) {
            fail(cb, e.code, e.getMessage());
        }
    }

    static void fail(V2TIMCallback cb, int code, String desc) {
        if (cb != null) {
            post(() -> cb.onError(code, desc));
        }
    }

    // delivers an event only if the user is the one logged in when it arrives
    private static void toUser(String userID, Runnable r) {
        post(() -> {
            if (userID.equals(V2TIMManagerImpl.loginUser)) {
                r.run();
            }
        });
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---------------------------------------------------------------- users

    synchronized User ensureUser(String userID) {
        return users.computeIfAbsent(userID, id -> {
            User u = new User();
            u.id = id;
            return u;
        });
    }

    private V2TIMUserFullInfo profile(String userID) {
        User u = users.get(userID);
        V2TIMUserFullInfo p = new V2TIMUserFullInfo();
        p.userID = userID;
        p.nickName = u == null ? "" : u.nickName;
        p.faceUrl = u == null ? "" : u.faceUrl;
        p.selfSignature = u == null ? "" : u.selfSignature;
        return p;
    }

    // unknown IDs come back with only the userID set
    synchronized List<V2TIMUserFullInfo> getUsersInfo(List<String> userIDs) {
        List<V2TIMUserFullInfo> list = new ArrayList<>();
        for (String id : userIDs) {
            list.add(profile(id));
        }
        return list;
    }

    // ---------------------------------------------------------------- messages

    synchronized String nextMsgID() {
        return "msg_" + (++msgCounter);
    }

    static V2TIMMessage textMessage(String text) {
        V2TIMMessage m = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT);
        m.textElem = new V2TIMTextElem();
        m.textElem.text = text;
        return m;
    }

    static V2TIMMessage customMessage(byte[] data) {
        V2TIMMessage m = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM);
        m.customElem = new V2TIMCustomElem();
        m.customElem.data = data;
        return m;
    }

    private static String c2cKey(String a, String b) {
        return a.compareTo(b) <= 0 ? "c2c_" + a + "|" + b : "c2c_" + b + "|" + a;
    }

    // the copy a given user sees
    private static V2TIMMessage view(V2TIMMessage m, String viewer) {
        V2TIMMessage v = m.copy();
        v.self = viewer.equals(m.sender);
        if (m.groupID == null && !v.self) {
            v.userID = m.sender;
        }
        return v;
    }

    private void stamp(String me, V2TIMMessage m) {
        User u = ensureUser(me);
        if (m.msgID == null) {
            m.msgID = nextMsgID();
        }
        m.seq = ++seq;
        m.timestamp = now();
        m.sender = me;
        m.nickName = u.nickName;
        m.faceUrl = u.faceUrl;
        m.self = true;
        m.peerRead = false;
        if (m.imageElem != null) {
            V2TIMImageElem.V2TIMImage image = new V2TIMImageElem.V2TIMImage();
            // The image list gets a single entry whose URL points at the local file path. The real
            // SDK uploads the image and fills the list with server URLs for the original, large
            // and thumbnail sizes.
            image.url = "file://" + m.imageElem.path;
            m.imageElem.imageList = new ArrayList<>(Collections.singletonList(image));
        }
    }

    private void keep(String key, V2TIMMessage stored) {
        messages.computeIfAbsent(key, k -> new ArrayList<>()).add(stored);
        messagesByID.put(stored.msgID, stored);
    }

    private void receive(String userID, V2TIMMessage stored) {
        V2TIMMessage v = view(stored, userID);
        toUser(userID, () -> {
            for (V2TIMAdvancedMsgListener l : V2TIMManagerImpl.msgListeners) {
                l.onRecvNewMessage(v);
            }
        });
    }

    // sends msg (filled in place, as the SDK does) to userID, or to groupID when that is not empty
    synchronized V2TIMMessage send(String me, V2TIMMessage msg, String userID, String groupID, boolean onlineOnly) {
        if (msg == null) {
            throw new IMException(6017, "message is null");
        }
        if (!empty(groupID)) {
            return sendGroup(me, msg, groupID, onlineOnly);
        }
        if (empty(userID)) {
            throw new IMException(6017, "no receiver");
        }
        if (!users.containsKey(userID)) {
            throw new IMException(20003, "invalid receiver " + userID);
        }
        if (blacklist(userID).contains(me)) {
            throw new IMException(20007, "blocked by " + userID);
        }
        stamp(me, msg);
        msg.userID = userID;
        msg.groupID = null;
        V2TIMMessage stored = msg.copy();
        if (!onlineOnly) {
            keep(c2cKey(me, userID), stored);
            conv(me, "c2c_" + userID);
        }
        if (!userID.equals(me) && c2cOpt(userID, me) != V2TIMMessage.V2TIM_NOT_RECEIVE_MESSAGE) {
            if (!onlineOnly) {
                conv(userID, "c2c_" + me).unread++;
            }
            receive(userID, stored);
        }
        return view(stored, me);
    }

    private V2TIMMessage sendGroup(String me, V2TIMMessage msg, String groupID, boolean onlineOnly) {
        Group g = group(groupID);
        Member sender = member(g, me);
        if (sender.role == ROLE_MEMBER && (g.allMuted || sender.muteUntil > now())) {
            throw new IMException(10017, "muted in group " + groupID);
        }
        stamp(me, msg);
        msg.userID = null;
        msg.groupID = groupID;
        V2TIMMessage stored = msg.copy();
        String convID = "group_" + groupID;
        if (!onlineOnly) {
            keep(convID, stored);
            conv(me, convID);
        }
        for (Member m : g.members.values()) {
            if (m.id.equals(me) || m.recvOpt == V2TIMMessage.V2TIM_NOT_RECEIVE_MESSAGE) {
                continue;
            }
            if (!onlineOnly) {
                conv(m.id, convID).unread++;
            }
            receive(m.id, stored);
        }
        return view(stored, me);
    }

    // up to count messages older than lastMsg (null: from the newest), newest first
    synchronized List<V2TIMMessage> history(String me, String userID, String groupID, int count, V2TIMMessage lastMsg) {
        String convID;
        String key;
        if (groupID != null) {
            member(group(groupID), me);
            convID = "group_" + groupID;
            key = convID;
        } else {
            if (empty(userID)) {
                throw new IMException(6017, "no userID");
            }
            convID = "c2c_" + userID;
            key = c2cKey(me, userID);
        }
        List<V2TIMMessage> all = messages.getOrDefault(key, Collections.emptyList());
        long before = Long.MAX_VALUE;
        if (lastMsg != null) {
            V2TIMMessage known = messagesByID.get(lastMsg.msgID);
            before = known != null ? known.seq : lastMsg.seq;
        }
        Conv c = existingConv(me, convID);
        long cleared = c == null ? 0 : c.clearedSeq;
        List<V2TIMMessage> out = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0 && out.size() < count; i--) {
            V2TIMMessage m = all.get(i);
            if (m.seq < before && m.seq > cleared) {
                out.add(view(m, me));
            }
        }
        return out;
    }

    synchronized void markC2CRead(String me, String userID) {
        if (empty(userID)) {
            throw new IMException(6017, "no userID");
        }
        conv(me, "c2c_" + userID).unread = 0;
        long time = now();
        boolean changed = false;
        for (V2TIMMessage m : messages.getOrDefault(c2cKey(me, userID), Collections.emptyList())) {
            if (userID.equals(m.sender) && !m.peerRead) {
                m.peerRead = true;
                readTimes.put(m.msgID, time);
                changed = true;
            }
        }
        if (changed) {
            sendReceipt(userID, null, me, time);
        }
    }

    synchronized void markGroupRead(String me, String groupID) {
        member(group(groupID), me);
        conv(me, "group_" + groupID).unread = 0;
    }

    private void sendReceipt(String toUser, String msgID, String reader, long time) {
        V2TIMMessageReceipt r = new V2TIMMessageReceipt();
        r.msgID = msgID;
        r.userID = reader;
        r.timestamp = time;
        List<V2TIMMessageReceipt> list = Collections.singletonList(r);
        toUser(toUser, () -> {
            for (V2TIMAdvancedMsgListener l : V2TIMManagerImpl.msgListeners) {
                l.onRecvC2CReadReceipt(list);
            }
        });
    }

    synchronized void sendReadReceipts(String me, List<V2TIMMessage> list) {
        long time = now();
        for (V2TIMMessage x : list) {
            V2TIMMessage m = messagesByID.get(x.msgID);
            if (m == null) {
                throw new IMException(6017, "unknown message " + x.msgID);
            }
            if (!me.equals(m.sender) && !m.peerRead) {
                m.peerRead = true;
                readTimes.put(m.msgID, time);
                sendReceipt(m.sender, m.msgID, me, time);
            }
        }
    }

    // receipts of the given messages that have been read
    synchronized List<V2TIMMessageReceipt> getReadReceipts(String me, List<V2TIMMessage> list) {
        List<V2TIMMessageReceipt> out = new ArrayList<>();
        for (V2TIMMessage x : list) {
            V2TIMMessage m = messagesByID.get(x.msgID);
            if (m == null || !m.peerRead) {
                continue;
            }
            V2TIMMessageReceipt r = new V2TIMMessageReceipt();
            r.msgID = m.msgID;
            r.userID = m.groupID == null ? m.userID : null;
            r.timestamp = readTimes.getOrDefault(m.msgID, m.timestamp);
            out.add(r);
        }
        return out;
    }

    private int c2cOpt(String user, String peer) {
        Map<String, Integer> opts = c2cOpts.get(user);
        Integer opt = opts == null ? null : opts.get(peer);
        return opt == null ? V2TIMMessage.V2TIM_RECEIVE_MESSAGE : opt;
    }

    synchronized void setC2COpt(String me, List<String> userIDs, int opt) {
        if (opt < 0 || opt > 2) {
            throw new IMException(6017, "invalid opt " + opt);
        }
        Map<String, Integer> opts = c2cOpts.computeIfAbsent(me, k -> new HashMap<>());
        for (String id : userIDs) {
            opts.put(id, opt);
        }
    }

    synchronized List<V2TIMReceiveMessageOptInfo> getC2COpt(String me, List<String> userIDs) {
        List<V2TIMReceiveMessageOptInfo> list = new ArrayList<>();
        for (String id : userIDs) {
            V2TIMReceiveMessageOptInfo info = new V2TIMReceiveMessageOptInfo();
            info.userID = id;
            info.c2CReceiveMessageOpt = c2cOpt(me, id);
            list.add(info);
        }
        return list;
    }

    synchronized void setGroupOpt(String me, String groupID, int opt) {
        if (opt < 0 || opt > 2) {
            throw new IMException(6017, "invalid opt " + opt);
        }
        member(group(groupID), me).recvOpt = opt;
    }

    // clears the history for this user only
    synchronized void clearHistory(String me, String conversationID) {
        Conv c = conv(me, checkConversationID(conversationID));
        c.clearedSeq = seq;
        c.unread = 0;
    }

    // ---------------------------------------------------------------- conversations

    private Conv conv(String user, String conversationID) {
        return convs.computeIfAbsent(user, k -> new HashMap<>()).computeIfAbsent(conversationID, k -> new Conv());
    }

    private Conv existingConv(String user, String conversationID) {
        Map<String, Conv> map = convs.get(user);
        return map == null ? null : map.get(conversationID);
    }

    private static String checkConversationID(String id) {
        if (id != null && ((id.startsWith("c2c_") && id.length() > 4) || (id.startsWith("group_") && id.length() > 6))) {
            return id;
        }
        throw new IMException(6017, "invalid conversationID " + id);
    }

    synchronized V2TIMConversation getConversation(String me, String conversationID) {
        String id = checkConversationID(conversationID);
        V2TIMConversation v = new V2TIMConversation();
        v.conversationID = id;
        String key;
        if (id.startsWith("c2c_")) {
            String peer = id.substring(4);
            User u = users.get(peer);
            String remark = friends(me).get(peer);
            v.type = V2TIMConversation.V2TIM_C2C;
            v.userID = peer;
            v.showName = !empty(remark) ? remark : u != null && !empty(u.nickName) ? u.nickName : peer;
            v.faceUrl = u == null ? "" : u.faceUrl;
            key = c2cKey(me, peer);
        } else {
            String groupID = id.substring(6);
            Group g = groups.get(groupID);
            v.type = V2TIMConversation.V2TIM_GROUP;
            v.groupID = groupID;
            v.showName = g == null ? groupID : g.name;
            v.faceUrl = g == null ? "" : g.faceUrl;
            key = id;
        }
        Conv c = conv(me, id);
        v.unreadCount = c.unread;
        v.draftText = c.draft;
        v.pinned = c.pinned;
        List<V2TIMMessage> all = messages.get(key);
        if (all != null && !all.isEmpty()) {
            V2TIMMessage last = all.get(all.size() - 1);
            if (last.seq > c.clearedSeq) {
                v.lastMessage = view(last, me);
            }
        }
        return v;
    }

    // the user's conversations (groups only while a member); nextSeq is the index of the next page (0 at the end)
    synchronized V2TIMConversationResult conversationList(String me, long nextSeq, int count) {
        List<String> ids = new ArrayList<>();
        for (String id : convs.getOrDefault(me, Collections.emptyMap()).keySet()) {
            Group g = id.startsWith("group_") ? groups.get(id.substring(6)) : null;
            if (!id.startsWith("group_") || (g != null && !g.dismissed && g.members.containsKey(me))) {
                ids.add(id);
            }
        }
        // Conversations are sorted by their ID string, and nextSeq is a plain list index. The real
        // SDK puts pinned conversations first, orders the rest by latest activity, and pages with
        // its own cursor.
        Collections.sort(ids);
        V2TIMConversationResult r = new V2TIMConversationResult();
        int from = (int) Math.min(nextSeq, ids.size());
        int to = Math.min(from + Math.max(count, 1), ids.size());
        for (String id : ids.subList(from, to)) {
            r.conversationList.add(getConversation(me, id));
        }
        r.nextSeq = to >= ids.size() ? 0 : to;
        return r;
    }

    synchronized void setDraft(String me, String conversationID, String draftText) {
        conv(me, checkConversationID(conversationID)).draft = empty(draftText) ? null : draftText;
    }

    synchronized void pin(String me, String conversationID, boolean pinned) {
        conv(me, checkConversationID(conversationID)).pinned = pinned;
    }

    // ---------------------------------------------------------------- groups

    private Group group(String groupID) {
        Group g = groups.get(groupID);
        if (g == null) {
            throw new IMException(10015, "invalid group ID " + groupID);
        }
        if (g.dismissed) {
            throw new IMException(10010, "group " + groupID + " has been dismissed");
        }
        return g;
    }

    private static Member member(Group g, String userID) {
        Member m = g.members.get(userID);
        if (m == null) {
            throw new IMException(10007, userID + " is not a member of " + g.id);
        }
        return m;
    }

    private static Member admin(Group g, String userID) {
        Member m = member(g, userID);
        if (m.role < ROLE_ADMIN) {
            throw new IMException(10007, "permission denied");
        }
        return m;
    }

    private static Member newMember(String userID, int role) {
        Member m = new Member();
        m.id = userID;
        m.role = role;
        m.joinTime = now();
        return m;
    }

    private void addMember(Group g, String userID) {
        g.members.put(userID, newMember(userID, ROLE_MEMBER));
        // Every join is announced only as a tips message of type 1, including members added
        // through joinGroup with invited set. The real SDK reports invited members with type 2 and
        // also fires group listener callbacks such as onMemberEnter.
        tips(g, 1, userID, Collections.singletonList(userID), Collections.emptyList(), Collections.emptyList());
    }

    private JoinRequest pendingRequest(Group g, String userID) {
        for (JoinRequest q : g.requests) {
            if (!q.handled && q.from.equals(userID)) {
                return q;
            }
        }
        return null;
    }

    private V2TIMGroupInfo groupInfo(Group g, String viewer) {
        V2TIMGroupInfo i = new V2TIMGroupInfo();
        i.groupID = g.id;
        i.groupName = g.name;
        i.faceUrl = g.faceUrl;
        i.notification = g.notification;
        i.memberCount = g.members.size();
        i.groupAddOpt = g.addOpt;
        i.allMuted = g.allMuted;
        i.createTime = g.createTime;
        Member m = viewer == null ? null : g.members.get(viewer);
        i.recvOpt = m == null ? V2TIMMessage.V2TIM_RECEIVE_MESSAGE : m.recvOpt;
        return i;
    }

    private <T extends V2TIMGroupMemberInfo> T memberInfo(Group g, String userID, T into) {
        User u = users.get(userID);
        Member m = g.members.get(userID);
        into.userID = userID;
        into.nickName = u == null ? "" : u.nickName;
        into.faceUrl = u == null ? "" : u.faceUrl;
        into.nameCard = m == null ? "" : m.nameCard;
        return into;
    }

    private V2TIMGroupMemberFullInfo fullInfo(Group g, Member m) {
        V2TIMGroupMemberFullInfo f = memberInfo(g, m.id, new V2TIMGroupMemberFullInfo());
        f.role = m.role;
        f.muteUntil = m.muteUntil;
        f.joinTime = m.joinTime;
        return f;
    }

    // group tips message to the current members (not kept in the history)
    private void tips(Group g, int type, String op, List<String> targets, List<V2TIMGroupChangeInfo> changes,
                      List<V2TIMGroupMemberChangeInfo> memberChanges) {
        V2TIMGroupTipsElem t = new V2TIMGroupTipsElem();
        t.groupID = g.id;
        t.type = type;
        t.opMember = memberInfo(g, op, new V2TIMGroupMemberInfo());
        for (String id : targets) {
            t.memberList.add(memberInfo(g, id, new V2TIMGroupMemberInfo()));
        }
        t.groupChangeInfoList.addAll(changes);
        t.memberChangeInfoList.addAll(memberChanges);
        t.memberCount = g.members.size();
        V2TIMMessage m = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS);
        m.groupTipsElem = t;
        m.groupID = g.id;
        m.sender = op;
        m.nickName = t.opMember.nickName;
        m.faceUrl = t.opMember.faceUrl;
        m.timestamp = now();
        for (String uid : g.members.keySet()) {
            receive(uid, m);
        }
    }

    synchronized List<V2TIMGroupInfo> joinedGroups(String me) {
        List<V2TIMGroupInfo> list = new ArrayList<>();
        for (Group g : groups.values()) {
            if (!g.dismissed && g.members.containsKey(me)) {
                list.add(groupInfo(g, me));
            }
        }
        return list;
    }

    synchronized List<V2TIMGroupInfoResult> groupsInfo(String me, List<String> groupIDs) {
        List<V2TIMGroupInfoResult> list = new ArrayList<>();
        for (String id : groupIDs) {
            V2TIMGroupInfoResult r = new V2TIMGroupInfoResult();
            try {
                r.groupInfo = groupInfo(group(id), me);
                r.resultMessage = "";
            } catch (IMException e) {
                r.resultCode = e.code;
                r.resultMessage = e.getMessage();
                r.groupInfo = new V2TIMGroupInfo();
                r.groupInfo.groupID = id;
            }
            list.add(r);
        }
        return list;
    }

    private static V2TIMGroupChangeInfo change(int type, String value, boolean boolValue) {
        V2TIMGroupChangeInfo c = new V2TIMGroupChangeInfo();
        c.type = type;
        c.value = value;
        c.boolValue = boolValue;
        return c;
    }

    // applies the fields whose setters were called
    synchronized void setGroupInfo(String me, V2TIMGroupInfo info) {
        if (info == null) {
            throw new IMException(6017, "no group info");
        }
        Group g = group(info.groupID);
        admin(g, me);
        int f = info.modifyFlag;
        List<V2TIMGroupChangeInfo> changes = new ArrayList<>();
        if ((f & V2TIMGroupInfo.MODIFY_NAME) != 0 && !Objects.equals(g.name, info.groupName)) {
            g.name = info.groupName;
            changes.add(change(1, g.name, false));
        }
        if ((f & V2TIMGroupInfo.MODIFY_NOTIFICATION) != 0 && !Objects.equals(g.notification, info.notification)) {
            g.notification = info.notification;
            changes.add(change(3, g.notification, false));
        }
        if ((f & V2TIMGroupInfo.MODIFY_ADD_OPT) != 0) {
            g.addOpt = info.groupAddOpt;
        }
        if ((f & V2TIMGroupInfo.MODIFY_ALL_MUTED) != 0 && g.allMuted != info.allMuted) {
            g.allMuted = info.allMuted;
            changes.add(change(8, null, g.allMuted));
        }
        if (changes.isEmpty()) {
            return;
        }
        String groupID = g.id;
        for (String uid : g.members.keySet()) {
            toUser(uid, () -> {
                for (V2TIMGroupListener l : V2TIMManagerImpl.groupListeners) {
                    l.onGroupInfoChanged(groupID, changes);
                }
            });
        }
        tips(g, 7, me, Collections.emptyList(), changes, Collections.emptyList());
    }

    // filter: 0 all, 1 owner, 2 admins, 4 ordinary members; nextSeq is the index of the next page (0 at the end)
    synchronized V2TIMGroupMemberInfoResult memberList(String groupID, int filter, long nextSeq) {
        Group g = group(groupID);
        List<Member> matched = new ArrayList<>();
        for (Member m : g.members.values()) {
            int bit = m.role == ROLE_OWNER ? 1 : m.role == ROLE_ADMIN ? 2 : 4;
            if (filter == 0 || (filter & bit) != 0) {
                matched.add(m);
            }
        }
        V2TIMGroupMemberInfoResult r = new V2TIMGroupMemberInfoResult();
        int from = (int) Math.min(nextSeq, matched.size());
        int to = Math.min(from + MEMBER_PAGE, matched.size());
        for (Member m : matched.subList(from, to)) {
            r.memberInfoList.add(fullInfo(g, m));
        }
        r.nextSeq = to < matched.size() ? to : 0;
        return r;
    }

    // members among userIDs (others are left out)
    synchronized List<V2TIMGroupMemberFullInfo> membersInfo(String groupID, List<String> userIDs) {
        Group g = group(groupID);
        List<V2TIMGroupMemberFullInfo> list = new ArrayList<>();
        for (String id : userIDs) {
            Member m = g.members.get(id);
            if (m != null) {
                list.add(fullInfo(g, m));
            }
        }
        return list;
    }

    synchronized void setMemberInfo(String me, String groupID, V2TIMGroupMemberFullInfo info) {
        Group g = group(groupID);
        Member self = member(g, me);
        Member target = member(g, info.userID);
        if (target != self && self.role < ROLE_ADMIN) {
            throw new IMException(10007, "permission denied");
        }
        if (info.nameCardSet) {
            target.nameCard = info.nameCard == null ? "" : info.nameCard;
        }
    }

    // seconds is read as unsigned (the app passes 3153600000 as an int); 0 lifts the mute
    synchronized void mute(String me, String groupID, String userID, int seconds) {
        Group g = group(groupID);
        Member op = admin(g, me);
        Member target = member(g, userID);
        if (target.role >= op.role) {
            throw new IMException(10007, "permission denied");
        }
        long duration = Integer.toUnsignedLong(seconds);
        target.muteUntil = duration == 0 ? 0 : now() + duration;
        V2TIMGroupMemberChangeInfo c = new V2TIMGroupMemberChangeInfo();
        c.userID = userID;
        c.muteTime = duration;
        tips(g, 8, me, Collections.singletonList(userID), Collections.emptyList(), Collections.singletonList(c));
    }

    synchronized List<V2TIMGroupMemberOperationResult> kick(String me, String groupID, List<String> userIDs) {
        Group g = group(groupID);
        Member op = admin(g, me);
        List<V2TIMGroupMemberOperationResult> results = new ArrayList<>();
        List<String> kicked = new ArrayList<>();
        for (String id : userIDs) {
            Member m = g.members.get(id);
            V2TIMGroupMemberOperationResult r = new V2TIMGroupMemberOperationResult();
            r.memberID = id;
            r.result = m != null && m.role < op.role ? 1 : 0;
            if (r.result == 1) {
                kicked.add(id);
            }
            results.add(r);
        }
        if (!kicked.isEmpty()) {
            // Kicked members learn of it only through this tips message. The real SDK also fires
            // onMemberKicked on the group listeners.
            tips(g, 4, me, kicked, Collections.emptyList(), Collections.emptyList());
            for (String id : kicked) {
                g.members.remove(id);
            }
        }
        return results;
    }

    synchronized void quitGroup(String me, String groupID) {
        Group g = group(groupID);
        Member m = member(g, me);
        if (m.role == ROLE_OWNER) {
            throw new IMException(10009, "the owner cannot quit the group");
        }
        g.members.remove(me);
        toUser(me, () -> {
            for (V2TIMGroupListener l : V2TIMManagerImpl.groupListeners) {
                l.onQuitFromGroup(groupID);
            }
        });
        tips(g, 3, me, Collections.singletonList(me), Collections.emptyList(), Collections.emptyList());
    }

    // join applications of the groups where the user is owner or admin, newest first
    synchronized V2TIMGroupApplicationResult groupApplications(String me) {
        V2TIMGroupApplicationResult r = new V2TIMGroupApplicationResult();
        for (Group g : groups.values()) {
            Member m = g.members.get(me);
            if (g.dismissed || m == null || m.role < ROLE_ADMIN) {
                continue;
            }
            for (JoinRequest q : g.requests) {
                V2TIMGroupApplication a = new V2TIMGroupApplication();
                User u = users.get(q.from);
                a.groupID = g.id;
                a.fromUser = q.from;
                a.fromUserNickName = u == null ? "" : u.nickName;
                a.fromUserFaceUrl = u == null ? "" : u.faceUrl;
                a.requestMsg = q.msg;
                a.addTime = q.time;
                a.handleStatus = !q.handled ? 0 : me.equals(q.handler) ? 2 : 1;
                a.handleResult = q.agreed ? 1 : 0;
                if (!q.handled) {
                    r.unreadCount++;
                }
                r.groupApplicationList.add(a);
            }
        }
        r.groupApplicationList.sort(Comparator.comparingLong((V2TIMGroupApplication a) -> a.addTime).reversed());
        return r;
    }

    synchronized void handleGroupApplication(String me, V2TIMGroupApplication application, boolean agree) {
        if (application == null) {
            throw new IMException(6017, "no application");
        }
        Group g = group(application.groupID);
        admin(g, me);
        JoinRequest q = pendingRequest(g, application.fromUser);
        if (q == null) {
            throw new IMException(6017, "the application has been handled");
        }
        q.handled = true;
        q.agreed = agree;
        q.handler = me;
        if (agree && !g.members.containsKey(q.from)) {
            addMember(g, q.from);
        }
    }

    // ---------------------------------------------------------------- friends

    private Map<String, String> friends(String userID) {
        return friends.computeIfAbsent(userID, k -> new LinkedHashMap<>());
    }

    private Set<String> blacklist(String userID) {
        return blacklists.computeIfAbsent(userID, k -> new LinkedHashSet<>());
    }

    private V2TIMFriendInfo friendInfo(String me, String userID) {
        V2TIMFriendInfo f = new V2TIMFriendInfo();
        f.userID = userID;
        f.friendRemark = friends(me).getOrDefault(userID, "");
        f.userProfile = profile(userID);
        return f;
    }

    // 0 none, 1 in my list, 2 I am in theirs, 3 both
    private int relation(String me, String userID) {
        return (friends(me).containsKey(userID) ? 1 : 0) | (friends(userID).containsKey(me) ? 2 : 0);
    }

    private static V2TIMFriendOperationResult opResult(String userID, int code, String info) {
        V2TIMFriendOperationResult r = new V2TIMFriendOperationResult();
        r.userID = userID;
        r.resultCode = code;
        r.resultInfo = info;
        return r;
    }

    private void friendAdded(String owner, String friendID) {
        friends(owner).putIfAbsent(friendID, "");
        List<V2TIMFriendInfo> list = Collections.singletonList(friendInfo(owner, friendID));
        toUser(owner, () -> {
            for (V2TIMFriendshipListener l : V2TIMManagerImpl.friendListeners) {
                l.onFriendListAdded(list);
            }
        });
    }

    private FriendRequest friendRequest(String from, String to) {
        for (FriendRequest q : friendRequests) {
            if (q.from.equals(from) && q.to.equals(to)) {
                return q;
            }
        }
        return null;
    }

    private V2TIMFriendApplication friendApplication(FriendRequest q) {
        User u = users.get(q.from);
        V2TIMFriendApplication a = new V2TIMFriendApplication();
        a.userID = q.from;
        a.nickname = u == null ? "" : u.nickName;
        a.faceUrl = u == null ? "" : u.faceUrl;
        a.addWording = q.wording;
        a.addSource = q.source;
        a.addTime = q.time;
        return a;
    }

    synchronized List<V2TIMFriendInfo> friendList(String me) {
        List<V2TIMFriendInfo> list = new ArrayList<>();
        for (String id : friends(me).keySet()) {
            list.add(friendInfo(me, id));
        }
        return list;
    }

    synchronized List<V2TIMFriendInfoResult> friendsInfo(String me, List<String> userIDs) {
        List<V2TIMFriendInfoResult> list = new ArrayList<>();
        for (String id : userIDs) {
            V2TIMFriendInfoResult r = new V2TIMFriendInfoResult();
            r.resultInfo = "";
            r.relation = relation(me, id);
            r.friendInfo = friendInfo(me, id);
            list.add(r);
        }
        return list;
    }

    synchronized void setFriendInfo(String me, V2TIMFriendInfo info) {
        if (info == null || !friends(me).containsKey(info.userID)) {
            throw new IMException(6017, "not in the friend list");
        }
        if (info.remarkSet) {
            friends(me).put(info.userID, info.friendRemark == null ? "" : info.friendRemark);
        }
    }

    synchronized List<V2TIMFriendCheckResult> checkFriend(String me, List<String> userIDs, int checkType) {
        List<V2TIMFriendCheckResult> list = new ArrayList<>();
        for (String id : userIDs) {
            V2TIMFriendCheckResult r = new V2TIMFriendCheckResult();
            r.userID = id;
            r.resultInfo = "";
            r.resultType = checkType == 1 ? relation(me, id) & 1 : relation(me, id);
            list.add(r);
        }
        return list;
    }

    // adds the user to my list; unless they already have me, files a request they must accept (result 30539)
    synchronized V2TIMFriendOperationResult addFriend(String me, V2TIMFriendAddApplication application) {
        String to = application == null ? null : application.userID;
        if (empty(to) || to.equals(me) || !users.containsKey(to)) {
            throw new IMException(6017, "invalid userID " + to);
        }
        if (blacklist(me).contains(to)) {
            return opResult(to, 30515, "the user is in your blacklist");
        }
        if (blacklist(to).contains(me)) {
            return opResult(to, 30525, "you are in the user's blacklist");
        }
        if (!friends(me).containsKey(to)) {
            friends(me).put(to, application.friendRemark == null ? "" : application.friendRemark);
            friendAdded(me, to);
        }
        if (friends(to).containsKey(me)) {
            friendRequests.removeIf(q -> (q.from.equals(me) && q.to.equals(to)) || (q.from.equals(to) && q.to.equals(me)));
            return opResult(to, 0, "OK");
        }
        // The target user's add-friend permission setting is never consulted, so every one-way add
        // becomes a pending request. In the real SDK, a user who allows anyone becomes a friend at
        // once, and a user who denies all makes the add fail.
        FriendRequest q = friendRequest(me, to);
        if (q == null) {
            q = new FriendRequest();
            q.from = me;
            q.to = to;
            friendRequests.add(q);
        }
        q.wording = application.addWording;
        q.source = application.addSource;
        q.time = now();
        List<V2TIMFriendApplication> list = Collections.singletonList(friendApplication(q));
        toUser(to, () -> {
            for (V2TIMFriendshipListener l : V2TIMManagerImpl.friendListeners) {
                l.onFriendApplicationListAdded(list);
            }
        });
        return opResult(to, 30539, "waiting for the user to accept");
    }

    // requests sent to me, newest first
    synchronized V2TIMFriendApplicationResult friendApplications(String me) {
        V2TIMFriendApplicationResult r = new V2TIMFriendApplicationResult();
        for (int i = friendRequests.size() - 1; i >= 0; i--) {
            FriendRequest q = friendRequests.get(i);
            if (q.to.equals(me)) {
                r.friendApplicationList.add(friendApplication(q));
            }
        }
        // Every application counts as unread here. The real SDK lowers the count once the
        // applications are marked as read.
        r.unreadCount = r.friendApplicationList.size();
        return r;
    }

    // responseType 0: agree (the applicant keeps me), 1: agree and add the applicant to my list too
    synchronized V2TIMFriendOperationResult acceptFriend(String me, V2TIMFriendApplication application, int responseType) {
        FriendRequest q = application == null ? null : friendRequest(application.userID, me);
        if (q == null) {
            throw new IMException(6017, "no such friend application");
        }
        friendRequests.remove(q);
        if (!friends(q.from).containsKey(me)) {
            friendAdded(q.from, me);
        }
        if (responseType == 1 && !friends(me).containsKey(q.from)) {
            friendAdded(me, q.from);
        }
        return opResult(q.from, 0, "OK");
    }

    // deleteType 1: only from my list, 2: both ways
    synchronized List<V2TIMFriendOperationResult> deleteFriends(String me, List<String> userIDs, int deleteType) {
        List<V2TIMFriendOperationResult> list = new ArrayList<>();
        for (String id : userIDs) {
            friends(me).remove(id);
            if (deleteType == 2) {
                friends(id).remove(me);
            }
            list.add(opResult(id, 0, "OK"));
        }
        return list;
    }

    // adding to the blacklist also ends the friendship both ways
    synchronized List<V2TIMFriendOperationResult> blacklist(String me, List<String> userIDs, boolean add) {
        List<V2TIMFriendOperationResult> list = new ArrayList<>();
        for (String id : userIDs) {
            if (add) {
                blacklist(me).add(id);
                friends(me).remove(id);
                friends(id).remove(me);
                friendRequests.removeIf(q -> (q.from.equals(me) && q.to.equals(id)) || (q.from.equals(id) && q.to.equals(me)));
            } else {
                blacklist(me).remove(id);
            }
            list.add(opResult(id, 0, "OK"));
        }
        return list;
    }
}
