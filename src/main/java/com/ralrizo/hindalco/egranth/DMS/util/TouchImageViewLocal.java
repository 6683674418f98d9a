/*
 * Zooms the image with a pinch. Each touch goes to a ScaleGestureDetector, whose onScale keeps the
 * running scale in saveScale between 1 and maxScale and applies only the allowed change to one
 * Matrix, around the fingers' focus point.
 */
package com.ralrizo.hindalco.egranth.DMS.util;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with a pinch, between the fitted size and setMaxZoom times it.
 */
public class TouchImageViewLocal extends ImageView {

    private final Matrix matrix = new Matrix();
    private float saveScale = 1f;
    private float maxScale = 3f;
    private final ScaleGestureDetector scaleDetector;

    public TouchImageViewLocal(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Clamping the product and then dividing back turns the raw factor into the step
                // actually allowed: with saveScale 2.5, maxScale 3 and factor 1.5, 3.75 is cut to
                // 3 and the step becomes 1.2.
                float newScale = Math.max(1f, Math.min(maxScale, saveScale * factor));
                factor = newScale / saveScale;
                saveScale = newScale;
                if (getScaleType() != ScaleType.MATRIX) {
                    // start from the fitted image, so the first pinch does not jump
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setMaxZoom(float x) {
        maxScale = x;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // super.onTouchEvent is never called, so the view takes every touch and none reaches
        // ImageView's own handling.
        return true;
    }
}
