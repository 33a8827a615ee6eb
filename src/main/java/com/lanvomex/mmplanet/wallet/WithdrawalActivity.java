/*
 * Lets the user withdraw up to the balance passed in through launch. The amount field is prefilled
 * with that balance, and a watcher on the field cuts any second dot or third decimal and shows an
 * error tip when the amount is above the balance. Each onResume reloads the card list and picks
 * the first card flagged as default, showing its bank name and last four digits, or a placeholder
 * label when there is none. Tapping withdraw runs the checks in submitInfo, then opens a
 * pay-password dialog, then sends the withdraw POST, which closes the screen on success.
 */
package com.lanvomex.mmplanet.wallet;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.view.BaseActivity;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.request.AddWithdrawalRequest;
import com.lanvomex.mmplanet.bean.response.CardInfoResponse;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.MMToolBar;
import com.lanvomex.mmplanet.widget.dialog.PayPassWordDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class WithdrawalActivity extends BaseActivity {

    MMToolBar toolBar;
    EditText etPrice;
    TextView tvErrorTips;

    TextView tvCard;
    /**
     * Starts as an empty object and is set to null when no default card is found; none of its
     * fields are sent with the withdraw request.
     */
    CardInfoResponse cardInfoResponse = new CardInfoResponse();

    public static void launch(Context activity, double balance) {
        Intent intent = new Intent(activity, WithdrawalActivity.class);
        // The balance travels under the key intent_count, which initView reads back with 0 as the
        // default.
        intent.putExtra("intent_count", balance);
        activity.startActivity(intent);
    }

    /**
     * The available balance; every amount check in this screen compares against it.
     */
    double price;

    @Override
    public void initView() {
        toolBar = (MMToolBar) findViewById(R.id.tool_bar);
        toolBar.setTitle("提现");
        price = getIntent().getDoubleExtra("intent_count", 0);
        etPrice = (EditText) findViewById(R.id.et_price);
        tvErrorTips = (TextView) findViewById(R.id.tv_error_tips);
        tvCard = (TextView) findViewById(R.id.tv_card);
        // The field is filled before the watcher is attached, so this first fill skips the checks.
        etPrice.setText(UiTools.keepTwoDecimal(price));
        etPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 删除"."后面超过2位后的数据
                if (s.length() == 1 && s.toString().equals(".")) {
                    // A lone dot is cleared; this setText runs afterTextChanged again with empty
                    // text.
                    etPrice.setText("");
                }
                if (s.length() > 1) {

                    // Looks for a second dot after the first one; if it finds one, it drops the
                    // last character, so typing "1.2." becomes "1.2", and then moves the cursor to
                    // the end.
                    if (etPrice.getText().toString().indexOf(".") >= 0 && etPrice.getText().toString().indexOf(".", etPrice.getText().toString().indexOf(".") + 1) > 0) {
                        etPrice.setText(etPrice.getText().toString().substring(0, etPrice.getText().toString().length() - 1));
                        etPrice.setSelection(etPrice.getText().toString().length());
                    }
                }
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                // With no dot, or a dot at position 0, there are no decimals to trim, so only the
                // balance check runs; the tip shows when compareDecimal of the text against price
                // returns 1 or more.
                if (posDot <= 0) {
                    // price + "" turns the double into text, e.g. 50.0 becomes "50.0".
                    int compareResult = UiTools.compareDecimal(etPrice.getText().toString().trim(), price + "");
                    if (compareResult >= 1) {
                        tvErrorTips.setVisibility(View.VISIBLE);
                    } else {
                        tvErrorTips.setVisibility(View.INVISIBLE);
                    }
                    return;
                }
                // Counts the digits after the dot. For "3.456", posDot is 1 and 5-1-1 = 3 > 2, so
                // delete(4, 5) removes the "6", leaving "3.45". The delete runs this watcher again
                // on the shorter text.
                if (temp.length() - posDot - 1 > 2) {
                    s.delete(posDot + 3, posDot + 4);

                }
                // Reads the field again, so the comparison uses the text after any trimming above.
                int compareResult = UiTools.compareDecimal(etPrice.getText().toString().trim(), price + "");
                if (compareResult >= 1) {
                    tvErrorTips.setVisibility(View.VISIBLE);
                } else {
                    tvErrorTips.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public int getInflateResource() {
        return R.layout.activity_withdrawal;
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means that returning from BankCardManagerActivity, opened from
        // the card row, refreshes the card label.
        requestCardList();
    }

    /**
     * 获取银行卡列表
     */
    private void requestCardList() {
        BaseRequest req = new BaseRequest();
        ReqBody body = new ReqBody("/app/pay/payCard/V1.0/list", req, ReqBody.ReqType.REQ_POST);

        AppProxyFactory.getInstance().getHttpManager().request(body, new EntityCallback<BaseResponse<ArrayList<CardInfoResponse>>>() {
            @Override
            public void onError(int responseCode, String responseMsg) {
                Toaster.getInstance().showToast(responseMsg);
            }

            @Override
            public void onSuccess(BaseResponse<ArrayList<CardInfoResponse>> rsp) {

                if (isFinishing())
                    return;
                ArrayList<CardInfoResponse> data = rsp.getData();
                if (UiTools.checkListNull(data)) {
                    tvCard.setText("添加新卡提现");
                    // The placeholder text together with a null card is the no-card state;
                    // submitInfo checks the text, not the field.
                    cardInfoResponse = null;
                } else {
                    // Only cards flagged as default qualify; when several are flagged, the first
                    // one in server order is used.
                    List<CardInfoResponse> collect = data.stream().filter(card -> card.isDefaultCard())
                            .collect(Collectors.toList());
                    if (UiTools.checkListNull(collect)) {
                        tvCard.setText("添加新卡提现");
                        cardInfoResponse = null;
                    } else {
                        cardInfoResponse = collect.get(0);
                        String cardNumber = cardInfoResponse.getCardNumber();
                        String temp = "";
                        if (!UiTools.isEmpty(cardNumber)) {
                            // Only numbers longer than four characters get a suffix, e.g.
                            // "6222001234" shows "1234"; shorter or empty numbers leave empty
                            // parentheses after the bank name.
                            if (cardNumber.length() > 4) {
                                temp = cardNumber.substring(cardNumber.length() - 4);
                            }
                        }
                        tvCard.setText(cardInfoResponse.getBankName() + "(" + temp + ")");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_reflect:
                submitInfo();
                break;
            case R.id.tv_all:
                // Resets the field to the full balance with two decimals; the watcher then checks
                // it again.
                etPrice.setText(UiTools.keepTwoDecimal(price));
                break;
            case R.id.tv_card:
                startNewActivity(BankCardManagerActivity.class);
                break;
            default:
                break;
        }
    }

    private void submitInfo() {
        // The checks run in this order: card chosen, amount present, amount not above the balance,
        // balance positive, amount positive. The first check that fails shows a toast and stops
        // the submit.
        if ("添加新卡提现".equals(tvCard.getText().toString().trim())) {
            showToast("请选择提现的银行卡");
            return;
        }
        String trim = etPrice.getText().toString().trim();
        if (UiTools.isEmpty(trim)) {
            showToast("请输入提现的金额");
            return;
        }
        int compareResult = UiTools.compareDecimal(trim, price + "");
        if (compareResult >= 1) {
            showToast("输入金额超过可用余额");
            return;
        }
        if (price <= 0) {
            showToast("没有可提现的金额");
            return;
        }

        // BigDecimal parses the trimmed text, so an input such as "0.00" is rejected here even
        // though it is not empty.
        if (new BigDecimal(trim).doubleValue() <= 0) {
            showToast("提现的金额不能为0");
            return;
        }
        // The trimmed text is passed on unchanged and parsed again when the request is built.
        showPayPassWord(trim);
    }

    public void showPayPassWord(String money) {
        new PayPassWordDialog.Builder(this, "请输入支付密码")
                .setListener(new PayPassWordDialog.OnListener() {
                    @Override
                    public void onConfirm(String content) {
                        // Sends the amount together with the text confirmed in the dialog as the
                        // password; cancelling does nothing and leaves the screen as it is.
                        requestWithdrawal(money, content);
                    }

                    @Override
                    public void onCancel(Dialog mDialog) {

                    }
                }).show();
    }

    /**
     * 提现
     */
    private void requestWithdrawal(String money, String payPwd) {
        // The loading indicator is hidden on error, on success and in onDestroy.
        UiTools.showLoading(this, this);
        // The amount goes to the server as a double parsed from the entered text.
        AddWithdrawalRequest addWithdrawalRequest = new AddWithdrawalRequest(new BigDecimal(money).doubleValue(), payPwd);
        BaseRequest req = new BaseRequest(addWithdrawalRequest);
        ReqBody body = new ReqBody("/app/pay/payWithdraw/V1.0/add", req, ReqBody.ReqType.REQ_POST);

        AppProxyFactory.getInstance().getHttpManager().request(body, new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onError(int responseCode, String responseMsg) {
                Toaster.getInstance().showToast(responseMsg);
                UiTools.hideLoading(WithdrawalActivity.this);
            }

            @Override
            public void onSuccess(BaseResponse<String> rsp) {

                // If the activity is already finishing, this returns without hiding the loading
                // indicator; onDestroy hides it instead.
                if (isFinishing())
                    return;
                UiTools.hideLoading(WithdrawalActivity.this);
                showToast("申请成功");
                finish();

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides any loading indicator still showing, covering replies that arrive after the screen
        // has started to finish.
        UiTools.hideLoading(this);
    }
}
