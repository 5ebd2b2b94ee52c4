/*
 * Checks single LockTask runs against fake device state: the foreground task, the lock list and
 * the switch. setUp makes the locked package both listed and in front with the switch on, and each
 * test changes one condition at a time. The helpers are static so that the other test classes can
 * build the same state.
 */
package com.gartetro.safelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.gartetro.common.ACacheUtil;
import com.gartetro.common.Constant;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockTaskTest {
    /**
     * The package needs no install; what matters is its entry in the store and its place on top.
     */
    static final String LOCKED = "com.example.notes";

    private final Application app = RuntimeEnvironment.getApplication();

    /** Plays the device's part: the given package's task is in front. */
    static void bringToFront(Context context, String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Only topActivity is filled, so the test expects LockTask to take the package from the
        // first task's top activity.
        task.topActivity = new ComponentName(packageName, packageName + ".MainActivity");
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /** Lists the package in ACacheUtil's store, as the README says, and turns the lock on. */
    static void lockAndSwitchOn(Context context, String packageName) {
        // The key is written directly because ACacheUtil offers only a getter for listed packages.
        context.getSharedPreferences("ACache", Context.MODE_PRIVATE).edit()
                .putString("apps_" + packageName, packageName).commit();
        setSwitch(context, true);
    }

    static void setSwitch(Context context, boolean on) {
        context.getSharedPreferences(Constant.SPUserInfo, Context.MODE_PRIVATE).edit()
                .putBoolean("Safe_Falg", on).commit();
    }

    @Before
    public void setUp() {
        lockAndSwitchOn(app, LOCKED);
        bringToFront(app, LOCKED);
    }

    @Test
    public void listedForegroundAppStartsTheLockScreen() {
        // Calling run directly, without LockService's timer, keeps the test on one thread.
        new LockTask(app).run();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SafeActivity.class.getName(), started.getComponent().getClassName());
        // The flags must be exactly NEW_TASK, which a start from a non-activity context needs.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
        assertEquals(LOCKED, started.getStringExtra("packageName"));
    }

    @Test
    public void unlistedUnlockedOrSwitchedOffStartsNothing() {
        bringToFront(app, "com.example.other");
        new LockTask(app).run();
        assertNull(shadowOf(app).getNextStartedActivity());

        bringToFront(app, LOCKED);
        // A 60-second deadline lies in the future, so getSafe returns the package and no lock
        // screen may start.
        ACacheUtil.putSafe(LOCKED, 60);
        new LockTask(app).run();
        assertNull(shadowOf(app).getNextStartedActivity());

        // 0 seconds sets the deadline to now, ending the unlock, so the next step tests the switch
        // alone.
        ACacheUtil.putSafe(LOCKED, 0);
        setSwitch(app, false);
        new LockTask(app).run();
        assertNull(shadowOf(app).getNextStartedActivity());

        setSwitch(app, true);
        // An empty task list must start nothing and must not throw.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.emptyList());
        new LockTask(app).run();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
