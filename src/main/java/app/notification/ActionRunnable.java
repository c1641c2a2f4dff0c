/*
 * Runs one of several unrelated tasks, chosen by kind. Each case casts target and payload to the
 * types it expects, so every caller must pair kind with matching objects or a ClassCastException
 * follows. Kinds 0 to 4 finish a scheduled job, hand a provider to a deferred holder, deliver an
 * event to its handler, pass an intent to a messaging service, and return a barcode scan result to
 * the calling activity. Every other kind renders the session member code as a Code 128 barcode and
 * then posts back to a handler.
 */
package app.notification;

import android.app.job.JobParameters;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.journeyapps.barcodescanner.a_2$a;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;

import app.components.DeferredProvider;
import app.scanner.PreviewFrame;
import app.scanner.ScanResult;

import tw.com.alvato.hishipping.MemberCodeActivity;

public final class ActionRunnable implements Runnable {
    /**
     * Values 0 to 4 each have their own case; any other value, negative included, takes the
     * barcode-rendering default.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    public ActionRunnable(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Only the default case uses this format.
        BarcodeFormat format = BarcodeFormat.CODE_128;
        // Numbers the byte-segment extras from 0 upward.
        int segmentIndex = 0;
        // Stays null unless the preview image is saved.
        String imagePath = null;
        switch (kind) {
            case 0:
                {
                    JobInfoSchedulerService service = (JobInfoSchedulerService) target;
                    JobParameters params = (JobParameters) payload;
                    // The false argument tells the scheduler not to reschedule this job.
                    service.jobFinished(params, false);
                    return;
                }
            case 1:
                {
                    DeferredProvider holder = (DeferredProvider) target;
                    Provider provider = (Provider) payload;
                    // A second call finds the delegate already replaced and throws.
                    if (holder.delegate != DeferredProvider.EMPTY) {
                        throw new IllegalStateException("provide() can be called only once.");
                    }
                    Deferred.DeferredHandler handler;
                    // Reading and clearing the pending handler and publishing the provider happen
                    // under the holder's lock, so these three steps happen together.
                    synchronized (holder) {
                        handler = holder.pendingHandler;
                        holder.pendingHandler = null;
                        holder.delegate = provider;
                    }
                    // The waiting handler is told of the new provider outside the lock.
                    handler.handle(provider);
                    return;
                }
            case 2:
                {
                    // The entry's key is the handler; its value is not used here.
                    Map.Entry entry = (Map.Entry) target;
                    Event event = (Event) payload;
                    ((EventHandler) entry.getKey()).handle(event);
                    return;
                }
            case 3:
                ((com.google.firebase.messaging.EnhancedIntentService) target).handleIntent((Intent) payload);
                return;
            case 4:
                {
                    // Optionally stores the preview image, then returns the scan result to the calling activity.
                    a_2$a callback = (a_2$a) target;
                    ScanResult scan = (ScanResult) payload;
                    com.journeyapps.barcodescanner.a_2 manager = callback.this$0;
                    // When this flag is false, no image is stored and the result intent carries no
                    // image path.
                    if (manager.d) {
                        PreviewFrame frame = scan.frame;
                        Objects.requireNonNull(frame);
                        // The rectangle covers the whole frame, so the full preview is compressed.
                        Rect rect = new Rect(0, 0, frame.pixels.width, frame.pixels.height);
                        YuvImage image = new YuvImage((byte[]) frame.pixels.data, frame.format, frame.pixels.width,
                                frame.pixels.height, null);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        image.compressToJpeg(rect, 90, stream);
                        byte[] jpeg = stream.toByteArray();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // A sample size of 2 decodes at half width and half height; a 1280x720
                        // frame becomes a 640x360 bitmap.
                        options.inSampleSize = 2;
                        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
                        // A nonzero rotation produces a rotated copy, so the stored image is
                        // rotated by frame.rotation degrees.
                        if (frame.rotation != 0) {
                            Matrix matrix = new Matrix();
                            matrix.postRotate(frame.rotation);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                                    false);
                        }
                        try {
                            // The file goes in the activity's cache directory, named with the
                            // barcodeimage prefix and a .jpg suffix.
                            File file = File.createTempFile("barcodeimage", ".jpg", manager.a.getCacheDir());
                            FileOutputStream output = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                            output.close();
                            imagePath = file.getAbsolutePath();
                        } catch (IOException e) {
                            // On failure imagePath stays null, so only the image extra is dropped
                            // and the scan result is still returned.
                            Log.w("a", "Unable to create temporary file and store bitmap! " + e);
                        }
                    }
                    Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                    intent.addFlags(524288);
                    intent.putExtra("SCAN_RESULT", scan.result.text);
                    intent.putExtra("SCAN_RESULT_FORMAT", scan.result.format.toString());
                    byte[] rawBytes = scan.result.rawBytes;
                    // Raw bytes are added only when present and non-empty.
                    if (rawBytes != null && rawBytes.length > 0) {
                        intent.putExtra("SCAN_RESULT_BYTES", rawBytes);
                    }
                    Map metadata = scan.result.metadata;
                    if (metadata != null) {
                        ResultMetadataType type = ResultMetadataType.UPC_EAN_EXTENSION;
                        if (metadata.containsKey(type)) {
                            intent.putExtra("SCAN_RESULT_UPC_EAN_EXTENSION", metadata.get(type).toString());
                        }
                        Number orientation = (Number) metadata.get(ResultMetadataType.ORIENTATION);
                        if (orientation != null) {
                            intent.putExtra("SCAN_RESULT_ORIENTATION", orientation.intValue());
                        }
                        String errorCorrectionLevel = (String) metadata.get(ResultMetadataType.ERROR_CORRECTION_LEVEL);
                        if (errorCorrectionLevel != null) {
                            intent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", errorCorrectionLevel);
                        }
                        Iterable segments = (Iterable) metadata.get(ResultMetadataType.BYTE_SEGMENTS);
                        if (segments != null) {
                            // Each segment gets its own numbered extra; two segments give the
                            // suffixes _0 and _1.
                            for (byte[] segment : (Iterable<byte[]>) segments) {
                                intent.putExtra("SCAN_RESULT_BYTE_SEGMENTS_" + segmentIndex, segment);
                                segmentIndex++;
                            }
                        }
                    }
                    if (imagePath != null) {
                        intent.putExtra("SCAN_RESULT_IMAGE_PATH", imagePath);
                    }
                    // -1 is Activity.RESULT_OK.
                    manager.a.setResult(-1, intent);
                    manager.a();
                    return;
                }
            default:
                {
                    // Renders the member code as a Code 128 barcode, then posts back to the handler.
                    MemberCodeActivity activity = (MemberCodeActivity) target;
                    Handler handler = (Handler) payload;
                    // The code is read from static session state; logout sets it to an empty
                    // string.
                    String memberCode = com.facebook.imageutils.Session.memberCode;
                    // Unit 1 is density-independent pixels, so the size scales with the screen: at
                    // density 2.0 this gives 568 pixels wide and 260 pixels high.
                    int barcodeWidth = (int) TypedValue.applyDimension(1, 284.0F,
                            activity.getResources().getDisplayMetrics());
                    int barcodeHeight = (int) TypedValue.applyDimension(1, 130.0F,
                            activity.getResources().getDisplayMetrics());
                    EnumMap<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
                    hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                    // The margin hint sets the quiet zone the writer puts around the bars.
                    hints.put(EncodeHintType.MARGIN, Integer.valueOf(1));
                    try {
                        BitMatrix bitMatrix = ((Writer) new Code128Writer()).encode(memberCode, format, barcodeWidth,
                                barcodeHeight, hints);
                        Bitmap bitmap = Bitmap.createBitmap(barcodeWidth, barcodeHeight, Bitmap.Config.ARGB_8888);
                        for (int y = 0; y < barcodeHeight; y++) {
                            for (int x = 0; x < barcodeWidth; x++) {
                                // Dark modules become opaque black (-16777216 is 0xFF000000) and
                                // light ones opaque white (-1).
                                bitmap.setPixel(x, y, bitMatrix.get(x, y) ? -16777216 : -1);
                            }
                        }
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        Matrix matrix = new Matrix();
                        // A 90-degree rotation swaps the dimensions, so a 568x260 bitmap becomes
                        // 260x568.
                        matrix.postRotate(90.0F);
                        // If encoding throws, this field is left as it was.
                        activity.barcodeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                    } catch (WriterException | IllegalArgumentException e) {
                        // Code 128 refuses an empty code (logout clears it), so no barcode is shown.
                        e.printStackTrace();
                    }
                    // The post happens whether or not encoding succeeded.
                    handler.post(new androidx.core.app.PostedAction(activity, 4));
                    return;
                }
        }
    }
}
