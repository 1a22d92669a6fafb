/*
 * Routes the url system property through PluginConfig with a bundle optionally seeded from
 * bundleUrl, then prints the page address, or no page, followed by every bundle key and value.
 */
package com.torbedor.iReader.plugin.config;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Routes -Durl=... (with an optional -DbundleUrl=... put into the bundle as "url") and prints the
 * page address and the bundle. Run with: mvn -q test -Dtest=RouteExample -Durl='...'
 */
@RunWith(RobolectricTestRunner.class)
public class RouteExample {

    @Test
    public void route() {
        Bundle bundle = new Bundle();
        String bundleUrl = System.getProperty("bundleUrl");
        if (bundleUrl != null) {
            bundle.putString("url", bundleUrl);
        }
        String page = PluginConfig.route(System.getProperty("url"), bundle);
        System.out.println(page == null ? "no page" : "page: " + page);
        // Listing every key shows what the plugin added and the seeded url, which the plugin may
        // have replaced.
        for (String key : bundle.keySet()) {
            System.out.println("  " + key + " = " + bundle.get(key));
        }
    }
}
