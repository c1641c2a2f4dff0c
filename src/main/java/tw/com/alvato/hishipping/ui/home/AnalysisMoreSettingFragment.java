/*
 * Shows the analysis settings screen: three lists and a loading overlay. Each time the fragment
 * starts, it also posts a request for the saved chart settings. onCreateView inflates the layout
 * and caches the views. onStart then relies on those cached fields, so it must run after
 * onCreateView. In onStart the screen title is set, the first list gets a one-item menu, and a
 * JSON body is built from the API key and the session's token, member and site ids. That body goes
 * to a URL read from config. The response and the error are each passed to a listener object built
 * with this fragment and a number.
 */
package tw.com.alvato.hishipping.ui.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.inputmethod.MultiCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.imageutils.Session;

import app.chart.MenuAdapter;
import app.dispatch.CallbackDispatcher;
import app.handlers.VolleySingleton;
import api.ApiKeyProvider;
import config.ConfigReader;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.alvato.hishipping.R;
import tw.com.alvato.hishipping.ui.BaseFragment;

public final class AnalysisMoreSettingFragment extends BaseFragment {

    public static final int DEFAULT_INDEX = 0;
    /**
     * Each title array has the same length as the matching key array below it: 2, 3 and 3 entries.
     */
    public String[] visitorItemTitles = {"不重複訪客數",
            "訂單轉換率"};
    public String[] orderItemTitles = {"累計成立/取消訂單數",
            "累計已/未出貨訂單數",
            "買家取件分析"};
    public String[] salesItemTitles = {"品類交易組成佔比",
            "賣場熱銷商品",
            "平均客單價"};

    public String[] visitorApiKeys = {
            "number_of_visitors",
            "order_conversion_rate"
    };

    public String[] orderApiKeys = {
            "order_established_and_cancel",
            "order_shipping_status",
            "buyer_pickup_status"
    };

    public String[] salesApiKeys = {
            "product_category_sale",
            "hot_product_top_10",
            "average_order_value"
    };
    public ConstraintLayout loadingView;
    public RecyclerView analysisFunRecyclerView;
    public RecyclerView homeItemRecyclerView;
    public RecyclerView moreItemRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View inflate = inflater.inflate(R.layout.fragment_analysismoresetting, container, false);
        analysisFunRecyclerView = inflate.findViewById(R.id.analysisFunRecyclerView);
        homeItemRecyclerView = inflate.findViewById(R.id.homeItemRecyclerView);
        moreItemRecyclerView = inflate.findViewById(R.id.moreItemRecyclerView);
        loadingView = inflate.findViewById(R.id.loadingView);
        return inflate;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onStart() {
        super.onStart();
        // Returning true consumes every touch on the overlay, so taps don't reach the views
        // underneath while it is shown.
        loadingView.setOnTouchListener((v, event) -> true);

        getTitleText().setText(getString(R.string.home_analysis_setting_title));

        String[] funItemTitles = new String[]{"分析總覽"};

        // Because onStart runs again whenever the fragment becomes visible, the adapter is rebuilt
        // and the request is sent again on every start.
        MenuAdapter menuAdapter = new MenuAdapter(this, funItemTitles);

        analysisFunRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        analysisFunRecyclerView.setAdapter(menuAdapter);

        JSONObject postData = new JSONObject();
        try {
            postData.put("apikey", ApiKeyProvider.getApiKey(requireContext()));
            postData.put("login_token", Session.loginToken);
            postData.put("mem_uid", Session.memberId);
            postData.put("web_uid", Session.siteId);
            postData.put("type", "get_setting");
        } catch (JSONException e) {
            // The failure is rethrown unchecked, so onStart fails outright instead of sending a
            // body with missing fields.
            throw new RuntimeException(e);
        }

        // Only the request type is logged, not the token or ids.
        Log.d("getChartSetting", postData.optString("type"));

        // The URL is formed as the mainDomain value, then "/website/api/", then the
        // chartSettingApi value, both read from config.
        String url = ConfigReader.read(requireContext(), "mainDomain") + "/website/api/" + ConfigReader.read(requireContext(), "chartSettingApi");

        MultiCallback responseListener = new MultiCallback(this, 10);
        CallbackDispatcher errorListener = new CallbackDispatcher(this, 13);

        // With a non-null JSON body, this Volley constructor sends a POST request.
        JsonObjectRequest request =  new JsonObjectRequest(
                url,
                postData,
                responseListener,
                errorListener
        );
        // Initial timeout 0 ms, one retry, multiplier 1.0. On the retry the timeout becomes 0 + 0
        // × 1.0 = 0, so it never grows.
        request.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1,
                1.0F
        ));
        // The request is queued on the shared app-wide queue, and its result arrives later through
        // the two listeners above.
        VolleySingleton.Companion.getInstance(requireContext()).addToRequestQueue(request);
    }
}
