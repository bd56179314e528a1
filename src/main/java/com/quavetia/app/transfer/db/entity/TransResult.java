/*
 * Entity for the outcome of transferring one item: the owning task id, the kind of data, a source
 * index, a success flag, an error message and a result string. It is a plain holder;
 * TransResultDao handles storage.
 */
package com.quavetia.app.transfer.db.entity;

public class TransResult {

    /**
     * Null until inserted; the boxed type lets the DAO tell a new entity from a stored one.
     */
    private Long id;
    // 任务Id
    private long taskId;
    // 传输的数据类型
    private String dataType;
    // 源数据索引
    private String srcIndex;
    // 是否成功
    private boolean success;
    // error msg
    private String message;
    // 结果
    private String result;

    /**
     * Leaves every field at its default: null references, 0 for taskId and false for success.
     */
    public TransResult() {
    }

    /**
     * Arguments follow the stored column order, from id through result.
     */
    public TransResult(Long id, long taskId, String dataType, String srcIndex,
                       boolean success, String message, String result) {
        this.id = id;
        this.taskId = taskId;
        this.dataType = dataType;
        this.srcIndex = srcIndex;
        this.success = success;
        this.message = message;
        this.result = result;
    }

    public String getDataType() {
        return this.dataType;
    }

    public Long getId() {
        return this.id;
    }

    public String getMessage() {
        return this.message;
    }

    public String getResult() {
        return this.result;
    }

    public String getSrcIndex() {
        return this.srcIndex;
    }

    public boolean getSuccess() {
        return this.success;
    }

    public long getTaskId() {
        return this.taskId;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSrcIndex(String srcIndex) {
        this.srcIndex = srcIndex;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

}
