package unnamed;

import java.util.concurrent.Callable;

public abstract class BooleanCallable implements Callable
{
    // Set when the last call to compute() did not succeed
    public boolean pending = false;
    public abstract boolean compute();

    /**
     * Returns the result of compute boxed as a Boolean.
     */
    @Override
    public final Object call()
    {
        final boolean result = compute();
        this.pending = !result;
        return result;
    }
}
