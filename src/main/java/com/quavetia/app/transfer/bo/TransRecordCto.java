/*
 * Has the same fields as TransRecordBo but exposes them only through setters, so a record is
 * filled in here and cannot be read back through this class.
 */
package com.quavetia.app.transfer.bo;

public class TransRecordCto {

    private boolean success;

    private String msg;

    private String srcBrand;
    private String dstBrand;

    private String dstDevice;

    private boolean hasApp;
    private boolean hasMedia;
    private boolean hasFile;

    public void setHasApp(boolean hasApp) {
        this.hasApp = hasApp;
    }

    public void setHasMedia(boolean hasMedia) {
        this.hasMedia = hasMedia;
    }

    public void setHasFile(boolean hasFile) {
        this.hasFile = hasFile;
    }

    public void setDstBrand(String dstBrand) {
        this.dstBrand = dstBrand;
    }

    public void setDstDevice(String dstDevice) {
        this.dstDevice = dstDevice;
    }


    public void setSrcBrand(String srcBrand) {
        this.srcBrand = srcBrand;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
