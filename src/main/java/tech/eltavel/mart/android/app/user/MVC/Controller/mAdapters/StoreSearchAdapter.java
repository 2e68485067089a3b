/*
 * Lists store search hits as name and address rows. A tap drives the host screen directly through
 * that screen's static fields and its public load method. Only PassbookScreen and StatementsScreen
 * are handled; in any other activity a tap still saves the search token and hides the keyboard,
 * but nothing else changes.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.Store;
import tech.eltavel.mart.android.app.common.MVC.Model.User;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Partner.PassbookScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Partner.StatementsScreen;
import tech.eltavel.mart.android.app.user.R;

/**
 * Store search results on PassbookScreen and StatementsScreen. Picking a store puts its name in
 * the search box (without searching again), hides the results, shows the filter button and loads
 * that store's passbook or statement.
 */
public class StoreSearchAdapter extends RecyclerView.Adapter<StoreSearchAdapter.ViewHolder> {
    private Activity mActivity;
    private ArrayList<Store> storeList;

    /**
     * currentUser is not needed for the rows: the server itself refuses a store the partner does
     * not own.
     */
    public StoreSearchAdapter(Activity mActivity, ArrayList<Store> storeList, User currentUser) {
        this.mActivity = mActivity;
        this.storeList = storeList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_store_search, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Store store = storeList.get(position);
        holder.storeNameTextView.setText(store.getName());
        String address = "";
        if (!CommonFunctions.isNullValue(store.getAddress_line1())) {
            address = store.getAddress_line1();
        }
        if (!CommonFunctions.isNullValue(store.getCity())) {
            address = address.equalsIgnoreCase("") ? store.getCity() : address + ", " + store.getCity();
        }
        holder.storeAddressTextView.setText(address);

        // A new listener is set on every bind, so the store it captures is always the one this
        // reused row now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen name becomes the search token, so the debounce timer does not search
                // for it again; isNext=false makes the setText below skip the timer.
                SharedPrefrencesHelper.setStoreSearchToken(store.getName(), mActivity);
                CommonFunctions.hideKeyboard(mActivity);
                if (mActivity instanceof PassbookScreen) {
                    PassbookScreen.isNext = false;
                    PassbookScreen.searchStoreEditText.setText(store.getName());
                    // Moves the cursor after the inserted name so that further typing adds to it.
                    PassbookScreen.searchStoreEditText.setSelection(PassbookScreen.searchStoreEditText.getText().length());
                    PassbookScreen.storeRecyclerView.setVisibility(View.GONE);
                    // The screen is put into its store-chosen state before getPassbook is called
                    // with the store's id.
                    PassbookScreen.filterBtn.setVisibility(View.VISIBLE);
                    ((PassbookScreen) mActivity).getPassbook(store.getStore_id());
                } else if (mActivity instanceof StatementsScreen) {
                    StatementsScreen.isNext = false;
                    StatementsScreen.searchStoreEditText.setText(store.getName());
                    StatementsScreen.searchStoreEditText.setSelection(StatementsScreen.searchStoreEditText.getText().length());
                    // StatementsScreen also has a hint text to hide here; PassbookScreen's branch
                    // has none.
                    StatementsScreen.hint_TV.setVisibility(View.GONE);
                    StatementsScreen.storeRecyclerView.setVisibility(View.GONE);
                    StatementsScreen.filterBtn.setVisibility(View.VISIBLE);
                    ((StatementsScreen) mActivity).getStatements(store.getStore_id());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows.
        return storeList == null ? 0 : storeList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView storeNameTextView, storeAddressTextView;

        ViewHolder(View itemView) {
            super(itemView);
            storeNameTextView = (TextView) itemView.findViewById(R.id.storeNameTextView);
            storeAddressTextView = (TextView) itemView.findViewById(R.id.storeAddressTextView);
        }
    }
}
