/*
 * One shared instance hands feedback to the API service from ApiRepository and moves the
 * subscription onto the io scheduler; nothing here switches back to the main thread, so callers
 * that touch views must add observeOn.
 */
package com.quavetia.app.transfer.busyness.server;

import com.quavetia.app.transfer.bo.FeedbackMessage;
import com.quavetia.lib.app.bo.net.HttpResult;

import app.api.ApiRepository;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * The app's backend as the old screens call it.
 */
public class DTServer {

    public static final DTServer INSTANCE = new DTServer();

    public static DTServer get() {
        return INSTANCE;
    }

    public Single<HttpResult<Boolean>> commitFeedback(FeedbackMessage message) {
        return ApiRepository.Holder.INSTANCE.service.commitFeedback(message)
                .subscribeOn(Schedulers.io());
    }
}
