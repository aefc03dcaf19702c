package com.brataren.huanbaoyun.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.brataren.huanbaoyun.ui.BaseActivity;
import com.brataren.huanbaoyun.util.FileManage;
import com.brataren.huanbaoyun.util.ToastUtils;

import java.io.File;

/**
 * Takes one photo with the system camera into FileManage.getImageFilesPath() and returns its path:
 * RESULT_OK with the extra "key_string", or RESULT_CANCELED. The file reaches the camera app as a
 * content Uri of the FileProvider "<package>.fileprovider" (res/xml/file_paths.xml).
 */
public class MyCameraActivity extends BaseActivity {
    private static final int CAPTURE = 1;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated while the camera was open: the result still comes to onActivityResult.
            path = savedInstanceState.getString("path");
            return;
        }
        try {
            File file = new File(FileManage.getImageFilesPath(), "IMG_" + System.currentTimeMillis() + ".jpg");
            path = file.getAbsolutePath();
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, CAPTURE);
        } catch (Exception e) {
            // No camera app, no provider, or no camera permission.
            e.printStackTrace();
            ToastUtils.showMessage("无法打开相机");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("path", path);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CAPTURE) {
            return;
        }
        File file = path == null ? null : new File(path);
        if (file != null && resultCode == RESULT_OK && file.length() > 0) {
            setResult(RESULT_OK, new Intent().putExtra("key_string", path));
        } else {
            if (file != null) {
                file.delete();
            }
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
