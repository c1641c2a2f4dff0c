package w2;

import android.os.Build;

/** Stands in for play-services-basement's PlatformVersion under its R8 name: a() = isAtLeastO. */
public final class f_2 {
    private f_2() {
    }

    public static boolean a() {
        return Build.VERSION.SDK_INT >= 26;
    }
}
