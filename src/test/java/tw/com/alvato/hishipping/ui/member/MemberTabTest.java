/*
 * Drives the member tab of MainActivity with a saved login and a stored badge of 5: its menu rows,
 * the two notification tabs, a row's expand, swipe and delete, and the pages a message or menu row
 * opens. Each test builds a fresh activity through memberTab(), which sets main for the other
 * helpers, and reaches deeper pages through notifications() and systemTab(). Rows are read after
 * idling the main looper so the lists are laid out, and waitFor covers the steps that wait on
 * answers. Web pages are checked by passing the web view's last loaded address to
 * MemberSession.open and looking for expected text in its result.
 */
package tw.com.alvato.hishipping.ui.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.com.alvato.hishipping.MemberSession.open;
import static tw.com.alvato.hishipping.MemberSession.shown;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.shipping.ui.NotificationAdapter;
import tw.com.alvato.hishipping.LoginActivity;
import tw.com.alvato.hishipping.MainActivity;
import tw.com.alvato.hishipping.MemberSession;
import tw.com.alvato.hishipping.R;
import tw.com.alvato.hishipping.ShopTestBase;
import tw.com.alvato.hishipping.WebFragment;

/** Jobs 32-34: the member menu, the notification lists, a message's detail and its web page. */
@RunWith(RobolectricTestRunner.class)
public class MemberTabTest extends ShopTestBase {
    /**
     * Set by memberTab(). Every helper and check that reads the shown fragment relies on
     * memberTab() having run in the same test.
     */
    private MainActivity main;

    @Before
    public void loggedIn() throws Exception {
        // Saves a login and a badge of 5 in the data preferences before each test. commit() writes
        // at once, so the activity started later reads both.
        MemberSession.savedLogin(app, null);
        app.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putInt("badge", 5).commit();
    }

    private MemberFragment memberTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Selecting the member item on the navigation view switches the host to the member tab
        // before it is read.
        main.getNavView().setSelectedItemId(R.id.nav_member);
        return (MemberFragment) shown(main);
    }

    private static View row(RecyclerView list, int position) {
        // Idling runs the pending layout; a row that is not laid out has no view holder, and this
        // line would throw.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private NotificationFragmentNew notifications() {
        // Row 0 of the member menu opens the notification screen.
        row(memberTab().recyclerView, 0).performClick();
        return (NotificationFragmentNew) shown(main);
    }

    private static NotificationAdapter.NotificationViewHolder holder(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return (NotificationAdapter.NotificationViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private SystemNotificationFragment systemTab() {
        NotificationFragmentNew page = notifications();
        // The first tab's page is fetched from the notification screen's child manager by its tag
        // "f0"; the second tab's page uses "f1".
        SystemNotificationFragment system = (SystemNotificationFragment) page.getChildFragmentManager().findFragmentByTag("f0");
        // Waits until the system list's adapter exists and holds items, which is when its answer
        // has arrived.
        waitFor(() -> system.notificationItemAdapter != null && system.notificationItemAdapter.getItemCount() > 0);
        return system;
    }

    @Test
    public void memberMenuShowsTheUnreadCountAndOpensItsPages() throws Exception {
        MemberFragment member = memberTab();
        // Logged in, the menu has seven rows; logged out it has five.
        assertEquals(7, member.recyclerView.getAdapter().getItemCount());
        TextView badge = row(member.recyclerView, 0).findViewById(R.id.badgeText);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge shows the 5 stored in preferences.
        assertEquals("5", badge.getText().toString());
        row(member.recyclerView, 2).performClick();
        WebFragment faq = (WebFragment) shown(main);
        assertTrue(open(shadowOf(faq.webView).getLastLoadedUrl()).contains("常見問題"));
        main.onBackPressed();
        // The shown fragment is read again after back, since the member tab now in view need not
        // be the earlier instance.
        row(((MemberFragment) shown(main)).recyclerView, 1).performClick();
        String sellerInfo = open(shadowOf(((WebFragment) shown(main)).webView).getLastLoadedUrl());
        assertTrue(sellerInfo, sellerInfo.contains("賣家資訊") && sellerInfo.contains("王小明"));
    }

    @Test
    public void memberMenuLoggedOutSendsToLogin() throws Exception {
        // This test treats removing loginData, after loggedIn() saved a login, as the logged-out
        // state.
        app.getSharedPreferences("data", Context.MODE_PRIVATE).edit().remove("loginData").commit();
        MemberFragment member = memberTab();
        assertEquals(5, member.recyclerView.getAdapter().getItemCount());
        row(member.recyclerView, 0).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void systemTabListsTheOrderNoticesAndOpensTheTappedOrder() throws Exception {
        SystemNotificationFragment system = systemTab();
        // Expects four notices, a counter of 3 and an enabled all-read button.
        assertEquals(4, system.notificationItemAdapter.getItemCount());
        assertEquals(3, system.counter);
        assertTrue(system.allReadButton.isEnabled());
        NotificationAdapter.NotificationViewHolder first = holder(system.recyclerView, 0);
        assertEquals("新訂單通知", first.titleView.getText().toString());
        // Tapping the first notice opens its order page and lowers the stored badge by one, from 5
        // to 4.
        first.swipeableContainer.performClick();
        waitFor(() -> shown(main) instanceof WebFragment);
        WebFragment order = (WebFragment) shown(main);
        assertTrue(open(shadowOf(order.webView).getLastLoadedUrl()).contains("訂單明細 HS10012"));
        assertEquals(4, app.getSharedPreferences("data", Context.MODE_PRIVATE).getInt("badge", 0));
    }

    @Test
    public void systemTabMarksAllRead() {
        SystemNotificationFragment system = systemTab();
        // Marking all as read takes the counter from 3 to 0 and disables the button. The stored
        // badge goes from 5 to 2, which is 5 minus the three cleared here.
        system.allReadButton.performClick();
        waitFor(() -> !system.allReadButton.isEnabled());
        assertEquals(0, system.counter);
        assertEquals(2, app.getSharedPreferences("data", Context.MODE_PRIVATE).getInt("badge", 0));
    }

    @Test
    public void systemRowExpandsAndSwipesOpenToItsDeleteButton() {
        SystemNotificationFragment system = systemTab();
        NotificationAdapter.NotificationViewHolder first = holder(system.recyclerView, 0);
        // The expand button lets the content run to 100 lines.
        first.spannedButton.performClick();
        assertEquals(100, holder(system.recyclerView, 0).contentView.getMaxLines());

        View row = holder(system.recyclerView, 0).itemView;
        // The gesture starts at 90% of the row's width and moves left in ten steps of 8%, ending
        // at 10%. For a 1000 px row that is x 900, 820, 740 and so on down to 100, with events 10
        // ms apart and the lift at 120 ms.
        float y = row.getTop() + row.getHeight() / 2f, from = row.getWidth() * 0.9f;
        long down = SystemClock.uptimeMillis();
        // The events go to the RecyclerView, and the row's top is measured in that same coordinate
        // space, so the touch lands on that row.
        system.recyclerView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            system.recyclerView.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, from - i * row.getWidth() * 0.08f, y, 0));
        }
        system.recyclerView.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, from - row.getWidth() * 0.8f, y, 0));
        // Idling lets the swipe settle before the first item is checked as pinned, that is, swiped
        // open.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(system.notificationItemAdapter.items.get(0).isPinned());

        // The view holder is fetched again in case the row was rebound during the swipe; its mark
        // button deletes the notice.
        holder(system.recyclerView, 0).markButton.performClick();
        // The deletion is complete once the list shrinks from 4 to 3. The success dialog then
        // shows, and the former second notice is now first.
        waitFor(() -> system.notificationItemAdapter.getItemCount() == 3);
        assertEquals("訊息刪除成功！", ((TextView) system.alertDialog.findViewById(R.id.alert_dialog_desc)).getText().toString());
        assertEquals("商品售完通知", holder(system.recyclerView, 0).titleView.getText().toString());
    }

    @Test
    public void activityMessageOpensItsDetailAndItsWebPage() throws Exception {
        NotificationFragmentNew page = notifications();
        assertEquals(main.getString(R.string.notification_system), page.tabs.getTabAt(0).getText().toString());
        assertEquals(main.getString(R.string.notification_promotions), page.tabs.getTabAt(1).getText().toString());
        // Selecting the second tab and idling creates its page, which is then found by the tag
        // "f1".
        page.tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityNotificationFragment activity = (ActivityNotificationFragment) page.getChildFragmentManager().findFragmentByTag("f1");
        // Once loaded, the promotions list holds two messages.
        waitFor(() -> activity.notificationAdapter != null && activity.notificationAdapter.getItemCount() == 2);
        holder(activity.recyclerView, 0).swipeableContainer.performClick();
        waitFor(() -> shown(main) instanceof MessageDetailFragment);
        MessageDetailFragment detail = (MessageDetailFragment) shown(main);
        assertEquals("夏日優惠活動開跑", detail.notificationTitle.getText().toString());
        assertEquals("即日起至月底，全館商品運費減免！", detail.notificationMessage.getText().toString());
        // The link area is shown, and its button opens the message's web page in a
        // MessageWebFragment.
        assertEquals(View.VISIBLE, detail.urlDetailView.getVisibility());
        detail.urlDetailButton.performClick();
        MessageWebFragment web = (MessageWebFragment) shown(main);
        assertTrue(open(shadowOf(web.webView).getLastLoadedUrl()).contains("新手教學"));
    }
}
