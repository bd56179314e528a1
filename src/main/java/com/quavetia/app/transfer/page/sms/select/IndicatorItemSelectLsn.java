/*
 * Declares one callback that receives the integer position of a selected item.
 */
package com.quavetia.app.transfer.page.sms.select;

public interface IndicatorItemSelectLsn {

    void onItemSelected(int position);
}
