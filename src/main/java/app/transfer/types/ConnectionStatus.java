package app.transfer.types;

public enum ConnectionStatus {
    disConnect, // 未连接
    waitStart, // 等待启动
    doing, // 进行中
    completeSuccess, // 完成
    /**
     * Marks a dropped connection, as opposed to disConnect, which is a connection not yet made.
     */
    completeFail // 连接断开
}
