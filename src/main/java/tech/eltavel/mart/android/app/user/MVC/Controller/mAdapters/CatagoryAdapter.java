/*
 * Lists store categories in catogory_item_view rows, each with a name and a Glide-loaded icon. The
 * icon falls back to place_holder when the URL is missing or fails to load. A tap on a row's
 * root_view starts AllSubCategoryScreen, with extras naming the category, and slides it in.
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
 * The home screen's strip of top-level store categories. A tap opens the category's children in
 * AllSubCategoryScreen, which falls through to the offers of that category when it has none.
 */
public class CatagoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Needed both as the Glide context source and to start the next activity.
     */
    Activity mActivity;
    private List<StoreCategory> storeCategoryList;

    public CatagoryAdapter(Activity mActivity, List<StoreCategory> storeCategoryList) {
        this.mActivity = mActivity;
        this.storeCategoryList = storeCategoryList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.catogory_item_view, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // Declared final so the click listener below can capture it.
        final StoreCategory storeCategory = storeCategoryList.get(position);
        holder.itemNameTextView.setText(storeCategory.getName());
        if (!CommonFunctions.isNullValue(storeCategory.getImage_url())) {
            Glide.with(mActivity.getApplicationContext())
                    .load(storeCategory.getImage_url())
                    .placeholder(R.mipmap.place_holder)
                    .error(R.mipmap.place_holder)
                    .into(holder.iconImageView);
        } else {
            // Set explicitly so a recycled row does not keep another category's icon.
            holder.iconImageView.setImageResource(R.mipmap.place_holder);
        }
        // Only the root_view inside the row takes the tap, not the itemView as a whole.
        holder.root_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The screen gets key "category", the category id as a String in "catId", and the
                // image URL, which may be null.
                mActivity.startActivity(new Intent(mActivity, AllSubCategoryScreen.class).putExtra("key", "category").putExtra("catId", String.valueOf(storeCategory.getStore_category_id())).putExtra("image_url", storeCategory.getImage_url()));
                // Must follow startActivity to override that activity's transition with the slide
                // animations.
                mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            }
        });
    }

    @Override
    public int getItemCount() {
        return storeCategoryList == null ? 0 : storeCategoryList.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconImageView;
        private TextView itemNameTextView;
        private RelativeLayout root_view;

        public ViewHolder(View view) {
            super(view);
            iconImageView = (ImageView) view.findViewById(R.id.iconImageView);
            itemNameTextView = (TextView) view.findViewById(R.id.itemNameTextView);
            root_view = (RelativeLayout) view.findViewById(R.id.root_view);
        }
    }
}
