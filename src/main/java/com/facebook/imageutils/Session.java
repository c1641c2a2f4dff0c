/*
 * Process-wide static state for login and navigation, with no synchronization and no persistence
 * of its own. MainActivity.restoreLogin refills the login fields from saved preferences when the
 * activity is created. The strings start empty rather than null, so checks such as the one in
 * searchOrder need only a length test.
 */
package com.facebook.imageutils;

// The app's session state, shared by all screens and the push receiver.
public final class Session {

    // Login token; an empty token means not logged in.
    public static String loginToken = "";
    // Member code.
    public static String memberCode = "";
    // Site path (web_byeurl).
    public static String sitePath = "";
    // Site id (web_uid).
    public static String siteId = "";
    // Member id (mem_uid).
    public static String memberId = "";
    // App is in the foreground.
    public static boolean inForeground;
    // A push for a shop page arrived while the app was in the background.
    public static boolean pushPending;
    // Page named by that push, handled once by the home tab.
    public static String pushPage = "";
    // Order-list page for the shipments tab.
    public static String orderListPage = "";
    // Saved start and end dates of the home date range.
    public static String rangeStart = "";
    public static String rangeEnd = "";
    // A notification detail or web page has been shown.
    public static boolean pageShown;
    // Marker a completing coroutine returns while its children are still running (CoroutineRunner).
    public static final Object COMPLETING_WAITING_CHILDREN = new Object();

    /**
     * Only static members are used, so the class is never created as an object.
     */
    private Session() {
    }
}
