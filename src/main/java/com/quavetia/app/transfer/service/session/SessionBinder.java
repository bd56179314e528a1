package com.quavetia.app.transfer.service.session;

import app.transfer.ipc.ISessionService;

/**
 * Binder of SessionService; the transactions without a method of their own reach the service
 * through service.
 */
public abstract class SessionBinder extends ISessionService.Stub {

    public final SessionService service;

    public SessionBinder(SessionService service) {
        this.service = service;
    }
}
