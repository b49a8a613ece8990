package app.scanner.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Runtime permissions. The activity that receives onRequestPermissionsResult passes it on to
 * onRequestPermissionsResult here.
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onResult(boolean granted);
    }

    private static final Map<Integer, PermissionCallback> pendingCallbacks = new HashMap<>();

    /**
     * Answers at once when every permission is already granted. Otherwise asks for them, and the
     * callback waits under requestCode for the result. key and rationale are not used: no
     * rationale is shown.
     */
    public static void request(Context context, String key, int requestCode, String rationale,
                               String[] permissions, PermissionCallback callback) {
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            callback.onResult(true);
            return;
        }
        pendingCallbacks.put(requestCode, callback);
        ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
    }

    /**
     * Reports to the callback waiting under requestCode: granted only when there are results and
     * all of them are granted.
     */
    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        PermissionCallback callback = pendingCallbacks.remove(requestCode);
        if (callback == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        callback.onResult(granted);
    }
}
