/*
 * Drives the cart, delivery-address and pickup checkout screens under Robolectric against the stub
 * server from Host.freshServer. The server is kept in a field so tests can read the OTP it last
 * sent to a phone. CartSteps builds the cart and presses dialog views. The private helpers read
 * the bill out of the screen's texts, lay out the address ListView so its rows exist, add an
 * address through the picker and the form, and spin the roulette. The totals asserted here follow
 * one pattern: 5% tax on items less discount, plus the delivery charge on delivery orders.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Cart;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import tech.eltavel.mart.android.app.user.Host;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.Steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tech.eltavel.mart.android.app.user.MVC.View.mActivities.Cart.CartSteps.dialogTexts;
import static tech.eltavel.mart.android.app.user.MVC.View.mActivities.Cart.CartSteps.press;
import static tech.eltavel.mart.android.app.user.MVC.View.mActivities.Cart.CartSteps.text;

/**
 * The cart (quantities, removing, breakup, order type, clearing), the delivery address (saved
 * addresses, adding one with an OTP, deleting, the deliverable check, roulette and tip) and the
 * pickup details with the phone's OTP.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobsTest {

    /**
     * Assigned in setUp. The OTP tests ask it for the code last sent to a number with lastOtp.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = Host.freshServer();
    }

    /**
     * Tapping the row opens the quantity dialog. The plus or minus view changes the count, and
     * updateTextView saves it.
     */
    private static void changeQuantity(Activity cart, String item, int button) {
        Steps.row(cart, item).performClick();
        press(button);
        press(R.id.updateTextView);
    }

    /**
     * Takes the texts from "Subtotal" up to, but not including, the checkout button's label. If
     * "Subtotal" is not shown, indexOf gives -1 and subList throws.
     */
    private static String bill(Activity cart) {
        List<String> texts = Steps.texts(cart);
        return texts.subList(texts.indexOf("Subtotal"), texts.indexOf(text(cart, R.id.checkout_btn))).toString();
    }

    @Test
    public void cartChangesQuantitiesAndOrderTypeThenEmpties() {
        Activity cart = CartSteps.cartWith("Fresh Lime Soda", "Chicken 65");
        // Lines of 80 and 260 make 340. Less 10% is 306, 5% tax on 306 is 15.3, and 306 + 20 +
        // 15.3 gives 341.3.
        assertEquals("[Subtotal, ₹340, Discount :, (10%), -₹34, Delivery charges, (charges), ₹20.0, Tax, ₹15.3, Total, ₹ 341.3]", bill(cart));

        // Minus on an item with quantity one takes it out, leaving a single line in the list.
        changeQuantity(cart, "Fresh Lime Soda", R.id.minusTextView);
        assertEquals("Item Fresh Lime Soda has been updated to your Cart.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((RecyclerView) cart.findViewById(R.id.itemListView)).getAdapter().getItemCount());
        // Dine-in asks for 300 before taxes: the 260 left is refused at checkout.
        Host.click(cart, R.id.dinein_mode_layout);
        // Dine-in shows neither discount nor delivery charge here: 5% of 260 is 13, so the total
        // is 273.
        assertEquals("[Subtotal, ₹260, Tax, ₹13, Total, ₹ 273]", bill(cart));
        Host.click(cart, R.id.checkout_btn);
        assertEquals("For dine-in, the minimum order total before taxes is ₹300.0 Please add more items to your cart.", ShadowToast.getTextOfLatestToast());

        changeQuantity(cart, "Chicken 65", R.id.plusTextView);
        assertTrue(Host.screen(cart), Host.visibleTexts(cart.findViewById(R.id.itemListView)).contains("2 x ₹260.0"));
        Host.click(cart, R.id.delivery_mode_layout);
        // Two at 260 make 520. Less 52 is 468, tax is 23.4, and with delivery 20 the total is
        // 511.4.
        assertEquals("[Subtotal, ₹520, Discount :, (10%), -₹52, Delivery charges, (charges), ₹20.0, Tax, ₹23.4, Total, ₹ 511.4]", bill(cart));

        Host.click(cart, R.id.clear_cart_textview);
        assertEquals("[Are you sure you want to clear complete Cart., No, Yes]", dialogTexts());
        press(R.id.yesTextView);
        assertEquals("[Your cart is empty, Spice Garden Kitchen, Please go back to store and add items in your Cart, Close]", dialogTexts());
        assertEquals(View.GONE, cart.findViewById(R.id.itemListView).getVisibility());
        // Once cleared, the bill shows ₹0.0 both as the subtotal and as the total.
        assertTrue(bill(cart), bill(cart).startsWith("[Subtotal, ₹0.0,") && bill(cart).endsWith("Total, ₹0.0]"));
    }

    /**
     * Spins the roulette on 260 of items; the tip dialog then shows the total less the discount won,
     * with 5% tax and the delivery charge. Returns the percentage won.
     */
    private static String spin(double delivery) {
        press(R.id.playImageView);
        // Advances the main looper's clock 11 seconds, so the work the spin posts with delays
        // comes due before the result is read.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        Host.settle();
        String won = text(CartSteps.dialog(), R.id.tvSelectedDiscount).replace("%", "");
        // With a 10% win, 260 × 90 / 100.0 is 234, times 1.05 is 245.7, and plus 20 it is ₹265.7.
        // Rounding to two places keeps the double's text in line with the screen.
        double taxable = 260 * (100 - Integer.parseInt(won)) / 100.0;
        assertEquals("₹" + Math.round((taxable * 1.05 + delivery) * 100) / 100.0, text(CartSteps.dialog(), R.id.totalPriceTextView));
        return won;
    }

    /** The saved addresses' list, laid out as on the screen. */
    private static ListView addresses(Activity screen) {
        ListView list = (ListView) screen.findViewById(R.id.recyclerViewAddressList);
        // A ListView creates its child rows only when laid out. Without this measure and layout at
        // 800 by 3000, getChildCount would find no rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 3000);
        return list;
    }

    private static List<String> addressTexts(Activity screen) {
        return Host.visibleTexts(addresses(screen));
    }

    /**
     * Returns the first row whose texts include the given text. The error lists every row's texts
     * to show what was there instead.
     */
    private static View addressRow(Activity screen, String text) {
        ListView list = addresses(screen);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.visibleTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("No address " + text + " in " + Host.visibleTexts(list));
    }

    /** Adds a new address through the picker and the form; returns the address screen the picker opened. */
    private static Activity addAddress(Activity addresses, String line, String house) {
        Host.click(addresses, R.id.add_new_address);
        Activity picker = Host.follow();
        Host.type(picker, R.id.address_edittext, line);
        Host.type(picker, R.id.house_edittext, house);
        Host.click(picker, R.id.confirmButton);
        Activity form = Host.follow();
        Host.type(form, R.id.name_edittext, "Meera");
        Host.type(form, R.id.phone_edittext, "9811122233");
        // After saving, the caller reads the address list from the form activity, so the form is
        // returned as the next address screen.
        Host.click(form, R.id.saveButton);
        return form;
    }

    @Test
    public void deliveryAddressAddedWithOtpDeletedAndCheckedThenRouletteAndTip() {
        Activity cart = CartSteps.cartWith("Chicken 65");
        Host.click(cart, R.id.checkout_btn);
        Activity addresses = Host.followAll(cart);
        assertTrue(addressTexts(addresses).contains("42, MG Road, Bengaluru"));
        // Checkout with no address chosen is refused with a toast.
        Host.click(addresses, R.id.checkOutButton);
        assertEquals("Please select delivery address", ShadowToast.getTextOfLatestToast());

        // A new phone number needs the OTP the server sends it; a wrong one is refused.
        Host.deviceAt(19.0760, 72.8777, "Marine Drive, Mumbai");
        Activity form = addAddress(addresses, "Marine Drive, Mumbai", "3");
        Dialog otp = CartSteps.dialog();
        // A wrong code is refused first. Then the code the stub server last sent to that number is
        // entered.
        CartSteps.typeIn(otp, R.id.otp_edittext, "000000");
        otp.findViewById(R.id.submit_btn).performClick();
        Host.settle();
        assertEquals("Invalid OTP.", ShadowToast.getTextOfLatestToast());
        CartSteps.typeIn(otp, R.id.otp_edittext, server.lastOtp("9811122233"));
        otp.findViewById(R.id.submit_btn).performClick();
        Host.settle();
        assertEquals("Address add successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(addressTexts(form).contains("3, Marine Drive, Mumbai"));
        Host.click(form, R.id.checkOutButton);
        // The saved address lies outside the store's delivery area, so checkout refuses it.
        assertEquals("Store doesn't deliver to selected address ", ShadowToast.getTextOfLatestToast());

        // An address the device's geocoder cannot place is saved at 0,0, and checkout refuses it.
        form = addAddress(form, "Nowhere Lane 77", "9");
        assertEquals("Address add successfully", ShadowToast.getTextOfLatestToast());
        Host.click(form, R.id.checkOutButton);
        assertEquals("This address wasn't saved correctly. Please edit it and re-enter address details to use it for delivery.",
                ShadowToast.getTextOfLatestToast());

        // The device is moved before this third address is added. That address is the one checkout
        // later accepts.
        Host.deviceAt(12.9650, 77.6000, "Brigade Road, Bengaluru");
        form = addAddress(form, "Brigade Road, Bengaluru", "7");
        assertEquals("Address add successfully", ShadowToast.getTextOfLatestToast());
        // Deleting the far address removes it from the list when it is laid out again.
        addressRow(form, "3, Marine Drive, Mumbai").findViewById(R.id.deleteTextView).performClick();
        Host.settle();
        List<String> shown = addressTexts(form);
        assertTrue(shown.toString(), shown.contains("7, Brigade Road, Bengaluru") && !shown.contains("3, Marine Drive, Mumbai"));

        // Deliverable: the roulette, then a tip; the summary keeps both.
        Host.click(form, R.id.checkOutButton);
        assertEquals("[Spin the roulette for a discount, ▲, Skip]", dialogTexts());
        // The delivery charge of 20 goes into the total expected in the tip dialog.
        String won = spin(20);
        // Choosing the 10% tip leads on to the order summary that Host.followAll returns.
        CartSteps.tapIn(CartSteps.dialog().findViewById(R.id.tipLayout), "10%");
        Activity summary = Host.followAll(form);
        List<String> texts = Steps.texts(summary);
        // The summary shows the percentage won with one decimal, as in "(10.0%)".
        assertTrue(texts.toString(), texts.contains("(" + won + ".0%)") && texts.contains("Tip"));

        // A coupon applied on the summary shows in the cart, with the tip.
        Host.click(summary, R.id.coupon_title);
        CartSteps.typeIn(CartSteps.dialog(), R.id.coupon_edittext1, "SPICE10");
        press(R.id.applycuoupontextview);
        assertEquals("Coupon applied successfully", ShadowToast.getTextOfLatestToast());
        // Going back from the summary and then from the address screen returns to the cart, which
        // must show both the coupon and the tip.
        Host.click(summary, R.id.back_btn);
        form.onBackPressed();
        cart = Host.followAll(form);
        assertTrue(bill(cart), bill(cart).contains("Discount(SPICE10) :") && bill(cart).contains("Tip"));
    }

    @Test
    public void pickupDetailsVerifyANewPhoneWithItsOtp() {
        Activity cart = CartSteps.cartWith("Chicken 65");
        Host.click(cart, R.id.pickup_mode_layout);
        Host.click(cart, R.id.checkout_btn);
        Activity pickup = Host.followAll(cart);
        // The pickup form starts filled with the signed-in user's name and number.
        assertEquals("PickupDetailsActivity: [Pick Up, Name, Asha Rao, Mobile number, 9876543210, Continue]", Host.screen(pickup));
        // An empty name and then a five-digit number are each refused with a toast.
        Host.type(pickup, R.id.nameEditText, "");
        Host.click(pickup, R.id.checoutkButton);
        assertEquals("Please enter name", ShadowToast.getTextOfLatestToast());
        Host.type(pickup, R.id.nameEditText, "Meera");
        Host.type(pickup, R.id.mobileEditText, "98111");
        Host.click(pickup, R.id.checoutkButton);
        assertEquals("Please enter valid mobile number", ShadowToast.getTextOfLatestToast());

        Host.type(pickup, R.id.mobileEditText, "9811122233");
        Host.click(pickup, R.id.checoutkButton);
        // A number other than the profile's must be verified with an OTP before going on.
        assertEquals("[Verify Phone Number, Resend OTP, Cancel, Submit]", dialogTexts());
        Dialog otp = CartSteps.dialog();
        CartSteps.typeIn(otp, R.id.otp_edittext, "000000");
        otp.findViewById(R.id.submit_btn).performClick();
        Host.settle();
        assertEquals("Invalid OTP.", ShadowToast.getTextOfLatestToast());
        // The person can type again: the OTP dialog is up, the progress dialog gone.
        assertTrue(otp.isShowing() && !CartSteps.dialog().isShowing());
        CartSteps.typeIn(otp, R.id.otp_edittext, server.lastOtp("9811122233"));
        otp.findViewById(R.id.submit_btn).performClick();
        Host.settle();

        // Pickup has no delivery charge, so the expected total is the discounted 260 plus 5% tax
        // alone.
        String won = spin(0);
        // Skips the tip dialog that comes after the roulette.
        press(R.id.skipButton);
        List<String> summary = Steps.texts(Host.followAll(pickup));
        assertTrue(summary.toString(), summary.containsAll(Arrays.asList("Order Summary", "Meera", "9811122233", "(" + won + ".0%)")));
    }

    @Test
    public void skippingTheRouletteAppliesTheStoresDeal() {
        // 260 + 220 of items: Spice Garden Kitchen's deal gives 10% on 300 or more.
        Activity cart = CartSteps.cartWith("Chicken 65", "Paneer Tikka");
        Host.click(cart, R.id.pickup_mode_layout);
        Host.click(cart, R.id.checkout_btn);
        Activity pickup = Host.followAll(cart);
        Host.click(pickup, R.id.checoutkButton);
        press(R.id.skipButton);
        assertTrue(dialogTexts(), dialogTexts().contains("since you skipped roulette, so a discount of 10% has been applied"));
        // Skips the tip as well. The summary must still carry the deal's 10% as "(10.0%)".
        press(R.id.skipButton);
        List<String> summary = Steps.texts(Host.followAll(pickup));
        assertTrue(summary.toString(), summary.contains("(10.0%)"));
    }
}
