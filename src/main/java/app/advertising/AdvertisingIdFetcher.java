/*
 * Runnable that fills the shared static AdvertisingIdHolder.advertisingId by asking
 * AdvertisingIdClient for the ad info of its context; a null context makes the run do nothing.
 */
package app.advertising;

import android.content.Context;
import android.text.TextUtils;

import app.adid.AdvertisingIdClient;

public class AdvertisingIdFetcher implements Runnable {

    public final Context context;

    public AdvertisingIdFetcher(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        if (context != null) {
            // Any non-empty stored id ends the run, so the fetch happens at most until a value is
            // stored.
            if (!TextUtils.isEmpty(AdvertisingIdHolder.advertisingId)) {
                return;
            }
            if ("00000000-0000-0000-0000-000000000000".equals(AdvertisingIdHolder.advertisingId)) {
                return;
            }
            try {
                AdvertisingIdClient.AdInfo info = AdvertisingIdClient.fetchAdInfo(this.context);
                AdvertisingIdHolder.advertisingId = info.getAdId();
            } catch (Exception | Error e) {
                // On any failure a fixed placeholder id is stored; being non-empty, it makes later
                // runs return early instead of retrying.
                AdvertisingIdHolder.advertisingId = "00000000-0000-0000-0000-000000000000";
            }
        }

    }
}
