/*
 * Pairs a diplomacy action with a payload of any type in an immutable message that can only be
 * built through the static factory.
 */
package com.quavetia.app.transfer.biz.connect.discovery.contract;

import diplomacy.DiplomacyAction;

public class DiplomacyMessage<T> {

    public final DiplomacyAction action;
    public final T data;

    private DiplomacyMessage(DiplomacyAction action, T data) {
        this.action = action;
        this.data = data;
    }

    /**
     * The type argument R is inferred from the data passed in.
     */
    public static <R> DiplomacyMessage<R> create(DiplomacyAction action, R data) {
        return new DiplomacyMessage<>(action, data);
    }

}
