// Stand-in for me.lanmezo.social.SocialApi (unserved WeChat share SDK wrapper): shares the image through
// Android's send chooser, by way of a cache file served by the app's FileProvider.
package me.lanmezo.social;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import me.lanmezo.social.listener.ShareListener;
import me.lanmezo.social.share.ShareImageMedia;

public final class SocialApi {
    private final Context context;

    private SocialApi(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SocialApi get(Context context) {
        return new SocialApi(context);
    }

    public void doShare(Activity activity, PlatformType platformType, ShareImageMedia media, ShareListener listener) {
        Bitmap bitmap = media.getImage();
        if (bitmap == null) {
            listener.onError(platformType, "no image to share");
            return;
        }
        File file = new File(new File(context.getCacheDir(), "share"), "share.jpg");
        try {
            File dir = file.getParentFile();
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            try (OutputStream out = new FileOutputStream(file)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    throw new IOException("cannot encode the image");
                }
            }
        } catch (IOException e) {
            listener.onError(platformType, e.getMessage());
            return;
        }
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".share", file);
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        send.setClipData(ClipData.newRawUri(null, uri));
        activity.startActivity(Intent.createChooser(send, null));
        listener.onComplete(platformType);
    }
}
