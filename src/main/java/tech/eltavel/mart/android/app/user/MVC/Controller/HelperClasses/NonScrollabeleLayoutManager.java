/*
 * A grid layout with the given number of spans that refuses vertical scrolling. This lets the grid
 * sit inside another scrolling container without handling scroll gestures itself.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class NonScrollabeleLayoutManager extends GridLayoutManager {

    public NonScrollabeleLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
        return false;
    }
}
