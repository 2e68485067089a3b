/*
 * onCreate reads the key, wires the two buttons and, only for "edit", fills the fields from the
 * stored current address. Confirm checks the address text. In edit mode with a loaded address, it
 * writes both texts into that address and saves it through CartHelper.setCurrentAddress. Otherwise
 * it passes the texts as extras. Both paths then open DeliveryAddressActvity and finish this
 * screen.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Model.AddressModel;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.AppCommonFunctions;
import tech.eltavel.mart.android.app.user.R;

/**
 * Picks the address text and house number of a delivery address and hands them to
 * DeliveryAddressActvity, which geocodes and saves them. With key "add" they go as the
 * "selected_address" and "hsno" extras of a new address (back_key "add"); with key "edit" they
 * replace those of the current address, which DeliveryAddressActvity then edits (back_key
 * "edit"). Either way the address screen is opened with key "pickaddress", so that its Back comes
 * here again.
 */
public class AddressPickupScreen extends AppCompatActivity implements View.OnClickListener {
    private Activity mActivity;
    /**
     * Stays empty when no "key" extra is given, which selects the pick mode.
     */
    private String key = "";
    private EditText address_edittext, house_edittext;
    /**
     * Loaded only in edit mode; null otherwise or when loading failed.
     */
    private AddressModel currentAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_pickup);
        mActivity = this;
        AppCommonFunctions.setStatusBarColor(mActivity);
        if (getIntent().getStringExtra("key") != null) {
            key = getIntent().getStringExtra("key");
        }
        RelativeLayout back_btn = (RelativeLayout) findViewById(R.id.back_btn);
        TextView hedaing_textview = (TextView) findViewById(R.id.hedaing_textview);
        TextView confirmButton = (TextView) findViewById(R.id.confirmButton);
        address_edittext = (EditText) findViewById(R.id.address_edittext);
        house_edittext = (EditText) findViewById(R.id.house_edittext);
        back_btn.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        if (key.equalsIgnoreCase("edit")) {
            hedaing_textview.setText("Change Address");
            try {
                // A failure is only logged: currentAddress stays null and the fields stay empty.
                currentAddress = CartHelper.getCurrentAddress(mActivity);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (currentAddress != null) {
                address_edittext.setText(currentAddress.getAddress_line2());
                house_edittext.setText(currentAddress.getAddress_line1());
            }
        } else {
            hedaing_textview.setText("Pick Address");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.confirmButton:
                String address = address_edittext.getText().toString().trim();
                String houseNo = house_edittext.getText().toString().trim();
                // The values are trimmed first, so whitespace alone counts as no address; the
                // house number may be empty.
                if (address.equalsIgnoreCase("")) {
                    CommonFunctions.showToast(mActivity, "Please enter address");
                } else if (key.equalsIgnoreCase("edit") && currentAddress != null) {
                    currentAddress.setAddress_line2(address);
                    currentAddress.setAddress_line1(houseNo);
                    // Saved before the next screen starts, so DeliveryAddressActvity finds the
                    // updated current address.
                    CartHelper.setCurrentAddress(currentAddress, mActivity);
                    startActivity(new Intent(mActivity, DeliveryAddressActvity.class).putExtra("key", "pickaddress").putExtra("back_key", "edit"));
                    overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                    // Finishing leaves this screen off the back stack behind the address screen.
                    finish();
                } else {
                    startActivity(new Intent(mActivity, DeliveryAddressActvity.class).putExtra("key", "pickaddress").putExtra("back_key", "add")
                            .putExtra("selected_address", address).putExtra("hsno", houseNo));
                    overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after the activity finishes, so closing uses the same slide animation as
        // opening.
        overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
    }
}
