/*
 * Walks through a store partner's jobs under Robolectric, each reached the way the partner reaches
 * it: from the side menu after signing in, or from the store's menu. The jobs are taking an order,
 * saving and reloading drafts, adding and editing a catalog item, and reading a passbook, an order
 * statement and a deliverer log. The helpers chain: partner signs in, takeOrder and storeMenu lead
 * to the screen a test starts from, and addItem, pickStore and filterFrom drive searches and the
 * date filter. waitFor advances the main looper by whole seconds for screens whose search or
 * loading waits on a delay.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Partner;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tech.eltavel.mart.android.app.user.Host;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.MenuScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store.DelivererLogScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store.EditItemScreen;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.Steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The partner's jobs (partner of store 1, Spice Garden Kitchen), each opened from the side menu or
 * the store's menu as the partner would: taking an order, drafts, a catalog item added, the
 * passbook, the order statement and the deliverer log.
 */
@RunWith(RobolectricTestRunner.class)
public class PartnerJobsTest {

    /**
     * The store name the helpers search for and pick; the searches type a prefix of it ("Spice").
     */
    private static final String STORE = "Spice Garden Kitchen";

    @Before
    public void setUp() {
        Host.freshServer();
    }

    private static Activity partner() {
        return Host.signIn("9876500000", "secret2");
    }

    /** Take Order from the side menu: the store is looked up by name and picked. */
    private static Activity takeOrder() {
        Activity select = Steps.menu(partner(), "Take Order");
        assertTrue(select instanceof SelectStoreScreen);
        // Searching with an empty name is refused with a toast before the real search is made.
        Host.click(select, R.id.search_btn1);
        assertEquals("Please enter Store name", ShadowToast.getTextOfLatestToast());
        Host.type(select, R.id.searchStoreEditText, "Spice");
        Host.click(select, R.id.search_btn1);
        Steps.row(select, STORE).performClick();
        Activity take = Host.followAll(select);
        assertTrue(take instanceof TakeOrderScreen);
        return take;
    }

    /** Finds the item by typing the start of its name, and taps Add on its row. */
    private static void addItem(Activity take, String item) {
        // Only the first five characters are typed, so the item name must have at least five;
        // "Paneer Tikka" is searched as "Panee".
        Host.type(take, R.id.searchItemEditText, item.substring(0, 5));
        Host.settle();
        Steps.row(take, item).findViewById(R.id.addTextView).performClick();
        Host.settle();
    }

    private static void waitFor(int seconds) {
        // Advances the main looper's clock by the given seconds so that delayed tasks posted on it
        // run, and then settles.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        Host.settle();
    }

    private static int count(Activity activity, int listId) {
        // Counts rows in the adapter, not rows on screen, so entries below the fold are counted
        // too.
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    /** Types a store name into the screen's search bar, waits out its typing delay and picks the store. */
    private static void pickStore(Activity screen, int seconds) {
        Host.type(screen, R.id.searchStoreEditText, "Spice");
        waitFor(seconds);
        Steps.row(screen, STORE).performClick();
        Host.settle();
    }

    /** Opens the date filter, sets its From date to this many days from today on the date picker, and applies. */
    private static void filterFrom(Activity screen, int days) {
        Host.click(screen, R.id.filterBtn);
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.startDateTextView).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        // Calendar.MONTH is zero-based, which is the same convention updateDate takes, so the
        // value is passed unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The picker's positive button must be pressed to set the From date before the filter
        // dialog's own Apply button is pressed.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        filter.findViewById(R.id.applyTextView).performClick();
        Host.settle();
    }

    @Test
    public void partnerTakesAnOrderForTheStoreChosen() {
        Activity take = takeOrder();
        addItem(take, "Paneer Tikka");
        assertTrue(Steps.texts(take).contains("Paneer Tikka"));

        Host.click(take, R.id.pickup_mode_layout);
        Host.click(take, R.id.place_order_btn);
        // The checks run in order. A missing name is reported first, then a mobile number with too
        // few digits, and only a ten-digit number goes through.
        assertEquals("Please enter user name", ShadowToast.getTextOfLatestToast());
        Host.type(take, R.id.nameEditText, "Meera");
        Host.type(take, R.id.mobileEditText, "98111");
        Host.click(take, R.id.place_order_btn);
        assertEquals("Please enter valid mobile number", ShadowToast.getTextOfLatestToast());
        Host.type(take, R.id.mobileEditText, "9811122233");
        Host.click(take, R.id.place_order_btn);
        // With valid details the first press shows the amount to place: 231.0, which is Paneer
        // Tikka's 220.0 plus 5 %.
        assertTrue(Steps.texts(take).contains("₹ 231.0"));
        assertTrue(Steps.texts(take).contains("Place Order"));
        Host.click(take, R.id.place_order_btn);
        // The cleared address field then asks the outside places service, which fails here with its own toast.
        assertTrue(ShadowToast.showedToast("Order placed successfully"));

        List<String> orders = Steps.texts(Steps.menu(take, "My Orders"));
        // The order's id is the text just before its Pending status in the My Orders list.
        assertEquals("Order ID 1006", orders.get(orders.indexOf("Pending") - 1));
        assertTrue(orders.contains("₹231.0"));
    }

    @Test
    public void partnerSavesADraftAndReopensIt() {
        Activity take = takeOrder();
        addItem(take, "Chicken 65");
        Host.type(take, R.id.nameEditText, "Meera");
        Host.click(take, R.id.settingBtn);
        Host.click(take, R.id.saveOrderTextView);
        // Saving a draft empties the order form, removing both the item and the customer name.
        assertFalse(Steps.texts(take).contains("Chicken 65"));
        assertFalse(Steps.texts(take).contains("Meera"));

        Host.click(take, R.id.settingBtn);
        Host.click(take, R.id.loadOrderTextView);
        Dialog drafts = ShadowDialog.getLatestDialog();
        // The loaded drafts dialog shows each draft's item count; "1 items" is the draft just
        // saved.
        assertTrue(Host.visibleTexts(drafts.getWindow().getDecorView()).contains("1 items"));
        View draft = Steps.shown(drafts.getWindow().getDecorView(), "Meera");
        // The climb stops at the direct child of the RecyclerView, which is the draft's whole row,
        // and that row is what gets clicked.
        while (!(draft.getParent() instanceof RecyclerView)) {
            draft = (View) draft.getParent();
        }
        draft.performClick();
        Host.settle();
        // Picking a draft closes the dialog and refills the form with its item and name.
        assertFalse(drafts.isShowing());
        assertTrue(Steps.texts(take).contains("Chicken 65"));
        assertTrue(Steps.texts(take).contains("Meera"));

        // The reopened draft saved again, a new order is saved as a second draft.
        Host.click(take, R.id.settingBtn);
        // The reopened draft is saved again before a new order is built, and both names must then
        // be listed as drafts.
        Host.click(take, R.id.saveOrderTextView);
        addItem(take, "Paneer Tikka");
        Host.type(take, R.id.nameEditText, "Ravi");
        Host.click(take, R.id.settingBtn);
        Host.click(take, R.id.saveOrderTextView);
        Host.click(take, R.id.settingBtn);
        Host.click(take, R.id.loadOrderTextView);
        List<String> saved = Host.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(saved.toString(), saved.containsAll(Arrays.asList("Meera", "Ravi")));
    }

    /** The partner's store menu, opened from All Stores after picking an area as a guest. */
    private static Activity storeMenu() {
        // An area is picked as a guest before signing in, so the partner's home offers All Stores
        // for that place.
        Steps.guestIn("MG Road");
        Activity home = partner();
        Steps.tap(home, "All Stores");
        Activity stores = Host.followAll(home);
        Steps.row(stores, STORE).performClick();
        return Host.followAll(stores);
    }

    @Test
    public void partnerAddsACatalogItemStepByStep() {
        Activity menu = storeMenu();
        Host.click(menu, R.id.floating_btn);
        Activity add = Host.followAll(menu);
        assertTrue(add instanceof EditItemScreen);

        // Next stays disabled until each step is filled: a menu, then a section, then both the
        // name and the price.
        Host.click(add, R.id.nextButton);
        assertFalse(add.findViewById(R.id.nextButton).isEnabled());
        Steps.tap(add, "Food Menu");
        Host.click(add, R.id.nextButton);
        assertFalse(add.findViewById(R.id.nextButton).isEnabled());
        Steps.tap(add, "Main Course");
        Host.click(add, R.id.nextButton);
        Host.type(add, R.id.itemNameEdittext2, "Paneer Butter Masala");
        assertFalse(add.findViewById(R.id.nextButton).isEnabled());
        Host.type(add, R.id.itemPriceEdittext2, "280");
        Host.click(add, R.id.nextButton);
        assertEquals("Item added successfully", ShadowToast.getTextOfLatestToast());

        Activity after = Host.followAll(add);
        assertTrue(after instanceof MenuScreen);
        View mainCourse = Steps.row(after, "Veg Biryani");
        // The new item's section is found through a row already in it: the parent of the Veg
        // Biryani row is that section's list.
        RecyclerView items = (RecyclerView) mainCourse.getParent();
        // The section's list is scrolled to its last position so the new item is laid out and can
        // be found by its text.
        items.scrollToPosition(items.getAdapter().getItemCount() - 1);
        Host.settle();
        assertNotNull(Steps.shown(items, "Paneer Butter Masala"));
    }

    @Test
    public void partnerEditsACatalogItemAndRequiredFieldsAreRefused() {
        Activity menu = storeMenu();
        // A long press on a menu row, not a tap, opens the item for editing with its current name,
        // price, menu and section filled in.
        Steps.row(menu, "Chicken 65").performLongClick();
        Activity edit = Host.followAll(menu);
        assertTrue(edit instanceof EditItemScreen);
        List<String> shown = Steps.texts(edit);
        assertTrue(shown.containsAll(Arrays.asList("Chicken 65", "260.0", "Food Menu", "Starters")));

        // An emptied name is refused with a toast before the new name and price are submitted.
        Host.type(edit, R.id.itemNmaeEdittext, "");
        Host.click(edit, R.id.submit_Item);
        assertEquals("Please enter item name", ShadowToast.getTextOfLatestToast());
        Host.type(edit, R.id.itemNmaeEdittext, "Chef's Chicken 65");
        Host.type(edit, R.id.priceEditText, "275");
        Host.click(edit, R.id.submit_Item);
        assertEquals("Item updated successfully", ShadowToast.getTextOfLatestToast());

        Activity after = Host.followAll(edit);
        assertTrue(after instanceof MenuScreen);
        // Back on the menu, the row under the new name shows the new price.
        assertTrue(Host.visibleTexts(Steps.row(after, "Chef's Chicken 65")).contains("₹275.0"));
    }

    @Test
    public void passbookOfAStoreBetweenDates() {
        Activity passbook = Steps.menu(partner(), "Passbook");
        assertTrue(passbook instanceof PassbookScreen);
        pickStore(passbook, 3);
        // Three entries show for the picked store; filtering from four days ago leaves two,
        // dropping the older cash entry for order 1001.
        assertEquals(3, count(passbook, R.id.log_recyclerView));
        assertTrue(Steps.texts(passbook).contains("Order #1001 paid in cash"));

        filterFrom(passbook, -4);
        assertEquals(2, count(passbook, R.id.log_recyclerView));
        assertFalse(Steps.texts(passbook).contains("Order #1001 paid in cash"));
        assertTrue(Steps.texts(passbook).contains("Adjustment: Packaging material"));
    }

    @Test
    public void statementOfAStoreBetweenDates() {
        Activity statement = Steps.menu(partner(), "Order Statement");
        assertTrue(statement instanceof StatementsScreen);
        pickStore(statement, 2);
        assertEquals(3, count(statement, R.id.log_recyclerView));

        // A From date of tomorrow is refused with a toast; four days ago then narrows the
        // statement from three entries to two.
        filterFrom(statement, 1);
        assertEquals("Start date must not be after end date", ShadowToast.getTextOfLatestToast());
        filterFrom(statement, -4);
        assertEquals(2, count(statement, R.id.log_recyclerView));
        Host.click(statement, R.id.summaryTabBtn);
        // The summary tab counts the same two filtered entries.
        assertTrue(Steps.texts(statement).contains("Count : 2"));

        // Cleared, the search bar finds the store again.
        Host.click(statement, R.id.clear_rev);
        // After clearing, the store is searched and picked again with the same two-second wait.
        pickStore(statement, 2);
    }

    @Test
    public void delivererLogOfThePartnersStore() {
        Activity log = Steps.menu(partner(), "Deliverer Logs");
        assertTrue(log instanceof DelivererLogScreen);
        // The log is read after two seconds of looper time; it lists entries for the partner's
        // store, including a cancelled order.
        waitFor(2);
        assertEquals(6, count(log, R.id.log_recyclerView));
        assertTrue(Steps.texts(log).contains("Order #1004 - " + STORE));
        assertTrue(Steps.texts(log).contains("Order Cancelled"));
    }
}
