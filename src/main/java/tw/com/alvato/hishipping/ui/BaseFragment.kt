/*
 * Gives the main activity's screens shared access to the activity's title bar views and resets
 * that bar on each start. It also provides a single message dialog, a keyboard-closing helper and
 * an order search request. Each view property looks its view up in the activity on every read, so
 * the fragment must be attached. searchOrder posts a GET_ORDER_LIST request through the Volley
 * singleton queue. A response goes to CallbackDispatcher, and a network error ends in
 * showMessageDialog.
 */
package tw.com.alvato.hishipping.ui

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import api.ApiKeyProvider
import app.dispatch.CallbackDispatcher
import app.handlers.VolleySingleton
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.facebook.imageutils.Session
import config.ConfigReader
import org.json.JSONObject
import tw.com.alvato.hishipping.R

/**
 * Base of the screens shown in the main activity. The title bar views (title, back button, search
 * view and the tool buttons) belong to the activity's layout and are looked up there by id; the
 * activity wires their clicks and the search view's submit.
 */
open class BaseFragment : Fragment() {

    /** The dialog last shown by showMessageDialog. */
    var alertDialog: AlertDialog? = null

    /** Badge count last passed to setBadgeCount. */
    @JvmField var badgeCount = 0

    /**
     * Each read looks the view up again; requireActivity throws IllegalStateException when the
     * fragment is detached.
     */
    val titleText: TextView
        get() = requireActivity().findViewById(R.id.titleText)

    val backButton: View
        get() = requireActivity().findViewById(R.id.backButton)

    val searchView: SearchView
        get() = requireActivity().findViewById(R.id.searchView)

    val searchButton: View
        get() = requireActivity().findViewById(R.id.searchButton)

    val memberBarcodeView: View
        get() = requireActivity().findViewById(R.id.memberBarcodeView)

    val shoppingCartButton: View
        get() = requireActivity().findViewById(R.id.shoppingCartButton)

    /**
     * Every screen starts with its title and the search button shown and the search view hidden; the
     * home tab shows the search view instead. The back button is shown when there is a screen to go back to.
     */
    override fun onStart() {
        super.onStart()
        // An activity whose layout has no title bar skips the rest, which would otherwise fail in
        // the property getters.
        if (requireActivity().findViewById<View>(R.id.titleText) == null) return
        titleText.visibility = View.VISIBLE
        searchView.visibility = View.GONE
        searchButton.visibility = View.VISIBLE
        // The home tab hides the barcode button; it shows again wherever a member code is known.
        memberBarcodeView.visibility = if (Session.memberCode.isEmpty()) View.GONE else View.VISIBLE
        // findNavController throws IllegalStateException when this fragment is not inside a
        // NavHostFragment; that case counts as nothing to go back to.
        val canGoBack = try {
            NavHostFragment.findNavController(this).previousBackStackEntry != null
        } catch (e: IllegalStateException) {
            false
        }
        backButton.visibility = if (canGoBack) View.VISIBLE else View.GONE
    }

    /**
     * A dialog with one 確定 button that cannot be cancelled otherwise. centerMessage centres the
     * message.
     */
    fun showMessageDialog(title: String, message: String, centerMessage: Boolean) {
        // Dismissing the earlier dialog keeps at most one on screen, and alertDialog always refers
        // to the newest one.
        alertDialog?.dismiss()
        alertDialog = AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton("確定", null)
            .create()
        alertDialog?.show()
        // The message TextView exists only after show, so the gravity is set afterwards; with
        // centerMessage false the default alignment stays.
        if (centerMessage) {
            alertDialog?.findViewById<TextView>(android.R.id.message)?.gravity = Gravity.CENTER
        }
    }

    /**
     * Subclasses override this; when they call super, the count is still stored.
     */
    open fun setBadgeCount(count: Int) {
        badgeCount = count
    }

    /** Closes the keyboard of the search view and takes the focus off it. */
    fun hideSearchBar() {
        // Returns quietly when the fragment has no activity or the layout has no search view.
        val view = activity?.findViewById<SearchView>(R.id.searchView) ?: return
        val inputMethodManager =
            requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flags 0 asks for no special hide behaviour; the search view's window token ties the
        // request to its window.
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        view.clearFocus()
    }

    /**
     * Searches the seller's orders for an order or shipment number. CallbackDispatcher kind 11
     * opens the first order found, or says that none was found.
     */
    fun searchOrder(orderId: String) {
        // The body names the service and carries the API key, the session login token, the search
        // keyword and Session.siteId as web_uid.
        val body = JSONObject()
        body.put("apikey", ApiKeyProvider.getApiKey(requireContext()))
        body.put("service", "GET_ORDER_LIST")
        body.put("login_token", Session.loginToken)
        body.put("keyword", orderId)
        body.put("web_uid", Session.siteId)
        // The cast lets CallbackDispatcher serve as the success listener; kind 11 selects its
        // handling of the order list response.
        @Suppress("UNCHECKED_CAST")
        val request = JsonObjectRequest(
            ConfigReader.read(requireContext(), "mainDomain") + "/website/api/" +
                ConfigReader.read(requireContext(), "appOrderApi"),
            body,
            CallbackDispatcher(this, 11) as Response.Listener<JSONObject>,
            Response.ErrorListener { error ->
                error.printStackTrace()
                // Any Volley error, a timeout included, shows the connection error dialog with its
                // message centred.
                showMessageDialog("錯誤", "連線錯誤，請檢查網路連線！", true)
            }
        )
        // Timeout 0 ms, 1 retry, backoff multiplier 1: on a timeout the request is sent once more,
        // and the retry's timeout is 0 + 0 × 1 = 0 ms.
        request.retryPolicy = DefaultRetryPolicy(0, 1, 1f)
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
    }

    companion object {
        const val ZERO = 0
    }
}
