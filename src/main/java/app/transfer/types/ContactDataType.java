/*
 * Maps Android contact data MIME type strings to named constants; from gives the reverse lookup
 * through a map built once, when the enum class loads.
 */
package app.transfer.types;

import java.util.HashMap;

public enum ContactDataType {
    Name("vnd.android.cursor.item/name"), // 名字
    NickName("vnd.android.cursor.item/nickname"), // 昵称
    Phone("vnd.android.cursor.item/phone_v2"), // 号码
    Email("vnd.android.cursor.item/email_v2"), // 邮箱
    StructuredPostal("vnd.android.cursor.item/postal-address_v2"), // 地址
    Im("vnd.android.cursor.item/im"), // Im
    Event("vnd.android.cursor.item/contact_event"), // 事件
    Organization("vnd.android.cursor.item/organization"), // 公司地址
    GroupMembership("vnd.android.cursor.item/group_membership"), // 关联
    Photo("vnd.android.cursor.item/photo"), // 照片
    Relation("vnd.android.cursor.item/relation"), // 关系
    Website("vnd.android.cursor.item/website"), // 网站
    Note("vnd.android.cursor.item/note"), // 备注
    Identity("vnd.android.cursor.item/identity"), // 身份证
    SipAddress("vnd.android.cursor.item/sip_address"); // sip东西

    public final String typeString;
    /**
     * Filled by the static block below, which runs after every constant has been created, so
     * values() is complete by then.
     */
    private static HashMap<String, ContactDataType> concatTypeMap = new HashMap<>();

    static {
        for (ContactDataType type : ContactDataType.values()) {
            concatTypeMap.put(type.typeString, type);
        }
    }

    ContactDataType(String typeString) {
        this.typeString = typeString;
    }

    /**
     * Returns null for any string, null included, that no constant carries.
     */
    public static ContactDataType from(String typeStirng) {
        return concatTypeMap.get(typeStirng);
    }
}
