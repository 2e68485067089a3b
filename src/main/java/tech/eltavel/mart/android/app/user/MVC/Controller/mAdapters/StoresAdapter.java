/*
 * Binds Store objects to row_store rows and turns a tap into navigation, choosing the target by
 * the type of the host activity. filterList can replace the list at any time, and binding reads
 * storeList on each call, so positions always index the current list. Both tap routes pass the
 * store id as a String extra named "storeID", together with a "key" extra whose value differs by
 * route, and both use the same slide animation.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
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
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.MenuScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Partner.SelectStoreScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Partner.TakeOrderScreen;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;

/**
 * Store rows: picture, name, speciality, open state and distance. A tap opens the store's menu, or,
 * in SelectStoreScreen, takes an order for that store.
 */
public class StoresAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity mActivity;
    private List<Store> storeList;

    public StoresAdapter(Activity mActivity, List<Store> storeList) {
        this.mActivity = mActivity;
        this.storeList = storeList;
    }

    /**
     * Shows only the given stores, for the local name filter.
     */
    public void filterList(List<Store> filterdNames) {
        // The given list is held by reference, so later changes to it appear at the next rebind. A
        // null list shows no rows.
        this.storeList = filterdNames;
        // Every row is redrawn, since the new list may differ in both size and order.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_store, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        final Store store = storeList.get(position);
        holder.storeNameTextView.setText(store.getName());
        // An empty speciality is set to "" so a reused row does not keep the previous store's
        // text.
        holder.specialityTextView.setText(CommonFunctions.isNullValue(store.getSpeciality()) ? "" : store.getSpeciality());
        if (!CommonFunctions.isNullValue(store.getImage_url())) {
            // Glide is given the application context, so the load is tied to the app rather than
            // to this activity. The placeholder shows while loading and when the load fails.
            Glide.with(mActivity.getApplicationContext())
                    .load(store.getImage_url())
                    .placeholder(R.mipmap.place_holder)
                    .error(R.mipmap.place_holder)
                    .into(holder.storeImageView);
        } else {
            // Without this, a reused ImageView could keep another store's picture.
            holder.storeImageView.setImageResource(R.mipmap.place_holder);
        }
        // Derived fields may be absent; in that case both the open state and the distance are
        // blanked.
        if (store.getDerived_fields() != null) {
            if (store.getDerived_fields().getIsOpen()) {
                holder.openStatusTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
                holder.openStatusTextView.setText("Open");
            } else {
                holder.openStatusTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.circle_red_bg));
                holder.openStatusTextView.setText("Closed");
            }
            // The distance is shown raw, with the unit chosen by AppConstants.UseMiles. For
            // example, 2.5 with UseMiles false shows "2.5 Km".
            holder.distanceTextView.setText(String.valueOf(store.getDerived_fields().getDistance()) + (AppConstants.UseMiles ? " Miles" : " Km"));
        } else {
            holder.openStatusTextView.setText("");
            holder.distanceTextView.setText("");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mActivity instanceof SelectStoreScreen) {
                    // A partner picks the store to take orders for: TakeOrderScreen loads it afresh.
                    CartHelper.setCurrentPatnerStoreWrapper(null, mActivity);
                    mActivity.startActivity(new Intent(mActivity, TakeOrderScreen.class).putExtra("storeID", String.valueOf(store.getStore_id())).putExtra("key", "s_search"));
                } else {
                    // The flag is set before startActivity, so MenuScreen reads the new value when
                    // it starts.
                    SharedPrefrencesHelper.setIsDetailFirstCall(true, mActivity);
                    mActivity.startActivity(new Intent(mActivity, MenuScreen.class).putExtra("storeID", String.valueOf(store.getStore_id())).putExtra("key", "list"));
                }
                // Applies the slide transition to the activity started just above, on either
                // route.
                mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows.
        return storeList == null ? 0 : storeList.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView storeImageView;
        private TextView storeNameTextView, specialityTextView, openStatusTextView, distanceTextView;

        public ViewHolder(View view) {
            super(view);
            storeImageView = (ImageView) view.findViewById(R.id.storeImageView);
            storeNameTextView = (TextView) view.findViewById(R.id.storeNameTextView);
            specialityTextView = (TextView) view.findViewById(R.id.specialityTextView);
            openStatusTextView = (TextView) view.findViewById(R.id.openStatusTextView);
            distanceTextView = (TextView) view.findViewById(R.id.distanceTextView);
        }
    }
}
