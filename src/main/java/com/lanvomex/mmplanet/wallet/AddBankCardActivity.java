/*
 * Lets the user enter a bank card number, its type and the phone number registered with the bank,
 * then binds the card through a POST request. A TextWatcher on the number field looks up the bank
 * as digits are typed and fills the type field through setCardType. The next button checks all
 * three fields, and when MCache reports that no payment password exists it first asks for one in a
 * dialog. submitCardInfo sends that password (or an empty string when one already exists), then
 * marks the password as set and closes the screen on success.
 */
package com.lanvomex.mmplanet.wallet;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.view.BaseActivity;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.request.AddCardRequest;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.utils.BankCardUtils;
import com.lanvomex.mmplanet.utils.MCache;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.MMToolBar;
import com.lanvomex.mmplanet.widget.dialog.PayPassWordDialog;

public class AddBankCardActivity extends BaseActivity {
    EditText etCardNo;
    EditText etCardType;
    EditText etPhone;
    MMToolBar toolBar;
    @Override
    public void initView() {
        toolBar = findViewById(R.id.tool_bar);
        toolBar.setTitle("填写银行卡信息");
        etCardNo = findViewById(R.id.et_card_no);
        etCardType = findViewById(R.id.et_card_type);
        etPhone = findViewById(R.id.et_phone);

        etCardNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The trimmed number is stored in cardNum on every edit, so each keystroke
                // re-evaluates which lookup applies.
                cardNum = etCardNo.getText().toString().trim();
                // The lookup runs only at exactly 6 digits, exactly 8 digits, or more than 15
                // digits; any other length leaves the type field as it is.
                if (cardNum.length() == 6) {
                    //现在可以判断银行了
                    String nameOfBank = BankCardUtils.getNameOfBank(cardNum);
                    setCardType(nameOfBank);
                } else if (cardNum.length() == 8) {
                    String nameOfBank = BankCardUtils.getNameOfBank(cardNum);
                    if (!TextUtils.isEmpty(nameOfBank)) {
                        setCardType(nameOfBank);
                    }
                } else if (cardNum.length() > 15) {
                    String detailNameOfBank = BankCardUtils.getDetailNameOfBank(cardNum);
                    if (!TextUtils.isEmpty(detailNameOfBank)) {
                        setCardType(detailNameOfBank);
                    }
                }
            }
        });
    }

    String cardNum;
    /**
     * Keeps only the text before the first "·" in the looked-up name, so a name shaped "A·B" fills
     * the type field with "A" and a name without the separator is used whole.
     */
    private void setCardType(String nameOfBank) {
        String type;
        if (nameOfBank.indexOf("·") != -1) {
            type = nameOfBank.substring(0, nameOfBank.indexOf("·"));
        } else {
            type = nameOfBank;
        }
        etCardType.setText(type);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.tv_next) {
            hideKeyboard();
            String cardNo = etCardNo.getText().toString().trim();
            String cardType = etCardType.getText().toString().trim();
            String phone = etPhone.getText().toString().trim();

            // Checks run in order and stop at the first failure with a toast: the number must be
            // 16 to 19 characters, the type must not be empty, and the phone must be exactly 11
            // characters.
            if (cardNo.length() < 16  || cardNo.length() > 19) {
                showToast("请输入正确的银行卡号");
                return;
            }
            if (UiTools.isEmpty(cardType)) {
                showToast("请输入银行卡类型");
                return;
            }
            if (UiTools.isEmpty(phone) || phone.length() != 11) {
                showToast("请输入正确的银行预留手机号");
                return;
            }
            // Without a stored payment password the card is submitted only from the dialog's
            // confirm callback with the new password; cancelling the dialog does nothing, so no
            // request is sent.
            if (!MCache.hasPayPassword()) {
                showPayPassWord(cardNo, cardType, phone);
            } else {
                submitCardInfo(cardNo, cardType, phone, "");
            }
        }
    }

    public void showPayPassWord(String cardNo, String cardType, String phone) {
        new PayPassWordDialog.Builder(AddBankCardActivity.this, "请设置支付密码")
                .setListener(new PayPassWordDialog.OnListener() {
                    @Override
                    public void onConfirm(String payPassWord) {
                        submitCardInfo(cardNo, cardType, phone, payPassWord);
                    }

                    @Override
                    public void onCancel(Dialog dialog) {

                    }
                }).show();
    }

    /**
     * Builds an AddCardRequest wrapped in a BaseRequest and posts it to the card-add endpoint;
     * errors are shown as a toast and the screen stays open so the user can retry.
     */
    private void submitCardInfo(String cardNo, String cardType, String phone, String payPaw) {
        AddCardRequest cardRequest = new AddCardRequest(true, cardType, cardNo, payPaw, phone);
        BaseRequest<AddCardRequest> request = new BaseRequest<>(cardRequest);
        ReqBody reqBody = new ReqBody("/app/pay/payCard/V1.0/add", request, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<String>>() {

            @Override
            public void onError(int code, String message) {
                Toaster.getInstance().showToast(message);
            }

            @Override
            public void onSuccess(BaseResponse<String> response) {
                // A successful bind is taken to mean a payment password now exists, so the next
                // card added skips the password dialog.
                MCache.setPayPassWord(true);
                finish();
            }
        });
    }

    @Override
    public int getInflateResource() {
        return R.layout.activity_add_bank_card;
    }

    @Override
    public void initData() {

    }
}
