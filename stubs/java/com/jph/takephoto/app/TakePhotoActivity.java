// Stand-in for the TakePhoto library (photo pick & crop): only its class name is used by the app.
package com.jph.takephoto.app;

import android.app.Activity;

/**
 * Empty here; the library's activity drives a TakePhoto itself.
 */
public class TakePhotoActivity extends Activity {
}
