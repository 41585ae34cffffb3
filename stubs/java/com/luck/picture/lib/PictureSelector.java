// Stand-in for PictureSelector (com.luck.picture.lib): picks one image through the system gallery or camera.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;

import me.lanmezo.libs.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    static PictureSelectionModel pending;

    private final Activity activity;
    private final Fragment fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(null, fragment);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(this, true);
    }

    void start(Intent intent, int requestCode) {
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The picked image comes from the returned intent or from the camera file saved by forResult,
     * so the list holds at most one item. PictureSelector reads its result list from the intent's
     * extras instead.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        PictureSelectionModel m = pending;
        pending = null;
        List<LocalMedia> list = new ArrayList<>();
        Uri uri = data == null ? null : data.getData();
        String path = null, cutPath = null;
        try {
            if (uri != null) {
                path = "file".equals(uri.getScheme()) ? uri.getPath() : copy(Utils.getApp(), uri);
            } else if (m != null && m.cameraFile != null && m.cameraFile.length() > 0) {
                path = m.cameraFile.getPath();
            }
            if (path != null && m != null && m.crop) {
                cutPath = crop(m, path);
            }
        } catch (IOException e) {
            path = null;
        }
        if (path != null) {
            list.add(new LocalMedia(path, cutPath));
        }
        return list;
    }

    private static String copy(Context context, Uri uri) throws IOException {
        File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) throw new FileNotFoundException(uri.toString());
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return file.getPath();
    }

    /**
     * The centred region is cut to the requested ratio and size with no user step. PictureSelector
     * opens an interactive uCrop screen instead.
     */
    private static String crop(PictureSelectionModel m, String path) throws IOException {
        int w = m.cropW, h = m.cropH;
        float ratio = w > 0 && h > 0 ? (float) w / h : m.aspectX > 0 && m.aspectY > 0 ? (float) m.aspectX / m.aspectY : 0;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        if (o.outWidth <= 0) throw new IOException("not an image: " + path);
        int s = 1;
        while (w > 0 && h > 0 && o.outWidth / (s * 2) >= w && o.outHeight / (s * 2) >= h) s *= 2;
        o = new BitmapFactory.Options();
        o.inSampleSize = s;
        Bitmap b = BitmapFactory.decodeFile(path, o);
        if (b == null) throw new IOException("not an image: " + path);
        int bw = b.getWidth(), bh = b.getHeight(), cw = bw, ch = bh;
        if (ratio > 0) {
            if (bw > bh * ratio) cw = Math.max(1, Math.round(bh * ratio));
            else ch = Math.max(1, Math.round(bw / ratio));
        }
        Bitmap r = Bitmap.createBitmap(b, (bw - cw) / 2, (bh - ch) / 2, cw, ch);
        if (w > 0 && h > 0) r = Bitmap.createScaledBitmap(r, w, h, true);
        File file = new File(Utils.getApp().getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            r.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }
}
