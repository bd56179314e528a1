/*
 * Orders AppInfo entries by app name: each pair of names goes to the static
 * PinyinComparator.comparePinyin, and its result is returned unchanged.
 */
package app.apk.select;

import app.util.PinyinComparator;

import com.quavetia.app.transfer.bo.trans.app.AppInfo;

import java.util.Comparator;

public final class AppInfoNameComparator implements Comparator<AppInfo> {
    public final PinyinComparator collator;

    public AppInfoNameComparator(PinyinComparator collator) {
        this.collator = collator;
    }

    @Override
    public int compare(AppInfo o1, AppInfo o2) {
        String first = o1.getAppName();
        String second = o2.getAppName();
        return PinyinComparator.comparePinyin(first, second);
    }
}
