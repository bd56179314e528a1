package app.trade.list;

import com.quavetia.app.transfer.page.uc.trade.TradeListActivity;

/**
 * Runnables posted by this package; kind selects the body.
 */
public final class TradeListRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public TradeListRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 8: {
                // The footer of a successfully loaded page is on screen: load the next page.
                TradeListActivity.TradeListListener handler = (TradeListActivity.TradeListListener) target;
                TradeListActivity.loadTrades(handler.activity);
                return;
            }
        }
    }
}
