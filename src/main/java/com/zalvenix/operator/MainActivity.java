/*
 * Hosts the React Native component named "Root" and routes activity results by request code:
 * results with the ZXing IntentIntegrator code go to the React instance manager, so React-side
 * listeners get the QR scan outcome, and all other codes fall through to the default handling.
 */
package com.zalvenix.operator;

import android.content.Intent;

import com.facebook.react.ReactActivity;
import com.google.zxing.integration.android.IntentIntegrator;

public class MainActivity extends ReactActivity {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
          case IntentIntegrator.REQUEST_CODE: {// QR Code
            getReactInstanceManager().onActivityResult(this, requestCode, resultCode, data);
            return;
          }
          default: {
            super.onActivityResult(requestCode, resultCode, data);
            return;
          }
        }
    }

  @Override
  protected String getMainComponentName() {
    return "Root";
  }

   public enum ActivityForResultRequestCode {
    SCANNING(101);

    public final int code;

    ActivityForResultRequestCode(int code)
    {
      this.code = code;
    }
  }
}
