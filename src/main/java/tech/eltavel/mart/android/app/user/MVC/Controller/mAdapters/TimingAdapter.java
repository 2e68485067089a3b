/*
 * Binds ItemTimings entries to row_timing rows, showing the day with its first letter in upper
 * case and a time text taken from the day's open TimeRange. The three cases are checked in order:
 * no range shows "Closed", an all-day range shows "24 hrs", and any other range shows its start
 * and end joined by " - ".
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.ItemTimings;
import tech.eltavel.mart.android.app.common.MVC.Model.DateTime.TimeRange;
import tech.eltavel.mart.android.app.user.R;

/**
 * A store's opening hours, one row a day: "24 hrs" for a day open all day, otherwise start - end.
 */
public class TimingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity mActivity;
    private ArrayList<ItemTimings> timingList;

    public TimingAdapter(Activity activity, ArrayList<ItemTimings> timingList) {
        this.mActivity = activity;
        this.timingList = timingList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_timing, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        ItemTimings itemTimings = timingList.get(position);
        String day = itemTimings.getDay();
        // Null and empty day names are left as they are, so substring only runs on text of length
        // one or more. For example, "monday" becomes "Monday".
        if (day != null && day.length() > 0) {
            day = day.substring(0, 1).toUpperCase() + day.substring(1);
        }
        holder.dayTextView.setText(day);
        TimeRange timeRange = itemTimings.getOpen_timings();
        if (timeRange == null) {
            holder.timeTextView.setText("Closed");
        } else if (timeRange.isIs_all_day()) {
            holder.timeTextView.setText("24 hrs");
        } else {
            // Times are printed as the TimeRange gives them. For example, start "09:00" and end
            // "17:00" show "09:00 - 17:00".
            holder.timeTextView.setText(timeRange.getStart_time() + " - " + timeRange.getEnd_time());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows.
        return timingList == null ? 0 : timingList.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView dayTextView, timeTextView;

        public ViewHolder(View view) {
            super(view);
            dayTextView = (TextView) view.findViewById(R.id.dayTextView);
            timeTextView = (TextView) view.findViewById(R.id.timeTextView);
        }
    }
}
