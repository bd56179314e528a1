/*
 * Orders strings by the pinyin of their first character only.
 */
package app.util;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Comparator;

import shared.ColorUtils;

public final class PinyinComparator implements Comparator<String> {

    @Override
    public int compare(String o1, String o2) {
        return comparePinyin(o1, o2);
    }

    public static int comparePinyin(String s1, String s2) {
        char c1, c2;
        // A null or empty string is treated as a space. When toPinyin returns nothing, the
        // lowercased character itself is compared, and two strings whose first characters map to
        // the same text compare equal.
        c1 = (null == s1 || s1.length() <= 0) ? ' ' : s1.charAt(0);
        c2 = (null == s2 || s2.length() <= 0) ? ' ' : s2.charAt(0);

        String[] pinOne = ColorUtils.toPinyin(c1);
        String tmp_1 = (pinOne != null && pinOne.length > 0)? TextUtils.join("", Arrays.asList(pinOne)) : "";
        if (TextUtils.isEmpty(tmp_1)) tmp_1 = String.valueOf(c1).toLowerCase();
        String[] pinTwo = ColorUtils.toPinyin(c2);
        String tmp_2 = (pinTwo!=null && pinTwo.length>0)?TextUtils.join("", Arrays.asList(pinTwo)) : "";
        if (TextUtils.isEmpty(tmp_2)) tmp_2 = String.valueOf(c2).toLowerCase();

        return tmp_1.compareTo(tmp_2);
    }
}
