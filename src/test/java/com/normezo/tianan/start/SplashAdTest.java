/*
 * Checks the splash ad screen, AdActivity, once an ad image and its data are cached. A tap on the
 * image opens the ad's web page and stops the countdown. Without a tap, the countdown ends in
 * MainActivity. The skip button goes to the guide when the stored versionCode is older than the
 * current one. The @Before step runs MainActivity once so the image file and the ad keys exist,
 * then clears its started activities. The FileImageDecoder shadow lets the cached file be decoded
 * on newer SDKs.
 */
package com.normezo.tianan.start;

import android.content.Intent;
import android.graphics.ImageDecoder;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.normezo.tianan.BackendTest;
import com.normezo.tianan.MainActivity;
import com.normezo.tianan.R;
import com.normezo.tianan.ui.activity.AdActivity;
import com.normezo.tianan.ui.activity.GuidePageActivity;
import com.normezo.tianan.ui.activity.web.WebActivity;
import com.normezo.tianan.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cached splash ad, its countdown, skip and tap. */
@Config(shadows = SplashAdTest.FileImageDecoder.class)
public class SplashAdTest extends BackendTest {

    /**
     * Robolectric's ImageDecoder shadow (legacy graphics) lacks the form that SDK 35 uses to decode
     * a picture from a file, as ImageView.setImageURI does; this reads the file as a stream.
     */
    @Implements(value = ImageDecoder.class, minSdk = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    public static class FileImageDecoder extends ShadowImageDecoder {
        /**
         * Opens a stream on the descriptor and hands it to the stream form of nCreate with a 16 *
         * 1024 = 16384 byte buffer; length is not used, and reading starts at the descriptor's
         * current position.
         */
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) throws IOException {
            return nCreate(new FileInputStream(fd), new byte[16 * 1024], preferAnimation, src);
        }
    }

    @Before
    public void adFetchedAndConsent() {
        SpUtils sp = SpUtils.getInstance();
        // xieyi true records consent, as this method's name says; versionCode "1.0" marks the
        // current version as already seen, so the countdown in the first test leads to main.
        sp.putBoolean("xieyi", true);
        sp.putString("versionCode", "1.0");
        // the main screen of an earlier run fetched the ad from the stand-in
        Robolectric.buildActivity(MainActivity.class).setup();
        File cached = new File(RuntimeEnvironment.getApplication().getFilesDir(), "release.png");
        // AdActivity needs both the cached file and adTitle before it can show the ad.
        waitUntil(() -> cached.length() > 0 && sp.getString("adTitle") != null);
        // Drops the starts made by MainActivity so the tests see only what AdActivity starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private static AdActivity adShowing() {
        AdActivity activity = Robolectric.buildActivity(AdActivity.class).setup().get();
        Button skip = activity.findViewById(R.id.btnJump);
        // The skip button becomes visible only once the ad is showing, so this waits for it.
        waitUntil(() -> skip.getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void tapOnTheAdOpensItsPageWithItsTitle() {
        AdActivity activity = adShowing();
        activity.findViewById(R.id.ivAD).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://h5.insurer.example/tacapp/#/others/activeList", page.getStringExtra("urlH5"));
        assertEquals("夏日出行季", page.getStringExtra("outurltitle"));
        assertEquals("ad", page.getStringExtra("from"));
        // The countdown was stopped: the ad page stays in front.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void countdownGoesToMainAndSkipGoesToTheGuideOnANewVersion() {
        AdActivity first = adShowing();
        assertTrue(((Button) first.findViewById(R.id.btnJump)).getText().toString().startsWith("跳过"));
        // Four seconds of main-looper time runs the countdown to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        // An older stored version makes the skip lead to the guide, after which the current
        // version "1.0" is stored.
        SpUtils.getInstance().putString("versionCode", "0.9");
        AdActivity second = adShowing();
        second.findViewById(R.id.btnJump).performClick();
        assertEquals(GuidePageActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1.0", SpUtils.getInstance().getString("versionCode"));
        // the countdown ended with the skip: nothing else is started when it would have run out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(second).getNextStartedActivity());
    }
}
