/*
 * Robolectric tests that drive the home page against the test backend `server` inherited from
 * BackendTest. One test covers search: hot words load, a keyword search fills the result list, the
 * price tab re-sorts it, the keyword is kept in `MCache` history, and a tapped hot word searches
 * again. Another test clears search history through a confirm dialog, and a third checks the
 * customization intro. Each test starts the app with `startApp`. Screens that load data
 * asynchronously are polled with `runUntil` until the expected adapter contents appear.
 */
package com.lanvomex.mmplanet.home;

import static com.lanvomex.mmplanet.AppHarness.*;
import static com.lanvomex.mmplanet.goods.GoodsJobsTest.adapter;
import static com.lanvomex.mmplanet.goods.GoodsJobsTest.started;
import static com.lanvomex.mmplanet.goods.GoodsJobsTest.tap;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.GoodsInfo;
import com.lanvomex.mmplanet.bean.HotWord;
import com.lanvomex.mmplanet.goods.CommodityCustomizationProcessActivity;
import com.lanvomex.mmplanet.login.LoginActivity;
import com.lanvomex.mmplanet.main.MainActivity;
import com.lanvomex.mmplanet.shop.ShopMainActivity;
import com.lanvomex.mmplanet.utils.MCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Search with sort, history and hot words; the customization intro on the home page. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends BackendTest {

    @Test
    public void searchByKeywordSortsByPriceAndKeepsHistory() {
        // A saved session is needed first, because for a guest `tv_search` opens login instead
        // (see the next test).
        savedSession(server, "13800000001");
        MainActivity main = startApp(server);
        main.findViewById(R.id.tv_search).performClick();
        SearchActivity search = next(main, SearchActivity.class);
        RecyclerView hot = search.findViewById(R.id.hot_recyclerView);
        // Hot words arrive asynchronously, so the test waits until the adapter holds five of them
        // before typing.
        runUntil(() -> adapter(hot).getData().size() == 5);
        ((EditText) search.findViewById(R.id.et_search)).setText("T恤");
        search.findViewById(R.id.iv_search).performClick();
        RecyclerView[] list = new RecyclerView[1];
        // The result list may not exist yet, so the lookup is retried inside the poll. It is kept
        // in a one-element array because a lambda can only capture effectively final locals.
        runUntil(() -> (list[0] = search.findViewById(R.id.rl_list)) != null && adapter(list[0]).getData().size() == 2);
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_sort).getVisibility());
        // The first and second taps must give opposite orders of the same two titles, which checks
        // that the price tab toggles and does not just sort once.
        search.findViewById(R.id.fl_price).performClick();
        runUntil(() -> titles(list[0]).equals("纯棉圆领T恤,定制印花T恤"));
        search.findViewById(R.id.fl_price).performClick();
        runUntil(() -> titles(list[0]).equals("定制印花T恤,纯棉圆领T恤"));
        // Index 0 is the keyword just searched, so history keeps the newest word first.
        assertEquals("T恤", MCache.getSearchWords().get(0).getKeyword());
        search.findViewById(R.id.iv_back).performClick(); // back to the word list
        RecyclerView[] hot2 = new RecyclerView[1];
        // After going back the word list view is looked up again and polled until its five words
        // reload.
        runUntil(() -> (hot2[0] = search.findViewById(R.id.hot_recyclerView)) != null && adapter(hot2[0]).getData().size() == 5);
        tap(hot2[0], 2); // 婴儿
        // Tapping a hot word must run a new search: two results, one of them the named title.
        runUntil(() -> search.findViewById(R.id.rl_list) != null && titles(search.findViewById(R.id.rl_list)).split(",").length == 2
                && titles(search.findViewById(R.id.rl_list)).contains("婴儿睡袋"));
        // The tapped word is also written into the search box.
        assertEquals("婴儿", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
    }

    // search asks a guest to log in
    @Test
    public void clearSearchHistoryAfterConfirming() {
        // There is no saved session, so the app starts as a guest.
        MainActivity guest = startApp(server);
        guest.findViewById(R.id.tv_search).performClick();
        assertEquals(LoginActivity.class.getName(), started(guest).getComponent().getClassName());
        // History words are added straight to the cache. They survive the later login because the
        // search screen reads them back below.
        MCache.addSearchWord("卫衣");
        MCache.addSearchWord("积木");
        savedSession(server, "13800000001");
        MainActivity main = startApp(server);
        main.findViewById(R.id.tv_search).performClick();
        SearchActivity search = next(main, SearchActivity.class);
        RecyclerView history = search.findViewById(R.id.history_recyclerView);
        List<HotWord> words = adapter(history).getData().stream().map(w -> (HotWord) w).collect(java.util.stream.Collectors.toList());
        // "积木" was added after "卫衣" and shows at index 0, so the newest word is listed first.
        assertEquals("积木", words.get(0).getKeyword());
        assertEquals(2, words.size());
        search.findViewById(R.id.iv_delete).performClick();
        // Tapping delete only opens a confirm dialog; nothing is cleared until `btn_confirm` is
        // tapped.
        Dialog confirm = dialog();
        confirm.findViewById(R.id.btn_confirm).performClick();
        // Clearing hides both the list and its container and empties the cache.
        assertEquals(View.GONE, history.getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.rl_search_history).getVisibility());
        assertTrue(MCache.getSearchWords().isEmpty());
    }

    @Test
    public void customizationIntroShowsOnceThenTheMakerList() {
        // The app starts as a guest, and the intro still opens from `ll_order`.
        MainActivity main = startApp(server);
        main.findViewById(R.id.ll_order).performClick();
        CommodityCustomizationProcessActivity intro = next(main, CommodityCustomizationProcessActivity.class);
        intro.findViewById(R.id.tv_sure).performClick();
        // `tv_sure` starts the next screen with `intent_type` 1 and finishes the intro.
        assertEquals(1, started(intro).getIntExtra("intent_type", -1));
        assertTrue(intro.isFinishing());
        // A second tap skips the intro and opens `ShopMainActivity` directly, so the intro is
        // remembered as already seen.
        main.findViewById(R.id.ll_order).performClick();
        ShopMainActivity makers = next(main, ShopMainActivity.class);
        assertEquals(1, makers.getIntent().getIntExtra("intent_type", -1));
    }

    /**
     * Joins the titles of a goods list with commas in adapter order, e.g. "A,B"; an empty adapter
     * gives "". Each item is cast to `GoodsInfo`.
     */
    private static String titles(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        for (Object g : adapter(list).getData()) {
            out.append(out.length() > 0 ? "," : "").append(((GoodsInfo) g).getTitle());
        }
        return out.toString();
    }
}
