/*
 * Scanner screen that reuses the library's CaptureActivity without any changes.
 */
package com.lanvivo.pimember.dashboard;

import com.journeyapps.barcodescanner.CaptureActivity;

public class CaptureActivityPortrait extends CaptureActivity {
}
