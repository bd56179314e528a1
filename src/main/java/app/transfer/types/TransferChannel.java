/*
 * Names the channels a transfer can run over.
 */
package app.transfer.types;

public enum TransferChannel {

    /**
     * 套接字
     */
    chat,
    /**
     * FTP服务
     */
    ftp
}
