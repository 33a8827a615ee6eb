/*
 * Binds goods rows for one review-status tab; the status code given to the constructor decides the
 * status badge and which action panel a row shows. convert first hides every optional panel, then
 * reveals the pin badge, status image and actions that apply. Finally it fills in the title,
 * price, sales, stock, cart count and creation time. Rows from dealer shops get the status badge
 * but no action panel.
 */
package com.lanvomex.mmplanet.goods.manager;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.response.GoodsManagerListResponse;
import com.lanvomex.mmplanet.utils.DateUtils;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;

/**
 * description 商品管理 adapter
 */
public class GoodsManagerAdapter extends BaseQuickAdapter<GoodsManagerListResponse.ListBean, BaseViewHolder> {

    /**
     * Fixed for the adapter's life, so one adapter serves exactly one tab.
     */
    private int type;//状态（1：待审核；2：通过；3：驳回）

    public GoodsManagerAdapter(int type) {
        super(R.layout.adapter_item_goods_manager);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsManagerListResponse.ListBean item) {
        ImageView ivGoodsImage = helper.getView(R.id.iv_goods_image);//商品图片
        ImageView ivTop = helper.getView(R.id.iv_top);//置顶
        ImageView ivGoodsStatus = helper.getView(R.id.iv_goods_status);//商品状态
        ImageView ivGoodsBg = helper.getView(R.id.iv_goods_bg);//状态遮罩背景
        ConstraintLayout clAudit = helper.getView(R.id.cl_audit);//审核中
        ConstraintLayout clReject = helper.getView(R.id.cl_reject);//已驳回（联系客服+修改商品）
        LinearLayout llSuccess = helper.getView(R.id.ll_success);//（下架+置顶+修改商品）

        // Rows are recycled, so every optional view is hidden first; otherwise a panel shown for
        // an earlier item would stay visible on the next item bound to that view.
        clAudit.setVisibility(View.GONE);
        clReject.setVisibility(View.GONE);
        ivTop.setVisibility(View.GONE);
        llSuccess.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(item.getSmallImage())) {
            GlideUtils.loadRoundImage(item.getSmallImage(), ivGoodsImage, 16);
        } else {
            GlideUtils.loadRoundImage(R.mipmap.icon_logo, ivGoodsImage, 16);
        }

        // Only an isTop value of 1 shows the pinned badge; any other value leaves it hidden.
        if (item.getIsTop() == 1) {
            ivTop.setVisibility(View.VISIBLE);
        }

        boolean isSalesman = "DEALER".equals(item.getShopType());//经销商账号不显示操作按钮
        // The status mask is shown by default; only an approved item whose status is UP hides it.
        ivGoodsBg.setVisibility(View.VISIBLE);
        switch (type) {
            case 1://待审核
                ivGoodsStatus.setImageResource(R.mipmap.icon_goods_audit);//待审核
                if (!isSalesman) {
                    clAudit.setVisibility(View.VISIBLE);
                }
                break;
            case 2://已通过
                // The pin button label follows the current pin state, so a pinned item offers to
                // unpin.
                helper.setText(R.id.tv_cancel_topping, item.getIsTop() == 1 ? "取消置顶" : "置顶");
                switch (item.getStatus()) {
                    case "UP"://已上架，按钮显示下架
                        ivGoodsBg.setVisibility(View.GONE);
                        // Resource 0 clears the status image, so goods on sale show no badge.
                        ivGoodsStatus.setImageResource(0);
                        helper.setText(R.id.tv_put, "下架");
                        break;
                    case "DOWN"://已下架，按钮显示上架
                        helper.setText(R.id.tv_put, "上架");
                        ivGoodsStatus.setImageResource(R.mipmap.icon_goods_move);
                        break;
                    case "INIT"://待上架
                        ivGoodsStatus.setImageResource(R.mipmap.icon_goods_up);//待上架
                        helper.setText(R.id.tv_put, "上架");
                        break;
                    // Any other status leaves the mask, the status image and the put button text
                    // as they are.
                    default:
                        break;
                }
                if (!isSalesman) {
                    llSuccess.setVisibility(View.VISIBLE);
                }
                break;
            case 3://已驳回
                ivGoodsStatus.setImageResource(R.mipmap.icon_goods_reject);
                if (!isSalesman) {
                    clReject.setVisibility(View.VISIBLE);
                    // The reject reason is written only when the reject panel is shown.
                    helper.setText(R.id.tv_error_tips, UiTools.getText(item.getRejectReason()));
                }
                break;
        }

        // Sales, stock and cart counts are joined to their labels as they come; the price goes
        // through keepTwoDecimal and the creation time through DateUtils.convertTime.
        helper.setText(R.id.tv_goods_name, UiTools.getText(item.getTitle()))//商品标题
                .setText(R.id.tv_goods_price, "¥" + UiTools.keepTwoDecimal(item.getMinSellingPrice()))//商品价格
                .setText(R.id.tv_goods_sales, "总销量：" + item.getSaleNumber())//商品总销量
                .setText(R.id.tv_goods_stock, "库存：" + item.getTotalStock())//商品总库存
                .setText(R.id.tv_goods_num, "加购：" + item.getPurchaseNumber())//商品加购
                .setText(R.id.tv_goods_time, "添加时间：" + DateUtils.convertTime(item.getCreateTime()));//添加时间

    }
}
