/*
 * Routes a click to one of several actions chosen by the integer type given at construction. Each
 * branch casts obj to the class it expects, so the type and the owner must match or the cast
 * throws. The branches read and write fields of that owner. Depending on the type, a click
 * switches the main navigation item, launches the calendar picker, goes back, opens a notification
 * web page, checks a picked date range and returns it as an activity result, or dismisses a
 * settings dialog. Any type without its own branch falls through to the settings dialog dismissal.
 */
package app.handlers

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import com.facebook.imageutils.Session
import com.google.android.material.snackbar.Snackbar
import java.io.IOException
import java.time.Duration
import java.time.format.DateTimeFormatter
import java.util.Properties
import app.shipping.ui.SettingsAdapter
import tw.com.alvato.hishipping.MainActivity
import tw.com.alvato.hishipping.NotificationDetailActivity
import tw.com.alvato.hishipping.NotificationWebActivity
import tw.com.alvato.hishipping.R
import tw.com.alvato.hishipping.RegisterActivity
import tw.com.alvato.hishipping.ui.home.AnalysisAdapter
import tw.com.alvato.hishipping.ui.home.AnalysisSummaryTableFragment
import tw.com.alvato.hishipping.ui.home.CalendarActivity
import tw.com.alvato.hishipping.ui.member.MessageDetailFragment

/* Click listener whose action is chosen by type; obj is the component that owns the clicked view */
class DispatchClickListener<T>(private val obj:T, private val type:Int) : View.OnClickListener{
    override fun onClick(v: View) {
        when (type){
            // Loads the notShipment property from the raw config file and stores it in
            // Session.orderListPage before the shipments navigation item is selected. If the file
            // is missing or unreadable, the error is only logged, data stays null and the !!
            // assertion throws.
            TYPE_ANALYSIS_ORDER_COLLAPSE -> {
                obj as AnalysisAdapter
                val resources = obj.context.resources
                var data: String? = null
                try {
                    val properties = Properties()
                    resources.openRawResource(R.raw.config).use { properties.load(it) }
                    data = properties.getProperty("notShipment")
                } catch (e: Resources.NotFoundException) {
                    Log.e("Helper", "Unable to find the config file: " + e.message)
                } catch (e: IOException) {
                    Log.e("Helper", "Failed to open config file.")
                }
                Session.orderListPage = data!!
                ((obj).parentFragment.requireActivity() as MainActivity).navView.selectedItemId = R.id.nav_shipments
            }
            TYPE_ANALYSIS_SUMMARY_TABLE_DATE -> {
                // DEFAULT_STATE is false, so datesInitialized becomes true and isStartDate is sent
                // as false when CalendarActivity is launched through pickerLauncher for a result.
                obj as AnalysisSummaryTableFragment
                obj.datesInitialized = !DEFAULT_STATE
                obj.pickerLauncher.launch(Intent(obj.context,
                    CalendarActivity::class.java).putExtra("isStartDate", DEFAULT_STATE))
            }
            TYPE_REGISTER_BACK_BUTTON -> {
                obj as RegisterActivity
                obj.onBackPressed()
            }
            // Opens NotificationWebActivity with the current item's title and url, an empty page
            // value and isFromDetail set to true. notificationItem must be non-null here.
            TYPE_NOTIFT_DETAIL -> {
                obj as NotificationDetailActivity
                val intent = Intent()
                intent.setClass(obj,NotificationWebActivity::class.java)
                intent.putExtra("title",obj.notificationItem!!.title)
                intent.putExtra("url",obj.notificationItem!!.url)
                intent.putExtra("page","")
                intent.putExtra("isFromDetail",true)
                obj.startActivity(intent)
            }

            TYPE_NOTIFY_WEB_BACK ->{
                obj as NotificationWebActivity
                obj.onBackPressed()
            }
            TYPE_CALENDAR_LAYOUT -> {
                obj as CalendarActivity
                // The range is returned only when both dates are set, the start is not after the
                // end and the inclusive span is at most 30 days. A reversed range does nothing, a
                // range that is too long shows a dialog, and a missing date shows a snackbar.
                if (obj.selectedStartDate != null && obj.selectedEndDate != null) {
                    if(!obj.selectedStartDate!!.isAfter(obj.selectedEndDate)){
                        // Days are counted inclusively, and atStartOfDay lets Duration work on
                        // whole days. For example, day 1 to day 30 gives 29 + 1 = 30 and is
                        // accepted, while day 1 to day 31 gives 30 + 1 = 31 and is rejected.
                        if((Duration.between(obj.selectedStartDate!!.atStartOfDay(), obj.selectedEndDate!!.atStartOfDay()).toDays() + 1) <= 30){
                            // Both dates go back on the activity's own intent as yyyy/MM/dd
                            // strings, together with RESULT_OK, for whoever launched the calendar.
                            obj.intent.putExtra("startDate", DateTimeFormatter.ofPattern("yyyy/MM/dd").format(obj.selectedStartDate))
                            obj.intent.putExtra("endDate", DateTimeFormatter.ofPattern("yyyy/MM/dd").format(obj.selectedEndDate))
                            obj.setResult(Activity.RESULT_OK, obj.intent)
                            obj.finish()
                        }else{
                            var inflater = obj.layoutInflater
                            var dialogLayout = inflater.inflate(R.layout.custom_dialog_layout, null)

                            var closeBtn = dialogLayout.findViewById<Button>(R.id.button_ok)
                            var goBtn = dialogLayout.findViewById<Button>(R.id.btn_cancel)
                            // Only the OK button stays visible. The second button in the shared
                            // dialog layout is hidden.
                            goBtn.visibility = View.GONE
                            var titleTextView = dialogLayout.findViewById<TextView>(R.id.promotion_title_text)
                            titleTextView.text = "訊息"
                            var contentTextView = dialogLayout.findViewById<TextView>(R.id.alert_dialog_desc)
                            contentTextView.text = "天數間隔不可超過30天！"
                            contentTextView.gravity = Gravity.CENTER

                            var builder = AlertDialog.Builder(obj)
                            builder.setIcon(R.drawable.hishipping_app_icon)
                            builder.setView(dialogLayout)
                            // Because the dialog is not cancelable, the back key and touches
                            // outside it do not close it.
                            builder.setCancelable(false)

                            closeBtn.setOnClickListener(ClickHandler(obj, 9))

                            obj.alertDialog = builder.create()
                            obj.alertDialog?.show()

                            obj.alertDialog?.window?.setBackgroundDrawableResource(R.drawable.dialog_background_orange)

                            // The window size is set after show(). The 280 by 188 dp size is
                            // converted to pixels by display density, for example 560 by 376 px at
                            // density 2.0. The !! assertion requires the dialog to have a window.
                            val layoutParams = obj.alertDialog?.window?.attributes!!
                            layoutParams.width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  280f, obj.resources.displayMetrics).toInt()

                            layoutParams.height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  188f, obj.resources.displayMetrics).toInt()
                            obj.alertDialog?.window?.attributes = layoutParams

                        }
                    }

                }else{
                    // The snackbar is anchored on the first child of the content frame, which must
                    // be a ViewGroup for the cast to succeed.
                    val root: View = obj.findViewById(android.R.id.content)
                    val rootView = (root as ViewGroup).getChildAt(0)
                    val snackbar = Snackbar.make(rootView as ViewGroup, "未選擇日期範圍", Snackbar.LENGTH_LONG)
                    snackbar.show()
                }
            }
            // Navigates to the notification web destination, passing the notification's url in a
            // bundle under the key url. notification must be non-null.
            TYPE_MESSAGE_DETAIL_BUTTON -> {
                obj as MessageDetailFragment
                val urlString = obj.notification!!.url
                val bundle = bundleOf("url" to urlString)
                obj.findNavController().navigate(R.id.nav_notification_detail_web, bundle)
            }
            else -> {
                // Every other type value, including unknown ones, is treated as a SettingsAdapter
                // owner, and its dialog, if there is one, is dismissed.
                var ad = (obj as SettingsAdapter).dialog
                ad?.dismiss()
            }
        }

    }

    /**
     * The type codes run from 0 to 6, and any value outside them reaches the else branch.
     */
    companion object {
        const val TYPE_ANALYSIS_ORDER_COLLAPSE = 3
        const val TYPE_ANALYSIS_SUMMARY_TABLE_DATE = 4
        const val TYPE_NOTIFT_DETAIL = 0
        const val TYPE_NOTIFY_WEB_BACK = 1
        const val TYPE_CALENDAR_LAYOUT = 5
        const val TYPE_REGISTER_BACK_BUTTON = 2
        const val TYPE_MESSAGE_DETAIL_BUTTON = 6
        const val DEFAULT_STATE = false
    }
}
