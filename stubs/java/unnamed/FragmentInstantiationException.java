// Stand-in for androidx.fragment's Fragment.InstantiationException.
package unnamed;

public final class FragmentInstantiationException extends RuntimeException {
    public FragmentInstantiationException(String message, Exception cause) {
        super(message, cause);
    }
}
