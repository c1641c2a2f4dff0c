/*
 * Cancel listener for the product page's image source dialog. A chooser that is still waiting gets
 * one answer, and the fragment's reference to it is cleared so later callbacks see nothing
 * pending.
 */
package callbacks;

import android.content.DialogInterface;
import android.net.Uri;

import tw.com.alvato.hishipping.ui.product.ProductFragment;

/** Answers the product page's pending file chooser with Uri.EMPTY when its dialog is cancelled. */
public final class ChooserCancelListener implements DialogInterface.OnCancelListener {
    public final ProductFragment fragment;

    public ChooserCancelListener(ProductFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        if (fragment.fileChooserCallback != null) {
            // A single Uri.EMPTY is delivered here, while a gallery pick that returns nothing
            // delivers null in ImageResultCallback.
            fragment.fileChooserCallback.onReceiveValue(new Uri[]{Uri.EMPTY});
            fragment.fileChooserCallback = null;
        }
    }
}
