/*
 * Stores lock state as plain preference entries keyed by prefix, so each package has its own
 * listing and its own unlock deadline. putSafe writes an absolute deadline in epoch milliseconds,
 * and getSafe compares the current time against it, so expiry needs no timer or cleanup. A package
 * that was never unlocked reads 0 and counts as locked. Every call fetches the preferences from
 * the current application, so no Context argument is needed.
 */
package com.gartetro.common;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's cache: the password, the packages to lock ("apps_" + package name) and the unlocked
 * packages ("safe_" + package name, until the time stored there), in the preferences file "ACache".
 */
public class ACacheUtil {

    // The service and the activities share one process, so its application serves both.
    private static SharedPreferences getCache() {
        return ActivityThread.currentApplication().getSharedPreferences("ACache", Context.MODE_PRIVATE);
    }

    /** Unlocks the package for the given seconds. */
    public static void putSafe(String packageName, int seconds) {
        // 1000L widens the product to long, so 1800 seconds gives 1,800,000 ms without int
        // overflow; 0 seconds stores the current time, which getSafe already treats as expired.
        getCache().edit().putLong("safe_" + packageName, System.currentTimeMillis() + seconds * 1000L)
                .commit();
    }

    /** The package while it is unlocked, else null. */
    public static String getSafe(String packageName) {
        long until = getCache().getLong("safe_" + packageName, 0);
        // Strict less-than: at the exact deadline the package counts as locked again.
        return System.currentTimeMillis() < until ? packageName : null;
    }

    public static void putPass(String pass) {
        getCache().edit().putString("pass", pass).commit();
    }

    public static String getPass() {
        return getCache().getString("pass", null);
    }

    /** Non-null for a package that is to be locked. */
    public static String getApps(String packageName) {
        return getCache().getString("apps_" + packageName, null);
    }
}
