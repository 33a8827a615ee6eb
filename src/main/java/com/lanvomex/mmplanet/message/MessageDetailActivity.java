/*
 * Shows a system notice passed in from the list, then asks the server for the same notice by id
 * and redraws the screen if data comes back. launch stores the notice in the intent, and initData
 * reads it back and shows it at once. show writes into the views found in initView, so initView
 * must have run before any call to show. show can run twice: once with the list copy and once with
 * the fetched detail.
 */
package com.lanvomex.mmplanet.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.ApiUrl;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.mmplanet.ParentActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.request.IdRequest;
import com.lanvomex.mmplanet.bean.response.NoticeMessageDetailResponse;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;

/**
 * 系统通知详情：先显示列表传来的通知，再按 id 取详情刷新。
 */
public class MessageDetailActivity extends ParentActivity {

    /**
     * Bound once in initView; written by show for both the list copy and the fetched detail.
     */
    private TextView mTitleTv;
    private TextView mDateTv;
    private TextView mContentTv;
    private ImageView mImageIv;

    /**
     * 通知以 Serializable 放在 "intent_bean"
     */
    public static void launch(Context context, NoticeMessageDetailResponse detail) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        // The key must match the one initData reads with getSerializableExtra.
        intent.putExtra("intent_bean", detail);
        context.startActivity(intent);
    }

    @Override
    public int getInflateResource() {
        return R.layout.message_detail_activity;
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("通知详情");
        mTitleTv = findViewById(R.id.tv_notice_title);
        mDateTv = findViewById(R.id.tv_notice_date);
        mContentTv = findViewById(R.id.tv_notice_content);
        mImageIv = findViewById(R.id.iv_notice_image);
    }

    @Override
    public void initData() {
        NoticeMessageDetailResponse detail = (NoticeMessageDetailResponse) getIntent().getSerializableExtra("intent_bean");
        // With no extra, nothing is shown and no request is sent, so the views keep their layout
        // defaults.
        if (detail == null) {
            return;
        }
        show(detail);
        // A null or empty id skips the request, and the list copy stays as the final content.
        if (!TextUtils.isEmpty(detail.getId())) {
            getDetail(detail.getId());
        }
    }

    private void getDetail(String id) {
        BaseRequest<IdRequest> request = new BaseRequest<>(new IdRequest(id));
        ReqBody body = new ReqBody(ApiUrl.NOTICE_DETAIL, request, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(body, new EntityCallback<BaseResponse<NoticeMessageDetailResponse>>() {
            @Override
            public void onError(int code, String message) {
                // 已显示列表里的内容，取详情失败时不打扰
            }

            @Override
            public void onSuccess(BaseResponse<NoticeMessageDetailResponse> response) {
                // A null data field keeps the list copy. The isFinishing check skips redrawing a
                // screen that is already closing when the response arrives.
                if (response.getData() != null && !isFinishing()) {
                    show(response.getData());
                }
            }
        });
    }

    private void show(NoticeMessageDetailResponse detail) {
        mTitleTv.setText(detail.getTitle());
        mDateTv.setText(detail.getCreateTime());
        mContentTv.setText(detail.getContent());
        // Visibility is set in both branches because show can run a second time. The fetched
        // detail may have an image when the list copy had none, or the reverse.
        if (TextUtils.isEmpty(detail.getImage())) {
            mImageIv.setVisibility(View.GONE);
        } else {
            mImageIv.setVisibility(View.VISIBLE);
            GlideUtils.load(detail.getImage(), mImageIv);
        }
    }
}
