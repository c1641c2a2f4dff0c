/*
 * Exercises the home tab of the main screen: the banner pager, the greeting ticker, the work tiles
 * with their badges, the analysis cards and the drawn order bars. It also covers listeners fed
 * malformed replies, reuse of top-product rows, the social buttons, pages named by notifications,
 * and the logged-out state. Tests that call logIn before startHome see the member's data, and the
 * others see the logged-out tab. The helpers read bound holders or laid-out pages: tile, badge and
 * text for the tile grid and cards, billingLine for the ticker, and visiblePage for the banner.
 */
package tw.com.alvato.hishipping.ui.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.imageutils.Session;
import com.github.mikephil.charting.charts.BarChart;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.chart.AnalysisResponseListener;
import app.chart.TopProductAdapter;
import app.handlers.JsBridge;
import config.ConfigReader;
import crypto.AesHelper;
import tw.com.alvato.hishipping.LoginActivity;
import tw.com.alvato.hishipping.MainActivity;
import tw.com.alvato.hishipping.R;
import tw.com.alvato.hishipping.RegisterActivity;
import tw.com.alvato.hishipping.WebActivity;
import tw.com.alvato.hishipping.WebFragment;

/** Jobs 13-16, 18 and 19: the home tab of the main screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends MainScreenTestBase {

    @Test
    public void bannerTurnsByItselfAndByItsArrowsAndOpensTheTappedBanner() throws Exception {
        // No login is needed, because the banners load while logged out.
        HomeFragment home = startHome();
        ViewPager banner = home.bannerView;
        assertEquals(3, banner.getAdapter().getCount());
        // One page-control dot is shown per banner.
        assertEquals(3, home.pageControl.getChildCount());

        // Five seconds of main-looper time turn the banner once, from 0 to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, banner.getCurrentItem());
        home.bannerRightButton.performClick();
        assertEquals(2, banner.getCurrentItem());
        home.bannerLeftButton.performClick();
        assertEquals(1, banner.getCurrentItem());

        // visiblePage needs the pager laid out, because it compares page offsets against the
        // pager's width.
        passUntil(() -> visiblePage(banner) != null);
        visiblePage(banner).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // The second banner links to the site's FAQ; site links open through index.php with the query encrypted.
        String url = intent.getStringArrayExtra("data")[1];
        // The encrypted part is the query between this prefix and the trailing type parameter.
        // Decrypting it with the activity as context recovers the plain action.
        String start = "http://localhost:18080/hiseller/index.php?";
        assertTrue(url, url.startsWith(start) && url.endsWith("&type=APP"));
        assertEquals("action=faq", AesHelper.decrypt(url.substring(start.length(), url.length() - "&type=APP".length()), main));
    }

    @Test
    public void greetingTickerTurnsToTheMonthsBilling() {
        logIn();
        String billing = billingLine(startHome());
        // The pattern is built from the current month number, for example 6 followed by the
        // billing text, one or more digits, and the currency text.
        assertTrue(billing, billing.matches(LocalDate.now().getMonthValue() + "月入帳：\\d+元"));
    }

    /** A member who has just registered has no site yet: the ticker's second line is a nought for this month. */
    @Test
    public void greetingTickerOfAJustRegisteredMember() throws Exception {
        // The register page's form as the user sends it; its answer signs the new member in through the bridge.
        HttpURLConnection form = (HttpURLConnection) new URL("http://localhost:18080/hiseller/index.php?action=register&type=APP").openConnection();
        form.setDoOutput(true);
        // The name is URL-encoded as UTF-8, so the form body stays plain ASCII.
        form.getOutputStream().write(("phone=0955111222&password=secret1&name=" + URLEncoder.encode("陳新", StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        // Captures the quoted token passed to window.android.login in the returned page.
        Matcher login = Pattern.compile("window\\.android\\.login\\(\"([^\"]+)\"\\)").matcher(new String(form.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertTrue(login.find());
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((JsBridge) shadowOf(register.webView).getJavascriptInterface("android")).login(login.group(1));
        // Runs the work posted by login before the home tab is started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LocalDate.now().getMonthValue() + "月入帳：0元", billingLine(startHome()));
    }

    /** The ticker's second line, once it has advanced to it. */
    private static String billingLine(HomeFragment home) {
        // A logged-in member has two ticker pages, while the logged-out tab has one.
        assertEquals(2, home.greetingViewPager.getAdapter().getItemCount());
        assertEquals(0, home.greetingViewPager.getCurrentItem());
        // Three seconds of looper time start the advance. The condition also requires the fake
        // drag to have ended, so the page has settled before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        passUntil(() -> home.greetingViewPager.getCurrentItem() == 1 && !home.greetingViewPager.isFakeDragging());
        // The ticker's first child is the RecyclerView that holds its pages, which gives access to
        // the bound holder of page 1.
        RecyclerView pages = (RecyclerView) home.greetingViewPager.getChildAt(0);
        return ((TextView) pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.greetingText)).getText().toString();
    }

    @Test
    public void workItemTilesShowTheSitesCountsAndOpenTheirPages() {
        logIn();
        HomeFragment home = startHome();
        RecyclerView grid = home.bossFunRecyclerView;
        // Tile 5's badge becoming visible marks the arrival of the counts.
        passUntil(() -> tile(grid, 5).findViewById(R.id.badgeText).getVisibility() == View.VISIBLE);
        assertEquals("2", badge(grid, 0));
        assertEquals("3", badge(grid, 5));
        // Tile 6 shows "!" rather than a number.
        assertEquals("!", badge(grid, 6));

        tile(grid, 0).performClick();
        WebFragment page = navigatedTo(WebFragment.class);
        // A tile opens a WebFragment whose arguments are its title and a relative index.php page
        // path.
        assertArrayEquals(new String[] {"新成立訂單", "index.php?action=order_create"}, page.requireArguments().getStringArray("data"));
    }

    @Test
    public void analysisCardsFollowTheChartSettingsAndDrawTheOrderBars() {
        logIn();
        HomeFragment home = startHome();
        RecyclerView cards = home.analysisRecyclerView;
        // Three cards match the member's three home charts.
        passUntil(() -> home.analysisAdapter.getItemCount() == 3 && cards.getChildCount() == 3);
        // The member shows visitors, orders established/cancelled and shipping status on home.
        assertEquals("508", text(cards.getChildAt(0), R.id.visitorQtyText));
        assertEquals("成立訂單 13 筆", text(cards.getChildAt(1), R.id.orderTotalText));
        assertEquals("取消訂單 2 筆", text(cards.getChildAt(1), R.id.cancelTotalText));
        assertEquals("已出貨 6", text(cards.getChildAt(2), R.id.hasShippingQtyText));

        BarChart chart = cards.getChildAt(1).findViewById(R.id.barChart);
        assertEquals(2, chart.getBarData().getDataSetCount());
        // Two data sets, orders and cancellations, each with seven entries, one per day of the
        // default range.
        assertEquals(7, chart.getBarData().getDataSets().get(1).getEntryCount());
        // What the chart draws: a bar per day and set in the set's colour, and the dates under the groups.
        List<Integer> bars = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        // The Canvas subclass draws nothing. It records the colour of every rectangle and every
        // text the chart asks to draw.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(RectF rect, Paint paint) {
                bars.add(paint.getColor());
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        // Only bars in the two set colours are counted, so other rectangles in other colours do
        // not change the totals.
        assertEquals(7, Collections.frequency(bars, ContextCompat.getColor(main, R.color.base_orange)));
        assertEquals(7, Collections.frequency(bars, ContextCompat.getColor(main, R.color.chart_cancel)));
        // The x-axis text must include the same start and end dates the buttons show.
        assertTrue(texts.toString(), texts.contains(home.dateStartButton.getText().toString()) && texts.contains(home.dateEndButton.getText().toString()));
    }

    /** A chart-settings reply that lacks one of the flags ends the loading instead of crashing the tab. */
    @Test
    public void settingsReplyWithoutAFlagEndsTheLoading() throws Exception {
        logIn();
        HomeFragment home = startHome();
        // The overlay is forced visible, so the assertion below shows that the listener itself hid
        // it.
        home.loadingView.setVisibility(View.VISIBLE);
        // The settings object carries a single flag, which is not enough for the listener to build
        // the chart list.
        new AnalysisResponseListener(home, 0).onResponse(new JSONObject("{\"result\":\"S00\",\"setting\":{\"number_of_visitors\":\"1\"}}"));
        assertEquals(View.GONE, home.loadingView.getVisibility());
    }

    /** A top-product reply whose quantity is written "1,200" ends the loading instead of crashing the tab. */
    @Test
    public void topProductReplyWithAGroupedQuantityEndsTheLoading() throws Exception {
        logIn();
        HomeFragment home = startHome();
        // The first load is allowed to finish, so its own replies do not change the overlay after
        // it is forced visible.
        passUntil(() -> home.analysisAdapter.getItemCount() == 3);
        home.loadingView.setVisibility(View.VISIBLE);
        // The grouped quantity 1,200 is not a plain integer.
        new AnalysisResponseListener(home, 6).onResponse(new JSONObject("{\"result\":\"S00\",\"data\":[{\"name\":\"手工香皂\","
                + "\"num\":\"1,200\",\"prod_size\":\"100g\",\"prod_color_name\":\"玫瑰\"}]}"));
        assertEquals(View.GONE, home.loadingView.getVisibility());
    }

    /** Top-product rows below the third show no medal, also when scrolling reuses a row that showed one. */
    @Test
    public void topProductRowsBelowTheThirdShowNoMedalWhenReused() {
        // Ten rows in a list 300 pixels tall means only some rows are attached, so scrolling has
        // to recycle holders.
        ArrayList<String[]> rows = new ArrayList<>();
        for (int i = 0; i < 10; i++) rows.add(new String[] {"商品" + i, "1", "M", "黑"});
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        // The image array passed is empty.
        list.setAdapter(new TopProductAdapter(app, new Integer[0], rows));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 300);
        // Twenty steps of 50 pixels scroll 1000 pixels, enough for the rows with a medal to be
        // reused lower down. After each step, only positions 0 to 2 may show a rank image.
        for (int step = 0; step < 20; step++) {
            list.scrollBy(0, 50);
            for (int i = 0; i < list.getChildCount(); i++) {
                TopProductAdapter.TopProductViewHolder row = (TopProductAdapter.TopProductViewHolder) list.getChildViewHolder(list.getChildAt(i));
                assertEquals(row.getBindingAdapterPosition() < 3, row.rankImage.getDrawable() != null);
            }
        }
    }

    @Test
    public void facebookOpensTheFanPageAndMissingLineOffersTheStore() {
        // No login is needed for the social buttons.
        HomeFragment home = startHome();
        home.facebookButton.performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("fb://page/0", page.getDataString());

        // With activity checking on, starting an intent that nothing resolves fails, so LINE
        // appears not to be installed. Checking is turned off again so that the store intent can
        // start.
        shadowOf(app).checkActivities(true);
        home.lineButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("尚未安裝LINE，是否前往下載？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        shadowOf(app).checkActivities(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the looper lets the button's click handler start the store intent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=jp.naver.line.android", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void shopPageNamedByANotificationOpensTheShopTabAtThatPage() {
        logIn();
        startHome();
        // The broadcast action is read from the pageBroadcast config key. The shop_modify page
        // combined with the notification flag selects the shop tab.
        app.sendBroadcast(new Intent(ConfigReader.read(app, "pageBroadcast")).putExtra("page", "shop_modify")
                .putExtra("isFromNotification", true));
        StoreChangeFragment shop = navigatedTo(StoreChangeFragment.class);
        passUntil(() -> shop.viewPager.getAdapter() != null);
        // That page opens at pager index 1.
        assertEquals(1, shop.viewPager.getCurrentItem());
    }

    /** Logged out: the greeting only, no analysis, and the work tiles lead to the login. */
    @Test
    public void productCategoryStepOfALeftHomeTabAsksNothing() {
        // The fragment is never attached. The test passes if loadChartData returns without
        // throwing for a product-category step.
        HomeFragment left = new HomeFragment();
        left.chartTypes.add(AnalysisModel.ChartType.TYPE_PRODUCT_CATEGORY_SALE);
        left.loadChartData();
    }

    @Test
    public void loggedOutHomeGreetsOnlyAndSendsWorkTilesToLogin() {
        HomeFragment home = startHome();
        // Logged out, the ticker has one page, and both the analysis section and the date range
        // are hidden.
        assertEquals(1, home.greetingViewPager.getAdapter().getItemCount());
        assertEquals(View.GONE, home.analysisView.getVisibility());
        assertEquals(View.GONE, home.dateRangeView.getVisibility());

        tile(home.bossFunRecyclerView, 0).performClick();
        // A work tile starts LoginActivity instead of opening its web page.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A shop page pending from a notification tap, while logged out, asks for a login once. */
    @Test
    public void pendingShopPageWhileLoggedOutAsksForLoginOnce() {
        // The activity is built directly from a notification intent that names a shop page.
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isFromNotification", true)
                .putExtra("page", "shop_modify")).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // pushPage is empty afterwards, so the pending page does not trigger a second login
        // request.
        assertEquals("", Session.pushPage);
    }

    /**
     * ViewPager lays pages side by side, so the visible page is the one whose left edge equals
     * currentItem × width, for example 1 × 480 = 480. The method returns null before layout.
     */
    private static View visiblePage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (pager.getWidth() > 0 && page.getLeft() == pager.getCurrentItem() * pager.getWidth()) return page;
        }
        return null;
    }

    private static View tile(RecyclerView grid, int position) {
        // The position must be bound, because findViewHolderForAdapterPosition returns only bound
        // holders.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String badge(RecyclerView grid, int position) {
        return text(tile(grid, position), R.id.badgeText);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
