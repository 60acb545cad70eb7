/*
 * Job that counts as terminal only when some job up its parent chain is terminal, and that is
 * always ready. The constructor attaches with a null parent, then follows ChildHandle parent
 * handles one job at a time. The first terminal job sets reachesRoot to true, and a handle that is
 * not a ChildHandle ends the walk with false. Example: parents A then B, with only B terminal,
 * gives true; if neither is terminal, it gives false.
 */
package unnamed;

public class FlaggedTransitionSet extends BaseJob implements Completable {
    public final boolean reachesRoot;

    public FlaggedTransitionSet() {
        super(true);
        boolean found = true;
        attachParent(null);
        // Walk up the parent chain looking for a terminal job
        ParentHandle handle = getParentHandle();
        HandleNode node;
        if (handle instanceof ChildHandle) {
            node = (ChildHandle) handle;
        } else {
            node = null;
        }
        if (node != null) {
            BaseJob job = node.getJob();
            while (true) {
                if (job.isTerminal()) {
                    this.reachesRoot = found;
                    return;
                }
                ParentHandle parentHandle = job.getParentHandle();
                HandleNode parentNode;
                if (parentHandle instanceof ChildHandle) {
                    parentNode = (ChildHandle) parentHandle;
                } else {
                    parentNode = null;
                }
                if (parentNode == null) {
                    break;
                }
                job = parentNode.getJob();
            }
        }
        found = false;
        this.reachesRoot = found;
    }

    @Override
    public final boolean isTerminal() {
        return this.reachesRoot;
    }

    @Override
    public final boolean isReady() {
        return true;
    }
}
