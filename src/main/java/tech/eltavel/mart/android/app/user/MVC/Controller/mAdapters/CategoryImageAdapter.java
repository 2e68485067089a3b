/*
 * Pager pages that each show the image of one StoreCategory. instantiateItem inflates pager_item,
 * loads the category's image_url into it with Glide, adds the page to the container and returns
 * the view itself as the page key. isViewFromObject compares by identity against that key, and
 * destroyItem removes it. Both casts mean the root of pager_item must be a LinearLayout.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreCategory;
import tech.eltavel.mart.android.app.user.R;

public class CategoryImageAdapter extends PagerAdapter
{
    Activity mActivity;
    List<StoreCategory> storeCategories;
    LayoutInflater mLayoutInflater;

    public CategoryImageAdapter(Activity mActivity, List<StoreCategory> storeCategories)
    {
        this.mActivity = mActivity;
        this.storeCategories = storeCategories;
        // The inflater is fetched once from the activity and reused for every page.
        mLayoutInflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount()
    {
        // The page count is the current list size, so the list must not be null.
        return storeCategories.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // The key returned by instantiateItem is the page view, so an identity check is enough.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position)
    {

        View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);

        final ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
        // With an empty image URL, no load starts and the page keeps whatever the layout shows by
        // default.
        if (!CommonFunctions.isNullValue(storeCategories.get(position).getImage_url()))
        {
            // The application context ties the request to the app's lifecycle rather than the
            // activity's.
            Glide.with(mActivity.getApplicationContext()).load(storeCategories.get(position).getImage_url()).listener(new RequestListener<Drawable>()
            {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
                {
                    // On failure, the placeholder is set as the view background and the scale type
                    // changes. Returning false leaves Glide's own failure handling in place.
                    Log.e("execption", "" + e.getMessage());
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setBackgroundResource(R.mipmap.place_holder);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
                {
                    // Returning false lets Glide put the loaded drawable into the view as usual.
                    return false;
                }

            }).into(imageView);
        }
        // The page must be in the container before its key is returned, or the pager has nothing
        // to show.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((LinearLayout) object);
    }
}
