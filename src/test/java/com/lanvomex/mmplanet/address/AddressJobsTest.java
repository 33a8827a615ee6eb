/*
 * Checks the buyer's address screens against the backend's stored addresses: the list opened from
 * Mine, the add form's field checks, and edit then delete. Each test opens MainActivity signed in,
 * walks Mine ▸ address list with openList and acts on the screens, then reads the backend's
 * addresses map under a lock on server.db() to see what was saved. save taps the save button and
 * waits for the expected toast, so each check in the add test is one tap and one message. The find
 * used here is CartJobsTest's, which skips views that are not visible.
 */
package com.lanvomex.mmplanet.address;

import static com.lanvomex.mmplanet.AppHarness.*;
import static com.lanvomex.mmplanet.cart.CartJobsTest.find;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Address jobs: the buyer's delivery addresses, from Mine. Picking one is in CheckoutJobsTest. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest extends BackendTest {

    @Before
    public void setUp() {
        // Runs after BackendTest's startServer, so the saved login points at this test's backend
        // and MainActivity opens already signed in.
        savedSession(server, "13800000001");
    }

    @Test
    public void mineShowsAddressesDefaultFirst() {
        View list = openList().getWindow().getDecorView();
        View first = row(list, "浙江省 杭州市 西湖区 文三路100号");
        // The name line joins name and phone with two spaces.
        assertEquals("小明  13800000001", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_default_address).getVisibility());
        assertEquals(View.GONE, row(list, "上海市 上海市 浦东新区 世纪大道1号").findViewById(R.id.tv_default_address).getVisibility());
    }

    @Test
    public void addAddressChecksEachFieldThenSaves() {
        AddressListActivity list = openList();
        list.findViewById(R.id.tv_add_address).performClick();
        AddAddressActivity add = next(list, AddAddressActivity.class);
        View page = add.getWindow().getDecorView();
        // With every field empty the name is reported first; each later save has one more field
        // filled, so the next message in order shows.
        save(page, "请输入收货人姓名");
        ((EditText) page.findViewById(R.id.et_name)).setText("小红");
        ((EditText) page.findViewById(R.id.et_phone)).setText("1390000");
        save(page, "请输入正确的手机号码");
        ((EditText) page.findViewById(R.id.et_phone)).setText("13900000009");
        save(page, "请选择所在地区");
        page.findViewById(R.id.tv_area).performClick();
        // The area picker is confirmed on whatever it starts on; its text is read back instead of
        // fixed, and the saved provinceName plus a space must begin it.
        find(dialog().getWindow().getDecorView(), "确定").performClick();
        String area = ((TextView) page.findViewById(R.id.tv_area)).getText().toString();
        save(page, "请输入详细地址");
        ((EditText) page.findViewById(R.id.et_address)).setText("人民路8号");
        // Ticking default makes the new address the default, so 文三路100号 must lose the flag, as
        // checked at the end.
        page.findViewById(R.id.iv_default).performClick();
        save(page, "保存成功");
        assertTrue(add.isFinishing());
        JsonObject saved = address("人民路8号");
        assertEquals("13900000009", saved.get("mobile").getAsString());
        assertTrue(area.startsWith(saved.get("provinceName").getAsString() + " "));
        assertTrue(saved.get("defaultAddress").getAsBoolean());
        assertFalse(address("文三路100号").get("defaultAddress").getAsBoolean());
    }

    @Test
    public void editThenDeleteAddress() {
        AddressListActivity list = openList();
        View rows = list.getWindow().getDecorView();
        row(rows, "上海市 上海市 浦东新区 世纪大道1号").findViewById(R.id.iv_edit).performClick();
        AddAddressActivity edit = next(list, AddAddressActivity.class);
        View page = edit.getWindow().getDecorView();
        assertNotNull(find(page, "编辑收货地址"));
        assertEquals("小明", ((EditText) page.findViewById(R.id.et_name)).getText().toString());
        ((EditText) page.findViewById(R.id.et_address)).setText("世纪大道2号");
        save(page, "保存成功");
        // The edited address keeps its id 70002, so the save changed that record instead of adding
        // one.
        assertEquals("70002", address("世纪大道2号").get("id").getAsString());

        // The row is found again by its old street text, which the list still shows at this point.
        row(rows, "上海市 上海市 浦东新区 世纪大道1号").findViewById(R.id.iv_edit).performClick();
        View again = next(list, AddAddressActivity.class).getWindow().getDecorView();
        find(again, "删除").performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // showedToast looks at every toast shown in the test, not only the latest.
        runUntil(() -> ShadowToast.showedToast("删除成功"));
        assertNull(address("世纪大道2号"));
    }

    private AddressListActivity openList() {
        MainActivity main = startApp(server);
        main.findViewById(R.id.main_mine_layout).performClick();
        runUntil(() -> main.findViewById(R.id.tv_mine_address) != null);
        main.findViewById(R.id.tv_mine_address).performClick();
        AddressListActivity list = next(main, AddressListActivity.class);
        // Waits for the 世纪大道1号 row, so callers always get a list that has loaded.
        runUntil(() -> find(list.getWindow().getDecorView(), "上海市 上海市 浦东新区 世纪大道1号") != null);
        return list;
    }

    private static void save(View page, String toast) {
        page.findViewById(R.id.tv_save).performClick();
        // A toast shown earlier in the same test would satisfy this again; the messages waited for
        // here each appear once per test.
        runUntil(() -> ShadowToast.showedToast(toast));
    }

    private static View row(View root, String address) {
        View v = find(root, address);
        // Walks up from the address text to the first ancestor holding an edit button, which is
        // the whole list row.
        while (v.findViewById(R.id.iv_edit) == null) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The buyer's stored address with that street, or null. */
    private JsonObject address(String street) {
        // The lock on server.db() is held while iterating the map; deepCopy gives a snapshot the
        // caller can read after the lock is released.
        synchronized (server.db()) {
            for (JsonObject a : server.db().addresses.values()) {
                if ("10001".equals(a.get("userId").getAsString()) && street.equals(a.get("address").getAsString())) {
                    return a.deepCopy();
                }
            }
            return null;
        }
    }
}
