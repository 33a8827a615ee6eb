/*
 * Shows a bottom dialog that shares one web link to WeChat, WeChat Moments, QQ, Qzone or Weibo.
 * showShareDialog packs the title, link, image and description into the dialog's arguments under
 * the KEY_ constants, and initData reads them back with the same keys into fields. A tap on a
 * platform first checks that its client is installed, then onShare builds a link card through
 * ShareUtils.getUMWeb, hands it to ShareAction and closes the dialog. The cancel view only closes
 * the dialog.
 */
package com.lanvomex.mmplanet.share;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.widget.BaseBottomDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * One onClick handles all six tap targets, so each new target needs both a listener in initView
 * and a case in the switch.
 */
public class ShareBoardDialog extends BaseBottomDialog implements View.OnClickListener {

    /**
     * These keys are the only link between the values written in showShareDialog and those read in
     * initData, so a key renamed on one side alone makes that field come back null.
     */
    public static final String KEY_SHARE_TITLE = "share_title";
    public static final String KEY_SHARE_IMAGE = "share_image";
    public static final String KEY_SHARE_URL = "share_url";
    public static final String KEY_SHARE_DESC = "share_desc";

    public String mShareUrl;

    private String mShareTitle;
    private String mShareImage;
    private String mShareDesc;


    /**
     * Entry point for callers; any of the four values may be null, and an empty or null image is
     * later swapped for the app logo by ShareUtils.getUMWeb.
     */
    public static void showShareDialog(Context context, String title, String url, String imgURL, String desc){
        ShareBoardDialog dialog = new ShareBoardDialog();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SHARE_TITLE, title);
        bundle.putString(KEY_SHARE_IMAGE, imgURL);
        bundle.putString(KEY_SHARE_URL, url);
        bundle.putString(KEY_SHARE_DESC, desc);
        // Arguments are set before the dialog is shown, so they are already in place when initData
        // reads them.
        dialog.setArguments(bundle);
        dialogShow(context, dialog, "ShareBoardDialog");
    }

    @Override
    public void initView() {
        // Every tap target points at the same onClick and is told apart there by view id.
        findView(R.id.tv_wechat).setOnClickListener(this::onClick);
        findView(R.id.tv_circle).setOnClickListener(this::onClick);
        findView(R.id.tv_qq).setOnClickListener(this::onClick);
        findView(R.id.tv_qzone).setOnClickListener(this::onClick);
        findView(R.id.tv_weibo).setOnClickListener(this::onClick);
        findView(R.id.tv_cancel).setOnClickListener(this::onClick);

        // Runs after the listeners are attached and fills the four share fields that onShare
        // reads. getArguments is dereferenced without a check, so the dialog must be created
        // through showShareDialog.
        initData();
    }

    private void initData(){
        Bundle bundle = getArguments();
        mShareTitle = bundle.getString(KEY_SHARE_TITLE);
        mShareImage = bundle.getString(KEY_SHARE_IMAGE);
        mShareUrl = bundle.getString(KEY_SHARE_URL);
        mShareDesc = bundle.getString(KEY_SHARE_DESC);
    }

    @Override
    public int getInflateResource() {
        return R.layout.share_board_dialog;
    }

    @Override
    public void onClick(View v) {
        // An id with no case falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.tv_wechat:
                // WeChat and Moments both check the WeChat package, and QQ and Qzone both check
                // the QQ package. A missing client shows a toast and returns before onShare, so
                // the dialog stays open.
                if (!ShareUtils.isAppInstalled(getActivity(), ShareUtils.PACKAGE_WEIXIN)) {
                    Toaster.getInstance().showToast("微信客户端未安装");
                    return;
                }
                onShare(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.tv_circle:
                if (!ShareUtils.isAppInstalled(getActivity(), ShareUtils.PACKAGE_WEIXIN)) {
                    Toaster.getInstance().showToast("微信客户端未安装");
                    return;
                }
                onShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.tv_weibo:
                if (!ShareUtils.isAppInstalled(getActivity(), ShareUtils.PACKAGE_WEIBO)) {
                    Toaster.getInstance().showToast("微博客户端未安装");
                    return;
                }
                onShare(SHARE_MEDIA.SINA);
                break;
            case R.id.tv_qq:
                if (!ShareUtils.isAppInstalled(getActivity(), ShareUtils.PACKAGE_QQ)) {
                    Toaster.getInstance().showToast("QQ客户端未安装");
                    return;
                }
                onShare(SHARE_MEDIA.QQ);
                break;
            case R.id.tv_qzone:
                if (!ShareUtils.isAppInstalled(getActivity(), ShareUtils.PACKAGE_QQ)) {
                    Toaster.getInstance().showToast("QQ客户端未安装");
                    return;
                }
                onShare(SHARE_MEDIA.QZONE);
                break;
            // Closes the dialog without sharing.
            case R.id.tv_cancel:
                dismissAllowingStateLoss();
                break;

        }

    }

    /**
     * The platform comes from the tapped view, and the link card is rebuilt from the stored fields
     * on each tap. share() is called and the dialog is then dismissed right away, without waiting
     * for the share result.
     */
    private void onShare(SHARE_MEDIA share){
        ShareAction action = new ShareAction(getActivity());
        action.setPlatform(share);
        UMWeb web = ShareUtils.getUMWeb(getActivity(), mShareTitle, mShareUrl, mShareImage, mShareDesc);
        action.withMedia(web);
        action.share();
        dismissAllowingStateLoss();
    }

}
