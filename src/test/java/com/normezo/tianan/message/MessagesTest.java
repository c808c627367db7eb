/*
 * Robolectric tests for the app's messages: the unread badge on the home screen, the message list
 * and detail screens, the notification prompt, the message centre page and push broadcasts. Every
 * test that logs in uses its own phone number. The badge, list and row-colour helpers read views
 * on the screens that the tests start. Server answers arrive asynchronously, so every check on
 * data from the server polls with waitUntil rather than asserting once.
 */
package com.normezo.tianan.message;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.normezo.tianan.BackendTest;
import com.normezo.tianan.MainActivity;
import com.normezo.tianan.R;
import com.normezo.tianan.ui.activity.MineNewsActivity;
import com.normezo.tianan.ui.activity.MineNewsContentActivity;
import com.normezo.tianan.ui.activity.SettingActivity;
import com.normezo.tianan.ui.activity.web.WebActivity;
import com.normezo.tianan.utils.AppUtils;
import com.normezo.tianan.utils.SpUtils;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import static com.normezo.tianan.home.HomeScreen.count;
import static com.normezo.tianan.home.HomeScreen.home;
import static com.normezo.tianan.home.HomeScreen.dialogView;
import static com.normezo.tianan.home.HomeScreen.launchMain;
import static com.normezo.tianan.home.HomeScreen.logIn;
import static com.normezo.tianan.home.HomeScreen.nextStarted;
import static com.normezo.tianan.home.HomeScreen.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages and push against the backend stand-in. */
public class MessagesTest extends BackendTest {

    /**
     * Looks up the unread-count view inside the home screen of the given main activity.
     */
    private static TextView badge(MainActivity main) {
        return home(main).findViewById(R.id.tvMsgCount);
    }

    /**
     * Returns true only when the badge is visible and its text is exactly count. For example, a
     * GONE badge that still holds "3" gives false. The view is read again on each call, so this
     * works as a waitUntil condition.
     */
    private static boolean badgeShows(MainActivity main, String count) {
        return badge(main).getVisibility() == View.VISIBLE && badge(main).getText().toString().equals(count);
    }

    private static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Taps the message entry, checks that the started intent targets the list screen, and builds
     * that screen from the same intent. It then waits until the HomeScreen count helper reports 3
     * for the list. The controller is returned rather than the activity so that callers can drive
     * the lifecycle, as the read test does to reload.
     */
    private static ActivityController<MineNewsActivity> messageList(MainActivity main) {
        home(main).findViewById(R.id.viewMsg).performClick();
        Intent open = nextStarted(main);
        assertEquals(MineNewsActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<MineNewsActivity> list = Robolectric.buildActivity(MineNewsActivity.class, open).setup();
        waitUntil(() -> count(list.get().getWindow().getDecorView(), R.id.rvMyNews) == 3);
        return list;
    }

    /**
     * findViewHolderForAdapterPosition gives null until that row is laid out and bound, so the
     * method waits for a holder before it reads the title's current text colour.
     */
    private static int titleColor(MineNewsActivity list, int row) {
        RecyclerView rows = list.findViewById(R.id.rvMyNews);
        waitUntil(() -> rows.findViewHolderForAdapterPosition(row) != null);
        return ((TextView) rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.itemTitle)).getCurrentTextColor();
    }

    @Test
    public void badgeCountsUnreadAfterLoginAndHidesOnLogout() {
        MainActivity main = launchMain();
        // Before anyone logs in, the badge is hidden.
        assertEquals(View.GONE, badge(main).getVisibility());
        logIn("13800000065");
        waitUntil(() -> badgeShows(main, "3"));

        // Logs out the way a user does: the logout control on a fresh settings screen, then the
        // confirm button of its dialog.
        SettingActivity settings = launch(SettingActivity.class, new Intent());
        settings.findViewById(R.id.tvOut).performClick();
        dialogView(settings, R.id.tvConfirm).performClick();
        // Runs the work that the confirm click queued on the main looper before the badge and the
        // stored login state are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, badge(main).getVisibility());
        assertFalse(SpUtils.getInstance().getBoolean("userState", false));
    }

    @Test
    public void messageListMarksUnreadRows() {
        logIn("13800000066");
        MineNewsActivity list = messageList(launchMain()).get();
        // Each of the three rows starts in the darker title colour. After a message is read its
        // row turns to #B3B3B3, as the next test checks.
        for (int i = 0; i < 3; i++) {
            assertEquals(Color.parseColor("#333333"), titleColor(list, i));
        }
        RecyclerView rows = list.findViewById(R.id.rvMyNews);
        assertEquals("积分规则调整", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.itemTitle)).getText().toString());
    }

    @Test
    public void readingAMessageShowsItAndTheServerCountsItRead() {
        logIn("13800000067");
        MainActivity main = launchMain();
        waitUntil(() -> badgeShows(main, "3"));
        ActivityController<MineNewsActivity> listScreen = messageList(main);
        MineNewsActivity list = listScreen.get();
        // Tapping the first row starts the detail screen and passes the message id "3" as the
        // msgId extra.
        tapRow(list.getWindow().getDecorView(), R.id.rvMyNews, 0);
        Intent open = nextStarted(list);
        assertEquals("3", open.getStringExtra("msgId"));
        MineNewsContentActivity content = launch(MineNewsContentActivity.class, open);
        waitUntil(() -> ((TextView) content.findViewById(R.id.tvMsgTitle)).getText().toString().equals("积分规则调整"));
        assertEquals("每日签到可得10积分，积分可在积分商城兑换礼品。",
                ((TextView) content.findViewById(R.id.tvContent)).getText().toString());
        // Opening the detail makes the home badge drop from 3 to 2, so the read state reaches the
        // server and comes back in the count.
        waitUntil(() -> badgeShows(main, "2"));
        // Takes the list through stop and restart so that it reloads. Only row 0 should then show
        // the read colour, while row 1 keeps the unread colour.
        listScreen.pause().stop().restart().start().resume();
        waitUntil(() -> titleColor(list, 0) == Color.parseColor("#B3B3B3"));
        assertEquals(Color.parseColor("#333333"), titleColor(list, 1));
    }

    @Test
    public void notificationDialogShowsOnceAndTheBannerWhileNotificationsAreOff() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are reported as disabled, so opening the list should bring up the prompt
        // dialog and the banner.
        shadowOf(nm).setNotificationsEnabled(false);
        // Makes Robolectric check that started activities resolve, so the permission screen
        // started at the end must be declared.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        logIn("13800000068");
        MineNewsActivity list = messageList(launchMain()).get();
        assertEquals("开启通知第一时间获取最新消息", ((TextView) dialogView(list, R.id.tvTitle)).getText().toString());
        // Cancelling the dialog stores isShowNotice as false. The read uses true as its default,
        // so false can only come from a stored value. The banner stays visible.
        dialogView(list, R.id.tvCancer).performClick();
        assertFalse(SpUtils.getInstance().getBoolean("isShowNotice", true));
        assertEquals(View.VISIBLE, list.findViewById(R.id.llNotification).getVisibility());
        list.findViewById(R.id.btnOpen).performClick();
        assertEquals(PermissionActivity.class.getName(), nextStarted(list).getComponent().getClassName());

        // With notifications enabled again, a freshly created list hides the banner.
        shadowOf(nm).setNotificationsEnabled(true);
        MineNewsActivity again = launch(MineNewsActivity.class, new Intent());
        assertEquals(View.GONE, again.findViewById(R.id.llNotification).getVisibility());
    }

    @Test
    public void messageCentreOpensAndTheBadgeRefreshesOnReturn() throws Exception {
        logIn("13800000069");
        // The controller is kept so the test can pause and resume the main screen later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitUntil(() -> badgeShows(main, "3"));
        // The message icon starts the web screen with the message-centre page in urlH5. By the
        // time that screen is launched, AppUtils.isMsg is true.
        home(main).findViewById(R.id.ivMyNews).performClick();
        Intent open = nextStarted(main);
        assertEquals("https://h5.app.example/tacapp/#/others/messages", open.getStringExtra("urlH5"));
        WebActivity centre = launch(WebActivity.class, open);
        assertEquals("消息中心", ((TextView) centre.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(AppUtils.isMsg);

        // Clears the badge text so the later wait for "3" can only pass once the count is fetched
        // again, not from the old text.
        badge(main).setText("");
        // Resuming the main screen clears isMsg and refreshes the badge.
        controller.pause().resume();
        assertFalse(AppUtils.isMsg);
        waitUntil(() -> badgeShows(main, "3"));
    }

    @Test
    public void pushIsReceivedAndOpened() throws Exception {
        MainActivity main = launchMain();
        Context app = RuntimeEnvironment.getApplication();
        // No one logs in here. A received-message broadcast, addressed by the package category,
        // makes the badge visible once the looper has run.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, badge(main).getVisibility());

        String extra = "{\"messageId\":\"2\"}";
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .addCategory(app.getPackageName()).putExtra("cn.jpush.android.EXTRA", extra));
        shadowOf(Looper.getMainLooper()).idle();
        // The page is started from the application context, so the started intent is read from the
        // application shadow.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Builds the expected key. The 17-byte extra gives 24 Base64 characters ending in one "=",
        // and a newline is added. URL encoding then turns "=" into %3D and the newline into %0A.
        String jsonKey = Base64.getEncoder().encodeToString(extra.getBytes(StandardCharsets.UTF_8)) + "\n";
        assertEquals("https://tacapp.example/tacapp/#/others/mesgdeatail?jsonKey=" + URLEncoder.encode(jsonKey),
                open.getStringExtra("urlH5"));
        WebActivity page = launch(WebActivity.class, open);
        assertEquals("消息详情", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
    }

    /** A push opened without its extra opens the message page with an empty jsonKey. */
    @Test
    public void pushWithoutExtraStillOpensThePage() {
        Context app = RuntimeEnvironment.getApplication();
        // Without the EXTRA field, the jsonKey parameter in urlH5 is left empty.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://tacapp.example/tacapp/#/others/mesgdeatail?jsonKey=", open.getStringExtra("urlH5"));
    }
}
