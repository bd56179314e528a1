package app.transfer.types;

public enum TaskStatus {

    disconnect, // 无法连接
    wait, // 等待中
    doing, // 进行中
    completeSuccess; // 完成

}
