/*
 * Wraps an advertiser with a sort priority that is worked out on each call from its active offer:
 * 2 when a reward waits, 1 while the offer is in progress, and 0 otherwise or when there is no
 * active offer. It also holds an install time set by the caller.
 */
package lib.offerwall;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;

/**
 * An advertiser wrapped for sorting the "my apps" lists: its priority comes from the state of its
 * active offer (waiting for a claim first, then in progress), and it carries the install time the
 * app cached for it.
 */
public class AdvertiserItem {
    private final MetaAdvertiser advertiser;
    private long installTime;

    public AdvertiserItem(MetaAdvertiser advertiser) {
        this.advertiser = advertiser;
    }

    public MetaAdvertiser getAdvertiser() {
        return advertiser;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public int getPriority() {
        // Checked first so the status calls below never run on a null offer. The offer is fetched
        // again on each call, so the priority follows the advertiser's current state.
        if (advertiser.getActiveOffer() == null) {
            return 0;
        }
        if (advertiser.getActiveOffer().isRewardingStatus()) {
            return 2;
        }
        return advertiser.getActiveOffer().isOnGoingStatus() ? 1 : 0;
    }
}
