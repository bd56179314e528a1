/*
 * Pairs each numeric error code with a user-facing message.
 */
package app.transfer.types;

public enum ErrorCode {
    auth(1, "登录用户错误或无权限执行操作"),
    permission(2, "用户无权限操作该文件夹，请更改位置"),
    connect(3, "无法连接，请检查对方IP地址是否变更"),
    other(10, "操作失败")
    ;

    ErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public final int code;
    public final String msg;

    /**
     * Linear search by code; an unknown code such as 4 returns null.
     */
    public static ErrorCode ofCode(int code) {
        for (ErrorCode value : ErrorCode.values()) {
            if (value.code == code) {
                return value;
            }
        }
        return null;
    }
}
