// Stand-in for the vendor's app-services SDK (bafenyi): remote config. There is no remote
// config here, so every key answers the caller's default unless a test's own setForTest gave
// it a value.
package com.bafenyi.zh.bafenyilib.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BFYConfig {
    private static final Map<String, String> testValues = new ConcurrentHashMap<>();

    /**
     * For tests only: key answers value until it is set to null.
     */
    public static void setForTest(String key, String value) {
        if (value == null) {
            testValues.remove(key);
        } else {
            testValues.put(key, value);
        }
    }

    public static String getOtherParamsForKey(String key, String def) {
        String value = testValues.get(key);
        return value != null ? value : def;
    }
}
