/*
 * Exercises the settings screen end to end: each test opens a fresh SettingActivity, taps a row,
 * answers the dialog it shows, and checks both the row's text and the stored value. Several tests
 * reopen the screen to prove that the value is read back from storage. One test runs the real
 * LockService timer against LockTaskTest's fake device state.
 */
package com.gartetro.safelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.gartetro.common.ACacheUtil;
import com.gartetro.common.Constant;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Converting to String makes assertEquals compare content rather than CharSequence types.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Each tapped row is expected to show an AlertDialog, which Robolectric records as the latest
     * dialog.
     */
    private static AlertDialog tap(Activity activity, int row) {
        activity.findViewById(row).performClick();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void startsTheLockMonitor() throws Exception {
        open();
        // Opening the screen queues a start request for LockService, and the service is built from
        // that request.
        Intent request = shadowOf(app).getNextStartedService();
        assertEquals(LockService.class.getName(), request.getComponent().getClassName());
        LockTaskTest.lockAndSwitchOn(app, LockTaskTest.LOCKED);
        LockTaskTest.bringToFront(app, LockTaskTest.LOCKED);

        ServiceController<LockService> service =
                Robolectric.buildService(LockService.class, request).create();
        Intent started = null;
        // The Timer runs on its own thread, so the loop polls up to 50 times at 100 ms, about five
        // seconds, for the first lock screen start.
        for (int i = 0; i < 50 && started == null; i++) {
            Thread.sleep(100);
            started = shadowOf(app).getNextStartedActivity();
        }
        // If nothing started, started is still null and this line throws NullPointerException.
        assertEquals(LockTaskTest.LOCKED, started.getStringExtra("packageName"));

        service.destroy();
        // 200 ms lets a run already in progress finish; after the clear, waiting 1.5 seconds, more
        // than one period, shows that no later run starts the lock screen.
        Thread.sleep(200);
        shadowOf(app).clearNextStartedActivities();
        Thread.sleep(1500);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void storesThePasswordAndRefillsTheDialog() {
        SettingActivity activity = open();
        AlertDialog dialog = tap(activity, R.id.row_mima);
        ((EditText) shadowOf(dialog).getView()).setText("1234");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle runs any work that the click posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("1234", ACacheUtil.getPass());
        assertEquals("开启", text(activity, R.id.mima));

        // A new instance must read the password back and refill the dialog's field with it.
        SettingActivity reopened = open();
        assertEquals("开启", text(reopened, R.id.mima));
        dialog = tap(reopened, R.id.row_mima);
        assertEquals("1234", ((EditText) shadowOf(dialog).getView()).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void storesTheChosenSafeTime() {
        AlertDialog dialog = tap(open(), R.id.row_mimaTime);
        // With no stored time, getSafeTime returns 1, which the list shows as position 0.
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        // Choosing position 2 must survive a reopen: the row shows SAFE_TIME[2] and the list
        // checks position 2 again.
        shadowOf(dialog).clickOnItem(2);

        SettingActivity reopened = open();
        assertEquals(Constant.SAFE_TIME[2], text(reopened, R.id.mimaTime));
        assertEquals(2, tap(reopened, R.id.row_mimaTime).getListView().getCheckedItemPosition());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void storesTheCameraPicture() throws Exception {
        SettingActivity activity = open();
        activity.findViewById(R.id.row_mima_face).performClick();

        // The row starts the camera for a result, with EXTRA_OUTPUT pointing at image.jpg in the
        // root folder.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        File picture = new File(Constant.getRootDir(), "image.jpg");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertEquals(Uri.fromFile(picture), capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // A cancelled capture stores nothing.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertNull(activity.getMyPic());
        SafeActivityTest.writeJpeg(picture);
        // RESULT_OK comes with no data intent, so the picture can only be the file that
        // EXTRA_OUTPUT named, which is why it is written first.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(picture.getPath(), activity.getMyPic());

        // A null argument must give the retry toast instead of throwing.
        activity.savePhoto(null);
        assertEquals("请重新选择图片！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchFlipsTheFlagThatLockTaskReads() {
        SettingActivity activity = open();
        // The switch starts off, since Safe_Falg defaults to false; one tap turns it on and a
        // second turns it off.
        activity.findViewById(R.id.row_kaiguan).performClick();
        assertEquals("开启", text(activity, R.id.kaiguan));
        // With false as the default, a true result proves that the flag was written.
        assertTrue(app.getSharedPreferences(Constant.SPUserInfo, Context.MODE_PRIVATE)
                .getBoolean("Safe_Falg", false));

        activity.findViewById(R.id.row_kaiguan).performClick();
        assertEquals("关闭", text(activity, R.id.kaiguan));
        // With true as the default, false can come only from a stored value.
        assertFalse(app.getSharedPreferences(Constant.SPUserInfo, Context.MODE_PRIVATE)
                .getBoolean("Safe_Falg", true));
    }

    @Test
    public void showsTheVersionAndReadsTheRelease() {
        SettingActivity activity = open();
        assertEquals("版本号：1.0", text(activity, R.id.version));

        // ReflectionHelpers overwrites the final field for this test run; "4.4.2" drops its third
        // part and gives 4.4.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "RELEASE", "4.4.2");
        assertEquals(4.4, activity.getSystemRelease(), 0);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "RELEASE", "15");
        assertEquals(15, activity.getSystemRelease(), 0);
    }
}
