// Stand-in for androidx.lifecycle.MutableLiveData: active while it has observers.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ObservableData {
    private final List<DataObserver> observers = new ArrayList<>();

    public void onActive() {
    }

    public void onInactive() {
    }

    public void observe(LifecycleHost owner, DataObserver observer) {
        this.observers.add(observer);
        if (this.observers.size() == 1) {
            onActive();
        }
    }

    public void removeObserver(DataObserver observer) {
        if (this.observers.remove(observer) && this.observers.isEmpty()) {
            onInactive();
        }
    }
}
