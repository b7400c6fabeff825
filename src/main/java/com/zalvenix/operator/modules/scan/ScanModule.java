/*
 * Launches a ZXing barcode scanner from JavaScript and sends the first decoded result back to
 * JavaScript as a device event. JavaScript calls startScanning, which resets a one-shot flag and
 * starts ScanningActivity for a result. Because the constructor registers the module as an
 * activity listener, onActivityResult receives the scanner's reply. It then emits the decoded
 * content and the saved image path under on_scan_result.
 */
package com.zalvenix.operator.modules.scan;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.LinkedList;
import java.util.List;

public class ScanModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    /**
     * JavaScript must subscribe to this event name through the device event emitter to receive
     * results.
     */
    private final static String ON_SCAN_RESULT = "on_scan_result";

    /**
     * Decoding is limited to these four formats, which are passed to the integrator by name.
     */
    private final static List<String> ALLOWED_BARCODE_FORMATS = new LinkedList<>();
    static {
        ALLOWED_BARCODE_FORMATS.add(BarcodeFormat.QR_CODE.name());
        ALLOWED_BARCODE_FORMATS.add(BarcodeFormat.DATA_MATRIX.name());
        ALLOWED_BARCODE_FORMATS.add(BarcodeFormat.CODE_128.name());
        ALLOWED_BARCODE_FORMATS.add(BarcodeFormat.ITF.name());
    }

    /**
     * Keeps a scan session from emitting more than once; only startScanning sets it back to false.
     */
    private boolean scanResultAlreadyReceived = false;

    public ScanModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Without this registration, onActivityResult would never be called for the scanner's
        // reply.
        reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return ScanModule.class.getSimpleName();
    }

    @ReactMethod
    public void startScanning() {
        // reset flag
        scanResultAlreadyReceived = false;
        // scanner
        IntentIntegrator integrator = new IntentIntegrator(getCurrentActivity());
        integrator.setCaptureActivity(ScanningActivity.class);
        integrator.setOrientationLocked(false);
        integrator.setBeepEnabled(false);
        integrator.setPrompt("");
        // Makes the scanner save the barcode image, so getBarcodeImagePath has a path to report.
        integrator.setBarcodeImageEnabled(true);
        integrator.setDesiredBarcodeFormats(ALLOWED_BARCODE_FORMATS);
        // Uses IntentIntegrator.REQUEST_CODE so that parseActivityResult can recognise this reply
        // among other activity results.
        getCurrentActivity().startActivityForResult(integrator.createScanIntent(), IntentIntegrator.REQUEST_CODE);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        // parseActivityResult returns null for other request codes, and contents is null when the
        // user cancels, so nothing is emitted in those cases.
        if (result != null && result.getContents() != null && !scanResultAlreadyReceived) {
            scanResultAlreadyReceived = true;
            WritableMap data = Arguments.createMap();
            data.putString("content", result.getContents());
            data.putString("imageFilePath", result.getBarcodeImagePath());
            getReactApplicationContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(ON_SCAN_RESULT, data);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // nothing
    }
}
