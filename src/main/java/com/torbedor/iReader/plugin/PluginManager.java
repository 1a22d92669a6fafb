/*
 * Keeps one process-wide map from plugin id to loaded version. The getter hands out the map
 * itself, so an entry put in by a loader or a test is seen at once by Plugin.getVersion.
 */
package com.torbedor.iReader.plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the diff plugins that the program has loaded. The loader that downloads and installs plugin
 * packages is not part of this code; whoever loads a plugin puts it here.
 */
public class PluginManager {

    /**
     * Plugin id to version: a Double, or JSON text with "version".
     */
    private static final Map<String, Object> sLoadedDiffPlugin = new HashMap<String, Object>();

    public static Map<String, Object> getLoadedDiffPlugin() {
        return sLoadedDiffPlugin;
    }
}
