/*
 * Loads the URL from the "url" extra in a WebView with JavaScript on, caching off and an extended
 * user agent, and titles the custom top bar from "title". The WebViewClient shows a loading
 * overlay and clears pageLoaded when a page starts. It hides the overlay and sets the flag when
 * the page finishes, and the touch listener drops touches while the flag is false. Facebook and
 * LINE share links go to an external app through ACTION_VIEW instead of loading in the WebView.
 * Back steps through WebView history first, then pops or restarts MainActivity depending on how
 * the screen was opened.
 */
package tw.com.alvato.hishipping

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.facebook.imageutils.Session

class NotificationWebActivity : AppCompatActivity() {

    /**
     * Forwards page console output to logcat; the !! throws on a null message.
     */
    class WebConsoleLogClient : WebChromeClient() {
        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
            Log.d("FamilyStore", consoleMessage!!.message())
            return super.onConsoleMessage(consoleMessage)
        }
    }

    private lateinit var webView: WebView
    private lateinit var loadingView: ConstraintLayout

    @JvmField var pageLoaded = false
    private var appForeground = false

    /**
     * From the "page" extra; "new_message" makes every finished load scroll down.
     */
    private var page = ""
    private var fromDetail = false
    @SuppressLint("ClickableViewAccessibility", "SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        appForeground = intent.getBooleanExtra("isAppForeground", false)
        // The !! throws if "page" is absent, so every launcher must pass it; the detail screen
        // passes an empty string.
        page = intent.getStringExtra("page")!!
        fromDetail = intent.getBooleanExtra("isFromDetail", false)
        val isFromNotification = intent.getBooleanExtra("isFromNotification", false)

        webView = findViewById(R.id.webView)
        loadingView = findViewById(R.id.loadingView)

        val title = intent.getStringExtra("title")
        val url = intent.getStringExtra("url")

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

        supportActionBar?.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)

        supportActionBar?.setCustomView(R.layout.top_bar)
        (supportActionBar?.customView?.parent as Toolbar).setPadding(0, 0, 0, 0)
        (supportActionBar?.customView?.findViewById<View>(R.id.titleText) as TextView).text = title
        (supportActionBar?.customView?.findViewById<View>(R.id.back_button) as ImageButton).setOnClickListener {
            onBackPressed()
        }


        with(webView) {
            with(this.settings) {
                javaScriptEnabled = true
                loadWithOverviewMode = true
                useWideViewPort = true
                // LOAD_NO_CACHE sends every load to the network.
                cacheMode = WebSettings.LOAD_NO_CACHE
                // Appends the suffix to the WebView's default user agent, so every request carries
                // it.
                this.userAgentString += "/PartnerAPP.Android.hishipping"
            }
            webViewClient = object : WebViewClient() {
                // Runs after each load, including history navigation. It scrolls a "new_message"
                // page to the bottom, then removes the overlay and re-enables touch.
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    if (page == "new_message") {
                        webView.pageDown(true)
                    }

                    loadingView.visibility = View.GONE
                    pageLoaded = true
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    loadingView.visibility = View.VISIBLE
                    pageLoaded = false
                    // The !! throws if the reported url is null.
                    Log.d("loadingUrl", url!!)
                }

                // Returning true stops the WebView from loading the link, and returning false lets
                // it load normally.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    val urlString = url
                    Log.d("urlString", urlString)
                    val fbStartString = "https://www.facebook.com/sharer.php"
                    val lineStartString = "https://social-plugins.line.me"

                    // Share links are handed to an external app instead of the WebView
                    if (urlString.startsWith(fbStartString) || urlString.startsWith(lineStartString)) {
                        try {

                            val intent = Intent()
                            intent.action = Intent.ACTION_VIEW
                            intent.data = Uri.parse(url)
                            startActivity(intent)

                        } catch (e: ActivityNotFoundException) {
                            e.printStackTrace()
                            // If no app can handle the share link, the WebView loads it itself.
                            return false
                        }
                        return true
                    }
                    return false
                }
            }
            webChromeClient = WebConsoleLogClient()
            // Swallow touches while a page is still loading
            setOnTouchListener { _, _ -> !pageLoaded }
        }

        // Both branches load the same URL, and url!! throws if the "url" extra is absent.
        if (isFromNotification) webView.loadUrl(url!!)
        else webView.loadUrl(url!!)
    }

    /**
     * History comes first, so back from a followed link returns to the previous page before
     * leaving. Opened from the detail screen or in the foreground, the activity just finishes;
     * otherwise MainActivity becomes the root of a cleared task.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else if (appForeground || fromDetail) {
            super.onBackPressed()
        } else {
            val intent = Intent()
            intent.setClass(this, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        }
    }

    /**
     * The home item routes through the same back logic.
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
        // Sets the shared Session.pageShown flag on every resume, as the detail screen also does.
        Session.pageShown = true
    }
}
