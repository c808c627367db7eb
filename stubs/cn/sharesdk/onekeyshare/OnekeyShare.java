// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare (share service, not served by Maven
// Central): holds what the app would share; show() shares nothing and keeps the last shown share in
// a static field a test can read.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;

public class OnekeyShare {
    /** The share last shown. */
    public static volatile OnekeyShare lastShown;

    public String title;
    public String text;
    public String imageUrl;
    public Bitmap imageData;
    public String url;
    /** "Wechat", "WechatMoments" or "WechatFavorite". */
    public String platform;

    /** Only changes how the real SDK logs in to the platform. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void show(Context context) {
        lastShown = this;
    }
}
