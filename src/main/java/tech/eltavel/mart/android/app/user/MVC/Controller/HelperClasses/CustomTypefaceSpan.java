/*
 * updateMeasureState and updateDrawState both call applyTypeface, so text is measured with the
 * same typeface and style tweaks it is drawn with.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws the spanned text in the given typeface, keeping any bold or italic style the text
 * already has.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {

    private final Typeface mTypeface;

    public CustomTypefaceSpan(Typeface typeface) {
        mTypeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        applyTypeface(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint);
    }

    private void applyTypeface(Paint paint) {
        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? 0 : old.getStyle();
        // These are the style bits the old typeface has but the new one lacks. An old BOLD_ITALIC
        // (3) with a plain new typeface gives 3 & ~0 = 3, so both fake bold and skew are applied.
        // With a bold new typeface, 3 & ~1 = 2, and only the skew is added.
        int missing = oldStyle & ~mTypeface.getStyle();
        if ((missing & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((missing & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(mTypeface);
    }
}
