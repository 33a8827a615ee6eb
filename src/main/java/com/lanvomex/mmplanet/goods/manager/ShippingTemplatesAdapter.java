/*
 * Renders every shipping option with a single row layout whose sections are switched by type. The
 * free entry and server templates share a name row with a check icon, and templates also show the
 * arrow the activity listens to for editing. The unified entry shows its own check icon and two
 * edit texts for the first and renewal charges. Edits to those charges are written straight into
 * the bound entry, which the activity's save step then validates.
 */
package com.lanvomex.mmplanet.goods.manager;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.ShippingTemplatesInfo;
import com.lanvomex.mmplanet.utils.UiTools;

import org.jetbrains.annotations.NotNull;

public class ShippingTemplatesAdapter extends BaseQuickAdapter<ShippingTemplatesInfo, BaseViewHolder> {

    public ShippingTemplatesAdapter(){
        super(R.layout.adapter_item_shipping_templates);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, ShippingTemplatesInfo shippingTemplatesInfo) {
        ImageView ivCheck = helper.getView(R.id.iv_check);
        // All three sections start hidden because a holder bound earlier to another type may still
        // show its own section; each branch then shows only its own.
        helper.getView(R.id.ll_common).setVisibility(View.GONE);
        helper.getView(R.id.ll_unified_express).setVisibility(View.GONE);
        helper.getView(R.id.iv_right).setVisibility(View.GONE);
        ImageView ivFirstChargeCheck = helper.getView(R.id.iv_first_charge_check);

        if("FREE".equals(shippingTemplatesInfo.getType())){
            helper.setText(R.id.tv_name, UiTools.getText(shippingTemplatesInfo.getName()));
            helper.getView(R.id.ll_common).setVisibility(View.VISIBLE);
            ivCheck.setImageResource(shippingTemplatesInfo.isCheck()?R.mipmap.icon_checkbox_selected:R.mipmap.icon_checkbox_un_selected);
        } else if("UNIFIED".equals(shippingTemplatesInfo.getType())){
            helper.getView(R.id.ll_unified_express).setVisibility(View.VISIBLE);
            ivFirstChargeCheck.setImageResource(shippingTemplatesInfo.isCheck()?R.mipmap.icon_checkbox_selected:R.mipmap.icon_checkbox_un_selected);
            EditText etPrice = helper.getView(R.id.et_price);
            EditText etRenewChargePrice = helper.getView(R.id.et_renew_charge_price);
            // Watchers are kept in tags keyed by each field's id. Removing the previous bind's
            // watcher before setText stops setText from firing it and copying these charges into
            // the entry bound before.
            etPrice.removeTextChangedListener((TextWatcher) etPrice.getTag(R.id.et_price));
            etRenewChargePrice.removeTextChangedListener((TextWatcher) etRenewChargePrice.getTag(R.id.et_renew_charge_price));
            helper.setText(R.id.et_price, UiTools.getText(shippingTemplatesInfo.getFirstCharge()))
                    .setText(R.id.et_renew_charge_price,UiTools.getText(shippingTemplatesInfo.getRenewCharge()));

            // Captures this bind's entry, so later typing stores the raw text as its first charge;
            // an emptied field stores an empty string, which saveInfo rejects for the unified
            // option.
            TextWatcher priceWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    shippingTemplatesInfo.setFirstCharge(s.toString());
                }
            };
            etPrice.addTextChangedListener(priceWatcher);
            etPrice.setTag(R.id.et_price, priceWatcher);

            // Stores the renewal charge the same way; saveInfo does not check this field.
            TextWatcher renewChargeWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    shippingTemplatesInfo.setRenewCharge(s.toString());
                }
            };
            etRenewChargePrice.addTextChangedListener(renewChargeWatcher);
            etRenewChargePrice.setTag(R.id.et_renew_charge_price, renewChargeWatcher);

        }else{
            helper.getView(R.id.ll_common).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_right).setVisibility(View.VISIBLE);
            ivCheck.setImageResource(shippingTemplatesInfo.isCheck()?R.mipmap.icon_checkbox_selected:R.mipmap.icon_checkbox_un_selected);
            helper.setText(R.id.tv_name,UiTools.getText(shippingTemplatesInfo.getName()));
        }
    }
}
