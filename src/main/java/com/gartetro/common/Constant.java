/*
 * Holds app-wide names and the safe-time table. The static block builds two maps keyed 1 to 4 from
 * the parallel arrays SAFE_TIME and MINUTES, matching the 1-based value that getSafeTime stores.
 */
package com.gartetro.common;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Constant {
    /** Preferences file of the user's settings, "Safe_Falg" among them. */
    public static final String SPUserInfo = "UserInfo";

    /** Labels of the safe times, in order; MINUTES holds their lengths. */
    public static final String[] SAFE_TIME = { "1分钟", "5分钟", "10分钟", "30分钟" };
    private static final int[] MINUTES = { 1, 5, 10, 30 };

    /** 1-based position in SAFE_TIME to its label. */
    public static final Map<Integer, String> mapSAFE_TIME = new HashMap<Integer, String>();
    /** 1-based position in SAFE_TIME to its length in seconds. */
    public static final Map<Integer, Integer> mapSAFE_TIME_ACACHE = new HashMap<Integer, Integer>();

    static {
        for (int i = 0; i < SAFE_TIME.length; i++) {
            mapSAFE_TIME.put(i + 1, SAFE_TIME[i]);
            // Key i + 1 keeps positions 1-based: for i = 2, key 3 maps to the third label and to
            // 10 * 60 = 600 seconds.
            mapSAFE_TIME_ACACHE.put(i + 1, MINUTES[i] * 60);
        }
    }

    /** The app's folder on external storage, made if missing. */
    public static File getRootDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "SafeLock");
        // The mkdirs result is ignored, so the folder can still be missing if external storage is
        // not writable.
        dir.mkdirs();
        return dir;
    }
}
