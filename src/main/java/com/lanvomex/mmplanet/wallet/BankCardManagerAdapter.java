/*
 * Binds each AddCardRequest to a row showing the card's last four digits and its bank name.
 */
package com.lanvomex.mmplanet.wallet;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.request.AddCardRequest;
import com.lanvomex.mmplanet.utils.UiTools;

public class BankCardManagerAdapter extends BaseQuickAdapter<AddCardRequest, BaseViewHolder> {
    public BankCardManagerAdapter() {
        super(R.layout.adapter_item_bank_card_manager);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, AddCardRequest cardRequest ) {
        String cardNumber = cardRequest.getCardNumber();
        // Null, empty or shorter-than-4 numbers leave the number view untouched; a 16-digit number
        // shows only its final 4 characters.
        if (!UiTools.isEmpty(cardNumber) && cardNumber.length() >= 4) {
            baseViewHolder.setText(R.id.tv_card_no, cardNumber.substring(cardNumber.length() - 4));
        }
        baseViewHolder.setText(R.id.tv_card_name, UiTools.getText(cardRequest.getBankName()));
    }

}
