/*
 * The message page is built on ScrollFragment and has a pager with three tabs: chat, notifications
 * and user list. An add icon opens a drop-down menu, and a search field opens ChatSearchActivity.
 * initView styles the tab strip and wires the clicks, while initData registers titles and
 * fragments in matching order before calling initPagerData. The menu popup is created once and
 * reused, and its entries' visibility is worked out again from user data on every show.
 */
package com.lanvomex.mmplanet.main;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lanvomex.framework.utils.ScreenUtils;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.response.LoginResponse;
import com.lanvomex.mmplanet.chat.ChatSearchActivity;
import com.lanvomex.mmplanet.group.GroupBuildActivity;
import com.lanvomex.mmplanet.message.MessageChatFragment;
import com.lanvomex.mmplanet.message.MessageFriendFragment;
import com.lanvomex.mmplanet.message.MessageNoticeFragment;
import com.lanvomex.mmplanet.shop.ScrollFragment;
import com.lanvomex.mmplanet.utils.MCache;
import com.lanvomex.mmplanet.utils.TypeUtils;
import com.lanvomex.mmplanet.widget.AutoPopupWindow;

/**
 * @desc: 消息页
 */
public class MessageFragment extends ScrollFragment implements View.OnClickListener {
    /**
     * Stays null until the popup is first built, after which it holds the popup's content view for
     * later visibility changes.
     */
    private View popView = null;
    private PopupWindow mActionChoiceWindow;
    private ImageView mAddIv;

    @Override
    public int getInflateResource() {
        return R.layout.message_fragment;
    }

    @Override
    public void initView() {
        initPager();
        mPagerTab.setTabSelectTextSize(15);
        mPagerTab.setTextColorResource(R.color.color_181818);
        mPagerTab.setTabSelectTextColorResourse(R.color.color_ee7f77);
        mPagerTab.setIndicatorHeight(8);
        mPagerTab.setUnderlineHeight(0);
        mAddIv = (ImageView)findViewById(R.id.iv_add);
        mAddIv.setOnClickListener(this);
        findViewById(R.id.message_search_tv).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Titles and fragments are added in the same order, so title i labels fragment i, and
        // initPagerData must run only after both lists are filled.
        addTitle("聊天");
        addTitle("通知");
        addTitle("用户列表");
        addFragment(MessageChatFragment.getInstance());
        addFragment(MessageNoticeFragment.getInstance());
        addFragment(MessageFriendFragment.getInstance());
        initPagerData();
    }

    private void handleActionChoice() {
        // The popup and its click handlers are built only on the first show and then reused.
        if (mActionChoiceWindow == null) {
            mActionChoiceWindow = new AutoPopupWindow().get(getActivity(), R.layout.message_home_add);
            popView = mActionChoiceWindow.getContentView();
            // The build entry opens the group-building screen and closes the menu, while the scan
            // entry only closes the menu.
            popView.findViewById(R.id.tv_build).setOnClickListener((v) -> {
                startNewActivity(GroupBuildActivity.class);
                mActionChoiceWindow.dismiss();
            });
            popView.findViewById(R.id.tv_scan).setOnClickListener((v) -> {
                mActionChoiceWindow.dismiss();
            });

        }

        // tv_build is re-evaluated on every show from the user id.
        popView.findViewById(R.id.tv_build).setVisibility(
                TextUtils.isEmpty(MCache.getUser().getId()) ? View.GONE : View.VISIBLE);

        try {
            // view_build is hidden for normal users and shown for any other type; if reading the
            // user type throws, the exception is printed and view_build keeps its visibility from
            // the last show.
            if (TypeUtils.isNormal((getUserInfo(LoginResponse.class).getUserType())))
                popView.findViewById(R.id.view_build).setVisibility(View.GONE);
            else
                popView.findViewById(R.id.view_build).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The menu drops below the add icon, offset 6 dp to the right and 6 dp down.
        mActionChoiceWindow.showAsDropDown(mAddIv, ScreenUtils.dp2Px(6), ScreenUtils.dp2Px(6));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                handleActionChoice();
                break;

            case R.id.message_search_tv:
                ChatSearchActivity.launch(mContext);
                break;

        }
    }
}
