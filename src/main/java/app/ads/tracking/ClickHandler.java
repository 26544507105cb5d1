/*
 * Records an ad click and opens the ad's target URL when the model carries one.
 */
package app.ads.tracking;

import android.content.Context;
import android.text.TextUtils;

import app.util.Logger;
import app.util.UrlOpener;

public final class ClickHandler {
    public static void handleClick(Context context, com.nath.ads.d.b.a.a adLogModel) {
        Logger.log("ClickHandler", "handleClick");
        EventReporter.trackEvent(context, 370, null, adLogModel);
        // Code 370 is queued even for a null model; code 540 and the open call happen only when i
        // is non-empty.
        if (adLogModel == null || TextUtils.isEmpty(adLogModel.i)) {
            return;
        }
        EventReporter.trackEvent(context, 540, null, adLogModel);
        UrlOpener.open(context, adLogModel.i);
    }
}
