/*
 * One object implements several listener interfaces, so a single class serves commit-content,
 * cursor-row, Volley, activity-result and tab-title callbacks. The constructor stores the target
 * and selector, and each method casts target to the type it needs. onCommitContent, apply and
 * onConfigureTab ignore selector, while onErrorResponse, onResponse and onActivityResult switch on
 * it, so the selector chosen at the call site must agree both with the target type and with the
 * callback the object is registered for. The private extension properties at the end supply
 * AccountsFragment's filePathCallback and WebActivity's tempFile, which the activity-result arms
 * use.
 */
package androidx.core.view.inputmethod


import android.app.ActivityOptions
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.ValueCallback
import android.widget.Toast

import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import org.json.JSONException
import org.json.JSONObject

import tw.com.alvato.hishipping.BankProfileActivity
import tw.com.alvato.hishipping.LoginActivity
import tw.com.alvato.hishipping.ProfileActivity
import tw.com.alvato.hishipping.R
import tw.com.alvato.hishipping.WebActivity
import tw.com.alvato.hishipping.WebFragment
import tw.com.alvato.hishipping.ui.accounts.AccountsFragment
import tw.com.alvato.hishipping.ui.home.AnalysisMoreSettingFragment
import tw.com.alvato.hishipping.ui.home.BuyerAskFragment
import tw.com.alvato.hishipping.ui.home.MoreOptionFragment
import tw.com.alvato.hishipping.ui.home.StoreChangeFragment
import tw.com.alvato.hishipping.ui.member.ActivityNotificationFragment
import tw.com.alvato.hishipping.ui.member.SystemNotificationFragment
import tw.com.alvato.hishipping.ui.product.ProductFragment

import app.handlers.AnalysisItemHolder
import app.handlers.ConstantDialogListener
import app.handlers.ConstantDialogListenerQuad
import app.handlers.ListItem
import app.handlers.NamedEntry

import store.EventStore

import app.chart.ChartSettingAdapter
import app.chart.BadgeMenuAdapter

import app.shipping.ui.NotificationAdapter

// Shared callback object; [selector] picks which target's handler runs.
class MultiCallback<T>(val target: Any, val selector: Int) :
    InputConnectionCompat.OnCommitContentListener,
    EventStore.Function,
    EventStore.Producer,
    Response.ErrorListener,
    Response.Listener<T>,
    ActivityResultCallback<T>,
    TabLayoutMediator.TabConfigurationStrategy {

    /**
     * Ignores selector: target must be a View, or the cast throws ClassCastException.
     */
    override fun onCommitContent(
        inputContentInfo: InputContentInfoCompat,
        flags: Int,
        bundle: Bundle?
    ): Boolean {
        val view = target as View
        // All the work, including the permission request and the boolean result, happens in
        // commitContentToView.
        return commitContentToView(view, inputContentInfo, flags, bundle)
    }

    /**
     * Ignores selector: target must be an EventStore and the argument a Cursor.
     */
    override fun apply(cursor: Any?): Any? {
        val dispatcher = target as EventStore
        // The cast lets the loop call Cursor methods on the argument; anything else throws
        // ClassCastException before any row is read.
        cursor as Cursor

        // Column 0 is read as the int id and column 1 as the name. Every row is recorded as
        // dropped with MAX_RETRIES_REACHED; an empty cursor records nothing.
        while (cursor.moveToNext()) {
            // Columns are read by position, so the query must select the id first and the name
            // second.
            val id = cursor.getInt(0)
            val name = cursor.getString(1)
            // recordDropped is called once per row, so two rows with the same id and name are
            // recorded twice.
            dispatcher.recordDropped(id, LogEventDropped.Reason.MAX_RETRIES_REACHED, name)
        }
        // Always returns null.
        return null
    }

    /**
     * Selector 5, 11, 14 and 15 pick their target types; every other selector falls to the else
     * branch, so target must be a SystemNotificationFragment there. The error must be non-null:
     * each branch dereferences it before touching the UI.
     */
    override fun onErrorResponse(volleyError: VolleyError?) {
        // Each arm casts target first, so a wrong target type throws ClassCastException before the
        // stack trace is printed.
        when (this.selector) {
            5 -> {
                val loginActivity = target as LoginActivity

                volleyError!!.printStackTrace()
                // Only the progress indicator is turned off here; unlike the other arms, no dialog
                // is shown for this selector.
                loginActivity.showProgress(false)
            }

            11 -> {
                val buyerAskFragment = target as BuyerAskFragment

                volleyError!!.printStackTrace()
                // Unlike the notification arms, this one also clears the fragment's loading view
                // before showing the dialog.
                buyerAskFragment.loadingView.setVisibility(View.GONE)
                buyerAskFragment.showMessageDialog(
                    title = "錯誤",
                    message = "連線錯誤，請檢查網路連線！",
                    centerMessage = true
                )
            }

            // Selector 14 shows the dialog on an ActivityNotificationFragment directly, without
            // the filter check that selector 15 makes.
            14 -> {
                val activityNotificationFragment = target as ActivityNotificationFragment

                volleyError!!.printStackTrace()
                activityNotificationFragment.showCustomDialog(
                    "錯誤",
                    "連線錯誤，請檢查網路連線！",
                    true
                )
            }

            // Selector 15 does what the default arm of RequestCallback.onErrorResponse does: the
            // adapter's filter picks which fragment type shows the dialog.
            15 -> {
                val notificationAdapter = target as NotificationAdapter

                volleyError!!.printStackTrace()
                // A filter of "3" means the adapter's fragment is a SystemNotificationFragment;
                // any other value means an ActivityNotificationFragment.
                val isSystem = notificationAdapter.filter == "3"
                val fragment: Fragment = notificationAdapter.fragment
                if (isSystem) {
                    (fragment as SystemNotificationFragment).showCustomDialog(
                        "錯誤",
                        "連線錯誤，請檢查網路連線！",
                        true
                    )
                    // Stops here so only one dialog is shown.
                    return
                }
                (fragment as ActivityNotificationFragment).showCustomDialog(
                    "錯誤",
                    "連線錯誤，請檢查網路連線！",
                    true
                )
            }

            else -> {
                val systemNotificationFragment = target as SystemNotificationFragment

                volleyError!!.printStackTrace()
                systemNotificationFragment.showCustomDialog(
                    "錯誤",
                    "連線錯誤，請檢查網路連線！",
                    true
                )
            }
        }
    }

    /**
     * Selector 6 expects a String body, 10 a JSONObject; every other selector is treated as the
     * MoreOptionFragment case with a JSONObject.
     */
    override fun onResponse(any: T) {
        // Each arm casts both target and the response body, so the Volley request type must match
        // the selector: a String request for 6 and a JSON object request for every other value.
        when (selector) {
            6 -> {
                // On success this opens BankProfileActivity with the returned token and uid and
                // closes the profile screen; either failure hides the loading view and shows a
                // message from the server.
                val profileActivity = target as ProfileActivity

                val response = any as String?
                Log.d("response", response!!)

                // Parsing is not guarded here, so a malformed body throws JSONException out of
                // this listener.
                val jSONObject = JSONObject(response)
                // Success needs two checks: the outer result must be "0" and data.err_code must be
                // "000".
                if (jSONObject.getString("result") == "0") {
                    // getJSONObject and getString throw JSONException when a key is missing, and
                    // nothing in this arm catches it.
                    val jSONObject2 = jSONObject.getJSONObject("data")
                    if (jSONObject2.getString("err_code") == "000") {
                        val intent = Intent()
                        intent.setClass(profileActivity, BankProfileActivity::class.java)
                        // The token and uid from data are the only extras passed to
                        // BankProfileActivity.
                        intent.putExtra(
                            "mem_login_token",
                            jSONObject2.getString("mem_login_token")
                        )
                        // Both values come from data, so a missing mem_uid throws after the token
                        // was put and no activity is started.
                        intent.putExtra("mem_uid", jSONObject2.getString("mem_uid"))
                        // makeCustomAnimation takes the enter animation first and the exit
                        // animation second for this transition.
                        profileActivity.startActivity(
                            intent,
                            ActivityOptions.makeCustomAnimation(
                                profileActivity,
                                R.anim.no_action,
                                R.anim.no_action_hold
                            ).toBundle()
                        )
                        // Finishing removes the profile screen from the back stack.
                        profileActivity.finish()
                    } else {
                        // Here the outer result was "0" but err_code was not "000", so the message
                        // comes from data.err_msg; submitting is set to true on both failure
                        // paths.
                        profileActivity.getLoadingView().setVisibility(View.GONE)
                        profileActivity.submitting = true
                        // Worked case: result "0" with err_code "001" lands in this branch and
                        // shows data.err_msg, while result "1" skips data entirely and takes the
                        // branch below.
                        val builder = AlertDialog.Builder(profileActivity)
                        builder.setTitle("錯誤")
                        builder.setMessage(jSONObject2.getString("err_msg"))
                        builder.setPositiveButton("確定", ConstantDialogListenerQuad.twoInstance)
                        val create2 = builder.create()
                        // Not cancelable, so the dialog closes only through the 確定 button.
                        create2.setCancelable(false)
                        create2.show()
                    }
                } else {
                    // A result other than "0" reads message from the top level, not from data, so
                    // data need not be present in that response.
                    profileActivity.getLoadingView().setVisibility(View.GONE)
                    profileActivity.submitting = true
                    val builder2 = AlertDialog.Builder(profileActivity)
                    builder2.setTitle("錯誤")
                    builder2.setMessage(jSONObject.getString("message"))
                    builder2.setPositiveButton("確定", ConstantDialogListener.oneInstance)
                    val create = builder2.create()
                    create.setCancelable(false)
                    create.show()
                }
            }
            10 -> {
                // The fragment's lists are read at indexes 0 to 1 for visitors and 0 to 2 for
                // orders and sales, so each of those lists needs at least that many entries.
                val chartSettingFragment = target as AnalysisMoreSettingFragment

                val jSONObject5 = any as JSONObject?
                Log.d("getChartSetting", jSONObject5!!.toString())
                // Only "S00" builds the lists. The loading view is still hidden below for any
                // other result.
                if (jSONObject5.getString("result") == "S00") {
                    // A missing setting object throws JSONException out of the listener before any
                    // list is built.
                    val jSONObject6 = jSONObject5.getJSONObject("setting")
                    // 1/2/3 hold titles and 4/5/6 API keys for the visitor, order and sales
                    // groups. 7 and 10 hold the titles and keys of the enabled items. 8 and 9 are
                    // the grouped title and key lists. Each title list must stay index-aligned
                    // with its key list.
                    val arrayList = ArrayList<ListItem>()
                    val arrayList2 = ArrayList<ListItem>()
                    val arrayList3 = ArrayList<ListItem>()
                    val arrayList4 = ArrayList<ListItem>()
                    val arrayList5 = ArrayList<ListItem>()
                    val arrayList6 = ArrayList<ListItem>()
                    val arrayList7 = ArrayList<ListItem>()
                    val arrayList8 = ArrayList<ListItem>()
                    val arrayList9 = ArrayList<ListItem>()
                    val arrayList10 = ArrayList<ListItem>()
                    // A setting of "1" moves the item into the enabled lists; any other value
                    // keeps it in its group.
                    if (jSONObject6.getString("number_of_visitors") == "1") {
                        // With number_of_visitors "1", title 0 and key 0 go to lists 7 and 10;
                        // with "0" or any other string they go to lists 1 and 4.
                        arrayList7.add(AnalysisItemHolder(chartSettingFragment.visitorItemTitles.get(0)))
                        arrayList10.add(AnalysisItemHolder(chartSettingFragment.visitorApiKeys.get(0)))
                    } else {
                        arrayList.add(AnalysisItemHolder(chartSettingFragment.visitorItemTitles.get(0)))
                        arrayList4.add(AnalysisItemHolder(chartSettingFragment.visitorApiKeys.get(0)))
                    }
                    // Every flag below follows the same pattern, so the enabled lists 7 and 10
                    // collect items in this fixed order, visitors then orders then sales, whatever
                    // order the server sends the keys in.
                    if (jSONObject6.getString("order_conversion_rate") == "1") {
                        arrayList7.add(AnalysisItemHolder(chartSettingFragment.visitorItemTitles.get(1)))
                        arrayList10.add(AnalysisItemHolder(chartSettingFragment.visitorApiKeys.get(1)))
                    } else {
                        arrayList.add(AnalysisItemHolder(chartSettingFragment.visitorItemTitles.get(1)))
                        arrayList4.add(AnalysisItemHolder(chartSettingFragment.visitorApiKeys.get(1)))
                    }
                    // Order items use indexes 0, 1 and 2 of orderItemTitles and orderApiKeys for
                    // established/cancel, shipping status and buyer pickup, in that order.
                    if (jSONObject6.getString("order_established_and_cancel") == "1") {
                        arrayList7.add(AnalysisItemHolder(chartSettingFragment.orderItemTitles.get(0)))
                        arrayList10.add(AnalysisItemHolder(chartSettingFragment.orderApiKeys.get(0)))
                    } else {
                        arrayList2.add(AnalysisItemHolder(chartSettingFragment.orderItemTitles.get(0)))
                        arrayList5.add(AnalysisItemHolder(chartSettingFragment.orderApiKeys.get(0)))
                    }
                    if (jSONObject6.getString("order_shipping_status") == "1") {
                        arrayList7.add(AnalysisItemHolder(chartSettingFragment.orderItemTitles.get(1)))
                        arrayList10.add(AnalysisItemHolder(chartSettingFragment.orderApiKeys.get(1)))
                    } else {
                        arrayList2.add(AnalysisItemHolder(chartSettingFragment.orderItemTitles.get(1)))
                        arrayList5.add(AnalysisItemHolder(chartSettingFragment.orderApiKeys.get(1)))
                    }
                    if (jSONObject6.getString("buyer_pickup_status") == "1") {
                        arrayList7.add(AnalysisItemHolder(chartSettingFragment.orderItemTitles.get(2)))
                        arrayList10.add(AnalysisItemHolder(chartSettingFragment.orderApiKeys.get(2)))
                    } else {
                        arrayList2.add(AnalysisItemHolder(chartSettingFragment.orderItemTitles.get(2)))
                        arrayList5.add(AnalysisItemHolder(chartSettingFragment.orderApiKeys.get(2)))
                    }
                    // Sales items use indexes 0 to 2 of the sales lists for category sales, top-10
                    // products and average order value, in that order.
                    if (jSONObject6.getString("product_category_sale") == "1") {
                        arrayList7.add(AnalysisItemHolder(chartSettingFragment.salesItemTitles.get(0)))
                        arrayList10.add(AnalysisItemHolder(chartSettingFragment.salesApiKeys.get(0)))
                    } else {
                        arrayList3.add(AnalysisItemHolder(chartSettingFragment.salesItemTitles.get(0)))
                        arrayList6.add(AnalysisItemHolder(chartSettingFragment.salesApiKeys.get(0)))
                    }
                    if (jSONObject6.getString("hot_product_top_10") == "1") {
                        arrayList7.add(AnalysisItemHolder(chartSettingFragment.salesItemTitles.get(1)))
                        arrayList10.add(AnalysisItemHolder(chartSettingFragment.salesApiKeys.get(1)))
                    } else {
                        arrayList3.add(AnalysisItemHolder(chartSettingFragment.salesItemTitles.get(1)))
                        arrayList6.add(AnalysisItemHolder(chartSettingFragment.salesApiKeys.get(1)))
                    }
                    if (jSONObject6.getString("average_order_value") == "1") {
                        arrayList7.add(AnalysisItemHolder(chartSettingFragment.salesItemTitles.get(2)))
                        arrayList10.add(AnalysisItemHolder(chartSettingFragment.salesApiKeys.get(2)))
                    } else {
                        arrayList3.add(AnalysisItemHolder(chartSettingFragment.salesItemTitles.get(2)))
                        arrayList6.add(AnalysisItemHolder(chartSettingFragment.salesApiKeys.get(2)))
                    }
                    // Headers are always added, even for an empty group. With only
                    // number_of_visitors = "1", the enabled lists hold 1 entry and list 8 holds 9:
                    // three headers plus 1 visitor, 3 order and 3 sales titles.
                    arrayList8.add(NamedEntry("訪客分析"))
                    // addAll copies the elements in order, so each header in list 8 is followed by
                    // the not-enabled titles of its own group.
                    arrayList8.addAll(arrayList)
                    arrayList8.add(NamedEntry("訂單分析"))
                    arrayList8.addAll(arrayList2)
                    arrayList8.add(NamedEntry("商品分析"))
                    arrayList8.addAll(arrayList3)
                    // List 9 holds the same headers at the same positions as list 8, which keeps
                    // every key at the index of its title, header rows included.
                    arrayList9.add(NamedEntry("訪客分析"))
                    arrayList9.addAll(arrayList4)
                    arrayList9.add(NamedEntry("訂單分析"))
                    arrayList9.addAll(arrayList5)
                    arrayList9.add(NamedEntry("商品分析"))
                    arrayList9.addAll(arrayList6)
                    // Layout managers are set before the adapters, and a new pair of adapters
                    // replaces any earlier ones on every "S00" response.
                    chartSettingFragment.homeItemRecyclerView.setLayoutManager(
                        LinearLayoutManager(
                            chartSettingFragment.requireContext()
                        )
                    )
                    chartSettingFragment.moreItemRecyclerView.setLayoutManager(
                        LinearLayoutManager(
                            chartSettingFragment.requireContext()
                        )
                    )
                    // Each adapter is given the other list's RecyclerView together with the shared
                    // loading view.
                    chartSettingFragment.homeItemRecyclerView.setAdapter(
                        ChartSettingAdapter(
                            chartSettingFragment.requireContext(),
                            "delete",
                            arrayList7,
                            arrayList10,
                            chartSettingFragment.moreItemRecyclerView,
                            chartSettingFragment.loadingView
                        )
                    )
                    chartSettingFragment.moreItemRecyclerView.setAdapter(
                        ChartSettingAdapter(
                            chartSettingFragment.requireContext(),
                            "add",
                            arrayList8,
                            arrayList9,
                            chartSettingFragment.homeItemRecyclerView,
                            chartSettingFragment.loadingView
                        )
                    )
                }
                // Hidden whatever the result, but a missing key in the setting object throws
                // before this line.
                chartSettingFragment.loadingView.setVisibility(View.GONE)
            }
            else -> {
                val moreOptionFragment = target as MoreOptionFragment

                val response = any as JSONObject?
                Log.d("getWarRoomInfo", response!!.toString())
                // Unlike selectors 6 and 10, this arm catches JSONException, so a missing count
                // key leaves the slots already written in place and only prints the trace.
                try {
                    // Indexes 0 to 8 of warRoomArgs map, in order, to the nine count keys, so the
                    // array needs at least 9 slots.
                    if (response.getString("result") == "0") {
                        // Counts are stored as the strings the server sent; no number parsing
                        // happens here.
                        val jSONObject8 = response.getJSONObject("data")
                        // warRoomArgs must be non-null here; the !! throws NullPointerException,
                        // which the JSONException catch does not stop.
                        moreOptionFragment.warRoomArgs!![0] = jSONObject8.getString("order11_cnt")
                        moreOptionFragment.warRoomArgs!![1] = jSONObject8.getString("order21_cnt")
                        moreOptionFragment.warRoomArgs!![2] = jSONObject8.getString("order24_cnt")
                        moreOptionFragment.warRoomArgs!![3] = jSONObject8.getString("order42_cnt")
                        moreOptionFragment.warRoomArgs!![4] = jSONObject8.getString("receivables_cnt")
                        moreOptionFragment.warRoomArgs!![5] = jSONObject8.getString("qaq_cnt")
                        moreOptionFragment.warRoomArgs!![6] = jSONObject8.getString("soldout_unread_cnt")
                        moreOptionFragment.warRoomArgs!![7] = jSONObject8.getString("store_closed_cnt")
                        moreOptionFragment.warRoomArgs!![8] = jSONObject8.getString("soldout_cnt")
                        // With no adapter yet, the counts stay only in warRoomArgs.
                        if (moreOptionFragment.bossFunRecyclerView.getAdapter() != null) {
                            val badgeMenuAdapter: BadgeMenuAdapter =
                                moreOptionFragment.bossFunRecyclerView.getAdapter()!! as BadgeMenuAdapter
                            // The adapter gets the same array object, not a copy.
                            badgeMenuAdapter.badges = moreOptionFragment.warRoomArgs!!
                            // notifyDataSetChanged rebinds every row so the badges show the new
                            // counts.
                            badgeMenuAdapter.notifyDataSetChanged()
                            return
                        }
                    } else {
                        // A result other than "0" logs the response a second time and leaves
                        // warRoomArgs as it was.
                        Log.d("getWarRoomInfo", response.toString())
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Selectors 7, 9 and the else branch expect a Boolean; selector 8 expects a Map of permission
     * results.
     */
    override fun onActivityResult(any: T) {
        // Each arm casts the result to the type its launcher delivers, so a selector paired with
        // the wrong launcher throws ClassCastException.
        when (selector) {
            7 -> {
                // Selectors 7 and 9 handle the same Boolean result for two screens, WebActivity
                // here and AccountsFragment below.
                val webActivity = target as WebActivity
                val granted = any as Boolean
                // True delivers the temp file's Uri and false an array holding Uri.EMPTY. A null
                // callback returns early with no delivery.
                if (granted) {
                    if (webActivity.filePathCallback == null) return
                    // Uri.fromFile builds a file Uri from tempFile, which is read through the
                    // extension property at the end of the file.
                    webActivity.filePathCallback!!.onReceiveValue(arrayOf(Uri.fromFile(webActivity.tempFile)))
                } else {
                    if (webActivity.filePathCallback == null) return
                    webActivity.filePathCallback!!.onReceiveValue(arrayOf(Uri.EMPTY))
                }
                // Cleared after delivery so the same callback is never answered twice.
                webActivity.filePathCallback = null
            }
            8 -> {
                // Selector 8 handles a multiple-permission result for a download in WebFragment.
                val webFragment = target as WebFragment
                // The cast is unchecked for the key and value types, so a map of other types fails
                // only when an entry is used.
                val map = any as Map<String, Boolean?>

                for ((key, value) in map) {
                    Log.e("DEBUG", "$key = $value")
                }
                // Only the first entry in the map's iteration order decides. A null value throws.
                val granted = map.entries.first().value!!
                // An empty map makes first() throw NoSuchElementException before this check is
                // reached.
                if (granted) {
                    // The download starts first; the returned id is then stored in downloadId.
                    webFragment.startDownload(webFragment.pendingDownloadUrl)
                    // downloadManager must be non-null here or the !! throws; enqueue returns the
                    // id DownloadManager gives the queued request.
                    webFragment.downloadId = webFragment.downloadManager!!.enqueue(webFragment.downloadRequest)
                } else {
                    // On refusal nothing is downloaded and downloadId keeps its previous value.
                    Toast.makeText(webFragment.requireContext(), "未同意權限！", Toast.LENGTH_SHORT).show()
                }
            }
            9 -> {
                // Same pattern as selector 7, but the callback is AccountsFragment's
                // uploadCallback, reached through the filePathCallback extension below.
                val accountsFragment = target as AccountsFragment

                val granted = any as Boolean
                if (granted) {
                    // As with selector 7, the null check sits in each branch, so a null callback
                    // returns before the line that clears it.
                    if (accountsFragment.filePathCallback == null) return
                    accountsFragment.filePathCallback!!.onReceiveValue(
                        arrayOf(Uri.fromFile(accountsFragment.tempFile))
                    )
                } else {
                    if (accountsFragment.filePathCallback == null) return
                    accountsFragment.filePathCallback!!.onReceiveValue(arrayOf(Uri.EMPTY))
                }
                // The write goes through the extension into uploadCallback.
                accountsFragment.filePathCallback = null
            }
            else -> {
                val productFragment = target as ProductFragment

                // Selector 0 and any other unlisted value land here, with a ProductFragment
                // target.
                val granted = any as Boolean
                // With permission granted the chooser callback stays pending while the camera is
                // launched.
                if (granted) {
                    productFragment.launchCamera()
                    return
                }
                // On refusal the chooser is answered with Uri.EMPTY and cleared, so it is not left
                // waiting.
                if (productFragment.fileChooserCallback != null) {
                    productFragment.fileChooserCallback!!.onReceiveValue(arrayOf(Uri.EMPTY))
                    productFragment.fileChooserCallback = null
                }
                // The toast appears on every refusal, whether or not a chooser was pending.
                Toast.makeText(productFragment.requireContext(), "未同意權限！", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    /**
     * Ignores selector. position must be a valid index into titleResIds, whose entries are Numbers
     * used as string resource ids.
     */
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // The mediator calls this once per page while it builds tabs, so titleResIds needs an
        // entry for each page; the pager set up by DeferredAction has two.
        val categoryFragment = target as StoreChangeFragment

        // getString turns the resource id into the tab text, and toInt accepts any Number, such as
        // an Integer or a Long.
        tab.setText(categoryFragment.getString((categoryFragment.titleResIds[position] as Number).toInt()))
    }
}

// AccountsFragment keeps the pending file chooser in uploadCallback.
private var AccountsFragment.filePathCallback: ValueCallback<Array<Uri>>?
    get() = uploadCallback
    set(value) {
        // Reads and writes go straight to uploadCallback, so setting filePathCallback to null
        // clears the fragment's pending chooser.
        uploadCallback = value
    }

// WebActivity hands out its camera file through getTempFile().
private val WebActivity.tempFile: java.io.File
    get() = getTempFile()
