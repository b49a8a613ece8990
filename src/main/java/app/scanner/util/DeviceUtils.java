package app.scanner.util;

import android.app.Activity;
import android.view.WindowManager;

public class DeviceUtils {

    /**
     * True when the window draws under a translucent status bar, so the screen needs a top spacer.
     */
    public static boolean needsTopPadding(Activity activity) {
        int flags = activity.getWindow().getAttributes().flags;
        return (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }
}
