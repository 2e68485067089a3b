package tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.CatalogItem;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;
import tech.eltavel.mart.android.app.user.R;

/**
 * Recently viewed items: the same rows and actions as the top deals, laid out as cards for the
 * horizontal strip.
 */
public class RecentViewAdapter extends TopDealAdapter {

    public RecentViewAdapter(Activity mActivity, List<CatalogItem> catalogItemList, PlatformSettings platformSettings, ArrayList<String> isLikeStatusList) {
        super(mActivity, catalogItemList, platformSettings, isLikeStatusList);
    }

    @Override
    protected int getRowLayout() {
        return R.layout.row_recent_item;
    }
}
