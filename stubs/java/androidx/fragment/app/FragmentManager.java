// Stand-in for androidx.fragment.app.FragmentManager, held by the fragment factory.
package androidx.fragment.app;

/**
 * Empty here, unlike androidx FragmentManager.
 */
public class FragmentManager {
}
