/*
 * Callback that receives the offer whose reward is being claimed.
 */
package app.taskdetail;

import com.app.meta.sdk.api.offerwall.MetaOffer;

public interface GetRewardListener {
    void onGetReward(MetaOffer offer);
}
