package com.vr9.cv62.tvl;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestBase {
    @Test
    public void startsOnHomeAndSwitchesThroughTheThreeTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.homeFragment.isVisible());
        assertFalse(activity.fileFragment.isVisible());

        click(activity, R.id.tv_tab_file);
        assertTrue(activity.fileFragment.isVisible());
        assertFalse(activity.homeFragment.isVisible());

        click(activity, R.id.tv_tab_setting);
        assertTrue(activity.settingFragment.isVisible());
        assertFalse(activity.fileFragment.isVisible());

        click(activity, R.id.tv_tab_home);
        assertTrue(activity.homeFragment.isVisible());
        assertFalse(activity.settingFragment.isVisible());
    }
}
