// Stand-in for JPush's cn.jpush.android.api.JPushInterface (push service SDK, not served by Maven
// Central): keeps the alias and tags the app registers, in static fields a test can read; nothing is
// sent anywhere.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    /** The alias last set, or null after deleteAlias. */
    public static volatile String alias;
    /** The tags last set. */
    public static volatile Set<String> tags = Collections.emptySet();

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    public static void deleteAlias(Context context, int sequence) {
        JPushInterface.alias = null;
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        JPushInterface.tags = Collections.unmodifiableSet(new LinkedHashSet<>(tags));
    }
}
