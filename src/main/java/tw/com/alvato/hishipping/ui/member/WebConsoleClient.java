package tw.com.alvato.hishipping.ui.member;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import java.util.Objects;

public final class WebConsoleClient extends WebChromeClient {
    /**
     * Obtain the standard output from the webview.
     *
     * @param consoleMessage The desired message to be displayed.
     * @return true if the message has been displayed, false otherwise.
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // A null message throws here instead of being logged.
        Objects.requireNonNull(consoleMessage);
        Log.d("FamilyStore", consoleMessage.message());
        // Returning the base result keeps the framework's default console handling.
        return super.onConsoleMessage(consoleMessage);
    }
}
