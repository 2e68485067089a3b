package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Partner;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tech.eltavel.mart.android.app.user.Host;
import tech.eltavel.mart.android.app.user.R;

@RunWith(RobolectricTestRunner.class)
public class PartnerJobsTest {

    @Before
    public void setUp() {
        Host.freshServer();
    }

    /** Taps the side menu row with this label, as a partner does, and opens the screen it starts. */
    static Activity menu(Activity from, String label) {
        RecyclerView rows = (RecyclerView) from.findViewById(R.id.optionsListView);
        rows.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 800, 6000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.optionsTextView)).getText().toString())) {
                row.findViewById(R.id.complete_view).performClick();
                Host.settle();
                return Host.follow();
            }
        }
        throw new AssertionError("No menu row " + label + " in " + Host.visibleTexts(rows));
    }

    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 6000);
        return list.getChildAt(position);
    }

    @Test
    public void explore() {
        Activity home = Host.signIn("9876500000", "secret2");
        System.out.println("XX " + Host.screen(home));
        Activity select = menu(home, "Take Order");
        System.out.println("XX " + Host.screen(select));
        Host.type(select, R.id.searchStoreEditText, "Spice");
        Host.click(select, R.id.search_btn1);
        System.out.println("XX " + Host.screen(select) + ShadowToast.getTextOfLatestToast());
        row((RecyclerView) select.findViewById(R.id.store_recyclerview), 0).performClick();
        Host.settle();
        Activity take = Host.follow();
        System.out.println("XX " + Host.screen(take) + ShadowToast.getTextOfLatestToast());
        Host.type(take, R.id.searchItemEditText, "a");
        Host.settle();
        System.out.println("XX " + Host.screen(take) + ShadowToast.getTextOfLatestToast());
        row((RecyclerView) take.findViewById(R.id.searchItemRecyclerView), 0).findViewById(R.id.addTextView).performClick();
        Host.settle();
        System.out.println("XX " + Host.screen(take) + ShadowToast.getTextOfLatestToast());
        Host.click(take, R.id.pickup_mode_layout);
        Host.type(take, R.id.nameEditText, "Meera");
        Host.type(take, R.id.mobileEditText, "9811122233");
        Host.click(take, R.id.place_order_btn);
        System.out.println("XX " + Host.screen(take) + ShadowToast.getTextOfLatestToast());
        Host.click(take, R.id.place_order_btn);
        System.out.println("XX " + Host.screen(take) + ShadowToast.getTextOfLatestToast());
        Activity orders = Host.followAll(menu(take, "My Orders"));
        System.out.println("XX " + Host.screen(orders) + ShadowToast.getTextOfLatestToast());
    }

    static String rows(RecyclerView list) {
        row(list, 0);
        return list.getVisibility() + " n=" + (list.getAdapter() == null ? -1 : list.getAdapter().getItemCount()) + " " + Host.visibleTexts(list);
    }

    @Test
    public void explore2() {
        Activity home = Host.signIn("9876500000", "secret2");
        Activity pass = menu(home, "Passbook");
        System.out.println("XX " + Host.screen(pass) + ShadowToast.getTextOfLatestToast());
        System.out.println("XX " + rows((RecyclerView) pass.findViewById(R.id.log_recyclerView)));
        Host.type(pass, R.id.searchStoreEditText, "Spice");
        Host.settle();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        Host.settle();
        System.out.println("XX " + Host.screen(pass) + ShadowToast.getTextOfLatestToast());
        row((RecyclerView) pass.findViewById(R.id.storeRecyclerView), 0).performClick();
        Host.settle();
        System.out.println("XX " + Host.screen(pass) + ShadowToast.getTextOfLatestToast());
        System.out.println("XX " + rows((RecyclerView) pass.findViewById(R.id.log_recyclerView)));
        Activity st = menu(pass, "Order Statement");
        System.out.println("XX " + Host.screen(st) + ShadowToast.getTextOfLatestToast());
        Activity log = menu(st, "Deliverer Logs");
        System.out.println("XX " + Host.screen(log) + ShadowToast.getTextOfLatestToast());
    }
}
