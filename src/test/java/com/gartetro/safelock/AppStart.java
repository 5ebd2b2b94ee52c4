/*
 * Follows the real launch path rather than a named activity: the package manager picks the
 * launcher, so the test runs whichever activity the manifest marks. The fake task list is set
 * after launch, and the services queued during setup are created afterwards, so a timer such as
 * LockService's finds the app itself in front. The printed texts and the screenshot come from the
 * decor view once setup has laid it out.
 */
package com.gartetro.safelock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, which plays the phone: launches the manifest's launcher
 * activity, reports the app's task as the foreground one, creates the services that the app asks
 * for, prints the screen's texts and saves it as target/start.png. Run by name; asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // resolveActivity returns null when no launcher matches, and this line then throws
        // NullPointerException.
        ActivityInfo launcher = app.getPackageManager().resolveActivity(main, 0).activityInfo;
        main.setClassName(launcher.packageName, launcher.name);
        // setup runs create, start, resume and the first layout, so the decor view has a size for
        // the bitmap.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.name).asSubclass(Activity.class), main).setup().get();

        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = main.getComponent();
        // Only the app's own launcher activity is reported on top.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        // getNextStartedService removes each request it returns, so the loop ends once the queue
        // is empty; a service that starts another is picked up in the same loop.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            Class<?> type = Class.forName(service.getComponent().getClassName());
            // startCommand(0, 1) passes no flags and start id 1.
            Robolectric.buildService(type.asSubclass(Service.class), service).create()
                    .startCommand(0, 1);
            System.out.println("service running: " + type.getName());
        }

        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        // createBitmap throws if the decor has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // FileOutputStream fails if the target folder does not exist under the working directory.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: target/start.png");
    }

    private static void printTexts(View view) {
        // isShown skips views that are hidden themselves or through a parent, so only visible
        // texts print.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        }
        // Depth-first recursion prints texts in view-tree order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
