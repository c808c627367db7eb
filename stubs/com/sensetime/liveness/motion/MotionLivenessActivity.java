// Stand-in for SenseTime's com.sensetime.liveness.motion.MotionLivenessActivity (liveness-detection
// SDK with native code, not served by Maven Central): reports a passed check to its caller at once,
// with RESULT_OK and no data.
package com.sensetime.liveness.motion;

import android.app.Activity;
import android.os.Bundle;

public class MotionLivenessActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
