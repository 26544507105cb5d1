/*
 * Decides whether a TextView holds sensitive input by combining exact input-type checks with
 * checks on the view's current text. Covered cases are passwords, card numbers, short messages,
 * postal addresses, phone numbers and email. isSensitiveView is the entry point: it rejects
 * anything that is not a TextView and ORs the singleton's individual checks, stopping at the first
 * true. Every check first asks FensaTix.isIgnored and returns false when it says so. A Throwable
 * inside a check is passed to FensaTix.report and turns into false rather than propagating.
 */
package app.inputcheck;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import app.fensatix.FensaTix;
import app.text.CharDigits;

import kotlin.text.Regex;

public final class SensitiveInputDetector {
    public static final SensitiveInputDetector INSTANCE = new SensitiveInputDetector();

    public static final boolean isSensitiveView(View view) {
        if (FensaTix.isIgnored(SensitiveInputDetector.class)) {
            return false;
        }
        try {
            boolean result = false;
            if (!(view instanceof TextView)) {
                return false;
            }
            if (INSTANCE.isPasswordInput((TextView) view) || INSTANCE.isBankCardNumber((TextView) view) || INSTANCE.isShortMessageInput((TextView) view) || INSTANCE.isPostalAddressInput((TextView) view) || INSTANCE.isPhoneInput((TextView) view) || INSTANCE.isEmailInput((TextView) view)) {
                result = true;
            }
            return result;
        } catch (Throwable t) {
            FensaTix.report(t, SensitiveInputDetector.class);
            return false;
        }
    }

    public final boolean isPasswordInput(TextView view) {
        if (FensaTix.isIgnored(this)) {
            return false;
        }
        try {
            // Exact equality means a password type carrying any extra flag does not match here.
            // The transformation-method test below catches views that mask their text whatever
            // their input type.
            if (view.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                return true;
            }
            return (view.getTransformationMethod() instanceof PasswordTransformationMethod);
        } catch (Throwable t) {
            FensaTix.report(t, this);
            return false;
        }
    }

    public final boolean isBankCardNumber(TextView view) {
        if (FensaTix.isIgnored(this)) {
            return false;
        }
        try {
            String number = ViewTextReader.readText(view);
            // Whitespace is stripped so grouped entries count only their digits, for example "4111
            // 1111 1111 1111" becomes 16 characters. Lengths outside 12 to 19 are rejected before
            // any digit is read.
            number = new Regex("\\s").replace(number, "");
            int len = number.length();
            if (len < 12) {
                return false;
            }
            if (len > 19) {
                return false;
            }
            // Luhn checksum: every second digit from the right is doubled
            boolean oddEven = false;
            int sum = 0;
            int i = len - 1;
            if (i >= 0) {
                // Walks from the rightmost character, and any non-digit fails at once. A doubled
                // value above 9 adds digit%10+1, its digit sum, so 7 doubled to 14 adds 5. For
                // 4111111111111111: the 8 undoubled ones give 8, the 7 doubled ones give 14, and
                // the leading 4 doubled gives 8. That totals 30, so the check passes.
                do {
                    char ch = number.charAt(i);
                    if (!Character.isDigit(ch)) {
                        return false;
                    }
                    int digit = CharDigits.toDigit(ch);
                    if (!oddEven) {
                        sum += digit;
                    } else {
                        digit *= 2;
                        if (digit > 9) {
                            sum += (digit % 10) + 1;
                        } else {
                            sum += digit;
                        }
                    }
                    oddEven = !oddEven;
                    i--;
                } while (i >= 0);
            }
            if (sum % 10 == 0) {
                return true;
            }
            return false;
        } catch (Throwable t) {
            FensaTix.report(t, this);
            return false;
        }
    }

    public final boolean isShortMessageInput(TextView view) {
        if (FensaTix.isIgnored(this)) {
            return false;
        }
        try {
            // Exact match only, so the short-message variation combined with other flags is not
            // reported.
            return (view.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE));
        } catch (Throwable t) {
            FensaTix.report(t, this);
            return false;
        }
    }

    public final boolean isPostalAddressInput(TextView view) {
        if (FensaTix.isIgnored(this)) {
            return false;
        }
        try {
            return (view.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS));
        } catch (Throwable t) {
            FensaTix.report(t, this);
            return false;
        }
    }

    public final boolean isPhoneInput(TextView view) {
        if (FensaTix.isIgnored(this)) {
            return false;
        }
        try {
            // Compared against the bare phone class, so a phone field carrying any extra flag does
            // not match.
            return (view.getInputType() == InputType.TYPE_CLASS_PHONE);
        } catch (Throwable t) {
            FensaTix.report(t, this);
            return false;
        }
    }

    public final boolean isEmailInput(TextView view) {
        if (FensaTix.isIgnored(this)) {
            return false;
        }
        try {
            if (view.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)) {
                return true;
            }
            // When the input type does not say email, the current text is matched against
            // Android's email address pattern. A plain text field already holding an address
            // therefore also counts as sensitive.
            String input = ViewTextReader.readText(view);
            if (null != input) {
                return !input.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(input).matches();
            }
            return false;
        } catch (Throwable t) {
            FensaTix.report(t, this);
            return false;
        }
    }
}
