/*
 * Turns a ServerInfo into server URLs: setServerInfo builds one URL per IP with the shared port,
 * publishes the first through the server LiveData and keeps the rest in a plain list that callers
 * read with getMoreAddress.
 */
package com.quavetia.app.transfer.page.uc;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.quavetia.app.transfer.bo.ServerInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Addresses of this phone's transfer server for the share codes: the first IP is the main address,
 * the others are offered as alternatives.
 */
public final class WifiShareVModel extends ViewModel {

    public final MutableLiveData<String> server = new MutableLiveData<>();
    public final List<String> moreAddress = new ArrayList<>();

    public final void observeServer(LifecycleOwner owner, Observer<String> observer) {
        server.observe(owner, observer);
    }

    public final List<String> getMoreAddress() {
        return moreAddress;
    }

    public final void setServerInfo(ServerInfo info) {
        List<String> ips = info.getIps();
        // A null or empty IP list leaves both the earlier server value and the earlier list
        // untouched.
        if (ips == null || ips.isEmpty()) {
            return;
        }
        // The list is refilled before server is set, because setValue notifies active observers at
        // once and they may read getMoreAddress. With IPs a, b and c on port 8080, the list holds
        // the URLs for b and c.
        moreAddress.clear();
        for (int i = 1; i < ips.size(); i++) {
            moreAddress.add(address(ips.get(i), info.getPort()));
        }
        server.setValue(address(ips.get(0), info.getPort()));
    }

    public static String address(String ip, int port) {
        return String.format(Locale.US, "http://%s:%d/", ip, port);
    }
}
