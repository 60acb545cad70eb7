// Stand-in for androidx.fragment's (minified) FragmentManager, held by the fragment factory.
package androidx.fragment.app;

public class s {
}
