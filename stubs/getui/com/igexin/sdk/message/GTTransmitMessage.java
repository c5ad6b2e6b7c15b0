// Stand-in for the Getui push SDK (com.igexin.sdk): a transparent (pass-through) message as the intent service receives it.
package com.igexin.sdk.message;

public class GTTransmitMessage {
    private final String messageId;
    private final byte[] payload;

    public GTTransmitMessage(String messageId, byte[] payload) {
        this.messageId = messageId;
        this.payload = payload;
    }

    public String getMessageId() {
        return messageId;
    }

    /** The bytes the sender pushed, unchanged. */
    public byte[] getPayload() {
        return payload;
    }
}
