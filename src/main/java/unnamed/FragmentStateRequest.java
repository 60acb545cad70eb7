/*
 * A fragment request that holds a fragment and a tag and adds nothing to its parent.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public final class FragmentStateRequest extends FragmentRequest {
    public FragmentStateRequest(Fragment fragment, String tag) {
        super(fragment, tag);
    }
}
