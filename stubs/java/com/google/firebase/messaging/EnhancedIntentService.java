// Stand-in for Firebase Messaging's EnhancedIntentService: no push messages arrive here, so a handled intent has nothing to finish.
package com.google.firebase.messaging;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public abstract class EnhancedIntentService {
    public static void b(EnhancedIntentService service, Intent intent, Task task) {
    }
}
