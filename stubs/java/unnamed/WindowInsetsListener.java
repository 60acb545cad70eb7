// Stand-in for androidx core's OnApplyWindowInsetsListener: told the window insets a view receives.
package unnamed;

public interface WindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(WindowInsetsCompat insets);
}
