/*
 * Builds the floating action menu's content as a stack of inflated cards, one per StoreWebModel,
 * each card holding its own index. setList rebuilds the whole stack. The listener is read only at
 * tap time, so it may be set before or after setList.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.RapidFloaticonHelperClass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionContent;

import java.util.List;

import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreWebModel;
import tech.eltavel.mart.android.app.user.R;

/**
 * The content of the floating action menu: one card per store web page, titled with the page's
 * title. A tap closes the menu and reports the card's position in the list given to setList.
 */
public class RapidFloatingActionContentCardListView extends RapidFloatingActionContent {
    /**
     * Read when a card is tapped, not when cards are built; while null, a tap only collapses the
     * menu.
     */
    private OnRapidFloatingActionContentCardListViewListener mListener;

    public RapidFloatingActionContentCardListView(Context context) {
        super(context);
    }

    public void setOnRapidFloatingActionContentCardListViewListener(OnRapidFloatingActionContentCardListViewListener listener) {
        mListener = listener;
    }

    public void setList(List<StoreWebModel> list) {
        // Drops the cards of any earlier call, so a second setList replaces the cards instead of
        // adding to them; an empty list leaves no cards.
        removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            // attachToRoot is false, so the card gets this view's layout params but is attached
            // only by addView below.
            View cardView = LayoutInflater.from(getContext()).inflate(R.layout.row_store_web_card, this, false);
            TextView titleTextView = (TextView) cardView.findViewById(R.id.titleTextView);
            titleTextView.setText(list.get(i).getTitle());
            // A final copy of i for the anonymous listener: with the list [A, B], tapping B
            // reports 1.
            final int position = i;
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The menu collapses before the callback, whether or not a listener is set.
                    collapse();
                    if (mListener != null) {
                        mListener.onRFACCardListItemClick(position);
                    }
                }
            });
            addView(cardView);
        }
    }

    public interface OnRapidFloatingActionContentCardListViewListener {
        void onRFACCardListItemClick(int position);
    }
}
