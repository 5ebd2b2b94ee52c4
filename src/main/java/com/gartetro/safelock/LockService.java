/*
 * Background service whose only work is a Timer thread running LockTask; it offers no binding and
 * asks to be recreated if killed.
 */
package com.gartetro.safelock;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Timer;

/**
 * Runs LockTask about once a second for as long as the service runs.
 */
public class LockService extends Service {
    private Timer mTimer;

    @Override
    public void onCreate() {
        super.onCreate();
        mTimer = new Timer();
        // The first run comes one second after creation, then one every second on the Timer's own
        // thread, not the main thread.
        mTimer.schedule(new LockTask(this), 1000, 1000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service, and onCreate then restarts the
        // timer.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Cancelling stops the timer thread, so no LockTask run follows destruction.
        mTimer.cancel();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
