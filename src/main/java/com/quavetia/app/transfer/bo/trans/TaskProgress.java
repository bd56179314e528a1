/*
 * Keeps one TypeProgress snapshot per TransferType and aggregates them. merge looks for an entry
 * of the same type. If one is found, its processed size and completion counts are overwritten from
 * the incoming item. Otherwise a copy is appended, so later changes to the caller's object do not
 * reach this list. getExtraFailCount and getSizeProcessed sum their fields across all entries.
 */
package com.quavetia.app.transfer.bo.trans;

import app.transfer.types.TransferType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TaskProgress {
    private final List<TypeProgress> items = new ArrayList<>();

    public final void merge(TypeProgress item) {
        TransferType type = item.getType();
        TypeProgress find = null;
        for (TypeProgress i : items) {
            if (type.equals(i.getType())) {
                find = i;
                break;
            }
        }
        if (find != null) {
            find.updateFrom(item);
        }
        else {
            items.add(item.copy());
        }
    }
    public final List<TypeProgress> getItems() {
        return Collections.unmodifiableList(items);
    }
    public final int getExtraFailCount() {
        int total = 0;
        for (TypeProgress i : items) {
            total += i.getExtraFail();
        }
        return total;
    }
    public final long getSizeProcessed() {
        long total = 0;
        for (TypeProgress i : items) {
            total += i.getSizeProcessed();
        }
        return total;
    }

    public final void clear() {
        items.clear();
    }
}
