package com.vr9.cv62.tvl;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

import org.litepal.LitePal;

import app.scanner.util.PrefsHelper;

/**
 * Gives the helpers and libraries the application context.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        PrefsHelper.init(this);
        LitePal.initialize(this);
    }
}
