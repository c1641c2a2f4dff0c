/*
 * Activity result callback for the product page's launchers, one instance per launcher. kind
 * decides how the untyped result is read: as a Uri for kind 0, as a Boolean for any other kind.
 * After one answer the pending chooser is cleared.
 */
package callbacks;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import tw.com.alvato.hishipping.ui.product.ProductFragment;

/**
 * Delivers a picked image to the product page's file chooser: kind 0 the gallery's Uri (null when
 * nothing was picked), kind 1 the camera's result (the captured file, or Uri.EMPTY on failure).
 */
public final class ImageResultCallback implements ActivityResultCallback {
    public final ProductFragment fragment;
    public final int kind;

    public ImageResultCallback(ProductFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onActivityResult(Object result) {
        // With no pending chooser, for example after the dialog was cancelled, the result is
        // dropped and nothing is delivered.
        if (fragment.fileChooserCallback == null) {
            return;
        }
        if (kind == 0) {
            Uri uri = (Uri) result;
            fragment.fileChooserCallback.onReceiveValue(uri != null ? new Uri[]{uri} : null);
        } else if ((Boolean) result) {
            fragment.fileChooserCallback.onReceiveValue(new Uri[]{Uri.fromFile(fragment.getTempFile())});
        } else {
            fragment.fileChooserCallback.onReceiveValue(new Uri[]{Uri.EMPTY});
        }
        // Each chooser is answered once.
        fragment.fileChooserCallback = null;
    }
}
