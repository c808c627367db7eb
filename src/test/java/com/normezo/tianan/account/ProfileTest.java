/*
 * Tests the profile screen and the pages it opens. It saves a nickname and city, enforces the
 * order of edits, and sets the avatar from the camera or from the album followed by a crop. It
 * also opens the web pages for real-name checks and for the login agreements. profile leaves the
 * screen at rest after both of its profile loads, so typing is not overwritten. Other activities
 * are simulated by reading the Intent the screen started and handing it a result with
 * receiveResult. For the camera and the crop, the test first writes the image file the screen
 * expects to read.
 */
package com.normezo.tianan.account;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.normezo.tianan.BackendTest;
import com.normezo.tianan.R;
import com.normezo.tianan.api.H5Constant;
import com.normezo.tianan.ui.activity.AuthenticationActivity;
import com.normezo.tianan.ui.activity.LocationActivity;
import com.normezo.tianan.ui.activity.LoginActivity;
import com.normezo.tianan.ui.activity.UserInfoActivity;
import com.normezo.tianan.ui.activity.web.WebActivity;
import com.normezo.tianan.utils.OtherUtilsKt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import static com.normezo.tianan.account.Accounts.click;
import static com.normezo.tianan.account.Accounts.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The real-name page, the profile, the avatar and the agreements. */
public class ProfileTest extends BackendTest {

    /**
     * A number used only by this class.
     */
    private static final String PHONE = "13900000006";

    /**
     * The controller is first run only through postCreate, so the load started on create can be
     * awaited by itself. Clearing the phone label means the second wait can only pass once the
     * load started on resume has filled it again.
     */
    private static UserInfoActivity profile() {
        Accounts.loginOnDevice(PHONE);
        // the screen asks for the profile on create and again on resume: both answers are in
        // before the test types, so that neither overwrites what it typed
        ActivityController<UserInfoActivity> screen = Robolectric.buildActivity(UserInfoActivity.class).create().start().postCreate(null);
        TextView phone = screen.get().findViewById(R.id.tvUserPhone);
        waitUntil(() -> PHONE.equals(phone.getText().toString()));
        phone.setText("");
        screen.resume().visible();
        waitUntil(() -> PHONE.equals(phone.getText().toString()));
        return screen.get();
    }

    /**
     * Takes the next started Intent off the queue, checks that it opens WebActivity, and returns
     * the page address in urlH5.
     */
    private static String webUrl(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("urlH5");
    }

    @Test
    public void profileNicknameAndCitySaved() {
        UserInfoActivity a = profile();
        EditText nick = a.findViewById(R.id.etNickName);
        // With no nickname saved, the field shows the phone number.
        assertEquals(PHONE, nick.getText().toString());
        // tvRight turns on editing. profileChecks shows that Save and the city row only toast
        // before it is tapped.
        click(a, R.id.tvRight);
        nick.setText("小王");
        click(a, R.id.rlUserCity);
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), pick.getComponent().getClassName());
        // The city picker is started with locationTag 2. The test sees 0 only if the extra is
        // missing.
        assertEquals(2, pick.getIntExtra("locationTag", 0));
        // Acts as LocationActivity returning a city in its "location" extra.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("location", "杭州"));
        click(a, R.id.btnSave);
        waitUntil(() -> "保存成功".equals(toast()));

        // A freshly built screen loads the profile from the backend, so the city and nickname it
        // shows prove that Save stored them.
        UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TextView city = again.findViewById(R.id.tvUserCity);
        waitUntil(() -> "杭州".equals(city.getText().toString()));
        assertEquals("小王", ((EditText) again.findViewById(R.id.etNickName)).getText().toString());
    }

    @Test
    public void profileChecks() {
        UserInfoActivity a = profile();
        click(a, R.id.btnSave);
        assertEquals("请先点击编辑按钮", toast());
        click(a, R.id.rlUserCity);
        assertEquals("请先点击编辑按钮", toast());
        click(a, R.id.tvRight);
        ((EditText) a.findViewById(R.id.etNickName)).setText("");
        click(a, R.id.btnSave);
        assertEquals("请输入昵称", toast());
        ((EditText) a.findViewById(R.id.etNickName)).setText("小王");
        click(a, R.id.btnSave);
        assertEquals("请选择所在的城市", toast());
    }

    /** Taps the choice in the avatar dialog (camera granted) and gives the screen it starts. */
    private static Intent choiceInAvatarDialog(UserInfoActivity a, int choice) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(a, R.id.rlUser);
        // The avatar dialog is the last fragment added, and its choices are views in that
        // fragment's layout.
        List<Fragment> shown = a.getSupportFragmentManager().getFragments();
        shown.get(shown.size() - 1).getView().findViewById(choice).performClick();
        // peek leaves the Intent queued, and the get below removes it.
        waitUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    @Test
    public void avatarTakenWithTheCamera() throws Exception {
        UserInfoActivity a = profile();
        Intent camera = choiceInAvatarDialog(a, R.id.llCamera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera writes its photo to the avatar file it was given
        jpeg(OtherUtilsKt.getIma(a), 60);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        ImageView head = a.findViewById(R.id.ivUserHead);
        waitUntil(() -> head.getDrawable() != null);
    }

    @Test
    public void avatarPickedFromTheAlbumThenCropped() throws Exception {
        UserInfoActivity a = profile();
        Intent album = choiceInAvatarDialog(a, R.id.llPhoto);
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File picked = new File(a.getCacheDir(), "picked.jpg");
        jpeg(picked, 60);
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Right after the album result, the screen starts the crop for a result; no wait is
        // needed.
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // the crop app writes the square it cut (outputX by outputY) where it was told
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = a.getContentResolver().openOutputStream(output)) {
            // The crop output is a square whose side is the outputX extra, written through the
            // content resolver to the EXTRA_OUTPUT Uri.
            square(crop.getIntExtra("outputX", 0)).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
        ImageView head = a.findViewById(R.id.ivUserHead);
        // shown at half size, as the screen decodes it
        waitUntil(() -> ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 75);
    }

    /**
     * Writes a blank square bitmap of the given side as a JPEG at quality 90.
     */
    private static void jpeg(File file, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            square(size).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static Bitmap square(int size) {
        return Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void realNamePagesOpen() {
        // This screen starts the real-name page as soon as it is set up, then finishes itself.
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        assertEquals(H5Constant.USER_AUTH_URL, webUrl(auth));
        assertTrue(auth.isFinishing());

        UserInfoActivity a = profile();
        click(a, R.id.rlCertification);
        // From the profile, the certification row opens a page whose address ends in the identity
        // route.
        assertTrue(webUrl(a).endsWith("#/identity/authent"));
    }

    @Test
    public void agreementsOpenFromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The two links under the login agreement open separate web pages: the user agreement and
        // the privacy policy.
        click(login, R.id.pro_detail);
        assertTrue(webUrl(login).endsWith("#/appoint/agreement"));
        click(login, R.id.pro_detail_agren);
        assertTrue(webUrl(login).endsWith("#/appoint/privacy"));
    }
}
