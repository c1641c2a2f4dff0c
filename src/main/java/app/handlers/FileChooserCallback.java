/*
 * Delivers the outcome of the web page's file request back to WebFragment: the gallery result
 * arrives as an Intent and the camera result as a Boolean. Either way the answer goes to
 * fragment.filePathCallback, which is then set to null so the same callback is not answered a
 * second time.
 */
package app.handlers;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.activity.result.ActivityResultCallback;

import java.util.Objects;

import tw.com.alvato.hishipping.WebFragment;

/**
 * Activity result callback of {@link WebFragment}: kind 0 delivers a chosen file,
 * any other kind delivers the picture taken with the camera.
 */
public final class FileChooserCallback implements ActivityResultCallback {
    public final int kind;

    public final WebFragment fragment;

    public FileChooserCallback(WebFragment webFragment, int i) {
        this.kind = i;
        this.fragment = webFragment;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        switch (this.kind) {
            case 0: {
                WebFragment fragment = this.fragment;
                Intent intent = (Intent) obj;
                ValueCallback callback = fragment.filePathCallback;
                if (callback != null) {
                    // Result code -1 (Activity.RESULT_OK) is always passed, so the URIs are read
                    // from the intent alone.
                    callback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(-1, intent));
                    fragment.filePathCallback = null;
                }
                return;
            }
            default: {
                WebFragment fragment = this.fragment;
                Boolean success = (Boolean) obj;
                // On success the picture is taken from the fragment's temp file; on failure an
                // array holding Uri.EMPTY is sent instead of null.
                if (success) {
                    if (fragment.filePathCallback == null) {
                        // No request is pending, so there is nothing to answer or clear.
                        return;
                    }
                    Uri uri = Uri.fromFile(fragment.getTempFile());
                    ValueCallback callback = fragment.filePathCallback;
                    Objects.requireNonNull(callback);
                    callback.onReceiveValue(new Uri[]{uri});
                } else {
                    ValueCallback callback = fragment.filePathCallback;
                    if (callback == null) {
                        return;
                    }
                    callback.onReceiveValue(new Uri[]{Uri.EMPTY});
                }
                fragment.filePathCallback = null;
                return;
            }
        }
    }
}
