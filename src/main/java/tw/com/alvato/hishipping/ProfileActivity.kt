/*
 * Shows a form where a member fills in name, phone and email and sends it as a MemberAddRequest
 * through the shared Volley queue. onCreate must run first: it binds the lateinit views, sets up a
 * custom action-bar header and prefills the phone field from the "account" intent extra. Touches
 * on the root view or the activity hide the soft keyboard, and the back button is ignored.
 */
package tw.com.alvato.hishipping

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.inputmethod.MultiCallback
import com.android.volley.DefaultRetryPolicy
import app.dispatch.CallbackDispatcher
import app.handlers.MemberAddRequest
import app.handlers.VolleySingleton
import config.ConfigReader

class ProfileActivity : AppCompatActivity() {
    companion object {
        const val NO_FLAGS = 0
    }

    /**
     * Read by the root touch listener: while true, touches are consumed and the keyboard stays
     * open.
     */
    @JvmField var submitting: Boolean = false
    lateinit var rootView: ConstraintLayout
    private var account: String = ""
    lateinit var nameText: EditText
    lateinit var phoneText: EditText
    lateinit var emailText: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)

        nameText = findViewById(R.id.nameText)
        phoneText = findViewById(R.id.phoneText)
        emailText = findViewById(R.id.emailText)
        loadingView = findViewById(R.id.loadingView)
        rootView = findViewById(R.id.rootView)

        // 設置自訂標題
        val titleTextView = TextView(this).apply {
            text = "補填資料"
            textSize = 20f
            setTypeface(null, Typeface.BOLD)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            gravity = android.view.Gravity.CENTER
            setTextColor(ContextCompat.getColor(context, android.R.color.white))
        }

        supportActionBar?.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        // The custom header's parent toolbar then loses its padding and insets so the header fills
        // the bar; those casts throw if that parent is not a Toolbar.
        supportActionBar?.setCustomView(R.layout.activity_forgot_header)
        (supportActionBar?.customView?.parent as Toolbar).setPadding(0, 0, 0, 0)
        (supportActionBar?.customView?.parent as Toolbar).setContentInsetsAbsolute(0, 0)
        (supportActionBar?.customView?.findViewById<View>(R.id.Title) as TextView).text = "補填資料"

        val menuButton = supportActionBar?.customView?.findViewById<View>(R.id.toggleButton) as ImageButton
        // The header's toggle button is hidden and given a no-op listener.
        menuButton.visibility = View.GONE
        menuButton.setOnClickListener {}

        // Throws if the launching intent has no "account" extra.
        account = intent.getStringExtra("account")!!
        phoneText.setText(account)
        // 設置點擊其他區域關閉鍵盤
        rootView.setOnTouchListener { view, _ ->
            if (submitting) {
                // Calling performClick when consuming a touch keeps the view's click handling
                // consistent for accessibility.
                view.performClick()
                return@setOnTouchListener true
            }
            // Otherwise the keyboard closes, and returning false lets the touch continue to other
            // handlers.
            hideSoftKeyboard()
            false
        }
    }

    fun onClick(v: View) {
        when (v.id) {
            R.id.profile_submit -> {
                // Only exactly empty fields are rejected, so a field holding just spaces passes.
                if (nameText.text.toString() == "" || phoneText.text.toString() == "" || emailText.text.toString() == "") {
                    Toast.makeText(this, getString(R.string.error_details_empty), Toast.LENGTH_SHORT).show()
                } else {
                    // The loading overlay is shown before the request is queued.
                    loadingView.visibility = View.VISIBLE
                    submitting = false

                    val sharedPreferences: SharedPreferences = getSharedPreferences("data", MODE_PRIVATE)
                    // Falls back to an empty token when none has been saved under "firebaseToken".
                    val firebaseToken = sharedPreferences.getString("firebaseToken", "")

                    // The URL joins the "mainDomain" config value, the fixed path "/website/api/"
                    // and the "hishipingApi" config value.
                    val url = "${ConfigReader.read(this, "mainDomain")}/website/api/${ConfigReader.read(this, "hishipingApi")}"
                    val request = MemberAddRequest(this, firebaseToken, url,
                        MultiCallback(this, 6),
                        CallbackDispatcher(this, 8)
                    )
                    // Volley policy arguments are the initial timeout in milliseconds, the retry
                    // count and the backoff multiplier, here 0, 1 and 1.
                    request.retryPolicy = DefaultRetryPolicy(0, 1, 1f)
                    VolleySingleton.getInstance(this).addToRequestQueue(request)
                }
            }
        }
    }

    /**
     * Returns the overlay that onClick makes visible, so code holding this activity can change its
     * state.
     */
    fun getLoadingView(): ConstraintLayout {
        return loadingView
    }

    /**
     * Empty on purpose in effect: pressing back never leaves this screen.
     */
    override fun onBackPressed() {}

    private fun hideSoftKeyboard() {
        val view = currentFocus
        if (view != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, NO_FLAGS)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Acts only when a finger lifts and a focused view is still attached to a window.
        if (event.action == MotionEvent.ACTION_UP && currentFocus != null && currentFocus!!.windowToken != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
        return super.onTouchEvent(event)
    }

    /**
     * Bound in onCreate; reading it earlier throws.
     */
    private lateinit var loadingView: ConstraintLayout
}
