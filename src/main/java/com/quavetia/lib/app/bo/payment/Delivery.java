/*
 * Shipping record with vendor, state and its message, destination address and an update time.
 */
package com.quavetia.lib.app.bo.payment;

import com.quavetia.lib.app.bo.AddressInfo;

public class Delivery {

    private String vendorId;
    private String state;
    private String stateMsg;
    private String vendorName;
    private AddressInfo address;
    private long updateTime;

}
