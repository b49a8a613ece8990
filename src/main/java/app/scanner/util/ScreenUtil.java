/*
 * Converts dp to pixels with the system display density, and reports whether an active network is
 * connected.
 */
package app.scanner.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ScreenUtil {

    public static float dpToPx(int dp) {
        // Example: 10 dp at density 2.0 gives 20.0 pixels; the result is not rounded.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
