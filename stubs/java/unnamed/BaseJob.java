// Stand-in for kotlinx.coroutines' JobSupport: a job that may be attached to a parent job.
package unnamed;

public abstract class BaseJob implements Completable {
    public final boolean active;
    private ParentHandle parentHandle;

    public BaseJob(boolean active) {
        this.active = active;
    }

    public final void attachParent(final Object parent) {
        if (parent instanceof BaseJob) {
            this.parentHandle = new ChildHandle() {
                @Override
                public BaseJob getJob() {
                    return (BaseJob) parent;
                }
            };
        } else {
            this.parentHandle = null;
        }
    }

    public final ParentHandle getParentHandle() {
        return this.parentHandle;
    }
}
