/*
 * Drives the home screen. onCreateView finds the views. onStart wires click listeners, fills the
 * working-items grid and the analysis list, sets the date range and sends the banner request.
 * onResume registers a receiver for push pages and sends the greetings, sold-out count and
 * chart-setting requests. Every request is a Volley JsonObjectRequest with a JSON body, which
 * Volley sends as POST, to mainDomain + "/website/api/" + a configured API name; a handler object
 * built from this fragment and a number receives the result. onPause undoes what onResume and the
 * runnables set up.
 */
package tw.com.alvato.hishipping.ui.home

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.cardview.widget.CardView
import androidx.constraintlayout.core.state.LoggingErrorListener
import androidx.constraintlayout.core.state.GreetingsErrorListener
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2

import app.chart.AnalysisResponseListener
import app.chart.FakeDragAnimatorListener
import app.chart.HomeBannerClickListener
import app.chart.HomeBannerLineClickListener
import app.chart.HomeCalendarClickListener
import app.chart.HomeCallback
import app.chart.HomeFragmentResponseHandler
import app.chart.BadgeMenuAdapter
import app.handlers.TouchGateListener
import app.handlers.VolleySingleton
import com.android.volley.DefaultRetryPolicy
import com.android.volley.toolbox.JsonObjectRequest

import api.ApiKeyProvider
import com.facebook.imageutils.Session
import config.ConfigReader

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

import tw.com.alvato.hishipping.LoginActivity
import tw.com.alvato.hishipping.R
import tw.com.alvato.hishipping.ui.BaseFragment

/**
 * Login state, site id, member id, date range and pending page are read from Session on each
 * onStart and onResume. A login or logout elsewhere therefore shows up the next time this screen
 * starts and resumes, not while it stays resumed.
 */
class HomeFragment : BaseFragment() {
    /**
     * Assigned in onStart over analysisModels, so it is uninitialized until the first onStart.
     */
    lateinit var analysisAdapter: AnalysisAdapter
    /**
     * Registered in the property initializer, that is, while the fragment is being constructed.
     * registerForActivityResult must be called before the fragment is created, so moving this into
     * a lifecycle method such as onStart would throw.
     */
    @JvmField val activityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), HomeCallback(this, 1))

    //region Fields and Variables
    @JvmField var loggedOut = false
    /**
     * Every lateinit view below is assigned in onCreateView. Reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bossFunRecyclerView: RecyclerView
    lateinit var greetingViewPager: ViewPager2
    lateinit var moreSettingsButton: Button
    lateinit var analysisRecyclerView: RecyclerView
    lateinit var bannerView: ViewPager
    lateinit var bannerLeftButton: ImageButton
    lateinit var bannerRightButton: ImageButton
    lateinit var dateStartButton: Button
    lateinit var dateEndButton: Button
    lateinit var lineButton: ImageButton
    lateinit var facebookButton: ImageButton
    lateinit var saleAnalysisText: TextView
    lateinit var dateRangeView: ConstraintLayout
    lateinit var loadingView: ConstraintLayout
    lateinit var pageControl: LinearLayout
    lateinit var analysisView: CardView
    /**
     * When true, the next onStart keeps the dates already on the date buttons, and the next
     * onResume skips the loading overlay and the chart-setting request. onResume resets it to
     * false, so it covers exactly one start/resume pass.
     */
    @JvmField var skipReload = false

    @JvmField var analysisModel: AnalysisModel? = null
    /**
     * Index into chartTypes that loadChartData uses to choose the one chart request it sends. It
     * must stay below chartTypes.size whenever chartTypes is not empty.
     */
    @JvmField var chartIndex = 0
    lateinit var dataArray: JSONArray

    /**
     * Bound to the looper of the thread that constructs the fragment, so banner and greeting
     * runnables run on that thread. The !! throws if that thread has no looper.
     */
    @JvmField val mainHandler = Handler(Looper.myLooper()!!)

    /**
     * Nine slots, all null until filled, shared with BadgeMenuAdapter in onStart.
     */
    val warRoomCounts = arrayOfNulls<String>(9)
    @JvmField var chartTypes = arrayListOf<AnalysisModel.ChartType>()
    @JvmField var visitorTransTypes = arrayListOf<AnalysisModel.VisitorTransType>()
    @JvmField var analysisModels = arrayListOf<AnalysisModel>()
    /**
     * Created in onStart, which runs before any use of the date range in this class.
     */
    lateinit var dateFormat: SimpleDateFormat
    lateinit var pointViews: ArrayList<ImageView>
    /**
     * A new instance is registered on every onResume and unregistered in onPause, so one instance
     * is registered at a time.
     */
    lateinit var pageReceiver: PageBroadcastReceiver
    /**
     * Acts only when the intent carries a non-empty "page" extra and "isFromNotification" is true.
     * Any exception from navigation is printed and swallowed so the broadcast does not crash the
     * app.
     */
    inner class PageBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val page: String? = intent.getStringExtra("page")
            val isFromNotification: Boolean = intent.getBooleanExtra("isFromNotification", false)
            Log.d("PageBroadcastReceiver", page!!)
            if (page.isNotEmpty() && isFromNotification) {
                try {
                    handlePage(page)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
    /**
     * Empty page does nothing. With a login token, "shop_modify" opens the shop tab with toIndex 1
     * and "shop_modify_pickup" with toIndex 0; any other value is ignored. Without a token,
     * LoginActivity opens with the bottom slide animation instead, whatever the page.
     */
    fun handlePage(page: String) {
        if (page.isNotEmpty()) {
            if (Session.loginToken.isNotEmpty()) {
                if (page == "shop_modify") {
                    val args = Bundle()
                    args.putInt("toIndex", 1)
                    findNavController().navigate(R.id.action_tab_nav_shop, args)
                } else if (page == "shop_modify_pickup") {
                    val args = Bundle()
                    args.putInt("toIndex", 0)
                    findNavController().navigate(R.id.action_tab_nav_shop, args)
                }
            } else {
                val intent = Intent()
                intent.setClass(requireContext(), LoginActivity::class.java)
                val options = ActivityOptions.makeCustomAnimation(
                    context,
                    R.anim.slide_in_bottom,
                    R.anim.slide_out_bottom
                )
                startActivity(intent, options.toBundle())
            }
            // The pending page is cleared after any non-empty page, handled or not. The
            // handlePage(Session.pushPage) call in onResume then acts on it only once.
            Session.pushPage = ""
        }
    }

    /**
     * Auto-advances the banner by one page with animation and re-posts itself every 5000 ms until
     * onPause removes it from mainHandler.
     */
    @JvmField val bannerRunnable: Runnable = object : Runnable {
        override fun run() {
            val currentItem = bannerView.currentItem
            // The banner adapter must be set before this runs; the !! throws otherwise.
            val count = bannerView.adapter!!.count
            // Wraps from the last page to the first. With count 3, pages advance 0 → 1 → 2 → 0.
            val nextItem = if (currentItem == count - 1)
                0
            else
                bannerView.currentItem + 1
            bannerView.setCurrentItem(nextItem, true)
            mainHandler.postDelayed(this, 5000)
        }
    }

    /**
     * Same wrap-around as the banner but for the ViewPager2 greeting, every 3000 ms. It scrolls
     * with animatePageTo's 2000 ms fake drag rather than setCurrentItem.
     */
    @JvmField val greetingRunnable: Runnable = object : Runnable {
        override fun run()  {
            val currentItem = greetingViewPager.currentItem
            val count = greetingViewPager.adapter!!.itemCount
            val nextItem = if (currentItem == count - 1) 0 else greetingViewPager.currentItem + 1
            // The 2000 ms animation ends before the next 3000 ms tick, so two drags never overlap
            // while the timing stays as it is.
            animatePageTo(this@HomeFragment, greetingViewPager, nextItem)
            mainHandler.postDelayed(this, 3000)
        }
    }
    /**
     * Uses the system display density, not the fragment's resources, and truncates. At density
     * 2.0, 16 dp gives 32 px; at 1.5, 5 dp gives 7.5 and returns 7.
     */
    fun dpToPx(dp: Int): Int {
        return (dp * Resources.getSystem().displayMetrics.density).toInt()
    }

    @JvmField var currentPointIndex = 0

    //endregion

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val root = inflater.inflate(R.layout.fragment_home, parent, false)

        bannerView = root.findViewById(R.id.bannerView)
        bossFunRecyclerView = root.findViewById(R.id.bossFunRecyclerView)
        val scrollView: NestedScrollView = root.findViewById(R.id.scrollView)
        moreSettingsButton = root.findViewById(R.id.moreSettingsButton)
        analysisRecyclerView = root.findViewById(R.id.analysisRecyclerView)
        bannerLeftButton = root.findViewById(R.id.bannerLeftButton)
        bannerRightButton = root.findViewById(R.id.bannerRightButton)
        dateStartButton = root.findViewById(R.id.dateStartButton)
        dateEndButton = root.findViewById(R.id.dateEndButton)
        lineButton = root.findViewById(R.id.lineButton)
        facebookButton = root.findViewById(R.id.facebookButton)
        saleAnalysisText = root.findViewById(R.id.saleAnalysisText)
        dateRangeView = root.findViewById(R.id.dateRangeView)
        loadingView = root.findViewById(R.id.loadingView)
        pageControl = root.findViewById(R.id.pageControl)
        analysisView = root.findViewById(R.id.analysisView)
        greetingViewPager = root.findViewById(R.id.greetingViewPager)
        return root
    }

    /**
     * Mirror of onResume: the receiver registered there is unregistered here, and both auto-scroll
     * runnables are stopped so they do not keep posting while the screen is hidden.
     */
    override fun onPause() {
        super.onPause()
        requireContext().unregisterReceiver(pageReceiver)
        mainHandler.removeCallbacks(bannerRunnable)
        mainHandler.removeCallbacks(greetingRunnable)
    }

    /**
     * Order: receiver, greetings (always), then the logged-in or logged-out branch, and last the
     * pending push page. handlePage runs after the visibility changes, so a pending page seen
     * while logged out opens LoginActivity over the already-hidden analysis views.
     */
    override fun onResume() {
        super.onResume()
        pageReceiver = PageBroadcastReceiver()
        requireContext().registerReceiver(
            pageReceiver,
            IntentFilter(ConfigReader.read(requireContext(), "pageBroadcast"))
        )

        //region Get greetings notification
        val getGreetingsRequest = JSONObject()
        getGreetingsRequest.put("apikey", ApiKeyProvider.getApiKey(requireContext()))
        getGreetingsRequest.put("service", "GET_FAMI_GREETINGS")
        getGreetingsRequest.put("login_token", Session.loginToken)
        getGreetingsRequest.put("web_uid", Session.siteId)

        // URL is mainDomain + "/website/api/" + billingApi. DefaultRetryPolicy(0, 1, 1f) gives an
        // initial timeout of 0 ms, at most one retry and a backoff multiplier of 1; every request
        // in this class uses the same policy.
        val getGreetingsJsonObjectRequest = JsonObjectRequest(
            ConfigReader.read(
                requireContext(),
                "mainDomain"
            ) + "/website/api/" + ConfigReader.read(
                requireContext(), "billingApi"
            ),
            getGreetingsRequest,
            HomeFragmentResponseHandler(this, 0),
            GreetingsErrorListener.GREETINGS
        ).apply { retryPolicy = DefaultRetryPolicy(0, 1, 1f) }
        VolleySingleton.getInstance(requireContext())
            .addToRequestQueue(getGreetingsJsonObjectRequest)
        //endregion
        if (Session.loginToken.isNotEmpty()) {
            //region Get sold-out count
            val getSoldoutCounterRequest = JSONObject()
            // Logged-in branch. The sold-out count goes to appOrderApi and is sent on every
            // resume, even when skipReload is set.
            getSoldoutCounterRequest.put("apikey", ApiKeyProvider.getApiKey(requireContext()))
            getSoldoutCounterRequest.put("service", "GET_FAMISTATUS")
            getSoldoutCounterRequest.put("login_token", Session.loginToken)
            getSoldoutCounterRequest.put("myAct", "soldout_cnt")
            getSoldoutCounterRequest.put("manager_web_uid", Session.siteId)

            val getSoldoutCounterJsonObjectRequest = JsonObjectRequest(
                ConfigReader.read(
                    requireContext(),
                    "mainDomain"
                ) + "/website/api/" + ConfigReader.read(
                    requireContext(),
                    "appOrderApi"
                ),
                getSoldoutCounterRequest,
                HomeCallback(this, 0),
                LoggingErrorListener.SOLDOUT_COUNTER
            ).apply { retryPolicy = DefaultRetryPolicy(0, 1, 1f) }
            VolleySingleton.getInstance(requireContext())
                .addToRequestQueue(getSoldoutCounterJsonObjectRequest)
            //endregion
            saleAnalysisText.visibility = View.VISIBLE
            dateRangeView.visibility = View.VISIBLE
            analysisView.visibility = View.VISIBLE
            // The chart-setting reload and the loading overlay are skipped for one pass when
            // skipReload is set. The analysis views stay visible either way.
            if (!skipReload) {
                loggedOut = false
                loadingView.visibility = View.VISIBLE
                //region Load data
                saleAnalysisText.visibility = View.VISIBLE
                moreSettingsButton.visibility = View.VISIBLE
                dateRangeView.visibility = View.VISIBLE
                analysisView.visibility = View.VISIBLE
                // requireContext throws IllegalStateException when the fragment is not attached,
                // so the request is built only while isAdded.
                if (isAdded) {
                    val getSettingRequest = JSONObject()
                    getSettingRequest.put("apikey", ApiKeyProvider.getApiKey(requireContext()))
                    getSettingRequest.put("login_token", Session.loginToken)
                    getSettingRequest.put("mem_uid", Session.memberId)
                    getSettingRequest.put("web_uid", Session.siteId)
                    getSettingRequest.put("type", "get_setting")
                    // Logs the body through loggable, which drops apikey and login_token.
                    Log.d("getChartSetting", loggable(getSettingRequest))

                    val getSettingJsonObjectRequest = JsonObjectRequest(
                        ConfigReader.read(
                            requireContext(),
                            "mainDomain"
                        ) + "/website/api/" + ConfigReader.read(
                            requireContext(),
                            "chartSettingApi"
                        ),
                        getSettingRequest,
                        AnalysisResponseListener(this, 0),
                        HomeFragmentResponseHandler(this, 1)
                    ).apply { retryPolicy = DefaultRetryPolicy(0, 1, 1f) }
                    VolleySingleton.getInstance(requireContext())
                        .addToRequestQueue(getSettingJsonObjectRequest)

                    //endregion
                }
            }
            // Consumes the one-pass skip, whether or not the reload ran.
            skipReload = false
        } else {
            // No login token: mark logged out and hide the loading overlay and every analysis
            // control.
            loggedOut = true
            loadingView.visibility = View.GONE
            saleAnalysisText.visibility = View.GONE
            moreSettingsButton.visibility = View.GONE
            dateRangeView.visibility = View.GONE
            analysisView.visibility = View.GONE
        }
        handlePage(Session.pushPage)
    }

    /**
     * The lint suppression covers setting a touch listener on loadingView without performClick.
     * onStart runs before onResume, so it sees skipReload before onResume resets it; the date
     * range below depends on that order.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onStart() {
        super.onStart()
        // titleText, searchView, searchButton, backButton, memberBarcodeView and
        // shoppingCartButton are not declared in this class; they come from BaseFragment.
        titleText.text = ""
        // While loadingView is shown, its touch listener receives the touches that land on it.
        loadingView.setOnTouchListener(TouchGateListener(this, 4))
        searchView.visibility = View.VISIBLE
        searchButton.visibility = View.GONE
        titleText.visibility = View.GONE
        backButton.visibility = View.GONE
        memberBarcodeView.visibility = View.GONE
        shoppingCartButton.visibility = View.GONE

        //region Get Banner Images
        val getBannerImageRequest = JSONObject()
        // The banner body uses fixed values; no session data is sent.
        getBannerImageRequest.put("apikey", ApiKeyProvider.getApiKey(requireContext()))
        getBannerImageRequest.put("service", "GET_WEBSITE_ITEM")
        getBannerImageRequest.put("wpage_action", "index")
        getBannerImageRequest.put("web_byeurl", "hiseller")
        getBannerImageRequest.put("witem_uid", "360")
        Log.d(
            "getBannerImage",
            ConfigReader.read(
                requireContext(),
                "mainDomain"
            ) + "/website/api/" + ConfigReader.read(requireContext(), "bannerApi")
        )
        Log.d("getBannerImage", loggable(getBannerImageRequest))

        val getBannerImageJsonObjectRequest = JsonObjectRequest(
            ConfigReader.read(
                requireContext(),
                "mainDomain"
            ) + "/website/api/" + ConfigReader.read(
                requireContext(), "bannerApi"
            ),
            getBannerImageRequest,
            HomeCallback(this, 4),
            LoggingErrorListener.BANNER_IMAGE
        ).apply { retryPolicy = DefaultRetryPolicy(0, 1, 1f) }
        VolleySingleton.getInstance(requireContext())
            .addToRequestQueue(getBannerImageJsonObjectRequest)

        // Each listener type takes this fragment and a number. The same type is reused with
        // different numbers for different buttons.
        bannerLeftButton.setOnClickListener(HomeBannerLineClickListener(this, 0))
        bannerRightButton.setOnClickListener(HomeBannerClickListener(this, 0))
        dateStartButton.setOnClickListener(HomeCalendarClickListener(this, 0))
        dateEndButton.setOnClickListener(HomeBannerLineClickListener(this, 1))

        // Four-digit year, two-digit month and two-digit day, separated by slashes, using
        // Locale.TAIWAN. Dates written to Session and sent as start_date/end_date use this format.
        dateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.TAIWAN)

        if (!skipReload) {
            // Dates saved in Session.rangeStart and Session.rangeEnd win, but only when both are set. Otherwise the range
            // defaults to the 7 days ending yesterday and is written back, so later visits reuse
            // it.
            if (Session.rangeStart.isNotEmpty() && Session.rangeEnd.isNotEmpty()) {
                dateStartButton.text = Session.rangeStart
                dateEndButton.text = Session.rangeEnd
            } else {
                val lastWeek: Calendar = Calendar.getInstance()
                // The indexed set calls Calendar.set(year, month, day), and a lenient Calendar
                // rolls an out-of-range day into the previous month. On the 3rd of a month after a
                // 28-day month, day 3 - 7 = -4 becomes the 24th of that previous month.
                lastWeek[lastWeek.get(Calendar.YEAR), lastWeek.get(Calendar.MONTH)] =
                    lastWeek.get(Calendar.DAY_OF_MONTH) - 7
                dateStartButton.text = dateFormat.format(lastWeek.time)
                Session.rangeStart = dateStartButton.text.toString()

                val yesterday: Calendar = Calendar.getInstance()
                yesterday[yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH)] =
                    yesterday.get(Calendar.DAY_OF_MONTH) - 1
                dateEndButton.text = dateFormat.format(yesterday.time)
                Session.rangeEnd = dateEndButton.text.toString()
            }
        }

        //endregion

        //region Fill out working items
        val menuTitles: Array<String> = resources.getStringArray(R.array.bossWorkingItems)
        // Fixed badge labels. The same values are shown on every start, and "!" is a literal
        // label.
        val badges: Array<String> = arrayOf("1", "3", "18", "3", "3", "4", "1", "!", "1")
        val pictures: IntArray = intArrayOf(
            R.drawable.sh0923,
            R.drawable.sh0924,
            R.drawable.sh0925,
            R.drawable.sh0926,
            R.drawable.sh0927,
            R.drawable.sh0928,
            R.drawable.sh0929,
            R.drawable.sh0934
        )
        // Four columns with vertical scrolling disabled, so the grid sits inside the
        // NestedScrollView and the outer view does all the scrolling.
        bossFunRecyclerView.layoutManager = object : GridLayoutManager(requireContext(), 4) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        bossFunRecyclerView.adapter =
            BadgeMenuAdapter(requireContext(), this, pictures, badges, menuTitles, warRoomCounts)
        moreSettingsButton.setOnClickListener(HomeBannerClickListener(this, 1))
        // Single column, again not scrolling on its own, inside the NestedScrollView.
        analysisRecyclerView.layoutManager = object : LinearLayoutManager(requireContext()) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        // Built over the fragment's analysisModels list and recreated on every onStart.
        analysisAdapter = AnalysisAdapter(requireContext(), this, analysisModels)
        analysisRecyclerView.adapter = analysisAdapter
        facebookButton.setOnClickListener(HomeCalendarClickListener(this, 1))
        lineButton.setOnClickListener(HomeBannerLineClickListener(this, 2))
        //endregion
    }

    /**
     * Sends exactly one request, chosen by chartTypes[chartIndex]. Each one goes to chartApi with
     * a chart_type string and the date range read from the current date button texts, so changing
     * a button's text changes the next request. An empty chartTypes marks the screen logged out
     * and hides the loading overlay without sending anything.
     */
    fun loadChartData() {
        if (chartTypes.isNotEmpty()) {
            // chartIndex must index into chartTypes; an out-of-range index throws here.
            when (chartTypes[chartIndex]) {
                // Each branch checks isAdded because requireContext throws when the fragment is
                // detached. A detached fragment silently sends nothing.
                AnalysisModel.ChartType.TYPE_ORDER_CANCEL_GRAPH -> if (isAdded) {
                    //region Get order established and cancel data
                    val getOrderCancelDataRequest = JSONObject()
                    getOrderCancelDataRequest.put(
                        "apikey",
                        ApiKeyProvider.getApiKey(requireContext())
                    )
                    getOrderCancelDataRequest.put("login_token", Session.loginToken)
                    getOrderCancelDataRequest.put("start_date", dateStartButton.text)
                    getOrderCancelDataRequest.put("end_date", dateEndButton.text)
                    getOrderCancelDataRequest.put("web_uid", Session.siteId)
                    // wpage_uid is sent empty in every chart request.
                    getOrderCancelDataRequest.put("wpage_uid", "")
                    getOrderCancelDataRequest.put("chart_type", "order_established_and_cancel")
                    Log.d("getOrderCancelData", loggable(getOrderCancelDataRequest))

                    val getOrderCancelDataJsonObjectRequest = JsonObjectRequest(
                        ConfigReader.read(
                            requireContext(),
                            "mainDomain"
                        ) + "/website/api/" + ConfigReader.read(
                            requireContext(),
                            "chartApi"
                        ),
                        getOrderCancelDataRequest,
                        HomeCallback(this, 2),
                        AnalysisResponseListener(this, 1)
                    ).apply { retryPolicy = DefaultRetryPolicy(0, 1, 1f) }
                    VolleySingleton.getInstance(requireContext())
                        .addToRequestQueue(getOrderCancelDataJsonObjectRequest)
                    //endregion
                }
                AnalysisModel.ChartType.TYPE_CUSTOMER_PRICE -> if (isAdded) {
                    //region Get average order value data
                    val getConversionRateDataRequest = JSONObject()
                    getConversionRateDataRequest.put(
                        "apikey",
                        ApiKeyProvider.getApiKey(requireContext())
                    )
                    getConversionRateDataRequest.put("login_token", Session.loginToken)
                    getConversionRateDataRequest.put("start_date", dateStartButton.text)
                    getConversionRateDataRequest.put("end_date", dateEndButton.text)
                    getConversionRateDataRequest.put("web_uid", Session.siteId)
                    getConversionRateDataRequest.put("wpage_uid", "")
                    getConversionRateDataRequest.put("chart_type", "average_order_value")

                    val getConversionRateDataJsonObjectRequest = JsonObjectRequest(
                        ConfigReader.read(
                            requireContext(),
                            "mainDomain"
                        ) + "/website/api/" + ConfigReader.read(
                            requireContext(),
                            "chartApi"
                        ),
                        getConversionRateDataRequest,
                        HomeFragmentResponseHandler(this, 3),
                        HomeCallback(this, 5)
                    ).apply { retryPolicy = DefaultRetryPolicy(0, 1, 1f) }
                    VolleySingleton.getInstance(requireContext())
                        .addToRequestQueue(getConversionRateDataJsonObjectRequest)
                    //endregion
                }
                AnalysisModel.ChartType.TYPE_SHIPPING_QTY -> if (isAdded) {
                    //region Get order shipping status data
                    val getOrderShippingStatusDataRequest = JSONObject()
                    getOrderShippingStatusDataRequest.put(
                        "apikey",
                        ApiKeyProvider.getApiKey(requireContext())
                    )
                    getOrderShippingStatusDataRequest.put("login_token", Session.loginToken)
                    getOrderShippingStatusDataRequest.put("start_date", dateStartButton.text)
                    getOrderShippingStatusDataRequest.put("end_date", dateEndButton.text)
                    getOrderShippingStatusDataRequest.put("web_uid", Session.siteId)
                    getOrderShippingStatusDataRequest.put("wpage_uid", "")
                    getOrderShippingStatusDataRequest.put("chart_type", "order_shipping_status")

                    val getOrderShippingStatusDataJsonObjectRequest = JsonObjectRequest(
                        ConfigReader.read(
                            requireContext(),
                            "mainDomain"
                        ) + "/website/api/" + ConfigReader.read(
                            requireContext(),
                            "chartApi"
                        ),
                        getOrderShippingStatusDataRequest,
                        AnalysisResponseListener(this, 4),
                        HomeFragmentResponseHandler(this, 6)
                    ).apply { retryPolicy = DefaultRetryPolicy(0, 1, 1f) }
                    VolleySingleton.getInstance(requireContext())
                        .addToRequestQueue(getOrderShippingStatusDataJsonObjectRequest)
                    //endregion
                }
                AnalysisModel.ChartType.TYPE_LOGISTICS_STATUS -> if (isAdded) {
                    //region Get buyer pick up status data
                    val getBuyerPickupStatusDataRequest = JSONObject()
                    getBuyerPickupStatusDataRequest.put(
                        "apikey",
                        ApiKeyProvider.getApiKey(requireContext())
                    )
                    getBuyerPickupStatusDataRequest.put("login_token", Session.loginToken)
                    getBuyerPickupStatusDataRequest.put("start_date", dateStartButton.text)
                    getBuyerPickupStatusDataRequest.put("end_date", dateEndButton.text)
                    getBuyerPickupStatusDataRequest.put("web_uid", Session.siteId)
                    getBuyerPickupStatusDataRequest.put("wpage_uid", "")
                    getBuyerPickupStatusDataRequest.put("chart_type", "buyer_pickup_status")

                    val getBuyerPickupStatusDataJsonObjectRequest = JsonObjectRequest(
                        ConfigReader.read(
                            requireContext(),
                            "mainDomain"
                        ) + "/website/api/" + ConfigReader.read(
                            requireContext(),
                            "chartApi"
                        ),
                        getBuyerPickupStatusDataRequest,
                        HomeFragmentResponseHandler(this, 2),
                        HomeCallback(this, 3)
                    ).apply { retryPolicy = DefaultRetryPolicy(0, 1, 1f) }
                    VolleySingleton.getInstance(requireContext())
                        .addToRequestQueue(getBuyerPickupStatusDataJsonObjectRequest)
                    //endregion
                }
                AnalysisModel.ChartType.TYPE_PRODUCT_CATEGORY_SALE -> if (isAdded) {
                    //region Get product category sales data
                    val getProductCategorySaleDataRequest = JSONObject()
                    getProductCategorySaleDataRequest.put(
                        "apikey",
                        ApiKeyProvider.getApiKey(requireContext())
                    )
                    getProductCategorySaleDataRequest.put("login_token", Session.loginToken)
                    getProductCategorySaleDataRequest.put("start_date", dateStartButton.text)
                    getProductCategorySaleDataRequest.put("end_date", dateEndButton.text)
                    getProductCategorySaleDataRequest.put("web_uid", Session.siteId)
                    getProductCategorySaleDataRequest.put("wpage_uid", "")
                    getProductCategorySaleDataRequest.put("chart_type", "product_category_sale")

                    val getProductCategorySaleDataJsonObjectRequest = JsonObjectRequest(
                        ConfigReader.read(
                            requireContext(),
                            "mainDomain"
                        ) + "/website/api/" + ConfigReader.read(
                            requireContext(),
                            "chartApi"
                        ),
                        getProductCategorySaleDataRequest,
                        HomeFragmentResponseHandler(this, 5),
                        HomeCallback(this, 7)
                    ).apply { retryPolicy = DefaultRetryPolicy(0, 1, 1f) }
                    VolleySingleton.getInstance(requireContext())
                        .addToRequestQueue(getProductCategorySaleDataJsonObjectRequest)
                    //endregion
                }
                AnalysisModel.ChartType.TYPE_SALES_QTY -> if (isAdded) {
                    //region Get commodity top ten data
                    val getCommodityTopTenDataRequest = JSONObject()
                    getCommodityTopTenDataRequest.put(
                        "apikey",
                        ApiKeyProvider.getApiKey(requireContext())
                    )
                    getCommodityTopTenDataRequest.put("login_token", Session.loginToken)
                    getCommodityTopTenDataRequest.put("start_date", dateStartButton.text)
                    getCommodityTopTenDataRequest.put("end_date", dateEndButton.text)
                    getCommodityTopTenDataRequest.put("web_uid", Session.siteId)
                    getCommodityTopTenDataRequest.put("wpage_uid", "")
                    getCommodityTopTenDataRequest.put("chart_type", "hot_product_top_10")

                    val getCommodityTopTenDataJsonObjectRequest = JsonObjectRequest(
                        ConfigReader.read(
                            requireContext(),
                            "mainDomain"
                        ) + "/website/api/" + ConfigReader.read(
                            requireContext(),
                            "chartApi"
                        ),
                        getCommodityTopTenDataRequest,
                        AnalysisResponseListener(this, 5),
                        HomeFragmentResponseHandler(this, 7)
                    ).apply { retryPolicy = DefaultRetryPolicy(0, 1, 1f) }
                    VolleySingleton.getInstance(requireContext())
                        .addToRequestQueue(getCommodityTopTenDataJsonObjectRequest)
                    //endregion
                }
                // This branch has no isAdded check of its own; fetchVisitorNumbers and
                // fetchConversionRate each return early when detached.
                AnalysisModel.ChartType.TYPE_VISITOR_ORDER -> if (visitorTransTypes.size == 2) {
                    // Both visitor charts selected: the visitor count is loaded first
                    fetchVisitorNumbers()
                } else {
                    // With one selected type, only its request goes out. This reads index 0, so
                    // visitorTransTypes must be non-empty here.
                    if (visitorTransTypes[0] == AnalysisModel.VisitorTransType.TYPE_VISITOR) {
                        fetchVisitorNumbers()
                    } else if (visitorTransTypes[0] == AnalysisModel.VisitorTransType.TYPE_ORDER_TRANS) {
                        fetchConversionRate()
                    }
                }
                else -> {}
            }
        } else {
            // No chart types configured: treated like logged out, and the loading overlay is
            // hidden.
            loggedOut = true
            loadingView.visibility = View.GONE
        }
    }
    //region Get visitor data
    fun fetchVisitorNumbers() {
        // Same detached guard as the branches in loadChartData; without it requireContext would
        // throw.
        if (!isAdded) return
        val getNumberOfVisitorsRequest = JSONObject()
        getNumberOfVisitorsRequest.put("apikey", ApiKeyProvider.getApiKey(requireContext()))
        getNumberOfVisitorsRequest.put("login_token", Session.loginToken)
        getNumberOfVisitorsRequest.put("start_date", dateStartButton.text)
        getNumberOfVisitorsRequest.put("end_date", dateEndButton.text)
        getNumberOfVisitorsRequest.put("web_uid", Session.siteId)
        getNumberOfVisitorsRequest.put("wpage_uid", "")
        getNumberOfVisitorsRequest.put("chart_type", "number_of_visitors")
        Log.d("getNumberOfVisitors", loggable(getNumberOfVisitorsRequest))

        val getNumberOfVisitorsJsonObjectRequest = JsonObjectRequest(
            ConfigReader.read(
                requireContext(),
                "mainDomain"
            ) + "/website/api/" + ConfigReader.read(
                requireContext(),
                "chartApi"
            ),
            getNumberOfVisitorsRequest,
            HomeCallback(this, 6),
            AnalysisResponseListener(this, 3)
        ).apply { retryPolicy = DefaultRetryPolicy(0, 1, 1f) }
        VolleySingleton.getInstance(requireContext())
            .addToRequestQueue(getNumberOfVisitorsJsonObjectRequest)
    }
    //endregion

    //region Get conversion rate data
    fun fetchConversionRate() {
        // Sends chart_type "order_conversion_rate" with the same date range and session fields as
        // the visitor request.
        if (!isAdded) return
        val getConversionRateDataRequest = JSONObject()
        getConversionRateDataRequest.put("apikey", ApiKeyProvider.getApiKey(requireContext()))
        getConversionRateDataRequest.put("login_token", Session.loginToken)
        getConversionRateDataRequest.put("start_date", dateStartButton.text)
        getConversionRateDataRequest.put("end_date", dateEndButton.text)
        getConversionRateDataRequest.put("web_uid", Session.siteId)
        getConversionRateDataRequest.put("wpage_uid", "")
        getConversionRateDataRequest.put("chart_type", "order_conversion_rate")
        Log.d("orderConversionRate", loggable(getConversionRateDataRequest))

        val getConversionRateDataJsonObjectRequest = JsonObjectRequest(
            ConfigReader.read(
                requireContext(),
                "mainDomain"
            ) + "/website/api/" + ConfigReader.read(requireContext(), "chartApi"),
            getConversionRateDataRequest,
            AnalysisResponseListener(this, 2),
            HomeFragmentResponseHandler(this, 4)
        ).apply { retryPolicy = DefaultRetryPolicy(0, 1, 1f) }
        VolleySingleton.getInstance(requireContext())
            .addToRequestQueue(getConversionRateDataJsonObjectRequest)
    }
    //endregion

    // Request body for logging, without the api key and login token
    private fun loggable(request: JSONObject): String {
        // Round-trips through a string so that removing keys alters only the copy, never the
        // request that is sent.
        val copy = JSONObject(request.toString())
        copy.remove("apikey")
        copy.remove("login_token")
        return copy.toString()
    }

    companion object {
        const val DEFAULT_INDEX = 0

        @JvmStatic
        fun animatePageTo(fragment: HomeFragment, viewPager: ViewPager2, targetPage: Int) {
            val interpolator: TimeInterpolator = AccelerateDecelerateInterpolator()
            val pageWidth = viewPager.width
            val currentPage = viewPager.currentItem
            val delta = targetPage - currentPage
            // Total drag in pixels is pages × width. With width 1080 going from page 2 to page 0,
            // delta is -2 and the animator runs 0 → -2160.
            val animator = ValueAnimator.ofInt(0, delta * pageWidth)
            var previousValue = 0

            animator.addUpdateListener(ValueAnimator.AnimatorUpdateListener { animation: ValueAnimator ->
                val currentValue = animation.animatedValue as Int
                // Only the change since the previous frame is applied, so the summed drags equal
                // the full distance whatever the frame rate.
                val currentPxToDrag = (currentValue - previousValue).toFloat()
                // Negated because fakeDragBy follows the finger: reaching the next page needs a
                // leftward, negative drag in a left-to-right layout.
                viewPager.fakeDragBy(-currentPxToDrag)
                previousValue = currentValue
            })

            // FakeDragAnimatorListener receives the animator's start and end callbacks for this
            // viewPager.
            animator.addListener(FakeDragAnimatorListener(viewPager))
            animator.interpolator = interpolator
            // Must stay below greetingRunnable's 3000 ms interval so consecutive drags do not
            // overlap.
            animator.duration = 2000
            animator.start()
        }
    }
}
