package com.quavetia.app.base.consts;

/**
 * What the host app hands Configs.init.
 */
public class ConfigParam {
    public int logoResForLoginPage;
    public String alipayAppId;
    public String localPhoneLoginPlanCode;
    public String localPhoneLoginAuthKey;
}
