/*
 * A mutable holder. kind is fixed at construction, while target, value and extra can be set later
 * by the steps that share it.
 */
package unnamed;

/**
 * A small holder handed between steps. kind says what it is for; value is its main item (a Drive
 * file name, a product's details, a list being filled); target is the object it belongs to; extra
 * is an optional extra.
 */
public final class FetchState {
    public final int kind;
    public Object target;
    public Object value;
    public String extra;

    public FetchState(int kind) {
        this.kind = kind;
    }

    public FetchState(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    /**
     * Holds the same fields as the three-argument form, but takes target and kind in swapped
     * order.
     */
    public FetchState(Object target, int kind, Object value, boolean flag) {
        this(kind, target, value);
    }
}
