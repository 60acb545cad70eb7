// Stand-in for Play services' Task: a small working task; continuations and listeners run when it completes.
package com.google.android.gms.tasks;

import java.util.ArrayList;

public class Task<TResult> {
    private boolean complete;
    private TResult result;
    private Exception exception;
    private final ArrayList<OnCompleteListener<TResult>> listeners = new ArrayList<>();

    /** Completes the task once; listeners then run on the completing thread. */
    protected final void finish(TResult value, Exception error) {
        ArrayList<OnCompleteListener<TResult>> run;
        synchronized (this) {
            if (this.complete) {
                return;
            }
            this.complete = true;
            this.result = value;
            this.exception = error;
            run = new ArrayList<>(this.listeners);
            this.listeners.clear();
        }
        for (OnCompleteListener<TResult> listener : run) {
            listener.onComplete(this);
        }
    }

    public synchronized boolean isSuccessful() {
        return this.complete && this.exception == null;
    }

    /** The result; as in Play services, reading it while running or after a failure throws. */
    public synchronized TResult getResult() {
        if (!this.complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (this.exception != null) {
            throw new RuntimeException(this.exception);
        }
        return this.result;
    }

    public synchronized Exception getException() {
        return this.exception;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        synchronized (this) {
            if (!this.complete) {
                this.listeners.add(listener);
                return this;
            }
        }
        // Runs the listener at once on the caller's thread when already complete, otherwise on the
        // completing thread; Play services runs it on the main thread.
        listener.onComplete(this);
        return this;
    }

    public <R> Task<R> continueWith(final Continuation<TResult, R> continuation) {
        final Task<R> next = new Task<>();
        // The continuation likewise runs on whichever thread completes this task, not on the main
        // thread as in Play services.
        addOnCompleteListener(task -> {
            try {
                next.finish(continuation.then(task), null);
            } catch (Exception e) {
                next.finish(null, e);
            }
        });
        return next;
    }

    public <R> Task<R> continueWithTask(final Continuation<TResult, Task<R>> continuation) {
        final Task<R> next = new Task<>();
        addOnCompleteListener(task -> {
            try {
                continuation.then(task).addOnCompleteListener(inner -> next.finish(inner.result, inner.exception));
            } catch (Exception e) {
                next.finish(null, e);
            }
        });
        return next;
    }
}
