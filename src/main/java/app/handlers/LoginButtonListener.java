/*
 * Handles three clicks on the login screen: kind 0 moves focus to the account field and shows the
 * keyboard, kind 1 opens the plan page through an ACTION_VIEW intent, and every other kind acts as
 * the back button.
 */
package app.handlers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import tw.com.alvato.hishipping.LoginActivity;

/** Click listener of the login screen; {@code kind} selects the action. */
public final class LoginButtonListener implements View.OnClickListener {
    public final int kind;

    public final LoginActivity activity;

    public LoginButtonListener(LoginActivity loginActivity, int i) {
        this.kind = i;
        this.activity = loginActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                LoginActivity activity = this.activity;
                // Focus is requested first so the soft keyboard attaches to the account field.
                activity.accountText.requestFocus();
                InputMethodManager imm = activity.inputMethodManager;
                imm.showSoftInput(activity.accountText, InputMethodManager.SHOW_IMPLICIT);
                return;
            }
            case 1: {
                // startActivity throws ActivityNotFoundException if no installed app can view the
                // page.
                this.activity.startActivity(new Intent("android.intent.action.VIEW",
                        Uri.parse("https://www.shop.example/index.php?action=plan")));
                return;
            }
            default: {
                this.activity.onBackPressed();
                return;
            }
        }
    }
}
