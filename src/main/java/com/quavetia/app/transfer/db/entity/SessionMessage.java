/*
 * Read-only record: the full constructor sets all eight fields and only getters follow, so
 * changing a state or a time means building a new SessionMessage. Its sessionId ties it to the
 * Session with the same id.
 */
package com.quavetia.app.transfer.db.entity;

import com.quavetia.app.transfer.enums.MessageState;
import com.quavetia.app.transfer.enums.MessageType;

/**
 * One message of an old-generation session: its kind, delivery state, whether this device sent
 * it, a JSON summary of its data and its send/receive times. nonSenseId identifies it.
 */
public class SessionMessage {

    private long nonSenseId;
    private String sessionId;
    private MessageType type;
    private MessageState state;
    /**
     * True when this device sent the message; getLocal exposes it with a get prefix instead of is.
     */
    private boolean local;
    private String simpleData;
    private long timeFirstSend;
    private long timeReceived;

    /**
     * Leaves both times 0, the enums and strings null and local false.
     */
    public SessionMessage() {
    }

    public SessionMessage(long nonSenseId, String sessionId, MessageType type, MessageState state,
                          boolean local, String simpleData, long timeFirstSend, long timeReceived) {
        this.nonSenseId = nonSenseId;
        this.sessionId = sessionId;
        this.type = type;
        this.state = state;
        this.local = local;
        this.simpleData = simpleData;
        this.timeFirstSend = timeFirstSend;
        this.timeReceived = timeReceived;
    }

    public long getNonSenseId() {
        return nonSenseId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public MessageType getType() {
        return type;
    }

    public MessageState getState() {
        return state;
    }

    public boolean getLocal() {
        return local;
    }

    public String getSimpleData() {
        return simpleData;
    }

    public long getTimeFirstSend() {
        return timeFirstSend;
    }

    public long getTimeReceived() {
        return timeReceived;
    }
}
