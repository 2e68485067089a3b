package tech.eltavel.mart.android.app.user.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;

/**
 * The app's text field for searches and addresses: an AutoCompleteTextView, so screens can give
 * it a suggestion adapter or use it as a plain text field.
 */
public class CustomAutoCompleteTextView_ extends AppCompatAutoCompleteTextView {

    public CustomAutoCompleteTextView_(Context context) {
        super(context);
    }

    public CustomAutoCompleteTextView_(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAutoCompleteTextView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
