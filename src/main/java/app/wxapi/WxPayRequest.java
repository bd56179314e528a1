/*
 * Represents one pending payment as a Single. Subscribing stores the emitter, which WxApiCenter
 * completes when the response with this prepayId arrives.
 */
package app.wxapi;

import app.util.logging.TaggedLogger;

import io.reactivex.SingleEmitter;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;

public final class WxPayRequest implements SingleOnSubscribe<Boolean>
{
    public SingleEmitter<Boolean> subscriber;
    public final TaggedLogger logger = new TaggedLogger("WxCBPay");
    public final Single<Boolean> subscription = Single.create(this);
    public final String prepayId;

    public WxPayRequest(String prepayId)
    {
        this.prepayId = prepayId;
    }

    @Override
    public void subscribe(SingleEmitter<Boolean> callback)
    {
        logger.debug("pay result is subscribed");
        // Each subscription overwrites the stored emitter, so only the latest subscriber is
        // signalled.
        this.subscriber = callback;
    }
}
