/*
 * Lists a partner's saved draft orders, each stored as a DraftOrderModel holding the cart as JSON,
 * and lets the partner open or delete them. Each bind parses the JSON with Gson to show the
 * customer and the total quantity. A tap parses it again, records the draft in the static cart_id
 * and draftOrderModel, writes it into the current PartnerCart and calls
 * TakeOrderScreen.populateOrderItems. The delete cross removes the draft from DraftOrderDb and
 * from the list, resets cart_id if that draft was open, and closes TakeOrderScreen's static dialog
 * when no drafts remain. The tap handler casts the activity, so it requires a TakeOrderScreen
 * host.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper.DraftOrderDb;
import tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper.DraftOrderModel;
import tech.eltavel.mart.android.app.user.MVC.Model.Cart.PartnerCart;
import tech.eltavel.mart.android.app.user.MVC.Model.Order.PartnerOrderDetail;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Partner.TakeOrderScreen;
import tech.eltavel.mart.android.app.user.R;

/**
 * The partner's saved drafts in TakeOrderScreen's draft dialog: customer, number of items and
 * when it was saved. A tap loads the draft into the partner's order and remembers it (cart_id,
 * draftOrderModel), so a later save overwrites that draft and placing the order deletes it. The
 * cross deletes a draft.
 */
public class DraftOrderAdapter extends RecyclerView.Adapter<DraftOrderAdapter.ViewHolder> {
    /**
     * The key of the draft being edited on TakeOrderScreen, 0 while none is.
     */
    public static int cart_id = 0;
    /**
     * The draft opened last, set together with cart_id when a row is tapped.
     */
    public static DraftOrderModel draftOrderModel;
    private Activity mActivity;
    private ArrayList<DraftOrderModel> draftList;
    private DraftOrderDb draftOrderDb;
    /**
     * A single Gson instance, reused for every bind and tap.
     */
    private Gson gson = new Gson();

    public DraftOrderAdapter(Activity mActivity, ArrayList<DraftOrderModel> draftList, DraftOrderDb draftOrderDb) {
        this.mActivity = mActivity;
        this.draftList = draftList;
        this.draftOrderDb = draftOrderDb;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_draft_order, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final DraftOrderModel model = draftList.get(position);
        // Parsed at each bind; a null cart JSON yields a null detail, and the row then falls back
        // to the store name and a count of 0.
        PartnerOrderDetail detail = gson.fromJson(model.getCart_json(), PartnerOrderDetail.class);
        String customer = model.getStore_name();
        if (detail != null && !CommonFunctions.isNullValue(detail.getUser_name())) {
            customer = detail.getUser_name();
        }
        holder.customerTextView.setText(customer);
        // Counts quantities, not lines: two lines with quantities 2 and 3 show as "5 @items"
        // passed through CartHelper.applyItemLabel.
        int count = 0;
        if (detail != null && detail.getItems() != null) {
            for (int i = 0; i < detail.getItems().size(); i++) {
                count = count + detail.getItems().get(i).getQuantity();
            }
        }
        holder.itemsTextView.setText(CartHelper.applyItemLabel(count + " @items", mActivity));
        holder.saveTimeTextView.setText(model.getSave_time());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Parsed again so that the cart gets a fresh object, not one shared with
                    // another bind.
                    PartnerOrderDetail draft = gson.fromJson(model.getCart_json(), PartnerOrderDetail.class);
                    cart_id = model.getCart_id();
                    draftOrderModel = model;
                    PartnerCart cart = CartHelper.getCurrentPartnerCart(mActivity);
                    // Replaces the whole order detail of the current partner cart with the
                    // draft's.
                    cart.setOrder_details(draft);
                    CartHelper.setCurrentPartnerCart(cart, mActivity);
                    // Redraws the order and closes the draft dialog.
                    ((TakeOrderScreen) mActivity).populateOrderItems();
                } catch (JSONException e) {
                    CommonFunctions.showToast(mActivity, "" + e.getMessage());
                } catch (IOException e) {
                    CommonFunctions.showToast(mActivity, "" + e.getMessage());
                }
            }
        });

        holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes from the database first, then from the list shown.
                draftOrderDb.deleteValueByKey(model.getCart_id());
                if (cart_id == model.getCart_id()) {
                    // Clears cart_id so that a later save does not target the key just deleted.
                    cart_id = 0;
                }
                // Removes the captured model rather than an index, so shifts from earlier
                // deletions do not matter.
                draftList.remove(model);
                notifyDataSetChanged();
                // The null check allows for the adapter being used without the dialog open.
                if (draftList.size() == 0 && TakeOrderScreen.draftOrderDailog != null) {
                    TakeOrderScreen.draftOrderDailog.dismiss();
                    CommonFunctions.showToast(mActivity, "No order in draft.");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return draftList == null ? 0 : draftList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView customerTextView, itemsTextView, saveTimeTextView;
        ImageView deleteImageView;

        ViewHolder(View itemView) {
            super(itemView);
            customerTextView = (TextView) itemView.findViewById(R.id.customerTextView);
            itemsTextView = (TextView) itemView.findViewById(R.id.itemsTextView);
            saveTimeTextView = (TextView) itemView.findViewById(R.id.saveTimeTextView);
            deleteImageView = (ImageView) itemView.findViewById(R.id.deleteImageView);
        }
    }
}
