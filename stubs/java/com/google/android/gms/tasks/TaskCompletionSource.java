// Stand-in for Play services' TaskCompletionSource: completes the task it hands out.
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {
    private final Task<TResult> task = new Task<>();

    public Task<TResult> getTask() {
        return this.task;
    }

    public void setResult(TResult result) {
        // A second setResult or setException is silently ignored here, whereas Play services
        // throws when the task is already complete.
        this.task.finish(result, null);
    }

    public void setException(Exception e) {
        this.task.finish(null, e);
    }
}
