/*
 * Sends each non-empty URL in the list through HttpTracker with a TrackCallback that caches failed
 * URLs for a retry; a null list does nothing.
 */
package app.ads.tracking;

import android.content.Context;
import android.text.TextUtils;

import app.http.HttpTracker;
import app.util.Logger;

import java.util.List;

public final class VastTrackerHelper {
    public static void sendTrackUrls(Context context, List<String> urls) {
        if (urls != null) {
            for (String url : urls) {
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(url)) {
                    Logger.log("VastTrackerHelper", "the url is " + url);
                    HttpTracker.send(url, null, new TrackCallback(context, url));
                }
            }
        }
    }
}
