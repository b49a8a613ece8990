// Stand-in for the vendor's app-services SDK (bafenyi): remote config. There is no remote
// config here, so every key answers the caller's default.
package com.bafenyi.zh.bafenyilib.config;

public class BFYConfig {

    public static String getOtherParamsForKey(String key, String def) {
        return def;
    }
}
