// Stand-in for the Youdao SDK's EncryptHelper: getBase64 is plain Base64.
package com.youdao.sdk.app;

import java.util.Base64;

public class EncryptHelper {

    public static String getBase64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
