/*
 * Receives the record built after a reward claim, together with the student id it belongs to.
 */
package app.invite;

import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.bean.InviteItem;

public interface InviteListener {
    /**
     * 领取奖励后，返回InviteItem记录
     */
    void onItemSaved(String userId, InviteItem item);
}
