/*
 * Covers the closed-shop screen reached from home tile 7 and then grid tile 8. Its two tabs each
 * list the orders of one closed-shop case, and the order buttons open WebFragment pages whose data
 * arrays tell them what to show. openShop() logs in and walks that path, and page() and find()
 * locate a tab's child fragment once its view exists. listed() gives -1 until a list has rows, so
 * passUntil can wait on it. orderButton() opens a page and goes back, so several buttons can be
 * checked one after another on the same screen.
 */
package tw.com.alvato.hishipping.ui.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.chart.ClosedShopOrderType1Fragment;
import app.chart.ClosedShopOrderType2Fragment;
import tw.com.alvato.hishipping.R;
import tw.com.alvato.hishipping.WebFragment;

/** Job 25: closed-shop orders (StoreChangeFragment's two tabs, GET_CLOSED_SHOP_ORDER_LIST, GET_EMAP_URL). */
@RunWith(RobolectricTestRunner.class)
public class StoreChangeFragmentTest extends MainScreenTestBase {

    @Test
    public void closedShopOrdersAreListedPerTabAndTheMapPicksANewShop() {
        StoreChangeFragment shop = openShop();
        TabLayout.Tab second = shop.tabs.getTabAt(1);
        // The second tab's label is the store_name_choose string; the first tab's label is not
        // checked.
        assertEquals(main.getString(R.string.store_name_choose), second.getText().toString());

        // The first tab, shown without any selection, lists the two pick-up orders, and its
        // heading states that count.
        ClosedShopOrderType2Fragment pickUpClosed = page(shop, ClosedShopOrderType2Fragment.class);
        passUntil(() -> listed(pickUpClosed.recyclerView) == 2);
        assertEquals("請修改以下 2 筆訂單", pickUpClosed.topTitleText.getText().toString());
        // The Type1 page is looked up only after the second tab is selected, and page() waits
        // until it has a view.
        second.select();
        ClosedShopOrderType1Fragment sendClosed = page(shop, ClosedShopOrderType1Fragment.class);
        passUntil(() -> listed(sendClosed.recyclerView) == 1);
        RecyclerView orders = sendClosed.recyclerView;
        // Rows are read by child index, which equals the position here because the one order is
        // the only row laid out.
        assertEquals("HS10006", ((TextView) orders.getChildAt(0).findViewById(R.id.orderNo)).getText().toString());
        assertEquals("選擇新寄件店舖", ((TextView) orders.getChildAt(0).findViewById(R.id.selectStoreButton)).getText().toString());

        // The order's store button opens the electronic map as a WebFragment. Its data array
        // carries a title, a map address with the order's delivery id and store type, the mode
        // "emap" and "noLogin".
        orders.getChildAt(0).findViewById(R.id.selectStoreButton).performClick();
        WebFragment map = navigatedTo(WebFragment.class);
        assertArrayEquals(new String[] {"電子地圖", "http://localhost:18080/website/emap?delivery_uid=D10006&g_store_type=1", "emap", "noLogin"},
                map.requireArguments().getStringArray("data"));
    }

    /** Detail, status and messages open the order's pages; back on the screen, its tabs show the orders again. */
    @Test
    public void orderButtonsOpenTheOrderPagesAndBackShowsTheOrdersAgain() {
        StoreChangeFragment shop = openShop();
        WebFragment detail = orderButton(shop, R.id.orderNo);
        // The detail page gets an empty address, the mode orderDetail and the first pick-up
        // order's number, with scrollDown false.
        assertArrayEquals(new String[] {"賣家訂單明細", "", "orderDetail", "HS10004"}, detail.requireArguments().getStringArray("data"));
        assertFalse(detail.requireArguments().getBoolean("scrollDown"));
        assertEquals("orderStatus", orderButton(shop, R.id.orderStatus).requireArguments().getStringArray("data")[2]);
        // Messages open the same orderDetail page as the detail button; only scrollDown true tells
        // the two apart.
        WebFragment messages = orderButton(shop, R.id.messageButton);
        assertEquals("orderDetail", messages.requireArguments().getStringArray("data")[2]);
        assertTrue(messages.requireArguments().getBoolean("scrollDown"));
    }

    /** Taps a button of the first pick-up-closed order, then goes back once the page is open, and sees the orders again. */
    private WebFragment orderButton(StoreChangeFragment shop, int button) {
        // Looked up afresh on each call because the previous call went back through the screen.
        ClosedShopOrderType2Fragment list = page(shop, ClosedShopOrderType2Fragment.class);
        passUntil(() -> listed(list.recyclerView) == 2);
        list.recyclerView.getChildAt(0).findViewById(button).performClick();
        WebFragment page = navigatedTo(WebFragment.class);
        // Back pops the web page and returns to the closed-shop screen.
        main.onBackPressed();
        navigatedTo(StoreChangeFragment.class);
        // Waits on a fresh lookup of the Type2 page rather than on list, so the wait holds whether
        // or not going back replaced the child fragment. The next orderButton() call then finds
        // rows to tap.
        passUntil(() -> shop.tabs.getTabCount() == 2 && listed(page(shop, ClosedShopOrderType2Fragment.class).recyclerView) == 2);
        return page;
    }

    /** The closed-shop screen, as the "more" grid's last tile opens it from the home tab. */
    private StoreChangeFragment openShop() {
        logIn();
        HomeFragment home = startHome();
        // Home tile 7 opens the more grid, and its ninth tile, position 8, opens this screen.
        home.bossFunRecyclerView.findViewHolderForAdapterPosition(7).itemView.performClick();
        MoreOptionFragment more = navigatedTo(MoreOptionFragment.class);
        passUntil(() -> more.bossFunRecyclerView.getChildCount() == 9);
        more.bossFunRecyclerView.findViewHolderForAdapterPosition(8).itemView.performClick();
        StoreChangeFragment shop = navigatedTo(StoreChangeFragment.class);
        // Both tabs must exist before the tab pages and their lists are looked for.
        passUntil(() -> shop.tabs.getTabCount() == 2);
        return shop;
    }

    /** How many orders a list holds, once it shows them. */
    private static int listed(RecyclerView list) {
        // Gives -1 until the list has an adapter and at least one row is laid out, then the
        // adapter's full item count rather than the visible rows. An empty list stays at -1, so a
        // wait for 2 on it times out.
        return list.getAdapter() == null || list.getChildCount() == 0 ? -1 : list.getAdapter().getItemCount();
    }

    private <T extends Fragment> T page(StoreChangeFragment shop, Class<T> type) {
        // A found fragment is not enough: its view must exist too, because callers read its view
        // fields right after.
        passUntil(() -> find(shop, type) != null && find(shop, type).getView() != null);
        return find(shop, type);
    }

    private static <T extends Fragment> T find(StoreChangeFragment shop, Class<T> type) {
        // Returns the first child of the given type, or null if the screen has none yet.
        for (Fragment f : shop.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }
}
