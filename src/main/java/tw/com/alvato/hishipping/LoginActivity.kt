/*
 * Shows a login form with account and password fields, hint labels that show while a field is
 * empty, and a custom action bar with a back button. When the login button is pressed with both
 * fields filled, it shows the progress bar and queues a LoginRequest on VolleySingleton, with
 * NotificationActionCallback for the response and LoginCallback for errors. uploadPushToken posts
 * the stored "firebaseToken" together with a member uid to a separate endpoint. Focus, touch,
 * editor and click handling is handed to listener classes that receive this activity and an int
 * code. The lateinit views are assigned in onCreate, so onClick and showProgress depend on it
 * having run first.
 */
package tw.com.alvato.hishipping

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import config.ConfigReader
import app.handlers.AccountFocusListener
import app.handlers.ActionClickListener
import app.handlers.LoginButtonListener
import app.handlers.LoginCallback
import app.handlers.LoginEditorActionListener
import app.handlers.LoginRequest
import app.handlers.PasswordFocusListener
import app.handlers.TouchDispatchListener
import app.handlers.VolleySingleton
import api.ApiKeyProvider
import app.notification.NotificationActionCallback
import org.json.JSONObject

class LoginActivity : AppCompatActivity() {
    lateinit var accountText: EditText
    lateinit var passwordText: EditText
    lateinit var progressBar: ProgressBar
    lateinit var moreButton: Button
    lateinit var inputMethodManager: InputMethodManager
    lateinit var registerButton: Button
    lateinit var cellPhoneTips: TextView
    lateinit var passwordLimitTips: TextView

    var state = DEFAULT_STATE
    /**
     * Stays null until onCreate runs; uploadPushToken reads it with a safe call.
     */
    var prefs: SharedPreferences? = null
    /**
     * Builds a JSON body, then posts it to the mainDomain config value followed by "/website/api/"
     * and the loginApi config value. Responses go to NotificationActionCallback with code 5 and
     * errors to LoginCallback with code 2.
     */
    fun uploadPushToken(item: LoginItemData) {
        // A missing key gives an empty string, which is still sent. If prefs is null the token is
        // null, and JSONObject.put with a null value leaves push_token out of the body.
        val firebaseToken = prefs?.getString("firebaseToken", "")
        val postData = JSONObject()
        postData.put("service", "SET_PUSH_TOKEN")
        postData.put("apikey", ApiKeyProvider.getApiKey(this))
        postData.put("mem_uid", item.memUid)
        postData.put("push_token", firebaseToken)
        postData.put("device", "android")
        // The api key and push token are kept out of the log
        Log.d("login", "SET_PUSH_TOKEN")
        val apiUrl: String = ConfigReader.read(this, "mainDomain")+ "/website/api/"+ConfigReader.read(this, "loginApi")
        val request: Request<*> = JsonObjectRequest(
            apiUrl, postData,
            NotificationActionCallback(item, this, 5),
            LoginCallback(this, 2)
        )
        // Zero initial timeout, at most one retry and a backoff multiplier of 1, the same policy
        // the login request uses.
        request.setRetryPolicy(DefaultRetryPolicy(0, 1, 1f))
        VolleySingleton.getInstance(this).addToRequestQueue(request)
    }
    /**
     * Only the loginButton and registerButton ids are handled; clicks on any other view fall
     * through the when and do nothing.
     */
    fun onClick(v: View) {
        when( v.id){
            // 登入
            R.id.loginButton -> {
                var cancel = false

                // Store values at the time of the login attempt.
                val account = accountText.text.toString()
                val password = passwordText.text.toString()

                // Either field being empty cancels the attempt; no error text is set, and focus
                // moves to the account field.
                if (TextUtils.isEmpty(account)) {
                    cancel = true
                }

                if ( TextUtils.isEmpty(password)) {
                    cancel = true
                }

                if (cancel) {
                    accountText.requestFocus()
                } else {
                    // The progress bar becomes visible before the request is queued; the request
                    // and both callbacks are given this activity.
                    showProgress(true)
                    // Reads the same "data" preferences file that the prefs field opens in
                    // onCreate.
                    val prefs =
                        getSharedPreferences("data", Context.MODE_PRIVATE)
                    val firebaseToken = prefs?.getString("firebaseToken", "")
                    // The login request uses the hishipingApi config key, while uploadPushToken
                    // uses loginApi.
                    val apiUrl: String = ConfigReader.read(this, "mainDomain")+ "/website/api/"+ConfigReader.read(this, "hishipingApi")
                    val request: Request<*> = LoginRequest(
                        this,
                        firebaseToken,
                        apiUrl,
                        NotificationActionCallback(this, prefs, 4),
                        LoginCallback(this, 0)
                    )
                    request.setRetryPolicy(DefaultRetryPolicy(0, 1, 1f))
                    VolleySingleton.getInstance(this).addToRequestQueue(request)
                }
            }
            // 登記成會員
            R.id.registerButton -> {
                // This activity is not finished, so pressing back in RegisterActivity returns to
                // the form.
                val intent = Intent()
                intent.setClass(this@LoginActivity, RegisterActivity::class.java)
                startActivity(intent)
            }
        }
    }

    companion object {
        const val DEFAULT_STATE = 0
    }


    /**
     * Lint flags the touch listener set on the scroll view below, which does not call
     * performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before setContentView so that the inflated views use it.
        setTheme(R.style.AppTheme_NoActionBar)
        setContentView(R.layout.activity_login)
        // Assigned before any listener is attached, so later uploadPushToken calls find the
        // preferences.
        prefs = getSharedPreferences("data", Context.MODE_PRIVATE)
    // Set up the login form.
        cellPhoneTips = findViewById(R.id.cellPhoneTips)
        passwordLimitTips = findViewById(R.id.passwordLimitTips)
        accountText = findViewById(R.id.accountText)
        accountText.showSoftInputOnFocus = true
        passwordText = findViewById(R.id.passwordText)
        val mLoginButton = findViewById(R.id.loginButton) as Button
        progressBar = findViewById(R.id.progressBar)
        val accountLayout = findViewById(R.id.accountView) as RelativeLayout
        val passwordLayout = findViewById(R.id.passwordView) as RelativeLayout
        val logoImage = findViewById(R.id.logoImage) as ImageView
        moreButton = findViewById(R.id.moreButton) as Button
        val tipsText = findViewById(R.id.tipsText) as TextView
        registerButton = findViewById(R.id.registerButton)
        val title = getString(R.string.query_order)
        val tv = TextView(this)
        tv.text = title
        tv.textSize = 20F
        tv.setTypeface(null, Typeface.BOLD)
        tv.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        tv.gravity = Gravity.CENTER
        tv.setTextColor(ContextCompat.getColor(this, android.R.color.white))

        // With only DISPLAY_SHOW_CUSTOM set, the title and home views are hidden and just the
        // custom view is shown.
        supportActionBar?.displayOptions = ActionBar.DISPLAY_SHOW_CUSTOM
        supportActionBar?.setCustomView(R.layout.action_bar_title)
        (supportActionBar?.customView?.parent as Toolbar).setPadding(0, 0, 0, 0)//  will expand toolbar to full width
        (supportActionBar?.customView?.parent as Toolbar).setContentInsetsAbsolute(0, 0)
        // The !! throws if the action bar, its custom view or the title view is missing.
        supportActionBar?.customView?.findViewById<TextView>(R.id.customActionBarTitle)!!.text = title
        val backButton = supportActionBar?.customView?.findViewById<ImageButton>(R.id.back_btn)!!
        backButton.visibility = View.VISIBLE
        // The same listener class serves three views, and the int code (2 here, 0 for
        // cellPhoneTips, 1 for moreButton) picks its behavior.
        backButton.setOnClickListener(LoginButtonListener(this, 2))
        // Starts with the progress bar hidden, whatever the layout sets.
        showProgress(false)
        inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        accountText.setOnFocusChangeListener(AccountFocusListener(this))
        accountText.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                                       count: Int) {
            }

            // The hint follows the field's current text: deleting the last character shows it, and
            // typing one character hides it. Until the first edit, the visibility set in the
            // layout is kept.
            override fun afterTextChanged(s: Editable) {
                if (accountText.text.toString().length  == 0) {
                    cellPhoneTips.visibility = View.VISIBLE
                } else {
                    cellPhoneTips.visibility = View.GONE
                }
            }
        })
        passwordText.setOnFocusChangeListener(PasswordFocusListener(this))
        passwordText.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                           after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                                       count: Int) {}
            // Works like the account hint, but for passwordLimitTips.
            override fun afterTextChanged(s: Editable) {
                if (passwordText.text.toString().length  == 0) {
                    passwordLimitTips.visibility = View.VISIBLE
                } else {
                    passwordLimitTips.visibility = View.GONE
                }
            }
        })
        // The keyboard's action key on the password field is handled by LoginEditorActionListener.
        passwordText.setOnEditorActionListener(LoginEditorActionListener(this))
        cellPhoneTips.setOnClickListener(LoginButtonListener(this, 0))
        passwordLimitTips.setOnClickListener(ActionClickListener(this, 1))
        // Touches on the scroll view go to this listener, and onTouchEvent below only receives
        // touches that no child view consumes.
        findViewById<ScrollView>(R.id.scrollView).setOnTouchListener(TouchDispatchListener(this, 1))
        // The bitwise or adds underlining and keeps the existing paint flags.
        registerButton.paintFlags =  registerButton.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        moreButton.setOnClickListener(LoginButtonListener(this, 1))
    }
    fun showProgress(show: Boolean) {
        // Calling this before onCreate assigns progressBar throws
        // UninitializedPropertyAccessException.
        progressBar!!.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Called after super.onBackPressed so that the custom animation applies to this activity's
        // exit.
        overridePendingTransition(R.anim.other_in_m, R.anim.other_out_m)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The home item triggers back navigation, and the superclass result is still
                // returned below.
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Hide the soft keyboard when a touch ends
        if (event.action == MotionEvent.ACTION_UP) {
            val focusedView = currentFocus
            // A detached view has a null window token, so the keyboard is hidden only for a
            // focused view that is attached. HIDE_NOT_ALWAYS leaves a keyboard open if the user
            // opened it explicitly.
            if (focusedView != null && focusedView.windowToken != null) {
                val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                manager.hideSoftInputFromWindow(focusedView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
        return super.onTouchEvent(event)
    }

}
