package tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the same spacing (in pixels) around and between the items of a list: a row, a column or a
 * grid. Display mode 0 takes the arrangement from the list's layout manager.
 */
public class EqualSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public static final int FROM_LAYOUT_MANAGER = 0;
    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 2;
    public static final int GRID = 3;

    private int spacing;
    private int displayMode;

    public EqualSpacingItemDecoration(int spacing, int displayMode) {
        this.spacing = spacing;
        this.displayMode = displayMode;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int itemCount = state.getItemCount();
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int mode = displayMode;
        if (mode == FROM_LAYOUT_MANAGER) {
            if (layoutManager instanceof GridLayoutManager) {
                mode = GRID;
            } else if (layoutManager instanceof LinearLayoutManager && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                mode = HORIZONTAL;
            } else {
                mode = VERTICAL;
            }
        }

        if (mode == HORIZONTAL) {
            outRect.left = spacing;
            outRect.right = position == itemCount - 1 ? spacing : 0;
            outRect.top = spacing;
            outRect.bottom = spacing;
        } else if (mode == VERTICAL) {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.top = spacing;
            outRect.bottom = position == itemCount - 1 ? spacing : 0;
        } else {
            int spanCount = layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
            int column = position % spanCount;
            // Each column gives up an equal share of the inner gaps, so all columns keep the same
            // width and every gap, outer ones included, is one spacing wide.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            outRect.top = position < spanCount ? spacing : 0;
            outRect.bottom = spacing;
        }
    }
}
