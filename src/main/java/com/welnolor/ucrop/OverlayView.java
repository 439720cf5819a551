/*
 * Draws the crop frame, sizes it, and reports each new frame to one listener. The frame is fitted,
 * centred and padded, to the target ratio whenever the view size or the ratio changes, and that is
 * reported with keepImage false. In free-style mode a drag that starts near a corner moves that
 * corner and reports with keepImage true. The reported rect is this view's own instance and is
 * changed in place later, so a listener has to copy it.
 */
package com.welnolor.ucrop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop frame over the image: dims what lies outside it and, in free-style mode, lets a corner
 * be dragged to resize it.
 */
public class OverlayView extends View {

    /** Told of each new frame; keepImage is true while the user drags a corner. */
    public interface Listener {
        void onCropRectChanged(RectF cropRect, boolean keepImage);
    }

    private final RectF cropRect = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 16dp kept clear on every side when the frame is fitted.
     */
    private final float padding;
    /**
     * 24dp, how near a touch must land to grab a corner; twice this is the smallest frame side.
     */
    private final float touchRadius;
    private float targetAspectRatio = 1;
    private boolean freeStyleCrop;
    /**
     * Index into the corner order used on touch down, or -1 when no corner is held.
     */
    private int draggedCorner = -1;
    private Listener listener;

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        padding = 16 * density;
        touchRadius = 24 * density;
        dimPaint.setColor(0x99000000);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setFreeStyleCrop(boolean freeStyleCrop) {
        this.freeStyleCrop = freeStyleCrop;
    }

    /** Reshapes the frame to the largest one of this width to height ratio that fits the view. */
    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
        // Before layout the width is 0; the ratio is then only stored, and onSizeChanged applies
        // it.
        if (getWidth() > 0) {
            fitCropRect();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCropRect();
    }

    private void fitCropRect() {
        float width = getWidth() - 2 * padding;
        float height = getHeight() - 2 * padding;
        // The frame meets the padded area on its tighter side; e.g. a free area of 984 x 1824 at
        // ratio 1 has 984/1824 below 1, so the height becomes 984 and the frame is a 984 square.
        if (width / height > targetAspectRatio) {
            width = height * targetAspectRatio;
        } else {
            height = width / targetAspectRatio;
        }
        cropRect.set((getWidth() - width) / 2, (getHeight() - height) / 2,
                (getWidth() + width) / 2, (getHeight() + height) / 2);
        notifyCropRect(false);
    }

    private void notifyCropRect(boolean keepImage) {
        if (listener != null) {
            listener.onCropRectChanged(cropRect, keepImage);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Clipping the frame out lets one drawPaint dim everything else, and restore drops the
        // clip before the outline is drawn.
        canvas.clipOutRect(cropRect);
        canvas.drawPaint(dimPaint);
        canvas.restore();
        canvas.drawRect(cropRect, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!freeStyleCrop) {
            // Refusing the down event means this view gets nothing more of that gesture, so in
            // fixed mode every touch goes elsewhere.
            return false;
        }
        // Clamped to the view, so a corner cannot be dragged past its edges.
        float x = Math.max(0, Math.min(getWidth(), event.getX()));
        float y = Math.max(0, Math.min(getHeight(), event.getY()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Corners in order: top left, top right, bottom right, bottom left.
                float[] corners = {cropRect.left, cropRect.top, cropRect.right, cropRect.top,
                        cropRect.right, cropRect.bottom, cropRect.left, cropRect.bottom};
                draggedCorner = -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(x - corners[2 * i], y - corners[2 * i + 1]) <= touchRadius) {
                        // If several corners are within reach, which only happens on a small
                        // frame, the last one in the order wins.
                        draggedCorner = i;
                    }
                }
                // Returning false when no corner was hit leaves the gesture, such as a pan, to
                // other views.
                return draggedCorner >= 0;
            case MotionEvent.ACTION_MOVE:
                float minSize = 2 * touchRadius;
                // Corners 0 and 3 own the left edge and 0 and 1 the top edge; each edge stops
                // minSize short of the opposite one, so the frame never flips or shrinks below
                // 48dp.
                if (draggedCorner == 0 || draggedCorner == 3) {
                    cropRect.left = Math.min(x, cropRect.right - minSize);
                } else {
                    cropRect.right = Math.max(x, cropRect.left + minSize);
                }
                if (draggedCorner < 2) {
                    cropRect.top = Math.min(y, cropRect.bottom - minSize);
                } else {
                    cropRect.bottom = Math.max(y, cropRect.top + minSize);
                }
                notifyCropRect(true);
                return true;
            default:
                // Up, cancel and any other action end the drag.
                draggedCorner = -1;
                return true;
        }
    }
}
