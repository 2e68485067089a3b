/*
 * Checks the order flow end to end under Robolectric. It places orders from a pickup cart built by
 * CartSteps, opens them from My orders, and acts on an order's details screen as a customer, a
 * partner or a platform user. Each of these is signed in with different credentials. pay picks a
 * payment row and presses the bottom button. open taps an order row and follows to its details.
 * firstOrder reads the newest order's id and status from the list texts. Dialog answers go through
 * CartSteps.press and CartSteps.dialogTexts, which act on the dialog the last click opened.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Orders;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import tech.eltavel.mart.android.app.user.Host;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Cart.CartSteps;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.Steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static tech.eltavel.mart.android.app.user.MVC.View.mActivities.Cart.CartSteps.dialogTexts;
import static tech.eltavel.mart.android.app.user.MVC.View.mActivities.Cart.CartSteps.press;

/**
 * The order summary (paying online, answered unpaid; placing a cash order), the success screen on
 * to My orders, and an order's details: status and breakup, cancelling with a reason, rating,
 * repeating, a partner confirming it, and a platform user completing it and deleting a rating.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    @Before
    public void setUp() {
        // The tests that place an order each expect it to be numbered 1006, which depends on every
        // test starting from the state Host.freshServer() gives.
        Host.freshServer();
    }

    private static void pay(Activity summary, String method) {
        // The payment methods sit in a ListView, so the row is found among that list's children by
        // its text and clicked before the bottom button submits.
        CartSteps.listRow((ListView) summary.findViewById(R.id.payment_recyclerview), method).performClick();
        Host.click(summary, R.id.bottom_view);
    }

    private static Activity open(Activity orders, String order) {
        Steps.row(orders, order).performClick();
        Host.settle();
        return Host.followAll(orders);
    }

    /** My orders laid out on a tall screen, so its older orders show too. */
    private static Activity tall(Activity orders) {
        View list = orders.findViewById(R.id.order_recyclerview);
        // Measuring and laying out the list at an exact 800 by 4000 pixels makes it lay out more
        // rows than the default screen holds, so rows further down such as order 1001 exist as
        // views to tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 4000);
        return orders;
    }

    private static void assertShows(Activity screen, String... texts) {
        List<String> shown = Steps.texts(screen);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(texts)));
    }

    /** The first order My orders lists: its id and status. */
    private static List<String> firstOrder(Activity orders) {
        List<String> shown = Steps.texts(orders);
        // The newest order's id and status are the two texts right after "Mart". If "Mart" is
        // absent, indexOf gives -1 and the first two texts on the screen are taken instead.
        int first = shown.indexOf("Mart") + 1;
        return shown.subList(first, first + 2);
    }

    @Test
    public void onlinePaymentUnpaidThenCashOrderPlacedAndCancelled() {
        Activity summary = CartSteps.pickupSummary(CartSteps.cartWith("Chicken 65"));
        // Pressing the bottom button before choosing a method is refused with a toast.
        Host.click(summary, R.id.bottom_view);
        assertEquals("Please select payment method", ShadowToast.getTextOfLatestToast());
        // The billing service answers unpaid: no order, the summary stays.
        pay(summary, "Pay Online");
        assertEquals("Payment cancelled by user.", ShadowToast.getTextOfLatestToast());
        // A null from Host.follow() shows the summary opened no further screen after the unpaid
        // answer.
        assertNull(Host.follow());
        pay(summary, "Paytm");
        assertEquals("Cancel transaction", ShadowToast.getTextOfLatestToast());
        assertNull(Host.follow());

        pay(summary, "Cash On Delivery");
        Activity success = Host.followAll(summary);
        // Total 273.0 is the 260.0 subtotal plus 13.0 tax, that is 5 %, as the details below
        // assert line by line.
        assertShows(success, "Order Successful", "Order Id : 1006", "Chicken 65", "Total", "₹273.0", "Cash on delivery");
        Host.click(success, R.id.viewOrderButton);
        Activity orders = Host.followAll(success);
        assertEquals(Arrays.asList("Order ID 1006", "Pending"), firstOrder(orders));

        Activity details = open(orders, "Order ID 1006");
        assertShows(details, "Order ID 1006", "Pending", "Pickup/Take away", "Subtotal", "₹260.0", "Tax", "₹13.0", "₹273.0");
        Host.click(details, R.id.cancel_linear);
        // The reason dialog lists the order's number and then its reasons; only its opening is
        // matched, so more reasons may follow.
        assertTrue(dialogTexts(), dialogTexts().startsWith("[Cancel Order, (OrderId#1006), Ordered by mistake"));
        press(R.id.openCloseTextView);
        // Submitting without a reason is refused; a reason is then picked from the dialog's list
        // and the same button submits again.
        assertEquals("Please select reason.", ShadowToast.getTextOfLatestToast());
        CartSteps.tapIn(CartSteps.dialog().findViewById(R.id.reason_lv), "Changed my mind");
        press(R.id.openCloseTextView);
        assertEquals("Order cancelled successfully.", ShadowToast.getTextOfLatestToast());
        // After cancelling, the details screen leads back to My orders, where the same order now
        // heads the list as Cancelled.
        assertEquals(Arrays.asList("Order ID 1006", "Cancelled"), firstOrder(Host.followAll(details)));
    }

    @Test
    public void rateACompletedOrderThenRepeatIt() {
        Activity orders = Steps.menu(Host.signIn("9876543210", "secret1"), "My Orders");
        Activity details = open(orders, "Order ID 1002");
        // The figures agree with one another. Items total 480.0 (3 x 120.0 plus 2 x 60.0), the
        // 48.0 discount is 10 % of that, and 432.0 plus 5 % tax gives 453.6.
        assertShows(details, "Completed", "Masala Dosa", "3 x ₹120.0", "Discount:", "-₹48.0", "₹453.6");
        Host.click(details, R.id.reviewButton);
        // Submitting without stars is refused; star 4 and a note are then given before submitting
        // again.
        press(R.id.openCloseTextView);
        assertEquals("Please give rating.", ShadowToast.getTextOfLatestToast());
        press(R.id.star_4);
        CartSteps.typeIn(CartSteps.dialog(), R.id.specialNoteEditText, "Crisp dosa");
        press(R.id.openCloseTextView);
        assertEquals("Thank you for rating your order.", ShadowToast.getTextOfLatestToast());
        // Deleting a rating is offered to platform users only.
        assertEquals(View.GONE, details.findViewById(R.id.delete_review).getVisibility());

        details.onBackPressed();
        // The details are reopened from a fresh My orders to check that the note was kept.
        details = open(Host.followAll(details), "Order ID 1002");
        assertShows(details, "Crisp dosa");
        Host.click(details, R.id.repeatOrderBtn);
        // Repeating fills the cart with both lines of the order, the size included in the name, at
        // the same 453.6 total.
        assertShows(Host.followAll(details), "My Cart", "Masala Dosa", "3 x ₹120.0", "Masala Chai (Large)", "2 x ₹60.0", "₹ 453.6");
    }

    @Test
    public void partnerConfirmsANewOrder() {
        pay(CartSteps.pickupSummary(CartSteps.cartWith("Chicken 65")), "Cash On Delivery");
        // The order placed above as a guest is expected in the partner's My orders, numbered 1006.
        Activity orders = Steps.menu(Host.signIn("9876500000", "secret2"), "My Orders");
        Activity details = open(orders, "Order ID 1006");
        assertShows(details, "Pending", "Confirm Order");
        Host.click(details, R.id.confirmordettextview);
        // The confirm button asks for confirmation first; the whole dialog text list is matched
        // exactly.
        assertEquals("[Are you sure want to confirm this order., No, Yes]", dialogTexts());
        press(R.id.yesTextView);
        assertEquals("Order confirmed successfully.", ShadowToast.getTextOfLatestToast());
        orders = Host.followAll(details);
        assertEquals(Arrays.asList("Order ID 1006", "Confirmed"), firstOrder(orders));
        // Completing a confirmed order is offered to platform users only.
        assertFalse(Steps.texts(open(orders, "Order ID 1006")).contains("Complete Order"));
    }

    @Test
    public void platformCompletesAConfirmedOrderAndDeletesARating() {
        // A third sign-in is used here, and only it is offered Complete Order and the delete on a
        // rating.
        Activity orders = Steps.menu(Host.signIn("9876511111", "secret3"), "My Orders");
        Activity details = open(orders, "Order ID 1004");
        assertShows(details, "Confirmed", "Complete Order");
        Host.click(details, R.id.confirmordettextview);
        assertEquals("[Are you sure want to complete this order., No, Yes]", dialogTexts());
        press(R.id.yesTextView);
        assertEquals("Order completed successfully.", ShadowToast.getTextOfLatestToast());
        orders = Host.followAll(details);
        details = open(orders, "Order ID 1004");
        assertShows(details, "Completed");

        details.onBackPressed();
        // Order 1001 sits below the visible rows, so the list is laid out tall before the row is
        // tapped.
        details = open(tall(Host.followAll(details)), "Order ID 1001");
        assertShows(details, "Completed", "Good food.");
        Host.click(details, R.id.delete_review);
        press(R.id.yesTextView);
        assertEquals("Review deleted successfully", ShadowToast.getTextOfLatestToast());
        // The rating text leaves the details screen at once, and reopening the order from a fresh
        // list shows it is gone on the server too.
        assertFalse(Steps.texts(details).contains("Good food."));
        details.onBackPressed();
        assertFalse(Steps.texts(open(tall(Host.followAll(details)), "Order ID 1001")).contains("Good food."));
    }
}
