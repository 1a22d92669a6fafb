/*
 * Maps a web URL or page address to the native page that should open by asking each plugin in a
 * fixed order and taking the first one that claims it. The winning plugin fills the caller's
 * bundle with the page's arguments and builds the page address. The version code read here is the
 * program's own, taken from the context that PluginRely holds.
 */
package com.torbedor.iReader.plugin.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.config.plugin.BookStorePlugin3;
import com.torbedor.iReader.plugin.config.plugin.BookStorePlugin4;
import com.torbedor.iReader.plugin.config.plugin.GamePlugin;
import com.torbedor.iReader.plugin.config.plugin.LivePlugin;
import com.torbedor.iReader.plugin.config.plugin.Main;
import com.torbedor.iReader.plugin.config.plugin.MinePlugin;
import com.torbedor.iReader.plugin.config.plugin.Plugin;

/**
 * Routes a URL or page address to the native page that opens instead.
 */
public class PluginConfig {

    /**
     * Tried in this order: a plugin's newer route takes over from the older one that matches the
     * same URL.
     */
    private static final Plugin[] PLUGINS = {new MinePlugin(), new BookStorePlugin3(),
            new BookStorePlugin4(), new GamePlugin(), new LivePlugin(), new Main()};

    /**
     * The program's own versionCode.
     */
    public static int getVersionCode() {
        Context context = PluginRely.getAppContext();
        try {
            // Looks up the package name of the PluginRely context, so a context reporting another
            // package name yields that package's versionCode; a name the package manager does not
            // know gives 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Fills the bundle for the first plugin that matches the URL and returns its page address, or
     * null when none matches. The bundle must be non-null.
     */
    public static String route(String url, Bundle bundle) {
        Uri uri = Uri.parse(url);
        for (Plugin plugin : PLUGINS) {
            // The full URL goes in as className. A positive page type is a hit, and that same
            // index then picks both the bundle contents and the page address, so no later plugin
            // is asked.
            int index = plugin.match(url, uri, bundle);
            if (index > 0) {
                plugin.getBundle(url, uri, bundle, index);
                return plugin.getPageUrl(url, uri, index);
            }
        }
        // Reached when every plugin returns 0; route itself leaves the bundle as it was given.
        return null;
    }
}
