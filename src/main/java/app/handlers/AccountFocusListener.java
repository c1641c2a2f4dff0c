package app.handlers;

import android.view.View;
import android.widget.EditText;

import tw.com.alvato.hishipping.LoginActivity;

/** Shows the phone-number hint when the account field loses focus while empty. */
public final class AccountFocusListener implements View.OnFocusChangeListener {

    public final LoginActivity activity;

    public AccountFocusListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        LoginActivity activity = this.activity;
        // The check runs only when the field loses focus.
        if (!hasFocus) {
            EditText accountText = activity.accountText;
            // Only an empty field shows the hint. This listener never hides it again once text is
            // entered.
            if (accountText.getText().toString().length() == 0) {
                View tips = activity.cellPhoneTips;
                tips.setVisibility(View.VISIBLE);
            }
        }
    }
}
