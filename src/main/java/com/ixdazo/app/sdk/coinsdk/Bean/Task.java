/*
 * Public-field record of one task with its amount, multiple, limits and counts. equals and
 * hashCode both cover all twelve fields, so two separately built tasks with the same values
 * compare equal and share one slot in a HashSet or HashMap key.
 */
package com.ixdazo.app.sdk.coinsdk.Bean;

import java.util.Objects;

public class Task  {
    public String taskName;
    public String task;
    public long amount;
    public int multiple;
    public long lowerLimit;
    public long upperLimit;
    public int maxTime;
    public int time;
    public int type;
    public String classify;
    public int clearance;
    public String remind;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing classes rather than using instanceof means a subclass instance is never equal
        // to a plain Task.
        if (o == null || Task.class != o.getClass()) return false;
        Task task1 = (Task) o;
        return amount == task1.amount &&
                multiple == task1.multiple &&
                lowerLimit == task1.lowerLimit &&
                upperLimit == task1.upperLimit &&
                maxTime == task1.maxTime &&
                time == task1.time &&
                type == task1.type &&
                clearance == task1.clearance &&
                Objects.equals(taskName, task1.taskName) &&
                Objects.equals(task, task1.task) &&
                Objects.equals(classify, task1.classify) &&
                Objects.equals(remind, task1.remind);
    }

    @Override
    public int hashCode() {
        // Uses the same twelve fields as equals, keeping equal tasks on equal hash codes.
        return Objects.hash(taskName, task, amount, multiple, lowerLimit, upperLimit, maxTime, time, type, classify, clearance, remind);
    }
}
