// Stand-in for PictureSelector's PictureMimeType: only images are picked.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofImage() {
        return 1;
    }
}
