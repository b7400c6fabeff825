/*
 * Stand-in for the phone's camera, as the capture screen sees it (part of the host stand-in, see
 * Host): opens the capture screen MainActivity starts for a result, feeds its camera NV21 frames of
 * a QR code, and hands the screen's result back to MainActivity as Android would.
 */
package com.zalvenix.operator.host;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.camera.CameraManager;
import com.zalvenix.operator.MainActivity;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

final class CameraDevice {

    private static final long WAIT_MILLIS = 10000;

    private final MainActivity activity;
    private ShadowActivity.IntentForResult request;
    private ActivityController<?> capture;

    CameraDevice(MainActivity activity) {
        this.activity = activity;
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers one back-facing camera at id 0, so the capture screen has a camera to open.
        ShadowCamera.addCameraInfo(0, info);
    }

    /** Opens the screen MainActivity asked for, once its camera preview runs. */
    void openRequested() throws Exception {
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        if (next == null) {
            return;
        }
        request = next;
        Class<?> screen = Class.forName(next.intent.getComponent().getClassName());
        capture = Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class), next.intent).setup();
        BarcodeView barcodeView = barcodeView();
        await(() -> ReflectionHelpers.getField(barcodeView, "surfaceRect") != null);
        Rect surfaceRect = ReflectionHelpers.getField(barcodeView, "surfaceRect");
        // Robolectric's SurfaceView makes no surface: the holder's callbacks are called here
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(findSurfaceView(barcodeView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, surfaceRect.width(), surfaceRect.height());
        }
        await(barcodeView::isPreviewActive);
    }

    /** The camera sees a QR code of text until the screen returns. */
    void see(String text) throws Exception {
        if (capture == null) {
            throw new IllegalStateException("no capture screen is open");
        }
        CameraManager cameraManager = ReflectionHelpers.callInstanceMethod(barcodeView().getCameraInstance(), "getCameraManager");
        int w = cameraManager.getNaturalPreviewSize().width;
        int h = cameraManager.getNaturalPreviewSize().height;
        byte[] nv21 = new byte[w * h * 3 / 2];
        Arrays.fill(nv21, 0, w * h, (byte) 0xFF);
        Arrays.fill(nv21, w * h, nv21.length, (byte) 0x80);
        int side = Math.min(w, h) / 2;
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        int x0 = (w - side) / 2, y0 = (h - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (qr.get(x, y)) {
                    nv21[(y0 + y) * w + x0 + x] = 0;
                }
            }
        }
        // the decoder asks for one frame at a time: feed it until the screen finishes
        ShadowCamera shadowCamera = shadowOf(cameraManager.getCamera());
        await(() -> {
            // A real camera keeps sending preview frames by itself. Here each frame is sent by
            // hand, always the same image, with the main looper idled between frames.
            shadowCamera.invokePreviewCallback(nv21);
            return capture.get().isFinishing();
        });
        close();
    }

    void back() {
        if (capture == null) {
            throw new IllegalStateException("no capture screen is open");
        }
        capture.get().onBackPressed();
        close();
    }

    /** Hands the finished screen's result to MainActivity and closes the screen. */
    private void close() {
        ShadowActivity screen = shadowOf(capture.get());
        // Android delivers this result to MainActivity by itself once the screen finishes, but
        // under Robolectric nothing does, so it is handed over here. Robolectric matches it to the
        // request by the request's intent.
        shadowOf(activity).receiveResult(request.intent, screen.getResultCode(), screen.getResultIntent());
        capture.pause().stop().destroy();
        capture = null;
    }

    private BarcodeView barcodeView() {
        com.journeyapps.barcodescanner.DecoratedBarcodeView scanner =
                capture.get().findViewById(com.google.zxing.client.android.R.id.zxing_barcode_scanner);
        return scanner.getBarcodeView();
    }

    private static SurfaceView findSurfaceView(View v) {
        if (v instanceof SurfaceView) {
            return (SurfaceView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                SurfaceView s = findSurfaceView(((ViewGroup) v).getChildAt(i));
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + WAIT_MILLIS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("the capture screen did not answer");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
