/*
 * Binds coupons to rows of code and description. Whether a row offers Apply depends on the key
 * given at construction and on the hosting activity. When both allow it, a tap passes the coupon's
 * code to OrderSummaryScreen.ApplyCoupons.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.mFilterAdapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import tech.eltavel.mart.android.app.common.MVC.Model.Coupon.Coupon;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Orders.OrderSummaryScreen;
import tech.eltavel.mart.android.app.user.R;

/**
 * Coupons with their codes and descriptions. With key "apply" on the order summary, each row has
 * an Apply button that applies its code to the order; with any other key the list only shows.
 */
public class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity mActivity;
    private ArrayList<Coupon> couponList;
    /**
     * Compared case-insensitively with "apply". A null key hides every Apply button, and because
     * equalsIgnoreCase is called on the literal, it throws nothing.
     */
    private String key;

    public CouponAdapter(Activity activity, ArrayList<Coupon> couponList, String key) {
        this.mActivity = activity;
        this.couponList = couponList;
        this.key = key;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_coupon, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        final Coupon coupon = couponList.get(position);
        holder.couponCodeTextView.setText(coupon.getCoupon_code());
        holder.descriptionTextView.setText(coupon.getDescription());
        // Both conditions are needed. The instanceof check makes the cast in the listener safe, so
        // "apply" in another activity hides the button.
        if ("apply".equalsIgnoreCase(key) && mActivity instanceof OrderSummaryScreen) {
            holder.applyTextView.setVisibility(View.VISIBLE);
            // The listener captures this row's coupon and is replaced on each bind where the
            // button shows.
            holder.applyTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((OrderSummaryScreen) mActivity).ApplyCoupons(coupon.getCoupon_code());
                }
            });
        } else {
            // Set explicitly so a recycled row that once showed Apply hides it again.
            holder.applyTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no coupons.
        return couponList == null ? 0 : couponList.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView couponCodeTextView, descriptionTextView, applyTextView;

        public ViewHolder(View view) {
            super(view);
            couponCodeTextView = (TextView) view.findViewById(R.id.couponCodeTextView);
            descriptionTextView = (TextView) view.findViewById(R.id.descriptionTextView);
            applyTextView = (TextView) view.findViewById(R.id.applyTextView);
        }
    }
}
