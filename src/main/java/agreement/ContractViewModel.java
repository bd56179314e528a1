/*
 * Holds the user agreement and privacy contracts, both null until other code assigns them, plus a
 * tagged logger and the creation time in epoch milliseconds.
 */
package agreement;

import androidx.lifecycle.ViewModel;

import com.quavetia.app.transfer.bo.ProductContract;

import app.util.logging.TaggedLogger;

public final class ContractViewModel extends ViewModel {
    public final TaggedLogger logger;
    public final long createdAt;

    public ProductContract agreement = null;
    public ProductContract privacy = null;

    public ContractViewModel() {
        super();
        this.logger = new TaggedLogger(ContractViewModel.class.getSimpleName());
        this.createdAt = System.currentTimeMillis();
    }
}
