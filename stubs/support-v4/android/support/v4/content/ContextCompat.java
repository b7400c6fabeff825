/*
 * Stand-in for the Android support library's ContextCompat (support-v4 is not on Maven Central):
 * the one call zxing-android-embedded makes.
 */
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
