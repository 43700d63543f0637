package unnamed;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

public class RectEvaluator implements TypeEvaluator<Rect> {

    public Rect reuseRect;

    @Override
    public Rect evaluate(float fraction, Rect startValue, Rect endValue) {
        // The cast truncates toward zero. For example, left going from 0 to 100 at fraction 0.25
        // gives 25.
        int left = startValue.left + (int) ((endValue.left - startValue.left) * fraction);
        int top = startValue.top + (int) ((endValue.top - startValue.top) * fraction);
        int right = startValue.right + (int) ((endValue.right - startValue.right) * fraction);
        int bottom = startValue.bottom + (int) ((endValue.bottom - startValue.bottom) * fraction);

        // If reuseRect is set, the same Rect is filled and returned on every call, so keep a copy
        // to hold on to a value.
        if (reuseRect == null) {
            return new Rect(left, top, right, bottom);

        } else {
            reuseRect.set(left, top, right, bottom);
            return reuseRect;

        }
    }
}
