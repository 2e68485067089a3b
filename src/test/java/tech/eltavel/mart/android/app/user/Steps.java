package tech.eltavel.mart.android.app.user;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Account.SplashActivity;

/**
 * A person's steps on the screens for the browsing and location job tests: tapping what shows a
 * text, the side menu and picking a featured area as a guest.
 */
public class Steps {

    public static List<String> texts(Activity activity) {
        return Host.visibleTexts(activity.getWindow().getDecorView());
    }

    /** The visible view showing exactly this text, first in layout order; null if none. */
    public static View shown(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shown(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row (a RecyclerView's child) showing this text. */
    public static View row(Activity activity, String text) {
        View view = shown(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("No " + text + " on " + Host.screen(activity));
        }
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps what shows this text (the nearest view around it that takes a tap), then settles. */
    public static void tap(Activity activity, String text) {
        View view = shown(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("No " + text + " on " + Host.screen(activity));
        }
        while (!view.hasOnClickListeners() && !(view instanceof CompoundButton)) {
            view = (View) view.getParent();
        }
        view.performClick();
        Host.settle();
    }

    /** The side menu's rows, laid out as on a tall screen. */
    private static List<View> menuRows(Activity from) {
        RecyclerView list = (RecyclerView) from.findViewById(R.id.optionsListView);
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 4000);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    public static List<String> menuLabels(Activity from) {
        List<String> labels = new ArrayList<String>();
        for (View row : menuRows(from)) {
            labels.add(((TextView) row.findViewById(R.id.optionsTextView)).getText().toString());
        }
        return labels;
    }

    /** Opens the side menu, taps the row with this label and follows the screens it opens. */
    public static Activity menu(Activity from, String label) {
        for (View row : menuRows(from)) {
            if (label.equals(((TextView) row.findViewById(R.id.optionsTextView)).getText().toString())) {
                row.findViewById(R.id.complete_view).performClick();
                Host.settle();
                return Host.followAll(from);
            }
        }
        throw new AssertionError("No menu row " + label + " in " + menuLabels(from));
    }

    /**
     * Starts the app as a guest, opens Home from the side menu (the location screen, as no location
     * is chosen yet) and picks this featured area; returns the store list it opens.
     */
    public static Activity guestIn(String area) {
        Activity home = Host.followAll(Host.launch(SplashActivity.class, null));
        Activity where = menu(home, "Home");
        tap(where, area);
        return Host.followAll(where);
    }
}
