/*
 * Starts a login when the keyboard's done action or the enter key arrives. It hides the soft
 * keyboard, checks that both fields are filled, and then posts a GET_LOGIN_TOKEN JSON request
 * through the shared Volley queue. Before the request is sent, the activity's progress indicator
 * is turned on and its prefs are set. The result goes to LoginCallback, and errors go to
 * MultiCallback, both built with the activity.
 */
package app.handlers

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.view.inputmethod.MultiCallback
import com.android.volley.DefaultRetryPolicy
import com.android.volley.toolbox.JsonObjectRequest
import api.ApiKeyProvider
import org.json.JSONObject
import tw.com.alvato.hishipping.LoginActivity
import config.ConfigReader

class LoginEditorActionListener(private val activity: LoginActivity) : TextView.OnEditorActionListener{
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        val retVal = false
        // IME_NULL covers the enter key and IME_ACTION_DONE the keyboard's done key. Other actions
        // do nothing, and the method returns false in every case.
        if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
            val inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            if (inputMethodManager.isActive) {
                inputMethodManager.hideSoftInputFromWindow(activity.window.decorView.windowToken, InputMethodManager.HIDE_IMPLICIT_ONLY)
            }
            val account = activity.accountText.text.toString()
            val password = activity.passwordText.text.toString()
            // If either field is empty, no request is made and focus goes back to the account
            // field.
            if(TextUtils.isEmpty(account) || TextUtils.isEmpty(password)){
                activity.accountText.requestFocus()
            }else{
                activity.showProgress(true)

                activity.prefs = activity.getSharedPreferences("data", Context.MODE_PRIVATE)
                val data = JSONObject()
                data.put("service","GET_LOGIN_TOKEN")
                data.put("apikey",ApiKeyProvider.getApiKey(activity))
                data.put("user",activity.accountText.text.toString())
                data.put("password",activity.passwordText.text.toString())
                // The URL is the config value mainDomain, then /website/api/, then the config
                // value loginApi.
                val request = JsonObjectRequest(ConfigReader.read(activity,"mainDomain")+ "/website/api/" + ConfigReader.read(activity,"loginApi"),
                    data,
                    LoginCallback(activity, 1),
                    MultiCallback<Any?>(activity, 5))

                // The retry policy has a zero initial timeout, one retry and a backoff multiplier
                // of 1.
                request.retryPolicy = DefaultRetryPolicy(0,1,1f)
                VolleySingleton.getInstance(activity).addToRequestQueue(request)
            }
        }
        return retVal
    }
}
