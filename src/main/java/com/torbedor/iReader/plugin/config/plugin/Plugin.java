/*
 * Base for the routing plugins. Subclasses decide whether a URL is theirs and supply the page's
 * entry name and optional extra, while this class joins those into a page address and reads the
 * plugin's loaded version from PluginManager, keyed by getName().
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginManager;

import org.json.JSONObject;

/**
 * A plugin turns a web URL or a page address into the native page that opens instead.
 */
public abstract class Plugin {

    /**
     * The page type for the URL, or 0 when this plugin does not handle it.
     */
    public abstract int match(String className, Uri uri, Bundle bundle);

    protected abstract String getExtra(String className, Uri uri, int index);

    protected abstract String getEntryName(String className, Uri uri, int index);

    public abstract String getName();

    /**
     * The bundle for the page type; may be null when the given one is.
     */
    public Bundle getBundle(String className, Uri uri, Bundle bundle, int index) {
        return bundle;
    }

    /**
     * The loaded version of this plugin, "0" when none is loaded.
     */
    public String getVersion() {
        // A Double entry such as 10.0 becomes the text 10.0 through String.valueOf; JSON text with
        // a version field of 1.5 yields 1.5.
        Object version = PluginManager.getLoadedDiffPlugin().get(getName());
        if (version instanceof Double) {
            return String.valueOf(version);
        }
        if (version != null) {
            try {
                String cacheVersion = new JSONObject(version.toString()).optString("version");
                if (!TextUtils.isEmpty(cacheVersion)) {
                    return cacheVersion;
                }
            } catch (Throwable ignored) {
            }
        }
        // Reached when there is no entry, the text is not JSON, or its version is missing or
        // empty.
        return "0";
    }

    /**
     * The page address for a matched page type: page://main/&lt;entry&gt; for the main program,
     * plugin://&lt;name&gt;/&lt;entry&gt; for a plugin, followed by the extra when there is one.
     */
    public String getPageUrl(String className, Uri uri, int index) {
        String name = getName();
        String page = ("main".equals(name) ? "page://main/" : "plugin://" + name + "/")
                + getEntryName(className, uri, index);
        String extra = getExtra(className, uri, index);
        return extra == null ? page : page + extra;
    }
}
