/*
 * Scales by the display density, or for sp by the scaled density that follows the font size, and
 * rounds by adding 0.5 before truncating.
 */
package app.util;

import android.content.Context;

/**
 * dp/sp to pixel conversion, rounded to the nearest pixel.
 */
public class DensityUtils {
    public static int dpToPx(Context context, float dp) {
        // Example: 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75, cut to 26; this rounding
        // holds for non-negative values.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int spToPx(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
