/*
 * Walks the app from its launcher activity through each activity it starts, polling the main
 * looper for a fixed time. Each poll looks for a newly started activity, switches to it, and
 * compares a text snapshot of the current screen with the previous one. Only a change prints the
 * snapshot and saves a numbered PNG. describe and collect build the snapshot from visible
 * TextViews and any dialog that is showing, and save draws the same screen and dialog into a
 * bitmap.
 */
package com.normezo.tianan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.normezo.tianan.api.UrlConstant;
import com.normezo.tianan.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): Robolectric stands for the Android host. It starts the backend
 * stand-in, launches the manifest's launcher intent, lets the app run its own flow and prints what
 * each screen shows; a PNG of each screen goes to target/screens where the native graphics draw it.
 * Not a test: surefire runs it only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String base = BackendServer.start();
        UrlConstant.INSTANCE.setBASE_URL(base);
        UrlConstant.INSTANCE.setBASE_URL_IMG(base.substring(0, base.indexOf('/', "http://".length()) + 1));
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        System.out.println("launcher intent: " + launcher);
        List<Activity> screens = new ArrayList<>();
        Activity current = launch(launcher);
        screens.add(current);
        String last = "";
        // The run length in seconds comes from the start.seconds system property, and is 20 when
        // it is unset.
        long end = System.currentTimeMillis() + Long.getLong("start.seconds", 20) * 1000;
        int shot = 0;
        while (System.currentTimeMillis() < end) {
            // idleFor runs the main looper over 500 ms of simulated time; the real sleep gives
            // network threads time to deliver their answers.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            Thread.sleep(100);
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                // Starts made through the application context are recorded on the application, not
                // on the activity.
                next = shadowOf(RuntimeEnvironment.getApplication())
                        .getNextStartedActivity();
            }
            // Intents without a component are not launched, and only the newest activity is
            // described from then on.
            if (next != null && next.getComponent() != null) {
                current = launch(next);
                screens.add(current);
            }
            String shown = describe(current);
            // Printing and saving happen only when the text changes, so shot numbers count
            // distinct screens shown.
            if (!shown.equals(last)) {
                System.out.println(shown);
                save(current, shot++);
                last = shown;
            }
        }
        BackendServer.stop();
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views exist for
        // describe and save.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("=== screen " + activity.getClass().getSimpleName()
                + (activity.isFinishing() ? " (finishing)" : "") + "\n");
        // A LinkedHashSet keeps texts in first-seen order and lists a text that is repeated on the
        // screen only once.
        Set<String> texts = new LinkedHashSet<>();
        collect(activity.getWindow().getDecorView(), texts);
        out.append("  ").append(String.join(" | ", texts)).append("\n");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            Set<String> dialogTexts = new LinkedHashSet<>();
            collect(dialog.getWindow().getDecorView(), dialogTexts);
            out.append("  dialog: ").append(String.join(" | ", dialogTexts)).append("\n");
        }
        return out.toString();
    }

    private static void collect(View view, Set<String> texts) {
        // A view that is not visible hides its whole subtree; blank texts are skipped and the
        // others are trimmed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    private static void save(Activity activity, int index) {
        try {
            View root = activity.getWindow().getDecorView();
            // A window with no width has not been laid out yet and gets no PNG.
            if (root.getWidth() == 0) return;
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View top = dialog.getWindow().getDecorView();
                // The dialog is drawn centred over the screen: a 480x800 screen and a 400x200
                // dialog give an offset of (40, 300).
                canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
                top.draw(canvas);
            }
            File dir = new File("target/screens");
            dir.mkdirs();
            File file = new File(dir, index + "-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Throwable drawingFailed) {
            System.out.println("  (no PNG: " + drawingFailed + ")");
        }
    }
}
