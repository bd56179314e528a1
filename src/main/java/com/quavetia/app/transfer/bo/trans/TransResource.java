/*
 * Summary of one transfer stamped with a creation time, holding one TransData entry per transfer
 * type. create builds the list in the fixed order contact, call log, SMS, media, APK and file,
 * with every entry zeroed. Callers then fill in entries looked up with getData. Size and cost time
 * totals are summed over all entries, and isEmpty reports whether every entry still has count
 * zero.
 */
package com.quavetia.app.transfer.bo.trans;

import app.transfer.types.TransferType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TransResource {
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.CHINA);
    private long createTime;
    private List<TransData> dataEntries;

    public static TransResource create(long createTime) {
        TransResource res = new TransResource();
        res.createTime = createTime;
        List<TransData> infos = new ArrayList<>();
        infos.add(TransData.create(TransferType.contact));
        infos.add(TransData.create(TransferType.callLog));
        infos.add(TransData.create(TransferType.sms));
        infos.add(TransData.create(TransferType.media));
        infos.add(TransData.create(TransferType.apk));
        infos.add(TransData.create(TransferType.file));
        res.dataEntries = infos;
        return res;
    }
    public final long getCreateTime() {
        return createTime;
    }
    public final TransData getData(TransferType dataType) {
        for (TransData info : dataEntries) {
            if (info.getDataType().equals(dataType)) {
                return info;
            }
        }
        // A type not added by create finds no entry and yields null.
        return null;
    }
    public final List<TransData> getDataEntries() {
        return dataEntries;
    }
    public final long getTotalCostTime() {
        long time = 0;
        for (TransData info : dataEntries) {
            if (info != null) {
                time += info.getCostTime();
            }
        }
        return time;
    }
    public final long getTotalSize() {
        long total = 0;
        for (TransData i : dataEntries) {
            if (i != null)
                total += i.getMetaSize() + i.getExtraSize();
        }
        return total;
    }
    public final boolean isEmpty() {
        for (TransData info : dataEntries) {
            if (info.getCount() != 0)
                return false;
        }
        return true;
    }
}
