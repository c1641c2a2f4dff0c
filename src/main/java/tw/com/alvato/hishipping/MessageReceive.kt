/*
 * Handles Firebase push messages that carry a data payload. Each one raises a stored badge count,
 * sends an app broadcast and posts a notification whose tap target depends on the "page" value.
 * For most web pages, loadLoginData first fills Session from encrypted preferences, and the login
 * token and a redirect URL are packed into a web-login URL that NotificationWebActivity opens.
 * Session.inForeground and Session.pageShown decide whether the tap joins the current task or
 * starts a fresh one. The notification is posted only when a Volley image fetch finishes, with
 * buildSmallView and buildBigView filling custom layouts on newer Android, and onNewToken stores
 * each refreshed token and subscribes to two topics.
 */
package tw.com.alvato.hishipping

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.os.Build
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.facebook.imageutils.Session
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import api.ApiKeyProvider
import com.android.volley.toolbox.ImageRequest
import app.handlers.VolleySingleton
import me.leolin.shortcutbadger.ShortcutBadger
import config.ConfigReader
import crypto.AesHelper
import tw.com.alvato.hishipping.ui.member.NotificationItemData

import java.net.URLEncoder
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

import org.json.JSONException
import org.json.JSONObject

class MessageReceive:FirebaseMessagingService() {
    /**
     * Fetched from the system on the first data message and kept for later messages on this
     * service instance; the image callbacks read it when they post.
     */
    var notificationManager: NotificationManager? = null
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Messages with an empty data map are ignored entirely: no badge change, broadcast or
        // notification.
        if (remoteMessage.data.isNotEmpty()) {    // Check if message contains a data payload.
            Log.d("pushData", remoteMessage.data.toString())
            // Read here but only dereferenced with !! inside the notification block, where its
            // text is parsed for the time shown by buildSmallView and buildBigView.
            val notId = remoteMessage.data["timestamp"]
            //獲取已存在數目
            val checkBadge = getSharedPreferences("data", Context.MODE_PRIVATE)
            // The count starts at 0 when nothing is stored, so the first message sets the badge to
            // 1; a stored 4 becomes 5 in both the preference and the launcher badge.
            var badgeCount = checkBadge.getInt("badge", 0)
            badgeCount++
            //更新到SharedPreferences
            checkBadge.edit().apply {
                putInt("badge", badgeCount)
                apply()
            }
            //設定桌面Icon圖標的推播數目
            ShortcutBadger.applyCount(applicationContext, badgeCount)

            //廣播
            val broadcastName = ConfigReader.read(this, "mainBroadcast")
            // Sent before any payload field is checked, so listeners get it even if a required
            // field below is missing and the handler then throws.
            this.sendBroadcast(Intent(broadcastName))
            if(notificationManager == null){
                notificationManager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            }

            // Declared without a value; every branch of the when below assigns it, and only the
            // "open_app" branch can leave it null.
            val pendingIntent:PendingIntent?
            val builder = NotificationCompat.Builder(this, "default")
            // The same "default" id is passed to the constructor and set again here; on Android 8
            // and later the notification only shows if a channel with this id exists.
            builder.setChannelId("default")
            builder.setSmallIcon(R.drawable.appicon)
            builder.setBadgeIconType(1)
            var flag = 0
            // PendingIntent flags, not Intent flags: the taps' intents are never filled in, so
            // they are immutable wherever that flag exists (Android 6 and later).
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flag = PendingIntent.FLAG_IMMUTABLE
            }
            // These three fall back to empty strings when absent, while the four !! reads below
            // throw a NullPointerException and end the handler after the badge and broadcast have
            // already happened.
            val pushKey = remoteMessage.data["push_key"] ?:""
            val pushUrl = remoteMessage.data["url"] ?:""
            val pushTime = remoteMessage.data["push_time"] ?:""
            var page = remoteMessage.data["page"]!!
            val notificationTitle = remoteMessage.data["title"]!!
            var description = remoteMessage.data["message"]!!
            var image = remoteMessage.data["attachment-url"]!!
            // Order and new-message pages open the order-detail web page with an encrypted
            // push_key; income, sold-out and remittance pages build other redirect URLs;
            // shop-modify pages and open_app go to native screens; any other value shows
            // NotificationDetailActivity.
            when(page){
                "new_message", "order_create", "order_cancel", "order_unpickup" -> {
                    // This refreshes Session.loginToken and Session.sitePath from stored login data before they go into
                    // the redirect URL and the login payload.
                    loadLoginData()
                    //網頁資料
                    val pushData = URLEncoder.encode(AesHelper.encrypt(pushKey, applicationContext), "utf-8")
                    // The redirect joins the domain, Session.sitePath from loadLoginData and the
                    // configured order-detail path, and the encoded key and "&type=APP" are joined
                    // straight onto that path.
                    val redirectUrl = ConfigReader.read(applicationContext, "mainDomain") + "/" + Session.sitePath+"/" + ConfigReader.read(applicationContext, "orderDetail") + pushData + "&type=APP"
                    Log.d("page", redirectUrl)
                    // A JSON object with three string fields built by concatenation; the next
                    // statement encodes it with NO_WRAP so the query value stays on one line.
                    val data = "{\"apikey\":\"" + ApiKeyProvider.getApiKey(applicationContext) + "\", \"mem_login_token\":\"" + Session.loginToken + "\", \"redirect_url\":\"" + redirectUrl + "\"}"
                    //登入資料轉成Base64帶入網址
                    val webviewUrl = ConfigReader.read(applicationContext, "mainDomain") + "/website/api/" + ConfigReader.read(applicationContext, "webViewLogin") + "?data=" + Base64.encodeToString(data.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
                    val intent: Intent = Intent().apply {
                        setClass(applicationContext, NotificationWebActivity::class.java)
                        putExtra("title", notificationTitle)
                        putExtra("page", page)
                        putExtra("url", webviewUrl)
                        putExtra("isFromNotification", true)
                        // When Session.inForeground is set and Session.pageShown is not, the activity joins the existing
                        // task. Otherwise CLEAR_TASK starts it as the only activity in a fresh
                        // task.
                        if(Session.inForeground && !Session.pageShown){
                            putExtra("isAppForeground", true)
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        }else{
                            putExtra("isAppForeground", false)
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK
                        }
                    }
                    // The request code comes from the current time, so each notification gets its
                    // own PendingIntent and does not match an earlier one that would keep that
                    // earlier message's extras.
                    pendingIntent = PendingIntent.getActivity(applicationContext, System.currentTimeMillis().toInt(), intent, flag)
                }
                "shop_modify_pickup", "shop_modify" -> {
                    loadLoginData()
                    // When Session.inForeground is set, the tap goes to NotificationClickReceiver with every
                    // field. Otherwise Session.pushPending and Session.pushPage are set now, when the message arrives, and
                    // the tap opens MainActivity.
                    if(Session.inForeground){
                        val intent = Intent().apply {
                            // An explicit broadcast that carries every payload field, so the
                            // running app handles the tap rather than starting an activity.
                            setClass(this@MessageReceive, NotificationClickReceiver::class.java)
                            putExtra("isFromNotification", true)
                            putExtra("page", page)
                            putExtra("push_key", pushKey)
                            putExtra("title", notificationTitle)
                            putExtra("url", pushUrl)
                            putExtra("message", description)
                            putExtra("image", image)
                            putExtra("push_time", pushTime)
                        }
                        pendingIntent = PendingIntent.getBroadcast(applicationContext, System.currentTimeMillis().toInt(), intent, flag)
                    }else{
                        Session.pushPending = true
                        Session.pushPage = page
                        val intent = Intent(applicationContext, MainActivity::class.java).apply {
                            // NEW_TASK is needed because the activity starts from a service
                            // context; unlike the web branches, CLEAR_TASK is not added, so an
                            // existing task is kept.
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            putExtra("page", page)
                            putExtra("isFromNotification", true)
                        }
                        pendingIntent = PendingIntent.getActivity(applicationContext, System.currentTimeMillis().toInt(), intent, flag)
                    }
                }
                "open_app" -> {
                    // The tap opens MainActivity only when Session.inForeground is false. Otherwise the intent is
                    // null and no content intent is set, so tapping opens nothing.
                    pendingIntent = if(!Session.inForeground) {
                        PendingIntent.getActivity(applicationContext, System.currentTimeMillis().toInt(), Intent(applicationContext, MainActivity::class.java).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }, flag)
                    }else{
                        null
                    }
                }
                "get_income" -> {
                    loadLoginData()
                    // The same login wrapping as the order branch, but the redirect uses the
                    // configured waitPay path with the success tab and no push_key.
                    val redirectUrl = ConfigReader.read(applicationContext, "mainDomain") + "/" + Session.sitePath+"/" + ConfigReader.read(applicationContext, "waitPay") + "&it605_tab=success"
                    val data = "{\"apikey\":\"" + ApiKeyProvider.getApiKey(applicationContext) + "\", \"mem_login_token\":\"" + Session.loginToken + "\", \"redirect_url\":\"" + redirectUrl + "\"}"
                    //登入資料轉成Base64帶入網址
                    val webviewUrl = ConfigReader.read(applicationContext, "mainDomain") + "/website/api/" + ConfigReader.read(applicationContext, "webViewLogin") + "?data=" + Base64.encodeToString(data.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
                    val intent: Intent = Intent().apply {
                        setClass(applicationContext, NotificationWebActivity::class.java)
                        putExtra("title", notificationTitle)
                        putExtra("page", page)
                        putExtra("url", webviewUrl)
                        putExtra("isFromNotification", true)
                        if(Session.inForeground && !Session.pageShown){
                            putExtra("isAppForeground", true)
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        }else{
                            putExtra("isAppForeground", false)
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK
                        }
                    }
                    pendingIntent = PendingIntent.getActivity(applicationContext, System.currentTimeMillis().toInt(), intent, flag)
                }
                "sold_out" -> {
                    loadLoginData()
                    // Here push_key goes into the product-edit URL as it arrived, without the
                    // encryption and URL encoding that the order branch applies.
                    val redirectUrl = ConfigReader.read(applicationContext, "mainDomain") + "/" + Session.sitePath+"/" + ConfigReader.read(applicationContext, "productEdit") + pushKey + "&type=APP"
                    val data = "{\"apikey\":\"" + ApiKeyProvider.getApiKey(applicationContext) + "\", \"mem_login_token\":\"" + Session.loginToken + "\", \"redirect_url\":\"" + redirectUrl + "\"}"
                    //登入資料轉成Base64帶入網址
                    val webviewUrl = ConfigReader.read(applicationContext, "mainDomain") + "/website/api/" + ConfigReader.read(applicationContext, "webViewLogin") + "?data=" + Base64.encodeToString(data.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
                    val intent: Intent = Intent().apply {
                        setClass(applicationContext, NotificationWebActivity::class.java)
                        putExtra("title", notificationTitle)
                        putExtra("page", page)
                        putExtra("url", webviewUrl)
                        putExtra("isFromNotification", true)
                        if(Session.inForeground && !Session.pageShown){
                            putExtra("isAppForeground", true)
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        }else{
                            putExtra("isAppForeground", false)
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK
                        }
                    }
                    pendingIntent = PendingIntent.getActivity(applicationContext, System.currentTimeMillis().toInt(), intent, flag)
                }
                "remittance_failed" -> {
                    loadLoginData()
                    // Differs from the get_income branch only in the fail tab value of the
                    // redirect.
                    val redirectUrl = ConfigReader.read(applicationContext, "mainDomain") + "/" + Session.sitePath+"/" + ConfigReader.read(applicationContext, "waitPay") + "&it605_tab=fail"
                    val data = "{\"apikey\":\"" + ApiKeyProvider.getApiKey(applicationContext) + "\", \"mem_login_token\":\"" + Session.loginToken + "\", \"redirect_url\":\"" + redirectUrl + "\"}"
                    //登入資料轉成Base64帶入網址
                    val webviewUrl = ConfigReader.read(applicationContext, "mainDomain") + "/website/api/" + ConfigReader.read(applicationContext, "webViewLogin") + "?data=" + Base64.encodeToString(data.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
                    val intent: Intent = Intent().apply {
                        setClass(applicationContext, NotificationWebActivity::class.java)
                        putExtra("title", notificationTitle)
                        putExtra("page", page)
                        putExtra("url", webviewUrl)
                        putExtra("isFromNotification", true)
                        if(Session.inForeground && !Session.pageShown){
                            putExtra("isAppForeground", true)
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        }else{
                            putExtra("isAppForeground", false)
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK
                        }
                    }
                    pendingIntent = PendingIntent.getActivity(applicationContext, System.currentTimeMillis().toInt(), intent, flag)
                }
                else -> {
                    // Both arms give pushUrl, so an absent "url" yields an empty link for the
                    // detail item.
                    val webviewUrl = if(pushUrl.isNotEmpty()) pushUrl else ""
                    // The payload title, message, push_time and image fill the first four
                    // constructor arguments; the remaining ones are fixed values.
                    val notifictionData = NotificationItemData(notificationTitle, description, pushTime, image, webviewUrl, "", "", "", "", 0)
                    val intent: Intent = Intent(applicationContext, NotificationDetailActivity::class.java).apply {
                        putExtra("notifyData", notifictionData)
                        if(Session.inForeground && !Session.pageShown){
                            putExtra("isAppForeground", true)
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        }else{
                            putExtra("isAppForeground", false)
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK
                        }
                    }
                    pendingIntent = PendingIntent.getActivity(applicationContext, System.currentTimeMillis().toInt(), intent, flag)
                }
            }

            if(pendingIntent != null) {
                builder.setContentIntent(pendingIntent)
            }
            //推播圖片
            //使用Volley將圖片透過網址轉成bitmap，並且抓取失敗的例外處理
            if(notificationTitle != null) {
                // A missing "timestamp" throws here, before the image request, so that message
                // posts no notification.
                val timestamp = notId!!
                // Both callbacks post the notification, so it appears whether the image loads or
                // fails; width and height 0 leave the decoded size unscaled, and RGB_565 uses two
                // bytes per pixel instead of four.
                val imageRequest = ImageRequest(
                    image, { bitmap ->
                        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            builder.setCustomContentView(buildSmallView(notificationTitle, description, bitmap, timestamp))
                            builder.setCustomBigContentView(buildBigView(notificationTitle, description, bitmap, timestamp))
                        }else{
                            builder.setLargeIcon(bitmap)    // set the icon
                        }
                        // The notification id is the current time in milliseconds truncated to
                        // Int, so each message shows as a separate notification instead of
                        // replacing an earlier one.
                        notificationManager?.notify(System.currentTimeMillis().toInt(), builder.build())
                    },0, 0,
                    ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565,
                    {
                        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            // A null bitmap makes both builders hide their picture view.
                            builder.setCustomContentView(buildSmallView(notificationTitle, description, null, timestamp))
                            builder.setCustomBigContentView(buildBigView(notificationTitle, description, null, timestamp))
                        }
                        notificationManager?.notify(System.currentTimeMillis().toInt(), builder.build())
                    }
                )
                // The image request goes to the app's one shared request queue.
                VolleySingleton.getInstance(applicationContext).addToRequestQueue(imageRequest)
            }
        }
    }

    companion object{
        const val defaultFlag = 0
    }

    /**
     * Fills the expanded layout with the app logo, the fetched picture (set to GONE when null),
     * the title, the description and a time cut from time. time needs at least two space-separated
     * parts and a second part of three or more characters, or segments[1] or substring throws.
     * Example: "d 13:45:10" splits to ["d", "13:45:10"], and dropping the last three characters
     * shows "13:45".
     */
    fun buildBigView(smallTitle: String, smallDesc: String, bitmap: Bitmap?, time:String): RemoteViews {
        val remoteView = RemoteViews(packageName, R.layout.notification_expanded)
        remoteView.setImageViewResource(R.id.imgLogo, R.drawable.appicon)
        if(bitmap == null) {
            remoteView.setViewVisibility(R.id.imgPic, View.GONE)
        }else{
            remoteView.setViewVisibility(R.id.imgPic, View.VISIBLE)
        }
        remoteView.setImageViewBitmap(R.id.imgPic, bitmap)
        remoteView.setTextViewText(R.id.tvTitle, smallTitle)
        remoteView.setTextViewText(R.id.tvDescription, smallDesc)
        //取第二段，去掉最後三個字元
        val segments = time.split(Regex(" ")).dropLastWhile{
            it.isEmpty()
        }.toTypedArray()
        val timePart = segments[1]
        val truncatedString = timePart.substring(0, timePart.length - 3)

        remoteView.setTextViewText(R.id.tvContent, truncatedString)


        return remoteView
    }

    /**
     * The collapsed counterpart of buildBigView, with the same time rule and example. A null
     * bitmap makes the picture INVISIBLE, so it keeps its space in the row, while the big view
     * uses GONE.
     */
    fun buildSmallView(smallTitle: String, smallDesc: String, bitmap: Bitmap?, time:String): RemoteViews {
        val remoteView = RemoteViews(packageName, R.layout.notification_collapsed)
        remoteView.setImageViewResource(R.id.logo, R.drawable.appicon)
        if(bitmap == null) {
            remoteView.setViewVisibility(R.id.logoPic, View.INVISIBLE)
        }else{
            remoteView.setViewVisibility(R.id.logoPic, View.VISIBLE)
        }
        remoteView.setImageViewBitmap(R.id.logoPic, bitmap)
        // notification_collapsed must declare views with the ids title and text.
        remoteView.setTextViewText(R.id.title, smallTitle)
        remoteView.setTextViewText(R.id.text, smallDesc)
        //取第二段，去掉最後三個字元
        val segments = time.split(Regex(" ")).dropLastWhile{
            it.isEmpty()
        }.toTypedArray()
        val timePart = segments[1]
        val truncatedString = timePart.substring(0, timePart.length - 3)

        remoteView.setTextViewText(R.id.tvTime, truncatedString)


        return remoteView
    }

    /**
     * Declares the checked cryptography and JSON exceptions for Java callers; the callers in this
     * class do not catch them, so a failure propagates out of onMessageReceived.
     */
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class,
        JSONException::class
    )
    /**
     * An empty stored "loginData" leaves the Session fields as they were. Otherwise decryption must
     * succeed and all four keys must exist, or this throws.
     */
    fun loadLoginData(){
        val sharedPreferences: SharedPreferences =
            applicationContext.getSharedPreferences("data", Context.MODE_PRIVATE)
        // getString returns the "" default when the key is absent, so the !! only converts the
        // platform type.
        val loginData:String = sharedPreferences.getString("loginData", "")!!
        if(loginData != ""){
            val decryptedLoginData:String = AesHelper.decrypt(loginData, applicationContext)
            val decryptedLoginDal = JSONObject(decryptedLoginData)
            // The Session fields are overwritten one by one, so a key missing further down leaves
            // the earlier fields already updated when the exception is thrown.
            Session.loginToken = decryptedLoginDal.getString("login_token")
            Session.sitePath = decryptedLoginDal.getString("web_byeurl")
            Session.siteId = decryptedLoginDal.getString("web_uid")
            Session.memberId = decryptedLoginDal.getString("mem_uid")
        }
    }
    /**
     * Stores each refreshed registration token under "firebaseToken" in the same "data"
     * preferences that hold the badge count and login data, then requests both topic subscriptions
     * again.
     */
    override fun onNewToken(p0: String) {
        Log.d("firebaseToken", p0)
        getSharedPreferences("data", MODE_PRIVATE)
            .edit()
            .apply{
                putString("firebaseToken", p0)
            }
            .apply()

        // Both subscriptions run asynchronously, and their results are not observed here.
        FirebaseMessaging.getInstance().subscribeToTopic("android")
        FirebaseMessaging.getInstance().subscribeToTopic("all_Android")
    }
}
