/*
 * One handler per launcher of the accounts page, chosen by kind: kind 0 reads the result as a Uri,
 * and any other kind reads it as a Boolean permission grant. Every path answers and clears the
 * pending upload callback except a granted permission. In that case launchCamera takes over and
 * the callback stays pending for the camera's result.
 */
package result;

import android.net.Uri;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;

import tw.com.alvato.hishipping.ui.accounts.AccountsFragment;

/**
 * Results for the accounts page's file chooser: kind 0 the gallery's Uri (null when nothing was
 * picked), kind 1 the camera permission (granted opens the camera, refused answers Uri.EMPTY).
 */
public final class ActivityResultHandler implements ActivityResultCallback {
    public final AccountsFragment fragment;
    public final int kind;

    public ActivityResultHandler(AccountsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onActivityResult(Object result) {
        if (kind == 0) {
            if (fragment.uploadCallback != null) {
                Uri uri = (Uri) result;
                fragment.uploadCallback.onReceiveValue(uri != null ? new Uri[]{uri} : null);
                fragment.uploadCallback = null;
            }
            return;
        }
        // Unlike kind 0, this path does not check for a pending upload callback first: a grant
        // opens the camera even when no chooser is waiting.
        if ((Boolean) result) {
            // The chooser stays pending until the camera returns.
            fragment.launchCamera();
            return;
        }
        if (fragment.uploadCallback != null) {
            fragment.uploadCallback.onReceiveValue(new Uri[]{Uri.EMPTY});
            fragment.uploadCallback = null;
        }
        // The toast about the refused permission is shown whether or not a chooser was pending.
        Toast.makeText(fragment.requireContext(), "未同意權限！", Toast.LENGTH_SHORT).show();
    }
}
