// Stand-in for Google's datatransport Transformer.
package com.google.android.datatransport;

public interface Transformer {
    Object apply(Object input);
}
