package app.trade.list;

/**
 * Row click callback of the trade list (TaskClickListener kind 5 copies the trade number).
 */
public interface TradeCallback {
}
