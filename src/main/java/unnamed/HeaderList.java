/*
 * Holds HTTP headers in insertion order, with addHeader keeping one entry per header name
 * regardless of case.
 */
package unnamed;

import org.apache.http.Header;

import java.io.Serializable;
import java.util.ArrayList;

public final class HeaderList implements Cloneable, Serializable {

    public static final Header[] EMPTY_HEADER_ARRAY = new Header[0];

    public final ArrayList headers;

    public HeaderList() {
        super();
        this.headers = new ArrayList(16);
    }

    public final void addHeader(final Header header) {
        if (header == null) {
            return;
        }
        for (int i = 0; i < this.headers.size(); i++) {
            final Header current = (Header) this.headers.get(i);
            // A header with the same name replaces the first match in place, keeping its position;
            // a new name is appended at the end.
            if (current.getName().equalsIgnoreCase(header.getName())) {
                this.headers.set(i, header);
                return;
            }
        }
        this.headers.add(header);
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Object.clone is shallow, so the copy shares the same headers list.
        return super.clone();
    }

    @Override
    public final String toString() {
        return this.headers.toString();
    }
}
