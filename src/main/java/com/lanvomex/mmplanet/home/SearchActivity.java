/*
 * Product search screen for a shop. The content area swaps between SearchWordFragment (history and
 * hot keywords) and GoodsFragment (results). A typed word, or a word tapped in SearchWordFragment
 * through ISearchWordClickListener, goes through handleSearchWord. That method shows
 * GoodsFragment, searches within the shop id and reveals the sort bar. Sort tabs keep
 * ascending/descending state in fields and pass it to GoodsFragment.sortGoods. Back and tapping
 * the box return to the keyword list.
 */
package com.lanvomex.mmplanet.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanvomex.framework.utils.UiUtils;
import com.lanvomex.framework.view.BaseActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.HotWord;
import com.lanvomex.mmplanet.bean.request.SearchSortRequest;
import com.lanvomex.mmplanet.goods.GoodsFragment;
import com.lanvomex.mmplanet.utils.MCache;

public class SearchActivity extends BaseActivity {
    private String shopId;
    //排序按钮布局
    private ViewGroup mSortLayout;
    //sort 价格
    private ImageView mOrderIv;
    //sort 销量
    private ImageView mSalesIv;
    //搜索框
    private EditText mSearchEt;
    private GoodsFragment mGoodsFragment;
    private SearchWordFragment mSearchWordFragment;
    /**
     * Order sent by the "all" tab; its click sets this to DESC every time.
     */
    private SearchSortRequest.EOrder mCurrentOrder = SearchSortRequest.EOrder.ASC;
    /**
     * Next order the price tab sends. It flips after each send and resets to ASC when the sales
     * tab is tapped; mCurrentSales mirrors this for the sales tab.
     */
    private SearchSortRequest.EOrder mCurrentPrice = SearchSortRequest.EOrder.ASC;
    private SearchSortRequest.EOrder mCurrentSales = SearchSortRequest.EOrder.ASC;
    private ViewGroup mCurrentTab;

    @Override
    public void initView() {
        mOrderIv = (ImageView) findViewById(R.id.iv_order);
        mSalesIv = (ImageView) findViewById(R.id.iv_sales_volume);
        mSortLayout = (ViewGroup) findViewById(R.id.ll_sort);
        mSearchEt = (EditText) findViewById(R.id.et_search);
        shopId = getIntent().getStringExtra("intent_id");
        findViewById(R.id.fl_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentOrder = SearchSortRequest.EOrder.DESC;
                triggerSelected((ViewGroup) v, SearchSortRequest.ESort.SALE, mCurrentOrder);
            }
        });
        findViewById(R.id.fl_price).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace for the first tap with mCurrentPrice ASC: the icon becomes
                // icon_order_desc, ASC is sent to sortGoods, then the field becomes DESC. The
                // second tap therefore sends DESC and shows icon_order_asc. The sales arrow and
                // state are reset so only one tab shows a direction.
                boolean isOrderAsc = mCurrentPrice == SearchSortRequest.EOrder.ASC;
                mOrderIv.setImageResource(isOrderAsc ? R.mipmap.icon_order_desc : R.mipmap.icon_order_asc);
                mSalesIv.setImageResource(R.mipmap.icon_order_default);
                mCurrentSales = SearchSortRequest.EOrder.ASC;
                triggerSelected((ViewGroup) v, SearchSortRequest.ESort.PRICE, mCurrentPrice);
                mCurrentPrice = isOrderAsc ? SearchSortRequest.EOrder.DESC : SearchSortRequest.EOrder.ASC;
            }
        });
        findViewById(R.id.fl_sales_volume).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same scheme as the price tab, mirrored: resets the price arrow and state, sends
                // mCurrentSales, then flips it.
                boolean isOrderAsc = mCurrentSales == SearchSortRequest.EOrder.ASC;
                mSalesIv.setImageResource(isOrderAsc ? R.mipmap.icon_order_desc : R.mipmap.icon_order_asc);
                mOrderIv.setImageResource(R.mipmap.icon_order_default);
                mCurrentPrice = SearchSortRequest.EOrder.ASC;
                triggerSelected((ViewGroup) v, SearchSortRequest.ESort.SALE, mCurrentSales);
                mCurrentSales = isOrderAsc ? SearchSortRequest.EOrder.DESC : SearchSortRequest.EOrder.ASC;
            }
        });
        findViewById(R.id.fl_goods).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.fl_presale).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Simulates a tap on "all" so a tab starts out selected. mGoodsFragment is still null at
        // this point, so triggerSelected only updates the selection.
        findViewById(R.id.fl_all).performClick();
        mSearchWordFragment = new SearchWordFragment();
        mSearchWordFragment.setSearchWordClickListener(mSearchWordClickListener);
        mGoodsFragment = GoodsFragment.getInstance("", 0, shopId);
        // Starts on the keyword list; GoodsFragment is created above but attached only when a
        // search runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, mSearchWordFragment).commit();
        mSearchEt.setFocusable(true);
        mSearchEt.requestFocus();
        UiUtils.showKeyBoard();
    }

    /**
     * Moves the selected state from the previous tab to viewGroup, then asks GoodsFragment to
     * re-sort by the given sort and order.
     */
    private void triggerSelected(ViewGroup viewGroup, SearchSortRequest.ESort sort, SearchSortRequest.EOrder order) {
        if (mCurrentTab != null) {
            mCurrentTab.setSelected(false);
        }
        viewGroup.setSelected(true);
        mCurrentTab = viewGroup;
        if (mGoodsFragment != null) {
            mGoodsFragment.sortGoods(sort, order);
        }
    }

    @Override
    public int getInflateResource() {
        return R.layout.search_activity;
    }

    @Override
    public void initData() {

    }

    public static void launch(Context context, String shopId) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("intent_id", shopId);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.et_search:
                // Tapping the box while results are shown returns to the keyword list and hides
                // the sort bar.
                if (mGoodsFragment.isVisible()) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, mSearchWordFragment).commit();
                    mSortLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_back:
                UiUtils.showKeyBoard();
                // Back leaves the screen only from the keyword list; from results it first returns
                // to the keyword list.
                if (mSearchWordFragment.isVisible()) {
                    launchBack();
                } else {
                    getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, mSearchWordFragment).commit();
                    mSortLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_search:
                String word = mSearchEt.getText().toString().trim();
                // An empty word still runs a search with an empty keyword but is not stored. A
                // non-empty word is saved through MCache, and the HotWord that MCache returns is
                // put at the front of the fragment's history.
                HotWord searchWord = new HotWord("", word);
                if (!TextUtils.isEmpty(word)) {
                    searchWord = MCache.addSearchWord(word);
                    mSearchWordFragment.addHistoryWord(searchWord);
                }
                handleSearchWord(searchWord);
                break;
        }
    }

    /**
     * Shared by the search button and keyword taps. The box shows the keyword with the cursor at
     * its end, then GoodsFragment replaces the keyword list and searches that keyword in this
     * shop.
     */
    private void handleSearchWord(HotWord searchWord) {
        mSearchEt.setText(searchWord.getKeyword());
        mSearchEt.setSelection(searchWord.getKeyword().length());
        hideKeyboard();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, mGoodsFragment).commit();
        mGoodsFragment.searchGoods4Words(searchWord.getKeyword(), shopId);
        mSortLayout.setVisibility(View.VISIBLE);
    }

    private ISearchWordClickListener mSearchWordClickListener = new ISearchWordClickListener() {
        @Override
        public void onItemClicked(HotWord word) {
            handleSearchWord(word);
        }
    };


    /**
     * Implemented inside this activity and handed to SearchWordFragment, which calls it when a
     * history or hot keyword is tapped.
     */
    public interface ISearchWordClickListener {

        void onItemClicked(HotWord word);
    }
}
