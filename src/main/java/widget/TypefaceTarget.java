package widget;

import android.graphics.Typeface;

/**
 * Takes a typeface.
 */
public interface TypefaceTarget {
    void applyTypeface(Typeface typeface);
}
