/*
 * Builds one line of text such as "tags=release-keys, su=false"; su is true when any of the listed
 * paths exists.
 */
package app.device;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Signs that the system was modified: the build's signing tags and whether a su binary exists.
 */
public class HavocInfo {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};

    public static String getMessage(Context context) {
        boolean su = false;
        for (String path : SU_PATHS) {
            // Every path is checked; |= keeps the value true once any path is found.
            su |= new File(path).exists();
        }
        return "tags=" + Build.TAGS + ", su=" + su;
    }
}
