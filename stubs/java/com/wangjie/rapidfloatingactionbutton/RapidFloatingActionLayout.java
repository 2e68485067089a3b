// Stand-in for RapidFloatingActionLayout (com.github.wangjie:rapidfloatingactionbutton, not
// served here): a small working replacement, a FrameLayout that holds the floating button and,
// once RapidFloatingActionHelper has built the menu, its content, shown over the other children
// while expanded. The content always shows over the layout, whatever setIsContentAboveLayout
// says.
package com.wangjie.rapidfloatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class RapidFloatingActionLayout extends FrameLayout {

    private RapidFloatingActionContent mContent;

    public RapidFloatingActionLayout(Context context) {
        super(context);
    }

    public RapidFloatingActionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RapidFloatingActionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIsContentAboveLayout(boolean isContentAboveLayout) {
    }

    void setContent(RapidFloatingActionContent content) {
        if (mContent != null) {
            removeView(mContent);
        }
        mContent = content;
        content.setVisibility(View.GONE);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void toggleContent() {
        if (mContent != null && mContent.getVisibility() == View.VISIBLE) {
            collapseContent();
        } else {
            expandContent();
        }
    }

    public void expandContent() {
        if (mContent != null) {
            mContent.setVisibility(View.VISIBLE);
            mContent.bringToFront();
        }
    }

    public void collapseContent() {
        if (mContent != null) {
            mContent.setVisibility(View.GONE);
        }
    }
}
