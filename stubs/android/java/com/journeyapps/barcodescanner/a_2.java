package com.journeyapps.barcodescanner;

import android.app.Activity;

/**
 * Stands in for zxing-android-embedded's CaptureManager under its R8 name, with the private members its merged
 * result code in app.notification.ActionRunnable uses: d = returnBarcodeImagePath, a = activity,
 * a() = closeAndFinish().
 */
public abstract class a_2 {
    public boolean d;
    public Activity a;

    public abstract void a();
}
