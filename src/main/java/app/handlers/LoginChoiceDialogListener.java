/*
 * Serves two dialogs. On the login screen the tapped row picks a saved account and passes it to
 * uploadPushToken; on the home screen any button opens the store listing for the package name held
 * in extra.
 */
package app.handlers;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import tw.com.alvato.hishipping.LoginActivity;
import tw.com.alvato.hishipping.LoginItemData;
import tw.com.alvato.hishipping.ui.home.HomeFragment;

/** Kind 0 logs in with the chosen saved account; other kinds open the app's store page. */
public final class LoginChoiceDialogListener implements DialogInterface.OnClickListener {
    public final int kind;

    public final Object target;

    public final Object extra;

    public LoginChoiceDialogListener(Object obj, Object obj2, int i) {
        this.kind = i;
        this.target = obj;
        this.extra = obj2;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0: {
                LoginActivity activity = (LoginActivity) this.target;
                ArrayList loginData = (ArrayList) this.extra;
                // i must be a valid index into loginData, so the list has to match the dialog's
                // rows one for one; an index out of range throws.
                Object item = loginData.get(i);
                activity.uploadPushToken((LoginItemData) item);
                return;
            }
            default: {
                Fragment fragment = (HomeFragment) this.target;
                String packageName = (String) this.extra;
                // The package name is appended without escaping to a market details query.
                Uri uri = Uri.parse("market://details?id=" + packageName);
                // Throws ActivityNotFoundException when no app handles the market scheme.
                fragment.startActivity(new Intent("android.intent.action.VIEW", uri));
                return;
            }
        }
    }
}
