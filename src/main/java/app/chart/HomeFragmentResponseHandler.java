/*
 * Handles the Volley replies to the home screen's requests, one instance per request, with mode
 * choosing how the JSON is read. Mode 0 fills the greeting pager and starts its 3-second rotation.
 * Every other mode adds one AnalysisModel to the fragment's shared analysisModels list and hands
 * the whole list to analysisAdapter. It then either requests the next chart through chartIndex and
 * loadChartData or, after the last chart type, hides the loading view. Any error, whatever the
 * mode, hides the loader and shows an error dialog.
 */
package app.chart;

import android.util.Log;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

import tw.com.alvato.hishipping.ui.home.AnalysisAdapter;
import tw.com.alvato.hishipping.ui.home.AnalysisModel;
import tw.com.alvato.hishipping.ui.home.HomeFragment;

public final class HomeFragmentResponseHandler implements Response.Listener<JSONObject>, Response.ErrorListener {
    /**
     * In onResponse, 0 reads the greeting payload, 2 reads the arrived counts, 3 reads a single
     * data string, and any other value reads the category rows. onErrorResponse treats all modes
     * alike.
     */
    public final int mode;
    public final HomeFragment fragment;

    public HomeFragmentResponseHandler(HomeFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(final VolleyError volleyError) {
        // All four branches do the same work. The error is printed, loggedOut is set, the loader
        // is hidden, and a message dialog is shown with fixed texts and true as its last argument.
        // Nothing here calls loadChartData, so a chart chain stops at the request that failed.
        switch (this.mode) {
            case 1:
                final HomeFragment homeFragment = this.fragment;
                final int defaultIndex = HomeFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(homeFragment, "this$0");
                volleyError.printStackTrace();
                // loggedOut is set on each path that hides loadingView, both here and in the
                // last-chart branches of onResponse.
                homeFragment.loggedOut = true;
                final View loadingView = homeFragment.loadingView;
                if (loadingView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loadingView");
                    throw null;
                }
                // GONE, so the loader is removed from layout, not just made invisible.
                loadingView.setVisibility(View.GONE);
                homeFragment.showMessageDialog("錯誤", "連線錯誤，請檢查網路連線！", true);
                break;
            case 4:
                final HomeFragment homeFragment2 = this.fragment;
                final int defaultIndex2 = HomeFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(homeFragment2, "this$0");
                volleyError.printStackTrace();
                homeFragment2.loggedOut = true;
                final View loadingView2 = homeFragment2.loadingView;
                if (loadingView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loadingView");
                    throw null;
                }
                loadingView2.setVisibility(View.GONE);
                homeFragment2.showMessageDialog("錯誤", "連線錯誤，請檢查網路連線！", true);
                break;
            case 6:
                final HomeFragment homeFragment3 = this.fragment;
                final int defaultIndex3 = HomeFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(homeFragment3, "this$0");
                volleyError.printStackTrace();
                homeFragment3.loggedOut = true;
                final View loadingView3 = homeFragment3.loadingView;
                if (loadingView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loadingView");
                    throw null;
                }
                loadingView3.setVisibility(View.GONE);
                homeFragment3.showMessageDialog("錯誤", "連線錯誤，請檢查網路連線！", true);
                break;
            default:
                final HomeFragment homeFragment4 = this.fragment;
                final int defaultIndex4 = HomeFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(homeFragment4, "this$0");
                volleyError.printStackTrace();
                homeFragment4.loggedOut = true;
                final View loadingView4 = homeFragment4.loadingView;
                if (loadingView4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loadingView");
                    throw null;
                }
                loadingView4.setVisibility(View.GONE);
                homeFragment4.showMessageDialog("錯誤", "連線錯誤，請檢查網路連線！", true);
                break;
        }
    }

    @Override
    public final void onResponse(final JSONObject obj) {
        // Read only by mode 0; it stays false unless Session.loginToken is empty.
        boolean isEmpty = false;
        switch (this.mode) {
            case 0: {
                final HomeFragment homeFragment = this.fragment;
                final JSONObject jsonObject = (JSONObject)obj;
                final int defaultIndex = HomeFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(homeFragment, "this$0");
                Log.d("getGreetings", jsonObject.toString());
                try {
                    // A greeting reply counts as a success only when result is the string "0",
                    // unlike the chart replies, which expect "S00". Any other result is only
                    // logged, and the pager is left as it was.
                    if (Intrinsics.areEqual(jsonObject.getString("result"), "0")) {
                        final JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                        final ArrayList<String> list = new ArrayList<String>();
                        Object string;
                        // When Session.loginToken is empty, the pager gets one page, the greeting alone.
                        // Otherwise it gets two: the greeting, then a billing line. For example,
                        // now_month "5" and billing_total "1200" give "5月入帳：1200元".
                        if (com.facebook.imageutils.Session.loginToken.length() == 0) {
                            isEmpty = true;
                        }
                        if (isEmpty) {
                            string = jsonObject2.getString("greeting");
                        }
                        else {
                            list.add(jsonObject2.getString("greeting"));
                            string = new StringBuilder();
                            ((StringBuilder)string).append(jsonObject2.getString("now_month"));
                            ((StringBuilder)string).append("月入帳：");
                            ((StringBuilder)string).append(jsonObject2.getString("billing_total"));
                            ((StringBuilder)string).append("元");
                            string = ((StringBuilder)string).toString();
                        }
                        list.add((String)string);
                        // greetings is filled before setAdapter, so the adapter already holds its
                        // full page list when the pager first gets it.
                        final GreetingAdapter adapter = new GreetingAdapter();
                        adapter.greetings = list;
                        // A null greetingViewPager raises Kotlin's uninitialized-property
                        // exception. That is not a JSONException, so it escapes the catch below.
                        final ViewPager2 greetingViewPager = homeFragment.greetingViewPager;
                        if (greetingViewPager == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("greetingViewPager");
                            throw null;
                        }
                        greetingViewPager.setAdapter(adapter);
                        final ViewPager2 greetingViewPager2 = homeFragment.greetingViewPager;
                        if (greetingViewPager2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("greetingViewPager");
                            throw null;
                        }
                        // BannerPageCallback restarts the 3-second timer on each later page
                        // selection, while the postDelayed below schedules the first run.
                        greetingViewPager2.registerOnPageChangeCallback(new BannerPageCallback(homeFragment));
                        homeFragment.mainHandler.postDelayed(homeFragment.greetingRunnable, 3000L);
                    }
                    else {
                        Log.d("greeting", jsonObject.toString());
                    }
                }
                catch (final JSONException ex) {
                    // A missing key such as greeting, now_month or billing_total raises
                    // JSONException, which is only printed. setAdapter is then never reached, and
                    // the pager keeps whatever adapter it had.
                    ex.printStackTrace();
                }
                break;
            }
            case 2: {
                final HomeFragment homeFragment3 = this.fragment;
                final JSONObject jsonObject = (JSONObject)obj;
                final int defaultIndex3 = HomeFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(homeFragment3, "this$0");
                Log.d("getBuyerPickupStatus", jsonObject.toString());
                try {
                    // "S00" is the only success code here. Any other code is only logged and no
                    // model is added, yet the finally block still moves the chain on.
                    if (Intrinsics.areEqual(jsonObject.getString("result"), "S00")) {
                        final JSONObject jsonObject4 = jsonObject.getJSONObject("data");
                        String arrivedNum;
                        // JSONObject.isNull is true both for an absent key and for JSON null, so
                        // either case becomes "0". For example, arrived_num null and
                        // no_arrived_num "3" give yAxisLabel "0" and dataUrl "3".
                        if (!jsonObject4.isNull("arrived_num")) {
                            arrivedNum = jsonObject4.getString("arrived_num");
                        }
                        else {
                            arrivedNum = "0";
                        }
                        String noArrivedNum;
                        if (!jsonObject4.isNull("no_arrived_num")) {
                            noArrivedNum = jsonObject4.getString("no_arrived_num");
                        }
                        else {
                            noArrivedNum = "0";
                        }
                        final AnalysisModel model = new AnalysisModel();
                        // The arrived count is stored in yAxisLabel and the not-arrived count in
                        // dataUrl, so the adapter must read this chart type's two fields that way.
                        model.yAxisLabel = arrivedNum;
                        model.dataUrl = noArrivedNum;
                        model.chartType = AnalysisModel.ChartType.TYPE_LOGISTICS_STATUS;
                        // Models are appended in reply order to the list the fragment owns, and
                        // setItems receives that whole list each time rather than just the new
                        // model.
                        homeFragment3.analysisModels.add(model);
                        final AnalysisAdapter analysisAdapter2 = homeFragment3.analysisAdapter;
                        if (analysisAdapter2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("analysisAdapter");
                            throw null;
                        }
                        analysisAdapter2.setItems(homeFragment3.analysisModels);
                    }
                    else {
                        Log.d("getBuyerPickupStatus", jsonObject.toString());
                    }
                }
                catch (final JSONException ex3) {
                    ex3.printStackTrace();
                }
                finally {
                    // The finally block runs after a success, a non-success result or a
                    // JSONException alike, so every reply that reaches the try moves the chain on.
                    // With three chart types, chartIndex 0 and 1 each advance and call
                    // loadChartData, while index 2 hides the loader instead.
                    if (homeFragment3.chartIndex == homeFragment3.chartTypes.size() - 1) {
                        homeFragment3.loggedOut = true;
                        final View loadingView2 = homeFragment3.loadingView;
                        if (loadingView2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("loadingView");
                            throw null;
                        }
                        loadingView2.setVisibility(View.GONE);
                    }
                    else {
                        ++homeFragment3.chartIndex;
                        homeFragment3.loadChartData();
                    }
                }
                break;
            }
            case 3: {
                final HomeFragment homeFragment4 = this.fragment;
                final JSONObject jsonObject = (JSONObject)obj;
                final int defaultIndex4 = HomeFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(homeFragment4, "this$0");
                Log.d("getAverageOrderData", jsonObject.toString());
                try {
                    if (Intrinsics.areEqual(jsonObject.getString("result"), "S00")) {
                        // Here data is one value, not an object; getString returns it as text even
                        // when it is a number.
                        final String string2 = jsonObject.getString("data");
                        final AnalysisModel model = new AnalysisModel();
                        model.chartType = AnalysisModel.ChartType.TYPE_CUSTOMER_PRICE;
                        model.chartId = string2;
                        homeFragment4.analysisModels.add(model);
                        final AnalysisAdapter analysisAdapter3 = homeFragment4.analysisAdapter;
                        if (analysisAdapter3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("analysisAdapter");
                            throw null;
                        }
                        analysisAdapter3.setItems(homeFragment4.analysisModels);
                    }
                    else {
                        Log.d("getAverageOrderData", jsonObject.toString());
                    }
                }
                catch (final JSONException ex4) {
                    ex4.printStackTrace();
                }
                finally {
                    // The same chain step as in mode 2: advance and load the next chart, or hide
                    // the loader after the last chart type.
                    if (homeFragment4.chartIndex == homeFragment4.chartTypes.size() - 1) {
                        homeFragment4.loggedOut = true;
                        final View loadingView3 = homeFragment4.loadingView;
                        if (loadingView3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("loadingView");
                            throw null;
                        }
                        loadingView3.setVisibility(View.GONE);
                    }
                    else {
                        ++homeFragment4.chartIndex;
                        homeFragment4.loadChartData();
                    }
                }
                break;
            }
            default: {
                final HomeFragment homeFragment5 = this.fragment;
                final JSONObject jsonObject = (JSONObject)obj;
                final int defaultIndex5 = HomeFragment.DEFAULT_INDEX;
                // Every mode not matched above lands here, mode 1 included.
                final AnalysisModel.ChartType categorySaleType = AnalysisModel.ChartType.TYPE_PRODUCT_CATEGORY_SALE;
                Intrinsics.checkNotNullParameter(homeFragment5, "this$0");
                Log.d("getProductCategorySale", jsonObject.toString());
                try {
                    if (Intrinsics.areEqual(jsonObject.getString("result"), "S00")) {
                        // When data is absent or JSON null, a model with no rows is still added,
                        // so this chart keeps its place in the list.
                        if (!jsonObject.isNull("data")) {
                            final JSONArray jsonArray = jsonObject.getJSONArray("data");
                            final AnalysisModel model = new AnalysisModel();
                            model.chartType = categorySaleType;
                            final ArrayList<String[]> list2 = new ArrayList<String[]>();
                            // Each element becomes a three-string row in the order tag_name,
                            // wpage_total, web_total;
                            // {"tag_name":"A","wpage_total":"10","web_total":"4"} becomes
                            // ["A","10","4"]. An empty array gives a model with an empty row list.
                            for (int length = jsonArray.length(), i = 0; i < length; ++i) {
                                final JSONObject jsonObject6 = jsonArray.getJSONObject(i);
                                // If any element lacks one of these keys, getString throws. The
                                // half-built model is then dropped and nothing is added for this
                                // reply, though the finally block still advances the chain.
                                list2.add(new String[] { jsonObject6.getString("tag_name"), jsonObject6.getString("wpage_total"), jsonObject6.getString("web_total") });
                            }
                            model.secondaryTableRows = list2;
                            homeFragment5.analysisModels.add(model);
                            final AnalysisAdapter analysisAdapter4 = homeFragment5.analysisAdapter;
                            if (analysisAdapter4 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("analysisAdapter");
                                throw null;
                            }
                            analysisAdapter4.setItems(homeFragment5.analysisModels);
                        }
                        else {
                            final AnalysisModel model = new AnalysisModel();
                            model.chartType = categorySaleType;
                            homeFragment5.analysisModels.add(model);
                            final AnalysisAdapter analysisAdapter5 = homeFragment5.analysisAdapter;
                            if (analysisAdapter5 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("analysisAdapter");
                                throw null;
                            }
                            analysisAdapter5.setItems(homeFragment5.analysisModels);
                        }
                    }
                    else {
                        Log.d("getProductCategorySale", jsonObject.toString());
                    }
                }
                catch (final JSONException ex5) {
                    ex5.printStackTrace();
                }
                finally {
                    if (homeFragment5.chartIndex == homeFragment5.chartTypes.size() - 1) {
                        homeFragment5.loggedOut = true;
                        final View loadingView4 = homeFragment5.loadingView;
                        if (loadingView4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("loadingView");
                            throw null;
                        }
                        loadingView4.setVisibility(View.GONE);
                    }
                    else {
                        ++homeFragment5.chartIndex;
                        homeFragment5.loadChartData();
                    }
                }
                break;
            }
        }
    }
}
