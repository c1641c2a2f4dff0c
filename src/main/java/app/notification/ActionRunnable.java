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
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;

import tw.com.alvato.hishipping.MemberCodeActivity;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.messaging.EnhancedIntentService;
import com.google.zxing.Writer;

/**
 * One runnable for several unrelated actions. kind picks the branch and decides which types target
 * and payload are cast to, so a mismatched pair fails with ClassCastException.
 */
public final class ActionRunnable implements Runnable {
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
        BarcodeFormat format = BarcodeFormat.CODE_128;
        int segmentIndex = 0;
        String imagePath = null;
        switch (kind) {
            case 0:
                {
                    JobInfoSchedulerService service = (JobInfoSchedulerService) target;
                    JobParameters params = (JobParameters) payload;
                    // false tells the job scheduler not to reschedule this job.
                    service.jobFinished(params, false);
                    return;
                }
            case 2:
                {
                    Map.Entry entry = (Map.Entry) target;
                    Event event = (Event) payload;
                    ((EventHandler) entry.getKey()).handle(event);
                    return;
                }
            case 3:
                ((EnhancedIntentService) target).handleIntent((Intent) payload);
                return;
            default:
                {
                    // Renders the member code as a Code 128 barcode, then posts back to the handler.
                    MemberCodeActivity activity = (MemberCodeActivity) target;
                    Handler handler = (Handler) payload;
                    // Read from shared static state, which logout clears.
                    String memberCode = com.facebook.imageutils.b_2.w;
                    // Converted to pixels through the display metrics, so the size follows the
                    // screen density.
                    int barcodeWidth = (int) TypedValue.applyDimension(1, 284.0F,
                            activity.getResources().getDisplayMetrics());
                    int barcodeHeight = (int) TypedValue.applyDimension(1, 130.0F,
                            activity.getResources().getDisplayMetrics());
                    EnumMap<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
                    hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                    // Keeps only a narrow quiet zone around the bars.
                    hints.put(EncodeHintType.MARGIN, Integer.valueOf(1));
                    try {
                        BitMatrix bitMatrix = ((Writer) new Code128Writer()).encode(memberCode, format, barcodeWidth,
                                barcodeHeight, hints);
                        Bitmap bitmap = Bitmap.createBitmap(barcodeWidth, barcodeHeight, Bitmap.Config.ARGB_8888);
                        // Copies the bit matrix one pixel at a time: set bits get one color, clear
                        // bits the other.
                        for (int y = 0; y < barcodeHeight; y++) {
                            for (int x = 0; x < barcodeWidth; x++) {
                                bitmap.setPixel(x, y, bitMatrix.get(x, y) ? -16777216 : -1);
                            }
                        }
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        Matrix matrix = new Matrix();
                        matrix.postRotate(90.0F);
                        activity.barcodeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                    // Posted on every path, even when encoding failed (the image view then stays empty).
                    handler.post(new androidx.core.app.a_2(activity, 4));
                    return;
                }
        }
    }
}
