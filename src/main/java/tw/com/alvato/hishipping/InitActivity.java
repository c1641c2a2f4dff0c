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

import c.b_2;

import d.h_2;

import keys.ApiKeyProvider;

import app.dispatch.CallbackDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

import config.ConfigReader;

import app.handlers.ClickHandler;
import app.handlers.VolleySingleton;

import y0.a_2;

public final class InitActivity extends AppCompatActivity {
    public static final int DEFAULT_INT = 0;
    public AlertDialog dialog;
    public String message;

    public final void showMessageDialog(String title, String message, boolean isError) {
        View inflate = getLayoutInflater().inflate(R.layout.custom_dialog_layout, null);
        a_2.e(inflate, "inflater.inflate(R.layou…stom_dialog_layout, null)");
        Button button = (Button) inflate.findViewById(R.id.dialogCancelButton);
        ((Button) inflate.findViewById(R.id.dialogOkButton)).setVisibility(8);
        ((TextView) inflate.findViewById(R.id.dialogTitle)).setText(title);
        TextView textView = (TextView) inflate.findViewById(R.id.dialogContent);
        textView.setText(message);
        textView.setGravity(17);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(2131623936);
        builder.setView(inflate);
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
        a_2.d(attributes);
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
            jSONObject.put("apikey", ApiKeyProvider.getApiKey(this));
            Request request = new h_2(ConfigReader.getValue(this, "mainDomain") + "/website/api/" + ConfigReader.getValue(this, "appCheckApi"), jSONObject,
                    new CallbackDispatcher(this, 6), new androidx.core.view.a_2(this, 6));
            request.w = new b_2(0, 1, 1.0f);
            VolleySingleton.Holder.getInstance(this).addToRequestQueue(request);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public final void showResponseMessage(JSONObject response) throws JSONException {
        String message;
        String title;
        if (response.isNull("title")) {
            message = response.getString("message");
            a_2.e(message, "response.getString(\"message\")");
            title = "\u932f\u8aa4";
        } else {
            title = response.getString("title");
            a_2.e(title, "response.getString(\"title\")");
            message = response.getString("message");
            a_2.e(message, "response.getString(\"message\")");
        }
        showMessageDialog(title, message, true);
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
