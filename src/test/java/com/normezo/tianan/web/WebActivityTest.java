/*
 * Exercises WebActivity and the JsInterface object that its WebView exposes under the name
 * android. Tests call bridge methods directly, as page script would, and read the effects from the
 * shadow WebView and the activity: the last loaded URL, which also records javascript: calls, the
 * go-back and reload counts, and started intents and results. open builds the activity with urlH5
 * and extra key-value pairs, and idle runs posted main-thread work, which most bridge calls need
 * before their effect shows. Network and permission steps are steered through local sockets,
 * granted permissions or the permission library's PermissionActivity.
 */
package com.normezo.tianan.web;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.normezo.tianan.BackendTest;
import com.normezo.tianan.MainActivity;
import com.normezo.tianan.bean.event.MainStateEvent;
import com.normezo.tianan.R;
import com.normezo.tianan.api.UrlConstant;
import com.normezo.tianan.backend.BackendServer;
import com.normezo.tianan.ui.activity.BaiduMapActivity;
import com.normezo.tianan.ui.activity.LoginActivity;
import com.normezo.tianan.ui.activity.SetGesturePasswordActivity;
import com.normezo.tianan.ui.activity.web.GetBaoCertifyIdCallback;
import com.normezo.tianan.ui.activity.web.WebActivity;
import com.normezo.tianan.utils.AESEncryptT;
import com.normezo.tianan.utils.SpUtils;
import com.othershe.nicedialog.BaseNiceDialog;
import com.sensetime.liveness.motion.MotionLivenessActivity;
import com.yanzhenjie.permission.PermissionActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import cn.sharesdk.onekeyshare.OnekeyShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The H5 screen (WebActivity) and the bridge "android" that its pages call. */
public class WebActivityTest extends BackendTest {

    /**
     * An https page on the app's H5 host; the tests rely on it counting as one of the app's own
     * pages, which gives it the login data and location.
     */
    private static final String PAGE = "https://h5.insurer.example/tacapp/h5/#/page";


    /**
     * extras are read in pairs, key then value, so their count must be even.
     */
    private static WebActivity open(String url, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("urlH5", url);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private static ShadowWebView web(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.webView));
    }

    private static WebActivity.JsInterface bridge(Activity a) {
        // The bridge is looked up by the name android and cast to the activity's JsInterface type.
        return (WebActivity.JsInterface) web(a).getJavascriptInterface("android");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The last NiceDialog shown on the activity, clicked on one of its views. */
    private static void clickInDialog(WebActivity a, int id) {
        // The dialog must be the last fragment in the manager's list, so this is called right
        // after the dialog is shown; the idle lets the click's effects run.
        List<?> fragments = a.getSupportFragmentManager().getFragments();
        BaseNiceDialog dialog = (BaseNiceDialog) fragments.get(fragments.size() - 1);
        dialog.getView().findViewById(id).performClick();
        idle();
    }

    /** Calls the bridge as the page does: on a thread of its own, not the main one. */
    private static <T> FutureTask<T> onBridgeThread(Callable<T> call) {
        // The thread is named JavaBridge; the caller blocks on get, which also rethrows any
        // exception from the call, or polls isDone.
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task, "JavaBridge").start();
        return task;
    }

    private static void grant(String... permissions) {
        // Permissions are granted on the application's shadow, so activities built afterwards see
        // them.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void browsePageWithHeaderRightActionBackCloseAndLoginHead() throws Exception {
        WebActivity a = open(PAGE);
        // A full https URL is loaded unchanged.
        assertEquals(PAGE, web(a).getLastLoadedUrl());

        // setHeader takes a JSON string: title and colours, page function names for backAction and
        // rightAction, and derail and share both "1", which makes ivRight and closeAll visible.
        bridge(a).setHeader("{\"title\":\"车险报价\",\"color\":\"#333333\",\"background\":\"#FFFFFF\",\"backAction\":\"leave\","
                + "\"rightAction\":\"help\",\"rightText\":\"帮助\",\"derail\":\"1\",\"share\":\"1\"}");
        // setHeader's view changes are posted to the main thread, so idle before reading the
        // views.
        idle();
        assertEquals("车险报价", text(a, R.id.tvTitle));
        assertEquals("帮助", text(a, R.id.tvRight));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivRight).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.closeAll).getVisibility());

        a.findViewById(R.id.tvRight).performClick();
        // tvRight runs the page function named by rightAction, loaded as a javascript: URL.
        assertEquals("javascript:window.help()", web(a).getLastLoadedUrl());
        a.findViewById(R.id.back).performClick();
        // With a backAction set, back calls that function instead of leaving the screen.
        assertEquals("javascript:window.leave()", web(a).getLastLoadedUrl());
        assertFalse(a.isFinishing());

        SpUtils.getInstance().putBoolean("userState", true);
        SpUtils.getInstance().putString("phone", "13800000001");
        SpUtils.getInstance().putString("customID", "7");
        SpUtils.getInstance().putString("token", "tok-1");
        // getUserInfo reads the stored login when it is called and returns JSON whose head maps
        // phone to userCode, token to transToken and customID to customerId.
        JSONObject head = new JSONObject(bridge(a).getUserInfo()).getJSONObject("head");
        assertEquals("13800000001", head.getString("userCode"));
        assertEquals("tok-1", head.getString("transToken"));
        assertEquals("7", head.getString("customerId"));

        a.findViewById(R.id.closeAll).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void addressAndCloseFlagVariants() {
        // leftcloseflag "8" hides back and shows closeAll, and outurltitle becomes the title; the
        // system back key then finishes the screen.
        WebActivity closeOnly = open(PAGE, "leftcloseflag", "8", "outurltitle", "活动");
        assertEquals(View.GONE, closeOnly.findViewById(R.id.back).getVisibility());
        assertEquals(View.VISIBLE, closeOnly.findViewById(R.id.closeAll).getVisibility());
        assertEquals("活动", text(closeOnly, R.id.tvTitle));
        closeOnly.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(closeOnly.isFinishing());

        assertEquals("http://h5.insurer.example/a", web(open("h5.insurer.example/a")).getLastLoadedUrl());
        assertEquals("链接地址错误", web(open("")).getLastLoadedUrl());

        // pages titled 积分商城 go back through the WebView's own history
        WebActivity mall = open(PAGE);
        // derail is "0" here; the title alone selects going back through the WebView's history.
        bridge(mall).setHeader("{\"title\":\"积分商城\",\"color\":\"#333333\",\"background\":\"#FFFFFF\",\"derail\":\"0\"}");
        idle();
        // The shadow reports history, so back calls goBack once and the screen stays open.
        web(mall).setCanGoBack(true);
        mall.findViewById(R.id.back).performClick();
        assertEquals(1, web(mall).getGoBackInvocations());
        assertFalse(mall.isFinishing());

        // from "ad" makes back open MainActivity and finish, which is the return path after a
        // splash ad tap.
        WebActivity fromAd = open(PAGE, "from", "ad");
        fromAd.findViewById(R.id.back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(fromAd).getNextStartedActivity().getComponent().getClassName());
        assertTrue(fromAd.isFinishing());
    }

    @Test
    public void shareToEachWechatPlatform() throws Exception {
        WebActivity a = open(PAGE);
        WebActivity.JsInterface js = bridge(a);
        // The call is made off the main thread, as a page makes it, and get waits until it has
        // returned.
        onBridgeThread(() -> {
            js.showSharePop("{\"title\":\"T\",\"content\":\"C\",\"imgUrl\":\"http://img.example/i.png\",\"url\":\"http://s.example\"}");
            return null;
        }).get();
        idle();
        // The popup is taken from the application shadow's latest popup window.
        PopupWindow pop = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // firend_share shares to the moments platform with the JSON's title and url, then closes
        // the popup.
        pop.getContentView().findViewById(R.id.firend_share).performClick();
        assertEquals("WechatMoments", OnekeyShare.lastShown.platform);
        assertEquals("T", OnekeyShare.lastShown.title);
        assertEquals("http://s.example", OnekeyShare.lastShown.url);
        assertFalse(pop.isShowing());

        // The direct share methods take four strings and pick their platform without a popup.
        js.shareWechat("T", "C", "u", "i");
        assertEquals("Wechat", OnekeyShare.lastShown.platform);
        js.shareWechatMoments("T", "C", "u", "i");
        assertEquals("WechatMoments", OnekeyShare.lastShown.platform);
        js.shareWechatFavorite("T", "C", "u", "i");
        assertEquals("WechatFavorite", OnekeyShare.lastShown.platform);

        // flag "1": the picture is fetched first and shared as image data.
        File img = new File(a.getCacheDir(), "share.png");
        // With flag "1" the image URL is fetched before sharing; here it is the file: URI of a 4×4
        // PNG in the cache dir.
        try (FileOutputStream out = new FileOutputStream(img)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Cleared so that the wait below passes only on the share made by this tap.
        OnekeyShare.lastShown = null;
        // The second showSharePop call must show the same PopupWindow again, since pop from the
        // first call is reused.
        js.showSharePop("{\"title\":\"T\",\"content\":\"C\",\"imgUrl\":\"" + img.toURI() + "\",\"url\":\"u\",\"flag\":\"1\"}");
        idle();
        pop.getContentView().findViewById(R.id.keep_share).performClick();
        // The image fetch is asynchronous, and the share happens only after it ends, carrying
        // imageData.
        waitUntil(() -> OnekeyShare.lastShown != null);
        assertEquals("WechatFavorite", OnekeyShare.lastShown.platform);
        assertNotNull(OnekeyShare.lastShown.imageData);
    }

    @Test
    public void callNumberThroughDialDialog() {
        WebActivity a = open(PAGE);
        // callTelephone shows a confirm dialog; only its tvConfirm starts ACTION_DIAL with a tel:
        // URI.
        bridge(a).callTelephone("95505");
        idle();
        clickInDialog(a, R.id.tvConfirm);
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:95505"), dial.getData());

        // a tel: link in the page goes the same way
        assertTrue(web(a).getWebViewClient().shouldOverrideUrlLoading(a.findViewById(R.id.webView), "tel:95511"));
        idle();
        clickInDialog(a, R.id.tvConfirm);
        assertEquals(Uri.parse("tel:95511"), shadowOf(a).getNextStartedActivity().getData());
    }

    @Test
    public void uploadPhotoFromAlbumCameraAndVideoIntoPageForm() {
        // Camera and microphone are granted up front, so no chooser branch stops at a permission
        // screen.
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        WebActivity a = open(PAGE);
        WebView webView = a.findViewById(R.id.webView);
        List<Uri[]> chosen = new ArrayList<>();
        // Every answer to the page's chooser lands in chosen, so its size counts the answers.
        ValueCallback<Uri[]> callback = chosen::add;

        web(a).getWebChromeClient().onShowFileChooser(webView, callback, null);
        idle();
        clickInDialog(a, R.id.llPhoto);
        // The album choice starts ACTION_PICK for a result; the picked URI reaches the callback as
        // a one-element array.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/5");
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, chosen.get(chosen.size() - 1)[0]);

        web(a).getWebChromeClient().onShowFileChooser(webView, callback, null);
        idle();
        clickInDialog(a, R.id.llCamera);
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes to the EXTRA_OUTPUT URI, and a result with no data intent makes that
        // URI the answer.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(output, chosen.get(chosen.size() - 1)[0]);

        // a face-recognition page records a video instead
        web(a).getWebViewClient().shouldOverrideUrlLoading(webView, "https://h5.insurer.example/#/face-recognition");
        web(a).getWebChromeClient().onShowFileChooser(webView, callback, null);
        ShadowActivity.IntentForResult video = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, video.intent.getAction());
        assertEquals(100, video.requestCode);
        Uri clip = Uri.parse("content://media/external/video/media/9");
        shadowOf(a).receiveResult(video.intent, Activity.RESULT_OK, new Intent().setData(clip));
        assertEquals(clip, chosen.get(chosen.size() - 1)[0]);
        // each chooser is answered once: a later cancelled screen does not answer it again
        shadowOf(a).receiveResult(video.intent, Activity.RESULT_CANCELED, null);
        // Once answered, the callback is dropped, so the cancelled second result adds nothing:
        // three answers in total.
        assertEquals(3, chosen.size());
    }

    @Test
    public void takeCameraSendsPictureAsBase64AndDeniedCameraIsToldOf() throws Exception {
        WebActivity denied = open(PAGE);
        // Without the camera permission, takeCamera starts PermissionActivity; it is built from
        // that intent and given a denial with request code 1.
        bridge(denied).takeCamera();
        idle();
        Activity ask = Robolectric.buildActivity(PermissionActivity.class, shadowOf(denied).getNextStartedActivity()).setup().get();
        ask.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // The denial is reported as a toast, which may appear after posted work, hence the wait.
        waitUntil(() -> "没有相机权限,无法获取拍照功能".equals(ShadowToast.getTextOfLatestToast()));

        grant(Manifest.permission.CAMERA);
        WebActivity a = open(PAGE);
        bridge(a).takeCamera();
        idle();
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        // With the permission granted, the camera is started for a result with request code 3.
        assertEquals(3, camera.requestCode);
        // The picture is read from h5.jpg in the external cache dir, so a 20×20 JPEG is written
        // there before the result arrives.
        try (FileOutputStream out = new FileOutputStream(new File(a.getExternalCacheDir(), "h5.jpg"))) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();
        String js = web(a).getLastLoadedUrl();
        // The picture reaches the page as the argument of window.getAppInfo; the length check
        // makes sure the argument is not empty.
        assertTrue(js, js.startsWith("javascript:window.getAppInfo('") && js.length() > "javascript:window.getAppInfo('')".length());
    }

    /** Routes the face-check host to a local proxy that records the CONNECT and refuses it. */
    private static String faceCheckTargetSeen(Runnable action) throws Exception {
        // The default selector is put back in finally, so later connections are not sent through
        // the proxy.
        ProxySelector before = ProxySelector.getDefault();
        // Port 0 picks a free port, and a backlog of 1 fits the single expected connection.
        try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            AtomicReference<String> connect = new AtomicReference<>();
            Thread t = new Thread(() -> {
                try (Socket s = proxy.accept()) {
                    // Only the first request line is kept; for an https target behind an HTTP
                    // proxy it is the CONNECT line with host and port.
                    String line = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
                    OutputStream out = s.getOutputStream();
                    // The 403 refuses the tunnel, so the client's request fails without reaching
                    // the real host.
                    out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes());
                    out.flush();
                    // Set after replying, so the waiter sees the line only once the reply has gone
                    // out.
                    connect.set(line);
                } catch (IOException ignored) {
                }
            });
            t.start();
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    // Only the face-check host is sent to the proxy; every other URI connects
                    // directly.
                    return Collections.singletonList("portal.insurer.example".equals(uri.getHost())
                            ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), proxy.getLocalPort()))
                            : Proxy.NO_PROXY);
                }

                @Override
                public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
                }
            });
            // action must make a request to the face-check host, or the wait below never passes.
            action.run();
            waitUntil(() -> connect.get() != null);
            return connect.get();
        } finally {
            ProxySelector.setDefault(before);
        }
    }

    @Test
    public void faceVerificationRunsLivenessAndSendsFaceToCheck() throws Exception {
        // Camera and storage are granted so the face check goes straight to the liveness screen.
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        WebActivity a = open(PAGE);
        bridge(a).aliFace_Financial("110101199001011234", "张三");
        // another app's broadcast of the same action is no face picture of this check
        a.getApplication().sendBroadcast(new Intent("upload_fileImg").putExtra("fileContent", "/sdcard/other.jpg"));
        idle();
        // No toast shows that the stray broadcast was ignored.
        assertNull(ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult liveness = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MotionLivenessActivity.class.getName(), liveness.intent.getComponent().getClassName());
        // Liveness runs for a result with request code 10.
        assertEquals(10, liveness.requestCode);

        // The liveness activity is built from that intent, and its result code and intent are fed
        // back to WebActivity.
        MotionLivenessActivity check = Robolectric.buildActivity(MotionLivenessActivity.class, liveness.intent).setup().get();
        String connect = faceCheckTargetSeen(() -> {
            shadowOf(a).receiveResult(liveness.intent, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
            idle();
        });
        // The CONNECT line shows that the face picture was being sent to the face-check host on
        // port 443.
        assertTrue(connect, connect.startsWith("CONNECT portal.insurer.example:443"));
    }

    @Test
    public void faceAnswerIsDecryptedForPageAndMissingFaceIsRefused() throws Exception {
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        WebActivity a = open(PAGE);
        WebActivity.JsInterface js = bridge(a);
        // With the microphone granted, faceRecogn answers "1" at once.
        assertEquals("1", js.faceRecogn());

        String key = "abcdefghijklmnop";
        String inner = "{\"statusCode\":\"000000\",\"returns\":{\"resultCode\":\"1\"}}";
        // The same string is passed as the first and third argument of aesEncrypt, and
        // GetBaoCertifyIdCallback gets it to decrypt encryctReturns.
        String body = "{\"returns\":{\"encryctReturns\":\"" + AESEncryptT.INSTANCE.aesEncrypt(key, inner, key) + "\"}}";
        Request request = new Request.Builder().url("http://127.0.0.1/").build();
        Response response = new Response.Builder().request(request)
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
        // The callback is handed a built response directly, so no network is used; the decrypted
        // resultCode reaches window.newGetIdentity.
        new GetBaoCertifyIdCallback(js, key).onResponse(new OkHttpClient().newCall(request), response);
        idle();
        assertEquals("javascript:window.newGetIdentity('1')", web(a).getLastLoadedUrl());
        // no answer at all: the page is told all the same
        new GetBaoCertifyIdCallback(js, key).onFailure(new OkHttpClient().newCall(request), new IOException("offline"));
        idle();
        assertEquals("javascript:window.newGetIdentity('')", web(a).getLastLoadedUrl());

        // the liveness check gives back no picture: the page's check is refused on the spot
        js.aliFace_Financial("110101199001011234", "张三");
        // The liveness request started by the second check.
        ShadowActivity.IntentForResult liveness = shadowOf(a).getNextStartedActivityForResult();
        // An OK result with an empty intent carries no picture, so the check ends with a failure
        // toast.
        shadowOf(a).receiveResult(liveness.intent, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals("人脸识别认证失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void faceCheckAnswersOnceTheUserGrantsTheMicrophone() throws Exception {
        WebActivity a = open(PAGE);
        // faceRecogn does not return until the permission is answered, so it runs on the bridge
        // thread while this thread answers.
        FutureTask<String> answer = onBridgeThread(bridge(a)::faceRecogn);
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Activity ask = Robolectric.buildActivity(PermissionActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        grant(Manifest.permission.RECORD_AUDIO);
        // The grant is made in the shadow before the callback, so the recheck sees it.
        ask.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitUntil(answer::isDone);
        assertEquals("1", answer.get());
    }

    @Test
    public void onlyTheAppsOwnPagesGetLoginHeadProxyAndLocation() {
        SpUtils.getInstance().putBoolean("userState", true);
        SpUtils.getInstance().putString("phone", "13800000001");
        SpUtils.getInstance().putString("customID", "7");
        SpUtils.getInstance().putString("token", "tok-1");
        WebActivity a = open(PAGE);
        WebActivity.JsInterface js = bridge(a);
        WebView webView = a.findViewById(R.id.webView);
        // A page start on a foreign host marks the current page as not the app's own, so the login
        // head and data exchange both return empty strings.
        web(a).getWebViewClient().onPageStarted(webView, "https://map.example/route", null);
        assertEquals("", js.getUserInfo());
        assertEquals("", js.exchangeData(UrlConstant.INSTANCE.getBASE_URL() + "config/getConfigValue", ""));
        // Starting the app's page again gives back access.
        web(a).getWebViewClient().onPageStarted(webView, PAGE, null);
        assertTrue(js.getUserInfo().contains("tok-1"));

        List<Boolean> allowed = new ArrayList<>();
        // Geolocation is refused for the foreign origin and allowed for the app's host, in that
        // order.
        web(a).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://map.example/", (origin, allow, retain) -> allowed.add(allow));
        web(a).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://h5.insurer.example/", (origin, allow, retain) -> allowed.add(allow));
        assertEquals(Arrays.asList(false, true), allowed);
        // a page of the app on another of its hosts, opened by the app itself
        assertTrue(bridge(open("https://portal.example/tacapp/#/page")).getUserInfo().contains("tok-1"));
    }

    @Test
    public void exchangeDataReachesServerAndLoginGoesToTheRightScreen() throws Exception {
        WebActivity a = open(PAGE);
        WebActivity.JsInterface js = bridge(a);
        // exchangeData posts the JSON body to the given URL, returns the raw answer to the caller,
        // and the answer's statusCode equals BackendServer.OK on success.
        String answer = js.exchangeData(UrlConstant.INSTANCE.getBASE_URL() + "config/getConfigValue",
                "{\"configCode\":\"carContent\",\"clientType\":\"101\"}");
        JSONObject json = new JSONObject(answer);
        assertEquals(BackendServer.OK, json.getString("statusCode"));
        assertEquals("车险续保享九折，线上理赔最快当日到账", json.getJSONObject("returns").getString("configValue"));

        // Without the gesture flag login opens LoginActivity; with active true it opens the
        // gesture screen with the flag extra.
        js.login();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        SpUtils.getInstance().putBoolean("active", true);
        js.login();
        Intent gesture = shadowOf(a).getNextStartedActivity();
        assertEquals(SetGesturePasswordActivity.class.getName(), gesture.getComponent().getClassName());
        assertEquals("已登录", gesture.getStringExtra("flag"));
    }

    @Test
    public void exchangeDataAnswersEmptyOnNetworkErrorAndPageReadsLoginState() {
        WebActivity a = open(PAGE);
        WebActivity.JsInterface js = bridge(a);
        String url = UrlConstant.INSTANCE.getBASE_URL() + "config/getConfigValue";
        BackendServer.stop();
        // With the server stopped the call fails and the page gets an empty string.
        assertEquals("", js.exchangeData(url, ""));

        // backLoginFlag follows userState, and getLocationCity returns the stored location, or
        // empty when it is unset.
        assertFalse(js.backLoginFlag());
        assertEquals("", js.getLocationCity());
        SpUtils.getInstance().putBoolean("userState", true);
        SpUtils.getInstance().putString("location", "上海");
        assertTrue(js.backLoginFlag());
        assertEquals("上海", js.getLocationCity());
    }

    /** Stands where MainActivity listens for the tab to show. */
    public static class Tabs {
        /**
         * States in the order they were posted.
         */
        final List<Integer> asked = new ArrayList<>();

        @Subscribe
        public void on(MainStateEvent event) {
            // Records the state of each MainStateEvent posted on the bus.
            asked.add(event.getState());
        }
    }

    @Test
    public void leavePageForSecurityAndHomeTabs() {
        Tabs tabs = new Tabs();
        // Registered before the calls and unregistered in finally, so events from other tests are
        // not recorded.
        EventBus.getDefault().register(tabs);
        try {
            WebActivity a = open(PAGE);
            bridge(a).goProduct();
            assertTrue(a.isFinishing());
            WebActivity b = open(PAGE);
            bridge(b).goHome();
            assertTrue(b.isFinishing());
            // goProduct posts state 1 and goHome state 0, and each also finishes its screen.
            assertEquals(Arrays.asList(1, 0), tabs.asked);
        } finally {
            EventBus.getDefault().unregister(tabs);
        }

        WebActivity c = open(PAGE);
        // The string undefined finishes the screen; a real URL is loaded instead and the screen
        // stays open.
        bridge(c).goBack("undefined");
        assertTrue(c.isFinishing());
        WebActivity d = open(PAGE);
        bridge(d).goBack("https://h5.insurer.example/#/other");
        idle();
        assertFalse(d.isFinishing());
        assertEquals("https://h5.insurer.example/#/other", web(d).getLastLoadedUrl());
    }

    @Test
    public void payLinksOpenWechatOrAlipayAndResultPageReloads() {
        WebActivity a = open(PAGE);
        WebView webView = a.findViewById(R.id.webView);
        // Payment scheme links are handled outside the WebView, as ACTION_VIEW intents with the
        // link as data.
        assertTrue(web(a).getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=wx1"));
        Intent wechat = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wechat.getAction());
        assertEquals(Uri.parse("weixin://wap/pay?prepayid=wx1"), wechat.getData());

        String alipay = "alipays://platformapi/startapp?appId=20000067&url=x";
        assertTrue(web(a).getWebViewClient().shouldOverrideUrlLoading(webView, alipay));
        Intent ali = shadowOf(a).getNextStartedActivity();
        assertEquals(Uri.parse(alipay), ali.getData());
        // The second scheme's intent also carries CATEGORY_BROWSABLE.
        assertTrue(ali.hasCategory(Intent.CATEGORY_BROWSABLE));

        // neither app installed: the page stays
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities makes starts fail when nothing resolves; the links are still reported as
        // handled and the screen stays open.
        assertTrue(web(a).getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=wx2"));
        assertTrue(web(a).getWebViewClient().shouldOverrideUrlLoading(webView, alipay));
        assertFalse(a.isFinishing());

        // A URL containing findPayResultPayment makes the screen reload each time it resumes.
        ActivityController<WebActivity> result = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("urlH5", "https://h5.insurer.example/#/findPayResultPayment")).setup();
        int before = web(result.get()).getReloadInvocations();
        // One pause and resume adds exactly one reload.
        result.pause().resume();
        assertEquals(before + 1, web(result.get()).getReloadInvocations());
    }

    @Test
    public void placeOpensMapScreen() {
        WebActivity a = open(PAGE);
        // goPlace starts BaiduMapActivity through the application with TYPE 1 and the two
        // coordinates.
        bridge(a).goPlace("31.23", "121.47");
        Intent map = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BaiduMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(1, map.getIntExtra("TYPE", 0));
        BaiduMapActivity screen = Robolectric.buildActivity(BaiduMapActivity.class, map).setup().get();
        // The map screen shows its title and both coordinate strings in tvMap.
        assertEquals("停车缴费", text(screen, R.id.tvTitle));
        assertTrue(text(screen, R.id.tvMap).contains("31.23"));
        assertTrue(text(screen, R.id.tvMap).contains("121.47"));
    }
}
