/*
 * Checks the settings tab's entries and which of them start screens or intents: rate, about, share
 * and feedback. Also checks the visibility rules for the more-apps row, the privacy-policy dot and
 * the pro entry.
 */
package com.vr9.cv62.tvl;

import android.content.Intent;
import android.view.View;

import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.vr9.cv62.tvl.fragment.SettingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.scanner.util.PrefsHelper;

import static org.junit.Assert.*;

public class SettingsTest extends AppTestBase {
    /**
     * A lambda cannot assign a local variable, so the started intent is caught in a one-element
     * array while the click is retried past the guard.
     */
    static Intent tap(MainActivity main, int id) {
        Intent[] started = new Intent[1];
        HomeTest.clickWhenTaken(main, id, () -> (started[0] = nextStarted(main)) != null);
        return started[0];
    }

    @Test
    public void settingsEntriesStartRateAboutShareAndFeedback() {
        MainActivity main = HomeTest.main();
        click(main, R.id.tv_tab_setting);
        String name = main.getString(R.string.app_name);

        click(main, R.id.rly_score);
        Intent intent = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Rating opens the store page for the app's own package.
        assertEquals("market://details?id=com.vr9.cv62.tvl", intent.getDataString());

        click(main, R.id.rly_l_about);
        intent = nextStarted(main);
        // A second click right after the first falls inside the guard and starts nothing.
        click(main, R.id.rly_l_about);
        assertNull(nextStarted(main));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals(name, text(about, R.id.tv_app_name));
        // The version label is "V" followed by the version name.
        assertEquals("V1.0.0", text(about, R.id.tv_version));

        intent = tap(main, R.id.rly_share);
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        Intent send = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text includes the app name, so the message names the app it advertises.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(name));

        intent = tap(main, R.id.rly_feedback);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().startsWith("mailto:"));
    }

    @Test
    public void moreAppsHiddenPolicyDotGoesOnceAboutIsSeenProEntryHiddenForPro() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        SettingFragment setting = controller.get().settingFragment;
        assertEquals(View.VISIBLE, setting.csl_setting_pro.getVisibility());
        // Defaults: the pro entry is shown, more apps is hidden and the policy dot is hidden.
        assertEquals(View.GONE, setting.rly_moreapp.getVisibility());
        assertEquals(View.GONE, setting.viewTag.getVisibility());
        // The finally block clears this config value, so it does not carry into later tests.
        BFYConfig.setForTest("PrivacyPolicy", "2");
        try {
            // The fragment checks the config again on resume, so a pause and resume is needed to
            // see the dot.
            controller.pause().resume();
            assertEquals(View.VISIBLE, setting.viewTag.getVisibility());
            click(controller.get(), R.id.rly_l_about);
            // Building About marks it as seen, so the next resume hides the dot.
            Robolectric.buildActivity(AboutActivity.class, nextStarted(controller.get())).setup();
            controller.pause().resume();
            assertEquals(View.GONE, setting.viewTag.getVisibility());
        } finally {
            BFYConfig.setForTest("PrivacyPolicy", null);
        }

        PrefsHelper.putBoolean("isPro", true);
        // A new MainActivity reads isPro when it is set up, so the pro entry is hidden from the
        // start.
        assertEquals(View.GONE, HomeTest.main().settingFragment.csl_setting_pro.getVisibility());
    }
}
