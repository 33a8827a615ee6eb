/*
 * Lists incoming group join applications and lets the user accept or refuse each one. initView
 * builds the list and an adapter whose listener calls the IM group manager's accept or refuse
 * method with an empty reply message, and initData then loads the list. Each successful accept or
 * refuse calls getApplyList again, so the rows redraw with their new handle status. Every IM
 * error, from the fetch or from either action, goes to ImManager's shared error handler.
 */
package com.lanvomex.mmplanet.group;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvomex.framework.utils.UiUtils;
import com.lanvomex.mmplanet.ParentActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.im.ImManager;
import com.lanvomex.mmplanet.utils.UiTools;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupApplication;
import com.tencent.imsdk.v2.V2TIMGroupApplicationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

public class GroupApplyListActivity extends ParentActivity {

        private RecyclerView      recyclerView;
        private GroupApplyAdapter mAdapter;

        @Override
        public void initView() {
                super.initView();
                setTitle("进群申请");
                recyclerView = findViewById(R.id.recycleView);
                UiUtils.setRecycleStyle(this,recyclerView,
                        UiUtils.RecycleStyle.RECYCLE_LV,2);
                // The row layout passed here must contain every view id that GroupApplyHolder
                // looks up.
                mAdapter = new GroupApplyAdapter(R.layout.group_apply_notice_item);
                // The listener is set before any data arrives, and the holder reads it only when a
                // button is tapped.
                mAdapter.setGroupApplyListener(new IGroupApplyListener() {
                        @Override
                        public void refuse(V2TIMGroupApplication application) {
                                // The refusal is sent with an empty reason string, and on success
                                // the whole list is fetched again rather than only this row being
                                // updated.
                                V2TIMManager.getGroupManager().refuseGroupApplication(application,
                                        "", new V2TIMCallback() {
                                                @Override
                                                public void onSuccess() {
                                                        getApplyList();
                                                }

                                                @Override
                                                public void onError(int code,
                                                    String desc) {
                                                        ImManager.getInstance().handleErrorMsg(code,desc);
                                                }
                                        });
                        }

                        @Override
                        public void agree(V2TIMGroupApplication application) {
                                // Follows the same flow as refuse: an empty reply, then a full
                                // refetch on success so the handled row shows its result label.
                                V2TIMManager.getGroupManager().acceptGroupApplication(application,
                                        "", new V2TIMCallback() {
                                                @Override
                                                public void onSuccess() {
                                                        getApplyList();
                                                }

                                                @Override
                                                public void onError(int code,
                                                    String desc) {
                                                        ImManager.getInstance().handleErrorMsg(code,desc);
                                                }
                                        });
                        }
                });
                recyclerView.setAdapter(mAdapter);
        }

        @Override
        public void initData() {
                // Runs after initView, so mAdapter and recyclerView already exist when the fetch
                // callback uses them.
                getApplyList();
        }

        /**
         * Fetches all applications in one call, and the result either shows the empty placeholder
         * or replaces the adapter's data.
         */
        private void getApplyList(){
                V2TIMManager.getGroupManager().getGroupApplicationList(
                        new V2TIMValueCallback<V2TIMGroupApplicationResult>() {
                                @Override
                                public void onSuccess(V2TIMGroupApplicationResult v2TIMGroupApplicationResult) {
                                        // A null or empty list shows the placeholder image and
                                        // text inside the list instead of rows.
                                        if(UiTools.checkListNull(v2TIMGroupApplicationResult.getGroupApplicationList())){
                                                UiTools.showEmptyView(mAdapter,recyclerView,R.mipmap.img_none_data,"暂无申请",null);
                                        }else {
                                                // Clearing first makes each refresh replace the rows
                                                // instead of appending duplicates of applications
                                                // already shown.
                                                mAdapter.getData().clear();
                                                mAdapter.addData(v2TIMGroupApplicationResult.getGroupApplicationList());
                                        }
                                }

                                @Override
                                public void onError(int code, String desc) {
                                        ImManager.getInstance().handleErrorMsg(code,desc);
                                }
                        });
        }

        @Override
        public int getInflateResource() {
                return R.layout.group_list_activity;
        }

        /**
         * Implemented inside initView; agree and refuse each receive the application from the row
         * that was tapped.
         */
        public interface IGroupApplyListener {

        void refuse(V2TIMGroupApplication application);

        void agree(V2TIMGroupApplication application);
}
}
