/*
 * Receives the outcome of one tracking URL request sent by VastTrackerHelper and decides whether
 * to keep the URL in TrackerCache.
 */
package app.ads.tracking;

import android.content.Context;

import app.http.HttpTracker;
import app.util.Logger;

import com.nath.ads.NathAds;

public final class TrackCallback implements HttpTracker.TrackResultCallback {
    public final Context context;
    public final String url;

    public TrackCallback(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public final void onFail(int code) {
        Logger.log("VastTrackerHelper", "the error code is " + code);
        // server errors and failed requests are cached for a later retry
        if (code >= 500 || code == -1) {
            if (this.context != null)
                TrackerCache.getInstance(this.context).cacheTrackUrl(this.url);
            else
                TrackerCache.getInstance(NathAds.getContext()).cacheTrackUrl(this.url);
        }
    }

    @Override
    public final void onSuccess(String body) {
        Logger.log("VastTrackerHelper", "send track url ok");
    }
}
