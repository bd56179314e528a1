/*
 * Holds an account name and type, with no methods.
 */
package com.quavetia.app.transfer.bo;

public class PhoneAccount {

    private String accName;
    private String accType;

}
