package com.peltario.mall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Round countdown button: a filled inner circle with an outline, the view's text in the middle
 * (e.g. "跳过"), and a progress arc that shrinks from full to empty over timeMillis after start().
 * It stops by itself when the arc is empty; callers that need to act then keep their own timer.
 */
public class CircleTextProgressbar extends AppCompatTextView {
    /**
     * The countdown runs in this many steps; the arc is redrawn after each one.
     */
    private static final int PROGRESS_STEPS = 100;

    private int inCircleColor = Color.TRANSPARENT;
    private int outLineColor = Color.BLACK;
    private int outLineWidth = 2;
    private int progressColor = Color.BLUE;
    private int progressLineWidth = 8;
    private long timeMillis = 3000;
    /**
     * Steps left, from PROGRESS_STEPS at start() down to 0.
     */
    private int progress = PROGRESS_STEPS;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            progress--;
            invalidate();
            if (progress > 0) {
                postDelayed(this, timeMillis / PROGRESS_STEPS);
            }
        }
    };

    public CircleTextProgressbar(Context context) {
        super(context);
    }

    public CircleTextProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleTextProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setInCircleColor(int inCircleColor) {
        this.inCircleColor = inCircleColor;
        invalidate();
    }

    public void setOutLineColor(int outLineColor) {
        this.outLineColor = outLineColor;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public void setProgressLineWidth(int progressLineWidth) {
        this.progressLineWidth = progressLineWidth;
        invalidate();
    }

    /**
     * Duration of the whole countdown, used by the next start().
     */
    public void setTimeMillis(int timeMillis) {
        this.timeMillis = timeMillis;
    }

    /**
     * Fills the arc and counts it down to empty over timeMillis. Calling it again restarts.
     */
    public void start() {
        removeCallbacks(countdown);
        progress = PROGRESS_STEPS;
        invalidate();
        postDelayed(countdown, timeMillis / PROGRESS_STEPS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = Math.min(getWidth(), getHeight());
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float outerRadius = size / 2f;

        // Inner circle inside the outline, then the outline itself.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(inCircleColor);
        canvas.drawCircle(centerX, centerY, outerRadius - outLineWidth, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outLineWidth);
        paint.setColor(outLineColor);
        canvas.drawCircle(centerX, centerY, outerRadius - outLineWidth / 2f, paint);

        // The text, drawn by TextView over the circle.
        super.onDraw(canvas);

        // Progress arc on the outline, clockwise from 12 o'clock, shrinking as the steps run out.
        float inset = progressLineWidth / 2f;
        arcRect.set(centerX - outerRadius + inset, centerY - outerRadius + inset,
                centerX + outerRadius - inset, centerY + outerRadius - inset);
        paint.setStrokeWidth(progressLineWidth);
        paint.setColor(progressColor);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawArc(arcRect, -90, 360f * progress / PROGRESS_STEPS, false, paint);
        paint.setStrokeCap(Paint.Cap.BUTT);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stop counting once the screen is gone.
        removeCallbacks(countdown);
        super.onDetachedFromWindow();
    }
}
