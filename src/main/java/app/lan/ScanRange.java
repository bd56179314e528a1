package app.lan;

import android.content.Context;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * The address range the PC scan probes when one is set: the string setting "lan.scan.range" of
 * the preferences file "lan", either one IPv4 address or "first-last" (both included). Without the
 * setting the scan keeps the subnets of the phone's own interfaces.
 */
public final class ScanRange {
    public static final String PREFS = "lan";
    public static final String KEY = "lan.scan.range";

    public static String get(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
    }

    public static void set(Context context, String range) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, range).apply();
    }

    /**
     * Replaces the addresses with the set range; leaves them as they are when no range is set.
     */
    public static void apply(Context context, List addresses) throws UnknownHostException {
        String range = get(context);
        if (TextUtils.isEmpty(range)) {
            return;
        }
        String[] bounds = range.trim().split("-");
        int first = toInt(InetAddress.getByName(bounds[0].trim()).getAddress());
        int last = bounds.length > 1 ? toInt(InetAddress.getByName(bounds[1].trim()).getAddress()) : first;
        addresses.clear();
        for (long value = first & 0xFFFFFFFFL; value <= (last & 0xFFFFFFFFL); value++) {
            byte[] bytes = {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
            addresses.add((Inet4Address) InetAddress.getByAddress(bytes));
        }
    }

    public static int toInt(byte[] address) {
        return ((address[0] & 0xFF) << 24) | ((address[1] & 0xFF) << 16) | ((address[2] & 0xFF) << 8) | (address[3] & 0xFF);
    }
}
