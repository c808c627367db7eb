package com.normezo.tianan.update;

import com.normezo.tianan.BackendTest;
import com.normezo.tianan.MainActivity;
import com.normezo.tianan.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;

/** The main screen fetches the next splash ad, caches its image and stores its link. */
public class AdRefreshTest extends BackendTest {

    @Test
    public void theNextSplashAdIsCachedWithItsLinkTitleAndVersion() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // the picture comes from the image host (UrlConstant.BASE_URL_IMG), the stand-in here
        File cached = new File(RuntimeEnvironment.getApplication().getFilesDir(), "release.png");
        SpUtils sp = SpUtils.getInstance();
        waitUntil(() -> cached.length() > 0 && "1".equals(sp.getString("icon_version")));
        assertEquals("https://h5.insurer.example/tacapp/#/others/activeList", sp.getString("adLinkUrl"));
        assertEquals("夏日出行季", sp.getString("adTitle"));
        assertEquals("ad_202405", sp.getString("adVersion"));
    }
}
