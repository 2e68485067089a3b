/*
 * Swaps the typeface of an AutoCompleteTextView for a font file from the app's assets. Each of the
 * three constructors calls the same helper after the superclass has finished building the view, so
 * the font is applied whichever way the widget is created.
 */
package tech.eltavel.mart.android.app.user.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;

/**
 * An AutoCompleteTextView drawn in the app's regular font (assets/fonts/poppinsregular.ttf).
 */
public class AutoCompleteWithRegularFont extends AppCompatAutoCompleteTextView {

    public AutoCompleteWithRegularFont(Context context) {
        super(context);
        setRegularFont(context);
    }

    public AutoCompleteWithRegularFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRegularFont(context);
    }

    public AutoCompleteWithRegularFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setRegularFont(context);
    }

    /**
     * The font file is loaded again on every call. If the asset path is missing, createFromAsset
     * throws, so the view cannot be built at all.
     */
    private void setRegularFont(Context context) {
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/poppinsregular.ttf"));
    }
}
