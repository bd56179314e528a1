/*
 * Orders AppInfo objects by app name through the static PinyinComparator.comparePinyin.
 */
package applist;

import com.quavetia.app.transfer.bo.trans.app.AppInfo;

import app.util.PinyinComparator;

import java.util.Comparator;

public final class AppComparator implements Comparator {

    public final PinyinComparator collator;

    public AppComparator(PinyinComparator chineseComparator) {
        this.collator = chineseComparator;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        String s1 = ((AppInfo) o1).getAppName();
        String s2 = ((AppInfo) o2).getAppName();
        return PinyinComparator.comparePinyin(s1, s2);
    }

}
