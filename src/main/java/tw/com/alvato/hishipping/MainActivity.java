/*
 * Hosts the app's tab screens. The saved login is put back into Session before the fragments
 * exist, and a push's target page is recorded for the home tab. The bottom navigation is bound to
 * the NavHost, and the top bar gets back, search toggle and member barcode actions plus a
 * SearchView. Submitting a query, typed or picked from recent suggestions, runs searchOrder.
 * searchOrder either sends a logged-out user to LoginActivity or posts a GET_ORDER_LIST request,
 * whose response goes to CallbackDispatcher and whose failure opens showErrorDialog.
 */
package tw.com.alvato.hishipping;

import android.app.ActivityOptions;
import android.app.SearchManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.SearchView;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.DefaultRetryPolicy;
import com.facebook.imageutils.Session;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONObject;

import api.ApiKeyProvider;
import app.dispatch.CallbackDispatcher;
import app.handlers.ActionClickListener;
import app.handlers.SearchSuggestionAdapter;
import app.handlers.VolleySingleton;
import config.ConfigReader;
import crypto.AesHelper;

/**
 * Hosts the tab fragments: a NavHost with the navigation graph, the bottom navigation wired to it,
 * and the top bar with the order search box.
 */
public final class MainActivity extends AppCompatActivity {
    public static final int ZERO = 0;
    /** The error dialog of the order search; its button dismisses it. */
    public AppCompatDialog updateDialog;
    public SearchView searchView;
    private BottomNavigationView navView;
    private SearchSuggestionAdapter suggestionAdapter;

    @Override
    public final void onCreate(Bundle bundle) {
        // The saved login is restored before any tab fragment is created, since the fragments send
        // a logged-out user to LoginActivity.
        restoreLogin();
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        // A shop page named by a push is handled once by the home tab.
        if (getIntent().getBooleanExtra("isFromNotification", false) || Session.pushPending) {
            // The page extra is read even when only Session.pushPending opened this branch; a
            // missing extra keeps any pushPage set earlier.
            String page = getIntent().getStringExtra("page");
            if (page != null) {
                Session.pushPage = page;
            }
            // Clearing the flag means a later creation of this activity does not handle the same
            // background push again.
            Session.pushPending = false;
        }

        navView = findViewById(R.id.nav_view);
        // The layout must host a NavHostFragment under nav_host_fragment; otherwise the cast fails
        // or getNavController throws NullPointerException.
        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        NavController navController = navHostFragment.getNavController();
        // Picking a tab now navigates the graph, and the highlighted tab follows the current
        // destination.
        NavigationUI.setupWithNavController(navView, navController);

        findViewById(R.id.backButton).setOnClickListener(v -> onBackPressed());
        // Screens other than home hide the search box; the search button opens it.
        findViewById(R.id.searchButton).setOnClickListener(v -> {
            searchView.setVisibility(View.VISIBLE);
            // setIconified(false) expands the collapsed search field so the user can type at once.
            searchView.setIconified(false);
        });
        findViewById(R.id.memberBarcodeView).setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(this, MemberCodeActivity.class);
            startActivity(intent);
        });

        searchView = findViewById(R.id.searchView);
        suggestionAdapter = new SearchSuggestionAdapter(this);
        // Recent queries containing the typed text are offered again.
        suggestionAdapter.setFilterQueryProvider(constraint -> getContentResolver().query(
                Uri.parse("content://tw.com.alvato.hishipping.SearchSuggestionsProvider/" + SearchManager.SUGGEST_URI_PATH_QUERY),
                null, null, new String[]{constraint == null ? "" : constraint.toString()}, null));
        // Each filter run queries the suggestions provider with the typed text as the only
        // selection argument; onSuggestionClick later reads the chosen row back from the cursor
        // this produces.
        searchView.setSuggestionsAdapter(suggestionAdapter);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true marks the submit as handled, so SearchView does not start its
                // default search intent.
                searchOrder(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // false leaves text changes to SearchView's default handling, which includes
                // filtering the suggestions.
                return false;
            }
        });
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                // true stops SearchView from rewriting the query text while the user moves through
                // suggestions with keys.
                return true;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                Cursor cursor = suggestionAdapter.getCursor();
                // moveToPosition fails for a position outside the cursor, and then the click does
                // nothing.
                if (cursor != null && cursor.moveToPosition(position)) {
                    // Passing submit as true fires onQueryTextSubmit, so a picked suggestion runs
                    // searchOrder just like a typed query.
                    searchView.setQuery(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)), true);
                }
                return true;
            }
        });
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A notification page opened from here is no longer on screen.
        Session.pageShown = false;
    }

    public BottomNavigationView getNavView() {
        return navView;
    }

    /**
     * Sends the order or shipment number to the order list search. The first order found opens in
     * WebActivity (CallbackDispatcher kind 7).
     */
    public final void searchOrder(String keyword) {
        // An empty token means logged out: no request is sent, and the login screen slides in from
        // the right instead.
        if (Session.loginToken.length() == 0) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent, ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_right, R.anim.slide_out_left).toBundle());
            return;
        }
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("apikey", ApiKeyProvider.getApiKey(this));
            jSONObject.put("service", "GET_ORDER_LIST");
            jSONObject.put("login_token", Session.loginToken);
            jSONObject.put("web_uid", Session.siteId);
            jSONObject.put("keyword", keyword);
            Request request = new JsonObjectRequest(ConfigReader.read(this, "mainDomain") + "/website/api/" + ConfigReader.read(this, "appOrderApi"), jSONObject,
                    new CallbackDispatcher(this, 7), error -> {
                        error.printStackTrace();
                        showErrorDialog("連線錯誤，請檢查網路連線！");
                    });
            // Initial timeout 0 ms, at most one retry and a backoff multiplier of 1, so a retry
            // keeps the same timeout.
            request.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
            VolleySingleton.Companion.getInstance(this).addToRequestQueue(request);
        } catch (Throwable th) {
            // Checked exceptions, such as JSONException from put, leave the method through rethrow
            // without being wrapped.
            throw rethrow(th);
        }
    }

    /**
     * Fills the shared custom dialog layout, inflated with no parent, with an error title and the
     * given message, and hides its cancel button so OK is the only control.
     */
    public final void showErrorDialog(String message) {
        View inflate = getLayoutInflater().inflate(R.layout.custom_dialog_layout, null);
        Button button = (Button) inflate.findViewById(R.id.button_ok);
        ((Button) inflate.findViewById(R.id.btn_cancel)).setVisibility(8);
        ((TextView) inflate.findViewById(R.id.promotion_title_text)).setText("錯誤");
        TextView textView = (TextView) inflate.findViewById(R.id.alert_dialog_desc);
        textView.setText(message);
        textView.setGravity(17);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(inflate);
        // Not cancelable, so the back key and taps outside the dialog leave it open.
        builder.setCancelable(false);
        button.setOnClickListener(new ActionClickListener(this, 2));
        // Each call replaces updateDialog with the newly built dialog.
        this.updateDialog = builder.create();
        this.updateDialog.show();
        // The window exists only once the dialog is shown, so it is sized after show(). The fixed
        // 280 by 188 dp becomes 840 by 564 pixels at a density of 3.
        Window window = this.updateDialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.transparent_shape);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280.0f, getResources().getDisplayMetrics());
        attributes.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 188.0f, getResources().getDisplayMetrics());
        window.setAttributes(attributes);
    }

    /**
     * Reads the encrypted "loginData" that a login saved in the "data" preferences back into the
     * session holder. A native login saves login_token, web_byeurl, web_uid and mem_uid; a web
     * login (JsBridge) also saves mem_code.
     */
    private void restoreLogin() {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("data", 0);
            String loginData = sharedPreferences.getString("loginData", "");
            // An empty string is the default when nothing was saved; Session is then left as it is
            // and the app starts logged out.
            if (loginData.length() != 0) {
                // Decryption or parsing failures are rethrown by rethrow and propagate out of
                // onCreate.
                JSONObject jSONObject = new JSONObject(AesHelper.decrypt(loginData, this));
                Session.loginToken = jSONObject.getString("login_token");
                // optString gives an empty string when mem_code is missing, as after a native
                // login; the getString calls throw JSONException for a missing key.
                Session.memberCode = jSONObject.optString("mem_code");
                Session.sitePath = jSONObject.getString("web_byeurl");
                Session.siteId = jSONObject.getString("web_uid");
                Session.memberId = jSONObject.getString("mem_uid");
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw rethrow(th).
        throw (T) th;
    }
}
