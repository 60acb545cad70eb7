// Stand-in for Play services' Tasks: whenAll completes once every given task has.
package com.google.android.gms.tasks;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

public final class Tasks {
    private Tasks() {
    }

    public static Task<Void> whenAll(Collection<? extends Task> tasks) {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        final AtomicInteger left = new AtomicInteger(tasks.size() + 1);
        OnCompleteListener done = task -> {
            if (left.decrementAndGet() == 0) {
                // Succeeds even if some task failed; Play services' whenAll fails then.
                source.setResult(null);
            }
        };
        for (Task task : tasks) {
            task.addOnCompleteListener(done);
        }
        done.onComplete(null);
        return source.getTask();
    }
}
