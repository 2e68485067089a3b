/*
 * Binds each sponsored store's name and image into a card and opens MenuScreen for the tapped
 * store. Subclasses must supply load(). The list passed in is held by reference, not copied, so
 * changes the host makes to it show after this adapter is notified. Before each launch, the
 * adapter stores the detail-first-call flag as true through SharedPrefrencesHelper.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.Store;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.MenuScreen;
import tech.eltavel.mart.android.app.user.R;

/**
 * Horizontal carousel of sponsored stores. The host supplies load(), which refills the list when
 * the carousel reaches its end. A tap opens the store's menu.
 */
public abstract class SponsoredStoresAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity mActivity;
    private List<Store> storeList;

    public SponsoredStoresAdapter(Activity mActivity, List<Store> storeList) {
        this.mActivity = mActivity;
        this.storeList = storeList;
    }

    /**
     * Each concrete subclass must implement this; its effect is set there.
     */
    public abstract void load();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_sponsored_store, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        final Store store = storeList.get(position);
        holder.storeNameTextView.setText(store.getName());
        // When CommonFunctions.isNullValue rejects the image URL, the placeholder is set directly
        // and no Glide request starts.
        if (!CommonFunctions.isNullValue(store.getImage_url())) {
            // Loading through the application context keeps the request independent of the
            // activity's lifecycle. The placeholder covers both loading and a failed load.
            Glide.with(mActivity.getApplicationContext())
                    .load(store.getImage_url())
                    .placeholder(R.mipmap.place_holder)
                    .error(R.mipmap.place_holder)
                    .into(holder.storeImageView);
        } else {
            holder.storeImageView.setImageResource(R.mipmap.place_holder);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored before startActivity, so the flag is already set when MenuScreen starts.
                SharedPrefrencesHelper.setIsDetailFirstCall(true, mActivity);
                // The store id is sent as a String under "storeID", with "key" set to "list".
                mActivity.startActivity(new Intent(mActivity, MenuScreen.class).putExtra("storeID", String.valueOf(store.getStore_id())).putExtra("key", "list"));
                mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return storeList == null ? 0 : storeList.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView storeImageView;
        private TextView storeNameTextView;

        public ViewHolder(View view) {
            super(view);
            storeImageView = (ImageView) view.findViewById(R.id.storeImageView);
            storeNameTextView = (TextView) view.findViewById(R.id.storeNameTextView);
        }
    }
}
