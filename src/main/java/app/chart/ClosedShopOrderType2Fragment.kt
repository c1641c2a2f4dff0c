/*
 * Shows closed-shop orders of store type 2 in a list page built from the layout that
 * getLayoutResId names. The lateinit view fields are set only in initViews, so bindListeners and
 * loadOrderList rely on it having run first. loadOrderList colours the start of the tips text and
 * gives the recycler view a vertical layout manager. It then queues a GET_CLOSED_SHOP_ORDER_LIST
 * request on the shared Volley queue, and OrderListSuccessListener and OrderListErrorListener both
 * receive the title text, the empty-state view and this fragment. showErrorDialog builds a
 * fixed-size dialog whose OK button closes it through the errorDialog field.
 */
package app.chart

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiKeyProvider
import app.handlers.VolleySingleton
import app.listener.ListPageFragment
import com.android.volley.DefaultRetryPolicy
import com.android.volley.toolbox.JsonObjectRequest
import com.facebook.imageutils.Session
import config.ConfigReader
import org.json.JSONObject
import orderlist.OrderListErrorListener
import orderlist.OrderListSuccessListener
import tw.com.alvato.hishipping.R

class ClosedShopOrderType2Fragment : ListPageFragment() {

    companion object {
        /**
         * Passed as the flag of DescriptionClickListener in bindListeners; 0 picks the branch that
         * shows or hides the description text.
         */
        const val DEFAULT_INDEX = 0
    }

    override fun getLayoutResId(): Int = R.layout.activity_pick_up_order_list

    lateinit var recyclerView: RecyclerView
    lateinit var openCloseButton: Button
    lateinit var topDescText : TextView
    @JvmField var errorDialog: AlertDialog? = null
    lateinit var noInfoView: LinearLayout
    lateinit var topTitleText: TextView
    /**
     * Whether topDescText is shown; it starts true, so the first click on openCloseButton flips it
     * to false and hides the text with GONE.
     */
    @JvmField var isActive = true

    /**
     * Used by the toggle button (flag 0) and by the dialog OK button (flag 1); any other flag does
     * nothing. With flag 1 and no dialog made yet, errorDialog is null and nothing is dismissed.
     */
    private inner class DescriptionClickListener(val fragment: ClosedShopOrderType2Fragment, val flag : Int) : View.OnClickListener {
        override fun onClick(view: View?) {
            when (flag) {
                0 -> {
                    // 展開或收合說明文字
                    fragment.isActive = !fragment.isActive
                    fragment.topDescText.visibility = if (fragment.isActive) View.VISIBLE else View.GONE
                }
                1 -> {
                    fragment.errorDialog?.dismiss()
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Log.e("TAG", "SystemNotificationFragment onAttach()")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.e("TAG", "SystemNotificationFragment onCreate()")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.e("TAG", "SystemNotificationFragment onCreateView()")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()

    }


    override fun initViews(rootView: View) {
        openCloseButton = rootView.findViewById(R.id.button_pick_up_open)
        topDescText     = rootView.findViewById(R.id.topDescText)
        topTitleText    = rootView.findViewById(R.id.topTitleText)
        // Hidden at start; loadOrderList passes this view on to both response listeners.
        topTitleText.setVisibility(View.GONE)

        noInfoView      = rootView.findViewById(R.id.noInfoView)
        recyclerView    = rootView.findViewById(R.id.recyclerView)
    }

    override fun bindListeners() {
        openCloseButton.setOnClickListener(DescriptionClickListener(this, DEFAULT_INDEX))
    }

    public fun showErrorDialog(description: String) {
        // The fragment must be attached to an Activity for this cast to succeed; the layout is
        // inflated without a parent and handed to the builder through setView.
        val view = (context as Activity).layoutInflater.inflate(R.layout.custom_dialog_layout, null)
        val btnPositive = view.findViewById(R.id.button_ok) as Button
        val btnNegative = view.findViewById(R.id.btn_cancel) as Button
        btnNegative.visibility = View.GONE
        val title = view.findViewById(R.id.promotion_title_text) as TextView
        title.text = "錯誤"
        val desc = view.findViewById(R.id.alert_dialog_desc) as TextView
        desc.text = description
        desc.gravity = Gravity.CENTER
        val builder = AlertDialog.Builder(requireContext())
            .setIcon(R.mipmap.ic_logo)
            .setView(view)
            .setCancelable(false)

        // The OK button reaches the dialog through errorDialog, which is assigned just below;
        // because of setCancelable(false), back presses and outside taps do not close the dialog.
        btnPositive.setOnClickListener(DescriptionClickListener(this, 1))

        errorDialog = builder.create()
        errorDialog?.show()
        errorDialog?.window?.setBackgroundDrawableResource(R.drawable.alert_dialog_corner_15x15)

        // The size is set after show() on the live window attributes; applyDimension multiplies dp
        // by the display density, so at density 2.0 the dialog becomes 560 by 376 pixels.
        val layoutParams = errorDialog?.window?.attributes
        layoutParams!!.width =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280F, getResources().getDisplayMetrics()).toInt()
        layoutParams.height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 188F, getResources().getDisplayMetrics()).toInt()
        errorDialog?.window?.attributes  = layoutParams
    }

    override fun loadOrderList() {
        Log.e("TAG", "PickUpFragment initData()")
        val orderData: String = getString(R.string.closed_shop_order_type2_tips)
        var sb = SpannableStringBuilder(orderData)
        val titleColor = ContextCompat.getColor(requireContext(), R.color.colorNextTitle)
        val titleSpan = ForegroundColorSpan(titleColor)
        // Colours characters 1 to 14 of the type 2 tips text, since the end index 15 is exclusive;
        // the string needs at least 15 characters or setSpan throws.
        sb.setSpan(titleSpan, 1, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        topDescText.text = sb
        recyclerView.setLayoutManager(LinearLayoutManager(getContext()))
        // The URL is the configured mainDomain, then /website/api/, then the configured
        // appOrderApi name; the retry policy set below passes a 0 ms initial timeout, one retry
        // and a backoff multiplier of 1.
        JsonObjectRequest(ConfigReader.read(requireContext(), "mainDomain") + "/website/api/" + ConfigReader.read(requireContext(), "appOrderApi"), JSONObject().apply {
            put("apikey", ApiKeyProvider.getApiKey(requireContext()))
            put("service", "GET_CLOSED_SHOP_ORDER_LIST")
            put("login_token", Session.loginToken)
            put("web_uid", Session.siteId)
            // Store type 2 is requested here, and the error listener below is given 2 as well; the
            // type 1 fragment sends 1 to different handlers with 3.
            put("g_store_type", "2")
        }, OrderListSuccessListener(this.topTitleText,this.recyclerView,this, this.noInfoView), OrderListErrorListener(this.topTitleText,this.noInfoView, this, 2))
            .apply { setRetryPolicy(DefaultRetryPolicy(0, 1, 1f)) }
            .also { VolleySingleton.getInstance(getContext()).addToRequestQueue(it) }
    }

}
