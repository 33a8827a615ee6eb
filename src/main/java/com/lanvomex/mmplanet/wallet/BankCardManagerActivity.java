/*
 * Lists the user's bound bank cards and lets them add or unbind cards. The list is fetched again
 * in every onResume, so a card added in AddBankCardActivity appears as soon as the user returns.
 * When the server returns no cards, the list is hidden and the add-card layout is shown; clicking
 * it opens AddBankCardActivity. A long press on a card opens a confirmation dialog; confirming
 * posts a delete request with that card's id and reloads the list on success.
 */
package com.lanvomex.mmplanet.wallet;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseIds;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.view.BaseActivity;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.request.AddCardRequest;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.MMToolBar;

import java.util.List;

/**
 * Acts as its own long-press listener so the adapter can hand the pressed item's position back to
 * this activity.
 */
public class BankCardManagerActivity extends BaseActivity implements OnItemLongClickListener {
    RecyclerView rlList;
    BankCardManagerAdapter mAdapter;
    LinearLayout llAddCard;
    MMToolBar toolBar;
    @Override
    public void initView() {
        toolBar = findViewById(R.id.tool_bar);
        toolBar.setTitle("绑定银行卡");
        rlList = findViewById(R.id.rl_list);
        llAddCard = findViewById(R.id.ll_add_card);
        rlList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BankCardManagerAdapter();
        rlList.setAdapter(mAdapter);
        mAdapter.setOnItemLongClickListener(this);
    }

    /**
     * Reloading here, not in initView, picks up changes made on other screens each time this one
     * returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestCardList();
    }

    /**
     * Posts an empty BaseRequest to the card-list endpoint; the response data is a list of
     * AddCardRequest objects, reused here as the card model.
     */
    private void requestCardList() {
        BaseRequest baseRequest = new BaseRequest();
        ReqBody reqBody = new ReqBody("/app/pay/payCard/V1.0/list", baseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<List<AddCardRequest>>>() {
            @Override
            public void onError(int code, String message) {
                Toaster.getInstance().showToast(message);
            }

            @Override
            public void onSuccess(BaseResponse<List<AddCardRequest>> response) {
                // The response can arrive after the user has left, so views are not touched once
                // the activity is finishing.
                if (isFinishing()) {
                    return;
                }
                List<AddCardRequest> data = response.getData();
                // An empty result switches to the add-card prompt without clearing the adapter,
                // which does not matter while the list is hidden.
                if (UiTools.checkListNull(data)) {
                    llAddCard.setVisibility(View.VISIBLE);
                    rlList.setVisibility(View.GONE);
                } else {
                    llAddCard.setVisibility(View.GONE);
                    rlList.setVisibility(View.VISIBLE);
                    mAdapter.setNewInstance(data);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.ll_add_card) {
            startNewActivity(AddBankCardActivity.class);
        }
    }

    /**
     * Reads the pressed card from the adapter's data at the given position and asks for
     * confirmation before any request is made.
     */
    @Override
    public boolean onItemLongClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        AddCardRequest s = (AddCardRequest) adapter.getData().get(position);
        showDelCardDialog(s);
        // Returning false leaves the long press unconsumed.
        return false;
    }


    /**
     * Uses the sur_unbind and cancel strings for the two buttons; the negative button only closes
     * the dialog.
     */
    private void showDelCardDialog(AddCardRequest request) {
        UiTools.showAlertDialog(this, "解除绑定提醒", "确认解除绑定此银行卡吗？",
                R.string.sur_unbind, R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delCardRequest(request);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, false);
    }

    private void delCardRequest(AddCardRequest request) {
        // The delete request sends the card's id wrapped as a one-element array in BaseIds.
        BaseRequest baseRequest = new BaseRequest(new BaseIds(new String[]{request.getId()}));
        ReqBody reqBody = new ReqBody("/app/pay/payCard/V1.0/del", baseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onError(int code, String message) {
                Toaster.getInstance().showToast(message);
            }

            @Override
            public void onSuccess(BaseResponse<String> response) {
                if (isFinishing()) {
                    return;
                }
                // After a delete the whole list is fetched again; if that was the last card, the
                // empty-list branch shows the add-card prompt.
                requestCardList();
            }
        });
    }

    @Override
    public int getInflateResource() {
        return R.layout.activity_bank_card_manager;
    }

    @Override
    public void initData() {

    }
}
