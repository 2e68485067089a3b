/*
 * Binds stores to row_stores_2 cards, filling in the name, rating badge, minimum order, open state
 * and hours, distance, address and image from each Store, with nested objects checked for null
 * before use. Each branch writes every view it controls, with a value, "N/A" or an empty string,
 * so a recycled card never keeps an earlier store's data. The click listener on complete_view
 * first sets the detail-first-call flag in shared preferences. It then starts MenuScreen with the
 * store id as a string and the key "map".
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.ArrayList;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.Store;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.MenuScreen;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;

/**
 * The horizontal row of store cards under MapScreen's map, with the same card as the map's info
 * window. Tapping a card opens that store's menu, as tapping its info window does.
 */
public class NearMeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Package-private, unlike the other fields; it is used for colours, Glide and starting
     * MenuScreen.
     */
    Activity mActivity;
    private ArrayList<Store> storeArrayList;

    public NearMeAdapter(Activity mActivity, ArrayList<Store> storeArrayList) {
        this.mActivity = mActivity;
        this.storeArrayList = storeArrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_stores_2, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        final Store store = storeArrayList.get(position);
        holder.nameTextView.setText(store.getName());

        // A zero rating count is checked first so the average never divides by zero; such stores
        // get the orange badge and N/A in both rating fields.
        if (store.getUser_rating_count() != 0) {
            // Casting the total to float before dividing keeps the fraction: a total of 17 over a
            // count of 5 gives 3.4, not 3.
            float rating = (float) store.getUser_rating_total() / store.getUser_rating_count();
            // Bands include their upper bound: an average of exactly 2.0 is orange, above 2.0 up
            // to 3.0 is yellow, and above 3.0 is green, so 3.4 is green.
            if (rating <= 2.0) {
                holder.rating_layout.setBackgroundResource(R.drawable.rating_orange_rounded);
            } else if (rating <= 3.0) {
                holder.rating_layout.setBackgroundResource(R.drawable.rating_yellow_rounded);
            } else {
                holder.rating_layout.setBackgroundResource(R.drawable.rating_green_rounded);
            }
            // The pattern "0.#" keeps at most one decimal and drops a zero one, so 3.4 shows as
            // "3.4" and 4.0 shows as "4".
            holder.ratingTextView.setText(new DecimalFormat("0.#").format(rating));
            holder.totalratingTextView.setText(store.getUser_rating_count() + " ratings");
        } else {
            holder.rating_layout.setBackgroundResource(R.drawable.rating_orange_rounded);
            holder.ratingTextView.setText("N/A");
            holder.totalratingTextView.setText("N/A");
        }

        // A minimum order amount of zero shows N/A, the same as when order types or delivery
        // settings are missing; the amount uses the app-wide currency symbol.
        if (store.getOrder_types() != null && store.getOrder_types().getDelivery_settings() != null
                && store.getOrder_types().getDelivery_settings().getMinimum_order_amount() != 0) {
            holder.minordertextview.setText(AppConstants.CurrencySymbol + store.getOrder_types().getDelivery_settings().getMinimum_order_amount());
        } else {
            holder.minordertextview.setText("N/A");
        }

        // Without derived fields, the open state, hours and distance are cleared and the address
        // falls back to the store's first address line.
        if (store.getDerived_fields() != null) {
            if (store.getDerived_fields().getIsOpen()) {
                holder.workingTime.setText("Open: ");
                holder.workingTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
            } else {
                holder.workingTime.setText("Closed: ");
                holder.workingTime.setTextColor(ContextCompat.getColor(mActivity, R.color.circle_red_bg));
            }
            if (store.getDerived_fields().getCurrent_open_timing_range() != null) {
                // An all-day range shows "24 hrs"; otherwise the start and end times are joined
                // with a hyphen as they are stored.
                if (store.getDerived_fields().getCurrent_open_timing_range().isIs_all_day()) {
                    holder.opentimingtextview.setText("24 hrs");
                } else {
                    holder.opentimingtextview.setText(store.getDerived_fields().getCurrent_open_timing_range().getStart_time() + "-" + store.getDerived_fields().getCurrent_open_timing_range().getEnd_time());
                }
            } else {
                holder.opentimingtextview.setText("N/A");
            }
            // The unit is only a label chosen by AppConstants.UseMiles; the distance value is
            // shown as given and is not converted.
            holder.distanceText.setText(String.valueOf(store.getDerived_fields().getDistance()) + (AppConstants.UseMiles ? " Miles" : " Km"));
            holder.adressTextView.setText(store.getDerived_fields().getFormatted_address());
        } else {
            holder.workingTime.setText("");
            holder.opentimingtextview.setText("");
            holder.distanceText.setText("");
            holder.adressTextView.setText(store.getAddress_line1());
        }

        // Glide loads through the application context and shows the placeholder while loading and
        // on error; with no image URL the placeholder is set directly instead.
        if (!CommonFunctions.isNullValue(store.getImage_url())) {
            Glide.with(mActivity.getApplicationContext())
                    .load(store.getImage_url())
                    .placeholder(R.mipmap.place_holder)
                    .error(R.mipmap.place_holder)
                    .into(holder.storeImage);
        } else {
            holder.storeImage.setImageResource(R.mipmap.place_holder);
        }

        // The listener is attached to complete_view rather than to itemView, and it captures the
        // final store of this bind.
        holder.complete_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPrefrencesHelper.setIsDetailFirstCall(true, mActivity);
                Intent store_products = new Intent(mActivity, MenuScreen.class);
                // The store id is converted to a string before it is put in the extras.
                store_products.putExtra("storeID", String.valueOf(store.getStore_id()));
                store_products.putExtra("key", "map");
                mActivity.startActivity(store_products);
                mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return storeArrayList == null ? 0 : storeArrayList.size();
    }

    /**
     * Holds the card's views, which are found once when the holder is created.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTextView, adressTextView, opentimingtextview, workingTime, minordertextview,
                ratingTextView, totalratingTextView, distanceText;
        private ImageView storeImage;
        private RelativeLayout complete_view;
        private LinearLayout rating_layout;

        public ViewHolder(View view) {
            super(view);
            nameTextView = (TextView) view.findViewById(R.id.namTextView);
            adressTextView = (TextView) view.findViewById(R.id.adressTextView);
            opentimingtextview = (TextView) view.findViewById(R.id.opentimingtextview);
            workingTime = (TextView) view.findViewById(R.id.open_now_textview);
            minordertextview = (TextView) view.findViewById(R.id.minordertextview);
            ratingTextView = (TextView) view.findViewById(R.id.ratingTextView);
            totalratingTextView = (TextView) view.findViewById(R.id.totalratingTextView);
            distanceText = (TextView) view.findViewById(R.id.distanceText);
            storeImage = (ImageView) view.findViewById(R.id.storeImage);
            complete_view = (RelativeLayout) view.findViewById(R.id.complete_view);
            rating_layout = (LinearLayout) view.findViewById(R.id.rating_layout);
        }
    }
}
