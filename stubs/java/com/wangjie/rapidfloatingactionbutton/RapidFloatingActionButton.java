// Stand-in for RapidFloatingActionButton (com.github.wangjie:rapidfloatingactionbutton, not
// served here): a small working replacement, an ImageButton that RapidFloatingActionHelper makes
// open and close the content of its RapidFloatingActionLayout.
package com.wangjie.rapidfloatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class RapidFloatingActionButton extends ImageButton {

    public RapidFloatingActionButton(Context context) {
        super(context);
    }

    public RapidFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RapidFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
