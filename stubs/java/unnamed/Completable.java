// Stand-in for kotlinx.coroutines' CompletableJob.
package unnamed;

public interface Completable {
    boolean isTerminal();

    boolean isReady();
}
