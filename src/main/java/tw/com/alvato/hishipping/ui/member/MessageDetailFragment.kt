/*
 * Shows one notification passed in as a serializable argument. onCreateView binds the views, and
 * onStart fills them each time the fragment starts. The link button hands the fragment to
 * DispatchClickListener, which reads notification.url and navigates to the web detail destination.
 */
package tw.com.alvato.hishipping.ui.member

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.handlers.DispatchClickListener
import com.facebook.drawee.view.SimpleDraweeView
import tw.com.alvato.hishipping.R
import tw.com.alvato.hishipping.ui.BaseFragment

class MessageDetailFragment : BaseFragment() {
    companion object {
        private const val ARG_PARAM1 = "notifyData"
    }

    var notification: NotificationItemData? = null

    lateinit var bannerImage: SimpleDraweeView
    lateinit var notificationTime: TextView
    lateinit var notificationTitle: TextView
    lateinit var notificationMessage: TextView
    lateinit var urlDetailView: LinearLayout
    lateinit var urlDetailButton: Button





    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When arguments exist, they must hold a NotificationItemData under notifyData. A missing
        // key makes the non-null cast throw.
        arguments?.let {
            notification = it.getSerializable(ARG_PARAM1) as NotificationItemData
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var v = inflater.inflate(R.layout.fragment_message_detail, container, false)

        bannerImage = v.findViewById(R.id.bannerImage)
        notificationTime = v.findViewById(R.id.timeText)

        notificationTitle = v.findViewById(R.id.titleText)
        notificationMessage = v.findViewById(R.id.message)
        urlDetailView = v.findViewById<LinearLayout>(R.id.urlDetailView)
        urlDetailButton = v.findViewById<Button>(R.id.urlDetailButton)





        return v
    }

    override fun onStart() {
        super.onStart()

        if (notification != null) {
            // Only the part of time before the first space is inserted into the notificationTime
            // string. A time with no space is used whole.
            var value = String.format(requireContext().getString(R.string.notificationTime), notification!!.time.split(" ")[0])
            // With no image URL, the banner's top margin is set to zero and the view is set to
            // GONE, so the text below moves up.
            if (notification!!.image.isEmpty()) {
                val layoutParams = bannerImage.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.topMargin = 0
                bannerImage.layoutParams = layoutParams
                bannerImage.visibility = View.GONE
            } else {
                bannerImage.setImageURI(notification!!.image)
            }
            notificationTime.text = value
            notificationTitle.text = notification!!.title
            notificationMessage.text = notification!!.message

            // The link row is shown only when the notification has a non-empty url. The click
            // listener is set either way.
            if (notification!!.url.isEmpty()) {
                urlDetailView.visibility = View.GONE
            } else {
                urlDetailView.visibility = View.VISIBLE
            }
            urlDetailButton.setOnClickListener(DispatchClickListener(this, DispatchClickListener.TYPE_MESSAGE_DETAIL_BUTTON))
        }

    }




}
