package com.quavetia.app.transfer.service.session;

import app.transfer.ipc.ISessionService;

/**
 * Binder of SessionService; the transactions without a method of their own reach the service
 * through this$0.
 */
public abstract class SessionBinder extends ISessionService.Stub {

    public final SessionService this$0;

    public SessionBinder(SessionService service) {
        this.this$0 = service;
    }
}
