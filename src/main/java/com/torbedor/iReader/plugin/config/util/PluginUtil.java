/*
 * Tells which build the program runs as by testing the package name of the PluginRely context
 * against fixed prefixes. Because only the start of the name is compared, a name that extends a
 * listed prefix counts too.
 */
package com.torbedor.iReader.plugin.config.util;

import com.torbedor.iReader.plugin.PluginRely;

public class PluginUtil {

    /**
     * Oppo builds are recognised by package name prefix only.
     */
    public static boolean isRunningInOppo() {
        String packageName = PluginRely.getAppContext().getPackageName();
        return packageName.startsWith("com.oppo.reader") || packageName.startsWith("com.heytap.reader");
    }

    /**
     * Vivo builds are recognised by package name prefix only.
     */
    public static boolean isRunningInVivo() {
        return PluginRely.getAppContext().getPackageName().startsWith("com.vivo.reader");
    }
}
