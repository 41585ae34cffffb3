// Stand-in for AdvancedLuban's Luban: compresses an image into a JPEG under a size limit, off the main thread.
package me.shaohui.advancedluban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Luban {
    public static final int CUSTOM_GEAR = 4;

    private final Context context;
    private final File file;
    private int maxSize;

    private Luban(Context context, File file) {
        this.context = context;
        this.file = file;
    }

    public static Luban compress(Context context, File file) {
        return new Luban(context, file);
    }

    public Luban setMaxSize(int kb) {
        maxSize = kb;
        return this;
    }

    /**
     * The gear argument is ignored in this stub, unlike AdvancedLuban, where putGear picks the
     * compression mode; here the result depends only on the size given to setMaxSize.
     */
    public Luban putGear(int gear) {
        return this;
    }

    public void launch(final OnCompressListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        listener.onStart();
        new Thread(() -> {
            try {
                File out = run();
                main.post(() -> listener.onSuccess(out));
            } catch (Throwable t) {
                main.post(() -> listener.onError(t));
            }
        }).start();
    }

    private File run() throws IOException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), o);
        if (o.outWidth <= 0) throw new IOException("not an image: " + file);
        long limit = maxSize * 1024L;
        int s = 1;
        while (Math.max(o.outWidth, o.outHeight) / s > 1920) s *= 2;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        while (true) {
            o = new BitmapFactory.Options();
            o.inSampleSize = s;
            Bitmap b = BitmapFactory.decodeFile(file.getPath(), o);
            if (b == null) throw new IOException("not an image: " + file);
            for (int q = 90; q >= 10; q -= 20) {
                bytes.reset();
                b.compress(Bitmap.CompressFormat.JPEG, q, bytes);
                if (limit <= 0 || bytes.size() <= limit) break;
            }
            boolean small = Math.max(b.getWidth(), b.getHeight()) <= 64;
            b.recycle();
            if (limit <= 0 || bytes.size() <= limit || small) break;
            s *= 2;
        }
        File out = new File(context.getCacheDir(), "luban_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bytes.writeTo(os);
        }
        return out;
    }
}
