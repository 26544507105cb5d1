/*
 * Callback that receives the offer whose countdown has finished.
 */
package app.taskdetail;

import com.app.meta.sdk.api.offerwall.MetaOffer;

public interface CountdownOverListener {
    void onCountdownOver(MetaOffer offer);
}
