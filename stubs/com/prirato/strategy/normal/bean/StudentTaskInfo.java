/*
 * Stand-in for the PriraTo reward-server SDK (com.prirato.*): one page of invited students.
 */
package com.prirato.strategy.normal.bean;

import java.util.List;

public class StudentTaskInfo {
    private List<TaskItem> taskList;
    private int totalStudents;

    public StudentTaskInfo(List<TaskItem> taskList, int totalStudents) {
        this.taskList = taskList;
        this.totalStudents = totalStudents;
    }

    public List<TaskItem> getTaskList() {
        return taskList;
    }

    public int getTotalStudents() {
        return totalStudents;
    }
}
