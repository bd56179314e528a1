/*
 * Binds to TransferService from the constructor and keeps the returned binder as transferService.
 * The ServiceConnection callbacks fill selfInfo while the service runs and clear it on disconnect.
 * The tab and its dialogs read and set the peer through connectTarget, and a pending
 * BuildConnection goes to the service through waitForSessionBuildRequest. Binding completes
 * asynchronously, so each method that uses transferService checks it for null first. onCleared
 * unbinds with the same connection object.
 */
package com.quavetia.app.transfer.page.main.home;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.quavetia.app.transfer.bo.ServerInfo;
import com.quavetia.app.transfer.busyness.transfer.build.BuildConnection;
import com.quavetia.app.transfer.service.transfer.ITransferService;
import com.quavetia.app.transfer.service.transfer.TransferService;

/**
 * State of the old home tab, shared by the tab and its dialogs: this phone's server info from the
 * bound TransferService, the scanned peer, and the connection waiting for the user's answer.
 */
public class HomeViewModel extends AndroidViewModel {

    public final MutableLiveData<ServerInfo> selfInfo = new MutableLiveData<>();
    public final MutableLiveData<ServerInfo> connectTarget = new MutableLiveData<>();
    public final MutableLiveData<BuildConnection> sessionBuilding = new MutableLiveData<>();
    public ITransferService transferService;

    /**
     * Kept in a field because unbindService must get the same instance that was passed to
     * bindService.
     */
    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast straight to ITransferService; a binder of any other type would
            // throw ClassCastException here.
            transferService = (ITransferService) service;
            // When the service is bound but not running, selfInfo keeps its previous value, which
            // is null after construction.
            if (transferService.isRunning()) {
                selfInfo.setValue(transferService.getKey());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Both are cleared so getLocal returns null and the null checks below skip the service
            // until it binds again.
            transferService = null;
            selfInfo.setValue(null);
        }
    };

    public HomeViewModel(@NonNull Application application) {
        super(application);
        // The application context is used so the binding is not tied to any activity; it lasts
        // until onCleared unbinds.
        application.bindService(new Intent(application, TransferService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public final void observeSelfInfo(LifecycleOwner owner, Observer<ServerInfo> observer) {
        selfInfo.observe(owner, observer);
    }

    public final void observeConnectTarget(LifecycleOwner owner, Observer<ServerInfo> observer) {
        connectTarget.observe(owner, observer);
    }

    public final ServerInfo getLocal() {
        return selfInfo.getValue();
    }

    public final ServerInfo getRemote() {
        return connectTarget.getValue();
    }

    public final void setConnectTarget(ServerInfo target) {
        connectTarget.setValue(target);
    }

    /**
     * A null target tells connectTarget observers that no peer is selected.
     */
    public final void connectCancel() {
        connectTarget.setValue(null);
    }

    /**
     * Before binding completes, or while the service is stopped, this does nothing and selfInfo
     * keeps its current key.
     */
    public final void refreshServer() {
        if (transferService != null && transferService.isRunning()) {
            selfInfo.setValue(transferService.refreshKey());
        }
    }

    public final void waitForSessionBuildRequest(BuildConnection connection) {
        if (transferService != null && transferService.isRunning()) {
            transferService.waitForSessionBuildRequest(connection);
        }
        // This is set whether or not the service took the request, so observers see the pending
        // connection even before the service is bound.
        sessionBuilding.setValue(connection);
    }

    @Override
    protected void onCleared() {
        getApplication().unbindService(connection);
    }
}
