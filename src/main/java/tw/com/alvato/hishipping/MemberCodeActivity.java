/*
 * Shows the member's code as text and starts a background task on a one-thread executor. That task
 * receives a handler bound to the main looper. Screen brightness is overridden while the screen is
 * in the foreground and handed back to the system when it pauses.
 */
package tw.com.alvato.hishipping;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.imageutils.Session;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.notification.ActionRunnable;

import app.handlers.ClickHandler;

import kotlin.jvm.internal.Intrinsics;

public final class MemberCodeActivity extends AppCompatActivity {
    public static final int DEFAULT_INT = 0;
    public ImageButton closeButton;
    public TextView memberCodeText;
    public ImageView memberCodeImageView;
    /** The member code's barcode, rendered by ActionRunnable off the main thread. */
    public Bitmap barcodeBitmap;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_member_code);
        View findViewById = findViewById(R.id.memberCodeImageView);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.memberCodeImageView)");
        ImageView imageView = (ImageView) findViewById;
        this.memberCodeImageView = imageView;
        View findViewById2 = findViewById(R.id.closeButton);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.closeButton)");
        this.closeButton = (ImageButton) findViewById2;
        View findViewById3 = findViewById(R.id.memberCodeText);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.memberCodeText)");
        this.memberCodeText = (TextView) findViewById3;
        // ActionRunnable runs off the main thread. The handler it receives is bound to the main
        // looper, so anything posted to it runs on the UI thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new ActionRunnable(this, handler, 5));
        // The thread ends once the barcode is drawn.
        executor.shutdown();
        TextView textView = this.memberCodeText;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("memberCodeText");
            throw null;
        }
        // NotificationClickReceiver is one place that fills Session.memberCode from saved login
        // data. If that data lacked "mem_code", the value is an empty string.
        textView.setText(Session.memberCode);
        View button = this.closeButton;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("closeButton");
            throw null;
        }
        button.setOnClickListener(new ClickHandler(this, 2));
    }

    @Override
    public final void onPause() {
        super.onPause();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // -1 returns brightness control to the system setting, undoing the override that onResume
        // applies.
        attributes.screenBrightness = -1.0f;
        getWindow().setAttributes(attributes);
    }

    @Override
    public final void onResume() {
        super.onResume();
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // 0.8 is on the 0–1 override scale and affects only this window.
        attributes.screenBrightness = 0.8f;
        window.setAttributes(attributes);
    }
}
