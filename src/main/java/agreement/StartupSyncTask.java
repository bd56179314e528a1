/*
 * Runs the startup sync as a Single source. It fetches start data and caches its config entries in
 * the shared ContractStore preferences. It then refetches contracts and update data only when
 * those cached entries say newer ones exist. Later steps read back the "P."-prefixed keys that the
 * first step writes, so the order matters. Every fetch is awaited with blockingGet, so subscribe
 * returns only after all needed calls finish.
 */
package agreement;

import app.di.RepositoryLocator;
import app.session.ActionCallback;
import app.session.ActionHandler;
import app.storage.ContractStore;
import app.transfer.types.PrivacyGroup;

import android.content.SharedPreferences;

import com.quavetia.app.transfer.bo.ProductContract;
import com.quavetia.lib.app.bo.app.AppConfig;
import com.quavetia.lib.app.bo.app.AppStartData;
import com.quavetia.lib.app.bo.app.UpdateData;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;

public final class StartupSyncTask implements SingleOnSubscribe {

    public final long timestamp;

    public StartupSyncTask(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public final void subscribe(SingleEmitter callback) {
        // subscribeOn(io) moves only the request, and blockingGet holds the subscribing thread
        // until the start data for timestamp arrives.
        final AppStartData startData = (AppStartData)
                RepositoryLocator.RepositoryLocatorHolder.instance.transferService.fetchStartData(timestamp)
                .map(new ActionHandler(8)).subscribeOn(Schedulers.io()).blockingGet();

        // store the remote config values
        final ContractStore configStore = ContractStore.Holder.instance;
        final long configTime = startData.getConfigTime();
        final List<AppConfig> configs = startData.getConfigs();
        // Each config is stored as "P." plus its name, so a config named LATEST_V becomes the
        // "P.LATEST_V" key read below. A null or empty list writes no configs but still records
        // both times, and keys from earlier syncs are not removed.
        final SharedPreferences.Editor editor = configStore.prefs.edit();
        if (configs != null && !configs.isEmpty()) {
            for (AppConfig config : configs) {
                final String key = config.getCfgName();
                editor.putString(String.format(Locale.US, "P.%s", key), config.getCfgValue());
            }
        }
        // config-time comes from the server response, while check-time is the local clock in
        // seconds.
        editor.putLong("config-time", configTime);
        editor.putLong("check-time", System.currentTimeMillis() / 1000L);
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // the reads below already see these values.
        editor.apply();

        // a contract is outdated when the configured version is newer than the local one
        final ContractStore checkStore = ContractStore.Holder.instance;
        boolean contractOutdated = false;
        // For each group, the latest contract id is read from "P.CONTRACT.<group name>", and a
        // missing or non-numeric value skips that group. For example, a stored contract id of 3
        // with a configured value of "5" marks the contracts outdated and ends the loop.
        for (PrivacyGroup type : PrivacyGroup.values()) {
            final String key = String.format(Locale.US, "%s.%s", "CONTRACT", type.name());
            final String value = checkStore.prefs.getString(String.format(Locale.US, "P.%s", key), null);
            Long latest;
            if (value != null) {
                try {
                    latest = Long.parseLong(value);
                } catch (Exception e) {
                    latest = null;
                }
            } else {
                latest = null;
            }
            if (latest != null && checkStore.getContract(type).getId() < latest) {
                contractOutdated = true;
                break;
            }
        }

        if (contractOutdated) {
            // All contracts are fetched, and each one with a type is saved as JSON under
            // "L_CONTRACT.<group name>". Contracts without a type are dropped.
            final List<ProductContract> contracts = (List<ProductContract>)
                    RepositoryLocator.RepositoryLocatorHolder.instance.transferService.fetchContracts()
                    .map(new ActionCallback(10)).subscribeOn(Schedulers.io()).blockingGet();
            final ContractStore contractStore = ContractStore.Holder.instance;
            final SharedPreferences.Editor contractEditor = contractStore.prefs.edit();
            for (ProductContract contract : contracts) {
                if (contract.getContractType() == null) {
                    continue;
                }
                final PrivacyGroup type = contract.getContractType();
                contractEditor.putString(String.format(Locale.US, "%s.%s", "L_CONTRACT", type.name()), contractStore.gson.toJson(contract));
            }
            contractEditor.apply();
        }

        final ContractStore updateStore = ContractStore.Holder.instance;
        final String versionKey = String.format(Locale.US, "P.%s", "LATEST_V");
        long latestVersion = 0L;
        try {
            // parseLong(null) throws NumberFormatException, which is how an absent key ends up in
            // the catch below.
            latestVersion = Long.parseLong(updateStore.prefs.getString(versionKey, null));
        } catch (Exception e) {
            // missing or not a number: no newer version known
        }
        boolean needUpdate = false;
        // Update data is fetched only when the configured version exceeds 30004 and the saved
        // update is absent, unreadable or older. With 30010 configured, a saved verCode of 30008
        // triggers a fetch and a saved verCode of 30010 does not.
        if (30004L < latestVersion) {
            UpdateData saved = null;
            final String savedJson = updateStore.prefs.getString("L_UPDATE", null);
            if (savedJson != null) {
                try {
                    saved = (UpdateData) updateStore.gson.fromJson(savedJson, UpdateData.class);
                } catch (Exception e) {
                    updateStore.log.warn("UpdateData invalid format");
                }
            }
            if (saved == null || latestVersion > saved.getVerCode()) {
                needUpdate = true;
            }
        }

        if (needUpdate) {
            final UpdateData dto = (UpdateData)
                    RepositoryLocator.RepositoryLocatorHolder.instance.transferService.fetchUpdate()
                    .map(new ActionHandler(10)).subscribeOn(Schedulers.io()).blockingGet();
            final ContractStore store = ContractStore.Holder.instance;
            // The fetched update replaces any previously saved one.
            store.prefs.edit().putString("L_UPDATE", store.gson.toJson(dto)).apply();
        }
        // Reached only when no fetch threw; the emitted value is always TRUE.
        callback.onSuccess(Boolean.TRUE);
    }
}
