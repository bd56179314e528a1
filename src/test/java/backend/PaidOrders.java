package backend;

/** Marks a stand-in order paid, as a real payment would: only tests may do this. */
public final class PaidOrders {
    private PaidOrders() {
    }

    public static boolean markPaid(BackendServer server, String tradeId) {
        synchronized (server) {
            BackendServer.Order order = server.orders.get(tradeId);
            if (order == null || order.paid) {
                return false;
            }
            order.paid = true;
            BackendServer.Account account = server.users.get(order.uid);
            if (account != null) {
                long now = System.currentTimeMillis() / 1000L;
                account.vipEnd = Math.max(account.vipEnd, now) + ((Number) order.sku.get("days")).longValue() * 86400L;
            }
            return true;
        }
    }
}
