/*
 * Checks that MainActivity shows exactly one of its three tab fragments at a time, starting on
 * home, and that this still holds after the activity is recreated. The fragment manager must not
 * gain duplicates on recreation, and a save result must start exactly one screen.
 */
package com.vr9.cv62.tvl;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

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

    @Test
    public void recreateKeepsThreeTabsAndOneScreenPerResult() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        click(controller.get(), R.id.tv_tab_setting);
        // Recreating while the settings tab is shown restores the fragments; a count of 3 shows no
        // second set was added.
        MainActivity activity = controller.recreate().get();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        assertEquals(3, fragments.size());
        assertEquals(1, fragments.stream().filter(Fragment::isVisible).count());
        click(activity, R.id.tv_tab_file);
        assertTrue(activity.fileFragment.isVisible());
        assertEquals(1, fragments.stream().filter(Fragment::isVisible).count());

        Intent tool = new Intent(activity, AllFileActivity.class);
        // Registers a pending request, so the result delivered below is matched to it.
        activity.startActivityForResult(tool, 0);
        nextStarted(activity);
        // Result 1001 returns to home and starts one follow-up screen.
        shadowOf(activity).receiveResult(tool, 1001, null);
        idleFor(100);
        assertTrue(activity.homeFragment.isVisible());
        assertNotNull(nextStarted(activity));
        // A second start here would mean the recreated activity handled the result twice.
        assertNull(nextStarted(activity));
    }
}
