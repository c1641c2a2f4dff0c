/*
 * Handles Volley JSON replies, Volley errors and a date-range activity result for the home screen,
 * and picks the reply branch by the type given at construction. Each branch parses one API reply
 * and writes into fields of the HomeFragment it holds: badge counts, chart models, banner pages or
 * the visitor chart. The chart branches drive a sequence. When a reply is done, the finally block
 * either moves chartIndex on and calls loadChartData() or, on the last chart, hides the loading
 * view. The date callback checks a picked range and restarts that sequence from index 0, and the
 * error listener ends loading with a dialog.
 */
package app.chart

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.android.volley.Response
import com.android.volley.VolleyError
import com.github.mikephil.charting.data.BarEntry
import org.json.JSONException
import org.json.JSONObject
import tw.com.alvato.hishipping.R
import tw.com.alvato.hishipping.ui.home.AnalysisModel
import tw.com.alvato.hishipping.ui.home.HomeFragment

/**
 * 合併所有 Listener / ActivityResultCallback，以單一類別處理多種 API 回傳
 */
class HomeCallback(
    val fragment: HomeFragment,
    val type: Int
) : Response.Listener<JSONObject>,
    ActivityResultCallback<ActivityResult>,
    Response.ErrorListener {

    /**
     * Dispatches on type: 0 is war-room badges, 2 is order cancellations, 4 is banners, and any
     * other value is the visitor chart. Types 0 and 4 treat the result "0" as success, while the
     * two chart branches expect "S00". Any other result is only logged.
     */
    override fun onResponse(response: JSONObject) {
        when (type) {
            // --- getWarRoomInfo API 回傳處理 ---
            0 -> {
                val jsonObject = response
                Log.d("getWarRoomInfo", jsonObject.toString())
                try {
                    if (jsonObject.getString("result") == "0") {
                        val dataObj = jsonObject.getJSONObject("data")
                        // Each key goes to a fixed slot, 0 to 8, of warRoomCounts. A missing key
                        // throws JSONException, and the slots set before it keep their new values.
                        fragment.warRoomCounts[0] = dataObj.getString("order11_cnt")
                        fragment.warRoomCounts[1] = dataObj.getString("order21_cnt")
                        fragment.warRoomCounts[2] = dataObj.getString("order24_cnt")
                        fragment.warRoomCounts[3] = dataObj.getString("order42_cnt")
                        fragment.warRoomCounts[4] = dataObj.getString("receivables_cnt")
                        fragment.warRoomCounts[5] = dataObj.getString("qaq_cnt")
                        fragment.warRoomCounts[6] = dataObj.getString("soldout_unread_cnt")
                        fragment.warRoomCounts[7] = dataObj.getString("store_closed_cnt")
                        fragment.warRoomCounts[8] = dataObj.getString("soldout_cnt")

                        // The cast assumes the boss menu list was given a BadgeMenuAdapter. The
                        // same warRoomCounts array is handed over, then a full refresh redraws
                        // every badge.
                        val adapter = fragment.bossFunRecyclerView.adapter as BadgeMenuAdapter

                        adapter.badges = fragment.warRoomCounts
                        adapter.notifyDataSetChanged()
                    } else {
                        Log.d("getWarRoomInfo", jsonObject.toString())
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                } finally {
                    // The loading view is hidden on every result, and on a JSONException too.
                    fragment.loggedOut = true
                    fragment.loadingView.visibility = View.GONE
                }
            }

            // --- getOrderCancelData API 回傳處理 ---
            2 -> {
                val jsonObject = response
                Log.d("getOrderCancelData", jsonObject.toString())
                try {
                    if (jsonObject.getString("result") == "S00") {
                        val data = jsonObject.getJSONObject("data")
                        val orderCancelModel = AnalysisModel().apply {
                            chartType = AnalysisModel.ChartType.TYPE_ORDER_CANCEL_GRAPH
                        }

                        // 1. order_num_all
                        val jsonArray = data.getJSONArray("order_num_all")
                        // sum becomes the total stored as primaryEntryCount. Each value is parsed
                        // twice: as an Int for the total and as a Float for the bar height. Bars
                        // sit at x = i + 1, so ["3","5"] gives bars at (1,3) and (2,5) and a sum
                        // of 8.
                        var sum = 0
                        val entriesPrimary = ArrayList<BarEntry>()
                        for (i in 0 until jsonArray.length()) {
                            val value = Integer.parseInt(jsonArray.getString(i))
                            sum += value
                            val yVal = jsonArray.getString(i).toFloat()
                            entriesPrimary.add(BarEntry((i + 1).toFloat(), yVal))
                        }
                        orderCancelModel.primaryEntries = entriesPrimary
                        orderCancelModel.primaryEntryCount = sum

                        // 2. order_num_cancel（筆數依 order_num_cancel 自己的長度）
                        val cancelArray = data.getJSONArray("order_num_cancel")
                        // sum is reset to zero and reused for the cancellation total.
                        sum = 0
                        val entriesSecondary = ArrayList<BarEntry>()
                        // This loop is bounded by order_num_cancel's own length, so every
                        // cancellation entry is read whatever the length of order_num_all.
                        for (i in 0 until cancelArray.length()) {
                            val value = Integer.parseInt(cancelArray.getString(i))
                            sum += value
                            val yVal = cancelArray.getString(i).toFloat()
                            entriesSecondary.add(BarEntry((i + 1).toFloat(), yVal))
                        }
                        orderCancelModel.secondaryEntries = entriesSecondary
                        orderCancelModel.secondaryEntryCount = sum

                        // 3. date
                        val dateArray = data.getJSONArray("date")
                        // The labels array has the same length as the date array, and each hyphen
                        // in a date is turned into a slash for display.
                        val labels = Array(dateArray.length()) { "" }
                        for (i in 0 until dateArray.length()) {
                            val raw = dateArray.getString(i)
                            labels[i] = raw.replace("-", "/")
                        }
                        Log.d("xValue", dateArray.length().toString())
                        orderCancelModel.labels = labels

                        // The new model is appended, so charts appear in the order their replies
                        // arrive, and the whole list is passed to the adapter again.
                        fragment.analysisModels.add(orderCancelModel)
                        fragment.analysisAdapter.setItems(fragment.analysisModels)
                    } else {
                        Log.d("getOrderCancelData", jsonObject.toString())
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                } finally {
                    // 完成後判斷是不是最後一張圖
                    if (fragment.chartIndex == fragment.chartTypes.size - 1) {
                        fragment.loggedOut = true
                        fragment.loadingView.visibility = View.GONE
                    } else {
                        // chartIndex is moved on before loadChartData() so the next call loads the
                        // following chart. This also runs after a JSONException, so one unparsable
                        // reply does not stall the sequence.
                        fragment.chartIndex++
                        fragment.loadChartData()
                    }
                }
            }

            // --- Banner 圖片 API 回傳處理 ---
            4 -> {
                // The home tab may have been left before the banners arrive (requireContext below throws then).
                if (!fragment.isAdded) return
                val jsonObject = response
                Log.d("getBannerImage", jsonObject.toString())

                try {
                    if (jsonObject.getString("result") == "0") {
                        // 只取第一筆資料
                        val dataArray = jsonObject.getJSONArray("data")
                        val imageUrls = ArrayList<String>()

                        for (i in 0 until 1) {
                            val wpIconArray = dataArray
                                .getJSONObject(i)
                                .getJSONArray("wpicon_data")
                            // The first record's wpicon_data is kept on the fragment, and the loop
                            // below reads each image URL back from it. The pager adapter is later
                            // given this same array as bannerJson.
                            fragment.dataArray = wpIconArray

                            // 把 wpIconArray 的 wpicon_image 串到清單裡
                            for (j in 0 until wpIconArray.length()) {
                                val imgObj = fragment.dataArray.getJSONObject(j)
                                Log.d("getBannerImage", imgObj.toString())
                                imageUrls.add(imgObj.getString("wpicon_image"))
                            }
                        }

                        // A null adapter means the pager has never been set up, so the dots, the
                        // adapter and the page listener are created only here. Later replies only
                        // swap the adapter data, which keeps a second page listener from being
                        // added.
                        if (fragment.bannerView.adapter == null) {
                            // 第一次初始化 Pager
                            fragment.pointViews = ArrayList()
                            // Old dots are cleared from pageControl before new ones are added, so
                            // the dot count matches imageUrls.
                            fragment.pageControl.removeAllViewsInLayout()

                            // 建立小圓點
                            for (i in imageUrls.indices) {
                                // One dot is made per image. The first starts with the selected
                                // drawable and the rest with the other one, all 13 by 3 dp with 3
                                // px of side padding.
                                val pointView = ImageView(fragment.requireContext()).apply {
                                    setPadding(3, 0, 3, 0)
                                    scaleType = ImageView.ScaleType.FIT_XY

                                    if (i == 0) {
                                        setImageResource(R.drawable.banner_selectedpoint)
                                        layoutParams = ViewGroup.LayoutParams(
                                            fragment.dpToPx(13),
                                            fragment.dpToPx(3)
                                        )
                                    } else {
                                        setImageResource(R.drawable.banner_otherpoint)
                                        layoutParams = ViewGroup.LayoutParams(
                                            fragment.dpToPx(13),
                                            fragment.dpToPx(3)
                                        )
                                    }
                                }
                                fragment.pageControl.addView(pointView)
                                fragment.pointViews.add(pointView)
                            }

                            // The adapter is built with both the URL list and the raw wpicon_data
                            // array, the same pair that the refresh branch replaces later.
                            val bannerAdapter = BannerPagerAdapter(
                                context = fragment.requireContext(),
                                imageUris = imageUrls,
                                bannerJson = fragment.dataArray
                            )
                            fragment.bannerView.adapter = bannerAdapter

                            // 設定 ViewPager 滑動監聽器
                            fragment.bannerView.addOnPageChangeListener(
                                BannerPageChangeListener(fragment)
                            )
                        } else {
                            // 之後有更動只要更新 Adapter 資料即可
                            val bannerAdapter = fragment.bannerView.adapter as BannerPagerAdapter
                            val bannerJson = fragment.dataArray
                            // Both adapter fields are replaced before notifyDataSetChanged, so the
                            // pager redraws against the new URL list and banner array together.
                            bannerAdapter.imageUris = imageUrls
                            bannerAdapter.bannerJson = bannerJson
                            bannerAdapter.notifyDataSetChanged()
                        }

                        // 啟動自動輪播
                        fragment.mainHandler.postDelayed(fragment.bannerRunnable, 5000)
                    } else {
                        Log.d("imageUrl", jsonObject.toString())
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            // --- getNumberOfVisitors API 回傳處理 ---
            else -> {
                val jsonObject = response
                Log.d("getNumberOfVisitors", jsonObject.toString())
                try {
                    if (jsonObject.getString("result") == "S00") {
                        // analysisModel is reused if an earlier reply built one, and it is only
                        // cleared when a new date range is accepted. The same instance is then
                        // added to analysisModels.
                        if (fragment.analysisModel == null) {
                            fragment.analysisModel = AnalysisModel()
                        }
                        fragment.analysisModel?.chartType = AnalysisModel.ChartType.TYPE_VISITOR_ORDER
                        fragment.analysisModel?.visitorTransTypes = fragment.visitorTransTypes

                        // A null data field shows as the title "0" instead of throwing. Otherwise
                        // the data value is read as a string.
                        if (jsonObject.isNull("data")) {
                            fragment.analysisModel?.title = "0"
                        } else {
                            fragment.analysisModel?.title = jsonObject.getString("data")
                        }
                        // The not-null assertion holds because the model was assigned just above.
                        fragment.analysisModels.add(fragment.analysisModel!!)
                        fragment.analysisAdapter.setItems(fragment.analysisModels)
                    } else {
                        Log.d("getNumberOfVisitors", jsonObject.toString())
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                } finally {
                    // visitorTransTypes.size == 2 時改呼叫 fetchConversionRate()；
                    // 否則最後一張圖直接顯示完成，不是最後一張則 chartIndex++ 再 loadChartData()
                    if (fragment.chartIndex == fragment.chartTypes.size - 1) {
                        // With exactly two visitorTransTypes, the sequence hands off to
                        // fetchConversionRate() at any index, instead of ending or advancing
                        // chartIndex here. With any other count, the last chart ends loading and
                        // earlier ones move on to the next chart.
                        if (fragment.visitorTransTypes.size != 2) {
                            fragment.loggedOut = true
                            fragment.loadingView.visibility = View.GONE
                        } else {
                            fragment.fetchConversionRate()
                        }
                    } else {
                        if (fragment.visitorTransTypes.size != 2) {
                            fragment.chartIndex += 1
                            fragment.loadChartData()
                        } else {
                            fragment.fetchConversionRate()
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the dates returned by the picker, and any result other than RESULT_OK is ignored. An
     * empty extra falls back to the date already shown on the matching button.
     */
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val startDateStr = result.data?.getStringExtra("startDate")
            val endDateStr = result.data?.getStringExtra("endDate")
            Log.d("result", "$startDateStr - $endDateStr")

            // 當兩個按鈕文字都不是預設時，才做檢查
            if (fragment.dateStartButton.text != "起始日期" && fragment.dateEndButton.text != "結束日期") {
                // Both buttons must already show real dates, so each side can be parsed from
                // either the new extra or the current button text.
                val startDate = if (startDateStr!!.isNotEmpty()) fragment.dateFormat.parse(startDateStr)
                else fragment.dateFormat.parse(fragment.dateStartButton.text.toString())

                val endDate = if (endDateStr!!.isNotEmpty()) fragment.dateFormat.parse(endDateStr)
                else fragment.dateFormat.parse(fragment.dateEndButton.text.toString())

                // 驗證日期合理性
                val message = when {
                    // Equal dates compare as 0 and are allowed, which gives a zero-day range.
                    startDate!!.compareTo(endDate) <= 0 -> {
                        // The day count divides by 86,400,000 ms per day, and integer division
                        // drops partial days. A span of 2,592,000,000 ms gives 30 and passes,
                        // while 31 full days gives 31 and is rejected.
                        val diffDays = ((endDate.time - startDate.time) / (1000 * 60 * 60 * 24))
                        if (diffDays <= 30) {
                            // 合法範圍內，更新按鈕文字
                            if (startDateStr.isNotEmpty()) fragment.dateStartButton.text = startDateStr
                            if (endDateStr.isNotEmpty()) fragment.dateEndButton.text = endDateStr

                            // 重新載入資料
                            fragment.loggedOut = false
                            fragment.loadingView.visibility = View.VISIBLE
                            // Resetting the model list, chartIndex and analysisModel restarts the
                            // chart sequence from the first chart with an empty list. The return
                            // below skips the error dialog.
                            fragment.analysisModels = ArrayList()
                            fragment.chartIndex = 0
                            fragment.analysisModel = null
                            fragment.loadChartData()
                            return
                        } else {
                            "天數間隔不可超過30天！"
                        }
                    }
                    else -> "起始日期不可超過結束日期！"
                }
                // 顯示錯誤訊息
                fragment.showMessageDialog("訊息", message, true)
            }
        }
    }

    /**
     * Every type shares this handler, which ends loading and shows a connection error. Unlike the
     * chart branches, it does not move chartIndex or call loadChartData(), so a failed chart
     * request stops the remaining charts.
     */
    override fun onErrorResponse(error: VolleyError) {
        // 把所有 Error 都統一顯示連線錯誤
        error.printStackTrace()
        fragment.loggedOut = true
        fragment.loadingView.visibility = View.GONE
        fragment.showMessageDialog("錯誤", "連線錯誤，請檢查網路連線！", true)
    }

}
