/*
 * Full-screen lock screen that LockTask opens over a guarded app, with the app's package name in
 * the packageName extra. Entering the stored password writes a getSafe entry for that package,
 * using the cache time mapped from the chosen safe time, and closes the screen. Leaving any other
 * way also closes it, but without that entry, so LockTask can launch it again.
 */
package com.gartetro.safelock;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.gartetro.base.BaseActivity;
import com.gartetro.common.ACacheUtil;
import com.gartetro.common.Constant;
import com.gartetro.common.util.MyToast;

public class SafeActivity extends BaseActivity {
    private EditText editText_password;
    private Button button_ok;
    private boolean mFinish = false;
    private String packageName = null;
    private Button button_face;

    @Override
    public void OnCreate_My(Bundle savedInstanceState) {
        // 当全屏模式和去掉标题栏两者之一或者两者全屏时，这样写：
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_safe);
        initUI();
        if (intent != null && intent.getExtras() != null) {
            packageName = intent.getStringExtra("packageName");
        }

    }

    private void initUI() {
        button_ok = (Button) findViewById(R.id.button_ok);
        button_face = (Button) findViewById(R.id.button_face);
        // The face button is shown only once SettingActivity has saved a photo path.
        if (getMyPic() == null) {
            button_face.setVisibility(View.GONE);
        } else {
            button_face.setVisibility(View.VISIBLE);
        }
        editText_password = (EditText) findViewById(R.id.editText_password);
        button_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty input is refused first; with no stored password any non-empty entry
                // unlocks, otherwise the entry must match the stored password exactly.
                if (isEmty(editText_password)) {
                    MyToast.makeTextShortTime(context, "必须输入密码！");
                } else if (ACacheUtil.getPass() != null
                        && !ACacheUtil.getPass().equals(editText_password.getText().toString())) {
                    MyToast.makeTextShortTime(context, "输入密码不正确！");
                } else {
                    // mFinish marks an unlock, so that onPause, which runs as the screen closes,
                    // does not call finish a second time.
                    ACacheUtil.putSafe(packageName, Constant.mapSAFE_TIME_ACACHE.get(getSafeTime()));
                    mFinish = true;
                    finish();
                }
            }
        });

        button_face.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String path = getMyPic();
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null) {
                    bitmap.copy(Bitmap.Config.RGB_565, true);
                }
                
            }
        });

    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returns false without calling super, so Activity's default key handling is skipped for
        // every key.
        return false;
    }

    @Override
    public void onBackPressed() {
        // The back key is ignored so the lock screen cannot be dismissed.
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!mFinish) {
            finish();
        }

    }


}
