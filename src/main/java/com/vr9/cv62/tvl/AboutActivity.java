package com.vr9.cv62.tvl;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.vr9.cv62.tvl.base.BaseActivity;

import app.scanner.util.PrefsHelper;

/**
 * Shows the app's name and version. Opening it stores the config's current "PrivacyPolicy",
 * which takes the Settings tab's dot on the About row away.
 */
public class AboutActivity extends BaseActivity {
    @Override
    public int getLayout() {
        return R.layout.activity_about;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        PrefsHelper.putString("PrivacyPolicy", BFYConfig.getOtherParamsForKey("PrivacyPolicy", ""));
        findViewById(R.id.ivPageBack).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_app_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
        try {
            ((TextView) findViewById(R.id.tv_version)).setText("V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
