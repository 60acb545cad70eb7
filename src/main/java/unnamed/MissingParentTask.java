/*
 * Its call always throws IllegalStateException, so whoever runs this task gets that failure and
 * never a result.
 */
package unnamed;

/**
 * A lookup in a folder that has no id yet: it fails.
 */
public final class MissingParentTask extends DriveTask {
    @Override
    public final Object call() throws Exception {
        throw new IllegalStateException("Drive folder not loaded");
    }
}
