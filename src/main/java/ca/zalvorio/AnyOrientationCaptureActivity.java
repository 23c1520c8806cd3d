/*
 * Barcode capture screen reusing CaptureActivity, adding no members of its own.
 */
package ca.zalvorio;

import com.journeyapps.barcodescanner.CaptureActivity;

public class AnyOrientationCaptureActivity extends CaptureActivity {
}
