/*
 * Transfer record holding the outcome, a message, the source and target brands, the target device,
 * and which kinds of content were included. Only the brands and content flags have getters.
 */
package com.quavetia.app.transfer.bo;

public class TransRecordBo {

    private boolean success;

    private String msg;

    private String srcBrand;
    private String dstBrand;

    private String dstDevice;

    private boolean hasApp;
    private boolean hasMedia;
    private boolean hasFile;

    public boolean hasApp() {
        return hasApp;
    }

    public boolean hasMedia() {
        return hasMedia;
    }

    public boolean hasFile() {
        return hasFile;
    }

    public String getDstBrand() {
        return dstBrand;
    }

    public String getSrcBrand() {
        return srcBrand;
    }
}
