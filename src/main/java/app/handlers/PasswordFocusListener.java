/*
 * Holds the LoginActivity and reads its passwordText and passwordLimitTips fields each time focus
 * changes.
 */
package app.handlers;

import android.view.View;
import android.widget.EditText;

import tw.com.alvato.hishipping.LoginActivity;

/** Shows the password hint when the password field loses focus while empty. */
public final class PasswordFocusListener implements View.OnFocusChangeListener {

    public final LoginActivity activity;

    public PasswordFocusListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        LoginActivity activity = this.activity;
        // This listener only ever shows the tips: gaining focus or leaving with text does nothing,
        // and it never hides them again.
        if (!hasFocus) {
            EditText passwordText = activity.passwordText;
            // A single space counts as text, so leaving " " keeps the tips as they were.
            if (passwordText.getText().toString().length() == 0) {
                View tips = activity.passwordLimitTips;
                tips.setVisibility(View.VISIBLE);
            }
        }
    }
}
