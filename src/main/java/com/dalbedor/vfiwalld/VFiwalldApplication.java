/*
 * Stores the application context in static fields for code that has no Context of its own, then
 * calls MMKV.initialize, which sets the store folder; this must happen before any store is opened.
 */
package com.dalbedor.vfiwalld;

import android.app.Application;
import android.content.Context;

import com.tencent.mmkv.MMKV;

public class VFiwalldApplication extends Application {
    public static Context appContext;
    public static Context launchContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        launchContext = this;
        MMKV.initialize(this);
    }
}
