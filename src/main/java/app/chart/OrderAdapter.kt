package app.chart

import android.graphics.Paint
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
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import org.json.JSONArray
import tw.com.alvato.hishipping.R

/**
 * Binds each element of the orders JSONArray to one row of the same inflated layout. storeType
 * only chooses the text of the store button, and dialog keeps the most recently shown error
 * dialog.
 */
class OrderAdapter(@JvmField val fragment: Fragment, @JvmField val storeType: String, val orders: JSONArray) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Assigned only in showErrorDialog, where each call replaces the previous value with the
     * newest dialog.
     */
    @JvmField var dialog: AlertDialog? = null

    /**
     * Looks up every child view once, when the row is created, so binding reuses these references.
     * Each ID must exist in order_product_itemview or findViewById fails here.
     */
    class OrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val orderNo: TextView = itemView.findViewById(R.id.orderNo)
        val payMethod: TextView = itemView.findViewById(R.id.payMethod)
        val orderStatus: TextView = itemView.findViewById(R.id.orderStatus)
        val productImage: SimpleDraweeView = itemView.findViewById(R.id.productImage)
        val productName: TextView = itemView.findViewById(R.id.productName)
        val productSpec: TextView = itemView.findViewById(R.id.productSpec)
        val productQty: TextView = itemView.findViewById(R.id.productQty)
        val productPrice: TextView = itemView.findViewById(R.id.productPrice)
        val productView: ConstraintLayout = itemView.findViewById(R.id.productView)
        val totalView: ConstraintLayout = itemView.findViewById(R.id.totalView)
        val totalQty: TextView = itemView.findViewById(R.id.totalQty)
        val moreProduct: TextView = itemView.findViewById(R.id.moreProduct)
        val payInfo: TextView = itemView.findViewById(R.id.payInfo)
        val sendInfo: TextView = itemView.findViewById(R.id.sendInfo)
        val selectStoreButton: Button = itemView.findViewById(R.id.selectStoreButton)
        val orderDateName: TextView = itemView.findViewById(R.id.orderDateName)
        val messageButton: ImageButton = itemView.findViewById(R.id.messageButton)
        val badgeText: TextView = itemView.findViewById(R.id.badgeText)
    }

    /**
     * viewType is ignored, so every row gets the same layout and holder. attachToRoot is false so
     * the RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.order_product_itemview, parent, false)
        return OrderViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns OrderViewHolder.
        val itemHolder = holder as OrderViewHolder
        // The order is picked by the holder's bindingAdapterPosition, not by the position
        // parameter.
        val order = orders.getJSONObject(itemHolder.bindingAdapterPosition)

        // getString throws JSONException for a missing key, so every key read below must be
        // present in each order, and prods must be a nested object.
        itemHolder.orderNo.text = order.getString("order_uid")
        // The order number and the totals view both get OrderClickListener, with 0 and 1 as the
        // last argument. The status and the message button share OrderDetailClickListener the same
        // way.
        itemHolder.orderNo.setOnClickListener(OrderClickListener(order, this, 0))

        itemHolder.payMethod.text = "(" + order.getString("delivery_type_desc") + ")"

        itemHolder.orderStatus.text = order.getString("status_desc")
        itemHolder.orderStatus.setOnClickListener(OrderDetailClickListener(order, this, 0))

        val prods = order.getJSONObject("prods")
        // Assigning the flags replaces any others, leaving only the underline.
        itemHolder.orderStatus.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        itemHolder.productName.text = prods.getString("prod_name")
        itemHolder.productSpec.text = "規格：" + prods.getString("prod_size")
        itemHolder.productQty.text = "數量：" + prods.getString("sub_qty")
        itemHolder.productPrice.text = "$" + prods.getString("sub_total")
        itemHolder.productImage.setImageURI(prods.getString("prod_image"))

        val orderText = "訂單金額：$" + order.getString("total_money")
        val orderSpannableString = SpannableStringBuilder(orderText)
        // The colour span runs from the first "$" to the end, so for total_money "350" it covers
        // "$350". The label before it contains no "$", so indexOf finds the one added here.
        val startIndex = orderText.indexOf("$")
        val endIndex = orderText.length
        orderSpannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(fragment.requireContext(), R.color.red)),
            startIndex,
            endIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        itemHolder.totalQty.text = orderSpannableString
        itemHolder.productView.setOnClickListener(OrderActionClickListener(order, this, 0))
        itemHolder.totalView.setOnClickListener(OrderClickListener(order, this, 1))
        itemHolder.moreProduct.text = "本單" + " " + order.getString("prod_item") + " " + "品項" + "  " +
                order.getString("odf_qty_total") + "商品"

        // An empty atm_account shows the pay type alone. Otherwise account "12345" with pay type
        // "X" shows "12345(X)".
        var payInfo = order.getString("atm_account")
        if (payInfo.isEmpty()) {
            itemHolder.payInfo.text = order.getString("is_pay_type")
        } else {
            itemHolder.payInfo.text = order.getString("atm_account") + "(" + order.getString("is_pay_type") + ")"
        }

        itemHolder.sendInfo.text = order.getString("delivery_case_no")
        itemHolder.orderDateName.text =
            "訂購日期" + " " + order.getString("order_date2") + "  " + order.getString("order_addressee")

        // Badge 訊息數字顯示
        if (order.getString("unreplay_cnt") != "0") {
            // The test compares strings, so only the exact text "0" hides the badge. Both branches
            // set visibility because a recycled row keeps the previous row's state.
            itemHolder.badgeText.text = order.getString("unreplay_cnt")
            itemHolder.badgeText.visibility = View.VISIBLE
        } else {
            itemHolder.badgeText.visibility = View.GONE
        }

        itemHolder.messageButton.setOnClickListener(OrderDetailClickListener(order, this, 1))

        // The margin of 5 is in pixels, not dp. The first and last rows get 0 and all others get
        // 5. With a single order, row 0 is both first and last.
        val layoutParams = itemHolder.itemView.layoutParams as RecyclerView.LayoutParams
        if (itemHolder.bindingAdapterPosition == 0 || itemHolder.bindingAdapterPosition == itemCount - 1) {
            layoutParams.topMargin = 0
        } else {
            layoutParams.topMargin = 5
        }

        Log.d("g_store_type", storeType)
        // For any storeType other than "1" or "2", the button keeps its existing text, whether
        // from the layout or from an earlier binding of a recycled holder.
        if (storeType == "2") {
            itemHolder.selectStoreButton.text = "選擇新取貨店舖"
        } else if (storeType == "1") {
            itemHolder.selectStoreButton.text = "選擇新寄件店舖"
        }

        // This uses a different OrderActionClickListener constructor, taking the adapter first and
        // then the order, unlike the one set on productView.
        itemHolder.selectStoreButton.setOnClickListener(OrderActionClickListener(this, order))
    }

    /**
     * Builds a non-cancelable dialog from a custom layout. The second button is hidden, so the
     * only way to close it is the close button.
     */
    fun showErrorDialog(message: String) {
        val layoutInflater = fragment.layoutInflater
        val dialogLayout = layoutInflater.inflate(R.layout.alert_dialog_msg_close_layout, null)
        val closeButton = dialogLayout.findViewById<Button>(R.id.close_button)
        val closeTwoButton = dialogLayout.findViewById<Button>(R.id.close_two_button)
        closeTwoButton.visibility = View.GONE
        val titleTextView = dialogLayout.findViewById<TextView>(R.id.dialog_alert_title)
        titleTextView.text = "錯誤"
        val messageTextView = dialogLayout.findViewById<TextView>(R.id.dialog_content_text)
        messageTextView.text = message
        messageTextView.gravity = Gravity.CENTER
        val builder = AlertDialog.Builder(fragment.requireContext())
        builder.setIcon(R.drawable.alert_red_dialog_icon)
        builder.setView(dialogLayout)
        builder.setCancelable(false)
        // The close button dismisses the dialog it belongs to, even when a newer one has since
        // been stored in the dialog field.
        val shownDialog = builder.create()
        closeButton.setOnClickListener {
            shownDialog.dismiss()
        }
        // The window background and size are applied after show().
        dialog = shownDialog
        dialog?.show()

        dialog?.window?.setBackgroundDrawableResource(R.drawable.oval_background)

        val params = dialog?.window?.attributes
        // Throws IllegalStateException if the dialog has no window.
        checkNotNull(params)
        // Converts 280 by 188 dp into pixels with the fragment's display metrics. For example, at
        // density 2.0 the dialog becomes 560 by 376 px.
        params.width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280F, fragment.resources.displayMetrics).toInt()
        params.height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 188F, fragment.resources.displayMetrics).toInt()

        dialog?.window?.setAttributes(params)
    }

    /**
     * The row count follows the array's current length each time it is asked.
     */
    override fun getItemCount(): Int {
        return orders.length()
    }
}
