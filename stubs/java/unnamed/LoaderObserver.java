// Stand-in for androidx.loader's LoaderManagerImpl.LoaderObserver: an observer of a loader's data.
package unnamed;

public interface LoaderObserver extends DataObserver {
}
