/*
 * Binds cancel reasons to radio rows and keeps the pick only in the two statics. The constructor
 * leaves those statics untouched, so a reason chosen earlier still shows as selected if a new
 * adapter lists the same id. A tap stores the row's id and text, then redraws all rows so the
 * radio follows the new pick.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tech.eltavel.mart.android.app.common.MVC.Model.Order.CancelReasons;
import tech.eltavel.mart.android.app.user.R;

/**
 * The cancellation reasons in OrderDetailsActivity's cancel dialog, one radio row each. The chosen
 * reason is kept in reason_id and reason_text, which the screen sends with Partner.CancelOrder.
 */
public class ReasonsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The chosen reason's id as text, "" while none is chosen.
     */
    public static String reason_id = "";
    /**
     * The chosen reason's wording, set in the same tap as reason_id; "" until a reason is chosen.
     */
    public static String reason_text = "";
    private Activity mActivity;
    private List<CancelReasons> reasonList;

    public ReasonsAdapter(Activity activity, List<CancelReasons> reasonList) {
        this.mActivity = activity;
        this.reasonList = reasonList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_reason, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        final CancelReasons reason = reasonList.get(position);
        holder.reasonTextView.setText(reason.getReason());
        // Ids are compared as text: a reason id of 3 becomes "3" and matches a stored "3".
        if (String.valueOf(reason.getReason_id()).equalsIgnoreCase(reason_id)) {
            holder.radioImageView.setImageResource(R.mipmap.n_radioselected);
        } else {
            holder.radioImageView.setImageResource(R.mipmap.n_radioempty);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reason_id = String.valueOf(reason.getReason_id());
                reason_text = reason.getReason();
                // Redraws every row, because the previously selected row also needs its radio
                // cleared.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return reasonList == null ? 0 : reasonList.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView radioImageView;
        private TextView reasonTextView;

        public ViewHolder(View view) {
            super(view);
            radioImageView = (ImageView) view.findViewById(R.id.radioImageView);
            reasonTextView = (TextView) view.findViewById(R.id.reasonTextView);
        }
    }
}
