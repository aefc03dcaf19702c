package com.brataren.huanbaoyun.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.brataren.huanbaoyun.AppApplication;
import com.brataren.huanbaoyun.entity.FileEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * App file locations: downloads, compressed images and other saved files, all under the app's
 * external files dir (internal files dir when there is no external storage).
 */
public class FileManage {

    private static File getRoot() {
        Context context = AppApplication.getInstance();
        File root = context.getExternalFilesDir(null);
        return root != null ? root : context.getFilesDir();
    }

    /**
     * Download directory, with a trailing separator.
     */
    public static String getFilePath() {
        return getRoot().getAbsolutePath() + File.separator + "download" + File.separator;
    }

    /**
     * Directory of compressed/picked images, with a trailing separator; created if missing.
     */
    public static String getImageFilesPath() {
        File dir = new File(getRoot(), "images");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public static void mkdirsFilePath() {
        new File(getFilePath()).mkdirs();
    }

    /**
     * File fileName in the directory dirName; neither is created here.
     */
    public static File getSaveFile(String dirName, String fileName) {
        return new File(new File(getRoot(), dirName), fileName);
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * One entry per file in the download directory, newest first.
     */
    public static List<FileEntity> getAllDownloadFile() {
        List<FileEntity> list = new ArrayList<>();
        File[] files = new File(getFilePath()).listFiles();
        if (files == null) {
            return list;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        SimpleDateFormat format = new SimpleDateFormat(DateUtils.YMDHM, Locale.CHINA);
        for (File f : files) {
            if (f.isFile()) {
                String timeAndSize = format.format(new Date(f.lastModified())) + "  " + CleanMessageUtil.getFormatSize(f.length());
                list.add(new FileEntity(f.getName(), f.getAbsolutePath(), timeAndSize));
            }
        }
        return list;
    }

    /**
     * Path of the image picked from the gallery (ACTION_PICK result). A content Uri without a
     * readable DATA column is copied into the images directory. Returns "" on failure.
     */
    public static String getImagesPath(Context context, Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return "";
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                if (path != null && new File(path).exists()) {
                    return path;
                }
            }
        } catch (Exception e) {
            L.ee("getImagesPath query: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        File out = new File(getImageFilesPath(), "pick_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream os = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return "";
            }
            os = new FileOutputStream(out);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            L.ee("getImagesPath copy: " + e);
            return "";
        } finally {
            try {
                if (in != null) in.close();
                if (os != null) os.close();
            } catch (Exception ignored) {
            }
        }
    }
}
