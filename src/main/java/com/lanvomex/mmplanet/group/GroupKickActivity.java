/*
 * Shows the group_kick_activity layout with two actions. Cancel goes back through launchBack, and
 * finish opens a confirmation dialog before removing the selected members. initData loads nothing.
 */
package com.lanvomex.mmplanet.group;

import android.view.View;

import com.lanvomex.mmplanet.ParentActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.RuntimeApplication;
import com.lanvomex.mmplanet.widget.BaseDialogFragment;

/**
 * Marked deprecated. GroupInfoActivity opens GroupManageActivity for member removal instead.
 */
@Deprecated
public class GroupKickActivity extends ParentActivity {
    @Override
    public int getInflateResource() {
        return R.layout.group_kick_activity;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_cancel:
                launchBack();
                break;
            case R.id.tv_finish:
                // The dialog is shown with this activity as its context through
                // RuntimeApplication.
                RuntimeApplication.getRuntimeApplication().showConfirmDialog(this, "确认移除当前选择成员", new BaseDialogFragment.IConfirmListener() {
                    @Override
                    public void onConfirm(Object o) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            default:
                break;
        }
    }
}
