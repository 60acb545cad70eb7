// Stand-in for Firebase Messaging's MessagingClientEventExtension: a logged event, serialised for transport.
package com.google.firebase.messaging.reporting;

public final class MessagingClientEventExtension {
    private final byte[] bytes;

    public MessagingClientEventExtension(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] toByteArray() {
        return this.bytes.clone();
    }
}
