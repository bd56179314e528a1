package app.trade.list;

/**
 * Listener the trade list's rows and footer are given; TradeListActivity.TradeListListener is the
 * one implementation and carries the activity.
 */
public interface TradeListener {
}
