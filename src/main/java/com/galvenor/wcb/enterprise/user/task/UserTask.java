/*
 * Holds one task row as plain mutable fields. The task screen fills these fields, and the list
 * adapter reads them to draw the row and to pick the screen that the row's button opens.
 */
package com.galvenor.wcb.enterprise.user.task;

public class UserTask {
    private String taskName;
    private String taskDescribe;
    private int taskIconId;
    /**
     * The adapter prefers this path over taskIconId when it is neither null nor empty.
     */
    private String taskIconPath;
    /**
     * Kept as text; the adapter shows it between a leading "+" and a unit suffix.
     */
    private String taskScore;
    private String operationName;
    /**
     * The screen class that the adapter puts into an Intent when the row's button is tapped.
     */
    private Class operationClassName;
    /**
     * When true, the adapter greys out the button and disables it.
     */
    private boolean isDone;

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskDescribe() {
        return taskDescribe;
    }

    public void setTaskDescribe(String taskDescribe) {
        this.taskDescribe = taskDescribe;
    }


    public int getTaskIconId() {
        return taskIconId;
    }

    public void setTaskIconId(int taskIconId) {
        this.taskIconId = taskIconId;
    }

    public String getTaskIconPath() {
        return taskIconPath;
    }

    public void setTaskIconPath(String taskIconPath) {
        this.taskIconPath = taskIconPath;
    }

    public String getTaskScore() {
        return taskScore;
    }

    public void setTaskScore(String taskScore) {
        this.taskScore = taskScore;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public Class getOperationClassName() {
        return operationClassName;
    }

    public void setOperationClassName(Class operationClassName) {
        this.operationClassName = operationClassName;
    }

    public boolean isDone() {
        return isDone;
    }

    public void setDone(boolean done) {
        isDone = done;
    }
}
