/*
 * Keeps all three tab fragments added to one container and switches between them by showing one
 * and hiding the others, so each keeps its state. Results from child screens choose the tab and,
 * for a new document, post an UpdateDocEvent on EventBus. VIP changes are pushed to the Home and
 * Settings fragments, and permission results are forwarded to PermissionHelper.
 */
package com.vr9.cv62.tvl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vr9.cv62.tvl.base.BaseActivity;
import com.vr9.cv62.tvl.bean.UpdateDocEvent;
import com.vr9.cv62.tvl.fragment.FileFragment;
import com.vr9.cv62.tvl.fragment.HomeFragment;
import com.vr9.cv62.tvl.fragment.SettingFragment;

import org.greenrobot.eventbus.EventBus;

import app.scanner.util.PermissionHelper;
import app.scanner.util.PurchaseStore;

/**
 * The launcher screen: the Home, Files and Settings tabs. Result codes 1001 (Home) and 1002
 * (Files) come back after a new document was saved and announce it; 1003 only returns to Home.
 */
public class MainActivity extends BaseActivity {
    public HomeFragment homeFragment = new HomeFragment();
    public FileFragment fileFragment = new FileFragment();
    public SettingFragment settingFragment = new SettingFragment();
    /**
     * Index order matches the tags "0" to "2", the order of the tab buttons in initView and the
     * values passed to showTab.
     */
    public Fragment[] tabs = {homeFragment, fileFragment, settingFragment};
    public View viewMainMask;

    @Override
    public int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        viewMainMask = findViewById(R.id.view_main_mask);
        // commitNow adds the fragments at once, so the showTab(0) call below can already show and
        // hide them.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, homeFragment, "0")
                    .add(R.id.fl_container, fileFragment, "1")
                    .add(R.id.fl_container, settingFragment, "2")
                    .commitNow();
        } else {
            // After a recreate the FragmentManager has restored the three tabs; use those.
            homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("0");
            fileFragment = (FileFragment) getSupportFragmentManager().findFragmentByTag("1");
            settingFragment = (SettingFragment) getSupportFragmentManager().findFragmentByTag("2");
            // The array is rebuilt because the field initialisers created fresh fragments that are
            // not attached, and showTab must act on the restored ones.
            tabs = new Fragment[]{homeFragment, fileFragment, settingFragment};
        }
        int[] tabIds = {R.id.tv_tab_home, R.id.tv_tab_file, R.id.tv_tab_setting};
        for (int i = 0; i < tabIds.length; i++) {
            // A final copy of the index, so each listener's lambda keeps its own tab number.
            final int tab = i;
            findViewById(tabIds[i]).setOnClickListener(v -> showTab(tab));
        }
        showTab(0);
    }

    /**
     * An index outside 0 to 2 hides every tab.
     */
    public void showTab(int index) {
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            if (i == index) {
                transaction.show(tabs[i]);
            } else {
                transaction.hide(tabs[i]);
            }
        }
        transaction.commitNow();
    }

    public void setMaskVisibility(int visibility) {
        viewMainMask.setVisibility(visibility);
    }

    /**
     * Called when a document is opened from the Files tab; nothing more is needed here.
     */
    public void onDocumentOpened() {
    }

    /**
     * Opens the pro offer only for a user who is neither pro nor inside a free month.
     */
    public void openVipPage() {
        if (!PurchaseStore.hasUnlimitedUse()) {
            startActivityForResult(new Intent(this, ProActivity.class), 0);
        }
    }

    public void refreshVipState() {
        // Uses the fields, which after a recreate point at the restored fragments rather than the
        // unattached ones.
        homeFragment.hideVipIcon();
        settingFragment.hideProEntry();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1003 changes only the tab. 1001 and 1002 also post UpdateDocEvent(true) for the newly
        // saved document.
        if (resultCode == 1001 || resultCode == 1003) {
            showTab(0);
        } else if (resultCode == 1002) {
            showTab(1);
        }
        if (resultCode == 1001 || resultCode == 1002) {
            EventBus.getDefault().post(new UpdateDocEvent(true));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper gets only the request code and the grant results, not the permission names.
        PermissionHelper.onRequestPermissionsResult(requestCode, grantResults);
    }
}
