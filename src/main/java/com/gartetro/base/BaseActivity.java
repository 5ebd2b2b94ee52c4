/*
 * Gives the app's activities a common start and typed access to settings kept in one preferences
 * file. onCreate fills context and intent before it calls OnCreate_My, so subclasses can use both
 * there. Each settings getter and setter opens the Constant.SPUserInfo file through the
 * application context and writes with commit. A setter's value is therefore on disk before it
 * returns, and a later reader in another activity or in the lock task sees it.
 */
package com.gartetro.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.gartetro.common.Constant;

/**
 * Base of the app's screens: sets context and intent, then hands over to OnCreate_My. Keeps the
 * settings in the Constant.SPUserInfo preferences, where LockTask reads "Safe_Falg".
 */
public abstract class BaseActivity extends Activity {
    protected Context context;
    protected Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before OnCreate_My so that subclass setup code can read context and intent.
        context = this;
        intent = getIntent();
        OnCreate_My(savedInstanceState);
    }

    public abstract void OnCreate_My(Bundle savedInstanceState);

    public boolean isEmty(EditText editText) {
        return TextUtils.isEmpty(editText.getText());
    }

    private SharedPreferences getUserInfo() {
        // The application context makes every activity open the same file.
        return getApplicationContext().getSharedPreferences(Constant.SPUserInfo, MODE_PRIVATE);
    }

    public boolean getSafe() {
        return getUserInfo().getBoolean("Safe_Falg", false);
    }

    public void setSafe(boolean safe) {
        // commit writes synchronously, and its boolean result is ignored here.
        getUserInfo().edit().putBoolean("Safe_Falg", safe).commit();
    }

    /** The chosen safe time, 1-based; the first one until another is chosen. */
    public int getSafeTime() {
        return getUserInfo().getInt("Safe_Time", 1);
    }

    public void setSafeTime(int safeTime) {
        getUserInfo().edit().putInt("Safe_Time", safeTime).commit();
    }

    public String getMyPic() {
        return getUserInfo().getString("My_Pic", null);
    }

    public void setMyPic(String path) {
        getUserInfo().edit().putString("My_Pic", path).commit();
    }

    /** Android's release as major.minor: "4.4.2" gives 4.4, "15" gives 15. */
    public double getSystemRelease() {
        String[] parts = Build.VERSION.RELEASE.split("\\.");
        // Only the first two dot parts are kept, because parseDouble rejects a string like
        // "4.4.2"; a release that is not numeric throws NumberFormatException.
        return Double.parseDouble(parts.length > 1 ? parts[0] + "." + parts[1] : parts[0]);
    }

    public String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Null when the package manager does not know the package name.
            return null;
        }
    }
}
