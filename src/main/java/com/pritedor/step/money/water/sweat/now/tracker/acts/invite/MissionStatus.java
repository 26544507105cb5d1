/*
 * Three claim states as plain constants, with no fields or behaviour attached.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.invite;

/**
 * State of one reward claim of an invite task.
 */
public enum MissionStatus {
    Init, Success, Failed
}
