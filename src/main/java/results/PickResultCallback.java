/*
 * Activity result callback shared by the store page's gallery and camera launchers, told apart by
 * kind. It reads the result as a Uri for kind 0 and as a Boolean for any other kind. It clears
 * uploadCallback after answering it.
 */
package results;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import tw.com.alvato.hishipping.ui.store.StoreFragment;

/**
 * Delivers a picked image to the store page's file chooser: kind 0 the gallery's Uri (null when
 * nothing was picked), kind 1 the camera's result (the captured file, or Uri.EMPTY on failure).
 */
public final class PickResultCallback implements ActivityResultCallback {
    public final StoreFragment fragment;
    public final int kind;

    public PickResultCallback(StoreFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onActivityResult(Object result) {
        // A result that arrives with no chooser pending is dropped, so a chooser that was already
        // answered, for example by a cancel, is not answered again.
        if (fragment.uploadCallback == null) {
            return;
        }
        if (kind == 0) {
            Uri uri = (Uri) result;
            fragment.uploadCallback.onReceiveValue(uri != null ? new Uri[]{uri} : null);
        } else if ((Boolean) result) {
            // A successful capture is reported as a file Uri of the fragment's temp file, so the
            // camera must have written to that file.
            fragment.uploadCallback.onReceiveValue(new Uri[]{Uri.fromFile(fragment.getTempFile())});
        } else {
            fragment.uploadCallback.onReceiveValue(new Uri[]{Uri.EMPTY});
        }
        // Each chooser is answered once.
        fragment.uploadCallback = null;
    }
}
