/*
 * Reports ad clicks and installs through EventReporter, opening a target URL where one is
 * available. Every entry point first queues code 370. Clicks queue 540 only when a URL is actually
 * opened, and installs always follow with 550.
 */
package app.ads.tracking;

import android.content.Context;
import android.text.TextUtils;

import app.adinfo.AdLoader;
import app.adinfo.AdResponse;
import app.util.UrlOpener;

public final class ClickReporter {
    public static void handleClick(Context context, com.nath.ads.d.b.a.a adLogModel) {
        EventReporter.trackEvent(context, 370, null, adLogModel);
        if (adLogModel != null && !TextUtils.isEmpty(adLogModel.i)) {
            EventReporter.trackEvent(context, 540, null, adLogModel);
            UrlOpener.open(context, adLogModel.i);
        }
    }

    /**
     * Loads an AdResponse for the model and prefers clickUrl when it is non-empty and openable,
     * otherwise falling back to fallbackUrl. With a null response, or when neither URL is usable,
     * only 370 is queued.
     */
    public static void handleClickWithFallback(Context context, com.nath.ads.d.b.a.a adLogModel) {
        EventReporter.trackEvent(context, 370, null, adLogModel);
        AdResponse adResponse = AdLoader.load(context, adLogModel);
        if (adResponse != null) {
            if (!TextUtils.isEmpty(adResponse.clickUrl) && UrlOpener.isOpenable(adResponse.clickUrl)) {
                UrlOpener.open(context, adResponse.clickUrl);
                EventReporter.trackEvent(context, 540, null, adLogModel);
            } else if (!TextUtils.isEmpty(adResponse.fallbackUrl)) {
                UrlOpener.open(context, adResponse.fallbackUrl);
                EventReporter.trackEvent(context, 540, null, adLogModel);
            }
        }
    }

    public static void reportInstall(Context context, com.nath.ads.d.b.a.a adLogModel) {
        EventReporter.trackEvent(context, 370, null, adLogModel);
        EventReporter.trackEvent(context, 550, null, adLogModel);
    }
}
