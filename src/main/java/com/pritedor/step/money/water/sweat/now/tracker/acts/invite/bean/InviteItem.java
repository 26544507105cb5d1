/*
 * Plain mutable holder with public fields and no logic, so any field may be null or zero until
 * something fills it in.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.invite.bean;

import java.util.List;

/**
 * A claimed invite reward: the invited student's id, the claimed mission ids and the claim time.
 */
public class InviteItem {
    public String mUserId;
    public List<String> mTaskList;
    public long mTimeStamp;
}
