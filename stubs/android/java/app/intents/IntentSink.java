package app.intents;

import android.content.Intent;

/** Stands in for firebase-messaging's EnhancedIntentService.handleIntent as the merged library code calls it. */
public interface IntentSink {
    void handleIntent(Intent intent);
}
