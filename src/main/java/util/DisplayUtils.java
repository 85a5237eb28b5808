/*
 * Converts dp to pixels: adding 0.5 before the int cast rounds, so 3 dp at density 2.75 gives 8.25
 * + 0.5 = 8.75, cast to 8.
 */
package util;

import android.content.Context;

/**
 * Screen unit conversions.
 */
public class DisplayUtils {

    /** dp to whole pixels for the context's screen density, rounded. */
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
