/*
 * Stand-in for the Android support library's FragmentActivity (support-v4 is not on Maven
 * Central): zxing-android-embedded's IntentIntegrator names it, so the JVM's verifier loads it.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
