/*
 * Shows a web page in a WebView, with the address chosen from the string array in the "data"
 * extra: element 0 is the title, element 1 a URL or path, and the optional element 2 a mode. Most
 * modes wrap the target in a login request: a JSON object holding the API key, the login token and
 * a redirect URL is Base64-encoded into the data parameter of the webViewLogin endpoint. The
 * WebViewClient shows the loading overlay and sets pageLoaded, and it reroutes "site?" addresses.
 * The WebChromeClient answers the page's file inputs through a chooser that leads to the camera or
 * the gallery, and all of these paths share one pending filePathCallback.
 */
package tw.com.alvato.hishipping

import android.Manifest
import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Base64
import android.util.Log
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider

import api.ApiKeyProvider

import com.facebook.imageutils.Session

import config.ConfigReader


import crypto.aesDecrypt
import crypto.encryptForAPI

import java.io.File
import java.io.IOException
import java.net.URLEncoder
import java.util.Properties
import java.util.UUID

class WebActivity : AppCompatActivity() {
    private lateinit var webView: WebView
    private lateinit var loadingView: ConstraintLayout
    /**
     * Every path reads elements 0 and 1, and the "orderDetail" mode also reads element 3.
     */
    private lateinit var extraData: Array<String>
    /**
     * False from onPageStarted until onPageFinished; the touch listener in onCreate uses it to
     * swallow touches during a load.
     */
    @JvmField var pageLoaded = false
    /**
     * Holds the single pending file-chooser answer. Whichever path answers it sets it back to
     * null, so a later request never receives a stale value.
     */
    @JvmField var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Assigned by launchCameraCapture before the camera starts and read again when its result
     * arrives.
     */
    private lateinit var tempFile: File

    /**
     * GetContent gives a null uri on cancel, which reaches the page as a null array.
     */
    private val photoPickLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        filePathCallback?.onReceiveValue(uri?.let { arrayOf(it) })
        filePathCallback = null
    }

    /**
     * Requested from the chooser's camera option, so capture starts only after permission is
     * granted.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            launchCameraCapture()
        } else {
            // Without the camera the page's file input is answered with nothing, so it can be used again.
            filePathCallback?.onReceiveValue(null)
            filePathCallback = null
        }
    }

    private val takePictureLauncher = registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
        if (success) {
            // On success the page gets a file Uri built from tempFile, whatever Uri the camera was
            // given to write to.
            filePathCallback?.onReceiveValue(arrayOf(Uri.fromFile(tempFile)))
        } else {
            filePathCallback?.onReceiveValue(null)
        }
        filePathCallback = null
    }
    fun launchCameraCapture() {
        // A random name makes every capture a new file, for example "<uuid>_upload.png" in the
        // app's external Pictures folder.
        val fileName = UUID.randomUUID().toString()
        tempFile = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "${fileName}_upload.png")
        // From Android N on, the camera gets a content Uri from the FileProvider with this
        // authority; earlier versions get the plain file Uri.
        val imageUri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            FileProvider.getUriForFile(this, "tw.com.alvato.hishipping.fileProvider", tempFile)
        else
            Uri.fromFile(tempFile)

        takePictureLauncher.launch(imageUri)
    }
    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)

        // The activity needs the "data" extra; if it is missing, the !! throws here.
        extraData = intent.getStringArrayExtra("data")!!
        webView = findViewById(R.id.webView)
        loadingView = findViewById(R.id.loadingView)

        // Replaces the action bar with a custom layout, strips the Toolbar's padding and insets,
        // and sets the title from element 0.
        class ActionbarHandler {
            fun handle() {
                val title = extraData[0]
                val imgECSubTitle: TextView
                val imgBTNLeft: ImageButton

                // Set up ActionBar
                supportActionBar?.setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM)
                supportActionBar?.setCustomView(R.layout.action_bar)

                (supportActionBar?.customView?.parent as Toolbar).setPadding(0, 0, 0, 0)
                (supportActionBar?.customView?.parent as Toolbar).setContentInsetsAbsolute(0, 0)

                // Set title
                imgECSubTitle = supportActionBar?.customView?.findViewById<TextView>(R.id.imgECSubTitle)!!
                imgECSubTitle.text = title

                // The caller may set the title size with "textSize"; otherwise it is 20.
                val textSize = intent.getFloatExtra("textSize", 20f)
                imgECSubTitle.setTextSize(textSize)

                // Set up back button
                imgBTNLeft = supportActionBar?.customView?.findViewById<ImageButton>(R.id.imgCubeAIActionBar_BTNLeft)!!
                // The custom back button follows the same path as the system back key.
                imgBTNLeft.setOnClickListener { onBackPressed() }
            }
        }
        val actionbarHandler = ActionbarHandler()
        actionbarHandler.handle()
        webView.settings.setJavaScriptCanOpenWindowsAutomatically(true)
        webView.settings.setDomStorageEnabled(true)
        webView.settings.setJavaScriptEnabled(true)
        webView.settings.setLoadWithOverviewMode(true)
        webView.settings.setUseWideViewPort(true)
        webView.settings.setSupportZoom(true)
        webView.settings.setBuiltInZoomControls(true)
        // Every load goes to the network instead of the cache.
        webView.settings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE)
        // Adds a suffix to the default agent, giving "<default
        // agent>/PartnerAPP.Android.hishipping".
        webView.settings.setUserAgentString(webView.settings.userAgentString + "/PartnerAPP." + "Android" + ".hishipping")
        class CustomWeb : WebViewClient() {

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // Clearing history on every finished page leaves canGoBack false in most cases, so
                // back usually closes the activity.
                view.clearHistory()
                loadingView.visibility = View.GONE
                pageLoaded = true
            }

            override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                loadingView.visibility = View.VISIBLE
                pageLoaded = false
                // 不記錄查詢參數，避免登入資料寫入 log
                Log.d("loadingUrl", url.substringBefore('?'))
                // Redirect "site?" links to index.php with the decrypted query
                if (url.contains("site?")) {
                    val tmp: List<String> = url.split("site?")
                    val firstPart: String = tmp[0]
                    val secondPart: String = tmp[1]
                    val ali = (firstPart.replace("site?", "")) + "index.php?" + secondPart.aesDecrypt(this@WebActivity) + "&type=APP"
                    view!!.loadUrl(ali)
                }
            }

        }
        webView.setWebViewClient(CustomWeb())

        class CustomWebChromeClient : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                // Forwards the page's console output to logcat.
                Log.d("FamilyStore", consoleMessage.message())
                return super.onConsoleMessage(consoleMessage)
            }
            
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // Any request still waiting is answered with null before the new one is stored.
                this@WebActivity.filePathCallback?.onReceiveValue(null)
                this@WebActivity.filePathCallback = filePathCallback

                val options = arrayOf("相機", "相簿")
                AlertDialog.Builder(this@WebActivity).apply {
                    setTitle("選擇圖片來源")
                    setItems(options) { _, which ->
                        if (which == 0) {
                            permissionLauncher.launch(Manifest.permission.CAMERA)
                        } else {
                            photoPickLauncher.launch("image/*")
                        }
                    }
                    // Dismissing the dialog answers the page with null.
                    setOnCancelListener {
                        this@WebActivity.filePathCallback?.onReceiveValue(null)
                        this@WebActivity.filePathCallback = null
                    }
                    show()
                }
                // Returning true means the activity itself will answer filePathCallback.
                return true
            }
        }
        webView.setWebChromeClient(CustomWebChromeClient())

        // Returning true consumes the touch, so the page takes no input while loading.
        webView.setOnTouchListener { _, _ -> !pageLoaded }

        webView.clearHistory()

        // With a mode in element 2 the address follows that mode. Without one, login state decides
        // it.
        val webURL = if (extraData.size > 2) {
            if (extraData[2] == "orderDetail") {
                // Element 3 is encrypted and URL-encoded, then appended to the configured
                // orderDetail path, and the result becomes the redirect target of the login
                // request.
                val aesEncrypt = extraData[3].encryptForAPI(this)
                Log.d("aesEncrypt", aesEncrypt)
                val urlEncodedAutoLoginInfo = URLEncoder.encode(aesEncrypt, "utf-8")
                val url = "${ConfigReader.read(this, "mainDomain")}/${Session.sitePath}/${ConfigReader.read(this, "orderDetail")}$urlEncodedAutoLoginInfo&type=APP"

                // NO_WRAP keeps the Base64 text on one line so it fits in a single query value.
                // The values are placed into the JSON text exactly as they are.
                val data = """{"apikey":"${ApiKeyProvider.getApiKey(this)}", "mem_login_token":"${Session.loginToken}", "redirect_url":"$url"}"""

                "${ConfigReader.read(this, "mainDomain")}/website/api/${ConfigReader.read(this, "webViewLogin")}?data=${Base64.encodeToString(data.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)}"
            } else if (extraData[2] == "emap") {

                // The "emap" mode loads element 1 unchanged, with no login wrapper.
                extraData[1]
            } else if (extraData[2] == "shoppingCart") {
                // Like "orderDetail", but the login request goes to memberDomain.
                val url = extraData[1]
                val data = """{"apikey":"${ApiKeyProvider.getApiKey(this)}", "mem_login_token":"${Session.loginToken}", "redirect_url":"$url"}"""
                "${ConfigReader.read(this, "memberDomain")}/website/api/${ConfigReader.read(this, "webViewLogin")}?data=${Base64.encodeToString(data.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)}"
            } else {
                if (extraData[2] == "direct") {
                    // Only addresses on mainDomain or memberDomain get "&type=APP"; any other
                    // address loads unchanged. If either config key is missing, the !! throws.
                    if(extraData[1].startsWith(ConfigReader.read(this, "mainDomain")!!) || extraData[1].startsWith(ConfigReader.read(this, "memberDomain")!!)) {
                        extraData[1] + "&type=APP"
                    }else {
                        extraData[1]
                    }
                }else {
                    "${ConfigReader.read(this, "mainDomain")}/${ConfigReader.read(this, "web_byeurl")}/${extraData[1]}&type=APP"
                }
            }
        } else {
            if (Session.loginToken.isNotEmpty()) {
                // When the title matches the second menuItems entry, the path goes under
                // web_byeurl. Otherwise it goes under Session.sitePath, with mainDomain read from
                // the raw config.
                val url = if(extraData[0] == resources.getStringArray(R.array.menuItems)[1])
                    "${ConfigReader.read(this, "mainDomain")}/${ConfigReader.read(this, "web_byeurl")}/${extraData[1]}&type=APP"
                else {
                    // Read mainDomain straight from the bundled config properties
                    val mainDomain: String? = try {
                        resources.openRawResource(R.raw.config).use { stream ->
                            val properties = Properties()
                            properties.load(stream)
                            properties.getProperty("mainDomain")
                        }
                    } catch (e: Resources.NotFoundException) {
                        // On either failure mainDomain is null, and the string template then
                        // writes the text "null" in its place.
                        Log.e("Helper", "Unable to find the config file: ${e.message}")
                        null
                    } catch (e: IOException) {
                        Log.e("Helper", "Failed to open config file.")
                        null
                    }
                    "$mainDomain/${Session.sitePath}/${extraData[1]}&type=APP"
                }

                val data = """{"apikey":"${ApiKeyProvider.getApiKey(this)}", "mem_login_token":"${Session.loginToken}", "redirect_url":"$url"}"""

                "${ConfigReader.read(this, "mainDomain")}/website/api/${ConfigReader.read(this, "webViewLogin")}?data=${Base64.encodeToString(data.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)}"

            } else {
                // Without a login token the activity opens LoginActivity with a fade and returns
                // before loadUrl. It stays open behind with no page loaded.
                val intent = Intent()
                intent.setClass(this, LoginActivity::class.java)
                startActivity(
                    intent,
                    ActivityOptions.makeCustomAnimation(this, R.anim.fade, R.anim.fade2).toBundle()
                )
                return
            }
        }
        webView.loadUrl(webURL)
    }

    /**
     * Throws if no camera capture has started, because tempFile is still uninitialized.
     */
    fun getTempFile(): File {
        return tempFile
    }

    companion object {
        const val unusedFlag = 0
    }

    /**
     * Steps back through WebView history first. Once none is left, it closes the activity with a
     * custom slide animation.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
            overridePendingTransition(R.anim.back_in, R.anim.fade_out)
        }
    }
}
