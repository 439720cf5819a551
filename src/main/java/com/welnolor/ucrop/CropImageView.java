/*
 * Draws a bitmap under a crop frame and cuts out what the frame shows. The frame arrives through
 * onCropRectChanged, and setAngle, setScale and finger drags change the angle, zoom and offset.
 * Every draw or crop rebuilds one matrix from these, clamping the offset first so the image keeps
 * covering the frame. crop() reuses that matrix, shifted to the frame's corner and scaled back to
 * image pixels, so the output matches the screen. Nothing is drawn until both a bitmap and a
 * non-empty frame exist, and coverScale, clampOffset and crop assume a bitmap is set.
 */
package com.welnolor.ucrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The image under the crop frame. It is drawn turned by an angle and scaled about its centre,
 * which sits at the frame's centre moved by an offset. At scale 1 it just covers the frame; it
 * never leaves part of the frame uncovered.
 */
public class CropImageView extends View implements OverlayView.Listener {

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF cropRect = new RectF();
    private Bitmap bitmap;
    private float angle;
    private float scale = 1;
    /**
     * Shift of the image centre from the frame centre, in view pixels; it may be out of range
     * until clampOffset runs in imageMatrix.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Position of the previous touch event, so each move adds only the step since then.
     */
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /** Turns the image clockwise by this many degrees from upright, about the frame's centre. */
    public void setAngle(float angle) {
        this.angle = angle;
        invalidate();
    }

    /** Zooms the image about the frame's centre; 1 just covers the frame. */
    public void setScale(float scale) {
        this.scale = scale;
        invalidate();
    }

    @Override
    public void onCropRectChanged(RectF rect, boolean keepImage) {
        // The image is recentred when the frame is first set (cropRect still empty) or refitted;
        // only corner drags keep it in place.
        if (keepImage && !cropRect.isEmpty()) {
            // The image stays where it is on screen, zoomed in only when the frame outgrows it.
            float totalScale = totalScale();
            // The image centre is the frame centre plus the offset, so adding the old centre minus
            // the new one keeps it fixed on screen; e.g. a frame centre moving right by 30 adds
            // -30 to offsetX.
            offsetX += cropRect.centerX() - rect.centerX();
            offsetY += cropRect.centerY() - rect.centerY();
            cropRect.set(rect);
            // totalScale was taken before the frame changed, and totalScale() now uses the new
            // frame; their ratio keeps the on-screen size, and the max raises it to 1 when the new
            // frame would no longer be covered.
            scale = Math.max(1, totalScale / totalScale());
        } else {
            cropRect.set(rect);
            offsetX = 0;
            offsetY = 0;
        }
        invalidate();
    }

    /** The scale from image pixels to view pixels at which the turned image just covers the frame. */
    private float coverScale() {
        double radians = Math.toRadians(angle);
        float cos = (float) Math.abs(Math.cos(radians));
        float sin = (float) Math.abs(Math.sin(radians));
        // Each part is the frame's extent along one axis of the turned image, divided by the image
        // side that must span it; a 200 x 100 image under a square frame of side s at 0 degrees
        // gives max(s/200, s/100) = s/100, so the image height just fills the frame.
        return Math.max((cropRect.width() * cos + cropRect.height() * sin) / bitmap.getWidth(),
                (cropRect.width() * sin + cropRect.height() * cos) / bitmap.getHeight());
    }

    private float totalScale() {
        return coverScale() * scale;
    }

    /** Keeps the offset within the room that the image has around the frame, along its own axes. */
    private void clampOffset() {
        double radians = Math.toRadians(angle);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        float totalScale = totalScale();
        // Half the slack between the scaled image and the frame along each image axis; in that
        // example roomX = (200·s/100 − s)/2 = s/2 and roomY = 0, so the image pans sideways by up
        // to half the frame and not at all vertically.
        float roomX = (bitmap.getWidth() * totalScale
                - cropRect.width() * Math.abs(cos) - cropRect.height() * Math.abs(sin)) / 2;
        float roomY = (bitmap.getHeight() * totalScale
                - cropRect.width() * Math.abs(sin) - cropRect.height() * Math.abs(cos)) / 2;
        // The offset is turned into the image's own axes, clamped per axis, then turned back,
        // which keeps the frame inside the turned image rectangle.
        float alongX = Math.max(-roomX, Math.min(roomX, offsetX * cos + offsetY * sin));
        float alongY = Math.max(-roomY, Math.min(roomY, offsetY * cos - offsetX * sin));
        offsetX = alongX * cos - alongY * sin;
        offsetY = alongX * sin + alongY * cos;
    }

    /** Maps image pixels to view pixels. */
    private Matrix imageMatrix() {
        // Clamping here rather than on each drag corrects the stored offset at every draw and
        // crop, including after the angle, zoom or frame changed.
        clampOffset();
        float totalScale = totalScale();
        Matrix matrix = new Matrix();
        // Applied in order: image centre to the origin, zoom, turn about that centre, then move to
        // the frame centre plus the offset.
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(totalScale, totalScale);
        matrix.postRotate(angle);
        matrix.postTranslate(cropRect.centerX() + offsetX, cropRect.centerY() + offsetY);
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null && !cropRect.isEmpty()) {
            canvas.drawBitmap(bitmap, imageMatrix(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // The offset is in view pixels, so the image follows the finger one to one; anything
            // past the allowed room is cut back at the next draw.
            offsetX += event.getX() - lastX;
            offsetY += event.getY() - lastY;
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        // Claiming every event, the down included, is what makes the rest of the gesture reach
        // this view.
        return true;
    }

    /** The part of the image inside the frame, turned and scaled as shown, at the image's own resolution. */
    public Bitmap crop() {
        float totalScale = totalScale();
        Matrix matrix = imageMatrix();
        // Moving the frame's top left to the origin and dividing by the total scale maps the frame
        // onto a bitmap at image resolution; a side s frame at scale s/100 gives 100 x 100.
        matrix.postTranslate(-cropRect.left, -cropRect.top);
        matrix.postScale(1 / totalScale, 1 / totalScale);
        Bitmap result = Bitmap.createBitmap(Math.round(cropRect.width() / totalScale),
                Math.round(cropRect.height() / totalScale), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(bitmap, matrix, paint);
        return result;
    }
}
