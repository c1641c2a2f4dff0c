/*
 * Dialog cancel listener for the accounts page. It casts its untyped target to AccountsFragment
 * and, when that fragment's upload callback is still pending, answers it and clears it so the
 * chooser is not answered twice.
 */
package chooser;

import android.content.DialogInterface;
import android.net.Uri;

import tw.com.alvato.hishipping.ui.accounts.AccountsFragment;

/** Answers the accounts page's pending file chooser with Uri.EMPTY when its dialog is cancelled (kind 2). */
public final class ChooserCancelListener implements DialogInterface.OnCancelListener {
    public final Object target;
    public final int kind;

    public ChooserCancelListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // The cast does not depend on kind: a target of any other type throws ClassCastException
        // when the dialog is cancelled.
        AccountsFragment fragment = (AccountsFragment) this.target;
        if (fragment.uploadCallback != null) {
            fragment.uploadCallback.onReceiveValue(new Uri[]{Uri.EMPTY});
            fragment.uploadCallback = null;
        }
    }
}
