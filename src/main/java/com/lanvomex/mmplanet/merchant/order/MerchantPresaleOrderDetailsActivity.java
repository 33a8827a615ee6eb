/*
 * Shows one presale order's goods header above a five-tab pager of order-status pages for that
 * order. launch serializes the list bean to JSON and puts it in the intent together with the
 * starting tab index and the order type. initView reads these back, fills the header, builds one
 * fragment per tab from the bean's sku and order ids, and binds the tabs and pager through one
 * adapter. tabList and mFragments must be filled in the same order, because the adapter uses one
 * position to read a title from the first and a page from the second.
 */
package com.lanvomex.mmplanet.merchant.order;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanvomex.framework.view.BaseActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.response.MerchantOrderListResponse;
import com.lanvomex.mmplanet.utils.GsonUtils;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 预售订单详情
 */
public class MerchantPresaleOrderDetailsActivity extends BaseActivity {
    private String orderType;

    /**
     * 页面跳转
     *
     * @param context context
     * @param type    0待付款1待发货2待收货3完 成4售后
     * @param bean    订单数据
     * @param orderType 订单类型
     */
    public static void launch(Context context, int type, MerchantOrderListResponse.ListBean bean, String orderType) {
        // The bean travels as a JSON string made by GsonUtils.gson(), and initView parses it back
        // with a TypeToken for the same ListBean type.
        Intent intent = new Intent(context, MerchantPresaleOrderDetailsActivity.class);
        intent.putExtra("intent_type", type);
        intent.putExtra("intent_content", orderType);
        intent.putExtra("intent_beans", GsonUtils.gson().toJson(bean));
        context.startActivity(intent);
    }

    @Override
    public int getInflateResource() {
        return R.layout.activity_merchant_presale_order_details;
    }

    @Override
    public void initView() {
        // A missing extra defaults to 0, the first tab, so callers that omit the type open on 待付款.
        int position = getIntent().getIntExtra("intent_type", 0);
        String intentContent = getIntent().getStringExtra("intent_beans");
        orderType = getIntent().getStringExtra("intent_content");
        // With no bean JSON, or JSON that parses to null, nothing is built: the header, tabs and
        // pager stay as inflated, but the page still opens.
        if (UiTools.isEmpty(intentContent)) {
            return;
        }
        MerchantOrderListResponse.ListBean bean = GsonUtils.gson().fromJson(intentContent, new TypeToken<MerchantOrderListResponse.ListBean>() {
        }.getType());
        if (bean == null) {
            return;
        }
        initGoodsInfo(bean);

        // Five titles at indices 0 to 4 match the type values documented on launch and the status
        // keys given to the fragments below, in the same order.
        tabList.add("待付款");
        tabList.add("待发货");
        tabList.add("待收货");
        tabList.add("完成");
        tabList.add("售后");
        mFragments = new ArrayList<>();
        // Each page gets its own status key plus the same sku id, order id and order type, so all
        // five pages refer to this one order.
        mFragments.add(new MyAllMerchantOrderFragment().newInstance("waitPay",bean.getSkuId(), bean.getOrderId(),orderType));
        mFragments.add(new MyAllMerchantOrderFragment().newInstance("waitSend",bean.getSkuId(), bean.getOrderId(),orderType));
        mFragments.add(new MyAllMerchantOrderFragment().newInstance("waitReceive",bean.getSkuId(), bean.getOrderId(),orderType));
        mFragments.add(new MyAllMerchantOrderFragment().newInstance("comment",bean.getSkuId(), bean.getOrderId(),orderType));
        mFragments.add(new MyAllMerchantOrderFragment().newInstance("afterSale",bean.getSkuId(), bean.getOrderId(),orderType));
        TabLayout tabLayout = findViewById(R.id.tab_layout);  //获取控件
        // 监听事件
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.e("aa", "onTabSelected");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        ViewPager pager = findViewById(R.id.viewPager);
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps off-screen pages at STARTED, so only the
        // visible tab's fragment reaches onResume.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                // The count comes from tabList while getItem reads mFragments. Both hold five
                // entries, and adding to one list without the other would make getItem throw for
                // the missing index.
                return tabList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabList.get(position);
            }
        };

        pager.setAdapter(adapter);
        // setupWithViewPager creates the tabs from the adapter's page titles, replacing any tabs
        // already in the layout.
        tabLayout.setupWithViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Tab 0 is the pager's default, so only a nonzero type needs a jump; for example, type 2
        // selects 待收货.
        if (position != 0) {
            pager.setCurrentItem(position);
        }
    }

    /**
     * The title goes through UiTools.getText and the price through UiTools.keepTwoDecimal behind a
     * ￥ sign. The image is drawn with corner radius 8 and falls back to the app logo when the
     * image string is null or empty.
     */
    private void initGoodsInfo(MerchantOrderListResponse.ListBean bean) {
        ImageView ivGoodsPic = findViewById(R.id.iv_goods_pic);
        TextView tvGoodsName = findViewById(R.id.tv_goods_name);
        TextView tvGoodsPrice = findViewById(R.id.tv_goods_price);
        tvGoodsName.setText(UiTools.getText(bean.getTitle()));
        tvGoodsPrice.setText("￥" + UiTools.keepTwoDecimal(bean.getPrice()));
        if (!TextUtils.isEmpty(bean.getImage())) {
            GlideUtils.loadRoundImage(bean.getImage(), ivGoodsPic, 8);
        } else {
            GlideUtils.loadRoundImage(R.mipmap.icon_logo, ivGoodsPic, 8);
        }
    }

    List<String> tabList = new ArrayList<>();
    private List<Fragment> mFragments;

    @Override
    public void initData() {
    }
}
