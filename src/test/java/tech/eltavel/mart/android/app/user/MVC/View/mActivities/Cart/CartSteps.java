package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Cart;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import tech.eltavel.mart.android.app.user.Host;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.Steps;

/**
 * A customer's steps to a cart and through checkout, for the cart and order job tests: signing in,
 * adding items on Spice Garden Kitchen's menu, the cart bar, dialogs and the pickup checkout.
 */
public class CartSteps {

    /** Signs in as the customer, opens Spice Garden Kitchen from All Stores and adds these items; returns the cart. */
    public static Activity cartWith(String... items) {
        Host.deviceAt(12.9716, 77.5946, "MG Road, Bengaluru");
        Activity home = Host.signIn("9876543210", "secret1");
        Host.click(home, R.id.allStoreTextView);
        Activity stores = Host.followAll(home);
        Steps.row(stores, "Spice Garden Kitchen").performClick();
        Host.settle();
        Activity menu = Host.followAll(stores);
        for (String item : items) {
            Steps.row(menu, item).findViewById(R.id.addTextView).performClick();
            press(R.id.addTextView);
        }
        Host.click(menu, R.id.item_count_layout);
        return Host.followAll(menu);
    }

    /** Presses a view on the dialog shown last, then settles. */
    public static void press(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        Host.settle();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static String dialogTexts() {
        return Host.visibleTexts(dialog().getWindow().getDecorView()).toString();
    }

    public static void typeIn(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** From the cart, with the customer's own verified phone: pickup, no roulette, no tip; returns the order summary. */
    public static Activity pickupSummary(Activity cart) {
        Host.click(cart, R.id.pickup_mode_layout);
        Host.click(cart, R.id.checkout_btn);
        Activity pickup = Host.followAll(cart);
        Host.click(pickup, R.id.checoutkButton);
        press(R.id.skipButton);
        press(R.id.skipButton);
        return Host.followAll(pickup);
    }

    /** Taps what shows this text within this view, then settles. */
    public static void tapIn(View root, String text) {
        View view = Steps.shown(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        Host.settle();
    }

    /** The row of a ListView showing this text, laid out as on the screen. */
    public static View listRow(ListView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 3000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.visibleTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("No row " + text + " in " + Host.visibleTexts(list));
    }
}
