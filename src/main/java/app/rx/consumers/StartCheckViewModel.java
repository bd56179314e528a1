package app.rx.consumers;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.q_2;

import app.util.logging.TaggedLogger;

public final class StartCheckViewModel extends ViewModel
{
    public final TaggedLogger logger = new TaggedLogger(StartCheckViewModel.class.getSimpleName());
    public long cacheBytes = 0;
    public long tempBytes = 0;
    public final q_2<Boolean> cacheReady = new q_2<>();


    public StartCheckViewModel()
    {
        checkCache();
    }

    public void checkCache()
    {
        logger.debug("check start: "
                + gb.o_2.e(new CallbackDispatcher(this, 0))
                        .l(xb.a_2.b)
                        .i(Boolean.TRUE)
                        .j(mb.a_2.c, mb.a_2.d)
                        .hashCode());
    }
}
