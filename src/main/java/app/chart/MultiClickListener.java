/*
 * Routes a view click to one of several screen actions chosen by kind, with first and second
 * holding the objects that branch needs. Most branches navigate to the global web fragment. They
 * pass a String array under the key "data" whose first element is a title and second a page value,
 * sometimes followed by flags. The calendar branch edits the selection fields of CalendarActivity
 * and then redraws it, the notification branch queues a delete request through the shared Volley
 * queue, and the tutorial branch starts IntroActivity. Any throwable raised during a click,
 * checked or not, is rethrown unchanged through sneakyThrow.
 */
package app.chart;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.core.os.BundleKt;
import androidx.navigation.NavController;
import androidx.navigation.fragment.FragmentKt;

import com.android.volley.Request;
import com.kizitonwose.calendarview.CalendarView;
import com.kizitonwose.calendarview.model.DayOwner;

import config.ConfigReader;
import app.handlers.VolleySingleton;
import com.android.volley.toolbox.JsonObjectRequest;
import app.notification.DeleteNotificationCallback;
import api.ApiKeyProvider;
import app.shipping.ui.MainMenuAdapter;
import app.shipping.ui.TutorialMenuAdapter;
import app.shipping.ui.NotificationAdapter;

import java.time.LocalDate;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import kotlin.Pair;

import org.json.JSONObject;

import tw.com.alvato.hishipping.IntroActivity;
import tw.com.alvato.hishipping.LoginActivity;
import tw.com.alvato.hishipping.R;
import tw.com.alvato.hishipping.ui.home.CalendarActivity;
import tw.com.alvato.hishipping.ui.home.CalendarActivity.DayContainer;
import tw.com.alvato.hishipping.ui.member.NotificationItemData;

/**
 * One listener class serves several click targets. kind picks the branch and fixes the types of
 * first and second. Kind 0 takes a JSONObject and an OrderQuestionAdapter, 1 a DayContainer and a
 * CalendarActivity, and 2 a MainMenuAdapter.MenuViewHolder and its adapter. Kind 3 takes a
 * NotificationAdapter and a NotificationItemData, and any other value a TutorialMenuAdapter and an
 * ItemViewHolder. Passing other types makes the casts throw ClassCastException on click.
 */
public final class MultiClickListener implements View.OnClickListener {
    /**
     * All three fields are final and set only by the constructor, so one listener instance always
     * performs the same action on the same objects.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Nothing is checked here; type and null problems surface only when onClick runs.
     */
    public MultiClickListener(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override  // android.view.View$OnClickListener
    public final void onClick(View view) {
        // Catching Throwable lets a checked JSONException from getString or put leave onClick,
        // whose signature declares none, through sneakyThrow.
        try {
            switch (this.kind) {
                case 0: {
                    JSONObject orderJson = (JSONObject)this.first;
                    OrderQuestionAdapter adapter = (OrderQuestionAdapter)this.second;
                    // Fails fast if the adapter is null, before its fragment is used for
                    // navigation.
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(adapter, "this$0");
                    // Four elements: a fixed title, an empty second slot, "orderDetail" and the
                    // order's "qaq_key" value. getString throws JSONException when that key is
                    // absent, so nothing navigates then.
                    Bundle bundle = BundleKt.bundleOf(new Pair[]{new Pair("data", new String[]{"賣家訂單明細", "", "orderDetail", orderJson.getString("qaq_key")})});
                    // True here, while OrderClickListener sends false for the same order detail
                    // page.
                    bundle.putBoolean("scrollDown", true);
                    // findNavController needs the adapter's fragment to be hosted in a navigation
                    // graph at click time.
                    NavController navController = FragmentKt.findNavController(adapter.fragment);
                    navController.navigate(R.id.action_global_webFragment, bundle);
                    return;
                }
                case 1: {
                    DayContainer dayContainer = (DayContainer)this.first;
                    CalendarActivity activity = (CalendarActivity)this.second;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dayContainer, "this$0");
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$1");
                    // Only days owned by the displayed month react; leading and trailing days of
                    // neighbouring months reach the break below and change nothing.
                    boolean inThisMonth = dayContainer.getDay().getOwner() == DayOwner.THIS_MONTH;
                    if(inThisMonth) {
                        // Only today or earlier dates are selectable: a date that is neither today
                        // nor before today returns here. With today the 10th, clicking the 12th
                        // does nothing, while the 10th or the 3rd continue.
                        if(!kotlin.jvm.internal.Intrinsics.areEqual(dayContainer.getDay().getDate(), activity.today) && (!dayContainer.getDay().getDate().isBefore(activity.today))) {
                            return;
                        }
                        LocalDate date = dayContainer.getDay().getDate();
                        LocalDate startDate = activity.selectedStartDate;
                        // A click before the current start, or with no start yet, begins a new
                        // one-day range: start 5th, click 3rd gives start = end = 3rd.
                        if(startDate == null || date.compareTo(startDate) < 0) {
                            activity.selectedStartDate = date;
                            activity.selectedEndDate = date;
                        }
                        else {
                            LocalDate endDate = activity.selectedEndDate;
                            // A one-day range (end null or equal to start) is extended by a later
                            // date: start = end = 5th, click 9th gives end = 9th. Clicking the
                            // start date itself leaves the range unchanged.
                            if(endDate == null || kotlin.jvm.internal.Intrinsics.areEqual(endDate, activity.selectedStartDate)) {
                                if(!kotlin.jvm.internal.Intrinsics.areEqual(date, activity.selectedStartDate)) {
                                    activity.selectedEndDate = date;
                                }
                            }
                            else {
                                // A range that already spans several days is replaced by a one-day
                                // range at the clicked date: 5th to 9th, click 7th gives start =
                                // end = 7th.
                                activity.selectedStartDate = date;
                                activity.selectedEndDate = date;
                            }
                        }
                        // A null calendarView means the late-set property was never assigned; the
                        // Intrinsics call always throws, and throw null only marks the branch as
                        // ending.
                        CalendarView calendarView = activity.calendarView;
                        if(calendarView == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("calendar");
                            throw null;
                        }
                        // The calendar is redrawn before updateViews so day cells reflect the new
                        // start and end dates.
                        calendarView.notifyCalendarChanged();
                        activity.updateViews();
                        return;
                    }
                    break;
                }
                case 2: {
                    // These casts and null checks sit outside the inner try, so their failures are
                    // not caught by its IllegalArgumentException handler.
                    MainMenuAdapter.MenuViewHolder holder = (MainMenuAdapter.MenuViewHolder)this.first;
                    MainMenuAdapter adapter = (MainMenuAdapter)this.second;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(holder, "$holder");
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(adapter, "this$0");
                    try {
                        // Actions depend on the holder's current adapter position; an unbound
                        // holder reports NO_POSITION (-1), falls to default and does nothing.
                        switch(holder.getBindingAdapterPosition()) {
                            case 0: {
                                // An empty Session.loginToken sends this position to LoginActivity with a
                                // custom transition instead of navigating.
                                if(com.facebook.imageutils.Session.loginToken.length() == 0) {
                                    Intent intent = new Intent();
                                    intent.setClass(adapter.context, LoginActivity.class);
                                    ActivityOptions options = ActivityOptions.makeCustomAnimation(adapter.context, R.anim.slide_in_right, R.anim.slide_out_left);
                                    adapter.context.startActivity(intent, options.toBundle());
                                    return;
                                }
                                NavController navController = FragmentKt.findNavController(adapter.fragment);
                                navController.navigate(R.id.action_member_to_notification);
                                return;
                            }
                            case 1: {
                                // Like position 0, a user with an empty login token is sent to
                                // LoginActivity with the same slide animation instead of the
                                // seller page.
                                if(com.facebook.imageutils.Session.loginToken.length() == 0) {
                                    Intent intent = new Intent();
                                    intent.setClass(adapter.context, LoginActivity.class);
                                    ActivityOptions options = ActivityOptions.makeCustomAnimation(adapter.context, R.anim.slide_in_right, R.anim.slide_out_left);
                                    adapter.context.startActivity(intent, options.toBundle());
                                    return;
                                }
                                // Only two elements here, without the "noLogin" flag the other
                                // pages pass; this path runs only with a non-empty login token.
                                String[] data = new String[2];
                                // Indexing titles by the same position requires titles to have at
                                // least as many entries as the menu has rows.
                                data[0] = adapter.titles[holder.getBindingAdapterPosition()];
                                Context context = adapter.context;
                                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
                                String sellerInfo = null;
                                // Try-with-resources closes the raw config stream. openRawResource
                                // throws Resources.NotFoundException for a missing resource and
                                // load throws IOException on a read failure. Either is only
                                // logged, leaving sellerInfo null, and navigation still goes ahead
                                // with a null second element; getProperty also yields null for a
                                // missing key.
                                try (InputStream inputStream = context.getResources().openRawResource(R.raw.config)) {
                                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(inputStream, "resources.openRawResource(R.raw.config)");
                                    Properties properties = new Properties();
                                    properties.load(inputStream);
                                    sellerInfo = properties.getProperty("sellerInfo");
                                }
                                catch(Resources.NotFoundException e) {
                                    Log.e("Helper", "Unable to find the config file: " + e.getMessage());
                                }
                                catch(IOException e) {
                                    Log.e("Helper", "Failed to open config file.");
                                }
                                data[1] = sellerInfo;
                                Bundle bundle = BundleKt.bundleOf(new Pair[]{new Pair("data", data)});
                                NavController navController = FragmentKt.findNavController(adapter.fragment);
                                navController.navigate(R.id.action_global_webFragment, bundle);
                                return;
                            }
                            case 2: {
                                // Same config lookup as position 1 but with key "faq", plus a
                                // third element "noLogin".
                                String[] data = new String[3];
                                data[0] = adapter.titles[holder.getBindingAdapterPosition()];
                                Context context = adapter.context;
                                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
                                String faq = null;
                                try (InputStream inputStream = context.getResources().openRawResource(R.raw.config)) {
                                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(inputStream, "resources.openRawResource(R.raw.config)");
                                    Properties properties = new Properties();
                                    properties.load(inputStream);
                                    faq = properties.getProperty("faq");
                                }
                                catch(Resources.NotFoundException e) {
                                    Log.e("Helper", "Unable to find the config file: " + e.getMessage());
                                }
                                catch(IOException e) {
                                    Log.e("Helper", "Failed to open config file.");
                                }
                                data[1] = faq;
                                data[2] = "noLogin";
                                Bundle bundle = BundleKt.bundleOf(new Pair[]{new Pair("data", data)});
                                NavController navController = FragmentKt.findNavController(adapter.fragment);
                                navController.navigate(R.id.action_global_webFragment, bundle);
                                return;
                            }
                            case 3: {
                                // Position 3 branches the opposite way from 0 and 1. With Session.loginToken
                                // empty it opens the privacy page, otherwise its own destination.
                                if(com.facebook.imageutils.Session.loginToken.length() == 0) {
                                    String[] data = new String[3];
                                    data[0] = adapter.titles[holder.getBindingAdapterPosition()];
                                    Context context = adapter.context;
                                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
                                    String privacy = null;
                                    try (InputStream inputStream = context.getResources().openRawResource(R.raw.config)) {
                                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(inputStream, "resources.openRawResource(R.raw.config)");
                                        Properties properties = new Properties();
                                        properties.load(inputStream);
                                        privacy = properties.getProperty("privacy");
                                    }
                                    catch(Resources.NotFoundException e) {
                                        Log.e("Helper", "Unable to find the config file: " + e.getMessage());
                                    }
                                    catch(IOException e) {
                                        Log.e("Helper", "Failed to open config file.");
                                    }
                                    // Position 4's logged-in branch builds this same privacy
                                    // array.
                                    data[1] = privacy;
                                    data[2] = "noLogin";
                                    Bundle bundle = BundleKt.bundleOf(new Pair[]{new Pair("data", data)});
                                    NavController navController = FragmentKt.findNavController(adapter.fragment);
                                    navController.navigate(R.id.action_global_webFragment, bundle);
                                    return;
                                }
                                // With a non-empty token, this position opens the tutorial
                                // destination instead of a web page.
                                NavController navController = FragmentKt.findNavController(adapter.fragment);
                                navController.navigate(R.id.action_member_to_tutorial);
                                return;
                            }
                            case 4: {
                                // Position 4 opens the privacy page when Session.loginToken is non-empty and
                                // the guide page otherwise. The guide array has five elements, the
                                // last two being "" and "hiseller".
                                if(com.facebook.imageutils.Session.loginToken.length() > 0) {
                                    String[] data = new String[3];
                                    data[0] = adapter.titles[holder.getBindingAdapterPosition()];
                                    Context context = adapter.context;
                                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
                                    String privacy = null;
                                    try (InputStream inputStream = context.getResources().openRawResource(R.raw.config)) {
                                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(inputStream, "resources.openRawResource(R.raw.config)");
                                        Properties properties = new Properties();
                                        properties.load(inputStream);
                                        privacy = properties.getProperty("privacy");
                                    }
                                    catch(Resources.NotFoundException e) {
                                        Log.e("Helper", "Unable to find the config file: " + e.getMessage());
                                    }
                                    catch(IOException e) {
                                        Log.e("Helper", "Failed to open config file.");
                                    }
                                    data[1] = privacy;
                                    data[2] = "noLogin";
                                    Bundle bundle = BundleKt.bundleOf(new Pair[]{new Pair("data", data)});
                                    NavController navController = FragmentKt.findNavController(adapter.fragment);
                                    navController.navigate(R.id.action_global_webFragment, bundle);
                                    return;
                                }
                                String[] data = new String[5];
                                data[0] = adapter.titles[holder.getBindingAdapterPosition()];
                                Context context = adapter.context;
                                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
                                String guide = null;
                                try (InputStream inputStream = context.getResources().openRawResource(R.raw.config)) {
                                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(inputStream, "resources.openRawResource(R.raw.config)");
                                    Properties properties = new Properties();
                                    properties.load(inputStream);
                                    guide = properties.getProperty("guide");
                                }
                                catch(Resources.NotFoundException e) {
                                    Log.e("Helper", "Unable to find the config file: " + e.getMessage());
                                }
                                catch(IOException e) {
                                    Log.e("Helper", "Failed to open config file.");
                                }
                                data[1] = guide;
                                data[2] = "noLogin";
                                data[3] = "";
                                data[4] = "hiseller";
                                Bundle bundle = BundleKt.bundleOf(new Pair[]{new Pair("data", data)});
                                NavController navController = FragmentKt.findNavController(adapter.fragment);
                                navController.navigate(R.id.action_global_webFragment, bundle);
                                return;
                            }
                            case 5: {
                                // Builds the same guide array as position 4's logged-out path,
                                // with no login check, so position 5 opens the guide page whatever
                                // the token.
                                String[] data = new String[5];
                                data[0] = adapter.titles[holder.getBindingAdapterPosition()];
                                Context context = adapter.context;
                                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
                                String guide = null;
                                try (InputStream inputStream = context.getResources().openRawResource(R.raw.config)) {
                                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(inputStream, "resources.openRawResource(R.raw.config)");
                                    Properties properties = new Properties();
                                    properties.load(inputStream);
                                    guide = properties.getProperty("guide");
                                }
                                catch(Resources.NotFoundException e) {
                                    Log.e("Helper", "Unable to find the config file: " + e.getMessage());
                                }
                                catch(IOException e) {
                                    Log.e("Helper", "Failed to open config file.");
                                }
                                data[1] = guide;
                                data[2] = "noLogin";
                                data[3] = "";
                                data[4] = "hiseller";
                                Bundle bundle = BundleKt.bundleOf(new Pair[]{new Pair("data", data)});
                                NavController navController = FragmentKt.findNavController(adapter.fragment);
                                navController.navigate(R.id.action_global_webFragment, bundle);
                                return;
                            }
                            case 6: {
                                // The settings action needs neither a login token nor a config
                                // value.
                                NavController navController = FragmentKt.findNavController(adapter.fragment);
                                navController.navigate(R.id.action_more_setting);
                                return;
                            }
                            // Positions above 6 and NO_POSITION do nothing.
                            default: {
                                return;
                            }
                        }
                    }
                    catch(IllegalArgumentException illegalArgumentException) {
                        illegalArgumentException.printStackTrace();
                        return;
                    }
                }
                case 3: {
                    NotificationAdapter notificationAdapter = (NotificationAdapter)this.first;
                    NotificationItemData item = (NotificationItemData)this.second;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(notificationAdapter, "this$0");
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(item, "$item");
                    // Request body: the API key for the adapter's context, the fixed service name,
                    // Session.memberId and the notification's plm_uid. put throws JSONException,
                    // which the outer catch rethrows.
                    JSONObject requestJson = new JSONObject();
                    requestJson.put("apikey", ApiKeyProvider.getApiKey(notificationAdapter.context));
                    requestJson.put("service", "DELETE_MEMBER_PUSH");
                    requestJson.put("mem_uid", com.facebook.imageutils.Session.memberId);
                    requestJson.put("plm_uid", item.getPlmUid());
                    Context context = notificationAdapter.context;
                    // Joins mainDomain, "/website/api/" and pushListApi, both read from config;
                    // with values D and P the result is "D/website/api/P".
                    String url = ConfigReader.read(context, "mainDomain") + "/website/api/" + ConfigReader.read(context, "pushListApi");
                    // Without an explicit method, Volley's JsonObjectRequest uses POST when the
                    // body is non-null, as here. DeleteNotificationCallback receives the adapter
                    // and item for the success response, and the error listener is MultiCallback
                    // with kind 15.
                    Request deleteNotificationRequest = new JsonObjectRequest(url, requestJson, new DeleteNotificationCallback(notificationAdapter, item), new androidx.core.view.inputmethod.MultiCallback(notificationAdapter, 15));
                    // DefaultRetryPolicy arguments are the initial timeout in milliseconds (0),
                    // the maximum retries (1) and the backoff multiplier (1.0).
                    deleteNotificationRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(0, 1, 1.0f));
                    VolleySingleton volleySingleton = VolleySingleton.Companion.getInstance(notificationAdapter.context);
                    // The request runs asynchronously: onClick returns before any response
                    // arrives, and no item is removed here.
                    volleySingleton.addToRequestQueue(deleteNotificationRequest);
                    return;
                }
                default: {
                    TutorialMenuAdapter menuAdapter = (TutorialMenuAdapter)this.first;
                    TutorialMenuAdapter.ItemViewHolder holder = (TutorialMenuAdapter.ItemViewHolder)this.second;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(menuAdapter, "this$0");
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(holder, "$holder");
                    // The enabled flag acts as a one-shot latch: clicks are handled only while it
                    // is false, and it is set true below, so further clicks do nothing until other
                    // code clears it.
                    if(!menuAdapter.enabled) {
                        // Each position starts IntroActivity with titles, subTitles and images
                        // arrays of equal length (3, 3, 4, 4 and 5 for positions 0 to 4), matched
                        // by index, plus type "tutorial".
                        switch(holder.getBindingAdapterPosition()) {
                            case 0: {
                                String[] titles = new String[]{"如何查詢訂單？", "寄件流程", "如何查看訂單問答紀錄？"};
                                int[] images = new int[]{R.drawable.tutorial_order_1, R.drawable.tutorial_order_2, R.drawable.tutorial_order_3};
                                String[] subTitles = new String[]{"依上方訂單分類頁籤，填寫篩選條件後，\n點擊搜尋按鈕送出。", "上方分類頁籤可查看即將取號之訂單，\n勾選寄件單號，點選取得寄件編號。", "問答紀錄於訂單明細的最下方，\n可聯繫買家與回覆訊息。"};
                                Intent intent = new Intent();
                                intent.setClass(menuAdapter.context, IntroActivity.class);
                                intent.putExtra("titles", titles);
                                intent.putExtra("subTitles", subTitles);
                                intent.putExtra("images", images);
                                intent.putExtra("type", "tutorial");
                                menuAdapter.context.startActivity(intent);
                                break;
                            }
                            case 1: {
                                String[] titles = new String[]{"如何修改匯款資料？", "如何開通線上刷卡服務？", "如何查詢對帳單？"};
                                Context context = menuAdapter.context;
                                String[] subTitles = new String[]{"於銀行帳戶填寫匯款資料，完成後按下確定。", "填寫綠界會員資料即可開通信用卡服務。\n提醒您，申請綠界會員時間約為一週。", "上方頁籤可查看匯款狀態、總表與明細。\n點選對帳單狀態即可查看該期對帳明細。\n"};
                                Intent intent = new Intent();
                                intent.setClass(context, IntroActivity.class);
                                intent.putExtra("titles", titles);
                                intent.putExtra("subTitles", subTitles);
                                intent.putExtra("images", new int[]{R.drawable.tutorial_account_1, R.drawable.tutorial_account_2, R.drawable.tutorial_account_3});
                                intent.putExtra("type", "tutorial");
                                menuAdapter.context.startActivity(intent);
                                break;
                            }
                            case 2: {
                                // Titles 1 and 2 are empty strings yet still have matching
                                // subTitles and images, which keeps all three arrays at four
                                // entries.
                                String[] titles = new String[]{"新增賣場", "", "", "分享賣場"};
                                String[] subTitles = new String[]{"按下右下角按鈕新增賣場。", "若有設定運費，買家下單時訂單金額會包含運費哦！\n提醒您，賣家寄件時會先支付運費，買家取貨後會將\n訂單金額匯款至您所填寫的帳戶哦～", "建立賣場後，請至「商品管理」新增商品，\n並指定到賣場販售哦！\n提醒您，若未建立賣場，將無法完成商品設定。", "複製賣場連結，分享給買家。"};
                                Context context = menuAdapter.context;
                                Intent intent = new Intent();
                                intent.setClass(context, IntroActivity.class);
                                intent.putExtra("titles", titles);
                                intent.putExtra("subTitles", subTitles);
                                intent.putExtra("images", new int[]{R.drawable.tutorial_store_1, R.drawable.tutorial_store_2, R.drawable.tutorial_store_3, R.drawable.tutorial_store_4});
                                intent.putExtra("type", "tutorial");
                                menuAdapter.context.startActivity(intent);
                                break;
                            }
                            case 3: {
                                String[] titles = new String[]{"新增商品", "指派賣場", "立即下單", "分享商品"};
                                int[] images = new int[]{R.drawable.tutorial_product_1, R.drawable.tutorial_product_2, R.drawable.tutorial_product_3, R.drawable.tutorial_product_4};
                                String[] subTitles = new String[]{"按下右下角按鈕新增商品。", "選擇商品存放至已建立的賣場。", "僅能存放一項商品，賣家不需建立賣場即可\n提供商品連結給買家下單。", "將商品連結轉貼給買家。"};
                                Context context = menuAdapter.context;
                                Intent intent = new Intent();
                                intent.setClass(context, IntroActivity.class);
                                intent.putExtra("titles", titles);
                                intent.putExtra("subTitles", subTitles);
                                intent.putExtra("images", images);
                                intent.putExtra("type", "tutorial");
                                menuAdapter.context.startActivity(intent);
                                break;
                            }
                            case 4: {
                                String[] titles = new String[]{"好賣+提醒功能快速查看", "使用全家會員服務", "功能列表", "訂單回覆管理", "選擇新取貨店舖"};
                                String[] subTitles = new String[]{"", "", "", "可查看未讀取訊息數量與回覆買家訊息。", "若店舖暫停營業，可重新選擇取件店舖。"};
                                Intent intent = new Intent();
                                intent.setClass(menuAdapter.context, IntroActivity.class);
                                intent.putExtra("titles", titles);
                                intent.putExtra("subTitles", subTitles);
                                intent.putExtra("images", new int[]{R.drawable.tutorial_feature_1, R.drawable.tutorial_feature_2, R.drawable.tutorial_feature_3, R.drawable.tutorial_feature_4, R.drawable.tutorial_feature_5});
                                intent.putExtra("type", "tutorial");
                                // This is the last case, so the missing break simply leaves the
                                // switch and reaches the latch below.
                                menuAdapter.context.startActivity(intent);
                            }
                        }
                        // Set even when the position matched no case, NO_POSITION included, so
                        // such a click still closes the latch.
                        menuAdapter.enabled = true;
                    }
                }
            }
        } catch (Throwable thrown) {
            // The original throwable, including a ClassCastException from a mismatched kind,
            // propagates unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at runtime and the argument is thrown as
        // is. The method never returns; its RuntimeException return type only lets callers write
        // throw.
        throw (T) thrown;
    }
}
