// Stand-in for the vendor's app-services SDK (bafenyi): rate, share and link actions, done with
// the ordinary Android intents.
package com.bafenyi.zh.bafenyilib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.bafenyi.zh.bafenyilib.base.BFYBaseActivity;
import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.bafenyi.zh.bafenyilib.util.Enum.UrlType;

public class BFYMethod {

    public static void score(Activity activity) {
        start(activity, new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    public static void share(Activity activity) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, appName(activity)
                + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        start(activity, Intent.createChooser(send, appName(activity)));
    }

    public static void openUrl(BFYBaseActivity activity, UrlType type) {
        String def;
        if (type == UrlType.UrlTypeFeedBack) {
            def = "mailto:?subject=" + appName(activity) + " feedback";
        } else {
            def = "market://search?q=pub:" + appName(activity);
        }
        String url = BFYConfig.getOtherParamsForKey(type.name(), def);
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static String appName(Activity activity) {
        return String.valueOf(activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
    }

    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可以打开的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
