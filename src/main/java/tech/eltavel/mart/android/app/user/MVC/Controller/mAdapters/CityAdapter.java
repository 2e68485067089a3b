/*
 * Lists place names for ManualLocationScreen and runs its two-step location pick through that
 * screen's static fields. While ManualLocationScreen.cityLatLng is null the rows are cities.
 * Tapping a row geocodes the city, stores its point and name, switches the screen to area input
 * and resets the cart's search params. Tapping the row's select_city control accepts the city
 * alone. Once a city point exists, tapping a row geocodes it as an area and checks its distance
 * from the city. A valid area is saved to the cart and preferences, and HomeHybrid (key
 * "home_deal") or ContainerScreen is opened.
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

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Model.Cart.Cart;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.DeliveryMode;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.SearchParams;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.AppCommonFunctions;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.Model.FilterPrefrences;
import tech.eltavel.mart.android.app.user.MVC.Model.LocationPrefrences;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.ContainerScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.HomeHybrid;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store.ManualLocationScreen;
import tech.eltavel.mart.android.app.user.R;

public class CityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Host activity, used as the context for geocoding, the cart, preferences, toasts and starting
     * screens.
     */
    Activity mActivity;
    /**
     * Names shown one per row; must not be null since getItemCount reads its size.
     */
    private List<String> data;

    public CityAdapter(final Activity activity, List<String> data)
    {
        this.mActivity = activity;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position)
    {
        View view;
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sinletextview, viewGroup, false);
        return new Findholder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position)
    {
        if (viewHolder instanceof Findholder)
        {
            final Findholder holder = (Findholder) viewHolder;
            holder.condimentsTextView.setText(data.get(position));
            // The powered-by image appears only on the last row. With 5 names, only position 4
            // shows it.
            if (position == data.size() - 1)
            {
                holder.poweredByImageView.setVisibility(View.VISIBLE);
            } else
            {
                holder.poweredByImageView.setVisibility(View.GONE);
            }

            // The select_city control is shown only in the city stage, when no city point is
            // stored yet.
            if (ManualLocationScreen.cityLatLng == null)
            {
                holder.select_city.setVisibility(View.VISIBLE);
            } else
            {
                holder.select_city.setVisibility(View.GONE);
            }

            holder.complete_view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // City stage: this tap picks the city, and the same list is then reused for
                    // area input.
                    if (ManualLocationScreen.cityLatLng == null)
                    {
                        // The list is hidden and the selected-city container shows the chosen
                        // name.
                        ManualLocationScreen.city_recyclerView.setVisibility(View.GONE);
                        ManualLocationScreen.select_city_container.setVisibility(View.VISIBLE);
                        ManualLocationScreen.selected_city_textview.setText(data.get(position));

                        // Clearing the text and setting IsCity to false moves the screen's input
                        // to area search.
                        ManualLocationScreen.atv_places.setText("");
                        ManualLocationScreen.IsCity = false;
                        ManualLocationScreen.atv_places.setHint("Select your area");
                        // If geocoding yields null, cityLatLng stays null, so the next tap still
                        // takes this city branch.
                        ManualLocationScreen.cityLatLng = CommonFunctions.getLocationFromAddress(data.get(position), mActivity);
                        // city_name is assigned together with cityLatLng. The area branch later
                        // stores it as the current city.
                        ManualLocationScreen.city_name = data.get(position);
                        try
                        {
                            // The cart's search params are replaced by a new SearchParams with
                            // only the delivery mode set here, so no earlier coordinates are
                            // carried into it.
                            Cart cart = CartHelper.getCurrentCart(mActivity);
                            SearchParams searchParams = new SearchParams();
                            searchParams.setDelivery_mode(DeliveryMode.BOTH);
                            cart.setSearch_params(searchParams);
                            CartHelper.setCurrentCart(cart, mActivity);
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        } catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    } else
                    {
                        try
                        {
                            // Area stage: the tapped name is geocoded and checked against the
                            // stored city point.
                            Cart cart = CartHelper.getCurrentCart(mActivity);
                            SearchParams searchParams = new SearchParams();
                            LatLng latLng = CommonFunctions.getLocationFromAddress(data.get(position), mActivity);

                            if (latLng != null)
                            {
                                // The result of calCulateDistance is scaled by 1000 before the
                                // 25000 limit is applied. For example, 12.4 becomes 12400 and is
                                // accepted, while 30 becomes 30000 and gets the invalid-selection
                                // toast.
                                double distance = AppCommonFunctions.calCulateDistance(ManualLocationScreen.cityLatLng, latLng) * 1000;
                                if (distance > 25000)
                                {
                                    CommonFunctions.showToast(mActivity, "Invalid selection for current city.");
                                } else
                                {
                                    // Filters from the previous location are cleared once the
                                    // new search params are saved.
                                    ManualLocationScreen.isProgress = true;
                                    // The new search params carry the area's coordinates, its name
                                    // as the user address and delivery mode BOTH.
                                    searchParams.setDelivery_mode(DeliveryMode.BOTH);
                                    searchParams.setLongitude(latLng.longitude);
                                    searchParams.setLatitude(latLng.latitude);
                                    searchParams.setUser_address(data.get(position));
                                    cart.setSearch_params(searchParams);
                                    CartHelper.setCurrentCart(cart, mActivity);
                                    FilterPrefrences.removeFilterPreferences(mActivity);

                                    // The area is stored with the city name saved during the city
                                    // stage.
                                    LocationPrefrences.setCurrentAddressArea(data.get(position), mActivity);
                                    LocationPrefrences.setCurrentAddressCity(ManualLocationScreen.city_name, mActivity);
                                    // These calls reset the search state so the next screen starts
                                    // fresh: first-call flag on, search key and token empty,
                                    // selected screen set to the labelled "@Stores" value.
                                    SharedPrefrencesHelper.setIsFirstCall(true, mActivity);
                                    SharedPrefrencesHelper.setStoreSearchKey("", mActivity);
                                    SharedPrefrencesHelper.setSearchToken("", mActivity);
                                    SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores", mActivity), mActivity);
                                    // ManualLocationScreen.key must be set before any tap, since
                                    // it is read with no null check.
                                    if (ManualLocationScreen.key.equalsIgnoreCase("home_deal"))
                                    {
                                        Intent intent = new Intent(mActivity, HomeHybrid.class);
                                        intent.putExtra("key", "home_deal");
                                        mActivity.startActivity(intent);
                                        mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);

                                    } else
                                    {
                                        Intent intent = new Intent(mActivity, ContainerScreen.class);
                                        intent.putExtra("key", "home");
                                        mActivity.startActivity(intent);
                                        mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                                    }
                                }

                            } else
                            {
                                // An area that cannot be geocoded is rejected with the same
                                // message as one that is too far away.
                                CommonFunctions.showToast(mActivity, "Invalid selection for current city.");
                            }

                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                            CommonFunctions.showToast(mActivity, "Unable to update location.");
                        } catch (IOException e)
                        {
                            e.printStackTrace();
                            CommonFunctions.showToast(mActivity, "Unable to update location.");
                        }
                    }
                }
            });

            // Accepting a city without choosing an area. The city's point becomes the search
            // location and the stored area is cleared.
            holder.select_city.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    try
                    {
                        // The geocoded point is kept in the static field even before the check
                        // below runs.
                        ManualLocationScreen.cityLatLng = CommonFunctions.getLocationFromAddress(data.get(position), mActivity);
                        // The check runs on the string form of the geocoded point.
                        if (!CommonFunctions.isNullValue(String.valueOf(ManualLocationScreen.cityLatLng)))
                        {
                            Cart cart = CartHelper.getCurrentCart(mActivity);
                            SearchParams searchParams = new SearchParams();
                            searchParams.setLongitude(ManualLocationScreen.cityLatLng.longitude);
                            searchParams.setLatitude(ManualLocationScreen.cityLatLng.latitude);
                            searchParams.setUser_address(data.get(position));
                            searchParams.setDelivery_mode(DeliveryMode.BOTH);
                            cart.setSearch_params(searchParams);
                            CartHelper.setCurrentCart(cart, mActivity);

                            // The area is stored as empty because only a city was chosen.
                            LocationPrefrences.setCurrentAddressArea("", mActivity);
                            LocationPrefrences.setCurrentAddressCity(data.get(position), mActivity);
                            SharedPrefrencesHelper.setIsFirstCall(true, mActivity);
                            SharedPrefrencesHelper.setStoreSearchKey("", mActivity);
                            SharedPrefrencesHelper.setSearchToken("", mActivity);
                            SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores", mActivity), mActivity);
                            // Earlier filters are dropped only after the new search params and
                            // preferences are written.
                            FilterPrefrences.removeFilterPreferences(mActivity);

                            // Same destination choice as the area branch.
                            if (ManualLocationScreen.key.equalsIgnoreCase("home_deal"))
                            {
                                Intent intent = new Intent(mActivity, HomeHybrid.class);
                                intent.putExtra("key", "home_deal");
                                mActivity.startActivity(intent);
                                mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);

                            } else
                            {
                                Intent intent = new Intent(mActivity, ContainerScreen.class);
                                intent.putExtra("key", "home");
                                mActivity.startActivity(intent);
                                mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                            }
                        } else
                        {
                            CommonFunctions.showToast(mActivity, "Invalid selection.");
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                        CommonFunctions.showToast(mActivity, "Unable to update location.");
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                        CommonFunctions.showToast(mActivity, "Unable to update location.");
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount()
    {
        return data.size();
    }

    /**
     * Static, so the holder keeps no reference to the adapter.
     */
    public static class Findholder extends RecyclerView.ViewHolder
    {
        TextView condimentsTextView;
        RelativeLayout complete_view, select_city;
        ImageView poweredByImageView;

        public Findholder(View view)
        {
            super(view);
            complete_view = view.findViewById(R.id.complete_view);
            condimentsTextView = view.findViewById(R.id.cityname_tv);
            select_city = view.findViewById(R.id.select_city);
            poweredByImageView = view.findViewById(R.id.poweredByImageView);
        }
    }
}
