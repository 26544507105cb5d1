/*
 * Single-field holder for an invited user's id, with no logic.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.invite.bean;

/**
 * A user who joined through this user's invite.
 */
public class InviteStudentInfo {
    public String mStudentId;
}
