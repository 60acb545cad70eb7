// Stand-in for kotlinx.coroutines' ChildHandle as a job's parent handle.
package unnamed;

public interface ParentHandle {
}
