/*
 * Checks the grid of work items that the home tab's tile 7 opens. Its badges come from the counts
 * the home tab fetched, a tile opens a web page with fixed arguments, and while logged out a tile
 * asks for a login, after which the grid fetches the counts itself. Each test starts through
 * startHome(), waits for nine tiles, and reads tiles by adapter position with the two helpers at
 * the end.
 */
package tw.com.alvato.hishipping.ui.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tw.com.alvato.hishipping.LoginActivity;
import tw.com.alvato.hishipping.R;
import tw.com.alvato.hishipping.WebFragment;

/** Job 23: the "more" grid of work items (MoreOptionFragment) with the home tab's counts as badges. */
@RunWith(RobolectricTestRunner.class)
public class MoreOptionFragmentTest extends MainScreenTestBase {

    @Test
    public void moreGridShowsTheHomeCountsAndOpensTheServiceSearch() {
        logIn();
        HomeFragment home = startHome();
        // Waits only for index 8; the test takes that as the sign that the home counts are in
        // before the grid opens.
        passUntil(() -> home.getWarRoomCounts()[8] != null);
        tile(home.bossFunRecyclerView, 7).performClick();
        MoreOptionFragment more = navigatedTo(MoreOptionFragment.class);
        RecyclerView grid = more.bossFunRecyclerView;
        passUntil(() -> grid.getChildCount() == 9);
        // Tiles 5 and 8 show the count 3. Tile 7 has no count, so its badge stays hidden.
        assertEquals("3", badge(grid, 5));
        assertEquals(View.GONE, tile(grid, 7).findViewById(R.id.badgeText).getVisibility());
        assertEquals("3", badge(grid, 8));

        // Tile 7 is the service-point search. Its WebFragment gets a title, an address and the
        // mode "direct" as its data array.
        tile(grid, 7).performClick();
        WebFragment page = navigatedTo(WebFragment.class);
        assertArrayEquals(new String[] {"服務據點查詢", "https://www.store.example/serviceInfo_search.aspx", "direct"},
                page.requireArguments().getStringArray("data"));
    }

    /** Without a closed-shop count, the store-change tile (which shows that count) has no badge. */
    @Test
    public void storeChangeTileWithoutItsCountShowsNoBadge() {
        logIn();
        HomeFragment home = startHome();
        passUntil(() -> home.getWarRoomCounts()[8] != null);
        // Clearing home count 7 after it arrived hides grid tile 8's badge. The test therefore
        // expects the grid to show home count 7 on its ninth tile, and to read the counts when the
        // grid opens rather than when home fetched them.
        home.getWarRoomCounts()[7] = null;
        tile(home.bossFunRecyclerView, 7).performClick();
        RecyclerView grid = navigatedTo(MoreOptionFragment.class).bossFunRecyclerView;
        passUntil(() -> grid.getChildCount() == 9);
        assertEquals(View.GONE, tile(grid, 8).findViewById(R.id.badgeText).getVisibility());
    }

    /** A tile tapped while logged out asks for a login; back on the grid, logged in, the counts are fetched. */
    @Test
    public void gridFetchesTheCountsAfterALoginItAskedFor() {
        // No logIn() here, so the Session is as noSession() left it.
        HomeFragment home = startHome();
        tile(home.bossFunRecyclerView, 7).performClick();
        MoreOptionFragment more = navigatedTo(MoreOptionFragment.class);
        RecyclerView grid = more.bossFunRecyclerView;
        passUntil(() -> grid.getChildCount() == 9);
        // While logged out, tile 0 has no badge.
        assertEquals(View.GONE, tile(grid, 0).findViewById(R.id.badgeText).getVisibility());
        tile(grid, 0).performClick();
        // The tap starts LoginActivity instead of tile 0's page.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Stopping, logging in and resuming stands for the return from LoginActivity. The grid is
        // expected to fetch the counts on that resume, because tile 0 then shows 2.
        mainController.pause().stop();
        logIn();
        mainController.start().resume();
        passUntil(() -> tile(grid, 0).findViewById(R.id.badgeText).getVisibility() == View.VISIBLE);
        assertEquals("2", badge(grid, 0));
    }

    /**
     * findViewHolderForAdapterPosition gives null for a tile that is not laid out yet, so callers
     * wait for nine children before using these helpers.
     */
    static View tile(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    static String badge(RecyclerView grid, int position) {
        return ((TextView) tile(grid, position).findViewById(R.id.badgeText)).getText().toString();
    }
}
