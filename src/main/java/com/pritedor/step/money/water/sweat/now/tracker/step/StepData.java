/*
 * Plain bean that StepDatabase fills and RunService and the hourly chart read. time is the boot
 * time in seconds, totalOfBoot the raw sensor counter at the last write, and hasReboot is 0 or 1.
 */
package com.pritedor.step.money.water.sweat.now.tracker.step;

/**
 * One day's row of StepDatabase: date (yyyyMMdd), day total, boot bookkeeping, body data, goal and
 * the steps of each hour.
 */
public class StepData {
    private int date;
    private int step;
    private int time;
    private int totalOfBoot;
    private int hasReboot;
    private float weight;
    private float height;
    private int target;
    /**
     * Readers index 24 entries and cast each non-null one to Integer, so any other type here fails
     * at the cast.
     */
    private Object[] stepsForHour;

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getTotalOfBoot() {
        return totalOfBoot;
    }

    public void setTotalOfBoot(int totalOfBoot) {
        this.totalOfBoot = totalOfBoot;
    }

    public int getHasReboot() {
        return hasReboot;
    }

    public void setHasReboot(int hasReboot) {
        this.hasReboot = hasReboot;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public Object[] getStepsForHour() {
        return stepsForHour;
    }

    public void setStepsForHour(Object[] stepsForHour) {
        this.stepsForHour = stepsForHour;
    }
}
