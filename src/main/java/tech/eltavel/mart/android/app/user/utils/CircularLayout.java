package tech.eltavel.mart.android.app.user.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import tech.eltavel.mart.android.app.user.application.Global;

/**
 * The roulette wheel: one slice per discount that the screen stored in Global (setTitle_,
 * setSize), drawn clockwise from the 3 o'clock position, slice k from k * sweep to (k + 1) *
 * sweep, with its text at its centre. Children, if any, sit on the circle at the slice centres.
 * The screens spin the whole layout with animate().rotation(..), so that a rotation of 90 - (k *
 * sweep + sweep / 2) brings slice k to the pointer below the wheel.
 */
public class CircularLayout extends ViewGroup {
    private static final int[] SLICE_COLORS = {Color.parseColor("#1E88E5"), Color.parseColor("#FB8C00"),
            Color.parseColor("#43A047"), Color.parseColor("#E53935"), Color.parseColor("#8E24AA"), Color.parseColor("#00897B")};
    private Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();

    public CircularLayout(Context context) {
        this(context, null);
    }

    public CircularLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    private String[] titles() {
        Context app = getContext().getApplicationContext();
        if (app instanceof Global && ((Global) app).getTitle_() != null) {
            return ((Global) app).getTitle_();
        }
        return new String[0];
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        float cx = (r - l) / 2f;
        float cy = (b - t) / 2f;
        float radius = Math.min(cx, cy) * 0.65f;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            double angle = Math.toRadians(360f / count * i + 180f / count);
            int x = (int) (cx + radius * Math.cos(angle) - child.getMeasuredWidth() / 2f);
            int y = (int) (cy + radius * Math.sin(angle) - child.getMeasuredHeight() / 2f);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String[] titles = titles();
        if (titles.length == 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = 360f / titles.length;
        for (int i = 0; i < titles.length; i++) {
            slicePaint.setColor(SLICE_COLORS[i % SLICE_COLORS.length]);
            canvas.drawArc(oval, i * sweep, sweep, true, slicePaint);
            double angle = Math.toRadians(i * sweep + sweep / 2f);
            float tx = (float) (cx + radius * 0.7f * Math.cos(angle));
            float ty = (float) (cy + radius * 0.7f * Math.sin(angle)) + textPaint.getTextSize() / 3f;
            canvas.drawText(titles[i], tx, ty, textPaint);
        }
    }
}
