// Stand-in for the host that owns a library's state holder.
package unnamed;

public interface StateHost {
}
