/*
 * Only a zero constant and one abstract method.
 */
package app.notification;

import android.content.Intent;

/**
 * Stands in for the private members of firebase-messaging's EnhancedIntentService that its merged
 * OnCompleteListener in NotificationActionCallback uses: q (a constant it reads), a() = finishTask.
 */
public abstract class EnhancedIntentService {
    public static final int q = 0;

    public abstract void a(Intent intent);
}
