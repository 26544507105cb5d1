/*
 * Stand-in for the PriraTo reward-server SDK (com.prirato.*): one invited student.
 */
package com.prirato.strategy.normal.bean;

public class TaskItem {
    private String studentId;
    private long finishedTime;

    public TaskItem(String studentId, long finishedTime) {
        this.studentId = studentId;
        this.finishedTime = finishedTime;
    }

    public String getStudentId() {
        return studentId;
    }

    public long getFinishedTime() {
        return finishedTime;
    }
}
