/*
 * A vertical or horizontal list layout that reports it cannot scroll vertically. Item positioning
 * still comes from LinearLayoutManager, using the given orientation and reverse order.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class CustomGridLayoutManager extends LinearLayoutManager {

    public CustomGridLayoutManager(Context context,int orientation,boolean reverse) {
        super(context,orientation,reverse);
    }
    @Override
    public boolean canScrollVertically() {
        //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
        return false;
    }
}
