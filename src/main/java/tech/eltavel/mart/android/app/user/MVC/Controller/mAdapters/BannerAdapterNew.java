/*
 * Pages banner image URLs in a ViewPager, one pager_item page per URL. Each page's view is also
 * its key: instantiateItem adds the view to the container and returns it, isViewFromObject matches
 * by identity, and destroyItem removes the same view.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.List;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.user.R;

/**
 * Banner pager: one page per image URL, for the auto-scrolling banners on the home screens.
 */
public class BannerAdapterNew extends PagerAdapter {
    private Activity mActivity;
    private List<String> imageUrlList;

    public BannerAdapterNew(Activity mActivity, List<String> imageUrlList) {
        this.mActivity = mActivity;
        this.imageUrlList = imageUrlList;
    }

    @Override
    public int getCount() {
        return imageUrlList == null ? 0 : imageUrlList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Correct only because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated unattached, because PagerAdapter expects instantiateItem to add the page
        // itself, as done below.
        View itemView = LayoutInflater.from(mActivity).inflate(R.layout.pager_item, container, false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
        if (!CommonFunctions.isNullValue(imageUrlList.get(position))) {
            Glide.with(mActivity.getApplicationContext())
                    .load(imageUrlList.get(position))
                    .placeholder(R.mipmap.place_holder)
                    .error(R.mipmap.place_holder)
                    .into(imageView);
        } else {
            // A URL that CommonFunctions.isNullValue rejects skips Glide and shows the placeholder
            // directly.
            imageView.setImageResource(R.mipmap.place_holder);
        }
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of pager_item to be a LinearLayout.
        container.removeView((LinearLayout) object);
    }
}
