/*
 * Drives the lock screen through its views: each test builds SafeActivity with the locked package
 * as an extra, types text and taps OK, then checks the toasts, finishing and the unlock deadline.
 * Settings stored through BaseActivity and ACacheUtil decide what the screen shows and accepts.
 */
package com.gartetro.safelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.gartetro.common.ACacheUtil;
import com.gartetro.common.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

// ACacheUtil's clock is Robolectric's, so that the test can advance it.
@Config(instrumentedPackages = "com.gartetro.common")
@RunWith(RobolectricTestRunner.class)
public class SafeActivityTest {
    /**
     * Shares LockTaskTest's package name, so both suites use the same entry.
     */
    private static final String LOCKED = LockTaskTest.LOCKED;

    private ActivityController<SafeActivity> lockScreen() {
        // The extra names the package that a correct password unlocks.
        return Robolectric.buildActivity(SafeActivity.class,
                new Intent().putExtra("packageName", LOCKED)).setup();
    }

    private static void tryPassword(SafeActivity activity, String password) {
        ((EditText) activity.findViewById(R.id.editText_password)).setText(password);
        // performClick runs the OK handler synchronously, so its toast and finish show at once.
        activity.findViewById(R.id.button_ok).performClick();
    }

    /** Writes a small JPEG, as the camera would. */
    static void writeJpeg(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 8 by 8 pixels are enough for a decodable JPEG.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void unlocksWithTheRightPasswordForTheSafeTime() {
        ACacheUtil.putPass("1234");
        SafeActivity activity = lockScreen().get();
        // Safe time 2 is the second entry, which Constant maps to 5 * 60 = 300 seconds.
        activity.setSafeTime(2);

        // The empty entry and the wrong entry must each leave the screen open with its own toast.
        tryPassword(activity, "");
        assertEquals("必须输入密码！", ShadowToast.getTextOfLatestToast());
        tryPassword(activity, "4321");
        assertEquals("输入密码不正确！", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        tryPassword(activity, "1234");

        assertTrue(activity.isFinishing());
        // At 299 seconds the package is still unlocked; two seconds later, at 301, the deadline
        // has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5 * 60 - 1));
        assertNotNull(ACacheUtil.getSafe(LOCKED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(ACacheUtil.getSafe(LOCKED));
    }

    @Test
    public void anyTextUnlocksWhileNoPasswordIsStored() {
        // No putPass here, so no password is stored and any non-empty text passes.
        SafeActivity activity = lockScreen().get();
        tryPassword(activity, "x");

        assertTrue(activity.isFinishing());
        assertNotNull(ACacheUtil.getSafe(LOCKED));
    }

    @Test
    public void ignoresKeysAndClosesWhenLeft() {
        ActivityController<SafeActivity> controller = lockScreen();
        SafeActivity activity = controller.get();

        // Back must not finish the screen, and onKeyDown must report the key as unhandled by
        // returning false.
        activity.onBackPressed();
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());

        // Pausing is expected to finish the activity.
        controller.pause();
        assertTrue(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void faceButtonShowsOnlyWithAStoredPicture() throws Exception {
        // With no picture stored, the face button is hidden.
        assertEquals(View.GONE, lockScreen().get().findViewById(R.id.button_face).getVisibility());

        File picture = new File(Constant.getRootDir(), "image.jpg");
        writeJpeg(picture);
        SafeActivity activity = lockScreen().get();
        // setMyPic writes the shared settings file, so the next lock screen built sees the picture
        // even though this instance was created before the write.
        activity.setMyPic(picture.getPath());
        View face = lockScreen().get().findViewById(R.id.button_face);

        assertEquals(View.VISIBLE, face.getVisibility());
        // Clicking must not throw with a real JPEG in place.
        face.performClick();

        activity.setMyPic(new File(Constant.getRootDir(), "missing.jpg").getPath());
        // Nor may it throw when the stored path names a file that does not exist.
        lockScreen().get().findViewById(R.id.button_face).performClick();
    }
}
