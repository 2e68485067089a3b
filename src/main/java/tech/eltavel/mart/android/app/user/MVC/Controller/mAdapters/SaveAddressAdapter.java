/*
 * Shows saved addresses with a radio marking the current delivery address. That address's id is
 * read from SharedPrefrencesHelper on every bind, so the selection lives in preferences and not in
 * the adapter. A row tap writes both the id and the address object, then redraws so the radio and
 * name colour move to that row. Edit and Delete cast the host to DeliveryAddressActvity, so the
 * adapter only works inside that screen.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Model.AddressModel;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Cart.DeliveryAddressActvity;
import tech.eltavel.mart.android.app.user.R;

/**
 * The user's saved addresses on DeliveryAddressActvity. A tap on a row makes that address the
 * delivery address (its id and the address itself are stored); Edit and Delete hand the address
 * back to the screen.
 */
public class SaveAddressAdapter extends ArrayAdapter<AddressModel> {
    private Activity mActivity;
    private int resource;
    private ArrayList<AddressModel> addressList;

    public SaveAddressAdapter(Activity activity, int resource, ArrayList<AddressModel> addressList) {
        super(activity, resource, addressList);
        this.mActivity = activity;
        this.resource = resource;
        this.addressList = addressList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mActivity).inflate(resource, parent, false);
        }
        final AddressModel addressModel = addressList.get(position);
        ImageView selectImageView = (ImageView) view.findViewById(R.id.selectImageView);
        TextView addressTypeTextView = (TextView) view.findViewById(R.id.addressTypeTextView);
        TextView nameTextView = (TextView) view.findViewById(R.id.nameTextView);
        TextView addressTextView = (TextView) view.findViewById(R.id.addressTextView);
        TextView phoneTextView = (TextView) view.findViewById(R.id.phoneTextView);
        TextView editTextView = (TextView) view.findViewById(R.id.editTextView);
        TextView deleteTextView = (TextView) view.findViewById(R.id.deleteTextView);

        // Type 0 reads "Home"; every other value, such as 1 or 2, reads "Office".
        addressTypeTextView.setText(addressModel.getType() == 0 ? "Home" : "Office");
        nameTextView.setText(addressModel.getContact_name());
        String address = addressModel.getAddress_line2();
        if (!CommonFunctions.isNullValue(addressModel.getAddress_line1())) {
            address = addressModel.getAddress_line1() + ", " + address;
        }
        addressTextView.setText(address);
        phoneTextView.setText(addressModel.getPhone_number());

        // Compared as text against the stored id, so an address id of 12 matches a stored "12".
        boolean isSelected = String.valueOf(addressModel.getAddress_id()).equalsIgnoreCase(SharedPrefrencesHelper.getCurrentAddressID(mActivity));
        selectImageView.setImageResource(isSelected ? R.mipmap.n_radioselected : R.mipmap.n_radioempty);
        // Both branches set the colour, so a recycled row never keeps the previous row's
        // highlight.
        nameTextView.setTextColor(ContextCompat.getColor(mActivity, isSelected ? R.color.colorPrimary : R.color.text_darkest_gray));

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both are written so the stored id, which drives the radios, stays in step with
                // the cart's address.
                SharedPrefrencesHelper.setCurrentAddressID(addressModel.getAddress_id(), mActivity);
                CartHelper.setCurrentAddress(addressModel, mActivity);
                notifyDataSetChanged();
            }
        });
        editTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DeliveryAddressActvity) mActivity).editAddress(addressModel);
            }
        });
        deleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address just deleted can no longer be the delivery address.
                if (String.valueOf(addressModel.getAddress_id()).equalsIgnoreCase(SharedPrefrencesHelper.getCurrentAddressID(mActivity))) {
                    // Both the id and the cart's address are cleared, so neither keeps pointing at
                    // an address the list no longer holds.
                    SharedPrefrencesHelper.setCurrentAddressID("", mActivity);
                    CartHelper.setCurrentAddress(null, mActivity);
                }
                ((DeliveryAddressActvity) mActivity).DeleteAddress(Integer.parseInt(addressModel.getAddress_id()));
            }
        });
        return view;
    }
}
