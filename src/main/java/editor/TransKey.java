/*
 * Immutable pair of a task id and transfer type, without equals or hashCode.
 */
package editor;

import app.transfer.types.TransferType;

public final class TransKey {
    public final long taskId;
    public final TransferType dataType;

    public TransKey(long taskId, TransferType dataType) {
        this.taskId = taskId;
        this.dataType = dataType;
    }

}
