/*
 * Lists the kinds of data a transfer carries, with static lookups giving each kind its drawable
 * icon, Chinese display label, action word and action tip.
 */
package app.transfer.types;

import com.quavetia.app.transfer.R;

public enum TransferType {
    contact,
    callLog,
    sms,
    media,
    apk,
    file
    ;

    /**
     * Each lookup calls equals on the constant rather than on the argument, so a null type reaches
     * the default branch instead of throwing; here the default is the media icon.
     */
    public static int getIcon(TransferType type) {
        if (apk.equals(type)) {
            return R.drawable.ic_trans_type_apk;
        } else if (contact.equals(type)) {
            return R.drawable.ic_trans_type_contact;
        } else if (callLog.equals(type)) {
            return R.drawable.ic_trans_type_call;
        } else if (sms.equals(type)) {
            return R.drawable.ic_trans_type_sms;
        } else if (media.equals(type)) {
            return R.drawable.ic_trans_type_media;
        }  else if (file.equals(type)) {
            return R.drawable.ic_trans_type_file;
        } else {
            return R.drawable.ic_trans_type_media;
        }
    }

    /**
     * Null or any unmatched type yields a dash.
     */
    public static String getLabel(TransferType type) {
        if (apk.equals(type)) {
            return "应用安装包";
        } else if (contact.equals(type)) {
            return "联系人";
        } else if (callLog.equals(type)) {
            return "通话记录";
        } else if (sms.equals(type)) {
            return "短信记录";
        } else if (media.equals(type)) {
            return "照片和视频";
        } else if (file.equals(type)) {
            return "文件";
        } else {
            return "-";
        }
    }

    /**
     * Media, file and null all fall to the final view action.
     */
    public static String getOptionAction(TransferType type) {
        if (contact.equals(type)) {
            return "导入";
        } else if (callLog.equals(type)) {
            return "导入";
        } else if (sms.equals(type)) {
            return "保存";
        } else if (apk.equals(type)) {
            return "安装";
        } else {
            return "查看";
        }
    }

    /**
     * Returns null for media, file and null, so callers must cope with a missing tip.
     */
    public static String getOptionTip(TransferType type) {
        if (contact.equals(type)) {
            return "导入联系人";
        } else if (callLog.equals(type)) {
            return "导入通话记录";
        } else if (sms.equals(type)) {
            return "保存短信文件";
        } else if (apk.equals(type)) {
            return "安装应用";
        } else {
            return null;
        }
    }

}
