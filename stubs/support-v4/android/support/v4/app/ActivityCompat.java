/*
 * Stand-in for the Android support library's ActivityCompat (support-v4 is not on Maven Central):
 * the one call zxing-android-embedded makes.
 */
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
