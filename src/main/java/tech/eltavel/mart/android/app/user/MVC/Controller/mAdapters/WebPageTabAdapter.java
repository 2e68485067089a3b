/*
 * Lays out a store's web pages as tabs. The chosen tab is not kept in the adapter but in
 * SharedPrefrencesHelper as a title. Each bind reads that title and compares it with the page's
 * title to set the colors. A tap stores the new title, rebinds every tab, and passes the page URL
 * to StoreWebPageScreen.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreWebModel;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store.StoreWebPageScreen;
import tech.eltavel.mart.android.app.user.R;

/**
 * The tab strip of a store's web pages. The tab whose title is the selected web tab is marked; a
 * tap selects that tab and loads its page in StoreWebPageScreen.
 */
public class WebPageTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity mActivity;
    private List<StoreWebModel> pageList;

    public WebPageTabAdapter(Activity activity, List<StoreWebModel> pageList) {
        this.mActivity = activity;
        this.pageList = pageList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_web_page_tab, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        final StoreWebModel storeWebModel = pageList.get(position);
        holder.tabTextView.setText(storeWebModel.getTitle());
        // Read again on each bind. When it is null, no tab is marked.
        String selectedTab = SharedPrefrencesHelper.getSelectedWebTab(mActivity);
        // Case is ignored, so "Home" marks a page titled "home". Every page whose title matches is
        // marked, not only the first.
        if (selectedTab != null && selectedTab.equalsIgnoreCase(storeWebModel.getTitle())) {
            holder.tabTextView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
            holder.tabTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
        } else {
            // Unselected colors are set explicitly so a recycled tab does not keep the marked
            // look.
            holder.tabTextView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
            holder.tabTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
        }
        holder.tabTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title is saved before notifyDataSetChanged, so the rebind marks the new tab
                // and clears the old one.
                SharedPrefrencesHelper.setSelectedWebTab(storeWebModel.getTitle(), mActivity);
                notifyDataSetChanged();
                // In any other activity, the tap only changes the marked tab.
                if (mActivity instanceof StoreWebPageScreen) {
                    ((StoreWebPageScreen) mActivity).setWebViewUrl(storeWebModel.getUrl());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null page list shows no tabs.
        return pageList == null ? 0 : pageList.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tabTextView;

        public ViewHolder(View view) {
            super(view);
            tabTextView = (TextView) view.findViewById(R.id.tabTextView);
        }
    }
}
