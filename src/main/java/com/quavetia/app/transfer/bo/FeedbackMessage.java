package com.quavetia.app.transfer.bo;

import app.transfer.types.FeedbackType;

/**
 * A feedback sent to the backend: its type, the text and how to reach the sender.
 */
public class FeedbackMessage {

    private FeedbackType type;
    private String content;
    private String contact;

    public FeedbackType getType() {
        return type;
    }

    public void setType(FeedbackType type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
