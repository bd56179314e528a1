/*
 * Describes one agreement document: id, group, name, link, update note and creation time. Only the
 * id, group and link can be read back.
 */
package com.quavetia.app.transfer.bo;

import app.transfer.types.PrivacyGroup;

public class ProductContract {

    private long id;

    private PrivacyGroup contractType;
    private String contractName;

    private String contractUrl;

    private String updateComment;

    private long createTime;

    public PrivacyGroup getContractType() {
        return contractType;
    }

    public String getContractUrl() {
        return contractUrl;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setContractName(String contractName) {
        this.contractName = contractName;
    }

    public void setContractUrl(String contractUrl) {
        this.contractUrl = contractUrl;
    }

    public void setContractType(PrivacyGroup contractType) {
        this.contractType = contractType;
    }

    /**
     * Sets the creation time to 0, which no method of this class exposes.
     */
    public void resetCreateTime() {
        this.createTime = 0;
    }
}
