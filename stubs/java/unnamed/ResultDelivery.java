// Stand-in for a Play Billing internal runnable that hands a value to its consumer.
package unnamed;

public final class ResultDelivery implements Runnable {
    public final ResultConsumer consumer;
    public final Object value;

    public ResultDelivery(int kind, ResultConsumer consumer, Object value) {
        this.consumer = consumer;
        this.value = value;
    }

    @Override
    public void run() {
        this.consumer.accept(this.value);
    }
}
