/*
 * Carries one int type code posted to subscribers, which act on its value.
 */
package app.common;

/**
 * EventBus event read by the step report: 0 stored data changed, 1 weight changed, 3 goal changed,
 * 5 redraw.
 */
public class StepEvent {
    public int type;

    public StepEvent(int type) {
        this.type = type;
    }
}
