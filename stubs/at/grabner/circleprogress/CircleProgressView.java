/*
 * Stand-in for CircleProgressView (at.grabner.circleprogress), written for this app: a View that
 * draws a faint full ring and, over it, an arc from the top, clockwise, for value against the
 * maximum, in the bar colours (a sweep from the first to the last). setValueAnimated moves the arc
 * to the new value over a short animation.
 */
package at.grabner.circleprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {

    private static final long ANIMATION_MILLIS = 300;

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int[] barColors = {Color.BLUE};
    private float maxValue = 100;
    private float value;
    private ValueAnimator animator;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    /**
     * The attributes are only passed on to View, and no cpv_ attributes are read. The library view
     * takes bar width, colours and maximum from such XML attributes, but here the bar is always 10
     * dp wide, drawn in blue, with a maximum of 100.
     */
    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float barWidth = 10 * getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(barWidth);
        rimPaint.setColor(0x22000000);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(barWidth);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setBarColor(int... colors) {
        if (colors.length > 0) {
            barColors = colors;
            barPaint.setShader(null);
            invalidate();
        }
    }

    public void setValueAnimated(float newValue) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(value, newValue);
        animator.setDuration(ANIMATION_MILLIS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                value = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        barPaint.setShader(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = barPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - 2 * inset;
        if (size <= 0) {
            return;
        }
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        bounds.set(left, top, left + size, top + size);
        canvas.drawOval(bounds, rimPaint);

        if (barColors.length == 1) {
            barPaint.setColor(barColors[0]);
        } else if (barPaint.getShader() == null) {
            // The sweep starts at 3 o'clock; turned by -90 degrees it starts at the top like the arc.
            SweepGradient gradient = new SweepGradient(bounds.centerX(), bounds.centerY(), barColors, null);
            Matrix matrix = new Matrix();
            matrix.setRotate(-90, bounds.centerX(), bounds.centerY());
            gradient.setLocalMatrix(matrix);
            barPaint.setShader(gradient);
        }
        float fraction = maxValue > 0 ? Math.max(0, Math.min(1, value / maxValue)) : 0;
        if (fraction > 0) {
            canvas.drawArc(bounds, -90, 360 * fraction, false, barPaint);
        }
    }
}
