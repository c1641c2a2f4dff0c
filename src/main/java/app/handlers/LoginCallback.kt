/*
 * Handles the outcome of the login request. On a network error it hides the progress indicator,
 * and in mode 0 it also shows a fixed connection-error dialog. A response with result "0" is
 * flattened into one LoginItemData per managed site, pairing the member's uid and token with each
 * site's uid, URL and name. One site logs in directly through the activity's push-token upload,
 * and several sites open a chooser. No sites or a failed result end in an error dialog, while
 * malformed JSON only hides the progress indicator.
 */
package app.handlers

import android.util.Log
import androidx.appcompat.app.AlertDialog
import com.android.volley.Response
import com.android.volley.VolleyError
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import tw.com.alvato.hishipping.LoginActivity
import tw.com.alvato.hishipping.LoginItemData

class LoginCallback(val activity: LoginActivity, val mode: Int) : Response.Listener<JSONObject>, Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        // Mode 0 tells the user about the connection failure; any other mode only prints the stack
        // trace.
        when (mode) {
            0 -> {
                Log.d("loginError", error.toString())
                activity.showProgress(false)
                val alertDialogBuilder = AlertDialog.Builder(activity)
                alertDialogBuilder.setTitle("錯誤")
                alertDialogBuilder.setMessage("連線錯誤，請檢查網路連線！")
                alertDialogBuilder.setPositiveButton("確定", ConstantDialogListenerTriple.oneInstance)
                val alertDialog = alertDialogBuilder.create()
                alertDialog.setCancelable(false)
                alertDialog.show()
            }

            else -> {
                error.printStackTrace()
                activity.showProgress(false)
            }
        }
    }

    override fun onResponse(response: JSONObject) {
        // Only the result code is logged; the response carries the login token.
        Log.d("login", response.optString("result"))

        try {
            val alertDialog: AlertDialog
            if (response.getString("result") == "0") {
                // A null "data" lists no sites, so it ends in the account error below.
                val data = if (response.isNull("data")) JSONArray() else response.getJSONArray("data")
                val items = ArrayList<LoginItemData>()
                val entries = ArrayList<String>()
                // Each member entry may list several sites, and entries without web_manager add
                // nothing; for example, two entries with one and two sites give three items.
                for (i in 0 until data.length()) {
                    val jsonObject = data.getJSONObject(i)
                    if (jsonObject.isNull("web_manager")) {
                        continue
                    }
                    val webManager = jsonObject.getJSONArray("web_manager")
                    for (j in 0 until webManager.length()) {
                        val obj = webManager.getJSONObject(j)
                        val item = LoginItemData(jsonObject.getString("mem_uid"), jsonObject.getString("mem_login_token"))
                        item.setWebUid(obj.getString("web_uid"))
                        item.setWebByeurl(obj.getString("web_byeurl"))
                        item.setWebName(obj.getString("web_name"))
                        // Labels are added in step with items, so the index picked in the chooser
                        // selects the matching LoginItemData.
                        entries.add(obj.getString("web_name") + " (" + obj.getString("web_byeurl") + ")")
                        items.add(item)
                    }
                }
                if (items.size > 0) {
                    if (items.size == 1) {
                        // With exactly one site no dialog is shown, and the progress indicator is
                        // not hidden here.
                        activity.uploadPushToken(items[0])
                        return
                    }
                    val alertDialogBuilder = AlertDialog.Builder(activity)
                    alertDialogBuilder.setTitle("選擇登入網站")
                    alertDialogBuilder.setItems(entries.toTypedArray<CharSequence>(), LoginChoiceDialogListener(activity, items, 0))
                    alertDialog = alertDialogBuilder.create()
                } else {
                    activity.showProgress(false)
                    val alertDialogBuilder = AlertDialog.Builder(activity)
                    alertDialogBuilder.setTitle("錯誤")
                    alertDialogBuilder.setMessage("帳號不存在或非管理員")
                    alertDialogBuilder.setPositiveButton("確定", ConstantDialogListenerQuad.oneInstance)
                    alertDialog = alertDialogBuilder.create()
                }
            } else {
                activity.showProgress(false)
                val alertDialogBuilder = AlertDialog.Builder(activity)
                alertDialogBuilder.setTitle("錯誤")
                // A result other than "0" shows the server's message; a missing message throws and
                // ends in the catch below.
                alertDialogBuilder.setMessage(response.getString("message"))
                alertDialogBuilder.setPositiveButton("確定", ConstantDialogListener.zeroInstance)
                alertDialog = alertDialogBuilder.create()
            }
            // Every dialog built above is non-cancelable, so the user must pick a site or press
            // the button.
            alertDialog.setCancelable(false)
            alertDialog.show()
        } catch (e: JSONException) {
            e.printStackTrace()
            activity.showProgress(false)
        }
    }
}
