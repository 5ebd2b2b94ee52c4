/*
 * Settings screen for the app lock: the lock password, the safe time, a face photo and the on/off
 * switch, plus the version name. On create it binds the views, fills them from the stored values
 * and starts LockService. Each row opens a dialog or the camera and writes its choice back through
 * ACacheUtil or BaseActivity's setters, which SafeActivity and LockTask read later. mima's tag
 * holds the current password, so the dialog can prefill it and skip unchanged saves.
 */
package com.gartetro.safelock;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetro.base.BaseActivity;
import com.gartetro.common.ACacheUtil;
import com.gartetro.common.Constant;
import com.gartetro.common.util.GetPathFromUri;
import com.gartetro.common.util.MyToast;

import java.io.File;

public class SettingActivity extends BaseActivity {
    /**
     * Request code matched in onActivityResult to recognise the camera result.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    /**
     * File name under Constant.getRootDir() that the camera writes to and onActivityResult reads
     * back.
     */
    private static final String IMAGE_FILE_NAME = "image.jpg";
    private TextView mima;
    private TextView mimaTime;
    private TextView mima_face;
    private TextView kaiguan;
    private TextView version;
    private LinearLayout row_mima;
    private LinearLayout row_mimaTime;
    private LinearLayout row_mima_face;
    private LinearLayout row_kaiguan;
    private LinearLayout row_version;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is not read. Only a taken photo (RESULT_OK) is stored, from the same file that
        // row_mima_face passes as EXTRA_OUTPUT.
        if (requestCode == CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
            File tempFile = new File(Constant.getRootDir(), IMAGE_FILE_NAME);
            savePhoto(Uri.fromFile(tempFile));
        }
    }

    @Override
    public void OnCreate_My(Bundle savedInstanceState) {
        // 当全屏模式和去掉标题栏两者之一或者两者全屏时，这样写：
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);
        initUI();
        // initDate runs after initUI because it writes into the views that initUI looks up.
        initDate();
        startService(new Intent(this, LockService.class));
    }

    private void initUI() {
        mima = (TextView) findViewById(R.id.mima);
        mimaTime = (TextView) findViewById(R.id.mimaTime);
        mima_face = (TextView) findViewById(R.id.mima_face);
        kaiguan = (TextView) findViewById(R.id.kaiguan);
        version = (TextView) findViewById(R.id.version);
        row_mima = (LinearLayout) findViewById(R.id.row_mima);
        row_mima_face = (LinearLayout) findViewById(R.id.row_mima_face);
        row_mimaTime = (LinearLayout) findViewById(R.id.row_mimaTime);
        row_kaiguan = (LinearLayout) findViewById(R.id.row_kaiguan);
        row_version = (LinearLayout) findViewById(R.id.row_version);

        row_mima.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                final EditText nc = new EditText(SettingActivity.this);
                // Visible-password input keeps the typed password readable while it is edited.
                nc.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                nc.setTextAppearance(context, R.style.accountInputBorderNoMarginNoBg);
                // Prefills the current password from the tag, or an empty string when none is
                // stored.
                nc.setText(mima.getTag() == null ? "" : mima.getTag().toString());
                nc.setFilters(new InputFilter[] {
                    new LengthFilter(10) //设置EditText的字数
                });
                AlertDialog.Builder ab;
                // The Holo light theme constant exists only from Android 3.0, hence the version
                // check and the NewApi suppression.
                if (getSystemRelease() >= 3.0) {
                    ab = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
                } else {
                    ab = new AlertDialog.Builder(context);
                }
                ab.setTitle("请输入密码").setIcon(android.R.drawable.ic_dialog_info)
                        .setView(nc).setPositiveButton("确定", new DialogInterface.OnClickListener() { //设置一个PositiveButton

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // A null tag never equals a String, so the first save always stores, even
                        // an empty entry. Later saves store only a changed password and update the
                        // tag to match.
                        if (!nc.getText().toString().equals(mima.getTag())) {
                            ACacheUtil.putPass(nc.getText().toString());
                            mima.setTag(nc.getText().toString());
                            mima.setText("开启");
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() { //设置一个NegativeButton

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });

        row_mimaTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                // getSafeTime is 1-based and the list index 0-based. With a stored 2 the second
                // item is checked, and picking the first item (which = 0) stores 1 and shows
                // mapSAFE_TIME.get(1).
                int curr = getSafeTime();
                builder.setSingleChoiceItems(Constant.SAFE_TIME, curr - 1,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setSafeTime(which + 1);
                                mimaTime.setText(Constant.mapSAFE_TIME.get(which + 1));
                                dialog.dismiss();
                            }
                        });
                builder.show();

            }
        });

        row_mima_face.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
 				Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
 				// EXTRA_OUTPUT makes the camera write the full photo to this file, which
 				// onActivityResult reads back from the same path.
 				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constant.getRootDir(), IMAGE_FILE_NAME)));
 				startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
            }
        });

        row_kaiguan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips the lock switch and shows 开启 (on) or 关闭 (off) to match the new value.
                if (getSafe()) {
                    setSafe(false);
                    kaiguan.setText("关闭");
                } else {
                    setSafe(true);
                    kaiguan.setText("开启");
                }
            }
        });

    }

    private void initDate() {
        version.setText("版本号：" + getVersionName(context));
        String pass = ACacheUtil.getPass();
        // With no stored password the mima text is left as the layout set it, and the tag stays
        // null.
        if (pass != null) {
            mima.setTag(pass);
            mima.setText("开启");
        }
        if (getSafe()) {
            kaiguan.setText("开启");
        } else {
            kaiguan.setText("关闭");
        }
        // The same 1-based safe time keys both this label map and the cache time map SafeActivity
        // uses.
        mimaTime.setText(Constant.mapSAFE_TIME.get(getSafeTime()));

    }

    public void savePhoto(Uri imageUri) {
        // A null Uri only shows a toast asking to pick the picture again; nothing is stored.
        if (imageUri == null) {
            MyToast.makeTextShortTime(getApplicationContext(), "请重新选择图片！");
        } else {
			// The Uri is turned into a file path, which setMyPic stores and SafeActivity's
			// getMyPic checks to decide whether to show its face button.
			String path =  GetPathFromUri.getPath(this, imageUri);
			setMyPic(path);
        }
    }
}
