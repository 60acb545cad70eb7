// Stand-in for kotlinx.coroutines' ChildHandleNode: a parent handle that is also a node of the parent job.
package unnamed;

public interface ChildHandle extends ParentHandle, HandleNode {
}
