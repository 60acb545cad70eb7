// Stand-in for Google's datatransport Transport: sends logging events.
package com.google.android.datatransport;

public interface Transport {
    void send(Event event);
}
