// Stand-in for PhotoView's PhotoViewAttacher: fits the image in an ImageView's matrix; pinch and double tap zoom, drag pans.
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoViewAttacher {
    private static final float MAX_ZOOM = 3f;
    /**
     * A double tap here zooms to 2.5 times the current scale, capped at three times the fit scale.
     * PhotoView instead steps through its medium and maximum scales, 1.75 and 3 by default, and
     * then returns to the minimum.
     */
    private static final float DOUBLE_TAP_ZOOM = 2.5f;

    private final ImageView view;

    public PhotoViewAttacher(ImageView imageView) {
        view = imageView;
        view.setScaleType(ImageView.ScaleType.MATRIX);
        final ScaleGestureDetector scale = new ScaleGestureDetector(view.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector d) {
                        zoomBy(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                        return true;
                    }
                });
        final GestureDetector gesture = new GestureDetector(view.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                        if (scale.isInProgress()) return false;
                        Matrix m = new Matrix(view.getImageMatrix());
                        m.postTranslate(-dx, -dy);
                        apply(m);
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        if (view.getDrawable() == null) return false;
                        if (currentScale() > fitScale() * 1.01f) {
                            update();
                        } else {
                            zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                        }
                        return true;
                    }
                });
        view.setOnTouchListener((v, e) -> {
            scale.onTouchEvent(e);
            gesture.onTouchEvent(e);
            return true;
        });
    }

    public void update() {
        Drawable d = view.getDrawable();
        float w = view.getWidth(), h = view.getHeight();
        if (d == null || w <= 0 || h <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return;
        float s = fitScale();
        Matrix m = new Matrix();
        m.setScale(s, s);
        m.postTranslate((w - d.getIntrinsicWidth() * s) / 2, (h - d.getIntrinsicHeight() * s) / 2);
        view.setImageMatrix(m);
    }

    private float fitScale() {
        Drawable d = view.getDrawable();
        return Math.min((float) view.getWidth() / d.getIntrinsicWidth(), (float) view.getHeight() / d.getIntrinsicHeight());
    }

    private float currentScale() {
        float[] v = new float[9];
        view.getImageMatrix().getValues(v);
        return v[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float x, float y) {
        Drawable d = view.getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return;
        float cur = currentScale(), fit = fitScale();
        float target = Math.max(fit, Math.min(fit * MAX_ZOOM, cur * factor));
        Matrix m = new Matrix(view.getImageMatrix());
        m.postScale(target / cur, target / cur, x, y);
        apply(m);
    }

    private void apply(Matrix m) {
        Drawable d = view.getDrawable();
        if (d == null) return;
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        m.mapRect(r);
        m.postTranslate(shift(r.left, r.right, view.getWidth()), shift(r.top, r.bottom, view.getHeight()));
        view.setImageMatrix(m);
    }

    private static float shift(float start, float end, float size) {
        if (end - start <= size) return (size - (end - start)) / 2 - start;
        if (start > 0) return -start;
        if (end < size) return size - end;
        return 0;
    }
}
