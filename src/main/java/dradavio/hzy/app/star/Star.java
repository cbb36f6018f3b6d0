/*
 * Draws five stars side by side and fills them from the left according to mark, so a fraction
 * fills part of one star. When touch is allowed, the finger's position sets a whole number of
 * stars. Drawing and touch share one star size from starSize, so the hit areas line up with what
 * is drawn. Every change to mark goes through setMark, which clamps it to 0–5 and redraws. The
 * listener hears only changes made by touch.
 */
package dradavio.hzy.app.star;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 星星评分控件：五颗星按 mark（0~5，可带小数）填充。允许触摸时，点按或滑动按整颗星改分（至少 1 星）。
 */
public class Star extends View {

    public interface OnStarChangeListener {
        void onStarChange(Float mark);
    }

    private static final int STAR_COUNT = 5;
    private static final int COLOR_ON = 0xFFFFB300;
    private static final int COLOR_OFF = 0xFFDDDDDD;

    /**
     * Starts full at 5 stars until setMark or a touch changes it.
     */
    private float mark = STAR_COUNT;
    private boolean allowTouch = true;
    private OnStarChangeListener starChangeListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private final int defaultStarSize;
    private final int starSpace;

    public Star(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        defaultStarSize = (int) (18 * density);
        starSpace = (int) (4 * density);
        paint.setStyle(Paint.Style.FILL);
    }

    public float getMark() {
        return mark;
    }

    public void setMark(float mark) {
        this.mark = Math.max(0f, Math.min(STAR_COUNT, mark));
        invalidate();
    }

    public void setAllowTouch(boolean allowTouch) {
        this.allowTouch = allowTouch;
    }

    public void setStarChangeLister(OnStarChangeListener starChangeListener) {
        this.starChangeListener = starChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Natural size with 18dp stars and 4dp gaps is 5 × 18 + 4 × 4 = 106dp wide and 18dp high,
        // plus padding. resolveSize lets an exact or smaller parent size win.
        int width = defaultStarSize * STAR_COUNT + starSpace * (STAR_COUNT - 1) + getPaddingLeft() + getPaddingRight();
        int height = defaultStarSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /** Side of one star: fits the height and the width left after the four gaps. */
    private float starSize() {
        // For example, a 130px wide, 20px high view with no padding and 4px gaps gives (130 − 16)
        // / 5 = 22.8 by width and 20 by height, so each star is 20px.
        float byWidth = (getWidth() - getPaddingLeft() - getPaddingRight() - starSpace * (STAR_COUNT - 1)) / (float) STAR_COUNT;
        float byHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0f, Math.min(byWidth, byHeight));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = starSize();
        if (size <= 0) {
            return;
        }
        // Centres the row vertically when the height is larger than the star size.
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (size + starSpace);
            buildStar(left + size / 2, top + size / 2, size / 2);
            paint.setColor(COLOR_OFF);
            canvas.drawPath(starPath, paint);
            // The part of this star covered by the mark, 0 to 1, e.g. 0.5 of the fifth star for 4.5.
            float fill = Math.max(0f, Math.min(1f, mark - i));
            if (fill > 0) {
                canvas.save();
                // Clipping to the filled fraction of the star's box paints only that part in the
                // on colour, over the grey star drawn first.
                canvas.clipRect(left, top, left + size * fill, top + size);
                paint.setColor(COLOR_ON);
                canvas.drawPath(starPath, paint);
                canvas.restore();
            }
        }
    }

    /** A five-pointed star, one point up, with outer radius r. */
    private void buildStar(float cx, float cy, float r) {
        float inner = r * 0.382f;
        starPath.reset();
        // Ten vertices 36° apart, alternating between the outer and inner radius. Starting at −90°
        // puts the first point straight up.
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float radius = k % 2 == 0 ? r : inner;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            if (k == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!allowTouch) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the gesture while the finger slides
                // along the stars.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the touched star counts at once
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float size = starSize();
                // Finds the star under the finger. With 20px stars and 4px gaps, x = 30 gives
                // ceil(30 / 24) = 2. An x at or left of the padding gives 0 or less, which is
                // raised to 1, and anything past the last star is capped at 5.
                int touched = (int) Math.ceil((event.getX() - getPaddingLeft()) / (size + starSpace));
                float newMark = Math.max(1, Math.min(STAR_COUNT, touched));
                // The listener fires only when the whole-star value changes, so dragging within
                // one star sends nothing.
                if (newMark != mark) {
                    setMark(newMark);
                    if (starChangeListener != null) {
                        starChangeListener.onStarChange(mark);
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The event is consumed here, so the click is reported on release for click
                    // and accessibility listeners.
                    performClick();
                }
                return true;
            default:
                // Other actions, such as cancel, are consumed too, which keeps the gesture with
                // this view.
                return true;
        }
    }
}
