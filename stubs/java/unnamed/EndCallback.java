// Stand-in for the callback a fragment transition runs when it ends.
package unnamed;

public interface EndCallback {
}
