/*
 * Compares two FileData objects by name through PinyinComparator, for sorting selected files.
 */
package app.sorting;

import app.util.PinyinComparator;

import com.quavetia.app.transfer.bo.trans.file.FileData;

import java.util.Comparator;

/**
 * Orders selected files by name with the pinyin comparison.
 */
public final class IndexedComparator implements Comparator<Object> {
    public final PinyinComparator collator;
    public final int kind;

    public IndexedComparator(PinyinComparator collator, int kind) {
        this.collator = collator;
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        // Kind 2 and every other kind compare the same way; arguments that are not FileData throw
        // ClassCastException.
        switch (kind) {
            case 2:
            default:
                return collator.compare(((FileData) first).getName(), ((FileData) second).getName());
        }
    }
}
