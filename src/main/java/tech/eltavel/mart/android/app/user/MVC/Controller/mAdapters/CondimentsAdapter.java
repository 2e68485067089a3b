/*
 * Shows condiment names with toggle buttons and tracks the checked names in the static list
 * conimantes. When a row is bound, its toggle is restored from the names saved through
 * Util.getCondimaents, and a saved name is added to conimantes. The list therefore fills only as
 * rows get bound. Each toggle change then updates conimantes and passes the whole list to
 * Util.setCondimaents. The constructor replaces the static list with a new empty one, which drops
 * names gathered by any earlier instance.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import tech.eltavel.mart.android.app.common.MVC.Model.Store.Condimment;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.utils.Util;

public class CondimentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity mActivity;
    private List<Condimment> data;
    /**
     * Public and static, so it can be read without an adapter instance. Names are kept unique by
     * the contains checks before each add.
     */
    public static List<String> conimantes;

    public CondimentsAdapter(final Activity activity, List<Condimment> data) {
        this.mActivity = activity;
        this.data = data;
        conimantes = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_condiments, viewGroup, false);
        return new Findholder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof Findholder) {
            final Findholder holder = (Findholder) viewHolder;
            final Condimment condimment = data.get(position);
            // The saved names are read on every bind and may be null, in which case the toggle is
            // unchecked.
            List<String> strings = Util.getCondimaents(mActivity);
            holder.checkBoxImageView.setOnCheckedChangeListener(null);
            // Rows are matched by their text, so two condiments with the same text share one entry
            // and one checked state.
            if (strings != null && strings.contains(condimment.getText())) {
                holder.checkBoxImageView.setChecked(true);
                String text = data.get(position).getText();
                // A saved name seen again on a rebind is not added twice.
                if (!conimantes.contains(text)) {
                    conimantes.add(text);
                }
            } else {
                holder.checkBoxImageView.setChecked(false);
            }
            holder.condimentsTextView.setText(condimment.getText());
            // Any earlier listener is cleared and the new one is attached after setChecked above,
            // so restoring the saved state does not fire it or trigger a save.
            holder.checkBoxImageView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // On check, the name is added if it is absent; the empty-list branch does the
                    // same as the general one.
                    if (b) {
                        if (conimantes.size() == 0) {
                            String condi = data.get(position).getText();
                            conimantes.add(condi);
                        } else {
                            String condi = data.get(position).getText();
                            if (!conimantes.contains(condi)) {
                                conimantes.add(condi);
                            }
                        }
                        try {
                            // The whole current list is passed on each change. A failure is only
                            // printed, so the toggle and the in-memory list can differ from what
                            // was saved.
                            Util.setCondimaents(mActivity, conimantes);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // On uncheck, List.remove(Object) drops the first entry equal to this
                        // name.
                        String condi = data.get(position).getText();
                        if (conimantes.contains(condi)) {
                            conimantes.remove(condi);
                        }
                        try {
                            Util.setCondimaents(mActivity, conimantes);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Static, so the holder keeps no reference to the adapter; it holds the name label and the
     * toggle.
     */
    public static class Findholder extends RecyclerView.ViewHolder {
        TextView condimentsTextView;
        ToggleButton checkBoxImageView;

        public Findholder(View view) {
            super(view);
            condimentsTextView = (TextView) view.findViewById(R.id.condimentsTextView);
            checkBoxImageView = (ToggleButton) view.findViewById(R.id.checkBoxImageView);
        }
    }


}
