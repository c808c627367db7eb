package com.normezo.tianan.update;

import com.normezo.tianan.BackendTest;
import com.normezo.tianan.MainActivity;
import com.normezo.tianan.api.UrlConstant;
import com.normezo.tianan.utils.SpUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;

/** J90: the main screen fetches the next splash ad, caches its image and stores its link. */
public class AdRefreshTest extends BackendTest {

    @Test
    public void theNextSplashAdIsCachedWithItsLinkTitleAndVersion() throws Exception {
        // The image host (UrlConstant.BASE_URL_IMG): serves the one ad picture the data names.
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/static/ad/summer_android_169.png");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? picture.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) out.write(picture);
            }
        });
        images.start();
        String imageHost = UrlConstant.INSTANCE.getBASE_URL_IMG();
        try {
            UrlConstant.INSTANCE.setBASE_URL_IMG("http://127.0.0.1:" + images.getAddress().getPort() + "/");
            Robolectric.buildActivity(MainActivity.class).setup();
            File cached = new File(RuntimeEnvironment.getApplication().getFilesDir(), "release.png");
            SpUtils sp = SpUtils.getInstance();
            waitUntil(() -> cached.length() == picture.length && "1".equals(sp.getString("icon_version")));
            assertEquals("https://h5.insurer.example/tacapp/#/others/activeList", sp.getString("adLinkUrl"));
            assertEquals("夏日出行季", sp.getString("adTitle"));
            assertEquals("ad_202405", sp.getString("adVersion"));
        } finally {
            UrlConstant.INSTANCE.setBASE_URL_IMG(imageHost);
            images.stop(0);
        }
    }
}
