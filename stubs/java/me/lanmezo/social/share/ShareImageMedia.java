// Stand-in for me.lanmezo.social.share.ShareImageMedia (unserved WeChat share SDK wrapper): the image to share.
package me.lanmezo.social.share;

import android.graphics.Bitmap;

public class ShareImageMedia {
    private Bitmap image;

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public Bitmap getImage() {
        return image;
    }
}
