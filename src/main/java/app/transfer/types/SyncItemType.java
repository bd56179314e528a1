package app.transfer.types;

public enum SyncItemType {
    userProfile,    // 用户信息
    userId,         // 用户唯一标识
    useProgress,    // 传输记录
    device          // 设备
    ;
}
