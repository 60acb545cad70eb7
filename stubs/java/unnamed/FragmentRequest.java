// Stand-in for androidx.fragment's strict-mode Violation: a fragment and what it did.
package unnamed;

import androidx.fragment.app.Fragment;

public class FragmentRequest extends RuntimeException {
    public final Fragment fragment;

    public FragmentRequest(Fragment fragment, String message) {
        super(message);
        this.fragment = fragment;
    }
}
