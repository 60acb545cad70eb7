// Stand-in for androidx.loader.content.Loader: starts and stops loading for one listener.
package unnamed;

public abstract class DataLoader {
    public int id;
    public LoadCompleteListener listener;
    public boolean started;

    public void registerListener(int id, LoadCompleteListener listener) {
        // Replaces any earlier listener, whereas androidx's Loader throws when one is already
        // registered.
        this.id = id;
        this.listener = listener;
    }

    public void startLoading() {
        this.started = true;
    }

    public void stopLoading() {
        this.started = false;
    }
}
