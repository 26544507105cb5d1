/*
 * Wraps the list of claimed invite rewards; the list stays null until something assigns it.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.invite.bean;

import java.util.List;

/**
 * The invite reward history as it is stored under "invite_reward_history".
 */
public class InviteRecord {
    public List<InviteItem> mRewardList;
}
