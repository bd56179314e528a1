/*
 * Identifies a transfer task by its source id, task time and total size, so the task can be found
 * again. It can be built from a TransTask or from a Bundle, written back to a Bundle, and compared
 * with a TransTask.
 */
package com.quavetia.app.transfer.bo;

import android.os.Bundle;

import com.quavetia.app.transfer.db.entity.TransTask;

public class TaskReloadReq {

    private long srcId;
    private long taskTime;
    private long totalSize;

    public static TaskReloadReq fromTask(TransTask task) {

        TaskReloadReq dto = new TaskReloadReq();

        dto.srcId = task.getSrcId();
        dto.taskTime = task.getTaskTime();
        dto.totalSize = task.getSizeTotal();

        return dto;
    }

    public long getSrcId() {
        return this.srcId;
    }

    public static TaskReloadReq fromBundle(Bundle bundle) {
        TaskReloadReq dto = new TaskReloadReq();

        // A key missing from the bundle reads as 0.
        dto.srcId = bundle.getLong("srcId", 0);
        dto.taskTime = bundle.getLong("taskTime", 0);
        dto.totalSize = bundle.getLong("totalSize", 0);

        return dto;
    }

    public void setTaskTime(long taskTime) {
        this.taskTime = taskTime;
    }

    public long getTaskTime() {
        return taskTime;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * Reads the same three getters as fromTask, so a request built from a task matches that task
     * as long as those values have not changed.
     */
    public boolean isSameAs(TransTask task) {
        if (this.srcId != task.getSrcId()) {
            return false;
        }
        if (this.taskTime != task.getTaskTime()) {
            return false;
        }
        if (this.totalSize != task.getSizeTotal()) {
            return false;
        }

        return true;
    }

    public void writeToBundle(Bundle bundle) {
        // These keys must be the same strings that fromBundle reads.
        bundle.putLong("srcId", srcId);
        bundle.putLong("taskTime", taskTime);
        bundle.putLong("totalSize", totalSize);
    }

    public void setSrcId(long srcId) {
        this.srcId = srcId;
    }

}
