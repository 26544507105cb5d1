/*
 * Callback with the running total and the goal, delivered after every counted sensor event.
 */
package com.pritedor.step.money.water.sweat.now.tracker.step;

/**
 * Hears RunService's count: today's steps and the day's goal. May be called off the main thread.
 */
public interface StepDataListener {
    void onStepDataChanged(int steps, int target);
}
