// Stand-in for TalkingData's com.tendcloud.tenddata.TCAgent (analytics SDK, not served by Maven
// Central): records the events and page views the app reports, in memory, so a test can read them;
// nothing is sent anywhere.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TCAgent {
    /** Event ids in the order reported. */
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();
    /** "start:" or "end:" followed by the page name, in the order reported. */
    public static final List<String> PAGES = new CopyOnWriteArrayList<>();

    public static void init(Context context, String appId, String channelId) {
    }

    public static void onEvent(Context context, String eventId) {
        EVENTS.add(eventId);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, Object> params) {
        EVENTS.add(eventId);
    }

    public static void onPageStart(Context context, String pageName) {
        PAGES.add("start:" + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        PAGES.add("end:" + pageName);
    }
}
