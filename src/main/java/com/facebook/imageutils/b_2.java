package com.facebook.imageutils;

// The app's session state, shared by all screens and the push receiver.
public final class b_2 {

    // Login token; an empty token means not logged in.
    public static String v = "";
    // Member code.
    public static String w = "";
    // Site path (web_byeurl).
    public static String x = "";
    // Site id (web_uid).
    public static String y = "";
    // Member id (mem_uid).
    public static String z = "";
    // App is in the foreground.
    public static boolean A;
    // A push for a shop page arrived while the app was in the background.
    public static boolean B;
    // Page named by that push, handled once by the home tab.
    public static String C = "";
    // Order-list page for the shipments tab.
    public static String D = "";
    // Saved start and end dates of the home date range.
    public static String E = "";
    public static String F = "";
    // A notification detail or web page has been shown.
    public static boolean G;
    // Marker a completing coroutine returns while its children are still running (CoroutineRunner).
    public static final Object p = new Object();

    private b_2() {
    }
}
