/*
 * On start this screen posts an app-check request carrying the app's API key to a URL built from
 * configuration. Volley delivers the reply to a success and an error dispatcher.
 * showResponseMessage turns a JSON reply with an optional title and a required message into a
 * fixed-size modal dialog. That dialog has only an OK button, and its handler receives this
 * activity.
 */
package tw.com.alvato.hishipping;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;

import com.android.volley.DefaultRetryPolicy;

import com.android.volley.toolbox.JsonObjectRequest;

import api.ApiKeyProvider;

import app.dispatch.CallbackDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

import config.ConfigReader;

import app.handlers.ClickHandler;
import app.handlers.VolleySingleton;

import kotlin.jvm.internal.Intrinsics;

public final class InitActivity extends AppCompatActivity {
    public static final int DEFAULT_INT = 0;
    /**
     * Holds the dialog most recently built by showMessageDialog; each call replaces it.
     */
    public AlertDialog dialog;
    public String message;

    public final void showMessageDialog(String title, String message, boolean isError) {
        View inflate = getLayoutInflater().inflate(R.layout.custom_dialog_layout, null);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflater.inflate(R.layou…stom_dialog_layout, null)");
        // Only the OK button is kept. The cancel button is set to GONE (8) below, and the
        // description is centred with gravity 17.
        Button button = (Button) inflate.findViewById(R.id.button_ok);
        ((Button) inflate.findViewById(R.id.btn_cancel)).setVisibility(8);
        ((TextView) inflate.findViewById(R.id.promotion_title_text)).setText(title);
        TextView textView = (TextView) inflate.findViewById(R.id.alert_dialog_desc);
        textView.setText(message);
        textView.setGravity(17);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(2131623936);
        builder.setView(inflate);
        // The dialog cannot be dismissed by Back or by an outside touch; the OK button's listener
        // is the only way left to act on it.
        builder.setCancelable(false);
        button.setOnClickListener(new ClickHandler(this, 1));
        this.dialog = builder.create();
        AlertDialog alertDialog = this.dialog;
        if (alertDialog != null) {
            alertDialog.show();
        }
        AlertDialog alertDialog2 = this.dialog;
        if (alertDialog2 != null) {
            Window dialogWindow = alertDialog2.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setBackgroundDrawableResource(R.drawable.transparent_shape);
            }
        }
        Window window = null;
        WindowManager.LayoutParams attributes = (alertDialog2 == null || (window = alertDialog2.getWindow()) == null) ? null : window.getAttributes();
        // Throws if the dialog has no window. Otherwise the size is fixed at 280×188 dp, for
        // example 560×376 px at density 2.0.
        Intrinsics.checkNotNull(attributes);
        attributes.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280.0f, getResources().getDisplayMetrics());
        attributes.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 188.0f, getResources().getDisplayMetrics());
        AlertDialog alertDialog3 = this.dialog;
        Window window2 = alertDialog3 != null ? alertDialog3.getWindow() : null;
        if (window2 != null) {
            window2.setAttributes(attributes);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        try {
            super.onCreate(bundle);
            setContentView(R.layout.activity_init);
            JSONObject jSONObject = new JSONObject();
            // The request body carries only the API key.
            jSONObject.put("apikey", ApiKeyProvider.getApiKey(this));
            // The URL is mainDomain + "/website/api/" + appCheckApi. CallbackDispatcher receives
            // the parsed success response and RequestCallback receives Volley errors.
            Request request = new JsonObjectRequest(ConfigReader.read(this, "mainDomain") + "/website/api/" + ConfigReader.read(this, "appCheckApi"), jSONObject,
                    new CallbackDispatcher(this, 6), new androidx.core.view.RequestCallback(this, 6));
            // Uses a zero initial timeout, one retry and a backoff multiplier of 1.0.
            request.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
            VolleySingleton.Companion.getInstance(this).addToRequestQueue(request);
        } catch (Throwable th) {
            // Checked exceptions, such as the JSONException from put, are thrown unchanged instead
            // of being wrapped.
            throw rethrow(th);
        }
    }

    public final void showResponseMessage(JSONObject response) throws JSONException {
        String message;
        String title;
        // isNull is true both when "title" is absent and when it is JSON null; both cases use the
        // fixed fallback title.
        if (response.isNull("title")) {
            // "message" is required on both paths: getString throws JSONException if it is
            // missing.
            message = response.getString("message");
            Intrinsics.checkNotNullExpressionValue(message, "response.getString(\"message\")");
            title = "\u932f\u8aa4";
        } else {
            title = response.getString("title");
            Intrinsics.checkNotNullExpressionValue(title, "response.getString(\"title\")");
            message = response.getString("message");
            Intrinsics.checkNotNullExpressionValue(message, "response.getString(\"message\")");
        }
        // The error flag is always passed as true from here.
        showMessageDialog(title, message, true);
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // Because of type erasure the cast to T is not checked at run time, so any throwable
        // passes through as it is. The RuntimeException return type only lets callers write throw
        // rethrow(th).
        throw (T) th;
    }
}
