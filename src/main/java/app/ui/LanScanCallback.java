/*
 * Subclass of PcDeviceViewHolder.PcDeviceHolderFactory that stores the LanScanActivity passed to
 * it.
 */
package app.ui;

import com.quavetia.app.transfer.page.lan.scan.LanScanActivity;

import l7.PcDeviceViewHolder;

public final class LanScanCallback extends PcDeviceViewHolder.PcDeviceHolderFactory {

    public final LanScanActivity activity;

    public LanScanCallback(LanScanActivity a) {
        this.activity = a;
    }
}
