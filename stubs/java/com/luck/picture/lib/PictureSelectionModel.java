// Stand-in for PictureSelector's PictureSelectionModel: the picker settings; forResult starts the system picker or camera.
package com.luck.picture.lib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import me.lanmezo.libs.util.Utils;

import java.io.File;

public class PictureSelectionModel {
    private final PictureSelector selector;
    private final boolean camera;
    File cameraFile;
    boolean crop;
    int aspectX, aspectY, cropW, cropH;

    PictureSelectionModel(PictureSelector selector, boolean camera) {
        this.selector = selector;
        this.camera = camera;
    }

    /**
     * These settings are accepted and ignored here. PictureSelector applies them in its own picker
     * screen.
     */
    public PictureSelectionModel imageSpanCount(int n) { return this; }
    public PictureSelectionModel selectionMode(int mode) { return this; }
    public PictureSelectionModel previewImage(boolean b) { return this; }
    public PictureSelectionModel isCamera(boolean b) { return this; }
    public PictureSelectionModel imageFormat(String s) { return this; }
    public PictureSelectionModel isZoomAnim(boolean b) { return this; }
    public PictureSelectionModel sizeMultiplier(float f) { return this; }
    public PictureSelectionModel setOutputCameraPath(String s) { return this; }
    public PictureSelectionModel compress(boolean b) { return this; }
    public PictureSelectionModel isGif(boolean b) { return this; }
    public PictureSelectionModel freeStyleCropEnabled(boolean b) { return this; }
    public PictureSelectionModel synOrAsy(boolean b) { return this; }

    public PictureSelectionModel enableCrop(boolean b) {
        crop = b;
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
        return this;
    }

    public PictureSelectionModel cropWH(int w, int h) {
        cropW = w;
        cropH = h;
        return this;
    }

    /**
     * This starts the system camera or the system content picker, not PictureSelector's own
     * gallery screen.
     */
    public void forResult(int requestCode) {
        Context context = Utils.getApp();
        Intent intent;
        if (camera) {
            cameraFile = new File(context.getCacheDir(), "camera/" + System.currentTimeMillis() + ".jpg");
            cameraFile.getParentFile().mkdirs();
            Uri out = FileProvider.getUriForFile(context, context.getPackageName() + ".share", cameraFile);
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        }
        PictureSelector.pending = this;
        selector.start(intent, requestCode);
    }
}
