/*
 * Static conversions between drink units and body units; each is computed in float and rounded to
 * an int with Math.round.
 */
package bs.util;

/**
 * Unit conversions for the drink amounts (ml and US fluid ounces) and the body form (cm, ft/in, kg,
 * lbs). Every result is rounded to a whole number.
 */
public class UnitConverter {

    private static final float ML_PER_OZ = 29.5735f;
    private static final float CM_PER_INCH = 2.54f;
    private static final float LBS_PER_KG = 2.20462f;

    public static int mlToOz(int ml) {
        // For example, 250 ml divided by 29.5735 is 8.45, which rounds to 8.
        return Math.round(ml / ML_PER_OZ);
    }

    public static int toOunces(int ml) {
        return mlToOz(ml);
    }

    public static int feetInchesToCm(int feet, int inches) {
        return Math.round((feet * 12 + inches) * CM_PER_INCH);
    }

    /** Whole feet of a height in cm; cmToInches gives the inches left over. */
    public static int cmToFeet(int cm) {
        // Feet and inches both come from the same rounded inch count. For example, 178 cm is 70
        // inches, which gives 5 feet here and 10 inches from cmToInches.
        return Math.round(cm / CM_PER_INCH) / 12;
    }

    public static int cmToInches(int cm) {
        return Math.round(cm / CM_PER_INCH) % 12;
    }

    public static int kgToPounds(int kg) {
        // For example, 70 kg gives 154.3, which rounds to 154; going back, poundsToKg(154) gives
        // 69.9, which rounds to 70.
        return Math.round(kg * LBS_PER_KG);
    }

    public static int poundsToKg(int pounds) {
        return Math.round(pounds / LBS_PER_KG);
    }
}
