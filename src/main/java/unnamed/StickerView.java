/*
 * Custom view that draws one bitmap through a Matrix and lets the user drag, scale, rotate or
 * delete it by touch. The Matrix is the single source of position: drawing, hit testing, handle
 * positions and gestures all map through it. placeImage only seeds it the first time the view and
 * a bitmap both exist. A touch on the scale handle starts a gesture that rebuilds the matrix from
 * a snapshot on every move, whereas a drag adds each step's offset directly. The listener is
 * optional.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A movable image laid over the editor's canvas. In edit mode it shows a border, a delete handle at
 * the image's top-left corner and a scale/rotate handle at its bottom-right corner. A touch on the
 * image selects and drags it; a touch elsewhere is not consumed, so the sticker below gets it.
 */
public class StickerView extends View {

    /**
     * Told when the sticker is touched (onTop, then onSelect) and when its delete handle is
     * pressed.
     */
    public interface StickerOperationListener {
        void onTop(StickerView stickerView);

        void onDelete();

        void onSelect(StickerView stickerView);
    }

    /**
     * Values of touchMode. One is set on touch-down, and the mode goes back to MODE_NONE on
     * release or cancel.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_DRAG = 1;
    public static final int MODE_SCALE_ROTATE = 2;

    /**
     * Null until an image is set. Drawing and touch handling do nothing while it is null.
     */
    public Bitmap bitmap;
    /** Maps the bitmap onto the view. */
    public final Matrix matrix = new Matrix();
    /**
     * Shows the border and handles and arms the two handles. Dragging the image works either way.
     */
    public boolean inEdit;
    public StickerOperationListener operationListener;
    public int touchMode = MODE_NONE;

    /**
     * 14 dp, used both as the drawn radius of the handles and as their touch radius.
     */
    public final float handleRadius;
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Set once the image has been centred, so later size changes keep the user's placement.
     */
    private boolean placed;
    private float lastX, lastY;
    /**
     * Copy of matrix taken at the start of a scale/rotate gesture. Each move is computed from it.
     */
    private final Matrix startMatrix = new Matrix();
    /**
     * Finger distance and angle in degrees from the image centre at touch-down.
     */
    private float startDistance, startAngle;

    public StickerView(Context context) {
        super(context);
        handleRadius = 14 * getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setShadowLayer(2, 0, 0, Color.BLACK);
        deletePaint.setColor(Color.rgb(0xC6, 0x28, 0x28));
        scalePaint.setColor(Color.rgb(0x15, 0x65, 0xC0));
    }

    public void setImageResource(int resource) {
        // Decodes at full size; the matrix scales the image down afterwards.
        setImageBitmap(BitmapFactory.decodeResource(getResources(), resource));
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A new image is centred again as soon as the view has a size.
        placed = false;
        placeImage();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(StickerOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first call with a non-zero size does the initial placement.
        placeImage();
    }

    /**
     * Centres the image once the view has a size, shrunk to at most half the shorter view edge.
     */
    private void placeImage() {
        if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Example: a 1080×1920 view and an 800×400 bitmap give 540 / 800 = 0.675. The min with 1
        // means a small image is never enlarged.
        float scale = Math.min(1f, Math.min(getWidth(), getHeight()) / 2f
                / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        matrix.setScale(scale, scale);
        // Centring the scaled image, 540×270 in the example, moves it by (270, 825).
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                (getHeight() - bitmap.getHeight() * scale) / 2f);
        placed = true;
    }

    /**
     * The image's corners in view coordinates: top-left, top-right, bottom-right, bottom-left.
     */
    public float[] corners() {
        // Precondition: bitmap is not null. Corners are mapped through the matrix, so after a
        // rotation they are no longer axis-aligned.
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    /** The image's centre in view coordinates, as placed by the given matrix. */
    public float[] centre(Matrix placement) {
        float[] point = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        // Takes a matrix so a gesture can use the snapshot's centre as a fixed pivot. bitmap must
        // not be null.
        placement.mapPoints(point);
        return point;
    }

    public boolean isOnImage(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted, such as one scaled to zero, counts as a miss.
        if (bitmap == null || !matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        // The touch is mapped back into bitmap coordinates, which keeps the test exact for rotated
        // images too.
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    private boolean isOnHandle(float x, float y, float handleX, float handleY) {
        return Math.hypot(x - handleX, y - handleY) <= handleRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] c = corners();
            for (int i = 0; i < 8; i += 2) {
                // Joins each corner to the next. The modulo closes the outline from the last
                // corner back to the first.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
            }
            // The delete handle follows the image's top-left corner and the scale handle its
            // bottom-right, wherever rotation puts them.
            canvas.drawCircle(c[0], c[1], handleRadius, deletePaint);
            canvas.drawCircle(c[4], c[5], handleRadius, scalePaint);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            // Without an image, no touch is consumed.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float[] c = corners();
                // The delete handle is tested first, so it wins where it overlaps the image. It
                // consumes the touch without changing touchMode.
                if (inEdit && isOnHandle(x, y, c[0], c[1])) {
                    if (operationListener != null) {
                        operationListener.onDelete();
                    }
                    return true;
                }
                if (inEdit && isOnHandle(x, y, c[4], c[5])) {
                    float[] centre = centre(matrix);
                    startMatrix.set(matrix);
                    // Touch-down distance and angle are stored so that each move compares against
                    // them, not against the previous move.
                    startDistance = (float) Math.hypot(x - centre[0], y - centre[1]);
                    startAngle = (float) Math.toDegrees(Math.atan2(y - centre[1], x - centre[0]));
                    touchMode = MODE_SCALE_ROTATE;
                    return true;
                }
                if (!isOnImage(x, y)) {
                    // Returning false for a touch-down means this view gets none of the gesture's
                    // later events, so a sticker beneath can take it.
                    return false;
                }
                lastX = x;
                lastY = y;
                touchMode = MODE_DRAG;
                if (operationListener != null) {
                    // onTop is called before onSelect.
                    operationListener.onTop(this);
                    operationListener.onSelect(this);
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (touchMode == MODE_DRAG) {
                    // A drag adds the finger's movement since the last event to the current
                    // matrix.
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                } else if (touchMode == MODE_SCALE_ROTATE) {
                    // Scale by the finger's distance from the centre and rotate by its angle about
                    // the centre, both measured against the touch-down.
                    float[] centre = centre(startMatrix);
                    float distance = (float) Math.hypot(x - centre[0], y - centre[1]);
                    float angle = (float) Math.toDegrees(Math.atan2(y - centre[1], x - centre[0]));
                    // Skipped when either distance is zero, which would divide by zero or collapse
                    // the image.
                    if (startDistance > 0 && distance > 0) {
                        // Restarting from the snapshot on each move avoids accumulating error.
                        // E.g. a start distance of 100 px and a current one of 150 px scale by 1.5
                        // around the centre, and a start angle of 45° with a current one of 90°
                        // rotates by 45°.
                        matrix.set(startMatrix);
                        matrix.postScale(distance / startDistance, distance / startDistance, centre[0], centre[1]);
                        matrix.postRotate(angle - startAngle, centre[0], centre[1]);
                    }
                }
                // Redrawn on every move, even when no mode is active.
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = MODE_NONE;
                return true;
            default:
                // Other actions, such as extra pointers, are consumed and ignored.
                return true;
        }
    }
}
