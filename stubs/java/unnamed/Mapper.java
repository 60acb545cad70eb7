// Stand-in for androidx.arch.core.util.Function.
package unnamed;

public interface Mapper {
    Object apply(Object input);
}
