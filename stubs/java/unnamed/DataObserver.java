// Stand-in for androidx.lifecycle.Observer.
package unnamed;

public interface DataObserver {
    void onChanged(Object value);
}
