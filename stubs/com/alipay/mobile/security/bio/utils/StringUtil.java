// Stand-in for com.alipay.mobile.security.bio.utils.StringUtil of Alipay's face-verification SDK
// (not served by Maven Central): joins items with a separator.
package com.alipay.mobile.security.bio.utils;

import java.util.Collection;

public class StringUtil {
    /** The items' strings joined by {@code separator}, e.g. "1,2,3". */
    public static String join(Collection<?> items, String separator) {
        StringBuilder joined = new StringBuilder();
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                joined.append(separator);
            }
            joined.append(item);
            first = false;
        }
        return joined.toString();
    }
}
