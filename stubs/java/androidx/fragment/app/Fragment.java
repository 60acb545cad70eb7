// Stand-in for androidx.fragment.app.Fragment, named only as a type by the fragment strict-mode violation.
package androidx.fragment.app;

/**
 * Empty here, unlike the full androidx Fragment.
 */
public class Fragment {
}
