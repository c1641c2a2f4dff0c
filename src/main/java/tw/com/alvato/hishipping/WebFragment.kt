/*
 * Shows a web page inside a fragment and builds its start address from the string array passed in
 * the arguments and from Session's login token and site path. onCreateView binds the WebView and
 * its loading overlay, and onCreate reads the arguments and installs back handling that walks the
 * WebView history first. Each onStart then configures the settings and both clients and loads the
 * address, unless a file-chooser answer is still pending. The WebViewClient sends .xls and .pdf
 * links to DownloadManager through startDownload and a completion receiver, and the chrome client
 * shows script alerts as custom dialogs and fills form file inputs from the camera or gallery
 * launchers. filePathCallback links the chooser to those launchers, and every path must answer it
 * with a value or null and then clear it.
 */
package tw.com.alvato.hishipping

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Base64
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.ConsoleMessage
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import api.ApiKeyProvider
import com.facebook.imageutils.Session
import config.ConfigReader
import crypto.AesHelper
import java.io.File
import java.net.URLEncoder
import java.util.UUID
import tw.com.alvato.hishipping.ui.BaseFragment

/**
 * Reads its arguments as a string array: index 0 is the title, index 1 a path or full address,
 * index 2 a kind, and index 3 an id that some kinds encrypt. A fifth element switches member
 * addresses to the hiseller path.
 */
class WebFragment : BaseFragment() {
    /**
     * Set in onCreate only when arguments exist, and onStart reads it, so the fragment must be
     * created with a data array.
     */
    lateinit var data: Array<String>
    /**
     * Taken from the arguments, or set for new_message. When true, every finished page load jumps
     * to the bottom.
     */
    private var scrollDown = false
    /**
     * Stays false from the start of a load until it finishes. The touch listener blocks all
     * touches while it is false.
     */
    @JvmField var pageFinished = false

    /**
     * Holds the WebView's pending file-input answer from onShowFileChooser until the camera, the
     * gallery or a cancel answers it. While it is non-null, onStart skips the reload, so the
     * waiting form is not lost.
     */
    @JvmField var filePathCallback: ValueCallback<Array<Uri>>? = null

    // 檢測下載完成監聽器
    var downloadId: Long = 0
    /**
     * Set by startDownload. The callers enqueue downloadRequest here and keep the returned id in
     * downloadId, which the receiver compares against.
     */
    var downloadManager: DownloadManager? = null
    private var downloadReceiver: BroadcastReceiver? = null
    /**
     * Built by startDownload for one address. A caller must call startDownload before enqueueing
     * it.
     */
    var downloadRequest: DownloadManager.Request? = null
    /**
     * Keeps the link while the storage prompt is open, so the permission result can start the same
     * download.
     */
    var pendingDownloadUrl: String = ""

    /**
     * Bound in onCreateView. Every other member that touches it runs later.
     */
    lateinit var webView: WebView
    private lateinit var loadingView: ConstraintLayout

    /**
     * Assigned by launchCamera before the camera opens. cameraLauncher reads it only on success.
     */
    lateinit var tempFile: File

    /**
     * Answers the gallery pick. A null uri, when the user backs out, is passed on as null, so the
     * page's file input does not wait forever.
     */
    @JvmField val contentLauncher = registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.GetContent()) { uri ->
        filePathCallback?.onReceiveValue(if (uri != null) arrayOf(uri) else null)
        filePathCallback = null
    }

    /**
     * The download starts only when both storage permissions are granted. Otherwise a toast
     * appears and nothing is enqueued.
     */
    private val permissionsLauncher = registerForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        when {
            permissions[android.Manifest.permission.WRITE_EXTERNAL_STORAGE] == true &&
            permissions[android.Manifest.permission.READ_EXTERNAL_STORAGE] == true -> {
                startDownload(pendingDownloadUrl)
                downloadId = downloadManager!!.enqueue(downloadRequest)
            }
            else -> {
                Toast.makeText(requireContext(), "需要外部儲存權限來下載檔案", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Result of the camera permission prompt. A denial answers the file input with null, just as a
     * cancel does.
     */
    val permissionLauncher = registerForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            launchCamera()
        } else {
            Toast.makeText(requireContext(), "Camera permission is required to use the camera.", Toast.LENGTH_SHORT).show()
            filePathCallback?.onReceiveValue(null)
            filePathCallback = null
        }
    }

    /**
     * TakePicture writes into the Uri that launchCamera passed in. On success the page receives
     * tempFile as a file Uri.
     */
    private val cameraLauncher = registerForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.TakePicture()
    ) { success ->
        if (success) {
            filePathCallback?.onReceiveValue(arrayOf(Uri.fromFile(tempFile)))
        } else {
            filePathCallback?.onReceiveValue(null)
        }
        filePathCallback = null
    }

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility") // 禁止webviewCache
    override fun onStart() {
        super.onStart()
        // The shared header shows data[0] as its title.
        titleText.text = data[0]
        backButton.visibility = View.VISIBLE
        // Back from the camera or the gallery, the page keeps its form for the chooser's answer.
        if (filePathCallback != null) return

        loadingView.visibility = View.VISIBLE
        // Otherwise the WebView is set up and reloaded on each onStart, so the loading state is
        // reset here too.
        pageFinished = false

        // The page relies on script, DOM storage and pop-up windows. The wide viewport and
        // overview mode fit wide pages to the screen.
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.domStorageEnabled = true
        webView.settings.javaScriptEnabled = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        webView.settings.setSupportZoom(true) // 支援縮放
        // Each load goes to the network and skips the WebView cache.
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // Adds a fixed suffix to the default user agent, so every request from this WebView
        // carries it.
        webView.settings.userAgentString = "${WebSettings.getDefaultUserAgent(requireContext())}/PartnerAPP.Android.hishipping"

        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.endsWith(".xls") || url.endsWith(".pdf")) {
                    val permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    val permission2 = android.Manifest.permission.READ_EXTERNAL_STORAGE
                    // From Android 10 the download manager saves to Downloads without storage
                    // permission, which is no longer granted there.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                        pendingDownloadUrl = url
                        // The result comes back through permissionsLauncher, which reads
                        // pendingDownloadUrl.
                        permissionsLauncher.launch(arrayOf(permission, permission2))
                    } else {
                        startDownload(url)
                        // The receiver is registered in startDownload before this enqueue, so an
                        // early completion is still caught.
                        downloadId = downloadManager!!.enqueue(downloadRequest)
                    }
                    return true
                } else if (url.startsWith("https://www.facebook.com/sharer.php")) {
                    try {
                        val i = Intent()
                        i.action = Intent.ACTION_VIEW
                        i.data = Uri.parse(url)
                        startActivity(i)
                        return true
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                } else if (url.startsWith("https://social-plugins.line.me")) {
                    try {
                        val i = Intent()
                        i.action = Intent.ACTION_VIEW
                        i.data = Uri.parse(url)
                        startActivity(i)
                        return true
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                }
                return false
            }

            // Each navigation shows the overlay again and blocks touches until onPageFinished.
            override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                loadingView.visibility = View.VISIBLE
                pageFinished = false

                Log.d("onPageStarted", url)
                // The text after the first "site?" is decrypted with AesHelper and compared with a
                // single action. Any other result lets the load go on.
                if(url.contains("site?")) {
                    // 商城列表頁改切換到底部導覽的商城項目
                    val actionStr = AesHelper.decrypt(url.split("site?")[1], requireContext())
                    if (actionStr == "action=list_fmall") {
                        // The overlay and the flag are reset here by hand, so the WebView is not
                        // left behind a loading view while the bottom tab takes over.
                        view?.stopLoading()
                        loadingView.visibility = View.GONE
                        pageFinished = true
                        (requireActivity() as MainActivity).getNavView().selectedItemId = R.id.nav_fmall
                    }
                }
            }

            // Pages down to the bottom when scrollDown is set, then hides the overlay and lets
            // touches through.
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                Log.d("onPageFinished", url)
                if(scrollDown) webView.pageDown(true)
                loadingView.visibility = View.GONE
                pageFinished = true

            }
        }

        webView.webChromeClient = object : WebChromeClient() {
            // confirm() runs right after the dialog is shown, so the page's script goes on without
            // waiting for OK. Returning true stops the WebView's own alert.
            override fun onJsAlert(view: WebView?, url: String?, message: String, result: JsResult?): Boolean {
                val builderSingle = AlertDialog.Builder(requireContext())
                builderSingle.setIcon(R.mipmap.ic_launcher)
                val controlView = requireActivity().layoutInflater.inflate(R.layout.custom_dialog_layout, null)
                val okBtn = controlView.findViewById<Button>(R.id.button_ok)
                // Hides the cancel button, so OK is the only way to close this non-cancelable
                // dialog.
                controlView.findViewById<Button>(R.id.btn_cancel).visibility = View.GONE
                controlView.findViewById<TextView>(R.id.promotion_title_text).text = "訊息"
                controlView.findViewById<TextView>(R.id.alert_dialog_desc).text = message
                builderSingle.apply {
                    setView(controlView)
                    setCancelable(false)
                    okBtn.setOnClickListener {
                        alertDialog?.dismiss()
                    }
                    alertDialog = create()
                    alertDialog?.show()
                    alertDialog?.window?.setBackgroundDrawableResource(R.drawable.background_dialog)
                    val dialogParams: WindowManager.LayoutParams? = alertDialog?.window?.attributes
                    // Sizes the window at 280 by 188 dp converted to pixels. At density 3.0 that
                    // gives 840 by 564 px.
                    dialogParams!!.width =
                        requireContext().resources.displayMetrics.run { TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280f, this) }
                            .toInt()
                    dialogParams.height =
                        requireContext().resources.displayMetrics.run { TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 188f, this) }
                            .toInt()
                    alertDialog?.window?.attributes = dialogParams
                }
                result?.confirm()
                return true
            }

            // 表單上傳相片用
            override fun onShowFileChooser(
                webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // The WebView needs each callback answered, so any earlier unanswered one gets
                // null before the new one is kept.
                this@WebFragment.filePathCallback?.onReceiveValue(null)  // Reset
                this@WebFragment.filePathCallback = filePathCallback
                val options = arrayOf<CharSequence>("相機", "相簿")
                val builder = AlertDialog.Builder(requireContext())
                builder.setTitle("選擇圖片來源")
                builder.setItems(options) { _, which ->
                    if (which == 0) {
                        if (ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            launchCamera()
                        } else {
                            permissionLauncher.launch(android.Manifest.permission.CAMERA)
                        }
                    } else {
                        contentLauncher.launch("image/*")
                    }
                }
                // Dismissing the list without a choice answers null, so the page can open the
                // chooser again.
                builder.setOnCancelListener {
                    this@WebFragment.filePathCallback?.onReceiveValue(null)
                    this@WebFragment.filePathCallback = null
                } // 加入取消監聽器
                builder.show()
                // Returning true tells the WebView this fragment shows the chooser.
                return true
            }

            override fun onConsoleMessage(message: ConsoleMessage): Boolean {
                // Page console output goes to logcat, and the default handling still runs.
                Log.d("FamilyStore", message.message())
                return super.onConsoleMessage(message)
            }
        }
        // 頁面載入完成前攔截觸控
        webView.setOnTouchListener { _, _ -> !pageFinished }
        // Clears the back history, so the back callback's canGoBack only walks pages opened after
        // this start.
        webView.clearHistory()
        // Every branch below either sets this or loads a page itself and returns.
        lateinit var url: String
        // With more than two elements, data[2] picks the target. Several kinds also read data[3],
        // so those need at least four elements.
        if(data.size > 2) {
            if (Session.loginToken.isNotEmpty()) {
                val redirectUrl = if (data[2] == "orderStatus") {
                    // The encrypted id is URL-encoded, so its characters cannot break the query
                    // string it is appended to.
                    val aesEncrypt = AesHelper.encrypt(data[3], requireContext())
                    Log.d("aesEncrypt", aesEncrypt)
                    val encoderUrl = URLEncoder.encode(aesEncrypt, "utf-8")
                    "${ConfigReader.read(requireContext(), "mainDomain")}/${Session.sitePath}/${ConfigReader.read(requireContext(), "orderStatus")}$encoderUrl&type=APP"
                } else if (data[2] == "orderDetail" || data[2] == "new_message") {
                    // new_message reuses the order detail page and also turns on paging to the
                    // bottom after the load.
                    if (data[2] == "new_message") scrollDown = true
                    val aesEncrypt = AesHelper.encrypt(data[3], requireContext())
                    Log.d("aesEncrypt", aesEncrypt)
                    val encoderUrl = URLEncoder.encode(aesEncrypt, "utf-8")
                    "${ConfigReader.read(requireContext(), "mainDomain")}/${Session.sitePath}/${ConfigReader.read(requireContext(), "orderDetail")}$encoderUrl&type=APP"
                } else if (data[2] == "productDetail") {
                    "${ConfigReader.read(requireContext(), "mainDomain")}/${Session.sitePath}/${ConfigReader.read(requireContext(), "productEdit")}${data[3]}&type=APP"
                } else if (data[2] == "get_income" || data[2] == "remittance_failed") {
                    "${ConfigReader.read(requireContext(), "mainDomain")}/${Session.sitePath}/${ConfigReader.read(requireContext(), "waitPay")}&it605_tab=${if(data[2] == "get_income") "success" else "fail"}"
                } else if (data[2] == "emap" || data[2] == "direct") {
                    // For these kinds data[1] is already a full address.
                    data[1]
                } else if (data[2] == "sold_out") {
                    "${ConfigReader.read(requireContext(), "mainDomain")}/${Session.sitePath}/${ConfigReader.read(requireContext(), "productEdit")}${data[3]}&type=APP"
                } else {
                    if (data.size > 4) {
                        "${ConfigReader.read(requireContext(), "memberDomain")}/hiseller/${data[1]}&type=APP"
                    } else {
                        "${ConfigReader.read(requireContext(), "memberDomain")}/${ConfigReader.read(requireContext(), "web_byeurl")}/${data[1]}&type=APP"
                    }
                }
                // Only these three kinds go through the webViewLogin endpoint. Every other kind
                // loads redirectUrl directly, without the login wrapper.
                if (data[2] == "orderStatus" || data[2] == "orderDetail" || data[2] == "sold_out") {
                    Log.d("redirect_url", redirectUrl)
                    // The target URL travels inside this JSON together with the API key and Session.loginToken,
                    // which is sent as mem_login_token.
                    val jsonStr = "{\"apikey\":\"${ApiKeyProvider.getApiKey(requireContext())}\", \"mem_login_token\":\"${Session.loginToken}\", \"redirect_url\":\"${redirectUrl}\"}"
                    // The JSON is Base64-encoded with NO_WRAP, so no line breaks end up inside the
                    // data query value.
                    url = "${ConfigReader.read(requireContext(), "mainDomain")}/website/api/${ConfigReader.read(requireContext(), "webViewLogin")}?data=${Base64.encodeToString(jsonStr.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)}"
                } else {
                    webView.loadUrl(redirectUrl)
                    return
                }
            } else if (data[2] == "noLogin") {
                // Without a login, only the member-domain page is built. Its path again depends on
                // whether a fifth element is present.
                url = if (data.size > 4) "${ConfigReader.read(requireContext(), "memberDomain")}/hiseller/${data[1]}&type=APP"
                else "${ConfigReader.read(requireContext(), "memberDomain")}/${ConfigReader.read(requireContext(), "web_byeurl")}/${data[1]}&type=APP"
            } else if (data[2] == "direct"){
                webView.loadUrl(data[1])
                return
            } else {
                // When Session.loginToken is empty, only noLogin and direct load a page. Any other kind loads
                // nothing.
                return
            }
        } else if(Session.loginToken.isNotEmpty()) {
            // With two or fewer elements, only a logged-in user gets a page, and it always goes
            // through the webViewLogin wrapper.
            url = "${ConfigReader.read(requireContext(), "mainDomain")}/"
            // Index 1 of itemTitles picks the web_byeurl path, and any other title uses the Session.sitePath
            // path.
            if (data[0] == resources.getStringArray(R.array.itemTitles)[1]) {
                url += "${ConfigReader.read(requireContext(), "web_byeurl")}/${data[1]}"
            } else {
                url += "${Session.sitePath}/${data[1]}"
            }
            // The suffix is appended as it is, so it joins a query only if data[1] already
            // contains a '?'.
            url += "&type=APP"
            // Wraps the address the same way as the three order kinds above: a JSON object with
            // the key and token, then Base64 in the data parameter.
            url = "{\"apikey\":\"${ApiKeyProvider.getApiKey(requireContext())}\", \"mem_login_token\":\"${Session.loginToken}\", \"redirect_url\":\"${url}\"}"
            url = "${ConfigReader.read(requireContext(), "mainDomain")}/website/api/${ConfigReader.read(requireContext(), "webViewLogin")}?data=${Base64.encodeToString(url.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)}"
        } else return

        webView.loadUrl(url)
    }

    /**
     * Swaps in a new completion receiver and builds downloadRequest, but does not enqueue it. The
     * callers enqueue it and keep the id.
     */
    fun startDownload(url: String) {
        downloadManager = requireContext().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // Only the latest download is watched, so a receiver still waiting on an earlier one goes.
        downloadReceiver?.let { requireContext().unregisterReceiver(it) }
        downloadReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                val action = intent.action
                // Ignores completions of any other download by comparing with downloadId, which is
                // read when the broadcast arrives.
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == action && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) {
                    val query = DownloadManager.Query()
                    query.setFilterById(downloadId)
                    // Checks the final status. Only a success shows a toast, and a failure ends
                    // without a message.
                    val c: Cursor = downloadManager!!.query(query)
                    if (c.moveToFirst()) {
                        val columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS)
                        if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)){
                            // 下載完成的處理邏輯
                            Toast.makeText(requireContext(), "下載完成", Toast.LENGTH_SHORT).show()
                        }
                    }
                    c.close()
                    // The receiver unregisters itself once its download has ended, done or failed.
                    requireContext().unregisterReceiver(this)
                    downloadReceiver = null
                }
            }
        }
        requireContext().registerReceiver(downloadReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        downloadRequest = DownloadManager.Request(Uri.parse(url))
        val fileName = url.split("/").last()
        downloadRequest!!.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
    }

    /**
     * Creates a new file with a random name for each shot in the app's own Pictures folder, so
     * earlier photos are not overwritten.
     */
    fun launchCamera() {
        val uuid: String = UUID.randomUUID().toString()
        // 初始化檔名
        tempFile = File(requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "${uuid}_upload.png")
        val takePictureUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(
                requireContext(),
                "tw.com.alvato.hishipping.fileProvider", tempFile)
        } else Uri.fromFile(tempFile)
        cameraLauncher.launch(takePictureUri)
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Reads the arguments, which onStart needs, and registers back handling.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            data = it.getStringArray("data") as Array<String>
            scrollDown = it.getBoolean("scrollDown", false)
        }

        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Back first steps through the WebView history. With none left, the callback turns
                // itself off and re-dispatches back, so the next handler, such as the activity's
                // default, runs. It stays off for the rest of this fragment's life.
                if (webView.canGoBack()) webView.goBack()
                else if (isEnabled) {
                    isEnabled = false
                    requireActivity().onBackPressed()
                }
            }
        }
        // Registered with this fragment as the lifecycle owner, so it is removed when the fragment
        // is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onDestroy() {
        // A download still running when the page closes no longer reports back here.
        downloadReceiver?.let { requireContext().unregisterReceiver(it) }
        downloadReceiver = null
        super.onDestroy()
    }

    /**
     * Only inflates and binds the views. All WebView setup waits for onStart.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.activity_web_view, container, false)
        webView = rootView.findViewById(R.id.webView)
        loadingView = rootView.findViewById(R.id.loadingView)
        return rootView
    }

}
