/*
 * Tracks progress of one transfer type against a byte total. fromData sets the total to metadata
 * plus extra size and starts all progress at zero. It sets the expected extra item count to the
 * data count only when the extra size is positive. Progress then grows through addSizeProcessed or
 * recordComplete; recordComplete also counts finished and failed items. isFinished compares
 * processed bytes against the total.
 */
package com.quavetia.app.transfer.bo.trans;

import app.transfer.types.TransferType;

public class TypeProgress {
    private TransferType type;
    private long sizeTotal;
    private long sizeProcessed;
    private int extraCount;
    private int extraComplete;
    private int extraFail;

    public static TypeProgress fromData(TransData info) {
        TypeProgress pro = new TypeProgress();
        TransferType type = info.getDataType();
        pro.type = type;
        pro.sizeTotal = info.getMetaSize() + info.getExtraSize();
        pro.sizeProcessed = 0;
        // E.g. count 5 with extra size 0 gives an extra count of 0, so no extra items are
        // expected.
        pro.extraCount = info.getExtraSize() > 0 ? info.getCount() : 0;
        pro.extraComplete = 0;
        pro.extraFail = 0;
        return pro;
    }

    public final void addSizeProcessed(long value) {
        sizeProcessed += value;
    }
    public final void recordComplete(long size, boolean result) {
        ++extraComplete;
        if (!result)
            ++extraFail;
        sizeProcessed += size;
    }
    public final TypeProgress copy() {
        TypeProgress pro = new TypeProgress();
        pro.type = type;
        pro.sizeTotal = sizeTotal;
        pro.sizeProcessed = sizeProcessed;
        pro.extraCount = extraCount;
        pro.extraComplete = extraComplete;
        pro.extraFail = extraFail;
        return pro;
    }
    public final int getExtraComplete() {
        return extraComplete;
    }
    public final int getExtraCount() {
        return extraCount;
    }
    public final int getExtraFail() {
        return extraFail;
    }
    public final long getSizeProcessed() {
        return sizeProcessed;
    }
    public final long getSizeTotal() {
        return sizeTotal;
    }
    public final TransferType getType() {
        return type;
    }
    public final boolean isFinished() {
        // A zero total counts as finished from the start.
        return sizeProcessed >= sizeTotal;
    }
    /**
     * Copies only the progress fields; type, total and extra count keep their values, so in
     * TaskProgress.merge the first snapshot's totals are kept.
     */
    public final void updateFrom(TypeProgress pro) {
        sizeProcessed = pro.sizeProcessed;
        extraComplete = pro.extraComplete;
        extraFail = pro.extraFail;
    }
}
