/*
 * Binds each StoreRating to a row_store_rating row with the reviewer's name, the comment (hidden
 * when empty), the creation time as given and five star images. The rating value chooses one star
 * icon. The number of stars that take it equals the rating, capped at the five star views the
 * holder keeps.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreRating;
import tech.eltavel.mart.android.app.user.R;

/**
 * A store's reviews: the reviewer, the stars given, the comment and when it was written.
 */
public class StoreRatingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity mActivity;
    private ArrayList<StoreRating> ratingList;

    public StoreRatingAdapter(Activity activity, ArrayList<StoreRating> ratingList) {
        this.mActivity = activity;
        this.ratingList = ratingList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_store_rating, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        StoreRating storeRating = ratingList.get(position);
        // A missing name shows as "Anonymous" instead of a blank line.
        holder.userNameTextView.setText(CommonFunctions.isNullValue(storeRating.getUser_name()) ? "Anonymous" : storeRating.getUser_name());
        // An empty comment is hidden rather than emptied, so it takes no space. VISIBLE has to be
        // set again in the other branch because a reused holder may still be hidden.
        if (CommonFunctions.isNullValue(storeRating.getUser_rating_comments())) {
            holder.commentTextView.setVisibility(View.GONE);
        } else {
            holder.commentTextView.setVisibility(View.VISIBLE);
            holder.commentTextView.setText(storeRating.getUser_rating_comments());
        }
        holder.dateTextView.setText(CommonFunctions.isNullValue(storeRating.getCreated_time()) ? "" : storeRating.getCreated_time());
        // The stars up to the rating take that rating's icon, the rest stay empty, as on the store
        // header.
        int rating = storeRating.getUser_rating();
        // Ratings of 0 or below match no branch and keep the empty icon, so no star is filled.
        // Ratings of 5 and above all use the full icon.
        int starIcon = R.mipmap.n_ratingstar0;
        if (rating == 1) {
            starIcon = R.mipmap.n_ratingstar1;
        } else if (rating == 2) {
            starIcon = R.mipmap.n_ratingstar2;
        } else if (rating == 3) {
            starIcon = R.mipmap.n_ratingstar3;
        } else if (rating == 4) {
            starIcon = R.mipmap.n_ratingstar4;
        } else if (rating >= 5) {
            starIcon = R.mipmap.n_ratingstar5;
        }
        // For example, a rating of 3 gives stars 0 to 2 the n_ratingstar3 icon and stars 3 and 4
        // the empty one. A rating of 7 fills all five, because the loop stops at the array length.
        for (int i = 0; i < holder.stars.length; i++) {
            holder.stars[i].setBackgroundResource(i < rating ? starIcon : R.mipmap.n_ratingstar0);
        }
    }

    @Override
    public int getItemCount() {
        return ratingList == null ? 0 : ratingList.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView userNameTextView, commentTextView, dateTextView;
        /**
         * Filled from rating_star1 to rating_star5 in order, which the fill loop relies on to fill
         * from the left.
         */
        private ImageView[] stars = new ImageView[5];

        public ViewHolder(View view) {
            super(view);
            userNameTextView = (TextView) view.findViewById(R.id.userNameTextView);
            commentTextView = (TextView) view.findViewById(R.id.commentTextView);
            dateTextView = (TextView) view.findViewById(R.id.dateTextView);
            stars[0] = (ImageView) view.findViewById(R.id.rating_star1);
            stars[1] = (ImageView) view.findViewById(R.id.rating_star2);
            stars[2] = (ImageView) view.findViewById(R.id.rating_star3);
            stars[3] = (ImageView) view.findViewById(R.id.rating_star4);
            stars[4] = (ImageView) view.findViewById(R.id.rating_star5);
        }
    }
}
