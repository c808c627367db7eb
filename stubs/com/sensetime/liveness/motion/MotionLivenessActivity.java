// Stand-in for SenseTime's com.sensetime.liveness.motion.MotionLivenessActivity (liveness-detection
// SDK with native code, not served by Maven Central): reports a passed check to its caller at once,
// with RESULT_OK and the path of the face picture it took (faceImg.jpg in external storage) in the
// extra "fileContent".
package com.sensetime.liveness.motion;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MotionLivenessActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File face = new File(Environment.getExternalStorageDirectory(), "faceImg.jpg");
        try (FileOutputStream out = new FileOutputStream(face)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK, new Intent().putExtra("fileContent", face.getPath()));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
