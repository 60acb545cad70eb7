// Stand-in for Google's datatransport Event: a payload to send.
package com.google.android.datatransport;

public final class Event {
    public final Object payload;

    private Event(Object payload) {
        this.payload = payload;
    }

    public static Event ofData(Object payload) {
        return new Event(payload);
    }
}
