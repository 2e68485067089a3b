/*
 * Shows advertisement banners in a RecyclerView, one row_banner row per BannerModel, with the
 * banner's image loaded by Glide. The list is held by reference and its size is read at each
 * count, so the caller can change it and then notify the adapter. Rows whose URL is missing, or
 * whose load fails, show the place_holder image instead.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Model.BannerModels.BannerModel;
import tech.eltavel.mart.android.app.user.R;

/**
 * Horizontal carousel of advertisement banners. The host supplies load(), which refills the list
 * when the carousel reaches its end.
 */
public abstract class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity mActivity;
    /**
     * Held by reference, not copied: changes the caller makes show up after a notify call.
     */
    private List<BannerModel> bannerList;

    public BannerAdapter(Activity mActivity, List<BannerModel> bannerList) {
        this.mActivity = mActivity;
        this.bannerList = bannerList;
    }

    public abstract void load();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row gets the parent's layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_banner, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        String imageUrl = bannerList.get(position).getImage_url();
        if (!CommonFunctions.isNullValue(imageUrl)) {
            Glide.with(mActivity.getApplicationContext())
                    .load(imageUrl)
                    .placeholder(R.mipmap.place_holder)
                    .error(R.mipmap.place_holder)
                    .into(holder.bannerImageView);
        } else {
            // Setting the placeholder explicitly matters for recycled rows, which would otherwise
            // keep the previous banner's image.
            holder.bannerImageView.setImageResource(R.mipmap.place_holder);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder never reads it.
        return bannerList == null ? 0 : bannerList.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView bannerImageView;

        public ViewHolder(View view) {
            super(view);
            bannerImageView = (ImageView) view.findViewById(R.id.bannerImageView);
        }
    }
}
