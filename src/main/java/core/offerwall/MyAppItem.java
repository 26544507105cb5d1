/*
 * Immutable pair of an advertiser and a reward flag. Both are fixed at construction, so a changed
 * reward state needs a new item.
 */
package core.offerwall;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;

/**
 * One slot of the offer-wall tab's "my apps" panel: a started advertiser, and whether a reward
 * waits for the user there.
 */
public class MyAppItem {
    private final MetaAdvertiser advertiser;
    private final boolean rewarded;

    public MyAppItem(MetaAdvertiser advertiser, boolean rewarded) {
        this.advertiser = advertiser;
        this.rewarded = rewarded;
    }

    public MetaAdvertiser getAdvertiser() {
        return advertiser;
    }

    public boolean isRewarded() {
        return rewarded;
    }
}
