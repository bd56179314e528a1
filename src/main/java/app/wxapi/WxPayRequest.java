package app.wxapi;

import app.util.logging.TaggedLogger;

import gb.p_2;

public final class WxPayRequest implements gb.r_2<Boolean>
{
    public p_2<Boolean> subscriber;
    public final TaggedLogger logger = new TaggedLogger("WxCBPay");
    public final sb.a_2 subscription = gb.o_2.e(this);
    public final String prepayId;

    public WxPayRequest(String prepayId)
    {
        this.prepayId = prepayId;
    }

    @Override
    public void c(sb.a_2.a_3 callback)
    {
        logger.debug("pay result is subscribed");
        this.subscriber = callback;
    }
}
