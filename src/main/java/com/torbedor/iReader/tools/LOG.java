/*
 * Passes debug messages straight to android.util.Log under the given tag.
 */
package com.torbedor.iReader.tools;

import android.util.Log;

public class LOG {

    public static void D(String tag, String msg) {
        Log.d(tag, msg);
    }
}
