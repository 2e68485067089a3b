// Stand-in for RapidFloatingActionContent (com.github.wangjie:rapidfloatingactionbutton, not
// served here): a small working replacement, the vertical LinearLayout that a menu's content
// (such as a card list) extends. RapidFloatingActionHelper puts it into the
// RapidFloatingActionLayout, hidden until the button is pressed; collapse() closes it again.
package com.wangjie.rapidfloatingactionbutton;

import android.content.Context;
import android.view.ViewParent;
import android.widget.LinearLayout;

public class RapidFloatingActionContent extends LinearLayout {

    public RapidFloatingActionContent(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    protected void collapse() {
        ViewParent parent = getParent();
        if (parent instanceof RapidFloatingActionLayout) {
            ((RapidFloatingActionLayout) parent).collapseContent();
        }
    }
}
