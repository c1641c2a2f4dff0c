package com.journeyapps.barcodescanner;

/**
 * Stands in for the BarcodeCallback that zxing-android-embedded's CaptureManager creates (R8 named it a_2$a);
 * this$0 is the CaptureManager.
 */
public class a_2$a {
    public a_2 this$0;
}
