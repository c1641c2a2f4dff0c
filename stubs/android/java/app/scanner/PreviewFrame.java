/*
 * Plain fields only, with no frame-handling methods.
 */
package app.scanner;

/**
 * Stands in for zxing-android-embedded's SourceData (the camera preview frame of a scan) with the fields the
 * merged CaptureManager code in app.notification.ActionRunnable reads.
 */
public class PreviewFrame {
    public Pixels pixels;
    /** ImageFormat of the data, e.g. NV21. */
    public int format;
    public int rotation;

    /** The raw frame. */
    public static class Pixels {
        public int width;
        public int height;
        public Object data;
    }
}
