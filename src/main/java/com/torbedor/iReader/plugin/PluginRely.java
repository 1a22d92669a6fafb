/*
 * Shares the application context and the base web address with the plugin code through static
 * fields. The context stays null until setAppContext runs, so it must be set before any routing,
 * package or preference lookup.
 */
package com.torbedor.iReader.plugin;

import android.content.Context;

/**
 * What the plugins rely on from the main program.
 */
public class PluginRely {

    /**
     * Base address of the program's web pages.
     */
    public static String URL_BASE_PHP = "http://localhost";

    private static Context sAppContext;

    public static void setAppContext(Context context) {
        sAppContext = context;
    }

    public static Context getAppContext() {
        return sAppContext;
    }
}
