/*
 * Checks a help request and hands it to an e-mail app as a mailto SENDTO intent addressed to the
 * help center. The outcome comes back as one of three int codes. Blank content stops before any
 * intent is built. Otherwise the type is appended to the center's subject and also starts the
 * body.
 */
package support.model;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bririlin.meta.helpcenter.HelpCenter;

/**
 * Sends a help request as an e-mail to the help center's address, through the user's e-mail app.
 */
public class HelpModel {
    public static final int RESULT_EMPTY = 1;
    public static final int RESULT_SENT = 2;
    public static final int RESULT_NO_EMAIL_APP = 3;

    public int send(Activity activity, String type, String content) {
        // content must be non-null. trim makes whitespace-only text count as empty, so for example
        // "  \n" returns RESULT_EMPTY.
        if (TextUtils.isEmpty(content.trim())) {
            return RESULT_EMPTY;
        }
        HelpCenter helpCenter = HelpCenter.getInstance();
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + helpCenter.getEmail()));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{helpCenter.getEmail()});
        intent.putExtra(Intent.EXTRA_SUBJECT, helpCenter.getSubject() + " - " + type);
        intent.putExtra(Intent.EXTRA_TEXT, type + "\n\n" + content);
        // With no app able to handle mailto, startActivity throws ActivityNotFoundException, which
        // maps to RESULT_NO_EMAIL_APP. RESULT_SENT only means that an app was launched, not that a
        // mail went out.
        try {
            activity.startActivity(intent);
            return RESULT_SENT;
        } catch (ActivityNotFoundException e) {
            return RESULT_NO_EMAIL_APP;
        }
    }
}
