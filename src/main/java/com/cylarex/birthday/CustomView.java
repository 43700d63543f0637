/*
 * An image view where one finger drags the picture and two fingers pinch to scale and twist to
 * rotate it. It edits a matrix and applies it as the image matrix after every touch event. Each
 * gesture replays its translate, or scale plus rotate, from savedMatrix, the matrix when the
 * gesture began, so changes do not pile up across move events. touchMode holds the gesture: 0
 * none, 1 drag, 2 pinch.
 */
package com.cylarex.birthday;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class CustomView extends AppCompatImageView {
    public Matrix matrix = new Matrix();
    public Matrix savedMatrix = new Matrix();
    public PointF startPoint = new PointF();
    public PointF midPoint = new PointF();
    /**
     * Finger spacing when the pinch began; the scale factor is the current spacing divided by
     * this.
     */
    public float oldSpacing = 1f;
    public int touchMode = 0;
    public float[] touchPoints = null;
    public float currentAngle = 0;
    public float startAngle = 0;
    public boolean scaleTypeSet = false;

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void computeMidPoint(PointF point, MotionEvent event) {
        // Averages the first two pointers, so the event must carry at least two.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    public final float computeAngle(MotionEvent event) {
        // Angle in degrees, from -180 to 180, of the line from the second pointer to the first.
        double radians = Math.atan2(event.getY(0) - event.getY(1),
                event.getX(0) - event.getX(1));
        return (float) Math.toDegrees(radians);
    }

    public final float computeSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // On a touch the view switches to MATRIX scale type, starting from the image
                // matrix the previous scale type produced so the picture does not jump.
                if (!scaleTypeSet) {
                    matrix.set(getImageMatrix());
                    setScaleType(ImageView.ScaleType.MATRIX);
                    scaleTypeSet = false;
                }
                savedMatrix.set(matrix);
                startPoint.set(event.getX(), event.getY());
                touchMode = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                } else if (touchMode == 2) {
                    float newSpacing = computeSpacing(event);
                    // Spacings of 10 px or less are ignored to avoid extreme scales; e.g. fingers
                    // 200 px apart that spread to 300 px scale by 1.5 about the starting midpoint.
                    if (newSpacing > 10f) {
                        matrix.set(savedMatrix);
                        float scale = newSpacing / oldSpacing;
                        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                    if (touchPoints != null) {
                        currentAngle = computeAngle(event);
                        // Rotation is the angle change since the second finger went down, turned
                        // about the view's centre rather than the pinch midpoint.
                        matrix.postRotate(
                                currentAngle - startAngle, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                touchMode = 0;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture; later moves do nothing until the next down
                // event.
                touchMode = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldSpacing = computeSpacing(event);
                // A pinch starts only when the fingers are more than 10 px apart, but the start
                // angle is recorded either way.
                if (oldSpacing > 10f) {
                    savedMatrix.set(matrix);
                    computeMidPoint(midPoint, event);
                    touchMode = 2;
                }
                touchPoints = new float[4];
                touchPoints[0] = event.getX(0);
                touchPoints[1] = event.getX(1);
                touchPoints[2] = event.getY(0);
                touchPoints[3] = event.getY(1);
                startAngle = computeAngle(event);
                break;
            default:
                break;
        }
        setImageMatrix(matrix);
        invalidate();
        // Returning true keeps the following move and up events coming to this view.
        return true;
    }
}
