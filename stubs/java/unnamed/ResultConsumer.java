// Stand-in for a Play Billing internal consumer of a computed value.
package unnamed;

public interface ResultConsumer {
    void accept(Object value);
}
