/*
 * Single static entry point that hands an advertiser to the SDK's detail activity, so callers need
 * an Activity rather than any Context.
 */
package core.advertiser;

import android.app.Activity;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.ui.detail.AdvertiserDetailActivity;

/**
 * Where a tap on an advertiser of the SDK's lists goes: its detail screen.
 */
public class AdvertiserRouter {

    public static void openAdvertiser(Activity activity, MetaAdvertiser advertiser) {
        AdvertiserDetailActivity.start(activity, advertiser);
    }
}
