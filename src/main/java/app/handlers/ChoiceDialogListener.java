/*
 * Routes dialog button clicks to one of four actions chosen by kind, casting target to the type
 * that kind needs: closing the bridge's activity, switching the store on the analysis table,
 * choosing camera or gallery for a product image, or cancelling a JavaScript dialog. The clicked
 * index i matters only for the store list and the image choice.
 */
package app.handlers;

import android.content.DialogInterface;
import android.webkit.JsResult;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Objects;

import tw.com.alvato.hishipping.ui.home.AnalysisSummaryTableFragment;
import tw.com.alvato.hishipping.ui.product.ProductFragment;

/** Dialog button listener shared by several screens; {@code kind} selects the action. */
public final class ChoiceDialogListener implements DialogInterface.OnClickListener {
    public final int kind;

    public final Object target;

    public ChoiceDialogListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0: {
                JsBridge bridge = (JsBridge) this.target;
                bridge.activity.finish();
                return;
            }
            case 1: {
                AnalysisSummaryTableFragment fragment = (AnalysisSummaryTableFragment) this.target;
                TextView view = fragment.storeSelectButton;
                // Reload only when a different store was chosen.
                if (!Objects.equals(view.getText(), fragment.storeNames.get(i))) {
                    Object uid = fragment.storeIds.get(i);
                    // The uid and the button label are updated before the reload runs.
                    fragment.selectedWpageUid = (String) uid;
                    TextView button = fragment.storeSelectButton;
                    button.setText(fragment.storeNames.get(i));
                    fragment.loadVisitorCount();
                }
                return;
            }
            case 2: {
                ProductFragment fragment = (ProductFragment) this.target;
                // Item 0 takes a picture and item 1 opens the gallery for any image type; any
                // other index does nothing.
                if (i != 0) {
                    if (i == 1) {
                        fragment.getContentLauncher.launch("image/*");
                    }
                } else if (ContextCompat.checkSelfPermission(fragment.requireContext(), "android.permission.CAMERA") != 0) {
                    fragment.requestPermissionLauncher.launch("android.permission.CAMERA");
                } else {
                    fragment.launchCamera();
                }
                return;
            }
            default: {
                JsResult result = (JsResult) this.target;
                // A null target is allowed, and then the click only closes the dialog.
                if (result != null) {
                    result.cancel();
                }
                return;
            }
        }
    }
}
