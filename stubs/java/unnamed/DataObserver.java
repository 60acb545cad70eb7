// Stand-in for androidx.lifecycle.Observer.
package unnamed;

public interface DataObserver {
}
