package tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.view.View;

import tech.eltavel.mart.android.app.user.R;

/**
 * The pull-to-refresh header the list screens hand to RecyclerRefreshLayout: an open ring in the
 * app's primary colour, drawn in the middle of whatever size the layout gives it.
 */
public class MaterialRefreshView extends View {

    private Paint mPaint;
    private RectF mBounds = new RectF();

    public MaterialRefreshView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * density);
        mPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        // The ring takes half of the shorter side, centred in the view.
        float radius = size / 4;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(mBounds, -90, 270, false, mPaint);
    }
}
