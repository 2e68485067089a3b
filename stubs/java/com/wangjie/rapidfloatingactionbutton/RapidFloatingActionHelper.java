// Stand-in for RapidFloatingActionHelper (com.github.wangjie:rapidfloatingactionbutton, not
// served here): a small working replacement that ties the three parts together. build() puts the
// content into the layout and makes the button open and close it.
package com.wangjie.rapidfloatingactionbutton;

import android.content.Context;
import android.view.View;

public class RapidFloatingActionHelper {

    private final RapidFloatingActionLayout mLayout;
    private final RapidFloatingActionButton mButton;
    private final RapidFloatingActionContent mContent;

    public RapidFloatingActionHelper(Context context, RapidFloatingActionLayout layout, RapidFloatingActionButton button,
                                     RapidFloatingActionContent content) {
        mLayout = layout;
        mButton = button;
        mContent = content;
    }

    public RapidFloatingActionHelper build() {
        mLayout.setContent(mContent);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayout.toggleContent();
            }
        });
        return this;
    }
}
