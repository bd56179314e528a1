/*
 * Assertion helpers for tasks: each constant throws a TransException carrying its own code and
 * message when its check fails.
 */
package app.transfer.types;

import transfer.error.TransException;

public enum TaskError {

    TASK_NOT_FOUND(1, "任务未找到"),
    TASK_NOT_LOAD(1, "任务未加载"),
    RESOURCE_NOT_FOUND(2, "备份文件丢失")
    ;

    private final int code;
    private final String message;
    
    TaskError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public void assertNotNull(Object object) throws TransException {
        if (null == object) {
            throw new TransException(code, message);
        }
    }
    
    /**
     * Throws when expression is false; assertNotNull applies the same rule to a null test.
     */
    public void doAssert(boolean expression) throws TransException {
        if (!expression) {
            throw new TransException(code, message);
        }
    }
    
}
