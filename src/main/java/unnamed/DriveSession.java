/*
 * Holds the worker executor and the Drive service for save sync. submit queues a DriveTask and
 * returns it for chaining, and uploadAll merges a list of tasks into one.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.services.drive.Drive;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The Drive side of save sync: one worker thread that runs every sync step in order, and the
 * Drive service of the signed-in account, which sign-in sets together with signedIn.
 */
public final class DriveSession {
    public final ExecutorService executor;
    public Drive service;
    public boolean signedIn;

    public DriveSession(Context context, boolean signedIn) {
        this.signedIn = signedIn;
        // A single thread runs tasks in submission order. A step submitted after another sees that
        // step's effects, and steps never run in parallel.
        this.executor = Executors.newSingleThreadExecutor();
    }

    public final boolean isSignedIn() {
        return this.signedIn;
    }

    /** Queues the task on the worker thread; it is also the Task its callers wait on. */
    public final DriveTask submit(DriveTask task) {
        this.executor.execute(task);
        return task;
    }

    /** Completes once every given task has completed. */
    public final Task uploadAll(List<Task> tasks) {
        // Fails if any task failed. An empty list gives a task that is already complete.
        return Tasks.whenAll(tasks);
    }
}
