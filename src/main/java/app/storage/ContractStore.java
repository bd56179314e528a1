/*
 * Reads contract and update data from SharedPreferences, decoding JSON with one shared Gson. It
 * answers whether a contract was confirmed at its current URL. It falls back to the in-memory
 * default contracts or a fresh UpdateData when nothing usable is stored. prefs must be assigned
 * before any method is called, and the defaults may be null until set.
 */
package app.storage;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.transfer.types.PrivacyGroup;
import app.util.logging.TaggedLogger;

import com.google.gson.Gson;
import com.quavetia.app.transfer.bo.ProductContract;
import com.quavetia.lib.app.bo.app.UpdateData;

import java.util.Locale;

/**
 * 协议及更新信息的存储
 */
public final class ContractStore {

    // 日志打印
    public final TaggedLogger log = new TaggedLogger(ContractStore.class.getSimpleName());

    public final Gson gson = new Gson();

    // 相关设置项
    public SharedPreferences prefs;

    // 隐私协议条款
    public ProductContract privacyContract;
    // 用户协议条款
    public ProductContract userContract;

    public ContractStore() {

    }

    /**
     * 内部类机制实现单例
     */
    public static final class Holder {

        /**
         * Single shared instance, created on first access to Holder.
         */
        public static final ContractStore instance = new ContractStore();
    }

    /**
     * 是否确认过协议
     * @param contract 协议
     * @return false：协议未确认
     */
    public final boolean isContractConfirmed(ProductContract contract) {

        // The per-contract flag under "L_CONFIRM_CONTRACT." plus the id must be true first;
        // otherwise the answer is false whatever URL is cached.
        if (!prefs.getBoolean("L_CONFIRM_CONTRACT." + contract.getId(), false)) {
            return false;
        }
        String key;
        // For the two known types, confirmation also needs the cached URL to equal the contract's
        // current URL, so a changed URL reads as unconfirmed. TextUtils.equals counts two nulls as
        // equal.
        if (PrivacyGroup.Privacy.equals(contract.getContractType())) {
            key = "L_URL_Privacy";
            String cachedUrl = prefs.getString(key, null);
            return TextUtils.equals(cachedUrl, contract.getContractUrl());
        } else if (PrivacyGroup.ComUser.equals(contract.getContractType())) {
            key = "L_URL_ComUse";
            String cachedUrl = prefs.getString(key, null);
            return TextUtils.equals(cachedUrl, contract.getContractUrl());
        }
        // Any other contract type counts as confirmed on the flag alone.
        return true;
    }

    /**
     * 获取设置的协议
     * @param contractType 协议类型
     * @return 协议
     */
    public final ProductContract getContract(PrivacyGroup contractType) {

        // The key is "L_CONTRACT." plus the enum name, e.g. ComUser reads "L_CONTRACT.ComUser".
        String text = prefs.getString(String.format(Locale.US, "%s.%s", "L_CONTRACT", contractType.name()), null);
        ProductContract contract = null;

        if (text != null) {
            try {
                contract = gson.fromJson(text, ProductContract.class);
            } catch (Exception ignore) {
            }
        }

        // Reached when nothing is stored or the JSON failed to parse. ComUser falls back to
        // userContract, and every other type to privacyContract.
        if (contract == null) {
            // 未保存时使用默认的协议
            if (PrivacyGroup.ComUser.equals(contractType)) {
                contract = userContract;
            } else if (PrivacyGroup.Privacy.equals(contractType)) {
                contract = privacyContract;
            } else {
                contract = privacyContract;
            }
        }
        return contract;
    }

    /**
     * 获取更新包信息
     *
     * @return 更新信息
     */
    public final UpdateData getUpdateData() {

        String json = prefs.getString("L_UPDATE", null);
        UpdateData updateData = null;

        if (json != null) {
            try {
                updateData = gson.fromJson(json, UpdateData.class);
            } catch (Exception ignore) {
                // Ignored
            }
        }

        // 使用默认版本，仅判断版本号
        if (updateData == null || updateData.getVerCode() <= 30004L) {
            // Never returns null: missing, unparseable, or stored data at or below that version
            // code all yield a new default object.
            updateData = new UpdateData();
        }
        return updateData;
    }
}
