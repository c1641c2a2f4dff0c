/*
 * Shows one notification passed in the launch intent as a serialized NotificationItemData under
 * "notifyData". It fills the custom top bar title, an optional banner image, the date part of its
 * time, and its title and message, and it shows a link row only when the item has a URL. onCreate
 * reads appForeground and notificationItem first, because onBackPressed and nextPage depend on
 * both. Back either pops normally or, when the screen was opened while the app was not in the
 * foreground, restarts MainActivity in a fresh task. The link button opens NotificationWebActivity
 * with isFromDetail set, so pressing back there returns here.
 */
package tw.com.alvato.hishipping

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imageutils.Session
import tw.com.alvato.hishipping.ui.member.NotificationItemData

class NotificationDetailActivity : AppCompatActivity() {

    /**
     * Set in onCreate from the "notifyData" extra; nextPage reads its url when the link button is
     * clicked.
     */
    lateinit var notificationItem: NotificationItemData

    private lateinit var bannerImage: SimpleDraweeView
    private lateinit var notificationTime: TextView
    private lateinit var notificationTitle: TextView
    private lateinit var notificationMessage: TextView
    private lateinit var urlDetailView: LinearLayout
    private lateinit var urlDetailButton: Button

    /**
     * Read from the "isAppForeground" extra and defaults to false; it picks the back behaviour and
     * is forwarded to the web screen.
     */
    private var appForeground = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_notification_detail)
        bannerImage = findViewById(R.id.bannerImage)
        notificationTime = findViewById(R.id.timeText)
        notificationTitle = findViewById(R.id.titleText)
        notificationMessage = findViewById(R.id.message)
        urlDetailView = findViewById(R.id.urlDetailView)
        urlDetailButton = findViewById(R.id.urlDetailButton)

        appForeground = intent.getBooleanExtra("isAppForeground", false)

        // The non-null cast throws if the extra is missing or holds another type.
        notificationItem = intent.getSerializableExtra("notifyData") as NotificationItemData
        val title = notificationItem.title

        val textView = TextView(this)
        textView.text = title
        textView.textSize = 20f
        textView.setTypeface(null, Typeface.BOLD)
        textView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        textView.gravity = Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL
        textView.setTextColor(ContextCompat.getColor(this, android.R.color.white))

        // DISPLAY_SHOW_CUSTOM alone drops the default title, so the top_bar layout set below
        // supplies the title and back button.
        supportActionBar?.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)

        supportActionBar?.setCustomView(R.layout.top_bar)
        (supportActionBar?.customView?.parent as Toolbar).setPadding(0, 0, 0, 0)
        (supportActionBar?.customView?.findViewById<View>(R.id.titleText) as TextView).text = title
        (supportActionBar?.customView?.findViewById<View>(R.id.back_button) as ImageButton).setOnClickListener {
            onBackPressed()
        }

        // Zeroing the top margin before hiding the banner leaves no leftover gap when there is no
        // image.
        if (notificationItem.image.isEmpty()) {
            var params = bannerImage.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = 0
            bannerImage.layoutParams = params
            bannerImage.visibility = View.GONE
        } else {
            bannerImage.setImageURI(notificationItem.image)
        }

        // Only the text before the first space is kept, so "day time" shows "day". An empty time
        // splits to [""], so timeStr[0] always exists.
        val timeStr = notificationItem.time.split(" ")
        val timeString = String.format(getString(R.string.notificationTime), timeStr[0])
        notificationTime.text = timeString

        notificationTitle.text = notificationItem.title
        notificationMessage.text = notificationItem.message

        // The link row is visible only for a non-empty url.
        if (notificationItem.url.isEmpty()) {
            urlDetailView.visibility = View.GONE
        } else {
            urlDetailView.visibility = View.VISIBLE
        }

        urlDetailButton.setOnClickListener {
            nextPage("DetailWeb")
        }

    }

    override fun onBackPressed() {
        if (appForeground) {
            super.onBackPressed()
        } else {
            // NEW_TASK together with CLEAR_TASK discards the current task, this activity included,
            // and starts MainActivity as its new root.
            val intent = Intent()
            intent.setClass(this, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        }
    }

    /**
     * The home item runs the same back logic, and the superclass result is still returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        Session.pageShown = true
    }

    /**
     * Dispatches on a page key: "Back" reuses onBackPressed and "DetailWeb" opens the web screen;
     * any other key does nothing.
     */
    private fun nextPage(page: String) {

        when (page) {
            "Back" -> onBackPressed()
            "DetailWeb" -> {
                val urlString = notificationItem.url
                val intent = Intent()
                intent.setClass(this, NotificationWebActivity::class.java)
                val bundle = Bundle()
                bundle.putString("url", urlString)
                // An empty title leaves the web screen's top bar title blank.
                bundle.putString("title", "")
                // NotificationWebActivity requires "page"; back from it returns here.
                bundle.putString("page", "")
                // With isFromDetail true, the web screen's back pops to this activity instead of
                // restarting MainActivity.
                bundle.putBoolean("isFromDetail", true)
                // The value is stored as a boxed Boolean, which getBooleanExtra on the receiving
                // side still reads.
                bundle.putSerializable("isAppForeground", appForeground)
                intent.putExtras(bundle)
                startActivity(intent)
                overridePendingTransition(R.anim.pull_in_right, R.anim.hold)
            }
        }
    }
}
