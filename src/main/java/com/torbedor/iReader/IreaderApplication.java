/*
 * Stores the application context in PluginRely as soon as the process starts, so the routing code
 * can reach packages and preferences.
 */
package com.torbedor.iReader;

import android.app.Application;

import com.torbedor.iReader.plugin.PluginRely;

/**
 * The program's application: hands its context to the plugins when it starts.
 */
public class IreaderApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PluginRely.setAppContext(this);
    }
}
