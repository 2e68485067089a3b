/*
 * Binds each FeaturedArea to a row with its name and picture, and on tap makes that area the
 * shopper's current location. selectArea writes the area's address and coordinates into a new
 * SearchParams on the saved Cart. It then clears the saved filters, search key and token, and
 * starts one of two home screens depending on the app name. If reading or saving the cart fails,
 * it shows a toast and does not navigate.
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

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Model.Cart.Cart;
import tech.eltavel.mart.android.app.common.MVC.Model.Location.FeaturedArea;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.DeliveryMode;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.SearchParams;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.Model.FilterPrefrences;
import tech.eltavel.mart.android.app.user.MVC.Model.LocationPrefrences;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.ContainerScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.HomeWebViewScreen;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.utils.ApplicationConstants;

/**
 * Featured areas on LocationSelectionScreen, three to a row. Tapping one makes it the location,
 * the same way the screen's "use my location" does with the device position, and opens the home
 * screen.
 */
public class FeaturedAreaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Serves as the context for Glide, the preference helpers and starting the next screen.
     */
    Activity mActivity;
    private ArrayList<FeaturedArea> featuredAreaArrayList;

    public FeaturedAreaAdapter(Activity mActivity, ArrayList<FeaturedArea> featuredAreaArrayList) {
        this.mActivity = mActivity;
        this.featuredAreaArrayList = featuredAreaArrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_featured_area, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // Final so the click listener keeps this row's own area rather than a position that can
        // change once the row is recycled.
        final FeaturedArea featuredArea = featuredAreaArrayList.get(position);
        holder.areaNameTextView.setText(featuredArea.getName());
        // image_url is null when the reply had none.
        if (!CommonFunctions.isNullValue(featuredArea.getImage_url())) {
            // Loading through the application context ties the Glide request to the application's
            // lifecycle rather than the activity's; the placeholder shows while loading and on
            // error.
            Glide.with(mActivity.getApplicationContext())
                    .load(featuredArea.getImage_url())
                    .placeholder(R.mipmap.place_holder)
                    .error(R.mipmap.place_holder)
                    .into(holder.areaImageView);
        } else {
            // Set explicitly so a recycled row does not keep the previous area's picture.
            holder.areaImageView.setImageResource(R.mipmap.place_holder);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectArea(featuredArea);
            }
        });
    }

    private void selectArea(FeaturedArea featuredArea) {
        try {
            // A featured area supplies only one address string, so it becomes the city and the
            // area part is cleared.
            LocationPrefrences.setCurrentAddressCity(featuredArea.getAddress(), mActivity);
            LocationPrefrences.setCurrentAddressArea("", mActivity);
            // A new SearchParams replaces any earlier search, so no previous filter carries over;
            // the delivery mode starts at BOTH.
            SearchParams searchParams = new SearchParams();
            searchParams.setLatitude(featuredArea.getLatitude());
            searchParams.setLongitude(featuredArea.getLongitude());
            searchParams.setUser_address(featuredArea.getAddress());
            searchParams.setDelivery_mode(DeliveryMode.BOTH);
            // Any existing cart keeps its other contents and only has its search params replaced;
            // a new Cart is made when none is saved.
            Cart currentCart = CartHelper.getCurrentCart(mActivity);
            if (currentCart == null) {
                currentCart = new Cart();
            }
            currentCart.setSearch_params(searchParams);
            CartHelper.setCurrentCart(currentCart, mActivity);
            // Filters, search key and token are reset, and the first-call flag is set, so the home
            // screen starts a fresh store search for the new place.
            FilterPrefrences.removeFilterPreferences(mActivity);
            SharedPrefrencesHelper.setStoreSearchKey("", mActivity);
            SharedPrefrencesHelper.setSearchToken("", mActivity);
            SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores", mActivity), mActivity);
            SharedPrefrencesHelper.setIsFirstCall(true, mActivity);

            // The app name is compared ignoring case, so the web view home opens only for that one
            // name.
            if (CartHelper.getAppName(mActivity).equalsIgnoreCase("Example Shop")) {
                Intent intent = new Intent(mActivity, HomeWebViewScreen.class);
                intent.putExtra("key", "home");
                mActivity.startActivity(intent);
            } else {
                // The static HOME flag is set only on the ContainerScreen path, before that screen
                // starts.
                ApplicationConstants.HOME = true;
                Intent intent = new Intent(mActivity, ContainerScreen.class);
                intent.putExtra("key", "home");
                mActivity.startActivity(intent);
            }
            // The slide animation applies to whichever home screen was started.
            mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
        } catch (JSONException e) {
            e.printStackTrace();
            CommonFunctions.showToast(mActivity, "Unable to update location.");
        } catch (IOException e) {
            e.printStackTrace();
            CommonFunctions.showToast(mActivity, "Unable to update location.");
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows rather than an exception.
        return featuredAreaArrayList == null ? 0 : featuredAreaArrayList.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView areaImageView;
        private TextView areaNameTextView;

        public ViewHolder(View view) {
            super(view);
            areaImageView = (ImageView) view.findViewById(R.id.areaImageView);
            areaNameTextView = (TextView) view.findViewById(R.id.areaNameTextView);
        }
    }
}
