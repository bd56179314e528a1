/*
 * Postal address split into country, province, city, county and detail, plus contact name and
 * phone.
 */
package com.quavetia.lib.app.bo;

public class AddressInfo {

    private String country = null;
    private String province = null;
    private String city = null;
    private String county = null;
    private String detail = null;
    private String name;
    private String phone;

}
