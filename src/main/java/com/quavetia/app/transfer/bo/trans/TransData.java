/*
 * Mutable per-type transfer summary: the TransferType, an item count, metadata size, extra size
 * and cost time. create sets the type and zeroes every numeric field. The type has no setter, so
 * it stays fixed after creation. TypeProgress reads the sizes and count to build its totals, and
 * TransResource sums sizes and times across entries.
 */
package com.quavetia.app.transfer.bo.trans;

import app.transfer.types.TransferType;

public class TransData {
    private TransferType dataType;
    private int count;
    private long metaSize;
    private long extraSize;
    private long costTime;

    public static TransData create(TransferType type) {
        TransData info = new TransData();
        info.dataType = type;
        info.count = 0;
        info.metaSize = 0;
        info.extraSize = 0;
        info.costTime = 0;
        return info;
    }
    public final long getCostTime() {
        return costTime;
    }
    public final int getCount() {
        return count;
    }
    public final TransferType getDataType() {
        return dataType;
    }
    public final long getExtraSize() {
        return extraSize;
    }
    public final long getMetaSize() {
        return metaSize;
    }

    public final void setCostTime(long value) {
        costTime = value;
    }
    public final void setCount(int value) {
        count = value;
    }
    public final void setExtraSize(long value) {
        extraSize = value;
    }
    public final void setMetaSize(long value) {
        metaSize = value;
    }
}
