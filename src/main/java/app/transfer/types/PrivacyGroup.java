package app.transfer.types;

/**
 * 分组
 */
public enum PrivacyGroup {
    ComUser,
    Privacy, // 隐私空间
    ThirdList  // 第三方数据库
    ;
}
