/*
 * Lists store catalog sections, each with a name and a picture, and turns a tap into an
 * OfferScreen launch. The picture URL comes from the static AllSubCategoryScreen.image_url, read
 * on each bind, so that field must hold a value before the list draws. The same URL is kept for
 * the click and forwarded as the image_url extra, so OfferScreen receives the image the row
 * showed.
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
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreCatalogSection;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Common.AllSubCategoryScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store.OfferScreen;
import tech.eltavel.mart.android.app.user.R;

/**
 * The sections of one store catalog in AllSubCategoryScreen, each shown with the catalog's image
 * (sections have none of their own). A tap opens the items of that section in OfferScreen (key
 * "sub"), with the catalog's other sections as a strip.
 */
public class SectionAdapterWithImage extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity mActivity;
    private List<StoreCatalogSection> sectionList;

    public SectionAdapterWithImage(Activity mActivity, List<StoreCatalogSection> sectionList) {
        this.mActivity = mActivity;
        this.sectionList = sectionList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_section_with_image, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        final StoreCatalogSection section = sectionList.get(position);
        // Read once per bind and kept final, so the click sends the URL this row was drawn with
        // even if the static changes later.
        final String imageUrl = AllSubCategoryScreen.image_url;
        holder.nameTextView.setText(section.getName());
        // When CommonFunctions.isNullValue rejects the URL, the placeholder is set directly and no
        // Glide request starts.
        if (!CommonFunctions.isNullValue(imageUrl)) {
            // Loading through the application context keeps the request independent of the
            // activity's lifecycle. The placeholder shows while loading and again if the load
            // fails.
            Glide.with(mActivity.getApplicationContext())
                    .load(imageUrl)
                    .placeholder(R.mipmap.place_holder)
                    .error(R.mipmap.place_holder)
                    .into(holder.iconImageView);
        } else {
            holder.iconImageView.setImageResource(R.mipmap.place_holder);
        }
        holder.root_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every id is sent as a String through String.valueOf, so OfferScreen must read
                // them as string extras. "catId" carries the store catalog id and "catalog_id"
                // carries the catalog id, which are two separate values.
                mActivity.startActivity(new Intent(mActivity, OfferScreen.class)
                        .putExtra("key", "sub")
                        .putExtra("catId", String.valueOf(section.getStore_catalog_id()))
                        .putExtra("subCatId", String.valueOf(section.getStore_catalog_section_id()))
                        .putExtra("catalog_id", String.valueOf(section.getCatalog_id()))
                        .putExtra("image_url", imageUrl));
                // Passing zero for both turns off the transition animation.
                mActivity.overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return sectionList == null ? 0 : sectionList.size();
    }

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
