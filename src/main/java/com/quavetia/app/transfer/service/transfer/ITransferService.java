package com.quavetia.app.transfer.service.transfer;

import com.quavetia.app.transfer.bo.ServerInfo;
import com.quavetia.app.transfer.busyness.transfer.build.BuildConnection;

/**
 * What a bound client may ask of the TransferService: this phone's server info and the pending
 * connection. Only isRunning may be called while the server is not running.
 */
public interface ITransferService {

    ServerInfo refreshKey();

    ServerInfo getKey();

    boolean isRunning();

    void waitForSessionBuildRequest(BuildConnection callback);
}
