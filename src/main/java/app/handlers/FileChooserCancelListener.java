/*
 * When a chooser dialog is cancelled, sends the waiting upload callback a one-element array
 * holding Uri.EMPTY and then clears it. Kind 0 answers WebFragment.filePathCallback, and every
 * other kind answers StoreFragment.uploadCallback.
 */
package app.handlers;

import android.content.DialogInterface;
import android.net.Uri;
import android.webkit.ValueCallback;

import tw.com.alvato.hishipping.WebFragment;
import tw.com.alvato.hishipping.ui.BaseFragment;
import tw.com.alvato.hishipping.ui.store.StoreFragment;

/** Answers a pending file chooser with an empty result when its dialog is cancelled. */
public final class FileChooserCancelListener implements DialogInterface.OnCancelListener {
    public final int kind;

    public final BaseFragment fragment;

    public FileChooserCancelListener(BaseFragment fragment, int i) {
        this.kind = i;
        this.fragment = fragment;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        switch (this.kind) {
            case 0: {
                WebFragment fragment = (WebFragment) this.fragment;
                ValueCallback callback = fragment.filePathCallback;
                // A null callback means the request was already answered, so a cancel does nothing
                // then.
                if (callback != null) {
                    callback.onReceiveValue(new Uri[]{Uri.EMPTY});
                    fragment.filePathCallback = null;
                }
                return;
            }
            default: {
                StoreFragment fragment = (StoreFragment) this.fragment;
                ValueCallback callback = fragment.uploadCallback;
                if (callback != null) {
                    // The callback is answered before it is cleared; clearing it keeps a later
                    // result from reaching the same callback again.
                    callback.onReceiveValue(new Uri[]{Uri.EMPTY});
                    fragment.uploadCallback = null;
                }
                return;
            }
        }
    }
}
