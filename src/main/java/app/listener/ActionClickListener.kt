/*
 * Routes a click, chosen by clickId, to one of four owners: an order search on a fragment, adding
 * or removing a chart setting, opening a helper menu entry, or expanding a notification row. The
 * listener keeps only its three constructor values and casts owner and extra on every click, then
 * reads and writes the owner's own fields. Menu clicks split first on Session.loginToken and then
 * on the icon count. The outcome is a web page, a navigation destination, a dialog or
 * LoginActivity. Web pages are opened by navigating with a "data" bundle that holds the page title
 * and a URL read from the raw config properties.
 */
package app.listener

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.chart.ChartSettingAdapter
import app.chart.BadgeMenuAdapter
import app.handlers.AnalysisItemHolder
import app.handlers.ClickHandler
import app.shipping.ui.NotificationAdapter
import com.facebook.imageutils.Session
import java.io.IOException
import java.util.Properties
import tw.com.alvato.hishipping.LoginActivity
import tw.com.alvato.hishipping.R
import tw.com.alvato.hishipping.ui.BaseFragment

/**
 * Dispatches on clickId, which fixes what owner and extra must be: 0 takes a BaseFragment and an
 * EditText, 1 a ChartSettingAdapter and an ItemViewHolder, 2 a BadgeMenuAdapter and a MenuViewHolder,
 * and any other value a NotificationAdapter and its holder. A mismatched pair throws
 * ClassCastException.
 */
class ActionClickListener(val owner: Any?, val extra: Any?, val clickId: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (clickId) {
            0 -> {
                val parent = owner as BaseFragment
                // If extra is null, Kotlin's toString on the null text gives the string "null", so
                // searchOrder is called with "null" and nothing is thrown.
                val orderId = (extra as EditText?)?.text.toString()

                parent.searchOrder(orderId)
            }
            1 -> {
                val parent = owner as ChartSettingAdapter
                val holder = extra as RecyclerView.ViewHolder

                parent.apply {
                    // The count of shown charts comes from the adapter attached to recyclerView,
                    // cast back to ChartSettingAdapter, not from the owner's own item list.
                    val adapter = recyclerView.adapter as ChartSettingAdapter
                    // "add" maps to status "1", and every other type, including "delete", maps to
                    // "0".
                    val statusNow = if (type == "add") "1" else "0"

                    when (type) {
                        "add" -> {
                            // At most three charts can be shown: with two items an add goes ahead,
                            // and with three the limit dialog opens instead.
                            if (adapter.items.size < 3) {
                                // The holder's bindingAdapterPosition indexes hiddenItems, so it
                                // must be in range and the entry must be an AnalysisItemHolder, or
                                // the cast throws.
                                val item = hiddenItems[(holder as ChartSettingAdapter.ItemViewHolder).bindingAdapterPosition]
                                val analysisItem = (item as AnalysisItemHolder).analysisItem
                                val position = holder.bindingAdapterPosition
                                updateChartSetting(analysisItem, statusNow, position, adapter)
                            } else {
                                // The dialog is kept in the owner's chartDialog field and is not
                                // cancelable, as the false argument passed to showDialog
                                // indicates.
                                chartDialog = showDialog("訊息", "新增銷售概況已達上限！可至「分析總覽」查看詳細資訊", false)

                                chartDialog?.show()

                                // The background and size are set after show(), because the
                                // dialog's window only takes on its final attributes once it is
                                // shown.
                                chartDialog?.window?.setBackgroundDrawableResource(R.drawable.shape_aler_dialog)

                                val displayMetrics = context.resources.displayMetrics
                                val layoutParams = chartDialog?.window?.attributes!!

                                // 280 by 188 dp is turned into pixels for the screen density; at
                                // density 2.0 this gives 560 by 376 px.
                                layoutParams.width = TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP, 280f, displayMetrics
                                ).toInt()
                                layoutParams.height = TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP, 188f, displayMetrics
                                ).toInt()

                                // The window only applies the changed width and height once the
                                // edited attributes are assigned back.
                                chartDialog?.window?.attributes = layoutParams
                            }
                        }
                        "delete" -> {
                            val item = hiddenItems[(holder as ChartSettingAdapter.ItemViewHolder).bindingAdapterPosition]
                            val analysisItem = (item as AnalysisItemHolder).analysisItem
                            val position = holder.bindingAdapterPosition
                            updateChartSetting(analysisItem, statusNow, position, adapter)
                        }
                    }
                }
            }
            2 -> {
                val parent = owner as BadgeMenuAdapter
                val holder = extra as BadgeMenuAdapter.MenuViewHolder

                // The index listener is told the tapped position before any login check, so it
                // fires even when the tap then goes to LoginActivity.
                if (parent.clickListener != null) {
                    parent.clickListener?.onIndexChanged(holder.bindingAdapterPosition)
                }

                // Without Session.loginToken set, only item 7 opens without going to the login screen
                if (Session.loginToken.isNotEmpty()) {

                    parent.apply {
                        // A menu with eight icons takes its titles from helper_menu2_title, and
                        // any other size uses helper_menu_title. Either way the position indexes
                        // the chosen array.
                        val pageTitle = if (iconIds.size == 8) {
                            context.resources.getStringArray(R.array.helper_menu2_title)[holder.bindingAdapterPosition]
                        } else {
                            context.resources.getStringArray(R.array.helper_menu_title)[holder.bindingAdapterPosition]
                        }
                        // Each branch yields the title and URL for the web view, with a third
                        // element "direct" in one branch of item 7. Branches that navigate
                        // elsewhere or show a dialog return early and never build data.
                        val data: Array<String?> = when (holder.bindingAdapterPosition) {
                            0 -> {
                                // getWebURL returns null when the key or the file is missing, so
                                // the web view can receive a null URL.
                                arrayOf(pageTitle, getWebURL(context, "orderCreate"))
                            }
                            1 -> {
                                arrayOf(pageTitle, getWebURL(context, "notShipment"))
                            }
                            2 -> {
                                arrayOf(pageTitle, getWebURL(context, "pickUpLast"))
                            }
                            3 -> {
                                arrayOf(pageTitle, getWebURL(context, "pickUpReturn"))
                            }
                            4 -> {
                                arrayOf(pageTitle, getWebURL(context, "waitPay"))
                            }
                            5 -> {
                                // Item 5 opens its own screen, not a web page.
                                parentFragment.findNavController().navigate(R.id.action_helper_to_not_ship)
                                return
                            }
                            6 -> {
                                Log.d("warRoomInfo", badges[badges.lastIndex].toString())
                                // The last badge is the one checked: anything other than "0" opens
                                // the soldOut page, and "0" shows a message that nothing is sold
                                // out yet.
                                if (badges[badges.lastIndex] != "0") {
                                    arrayOf(pageTitle, getWebURL(context, "soldOut"))
                                } else {
                                    val layoutInflater = (context as Activity).layoutInflater
                                    val dialogLayout = layoutInflater.inflate(R.layout.custom_dialog_layout, null)

                                    val alertButtonOK = dialogLayout.findViewById<Button>(R.id.button_ok)
                                    val alertButtonNo = dialogLayout.findViewById<Button>(R.id.btn_cancel)
                                    // Only the OK button stays visible in this message dialog.
                                    alertButtonNo.visibility = View.GONE
                                    (dialogLayout.findViewById(R.id.promotion_title_text) as TextView).text = "訊息"

                                    val dialogMessage = dialogLayout.findViewById<TextView>(R.id.alert_dialog_desc)
                                    dialogMessage.text = "目前尚無售完商品！"
                                    dialogMessage.gravity = Gravity.CENTER

                                    val builder = AlertDialog.Builder(context)
                                    builder.setIcon(R.mipmap.logo_logo)
                                    builder.setView(dialogLayout)
                                    // With setCancelable(false), a back press or a touch outside
                                    // does not close the dialog.
                                    builder.setCancelable(false)

                                    // The OK button gets a ClickHandler built with this adapter
                                    // and id 8.
                                    alertButtonOK.setOnClickListener(ClickHandler(this, 8))

                                    // The dialog is stored in the adapter's dialog field,
                                    // replacing any earlier one.
                                    dialog = builder.create()

                                    dialog?.show()

                                    dialog?.window?.setBackgroundDrawableResource(R.drawable.shape_aler_dialog)

                                    val displayMetrics = context.resources.displayMetrics
                                    // This sizing is the same 280 by 188 dp as the chart limit
                                    // dialog, and it is also applied after show().
                                    val layoutParams = dialog?.window?.attributes!!

                                    layoutParams.width = TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP, 280f, displayMetrics
                                    ).toInt()
                                    layoutParams.height = TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP, 188f, displayMetrics
                                    ).toInt()

                                    dialog?.window?.attributes = layoutParams
                                    // The return skips the web view navigation at the end of the
                                    // block, since no data was built.
                                    return
                                }
                            }
                            7 -> {
                                // With eight icons, item 7 opens the sold-status screen and passes
                                // the whole badges array as "param1". With any other count it
                                // opens a web page that carries the "direct" marker.
                                if (iconIds.size == 8) {
                                    parentFragment.findNavController().navigate(R.id.action_helper_to_sold_status, bundleOf("param1" to badges))
                                    return
                                } else {
                                    arrayOf(pageTitle, "https://www.store.example/serviceInfo_search.aspx", "direct")
                                }
                            }
                            8 -> {
                                parentFragment.findNavController().navigate(R.id.action_help_to_contact_helper)
                                return
                            }
                            else -> {
                                // Any position above 8 goes to LoginActivity with a slide
                                // animation, even though a login token is present.
                                val intent = Intent()

                                intent.setClass(context, LoginActivity::class.java)
                                val options = ActivityOptions.makeCustomAnimation(
                                    context,
                                    R.anim.slide_in_right,
                                    R.anim.slide_out_left
                                )

                                context.startActivity(intent, options.toBundle())
                                return
                            }
                        }

                        // Only positions 0 to 4, item 6 with a non-zero badge and item 7 without
                        // eight icons reach this navigation.
                        parentFragment.findNavController().navigate(R.id.action_help_to_helper_webview, bundleOf("data" to data))
                        return
                    }
                } else if (parent.iconIds.size == 8 && holder.bindingAdapterPosition == 7) {
                    parent.apply {
                        parentFragment.findNavController().navigate(R.id.action_helper_to_sold_status, bundleOf("param1" to badges))
                    }
                    return
                } else if (parent.iconIds.size == 9 && holder.bindingAdapterPosition == 7) {
                    parent.apply {
                        val pageTitle = context.resources.getStringArray(R.array.helper_menu_title)[holder.bindingAdapterPosition]
                        val data = arrayOf(pageTitle, "https://www.store.example/serviceInfo_search.aspx", "direct")

                        parentFragment.findNavController().navigate(R.id.action_help_to_helper_webview, bundleOf("data" to data))
                    }
                    return
                } else {
                    // Every other tap without a token opens LoginActivity with the same slide
                    // animation.
                    parent.apply {
                        val intent = Intent()

                        intent.setClass(context, LoginActivity::class.java)
                        val options = ActivityOptions.makeCustomAnimation(
                            context,
                            R.anim.slide_in_right,
                            R.anim.slide_out_left
                        )

                        context.startActivity(intent, options.toBundle())
                    }
                    return
                }
            }
            else -> {
                val parent = owner as NotificationAdapter
                val holder = extra as NotificationAdapter.NotificationViewHolder

                parent.apply {
                    // The row's expanded flag is flipped, so true becomes false and back.
                    // notifyItemChanged then rebinds only that row so it redraws in its new state.
                    isSpanned[holder.bindingAdapterPosition] = !isSpanned[holder.bindingAdapterPosition]
                    notifyItemChanged(holder.bindingAdapterPosition)
                }
            }
        }
    }

    // Reads a URL by key from the raw config properties file; null if it can't be read
    private fun getWebURL(context: Context, key: String): String? {
        // The config is read again on every call, and a key missing from the file also gives null,
        // through Properties.getProperty.
        val resources = context.resources
        try {
            val properties = Properties()
            // use closes the raw resource stream even when load throws.
            resources.openRawResource(R.raw.config).use { properties.load(it) }
            return properties.getProperty(key)
        } catch (e: Resources.NotFoundException) {
            Log.e("Helper", "Unable to find the config file: " + e.message)
        } catch (e: IOException) {
            Log.e("Helper", "Failed to open config file.")
        }
        return null
    }
}
