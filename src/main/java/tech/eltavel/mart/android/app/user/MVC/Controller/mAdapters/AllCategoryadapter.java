/*
 * Binds a list of StoreCategory into cards showing a name and an image, loading the image with
 * Glide from its URL or showing the placeholder when there is none. A tap on a card starts
 * AllSubCategoryScreen with the key "category", the category's id as text and its image URL, with
 * the screen transition turned off. The list is kept by reference, so changes to it show after the
 * adapter is notified.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreCategory;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Common.AllSubCategoryScreen;
import tech.eltavel.mart.android.app.user.R;

/**
 * The grid of store categories in AllCategoryScreen (top level) and AllSubCategoryScreen
 * (children). A tap opens the children of the tapped category; a category without children goes
 * on from there to its offers.
 */
public class AllCategoryadapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to start the next screen and, through its application context, for the Glide loads.
     */
    Activity mActivity;
    private List<StoreCategory> storeCategoryList;

    public AllCategoryadapter(Activity mActivity, List<StoreCategory> storeCategoryList) {
        this.mActivity = mActivity;
        this.storeCategoryList = storeCategoryList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every row uses this one layout; viewType goes unused because the adapter has a single
        // row type.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_all_category, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        final StoreCategory storeCategory = storeCategoryList.get(position);
        holder.nameTextView.setText(storeCategory.getName());
        // When CommonFunctions.isNullValue rejects the URL, the placeholder is set directly; both
        // branches set the image, so a recycled card gets a new picture either way.
        if (!CommonFunctions.isNullValue(storeCategory.getImage_url())) {
            // The placeholder shows while the image loads, and the error image, the same
            // placeholder, shows if the load fails.
            Glide.with(mActivity.getApplicationContext())
                    .load(storeCategory.getImage_url())
                    .placeholder(R.mipmap.place_holder)
                    .error(R.mipmap.place_holder)
                    .into(holder.iconImageView);
        } else {
            holder.iconImageView.setImageResource(R.mipmap.place_holder);
        }
        // A new listener is set on each bind, replacing the one from the card's earlier position,
        // so a tap opens the category the card shows now.
        holder.root_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id travels as a String, for example 15 becomes "15", so the receiving screen
                // has to read it as a string extra.
                mActivity.startActivity(new Intent(mActivity, AllSubCategoryScreen.class)
                        .putExtra("key", "category")
                        .putExtra("catId", String.valueOf(storeCategory.getStore_category_id()))
                        .putExtra("image_url", storeCategory.getImage_url()));
                // Zero for both animations makes the new screen appear with no transition.
                mActivity.overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return storeCategoryList == null ? 0 : storeCategoryList.size();
    }

    /**
     * Looks up the three views once per holder, so each bind only sets their content.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout root_view;
        private ImageView iconImageView;
        private TextView nameTextView;

        public ViewHolder(View view) {
            super(view);
            root_view = (RelativeLayout) view.findViewById(R.id.root_view);
            iconImageView = (ImageView) view.findViewById(R.id.iconImageView);
            nameTextView = (TextView) view.findViewById(R.id.nameTextView);
        }
    }
}
