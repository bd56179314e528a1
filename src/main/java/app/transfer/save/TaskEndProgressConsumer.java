/*
 * Rx consumer with two roles chosen by type: 0 posts each incoming TypeProgress to the model with
 * the flag true. Any other type ignores its input and republishes the model's current percent
 * through setValue, so it must run on the main thread, as the ticker does.
 */
package app.transfer.save;

import com.quavetia.app.transfer.bo.trans.TypeProgress;

public final class TaskEndProgressConsumer implements io.reactivex.functions.Consumer {

    // 0: publish a type progress, other: republish the current percent
    public final int type;
    public final TransferViewModel model;

    @Override
    public void accept(Object value) {
        switch (type) {
            case 0: {
                TypeProgress v = (TypeProgress) value;
                model.postProgress(v, true);
                return;
            }
            default: {
                model.percentLive.setValue(model.percent);
                return;
            }
        }
    }

    public TaskEndProgressConsumer(TransferViewModel model, int type) {
        this.type = type;
        this.model = model;
    }

}
