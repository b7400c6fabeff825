package com.zalvenix.operator.modules.scan;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The capture screen ScanModule opens.
 */
public class ScanningActivity extends CaptureActivity {
}
