/*
 * View model for local network scanning. It holds the running scan's disposable, a thread-safe
 * deque of found devices, a status count starting at 0 and a progress value. onCleared disposes
 * the scan when the model goes away. Two static helpers serve the scan: one lists the broadcast
 * addresses of site-local interfaces, and one checks a single host for a file-sharing service and
 * names it.
 */
package app.ui;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.lan.LanDevice;

import io.reactivex.disposables.Disposable;

import app.util.LoggerHolder;

import app.util.logging.TaggedLogger;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;

import jcifs.NameServiceClient;
import jcifs.NetbiosAddress;
import jcifs.netbios.Name;

public final class LanScanViewModel extends ViewModel {
    public Disposable scanDisposable;
    public final TaggedLogger logger;
    /**
     * A concurrent deque lets scan threads add devices while the UI copies the contents.
     */
    public final ConcurrentLinkedDeque<LanDevice> devices;
    public final MutableLiveData<Integer> status;
    public final MutableLiveData<Float> progress;

    public LanScanViewModel() {
        logger = new TaggedLogger(LanScanViewModel.class.getSimpleName());
        devices = new ConcurrentLinkedDeque<>();
        status = new MutableLiveData<>(0);
        progress = new MutableLiveData<>();
    }

    @Override
    public final void onCleared() {
        if (scanDisposable != null && !scanDisposable.isDisposed()) {
            scanDisposable.dispose();
        }
    }


    public static String getBroadcastAddresses() {
        List<InetAddress> addresses = new ArrayList<>();
        try {
            for (Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces(); enumeration.hasMoreElements(); ) {
                NetworkInterface networkInterface = enumeration.nextElement();
                List<InterfaceAddress> interfaceAddresses = networkInterface == null ? null : networkInterface.getInterfaceAddresses();
                if (interfaceAddresses == null) {
                    continue;
                }
                for (InterfaceAddress interfaceAddress : interfaceAddresses) {
                    if (interfaceAddress != null
                            && interfaceAddress.getAddress().isSiteLocalAddress()) {
                        InetAddress broadcast = interfaceAddress.getBroadcast();
                        // 确认是广播地址
                        if (broadcast != null) {
                            addresses.add(broadcast);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Only the exception's class name is logged, and any addresses gathered before the
            // failure are kept.
            LoggerHolder.LOG.warn("get network fail: " + e.getClass().getSimpleName());
        }
        // 获取底层广播地址为空兜底
        if (addresses.size() == 0) {
            try {
                // The limited broadcast literal is parsed without a name lookup; should it still
                // fail, the method returns an empty string.
                addresses.add(InetAddress.getByName("255.255.255.255"));
            } catch (Exception e) {
            }
        }
        ArrayList<String> addr = new ArrayList<>();
        for (int i = 0; i < addresses.size(); i++) {
            addr.add(addresses.get(i).getHostAddress());
        }
        return TextUtils.join(",", addr);
    }


    /**
     * Returns null only if the socket reports itself unconnected. A refused or timed-out
     * connection throws IOException out of the method instead.
     */
    public static LanDevice probeDevice(NameServiceClient nsc, Inet4Address addr) throws IOException {
        boolean canConnect;
        try (Socket socket = new Socket()) {
            // Port 445 is the SMB file-sharing port; the 500 ms limit keeps each probe of a silent
            // host short.
            socket.connect(new InetSocketAddress(addr, 445), 500);
            canConnect = socket.isConnected();
        }
        if (!canConnect) {
            return null;
        }
        // 启用 name service 解析文件共享服务器网络名称
        String name = addr.getHostAddress();
        try {
            // Any failure of the NetBIOS lookup is swallowed, leaving the dotted address as the
            // device name.
            NetbiosAddress[] allName = nsc.getNbtAllByAddress(addr.getHostAddress());
            if (allName != null && allName.length > 0) {
                out:
                for (NetbiosAddress naddr : allName) {
                    Name n = (Name) naddr.getName();
                    // NetBIOS suffix 0x20 marks the file server service name; the first such entry
                    // wins.
                    if (n.hexCode == 0x20) {
                        name = n.name;
                        break out;
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return new LanDevice(name, addr);
    }

}
