// Stand-in for RecyclerRefreshLayout (com.dinuscxj:recyclerrefreshlayout, not served here): a
// small working replacement built on the support library's SwipeRefreshLayout, a ViewGroup that
// holds one child list and calls the refresh listener when the list is pulled down. The refresh
// view the app hands in is not used: SwipeRefreshLayout shows its own spinner.
package com.dinuscxj.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class RecyclerRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    public RecyclerRefreshLayout(Context context) {
        super(context);
    }

    public RecyclerRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshView(View refreshView, ViewGroup.LayoutParams layoutParams) {
    }
}
