/*
 * Shows one editable row per product SKU holding weight, price, original price, cost price, stock,
 * restriction number and a second code field, and writes each edit straight back into the bound
 * SKU bean. Each bind removes the watchers left on the row's edit texts, fills the fields from the
 * bean, then attaches new watchers that capture that bean, so typed values live in the adapter's
 * data list. Up and down arrow icons follow whether the row is first or last, and a flag from the
 * constructor shows or hides the second code field.
 */
package com.lanvomex.mmplanet.goods.manager;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.response.GoodsDetailsResponse;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;

import org.jetbrains.annotations.NotNull;

public class SetPriceAndInventoryAdapter extends BaseQuickAdapter<GoodsDetailsResponse.SkuListBean, BaseViewHolder> {

    /**
     * Set once in the constructor; true shows the et_big_saas_no section and its divider, false
     * hides both.
     */
    boolean isSell;

    public SetPriceAndInventoryAdapter( boolean goodType){
        super(R.layout.adapter_item_set_price_and_inventory);
        this.isSell = goodType;

    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, GoodsDetailsResponse.SkuListBean item) {
        // getItemPosition looks the bean up in the data list, so this is its index there;
        // itemCount is the last valid index, not the size.
        int adapterPosition = getItemPosition(item);
        int itemCount = getData().size()-1;
        ImageView ivUp = helper.getView(R.id.iv_up);
        ImageView ivDown = helper.getView(R.id.iv_down);
        // With three SKUs, index 0 gets the _no up icon and the plain down icon, index 1 gets both
        // plain icons, and index 2 gets the plain up icon and the _no down icon. With one SKU,
        // index 0 equals itemCount 0, so both _no icons are used.
        if(adapterPosition ==0){
            if(adapterPosition == itemCount){
                ivUp.setImageResource(R.mipmap.icon_good_up_no);
                ivDown.setImageResource(R.mipmap.icon_good_down_no);
            }else{
                ivUp.setImageResource(R.mipmap.icon_good_up_no);
                ivDown.setImageResource(R.mipmap.icon_good_down);
            }
        } else if(adapterPosition == itemCount){
            ivUp.setImageResource(R.mipmap.icon_good_up);
            ivDown.setImageResource(R.mipmap.icon_good_down_no);
        }else {
            ivUp.setImageResource(R.mipmap.icon_good_up);
            ivDown.setImageResource(R.mipmap.icon_good_down);
        }
        // Watchers must come off before the setText calls below; otherwise filling in this bean's
        // values would fire the previous bind's watchers and copy them into the bean bound before.
        clearWatcher(helper.getView(R.id.et_weight));
        clearWatcher(helper.getView(R.id.et_price));
        clearWatcher(helper.getView(R.id.et_original_price));
        clearWatcher(helper.getView(R.id.et_cost_price));
        clearWatcher(helper.getView(R.id.et_stock));
        clearWatcher(helper.getView(R.id.et_big_saas_no));
        clearWatcher(helper.getView(R.id.et_restriction_num));
        // tv_goods_code is filled here but gets no watcher below, so it only displays the bean's
        // code.
        helper.setText(R.id.tv_spec_desc,UiTools.getText(item.getSpecDesc()))
                .setText(R.id.et_weight, UiTools.getText(item.getWeight()))
                .setText(R.id.et_price,UiTools.getText(item.getPrice()))
                .setText(R.id.et_original_price,UiTools.getText(item.getOriginalPrice()))
                .setText(R.id.et_cost_price,UiTools.getText(item.getCostPrice()))
                .setText(R.id.et_stock,UiTools.getText(item.getStock()))
                .setText(R.id.et_big_saas_no,UiTools.getText(item.getdSaasNo()))
                .setText(R.id.et_restriction_num,UiTools.getText(item.getRestrictionNumText()))
                .setText(R.id.tv_goods_code,UiTools.getText(item.getSaasNo()))
        ;

        ImageView ivThumbnail = helper.getView(R.id.iv_thumbnail);
        ImageView ivIsPurchase = helper.getView(R.id.iv_is_purchase);
        EditText etWeight = helper.getView(R.id.et_weight);
        EditText etPrice = helper.getView(R.id.et_price);
        EditText etOriginalPrice = helper.getView(R.id.et_original_price);
        EditText etCostPrice = helper.getView(R.id.et_cost_price);
        EditText etStock = helper.getView(R.id.et_stock);
        EditText etBigSaasNo = helper.getView(R.id.et_big_saas_no);
        EditText etRestrictionNum = helper.getView(R.id.et_restriction_num);
        // Only the value 1 selects the switch icon; every other value shows the normal one.
        if(item.getIsPurchase()==1){
            ivIsPurchase.setImageResource(R.mipmap.icon_switch_selected);
        }else{
            ivIsPurchase.setImageResource(R.mipmap.icon_switch_normal);
        }

        // A null or empty image string shows the add-picture placeholder instead of loading;
        // otherwise the image loads through GlideUtils with 15 passed as its rounding argument.
        if(!TextUtils.isEmpty(item.getImages())){
            GlideUtils.loadRoundImage(item.getImages(),ivThumbnail,15);
        }else{
            ivThumbnail.setImageResource(R.mipmap.icon_add_pic);
        }
        // Both views follow the same flag, so the section and its separator appear or disappear
        // together.
        helper.getView(R.id.view_big_saas_no).setVisibility(isSell?View.VISIBLE:View.GONE);
        helper.getView(R.id.ll_big_saas_no).setVisibility(isSell?View.VISIBLE:View.GONE);
        // Each watcher captures this bind's item and acts only in afterTextChanged, storing the
        // whole field text as a string; the bean never receives a parsed number, and an emptied
        // field stores an empty string.
        addWatcher(etBigSaasNo, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                item.setdSaasNo(s.toString());
            }
        });
        addWatcher(etWeight, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                item.setWeight(s.toString());
            }
        });
        addWatcher(etPrice, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                item.setPrice(s.toString());
            }
        });
        addWatcher(etOriginalPrice, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                item.setOriginalPrice(s.toString());
            }
        });
        addWatcher(etCostPrice, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                item.setCostPrice(s.toString());
            }
        });
        addWatcher(etStock, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                item.setStock(s.toString());
            }
        });
        // Restriction edits go to the text form of the field, the same property whose getter
        // filled the field above.
        addWatcher(etRestrictionNum, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                item.setRestrictionNumText(s.toString());
            }
        });
    }

    /**
     * Reads back the watcher that addWatcher stored under the view's own id. On a row's first bind
     * the tag is not a TextWatcher, so nothing is removed.
     */
    private static void clearWatcher(EditText et) {
        Object old = et.getTag(et.getId());
        if (old instanceof TextWatcher) {
            et.removeTextChangedListener((TextWatcher) old);
        }
    }

    /**
     * The view's id serves as the tag key, which View.setTag accepts because it is an app resource
     * id. clearWatcher must read the same key on the next bind, so the two methods have to agree
     * on it.
     */
    private static void addWatcher(EditText et, TextWatcher watcher) {
        et.addTextChangedListener(watcher);
        et.setTag(et.getId(), watcher);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position has its own view type, so a holder is only reused for the same position.
        // Each bind removes the row's earlier watchers before adding new ones.
        return position;
    }
}
