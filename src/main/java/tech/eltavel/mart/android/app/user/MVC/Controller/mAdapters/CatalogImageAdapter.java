/*
 * Shows store catalogs as cells with a name and an icon. The layout and the view ids both depend
 * on whether the host activity is an AllCategoryScreen. The inner ViewHolder repeats the same
 * check, so the ids it looks up match the layout that was inflated. Tapping a cell reads the
 * catalog sections of HomeHybrid.storeWrapper at click time. If the cell's catalog id is among
 * those sections, the id is saved as the only cuisine filter and AllSubCategoryScreen is opened
 * for it.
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

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreCatalog;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreCatalogSection;
import tech.eltavel.mart.android.app.user.MVC.Model.FilterPrefrences;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Common.AllCategoryScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Common.AllSubCategoryScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.HomeHybrid;
import tech.eltavel.mart.android.app.user.R;

public class CatalogImageAdapter extends RecyclerView.Adapter
{
    /**
     * Host activity. It picks the layout and view ids, serves as the Picasso context and starts
     * the next screen.
     */
    Activity mActivity;
    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    private List<StoreCatalog> itemlist;

    public CatalogImageAdapter(final Activity activity, List<StoreCatalog> itemlist)
    {
        this.mActivity = activity;
        this.itemlist = itemlist;
    }

    /**
     * The parameter named position is the view type. The view is inflated without being attached,
     * because RecyclerView attaches it itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position)
    {
        View view;
        // This check must stay in step with the one in the ViewHolder constructor, or findViewById
        // returns views from the wrong layout.
        if (mActivity instanceof AllCategoryScreen)
        {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.category_icon_view, viewGroup, false);
        } else
        {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.catogory_item_view, viewGroup, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position)
    {
        // Holders are recycled, so every bind resets the text, the image and the click listener
        // for the current row.
        ViewHolder holder = (ViewHolder) viewHolder;
        if (viewHolder instanceof ViewHolder)
        {
            final StoreCatalog orderItem = itemlist.get(position);
            holder.itemNameTextView.setText(orderItem.getName());
            // With no icon URL, any pending load is cancelled, the image is cleared and the
            // placeholder is set as the view background instead.
            if (!CommonFunctions.isNullValue(orderItem.getIcon_url()))
            {
                // The placeholder shows while the icon loads and stays if the load fails.
                Picasso.with(mActivity).load(orderItem.getIcon_url()).placeholder(R.mipmap.place_holder).error(R.mipmap.place_holder).into(holder.iconImageView);
            } else
            {
                // A recycled holder may still have a load running for an earlier row; cancelling
                // it stops that image from landing on this row.
                Picasso.with(mActivity).cancelRequest(holder.iconImageView);
                holder.iconImageView.setImageDrawable(null);
                holder.iconImageView.setBackgroundResource(R.mipmap.place_holder);
            }

            holder.root_view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Sections are read from the static store wrapper when the cell is tapped, not
                    // when it is bound. With no sections or a null list, the tap does nothing.
                    List<StoreCatalogSection> sect = HomeHybrid.storeWrapper.getStore_catalog_sections();
                    if (sect != null && sect.size() > 0)
                    {
                        // Ids are compared by their string form. For example, catalog id 7 matches
                        // only if some section id also gives "7".
                        List<String> list = new ArrayList<>();
                        list.clear();
                        for (int i = 0; i < sect.size(); i++)
                        {
                            list.add(String.valueOf(sect.get(i).getStore_catalog_id()));
                        }
                        if (list.contains(String.valueOf(itemlist.get(position).getStore_catalog_id())))
                        {
                            // The cuisine filter list is replaced by a list holding just this
                            // catalog id.
                            ArrayList<String> cat = new ArrayList();
                            cat.add(String.valueOf(itemlist.get(position).getStore_catalog_id()));
                            FilterPrefrences.setCuisineFilterList(cat, mActivity);

                            // The next screen gets key "catalog", the catalog id as a string and
                            // the catalog's image URL. The (0, 0) transition below turns off the
                            // switch animation.
                            mActivity.startActivity(new Intent(mActivity, AllSubCategoryScreen.class).putExtra("key", "catalog").putExtra("catId", String.valueOf(orderItem.getStore_catalog_id())).putExtra("image_url", orderItem.getImage_url()));
                            mActivity.overridePendingTransition(0, 0);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount()
    {
        return itemlist == null ? 0 : itemlist.size();
    }

    /**
     * Not static, so it can read mActivity to pick the view ids that match the inflated layout.
     */
    private class ViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView iconImageView;
        private TextView itemNameTextView;
        private RelativeLayout root_view;

        public ViewHolder(View view)
        {
            super(view);
            if (mActivity instanceof AllCategoryScreen)
            {
                itemNameTextView = view.findViewById(R.id.nameTextView);
                iconImageView = view.findViewById(R.id.iconImageView);
                root_view = view.findViewById(R.id.root_view);
            } else
            {
                itemNameTextView = view.findViewById(R.id.itemNameTextView);
                iconImageView = view.findViewById(R.id.iconImageView);
                root_view = view.findViewById(R.id.root_view);
            }
        }
    }

}
