/*
 * Plain enum of two sign-in kinds, with no fields or behaviour.
 */
package com.pritedor.step.money.water.sweat.now.tracker.user;

/**
 * How the user signed in.
 */
public enum LoginType {
    Guest,
    Google
}
