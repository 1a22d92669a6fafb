/*
 * One shared instance reads booleans from the default SharedPreferences of the PluginRely context,
 * looking them up again on each call so a value committed elsewhere is seen next time.
 */
package com.torbedor.iReader.plugin.config.util;

import android.preference.PreferenceManager;

import com.torbedor.iReader.plugin.PluginRely;

/**
 * Reads the program's default SharedPreferences.
 */
public class SPHelper {

    private static final SPHelper sInstance = new SPHelper();

    public static SPHelper getInstance() {
        return sInstance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(PluginRely.getAppContext())
                .getBoolean(key, defValue);
    }
}
