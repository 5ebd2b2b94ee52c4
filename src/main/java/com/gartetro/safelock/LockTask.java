/*
 * Runs on a Timer to check which activity is in front and, when the lock is switched on, launches
 * SafeActivity over it. run reads the front task's top activity and skips packages for which
 * ACacheUtil.getApps returns null. It opens the lock screen only when ACacheUtil.getSafe has no
 * entry for the package and the Safe_Falg preference is true. SafeActivity writes that getSafe
 * entry after a correct password, which stops further launches for the package.
 */
package com.gartetro.safelock;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.gartetro.common.ACacheUtil;
import com.gartetro.common.Constant;

import java.util.List;
import java.util.TimerTask;

public class LockTask extends TimerTask {

    private ActivityManager mActivityManager;
    private Context mContext;
    public static final String TAG = "LockTask";
    String testPackageName = "com.htc.notes";
    String testClassName = "com.htc.notes.collection.NotesGridViewActivity";

    public LockTask(Context mContext) {
        this.mContext = mContext;
        this.mActivityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    public void run() {
        SharedPreferences sp = mContext.getApplicationContext().getSharedPreferences(
                Constant.SPUserInfo, Context.MODE_PRIVATE);
        // getRunningTasks(1) asks for at most one task, the front one; get(0) takes its top
        // activity. An empty list is skipped, as a throw here would end the Timer.
        List<ActivityManager.RunningTaskInfo> tasks = mActivityManager.getRunningTasks(1);
        if (tasks.isEmpty()) {
            return;
        }
        ComponentName cn = tasks.get(0).topActivity;
        String packageName = cn.getPackageName();
        String className = cn.getClassName();

        Log.v(TAG, "packageName" + packageName);
        Log.v(TAG, "className" + className);

        // A null result from getApps ends the run with no action, so only packages it returns a
        // value for are guarded.
        if (ACacheUtil.getApps(packageName) == null) {
            return;
        } else {
            if (ACacheUtil.getSafe(packageName) == null) {
                boolean flag = sp.getBoolean("Safe_Falg", false);
                if (flag) {
                    Intent intent = new Intent();
                    intent.setClassName("com.gartetro.safelock", "com.gartetro.safelock.SafeActivity");
                    // FLAG_ACTIVITY_NEW_TASK is required because mContext may not be an Activity;
                    // the packageName extra tells SafeActivity which getSafe entry to write.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("packageName",packageName);
                    mContext.startActivity(intent);
                }
            }

        }

    }
}
