package app.transfer.types;

public enum InboxFilter {
    all, // 全部
    outbox, // 发送箱，待发送或者发送完成
    inboxValidate, // 接收箱 可用
    inboxRubbish, // 接收箱 垃圾箱
    inboxOther // 接收箱 非可用非垃圾箱
}
