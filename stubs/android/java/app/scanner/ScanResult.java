/*
 * Fields only; its Result lacks result points.
 */
package app.scanner;

import java.util.Map;

/**
 * Stands in for zxing-android-embedded's BarcodeResult (frame = its SourceData, result = the zxing Result)
 * with the fields the merged CaptureManager code in app.notification.ActionRunnable reads.
 */
public class ScanResult {
    public PreviewFrame frame;
    public Result result;

    /** Stands in for com.google.zxing.Result. */
    public static class Result {
        public String text;
        public Object format;
        public byte[] rawBytes;
        public Map metadata;
    }
}
