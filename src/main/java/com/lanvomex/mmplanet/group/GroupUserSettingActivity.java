/*
 * Shows and changes one group member's mute state. initData reads the user and group ids from the
 * intent and asks the IM group manager for that single member. The mute toggle is checked when the
 * member's mute deadline is still in the future. Tapping the toggle hands the toggle, group id and
 * user id to ImManager.muteGroupMember. The forbid toggle is only looked up here.
 */
package com.lanvomex.mmplanet.group;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ToggleButton;

import com.lanvomex.mmplanet.ParentActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.im.ImManager;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

public class GroupUserSettingActivity extends ParentActivity {

    private ToggleButton muteToggleButton;
    private ToggleButton forbidToggleButton;
    /**
     * Both ids are set in initData before any SDK call or click uses them.
     */
    private String groupId, userId;

    public static void launch(Context context, String userId, String groupId) {
        Intent intent = new Intent(context, GroupUserSettingActivity.class);
        intent.putExtra("intent_id", userId);
        intent.putExtra("intent_id_2", groupId);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("资料设置");
        muteToggleButton = (ToggleButton) findViewById(R.id.tb_mute);
        forbidToggleButton = (ToggleButton) findViewById(R.id.tb_forbid_buy);
    }

    @Override
    public void initData() {
        userId = getIntent().getStringExtra("intent_id");
        groupId = getIntent().getStringExtra("intent_id_2");
        getGroupMembersInfo();
    }

    private void getGroupMembersInfo() {
        List<String> userIdList = new ArrayList<>();
        userIdList.add(userId);
        V2TIMManager.getGroupManager().getGroupMembersInfo(groupId, userIdList, new V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupMemberFullInfo> v2TIMGroupMemberFullInfos) {
                // A null or empty result leaves the toggle in its layout default.
                if (v2TIMGroupMemberFullInfos != null && v2TIMGroupMemberFullInfos.size() > 0) {
                    V2TIMGroupMemberFullInfo v2TIMGroupMemberFullInfo = v2TIMGroupMemberFullInfos.get(0);
                    // getMuteUntil is compared in seconds, so the millisecond clock is divided by
                    // 1000. For example, a deadline of 1,000,100 against a clock of 1,000,000,000
                    // ms (1,000,000 s) counts as still muted.
                    muteToggleButton.setChecked(v2TIMGroupMemberFullInfo.getMuteUntil() > System.currentTimeMillis() / 1000);
                }
            }

            @Override
            public void onError(int i, String s) {
                ImManager.getInstance().handleErrorMsg(i, s);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tb_mute) {
            // The toggle is passed along with both ids; mute changes go through ImManager rather
            // than this screen.
            ImManager.getInstance().muteGroupMember(muteToggleButton, groupId, userId);
        }
    }

    @Override
    public int getInflateResource() {
        return R.layout.user_page_setting_activity;
    }
}
