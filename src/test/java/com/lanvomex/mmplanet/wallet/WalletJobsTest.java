/*
 * Walks the merchant's wallet under Robolectric against the in-memory backend: balance and recent
 * flows, the flow details pages filtered by type and date, withdrawal, and binding and unbinding a
 * bank card. Every test logs in as 13800000002 through mine, which waits until the Mine tab shows
 * the seeded balance 1280.50 before handing back the activity. Pickers, dialogs, toasts and
 * password entry go through the static helpers the file imports. Outcomes are checked on screen
 * and in server.db(), read under its lock or through a deep copy.
 */
package com.lanvomex.mmplanet.wallet;

import static com.lanvomex.mmplanet.AppHarness.*;
import static com.lanvomex.mmplanet.setting.MineJobsTest.*;
import static com.lanvomex.mmplanet.setting.MineJobsTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest extends BackendTest {

    /** The merchant's Mine tab once its balance shows. */
    private MainActivity mine() {
        savedSession(server, "13800000002");
        MainActivity main = startApp(server);
        main.findViewById(R.id.main_mine_layout).performClick();
        // tv_money may not exist until the Mine tab is built, so the null check comes first in the
        // condition.
        runUntil(() -> main.findViewById(R.id.tv_money) != null && "1280.50".equals(text(main, R.id.tv_money)));
        return main;
    }

    /** Mine ▸ 我的钱包 */
    private FundManagementActivity wallet() {
        MainActivity main = mine();
        main.findViewById(R.id.tv_my_wallet).performClick();
        return next(main, FundManagementActivity.class);
    }

    private JsonObject merchant() {
        synchronized (server.db()) {
            // A deep copy taken under the lock lets asserts read the record later without holding
            // the lock or racing the server thread.
            return server.db().users.get("10002").deepCopy();
        }
    }

    private static int rows(RecyclerView list) {
        // Counts adapter items, not child views, so rows scrolled off screen are included.
        return list.getAdapter().getItemCount();
    }

    @Test
    public void fundsShowBalanceAndRecentFlows() {
        FundManagementActivity funds = wallet();
        runUntil(() -> "1280.50".equals(text(funds, R.id.tv_my_assets)));
        assertEquals("20.00", text(funds, R.id.tv_sales_amount));
        RecyclerView list = funds.findViewById(R.id.rl_list);
        // Four rows must show, one of them the -200.00 outflow.
        assertEquals(4, rows(list));
        assertNotNull(find(list, "-200.00"));
    }

    /** Picks a date in the time picker now showing and confirms. */
    private static void chooseDate(int year, int month, int day) {
        Dialog d = dialog();
        // The pickers are taken in view order as year, month, day; the month is 1-based, as
        // choosing 5 later shows 2024-05-31.
        List<NumberPicker> p = pickers(d.getWindow().getDecorView(), new ArrayList<>());
        pick(p.get(0), year);
        pick(p.get(1), month);
        pick(p.get(2), day);
        find(d.getWindow().getDecorView(), "确定").performClick();
    }

    /** Rows on the details page of this flow type ("" all, IN, OUT); -1 before the page exists. */
    private static int rows(FundDetailsActivity details, String type) {
        for (androidx.fragment.app.Fragment f : details.getSupportFragmentManager().getFragments()) {
            // Each page fragment carries its flow type in intent_type; only a page with a view has
            // a list to count.
            if (type.equals(f.getArguments().getString("intent_type")) && f.getView() != null) {
                return rows(f.getView().findViewById(R.id.rl_list));
            }
        }
        // -1 never equals a wanted count, so runUntil keeps waiting while the page is missing.
        return -1;
    }

    @Test
    public void fundDetailsByTypeAndDateRange() {
        FundManagementActivity funds = wallet();
        funds.findViewById(R.id.ll_details).performClick();
        FundDetailsActivity details = next(funds, FundDetailsActivity.class);
        ViewPager pager = details.findViewById(R.id.viewPager);
        // The all page holds four flows, which the next two pages split into three IN and one OUT.
        runUntil(() -> rows(details, "") == 4);
        // Turning to each page makes the ViewPager build its fragment, which rows needs before it
        // can count.
        pager.setCurrentItem(1);
        runUntil(() -> rows(details, "IN") == 3);
        pager.setCurrentItem(2);
        runUntil(() -> rows(details, "OUT") == 1);
        // Back on the all page, which the date range below filters.
        pager.setCurrentItem(0);

        details.findViewById(R.id.tv_end_time).performClick();
        // An end date chosen before any start date is refused.
        chooseDate(2024, 5, 31);
        waitToast("请选择开始时间");
        details.findViewById(R.id.tv_start_time).performClick();
        chooseDate(2024, 5, 1);
        details.findViewById(R.id.tv_end_time).performClick();
        // 30 April before the 1 May start is refused.
        chooseDate(2024, 4, 30);
        waitToast("结束时间不能小于开始时间");
        details.findViewById(R.id.tv_end_time).performClick();
        chooseDate(2024, 5, 31);
        assertEquals("2024-05-31", text(details, R.id.tv_end_time));
        // Of the four flows, two fall between 2024-05-01 and 2024-05-31, so the all page drops
        // from 4 to 2 rows.
        runUntil(() -> rows(details, "") == 2);
    }

    /** After a rotation, a date range still filters the page shown. */
    @Test
    public void fundDetailsDateRangeAfterRotation() {
        FundManagementActivity funds = wallet();
        funds.findViewById(R.id.ll_details).performClick();
        // The activity is built from the intent FundManagementActivity started, keeping the
        // controller so it can be recreated as on a rotation.
        ActivityController<FundDetailsActivity> opened = Robolectric.buildActivity(FundDetailsActivity.class,
                shadowOf(funds).getNextStartedActivity()).setup();
        // recreate destroys and rebuilds the activity; get then returns the new instance, not the
        // one first shown.
        opened.recreate();
        FundDetailsActivity details = opened.get();
        runUntil(() -> rows(details, "") == 4);
        details.findViewById(R.id.tv_start_time).performClick();
        chooseDate(2024, 5, 1);
        details.findViewById(R.id.tv_end_time).performClick();
        chooseDate(2024, 5, 31);
        // The same May range must still cut the rebuilt page to 2 rows.
        runUntil(() -> rows(details, "") == 2);
    }

    @Test
    public void withdrawToDefaultCard() {
        MainActivity main = mine();
        main.findViewById(R.id.cl_withdrawal).performClick();
        WithdrawalActivity withdraw = next(main, WithdrawalActivity.class);
        EditText price = withdraw.findViewById(R.id.et_price);
        // The amount field opens filled with the whole balance.
        assertEquals("1280.50", price.getText().toString());
        // The card label is the bank name with the last four digits of the default card.
        runUntil(() -> "招商银行(5678)".equals(text(withdraw, R.id.tv_card)));
        price.setText("2000");
        // The warning shows as soon as the text exceeds 1280.50, before any tap.
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.tv_error_tips).getVisibility());
        withdraw.findViewById(R.id.tv_reflect).performClick();
        waitToast("输入金额超过可用余额");
        price.setText("100");
        withdraw.findViewById(R.id.tv_reflect).performClick();
        type(dialog().findViewById(R.id.password), "111111");
        // After a wrong pay password the withdrawal can be tried again from the same screen.
        waitToast("支付密码错误");
        withdraw.findViewById(R.id.tv_reflect).performClick();
        type(dialog().findViewById(R.id.password), "123456");
        waitToast("申请成功");
        assertTrue(withdraw.isFinishing());
        // Withdrawing 100 from 1280.50 leaves 1180.5 in settledAmount; the 0.001 delta absorbs
        // double rounding.
        assertEquals(1180.5, merchant().get("settledAmount").getAsDouble(), 0.001);
    }

    @Test
    public void viewAndUnbindBankCard() {
        MainActivity main = mine();
        main.findViewById(R.id.cl_withdrawal).performClick();
        WithdrawalActivity withdraw = next(main, WithdrawalActivity.class);
        withdraw.findViewById(R.id.tv_card).performClick();
        BankCardManagerActivity cards = next(withdraw, BankCardManagerActivity.class);
        RecyclerView list = cards.findViewById(R.id.rl_list);
        // The merchant has one bank card, the single row.
        runUntil(() -> list.getChildCount() == 1);
        assertEquals("招商银行", text(cards, R.id.tv_card_name));
        assertEquals("5678", text(cards, R.id.tv_card_no));
        // A long press, not a tap, asks to unbind.
        list.getChildAt(0).performLongClick();
        AlertDialog confirm = (AlertDialog) dialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With no card left the add-card entry shows.
        runUntil(() -> cards.findViewById(R.id.ll_add_card).getVisibility() == View.VISIBLE);
        synchronized (server.db()) {
            // An empty map or one without card 93001 both count as unbound.
            assertTrue(server.db().cards.isEmpty() || !server.db().cards.containsKey("93001"));
        }
    }

    @Test
    public void addBankCardSettingPayPassword() {
        synchronized (server.db()) {
            // The merchant starts with neither the seeded card nor a pay password.
            server.db().cards.remove("93001");
            server.db().users.get("10002").remove("payPwd");
        }
        MainActivity main = mine();
        main.findViewById(R.id.cl_withdrawal).performClick();
        WithdrawalActivity withdraw = next(main, WithdrawalActivity.class);
        // Without a card the label offers to add one.
        runUntil(() -> "添加新卡提现".equals(text(withdraw, R.id.tv_card)));
        withdraw.findViewById(R.id.tv_reflect).performClick();
        waitToast("请选择提现的银行卡");
        withdraw.findViewById(R.id.tv_card).performClick();
        BankCardManagerActivity cards = next(withdraw, BankCardManagerActivity.class);
        runUntil(() -> cards.findViewById(R.id.ll_add_card).getVisibility() == View.VISIBLE);
        cards.findViewById(R.id.ll_add_card).performClick();
        AddBankCardActivity add = next(cards, AddBankCardActivity.class);
        EditText number = add.findViewById(R.id.et_card_no);
        // Nine digits are refused as a card number; the 16-digit one below passes.
        number.setText("622202123");
        add.findViewById(R.id.tv_next).performClick();
        waitToast("请输入正确的银行卡号");
        number.setText("6222021234567890");
        // Typing the number alone fills the bank name, with no tap.
        assertEquals("工商银行", text(add, R.id.et_card_type));
        ((EditText) add.findViewById(R.id.et_phone)).setText("13800000002");
        add.findViewById(R.id.tv_next).performClick();
        // With the password removed, this entry sets 654321 as the new pay password, which the
        // check below reads back.
        type(dialog().findViewById(R.id.password), "654321");
        runUntil(add::isFinishing);
        assertEquals("654321", merchant().get("payPwd").getAsString());
        synchronized (server.db()) {
            // Takes the first card in the map's insertion order and expects it to be the new one,
            // marked default.
            JsonObject card = server.db().cards.values().iterator().next();
            assertEquals("6222021234567890", card.get("cardNumber").getAsString());
            assertTrue(card.get("defaultCard").getAsBoolean());
        }
    }
}
