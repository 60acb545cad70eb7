/*
 * Forwards the FirebaseMessaging instance and the TaskCompletionSource to one of three static
 * FirebaseMessaging methods chosen by kind. Kinds 0 and 1 each have their own method, and every
 * other value, negative ones included, goes to the third.
 */
package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

public final class MessagingRunnable implements Runnable {
	public final TaskCompletionSource source;
	public final int kind;
	public final FirebaseMessaging messaging;

	public MessagingRunnable(FirebaseMessaging firebaseMessaging, TaskCompletionSource taskCompletionSource, int kind) {
		this.kind = kind;
		this.messaging = firebaseMessaging;
		this.source = taskCompletionSource;
	}

	@Override
	public final void run() {
		switch (this.kind) {
            case 0:
                FirebaseMessaging.o(this.messaging, this.source);
                return;
            case 1:
                FirebaseMessaging.e(this.messaging, this.source);
                return;
			default:
				FirebaseMessaging.f(this.messaging, this.source);
				return;
		}
	}
}
