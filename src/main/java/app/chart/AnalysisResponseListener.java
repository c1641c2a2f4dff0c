/*
 * Handles Volley replies for the home screen's analysis charts by writing results straight into
 * the public fields of a HomeFragment and driving its loading view. A settings reply (requestType
 * 0) rebuilds the fragment's chart type list, resets chartIndex and starts the chain with
 * loadChartData. Each chart reply after that adds or replaces one AnalysisModel in analysisModels,
 * pushes the list to analysisAdapter, and then either advances chartIndex and calls loadChartData
 * again or, after the last chart, ends loading. A reply counts as successful only when its result
 * is "S00", and any network error ends loading with a connection error dialog.
 */
package app.chart;

import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.alvato.hishipping.ui.home.AnalysisModel;
import tw.com.alvato.hishipping.ui.home.HomeFragment;

/**
 * One instance is bound to one fragment and one request type, and requestType alone decides how a
 * reply or error is handled.
 */
public final class AnalysisResponseListener implements Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * In onResponse, 0 means chart settings, 2 conversion rate and 4 shipping status, and every
     * other value falls to the top-10 product parser; onErrorResponse treats all values alike.
     */
    public final int requestType;
    public final HomeFragment homeFragment;

    public AnalysisResponseListener(HomeFragment homeFragment, int requestType) {
        this.requestType = requestType;
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onResponse(JSONObject response) {
        switch (requestType) {
            case 0: {
                final HomeFragment fragment = this.homeFragment;

                Log.d("getChartSetting", response.toString());
                try {
                    if (Objects.equals(response.getString("result"), "S00")) {
                        JSONObject setting = response.getJSONObject("setting");

                        // Fresh lists replace the old ones, and chartIndex and analysisModel are
                        // reset, so a settings reply restarts the chart chain from the first
                        // chart.
                        fragment.chartTypes = new ArrayList<>();
                        fragment.visitorTransTypes = new ArrayList<>();
                        fragment.analysisModels = new ArrayList<>();
                        fragment.chartIndex = 0;
                        fragment.analysisModel = null;

                        // Visitor count and conversion rate share one chart: either flag adds
                        // TYPE_VISITOR_ORDER, and the contains check keeps it from being added
                        // twice, while visitorTransTypes records which series are enabled; with
                        // both flags "1" there is one chart entry and visitorTransTypes is
                        // [TYPE_VISITOR, TYPE_ORDER_TRANS].
                        if (Objects.equals(setting.getString("number_of_visitors"), "1")) {
                            if (!fragment.chartTypes.contains(AnalysisModel.ChartType.TYPE_VISITOR_ORDER)) {
                                fragment.chartTypes.add(AnalysisModel.ChartType.TYPE_VISITOR_ORDER);
                            }
                            fragment.visitorTransTypes.add(AnalysisModel.VisitorTransType.TYPE_VISITOR);
                        }
                        if (Objects.equals(setting.getString("order_conversion_rate"), "1")) {
                            if (!fragment.chartTypes.contains(AnalysisModel.ChartType.TYPE_VISITOR_ORDER)) {
                                fragment.chartTypes.add(AnalysisModel.ChartType.TYPE_VISITOR_ORDER);
                            }
                            fragment.visitorTransTypes.add(AnalysisModel.VisitorTransType.TYPE_ORDER_TRANS);
                        }
                        // Chart order follows the order of these checks, and chartIndex walks this
                        // list; with only order_established_and_cancel and hot_product_top_10 set,
                        // chartTypes is [TYPE_ORDER_CANCEL_GRAPH, TYPE_SALES_QTY].
                        if (Objects.equals(setting.getString("order_established_and_cancel"), "1")) {
                            fragment.chartTypes.add(AnalysisModel.ChartType.TYPE_ORDER_CANCEL_GRAPH);
                        }
                        if (Objects.equals(setting.getString("average_order_value"), "1")) {
                            fragment.chartTypes.add(AnalysisModel.ChartType.TYPE_CUSTOMER_PRICE);
                        }
                        if (Objects.equals(setting.getString("order_shipping_status"), "1")) {
                            fragment.chartTypes.add(AnalysisModel.ChartType.TYPE_SHIPPING_QTY);
                        }
                        if (Objects.equals(setting.getString("buyer_pickup_status"), "1")) {
                            fragment.chartTypes.add(AnalysisModel.ChartType.TYPE_LOGISTICS_STATUS);
                        }
                        if (Objects.equals(setting.getString("product_category_sale"), "1")) {
                            fragment.chartTypes.add(AnalysisModel.ChartType.TYPE_PRODUCT_CATEGORY_SALE);
                        }
                        if (Objects.equals(setting.getString("hot_product_top_10"), "1")) {
                            fragment.chartTypes.add(AnalysisModel.ChartType.TYPE_SALES_QTY);
                        }
                        // Only the first chart is requested here, and each chart reply triggers
                        // the next; with no chart enabled the adapter gets the empty list so
                        // earlier charts disappear, and loading ends.
                        if (fragment.chartTypes.size() > 0) {
                            fragment.dateRangeView.setVisibility(View.VISIBLE);
                            fragment.loadChartData();
                        } else {
                            fragment.analysisModels.clear();

                            fragment.analysisAdapter.setItems(fragment.analysisModels);

                            fragment.loggedOut = true;

                            fragment.loadingView.setVisibility(View.GONE);
                        }

                    } else if (!response.isNull("message")) {
                        String msg = response.getString("message");
                        fragment.showMessageDialog("錯誤", msg, true);
                    } else {
                        fragment.loggedOut = true;

                        fragment.loadingView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // A malformed settings reply or a missing flag key is logged, and loading ends
                    // as it does for a failed reply without a message.
                    e.printStackTrace();
                    fragment.loggedOut = true;

                    fragment.loadingView.setVisibility(View.GONE);
                }

                break;
            }
            case 2: {
                final HomeFragment fragment = this.homeFragment;

                Log.d("orderConversionRate", response.toString());
                try {
                    if (Objects.equals(response.getString("result"), "S00")) {
                        // fragment.analysisModel keeps the conversion-rate model between replies;
                        // the settings reply sets it to null, so the first such reply after it
                        // creates a new model.
                        AnalysisModel analysisModel = fragment.analysisModel;
                        if (analysisModel == null) {
                            fragment.analysisModel = new AnalysisModel();
                        } else {
                            // Replace the existing entry, keeping its title
                            int itemPos = fragment.analysisModels.indexOf(analysisModel);
                            String oldTitle = fragment.analysisModels.get(itemPos).title;
                            fragment.analysisModel.title = oldTitle;
                            // The local variable and the field are the same object, so the title
                            // stays as it was, and removing it before the add below moves this
                            // entry to the end of analysisModels.
                            fragment.analysisModels.remove(itemPos);
                        }

                        fragment.analysisModel.chartType = AnalysisModel.ChartType.TYPE_VISITOR_ORDER;

                        // The model shares the list object built by the settings reply rather than
                        // holding a copy.
                        fragment.analysisModel.visitorTransTypes = fragment.visitorTransTypes;

                        // The rate is read as a string and shown as the subtitle without any
                        // parsing.
                        fragment.analysisModel.subtitle = response.getString("data");

                        fragment.analysisModels.add(fragment.analysisModel);

                        fragment.analysisAdapter.setItems(fragment.analysisModels);
                    } else {
                        Log.d("orderConversionRate", response.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Finish loading after the last chart, otherwise load the next one
                    if (fragment.chartIndex == fragment.chartTypes.size() - 1) {
                        fragment.loggedOut = true;

                        fragment.loadingView.setVisibility(View.GONE);
                    } else {
                        // This runs in finally, so a JSON error or a non-S00 reply still moves on
                        // to the next chart instead of stopping the chain.
                        fragment.chartIndex++;

                        fragment.loadChartData();
                    }
                }

                break;
            }
            case 4: {
                final HomeFragment fragment = this.homeFragment;

                Log.d("getOrderShippingStatus", response.toString());
                try {
                    if (Objects.equals(response.getString("result"), "S00")) {
                        JSONObject data = response.getJSONObject("data");

                        // A new model is built for each reply and appended, so analysisModels
                        // follows the order in which the chain completes.
                        AnalysisModel model = new AnalysisModel();
                        // A missing or null count becomes "0"; the delivered count is stored in
                        // chartName and the undelivered count in xAxisLabel.
                        if (data.isNull("delivered_num")) {
                            model.chartName = "0";
                        } else {
                            model.chartName = data.getString("delivered_num");
                        }
                        if (data.isNull("not_delivered_num")) {
                            model.xAxisLabel = "0";
                        } else {
                            model.xAxisLabel = data.getString("not_delivered_num");
                        }
                        model.chartType = AnalysisModel.ChartType.TYPE_SHIPPING_QTY;

                        fragment.analysisModels.add(model);

                        fragment.analysisAdapter.setItems(fragment.analysisModels);
                    } else {
                        Log.d("getOrderShippingStatus", response.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // For example, with three chart types, replies at chartIndex 0 and 1 load the
                    // next chart, and the reply at 2, which is size - 1, ends loading.
                    if (fragment.chartIndex == fragment.chartTypes.size() - 1) {
                        fragment.loggedOut = true;

                        fragment.loadingView.setVisibility(View.GONE);
                    } else {
                        fragment.chartIndex++;

                        fragment.loadChartData();
                    }
                }

                break;
            }
            // Every request type other than 0, 2 and 4 lands here and is parsed as a product
            // ranking array.
            default: {
                final HomeFragment fragment = this.homeFragment;

                Log.d("getHotProductTop10", response.toString());
                try {
                    if (Objects.equals(response.getString("result"), "S00")) {
                        JSONArray data = response.getJSONArray("data");

                        AnalysisModel model = new AnalysisModel();
                        model.chartType = AnalysisModel.ChartType.TYPE_SALES_QTY;

                        ArrayList<String[]> rows = new ArrayList<>();
                        // total sums num over all rows; two items with num "5" and "3" give two
                        // rows and tableRowCount 8, and an empty array still adds a model with no
                        // rows and a count of 0.
                        int total = 0;
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject item = data.getJSONObject(i);

                            // Each row holds name, num, size and color name in that order; a
                            // missing key throws, and because the model is added only after the
                            // loop, no partial chart reaches the list.
                            String[] row = new String[] {
                                    item.getString("name"),
                                    item.getString("num"),
                                    item.getString("prod_size"),
                                    item.getString("prod_color_name")
                            };
                            rows.add(row);

                            // A non-numeric num throws NumberFormatException, which is caught
                            // below like a JSONException: the chart is skipped and the chain
                            // advances.
                            total = total + Integer.parseInt(item.getString("num"));
                        }
                        model.tableRows = rows;
                        model.tableRowCount = total;

                        fragment.analysisModels.add(model);

                        fragment.analysisAdapter.setItems(fragment.analysisModels);
                    } else {
                        Log.d("getHotProductTop10", response.toString());
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                } finally {
                    if (fragment.chartIndex == fragment.chartTypes.size() - 1) {
                        fragment.loggedOut = true;

                        fragment.loadingView.setVisibility(View.GONE);
                    } else {
                        // As in the other chart replies, the chain continues whatever the outcome
                        // of parsing.
                        fragment.chartIndex++;

                        fragment.loadChartData();
                    }
                }

                break;
            }
        }
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Both branches print the error, end loading and show a dialog about a connection error;
        // chartIndex is not advanced and loadChartData is not called, so an error on any chart
        // stops the charts after it.
        switch (requestType) {
            case 1: {
                final HomeFragment fragment = this.homeFragment;

                error.printStackTrace();

                fragment.loggedOut = true;

                fragment.loadingView.setVisibility(View.GONE);

                fragment.showMessageDialog("錯誤", "連線錯誤，請檢查網路連線！", true);

                break;
            }

            default: {
                final HomeFragment fragment = this.homeFragment;

                error.printStackTrace();

                fragment.loggedOut = true;

                fragment.loadingView.setVisibility(View.GONE);

                fragment.showMessageDialog("錯誤", "連線錯誤，請檢查網路連線！", true);

                break;
            }
        }
    }
}
