/*
 * Draws its lines in onDrawOver, after and on top of the rows, one rectangle under each visible
 * child but the last, spanning the list's width inside its padding. No item offsets are added, so
 * no space is reserved and the line can cover the top pixels of the next row.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import tech.eltavel.mart.android.app.user.R;

/**
 * Draws a thin gray line under every row of a vertical list except the last.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Paint mPaint;
    private int mHeight;

    public SimpleDividerItemDecoration(Context context) {
        mPaint = new Paint();
        mPaint.setColor(ContextCompat.getColor(context, R.color.text_light_gray));
        // One density-independent pixel, rounded down, with a floor of 1: density 2.75 gives 2 px,
        // density 0.75 gives 1 px.
        mHeight = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Stops one short of the child count, so the last attached child gets no line; in a
        // scrolled list that child need not be the adapter's last row.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts below the child's bottom margin, so the line sits outside the row's margin.
            int top = child.getBottom() + params.bottomMargin;
            c.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }
}
